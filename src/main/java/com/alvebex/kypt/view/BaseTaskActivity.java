/*
 * Base activity for screens that run CusAsyncTask requests and receive their callbacks by task id.
 * getData shows a progress dialog bound to the task, while getDataInSilence shows none.
 * onTaskStart reads the mode set by the last of these two calls and records silent task ids.
 * onTaskEnd hides the dialog only for tasks not in that set. Subclasses override the callbacks and
 * call super to keep this dialog handling.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.ITaskCallback;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.fragment.CustomProgressDialog;
import com.alvebex.kypt.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.HashSet;

public class BaseTaskActivity<T> extends Activity implements ITaskCallback<T> {
	/**
	 * Mode set by the most recent getData or getDataInSilence call. It must be set before execute,
	 * because onTaskStart reads it.
	 */
	private boolean mIsSilent = false;
	/** Ids of started tasks that were started silently and have not ended yet. */
	private final HashSet<Integer> mSilentTasks = new HashSet<Integer>();
	protected CustomProgressDialog mProgressDialog;
	protected KyptApplication mApp;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (null == mProgressDialog) {
			// Created once, before super.onCreate; later calls reuse the existing dialog.
			mProgressDialog = new CustomProgressDialog(this, "");
		}
		mApp = (KyptApplication) getApplication();
		super.onCreate(savedInstanceState);
		KyptApplication.getInstance().addActivity(this);
	}

	@Override
	public void onTaskStart(int whichTask) {
		if (!mIsSilent) {
			mSilentTasks.remove(whichTask);
			mProgressDialog.showDialog();
		} else {
			mSilentTasks.add(whichTask);
		}
	}

	@Override
	public void onTaskEnd(int whichTask) {
		// remove returns true only for a task started silently, so the dialog is hidden and
		// unbound only for tasks that showed it.
		if (!mSilentTasks.remove(whichTask)) {
			if (null != mProgressDialog) {
				mProgressDialog.hide();
				mProgressDialog.unbindTask();
			}
		}

	}

	@Override
	public void onTaskDataBack(int whichTask, T response) {

	}

	@Override
	public void onError(int whichTask, KyptException error) {
		// Errors are shown as a short toast with the error type's message.
		Util.toastQuickly(this, error.getErrorType().getMessage());
	}

	@Override
	public void onCancel(int whichTask) {
		if (null != mProgressDialog) {
			mProgressDialog.unbindTask();
		}
	}

	public void getDataInSilence(CusAsyncTask<?> task, String baseUrl,
			HashMap<String, String> params) {
		mIsSilent = true;
		task.execute(baseUrl, params);
	}

	public void getData(CusAsyncTask<?> task, String baseUrl,
			HashMap<String, String> params) {
		mIsSilent = false;
		mProgressDialog.bindTask(task);
		task.execute(baseUrl, params);
	}

	private String getFlagDesc(String flag) {
		if (!TextUtils.isEmpty(flag)) {

		}
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	
}
