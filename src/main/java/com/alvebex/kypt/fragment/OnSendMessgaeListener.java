/*
 * Declares one callback, onArticleSelected, that passes a single message string.
 */
package com.alvebex.kypt.fragment;

public interface OnSendMessgaeListener {
		
	public void onArticleSelected(String message);
}
