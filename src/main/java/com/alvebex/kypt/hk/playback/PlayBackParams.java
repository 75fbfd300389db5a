/*
 * Groups the url, name, passwrod, start and end ABS_TIME bounds and target SurfaceView for one
 * playback.
 */
package com.alvebex.kypt.hk.playback;

import android.view.SurfaceView;

import com.hik.mcrsdk.rtsp.ABS_TIME;

/**
 * 回放的参数类
 *
 */
public class PlayBackParams {


  public String url;
  public String name;
  public String passwrod;
  public ABS_TIME startTime;
  public ABS_TIME endTime;
  public SurfaceView surfaceView;

}
