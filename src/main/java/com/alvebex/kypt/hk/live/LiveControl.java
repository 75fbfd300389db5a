package com.alvebex.kypt.hk.live;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.view.PixelCopy;
import android.view.SurfaceView;

import com.alvebex.kypt.hk.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 实时预览控制：plays a camera's RTSP stream (the URL the VMS platform gives) on a SurfaceView
 * with the platform media player, muted until startAudio. setLiveParams, then startLive; each
 * step is reported to the LiveCallBack with a MSG_* code. getLiveState goes 0 (LIVE_INIT) → 1
 * (LIVE_STREAM, stream asked for) → 2 (LIVE_PLAY, picture shown), and back to 0 on stop.
 */
public class LiveControl {

  private static final String TAG = "LiveControl";

  /** 初始状态 / 已停止 */
  private static final int LIVE_INIT = 0;
  /** 正在取流 */
  private static final int LIVE_STREAM = 1;
  /** 正在播放 */
  private static final int LIVE_PLAY = 2;

  /** 启动取流成功 */
  private static final int MSG_RTSP_SUCCESS = 10000;
  /** 启动播放库失败 */
  private static final int MSG_MEDIAPLAYER_START_FAIL = 10001;
  /** 播放成功 */
  private static final int MSG_MEDIAPLAYER_PLAY_SUCCESS = 10002;
  /** 停止成功 */
  private static final int MSG_MEDIAPLAYER_STOP_SUCCESS = 10003;
  /** 取流失败 */
  private static final int MSG_RTSP_FAIL = 10006;
  /** SD卡不可用 */
  private static final int MSG_SD_CARD_UNUSEABLE = 10008;
  /** SD卡空间不足 */
  private static final int MSG_SD_CARD_SDCARD_FULL = 10009;
  /** 非播放状态不能抓拍 */
  private static final int MSG_CAPTURE_PIC_FAIL_NOT_PLAYING = 10010;

  /** 抓拍至少要留的SD卡空间 */
  private static final long MIN_SD_SPACE = 256 * 1024;
  /** 抓拍等待画面的最长时间(秒) */
  private static final int CAPTURE_TIMEOUT = 3;

  private LiveCallBack mLiveCallBack;
  private String mUrl;
  private String mName;
  private String mPassword;
  private SurfaceView mSurfaceView;

  private volatile int mLiveState = LIVE_INIT;
  private MediaPlayer mPlayer;

  public void setLiveCallBack(LiveCallBack liveCallBack) {
    mLiveCallBack = liveCallBack;
  }

  /**
   * 设置预览参数：the stream address and the account the RTSP server asks for (an empty name
   * means none).
   */
  public void setLiveParams(String url, String name, String password) {
    mUrl = url;
    mName = name;
    mPassword = password;
  }

  public int getLiveState() {
    return mLiveState;
  }

  /**
   * Asks for the stream; the picture shows on surfaceView once it is ready
   * (MSG_MEDIAPLAYER_PLAY_SUCCESS). Does nothing unless stopped.
   */
  public synchronized void startLive(SurfaceView surfaceView) {
    if (mLiveState != LIVE_INIT) {
      return;
    }
    mSurfaceView = surfaceView;
    final MediaPlayer player = new MediaPlayer();
    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        synchronized (LiveControl.this) {
          if (mp != mPlayer) {
            return;
          }
          mp.start();
          mLiveState = LIVE_PLAY;
        }
        sendMessage(MSG_MEDIAPLAYER_PLAY_SUCCESS);
      }
    });
    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.error(TAG, "play error " + what + "/" + extra + ": " + mUrl);
        if (mp == mPlayer) {
          stop();
          sendMessage(MSG_RTSP_FAIL);
        }
        return true;
      }
    });
    try {
      player.setDisplay(surfaceView.getHolder());
      player.setDataSource(streamUrl());
      // the sound is opened by startAudio
      player.setVolume(0f, 0f);
    } catch (IOException e) {
      DebugLog.error(TAG, "stream refused: " + e);
      player.release();
      sendMessage(MSG_RTSP_FAIL);
      return;
    } catch (RuntimeException e) {
      DebugLog.error(TAG, "player refused the stream: " + e);
      player.release();
      sendMessage(MSG_MEDIAPLAYER_START_FAIL);
      return;
    }
    mPlayer = player;
    mLiveState = LIVE_STREAM;
    player.prepareAsync();
    sendMessage(MSG_RTSP_SUCCESS);
  }

  /**
   * The URL with the account in it, e.g. rtsp://name:pwd@host:port/path.
   */
  private String streamUrl() {
    if (mName == null || mName.length() == 0 || mUrl == null || !mUrl.contains("://")) {
      return mUrl;
    }
    int p = mUrl.indexOf("://") + 3;
    return mUrl.substring(0, p) + mName + ":" + (mPassword == null ? "" : mPassword) + "@" + mUrl.substring(p);
  }

  /**
   * Opens the stream's sound; only while playing.
   */
  public synchronized boolean startAudio() {
    if (mLiveState != LIVE_PLAY) {
      return false;
    }
    mPlayer.setVolume(1f, 1f);
    return true;
  }

  /**
   * Stops playing and goes back to LIVE_INIT.
   */
  public synchronized void stop() {
    if (mLiveState == LIVE_INIT) {
      return;
    }
    MediaPlayer player = mPlayer;
    mPlayer = null;
    mLiveState = LIVE_INIT;
    player.release();
    sendMessage(MSG_MEDIAPLAYER_STOP_SUCCESS);
  }

  /**
   * 抓拍：saves the picture being played as a PNG at path/fileName. False, with its message,
   * when not playing, when the SD card cannot be used or is full; false also when the picture
   * cannot be copied or written.
   */
  public boolean capture(String path, String fileName) {
    if (mLiveState != LIVE_PLAY) {
      sendMessage(MSG_CAPTURE_PIC_FAIL_NOT_PLAYING);
      return false;
    }
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      sendMessage(MSG_SD_CARD_UNUSEABLE);
      return false;
    }
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    if ((long) stat.getAvailableBlocks() * stat.getBlockSize() < MIN_SD_SPACE) {
      sendMessage(MSG_SD_CARD_SDCARD_FULL);
      return false;
    }

    SurfaceView view = mSurfaceView;
    // the surface can only be copied from Android 7.0 on
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || view.getWidth() <= 0 || view.getHeight() <= 0) {
      return false;
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    if (!copyPicture(view, bitmap)) {
      DebugLog.error(TAG, "copy of the picture failed");
      return false;
    }

    File dir = new File(path);
    if (!dir.exists() && !dir.mkdirs()) {
      return false;
    }
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(new File(dir, fileName));
      return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      DebugLog.error(TAG, "capture write failed: " + e);
      return false;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  /**
   * Copies what the surface shows into bitmap, waiting for the copy on a thread of its own.
   */
  private boolean copyPicture(SurfaceView view, Bitmap bitmap) {
    HandlerThread thread = new HandlerThread("LiveCapture");
    thread.start();
    final CountDownLatch done = new CountDownLatch(1);
    final int[] result = { PixelCopy.ERROR_UNKNOWN };
    try {
      PixelCopy.request(view, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
        @Override
        public void onPixelCopyFinished(int copyResult) {
          result[0] = copyResult;
          done.countDown();
        }
      }, new Handler(thread.getLooper()));
      done.await(CAPTURE_TIMEOUT, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (IllegalArgumentException e) {
      // the surface is not valid
    } finally {
      thread.quit();
    }
    return result[0] == PixelCopy.SUCCESS;
  }

  private void sendMessage(int message) {
    if (mLiveCallBack != null) {
      mLiveCallBack.onMessageCallback(message);
    }
  }
}
