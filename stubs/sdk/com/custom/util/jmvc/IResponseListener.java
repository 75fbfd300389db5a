/*
 * Stand-in for the custom jmvc library's IResponseListener (com.custom.util.jmvc): the callbacks
 * of one request. The stand-in JsonReqUtil calls them on the main thread: onReqStart before the
 * request is sent, onSuccess with the parsed answer or onFailure with the error, then onFinish
 * (it reports no progress, so onRuning is not called by it).
 */
package com.custom.util.jmvc;

public interface IResponseListener {

	void onSuccess(Object response);

	void onRuning(Object progress);

	void onReqStart();

	void onFinish();

	void onFailure(Object error);
}
