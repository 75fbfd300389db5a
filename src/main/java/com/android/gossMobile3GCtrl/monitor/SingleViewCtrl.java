/*
 * Holds one full-screen ImagePlayerCtrl and sizes it for portrait or landscape. The base size is
 * the display height in landscape or the width otherwise, minus 5. Portrait uses a square of that
 * size, and landscape is 50 wider and 100 shorter. Example: a 1080-pixel-wide portrait screen
 * gives 1075 by 1075, or 1125 by 975 in landscape. Each switch updates the layout params and calls
 * init again with window id -999.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class SingleViewCtrl extends RelativeLayout{

	public ImagePlayerCtrl mMediaPlayerCtrl;
	private int landscape_w;
	private int landscape_h;
	private int portrait_w;
	
	public SingleViewCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 5, 5, 5);
		li1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mMediaPlayerCtrl = new ImagePlayerCtrl(context, attrs);
		mMediaPlayerCtrl.setId(R.id.a3gBigsurface1);
		mMediaPlayerCtrl.mIsFull = true;

		this.addView(mMediaPlayerCtrl, li1);
		Configuration cf =this.getResources().getConfiguration();
		
        DisplayMetrics mc = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mc);
        
        int w = 0;
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	w =mc.heightPixels - 5;
        } else {
        	w =mc.widthPixels - 5;
        }
        portrait_w = w;
        landscape_w = portrait_w + 50;
        landscape_h = portrait_w - 100;
        // Portrait is applied at construction whatever the orientation, so a landscape caller must
        // call setlandscape.
        setportrait();	        
	}

	public void setportrait() {
		// The cast works because addView above attached RelativeLayout params.
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) mMediaPlayerCtrl.getLayoutParams();
		laParams.height = portrait_w;
		laParams.width = portrait_w;
		mMediaPlayerCtrl.setLayoutParams(laParams);
		mMediaPlayerCtrl.init(-999, portrait_w, portrait_w, true);
	}
	
	public void setlandscape() {
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) mMediaPlayerCtrl.getLayoutParams();
		laParams.height = landscape_h;
		laParams.width = landscape_w;
		mMediaPlayerCtrl.setLayoutParams(laParams);
		mMediaPlayerCtrl.init(-999, landscape_w, landscape_h, true);
	}

	/**
	 * Passes empty text and 0 to the video's setPlateNumber; resetFailReason makes the same call.
	 */
	public void resetPlateNumber() {
		mMediaPlayerCtrl.m264Video.setPlateNumber("",0);
	}

	public void resetFailReason() {
		mMediaPlayerCtrl.m264Video.setPlateNumber("",0);
		
	}
}
