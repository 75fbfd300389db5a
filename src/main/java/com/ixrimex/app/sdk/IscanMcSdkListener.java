package com.ixrimex.app.sdk;

/**
 * Result of an IscanMcSdk request: the answer on success, the message text on failure.
 */
public interface IscanMcSdkListener {

	void onSuccess(Object response);

	void onFailure(Object error);
}
