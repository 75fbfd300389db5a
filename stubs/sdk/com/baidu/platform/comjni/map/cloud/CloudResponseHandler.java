/* Stand-in for the Baidu map SDK's internal CloudResponseHandler (com.baidu.platform.comjni.map.cloud):
 * the callback CloudSearcher (first commit) gives AsyncHttpClient. An answer body goes to
 * CloudSearcher.handleResponse on the main thread; a failed request is logged, since CloudSearcher
 * offers no way to report it. */
package com.baidu.platform.comjni.map.cloud;

import android.util.Log;

import com.baidu.mapapi.http.HttpClient;

public class CloudResponseHandler extends HttpClient.ProtoResultCallback {
	private final CloudSearcher searcher;

	public CloudResponseHandler(CloudSearcher searcher) {
		this.searcher = searcher;
	}

	@Override
	public void onSuccess(final String result) {
		if (searcher.isMainThread()) {
			searcher.handleResponse(result);
		} else {
			searcher.handler.post(new Runnable() {
				@Override
				public void run() {
					searcher.handleResponse(result);
				}
			});
		}
	}

	@Override
	public void onFailed(HttpClient.HttpStateError error) {
		Log.e("CloudSearcher", "cloud request failed: " + error);
	}
}
