/* Stand-in for the Baidu map SDK's HttpClient (com.baidu.mapapi.http): the auth token is the map key
 * that SDKInitializer read from the manifest (null when there is none), the phone info is the query
 * suffix naming the OS and its version, and ProtoResultCallback receives an answer body or a failure. */
package com.baidu.mapapi.http;

import android.os.Build;

import com.baidu.mapapi.SDKInitializer;

public class HttpClient {
	public enum HttpStateError {
		NETWORK_ERROR, REQUEST_ERROR
	}

	public static abstract class ProtoResultCallback {
		public abstract void onSuccess(String result);

		public abstract void onFailed(HttpStateError error);
	}

	public static String getAuthToken() {
		return SDKInitializer.getApiKey();
	}

	public static String getPhoneInfo() {
		return "&os=android&osv=" + Build.VERSION.SDK_INT;
	}
}
