/*
 * Stretches each incoming video frame to the window size and draws overlays on top, each under its
 * own condition: a recording timer, an audio icon, a red selection border and a plate/camera
 * label. SetSize should run before the first draw, because it sets the scale ratios from a 352x288
 * reference layout and creates the paints and rectangles the overlays use. trans_data swaps in a
 * new frame and requests a redraw from any thread. In full screen the view also reads
 * Monitor3GCtrl's current and audio windows, so it can show that window's timer and icon. The
 * play-state enum is only stored and queried here and does not affect drawing.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.android.socket.data.Constants;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class View264Ctrl extends View 
{
	public enum StateView264Ctrl
	{
		STATUS_IDLE,
		STATUS_PLAY,
		STATUS_PAUSE,
		STATUS_STOP,
		STATUS_END
	};
	
	/**
	 * Reference frame size; every overlay position below is in this space and is scaled by
	 * getSizeX/getSizeY to the real window.
	 */
	private static final float 	original_w 						= 352.0f;
	private static final float 	original_h 						= 288.0f;
	
	/**
	 * Timer text baseline in reference units; for example, in a 704x576 window rectip_x 20 becomes
	 * 40 px.
	 */
	private static final int 	rectip_x 						= 20;
	private static final int 	rectip_y 						= 30;
	private static final int 	fontsize 						= 13;
	private static final int 	fontstroke 						= 6;
	
	private static final int 	platenumber_x 					= 20;
	private static final int 	platenumber_y 					= 260;
	
	/**
	 * Top-left corner of the audio icon, in reference units.
	 */
	private static final int 	x 								= 175;
	private static final int 	y 								= 1;
	
	/**
	 * These patterns are only measured, to size the background boxes behind the timer and the
	 * plate label.
	 */
	private final static String recModel 	= "REC XX:XX";
	private final static String tipModel	= "XXXXXXXXXX-XXX";
	
	private String TAG = "View264Ctrl === ";
	private Bitmap VideoBit;
	/**
	 * Static, so it is shared by every instance; both zoomImage and scaleImage overwrite it, and
	 * onDraw draws it between those two calls.
	 */
	private static Bitmap map0;
	private int width = 150;
	private int height = 200;
	private RectF rectF1;
	private Paint paint;
	
	private Paint RecPaint;
	private Paint OnPaint;
	
	private Paint BakPaint;
	private RectF BakRec;
	private int BakRectRound;
	
	private RectF BakTip;

	private StateView264Ctrl g_play_status = StateView264Ctrl.STATUS_IDLE;
	
	private boolean ShowFullScreen = false;
	private boolean ShowRect = false;
	private boolean InRecording = false;
	private boolean ShowingTip = false;
	private long RecordingTime = 0;
	int win_w = 320;
	int win_h = 320;
	int oldwidth = 320;
	int oldheight = 320;
	/**
	 * Window index compared with Monitor3GCtrl.mCurAudioWinIdx; it is -1 until SetSize runs.
	 */
	int mBH =-1;
	private String mPlateNumber = "";
	private int	mCameraID = 0;
	private DecimalFormat df;
	
	/**
	 * Zero until SetSize, so before that every scaled coordinate is 0.
	 */
	private float sizeRadio_x	= 0;
	private float sizeRadio_y 	= 0;
	
	public void setPlateNumber(String newPlate,int newCid)
	{
		mPlateNumber = newPlate;
		// Stored one-based, so camera 0 is shown as ":1".
		mCameraID = newCid+1;
	}
	private int getSizeX(int value)
	{
		// Truncates the result; with a ratio of 320/352 ≈ 0.909, the font size 13 becomes 11.
		return (int)(value * sizeRadio_x);
	}
	private int getSizeY(int value)
	{
		return (int)(value * sizeRadio_y);
	}
	public View264Ctrl(Context context)
	{
		super(context);
		VideoBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		setFocusable(true);
	}
	
	public View264Ctrl(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		VideoBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	}
	
	/**
	 * This field initializer runs after super() and before each constructor body, so the icon is
	 * loaded once per view.
	 */
	Bitmap bm = Constants.getBitmapFromAssetsFile(getContext(), "record.png");
	
	public void SetSize(int bh,int w,int h,boolean isFull)
	{
		mBH = bh;
		width = Monitor3GCtrl.default_width;
		height = Monitor3GCtrl.default_height;
		win_w = w;
		win_h = h;
		
		// A 704x576 window gives ratios of 2.0 and 2.0.
		sizeRadio_x = win_w / original_w;
		sizeRadio_y = win_h / original_h;
		
		// The border is inset by one pixel so its right and bottom edges stay inside the view.
		rectF1 = new RectF(0,0,w-1,h-1);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(Color.RED);
		
		RecPaint = new Paint();
		RecPaint.setColor(Color.RED);
		RecPaint.setTypeface(Typeface.DEFAULT_BOLD);
		RecPaint.setTextSize(getSizeX(fontsize));
		RecPaint.setStrokeWidth(getSizeX(fontstroke));
		
		BakPaint = new Paint();
		// Semi-transparent white (alpha 0x88) behind the overlay text.
		BakPaint.setColor(0x88FFFFFF);
		
		// Corner radius; for example, 320 / 40 = 8 px.
		BakRectRound = win_w / 40;
		OnPaint = new Paint();
		//top-left,bottom-right point
	    BakRec = new RectF(getSizeX(rectip_y/2),getSizeY(rectip_y) - getSizeX(fontsize),
		    		getSizeX(rectip_x) + RecPaint.measureText(recModel) + 1, getSizeY(rectip_y) + 5);
	    // Laid out the same way as BakRec, but centred on the plate-label baseline and as wide as
	    // tipModel: the top sits one font size above the baseline and the bottom 5 px below it.
	    BakTip = new RectF(getSizeX(rectip_y/2),getSizeY(platenumber_y) - getSizeX(fontsize),
	    		getSizeX(rectip_x) + RecPaint.measureText(tipModel) + 1, getSizeY(platenumber_y) + 5);
		ShowFullScreen = isFull;
		// Pads to two digits, so 5 becomes "05".
		df = new DecimalFormat("00");
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		try
		{
			// map0 must be drawn before scaleImage runs, because scaleImage replaces map0 with the
			// icon.
			zoomImage(VideoBit, (double)win_w, (double)win_h);
			canvas.drawBitmap(map0, 0, 0, null);

			// Scales the icon to 0.8 times win_w/320; a 640-wide window gives 1.6.
			Bitmap bitmap = scaleImage(bm);
			if (InRecording)
			{
				canvas.drawRoundRect(BakRec, BakRectRound, BakRectRound, BakPaint);
				canvas.drawText(getRecordTime(), getSizeX(rectip_x), getSizeY(rectip_y), RecPaint);
			}
			if (ShowFullScreen)
			{
				// In full screen, shows the current window's recording timer instead of this
				// view's own.
				ImagePlayerCtrl m = Monitor3GCtrl.getLayer().rm.mCurWin;
				if (m != null && m.m264Video.isInRecording())
				{
					canvas.drawRoundRect(BakRec, BakRectRound, BakRectRound, BakPaint);
					canvas.drawText(m.m264Video.getRecordTime(), getSizeX(rectip_x), getSizeY(rectip_y), RecPaint);
				}
			}
			if (Monitor3GCtrl.isListener() && mBH==Monitor3GCtrl.mCurAudioWinIdx)
			{
				canvas.drawBitmap(bitmap,getSizeX(x),getSizeY(y), OnPaint);
			}
			// In full screen, the icon follows the current window; the same bitmap can already
			// have been drawn at this spot by the check above.
			if (ShowFullScreen && 
				Monitor3GCtrl.isListener() && 
				Monitor3GCtrl.getLayer().rm.mCurWinIdx == Monitor3GCtrl.mCurAudioWinIdx)
			{
				canvas.drawBitmap(bitmap,getSizeX(x),getSizeY(y), OnPaint);
			}
			if (ShowRect) {
				canvas.drawRect(rectF1, paint);
			}
			// Depends on the global tip switch and a non-empty plate; the ShowingTip field is not
			// read here.
			if (Monitor3GCtrl.isShowTip() && mPlateNumber.length()>0)
			{
				canvas.drawRoundRect(BakTip, BakRectRound, BakRectRound, BakPaint);
				canvas.drawText(getPlateNumber(), getSizeX(rectip_x), getSizeY(platenumber_y), RecPaint);
			}
		}
		catch(Exception e)
		{
			// Any exception skips the remaining overlays for this frame only.
			Log.e(TAG, " ====== onDraw ERROR =======" + e.getMessage());
		}
	}
	public boolean isShowingTip()
	{
		return ShowingTip;
	}
	public boolean isInRecording()
	{
		return InRecording;
	}
	/**
	 * Elapsed milliseconds are read as a UTC time, so the minute and second fields give the
	 * elapsed time and hours wrap; 3,725,000 ms is 1 h 2 m 5 s and shows as "REC 02:05".
	 */
	public String getRecordTime()
	{
		long curTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(curTime - RecordingTime);
		return "REC " + df.format(c.get(Calendar.MINUTE)) + ":" +
		df.format(c.get(Calendar.SECOND));
	}
	public String getPlateNumber()
	{
		// For example, plate "AB123" and camera 2 give "AB123:2路".
		return mPlateNumber + ":" + mCameraID + "路";
	}
	/**
	 * postInvalidate lets decoder threads call this; the next onDraw scales the new frame.
	 */
	public void trans_data(Bitmap bVideoBit)
	{
		VideoBit = bVideoBit;
		postInvalidate();
	}
	
	@Override
	public void setSelected(boolean isSelected)
	{
		ShowRect = isSelected;
		postInvalidate();
	}
	public void setShowingTip(boolean isShowTip)
	{
		ShowingTip = isShowTip;
	}
	/**
	 * Only stopping forces a redraw; while recording, the timer text refreshes with each new
	 * frame.
	 */
	public void setRecording(boolean isRecording,long start_time)
	{
		InRecording = isRecording;
		RecordingTime = start_time;
		if (!InRecording) {
			postInvalidate();
		}
	}
	private void zoomImage(Bitmap bgimage, double newWidth, double newHeight)
	{
		// The matrix maps the frame exactly to the window; a 352x288 frame in a 704x576 window
		// scales by 2.0 on each axis.
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		map0 = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height,
				matrix, true);
	}

	private Bitmap scaleImage(Bitmap bgimage)
	{
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float w = (float)0.8;
		float h = (float)0.8;
		float scaleW = win_w*w/oldwidth;
		float scaleH = win_h*h/oldheight;
		matrix.postScale(scaleW, scaleH);
		map0 = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return map0;
	}

	public boolean isIDLE()
	{
		return (g_play_status == StateView264Ctrl.STATUS_IDLE);
	}

	public void start()
	{
		g_play_status = StateView264Ctrl.STATUS_PLAY;
	}
	
	public void pause()
	{
		g_play_status = StateView264Ctrl.STATUS_PAUSE;
	}
	
	public boolean isPlaying()
	{
		return (g_play_status == StateView264Ctrl.STATUS_PLAY);
	}
	
	/**
	 * stop and release both return to IDLE.
	 */
	public void stop()
	{
		g_play_status = StateView264Ctrl.STATUS_IDLE;
	}
	
	public void release()
	{
		g_play_status = StateView264Ctrl.STATUS_IDLE;
	}
	
	public void SetFullScreen()
	{
		ShowFullScreen = true;
	}
	
	public boolean IsFullScreen()
	{
		return ShowFullScreen;
	}
	
	public void SetNormalScreen()
	{
		ShowFullScreen = false;
	}
	
}
