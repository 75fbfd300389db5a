/*
 * Receives integer progress values from work that is still running.
 */
package com.alvebex.kypt.httpUtil;

public interface IProgressListener {
	void onProgressChanged(int pProgress);
}
