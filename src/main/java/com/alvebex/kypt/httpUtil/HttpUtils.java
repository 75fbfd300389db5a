/*
 * Runs a Callable or ProgressCallable on an AsyncTask off the main thread, optionally shows a
 * loading dialog from Util.createLoadingDialog meanwhile, then dismisses it and hands the outcome
 * to callbacks on the main thread. Each Callable-taking doAsync overload only fills defaults and
 * ends in the seven-argument CharSequence version. Results go to pCallback; exceptions or
 * cancellation go to pExceptionCallback, or are logged by doAsync and dropped by doProgressAsync
 * when that callback is null.
 */
package com.alvebex.kypt.httpUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.Util;

import java.util.concurrent.Executors;

public class HttpUtils {
	/**
	 * Handed to the exception callback, replacing any captured error, when the task reports that
	 * it was cancelled.
	 */
	public static class CancelledException extends Exception {
		private static final long serialVersionUID = -78123211381435595L;
	}

	/**
	 * Shortest form: no exception callback and no dialog, so failures are only logged and the
	 * message resource is resolved but never shown.
	 */
	public static <T> void doAsync(Context pContext, int pMessageResID, Callable<T> pCallable, Callback<T> pCallback) {
		doAsync(pContext, pMessageResID, pCallable, pCallback, null, false);
	}

	public static <T> void doAsync(Context pContext, CharSequence pMessage, Callable<T> pCallable,
								   Callback<T> pCallback) {
		doAsync(pContext, pMessage, pCallable, pCallback, null, false);
	}

	public static <T> void doAsync(Context pContext, int pMessageResID, Callable<T> pCallable, Callback<T> pCallback,
								   boolean pCancelable) {
		// The flag lands in the isShowDialog slot of the six-argument overload, so it decides
		// whether a dialog appears while cancelable stays false; the CharSequence overload below
		// does the same.
		doAsync(pContext, pMessageResID, pCallable, pCallback, null, pCancelable);
	}

	public static <T> void doAsync(Context pContext, CharSequence pMessage, Callable<T> pCallable,
								   Callback<T> pCallback, boolean pCancelable) {
		doAsync(pContext, pMessage, pCallable, pCallback, null, pCancelable);
	}

	public static <T> void doAsync(Context pContext, int pMessageResID, Callable<T> pCallable, Callback<T> pCallback,
								   Callback<Exception> pExceptionCallback, boolean isShowDialog) {
		doAsync(pContext, pMessageResID, pCallable, pCallback, pExceptionCallback, false, isShowDialog);
	}

	public static <T> void doAsync(Context pContext, CharSequence pMessage, Callable<T> pCallable,
								   Callback<T> pCallback, Callback<Exception> pExceptionCallback, boolean isShowDialog) {
		doAsync(pContext, pMessage, pCallable, pCallback, pExceptionCallback, false, isShowDialog);
	}

	public static <T> void doAsync(Context pContext, int pMessageResID, Callable<T> pCallable, Callback<T> pCallback,
								   Callback<Exception> pExceptionCallback, boolean pCancelable, boolean isShowDialog) {
		doAsync(pContext, pContext.getString(pMessageResID), pCallable, pCallback, pExceptionCallback, pCancelable,
				isShowDialog);
	}

	public static <T> void doAsync(final Context pContext, final CharSequence pMessage, final Callable<T> pCallable,
								   final Callback<T> pCallback, final Callback<Exception> pExceptionCallback,
								   final boolean pCancelable, final boolean isShowDialog) {
		// Each call creates a new cached thread pool for this one task, so doAsync tasks run side
		// by side instead of queuing on the default executor that doProgressAsync uses.
		new AsyncTask<Void, Void, T>() {
			private Dialog dialog = null;
			private Exception mException = null;

			@Override
			public void onPreExecute() {

				if (isShowDialog) {
					// A failure to build or show the dialog is ignored so the background work
					// still runs.
					try {
						dialog = Util.createLoadingDialog(pContext, pMessage.toString(), pCancelable,
								pExceptionCallback);
						dialog.show();
					} catch (Exception e) {
					}
				}
				super.onPreExecute();
			}

			@Override
			public T doInBackground(Void... params) {
				// Any exception is kept rather than thrown, so it can be delivered on the main
				// thread once the task ends.
				try {
					return pCallable.call();
				} catch (Exception e) {
					mException = e;
					return null;
				}
			}

			@Override
			public void onPostExecute(T result) {
				// Dismissal errors are swallowed so the result or error still reaches the
				// callbacks below.
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}

				if (isCancelled()) {
					LogUtils.e("cancel");
					mException = new CancelledException();
				}
				// A null result with no exception still counts as success and reaches pCallback as
				// null.
				if (mException == null) {
					pCallback.onCallback(result);
				} else {
					// With no exception callback the error is only written to the log under the
					// tag Error.
					if (pExceptionCallback == null) {
						if (mException != null) {
							Log.e("Error", mException.toString());
						}
					} else {
						pExceptionCallback.onCallback(mException);
					}
				}
				super.onPostExecute(result);

			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	public static <T> void doProgressAsync(Context pContext, ProgressCallable<T> pCallable, Callback<T> pCallback) {
		doProgressAsync(pContext, pCallable, pCallback, null);
	}

	public static <T> void doProgressAsync(final Context pContext, final ProgressCallable<T> pCallable,
										   final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		new AsyncTask<Void, Integer, T>() {
			private Dialog dialog;
			private Exception mException = null;

			@Override
			public void onPreExecute() {
				// This variant always shows a cancelable dialog with fixed text, passing
				// pExceptionCallback to the dialog builder.
				dialog = Util.createLoadingDialog(pContext, "正在加载……", true, pExceptionCallback);
				dialog.show();

				super.onPreExecute();
			}

			@Override
			public T doInBackground(Void... params) {
				try {
					return pCallable.call(new IProgressListener() {

						@Override
						public void onProgressChanged(int pProgress) {
							onProgressUpdate(pProgress);
						}
					});
				} catch (Exception e) {
					mException = e;
					return null;
				}
			}

			@Override
			public void onProgressUpdate(Integer... values) {

			}

			@Override
			public void onPostExecute(T result) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}

				if (isCancelled()) {
					mException = new CancelledException();
				}
				if (mException == null) {
					pCallback.onCallback(result);
				} else {
					if (pExceptionCallback != null) {
						pExceptionCallback.onCallback(mException);
					}
				}
				super.onPostExecute(result);

			}
		}.execute();
	}

	/**
	 * No AsyncTask is started: pAsyncCallable runs wherever it chooses and must call one of the
	 * two callbacks itself. Only the success path is wrapped, dismissing the dialog before
	 * pCallback gets the result; pExceptionCallback is passed through unchanged.
	 */
	public static <T> void doAsync(Context pContext, int pMessageResID, AsyncCallable<T> pAsyncCallable,
								   final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		final Dialog dialog = Util.createLoadingDialog(pContext, pContext.getString(pMessageResID), true,
				pExceptionCallback);
		pAsyncCallable.call(new Callback<T>() {

			@Override
			public void onCallback(T pResult) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
				pCallback.onCallback(pResult);
			}

		}, pExceptionCallback);
	}
}
