/* Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): an icon image, either a
 * bitmap or a drawable resource decoded on first use with the context SDKInitializer keeps. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.resId = 0;
	}

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** The image, or null for a resource that cannot be decoded (no context yet, or not a bitmap). */
	public Bitmap getBitmap() {
		if (bitmap == null && resId != 0) {
			Context context = SDKInitializer.getContext();
			if (context != null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			}
		}
		return bitmap;
	}
}
