/*
 * Pairs a Handler with a terminal id string. Both fields are public and set once by the
 * constructor.
 */
package com.android.socket.data;

import android.os.Handler;

public class ReqCarInfo {
	public Handler reqHandler;
	public String  terID;
    public ReqCarInfo(Handler _handler,String _terID){
    	reqHandler = _handler;
    	terID      = _terID;
    }
}
