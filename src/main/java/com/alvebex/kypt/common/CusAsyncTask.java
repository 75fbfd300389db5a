/*
 * Posts a form to a URL in an AsyncTask and parses the JSON reply into clazz with Gson. It reports
 * through ITaskCallback and tags every callback with whichTask, so one callback can serve several
 * requests. Failures are wrapped as a KyptException with an ErrorType and delivered through
 * onError.
 */
package com.alvebex.kypt.common;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 继承AsyncTask，实现基础的获取轻量级数据的网络任务，如果需要大量的获取数据需要重写
 */
public class CusAsyncTask<T> extends AsyncTask<Object, Void, T> {

	private ITaskCallback<T> callback;
	private Class<T> clazz;
	private int whichTask;
	Type type;
	private KyptException exception = null;

	public CusAsyncTask(ITaskCallback<T> callback, int whichTask, Class<T> clazz) {
		this.callback = callback;
		this.clazz = clazz;
		this.whichTask = whichTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onTaskStart(whichTask);
		}
	}

	@Override
	protected T doInBackground(Object... arg0) {
		T t = null;
		try {
			// Expects execute(url, HashMap of form fields). A null in either slot is reported as
			// OTHER, and fewer than two arguments throws inside the try, which also ends as OTHER.
			Object obj = arg0[0];
			Object obj_ = arg0[1];
			if (obj == null || obj_ == null) {
				exception = new KyptException(ErrorType.OTHER, "传入参数为空！", new NullPointerException("null parameters"));
				return t;
			}
			String url = arg0[0].toString();
			KyptLog.v("url ----> %s", url);
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) obj_;
			// The connect timeout is 25,000 ms and the read timeout is 45,000 ms.
			String result = HttpRequest.post(url).connectTimeout(25000).readTimeout(45000).form(params).body();
			KyptLog.v("result  ----> " + " %s", result);
			t = new Gson().fromJson(result, clazz);

			// A cancelled task yields null, so onPostExecute delivers no data.
			if (isCancelled()) {
				t = null;
			}

		} catch (HttpRequest.HttpRequestException e) {
			e.printStackTrace();
			exception = new KyptException(ErrorType.Network, e.getMessage(), e);
		} catch (JsonSyntaxException e) {
			exception = new KyptException(ErrorType.PARSE, e.getMessage(), e);
			e.printStackTrace();

		} catch (Exception e) {
			exception = new KyptException(ErrorType.OTHER, e.getMessage(), e);
			e.printStackTrace();
		}
		return t;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			// onTaskEnd always comes before the data or error call. A null result with no recorded
			// exception, such as an empty reply that Gson turns into null, gets onTaskEnd only.
			if (result != null) {
				if (callback != null) {
					callback.onTaskEnd(whichTask);
					callback.onTaskDataBack(whichTask, result);
				}
			} else {
				if (callback != null) {
					callback.onTaskEnd(whichTask);
					if (exception != null) {
						callback.onError(whichTask, exception);
					}
				}
				KyptLog.v("result  ----> " + " request failed !");
			}
		}
		KyptLog.v("----------------------------------------------------");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.onCancel(whichTask);
		}
	}

	static {
		// Runs once when the class loads and passes DUAL_THREAD_EXECUTOR to setDefaultExecutor.
		setDefaultExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
	}

}
