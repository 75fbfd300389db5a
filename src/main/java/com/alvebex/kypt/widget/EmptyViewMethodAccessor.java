/*
 * Declares an internal setter and a public setter that each take the view to show when a list is
 * empty.
 */
package com.alvebex.kypt.widget;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

    public void setEmptyView(View emptyView);
}
