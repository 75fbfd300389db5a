/*
 * Receives connection events from both handlers. winch is -1 for the main link, and a negative
 * onMessage result closes a media link.
 */
package com.android.socket.client;

import com.android.socket.message.GossMessage;

public interface GossListener {
	void sessionOpened();
	void sessionClosed(int winch);
	int  onMessage(GossMessage msg,int winch);
	void onException(Throwable throwable);
 }
