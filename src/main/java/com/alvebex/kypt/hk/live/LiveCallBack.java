package com.alvebex.kypt.hk.live;

/**
 * 预览回调：LiveControl reports each step of a live view with a message code: 10000 stream
 * started, 10001 player failed to start, 10002 playing, 10003 stopped, 10006 stream failed,
 * 10008 SD card unusable, 10009 SD card full, 10010 capture while not playing.
 */
public interface LiveCallBack {

  void onMessageCallback(int message);

}
