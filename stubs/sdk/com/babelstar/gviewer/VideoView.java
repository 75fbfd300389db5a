/*
 * Stand-in for babelstar gviewer's VideoView (com.babelstar.gviewer), the platform's live-video
 * view, whose native decoder and stream cannot be had here. A plain view (usable from a layout)
 * that keeps the device and channel it is given (setViewInfo); StartAV starts "viewing" only when
 * NetClient is initialised with a directory server and a device is set, StopAV stops it, and
 * updateView (called from any thread) redraws: a plain grey picture naming the device and channel
 * while viewing, black otherwise.
 */
package com.babelstar.gviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {

	public static boolean isFirst;

	private String devIdno;
	private String devName;
	private int channel;
	private String channelName;
	private boolean viewing;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewInfo(String devIdno, String devName, int channel, String channelName) {
		this.devIdno = devIdno;
		this.devName = devName;
		this.channel = channel;
		this.channelName = channelName;
	}

	public synchronized boolean isViewing() {
		return viewing;
	}

	public synchronized boolean StartAV() {
		viewing = NetClient.initialized && NetClient.dirSvr != null && devIdno != null;
		postInvalidate();
		return viewing;
	}

	public synchronized void StopAV() {
		viewing = false;
		postInvalidate();
	}

	public void updateView() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isViewing()) {
			canvas.drawColor(Color.DKGRAY);
			canvas.drawText((devName != null ? devName : devIdno) + " " + channelName, getWidth() / 2f,
					getHeight() / 2f, paint);
		} else {
			canvas.drawColor(Color.BLACK);
		}
	}
}
