package com.ixrimex.app.base;

import android.app.Activity;

import com.custom.util.jmvc.IResponseListener;

/**
 * Request listener of a screen (kept in act): only the result matters, so progress, start and
 * finish are ignored.
 */
public abstract class ResponseListener implements IResponseListener {

	protected Activity act;

	public ResponseListener(Activity act) {
		this.act = act;
	}

	@Override
	public void onRuning(Object o) {
	}

	@Override
	public void onReqStart() {
	}

	@Override
	public void onFinish() {
	}
}
