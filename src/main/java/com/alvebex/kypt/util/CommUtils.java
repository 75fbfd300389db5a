package com.alvebex.kypt.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Lets worker threads (video SDK callbacks) show toasts: they are posted to the main thread.
 */
public class CommUtils {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public CommUtils(Context context) {
		mContext = context;
	}

	public void showToastInThread(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
