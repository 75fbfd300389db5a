/* Stand-in for the Baidu map SDK's AsyncHttpClient (com.baidu.mapapi.http): get(url, callback) makes
 * a plain HTTP GET with java.net.HttpURLConnection on a worker thread (so the JVM's proxy settings
 * apply) and gives the UTF-8 body of a 2xx answer to onSuccess, or a failure to onFailed, on that
 * thread. */
package com.baidu.mapapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {
	public void get(final String url, final HttpClient.ProtoResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setRequestMethod("GET");
						int code = conn.getResponseCode();
						if (code < 200 || code >= 300) {
							callback.onFailed(HttpClient.HttpStateError.REQUEST_ERROR);
							return;
						}
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						in.close();
						body = out.toString("UTF-8");
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
					callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
					return;
				}
				callback.onSuccess(body);
			}
		}, "baidu-http").start();
	}
}
