/*
 * Stand-in for the custom jmvc library's JsonReqUtil (com.custom.util.jmvc), a JSON request
 * helper. It hands on to the served kevinsawicki http-request library and Gson: request() sends
 * the parameters to the URL as a query (REQUEST_GET) or a form POST (REQUEST_POST) on a worker
 * thread (so the JVM's proxy settings apply) and reports to the IResponseListener on the main
 * thread: the answer's text when the type is String, else the answer parsed with Gson into that
 * type (only @Expose fields, as the GsonObj beans mark them). GsonObj is what a bean tells about
 * its own request: the interface path and the type to parse into.
 */
package com.custom.util.jmvc;

import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonReqUtil {

	public static final int REQUEST_GET = 0;
	public static final int REQUEST_POST = 1;

	private static final int TIMEOUT = 15000;

	public interface GsonObj {
		String getInterface();

		Type getTypeToken();
	}

	public static void request(final int requestType, final String url, final Map<String, Object> params,
			final Type type, final IResponseListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onReqStart();
				new Thread() {
					@Override
					public void run() {
						Object result;
						boolean ok;
						try {
							HttpRequest request;
							if (requestType == REQUEST_POST) {
								request = HttpRequest.post(url).connectTimeout(TIMEOUT).readTimeout(TIMEOUT)
										.form(params);
							} else {
								request = HttpRequest.get(url, params, true).connectTimeout(TIMEOUT)
										.readTimeout(TIMEOUT);
							}
							String body = request.body();
							if (!request.ok()) {
								result = "HTTP " + request.code();
								ok = false;
							} else if (type == String.class) {
								result = body;
								ok = true;
							} else {
								Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
								result = gson.fromJson(body, type);
								ok = true;
							}
						} catch (RuntimeException e) {
							result = e;
							ok = false;
						}
						final Object answer = result;
						final boolean success = ok;
						main.post(new Runnable() {
							@Override
							public void run() {
								if (success) {
									listener.onSuccess(answer);
								} else {
									listener.onFailure(answer);
								}
								listener.onFinish();
							}
						});
					}
				}.start();
			}
		});
	}
}
