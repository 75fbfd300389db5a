/*
 * Declares one callback that passes a boolean voice flag and an int time.
 */
package com.alvebex.kypt.fragment;

public interface OnArticleSelectedListener {
	
	public void onArticleSelected(boolean voice, int time);
}
