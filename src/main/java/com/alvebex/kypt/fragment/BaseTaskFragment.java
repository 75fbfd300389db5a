/*
 * Runs CusAsyncTask requests and reports their progress through one shared loading dialog. getData
 * binds the task to the dialog and runs it visibly, while getDataInSilence runs it without the
 * dialog; the task then calls back onTaskStart, onTaskEnd, onError or onCancel. Since the silent
 * mode is one flag read in onTaskStart, silent starts are remembered by task id so onTaskEnd can
 * decide whether to hide the dialog.
 */
package com.alvebex.kypt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.ITaskCallback;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.util.Util;

import java.util.HashMap;
import java.util.HashSet;

public class BaseTaskFragment<T> extends Fragment implements ITaskCallback<T> {

	protected KyptApplication mApp;

	protected CustomProgressDialog mProgressDialog;

	private boolean mIsSilent = false;
	/** Ids of started tasks that were started silently and have not ended yet. */
	private final HashSet<Integer> mSilentTasks = new HashSet<Integer>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog is created here, so getData and visible task starts depend on onCreateView
		// having run.
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(getActivity(), "");
		}
		mApp = (KyptApplication) getActivity().getApplication();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onTaskStart(int whichTask) {
		// The flag is read at start time, so it must still hold the mode set for this task; a
		// visible start drops any silent mark left for the same id.
		if (!mIsSilent) {
			mSilentTasks.remove(whichTask);
			mProgressDialog.showDialog();
		} else {
			mSilentTasks.add(whichTask);
		}
	}

	@Override
	public void onTaskEnd(int whichTask) {
		// A task that started silently is removed here and leaves the dialog alone; any other end
		// hides the dialog and drops its bound task.
		if (!mSilentTasks.remove(whichTask) && mProgressDialog != null) {
			mProgressDialog.hide();
			mProgressDialog.unbindTask();
		}
	}

	@Override
	public void onTaskDataBack(int whichTask, T obj) {

	}

	@Override
	public void onError(int whichTask, KyptException error) {
		Util.toastQuickly(getActivity(), error.getErrorType().getMessage());
	}

	@Override
	public void onCancel(int whichTask) {
		if (mProgressDialog != null) {
			mProgressDialog.unbindTask();
		}
	}

	public void getDataInSilence(CusAsyncTask<?> task, String tag, HashMap<String, String> map) {
		mIsSilent = true;
		task.execute(tag, map);
	}

	public void getData(CusAsyncTask<?> task, String tag, HashMap<String, String> map) {
		mIsSilent = false;
		// Binding lets a user cancel of the dialog cancel this task.
		mProgressDialog.bindTask(task);
		task.execute(tag, map);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

}
