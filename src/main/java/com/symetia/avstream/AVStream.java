package com.symetia.avstream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One channel's live stream: DvrNet passes each frame in with InputFrame, the native decoder of
 * the ffmpeg library turns video frames into RGB565 pictures, and each picture is drawn onto the
 * SurfaceView given to StartPlay. The last picture drawn by a playing stream is kept for saveMyBitmap.
 */
public class AVStream {

	static {
		// The decoder lives in the same library DvrNet loads; a stream is made before DvrNet.
		System.loadLibrary("ffmpeg");
	}

	private static final String TAG = "AVStream";

	//Frame type
	private static final int FRAMETYPE_I = 1;
	private static final int FRAMETYPE_P = 2;
	private static final int FRAMETYPE_VIDEO = 3;

	/** 最大画面 720x576 RGB565 */
	private static final int MAX_PIXELS = 829440;

	/**
	 * Opens a decoder for the channel; returns its handle, 0 on failure.
	 */
	private native int InitDecoder(int nChannel);

	/**
	 * Decodes the nLen bytes of the frame at native address pBuffer. When a picture comes out it
	 * is written to out as RGB565, its width and height to size[0] and size[1], and the result is
	 * above 0.
	 */
	private native int DecodeFrame(int hDecoder, int pBuffer, int nLen, byte[] out, int[] size);

	private native int UninitDecoder(int hDecoder);

	/** 最后显示的画面 */
	private static Bitmap mCurBitmap = null;

	private int mHandle = 0;
	/** playback (multiplay) decoder; the live view never opens one */
	private int mMultiplayHandle = 0;
	private SurfaceHolder mHolder = null;
	private boolean isPlaying = false;
	private final byte[] mPixels = new byte[MAX_PIXELS];
	private final int[] mSize = new int[2];
	private Bitmap mBitmap = null;

	/**
	 * Opens the live decoder of the channel once; returns its handle, 0 on failure.
	 */
	public int GetHandle(int nChannel) {
		if (mHandle == 0) {
			mHandle = InitDecoder(nChannel);
		}
		return mHandle;
	}

	/**
	 * Frames given from now on are drawn onto the view.
	 */
	public void StartPlay(SurfaceView view) {
		mHolder = view.getHolder();
		isPlaying = true;
	}

	/**
	 * Frames are no longer drawn; a picture of this stream kept for saveMyBitmap goes with it.
	 */
	public void StopPlay() {
		isPlaying = false;
		mHolder = null;
		synchronized (AVStream.class) {
			if (mCurBitmap == mBitmap) {
				mCurBitmap = null;
			}
		}
	}

	public void CloseHandle() {
		if (mHandle != 0) {
			UninitDecoder(mHandle);
			mHandle = 0;
		}
	}

	public void CloseMultiplayHandle() {
		if (mMultiplayHandle != 0) {
			UninitDecoder(mMultiplayHandle);
			mMultiplayHandle = 0;
		}
	}

	/**
	 * Called from DvrNet's frame callback. Video frames are decoded and the picture drawn; other
	 * frames (audio), and frames before StartPlay or without a decoder, are dropped.
	 */
	public void InputFrame(int pBuffer, int nLen, int nFrameType, int nSubFrameType, long stamp) {
		if (!isPlaying || mHandle == 0) {
			return;
		}
		if (nFrameType != FRAMETYPE_I && nFrameType != FRAMETYPE_P && nFrameType != FRAMETYPE_VIDEO) {
			return;
		}
		if (DecodeFrame(mHandle, pBuffer, nLen, mPixels, mSize) <= 0) {
			return;
		}
		int w = mSize[0];
		int h = mSize[1];
		if (w <= 0 || h <= 0 || w * h * 2 > MAX_PIXELS) {
			Log.v(TAG, "bad picture size " + w + "x" + h);
			return;
		}
		synchronized (AVStream.class) {
			if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			}
			mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(mPixels, 0, w * h * 2));
			mCurBitmap = mBitmap;
		}
		draw();
	}

	private void draw() {
		SurfaceHolder holder = mHolder;
		if (holder == null) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			synchronized (AVStream.class) {
				canvas.drawBitmap(mBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Saves the picture shown last as a PNG under kypt/screenshoot on external storage and
	 * returns its path; null when no picture has been shown. A failed write throws IOException.
	 */
	public static String saveMyBitmap() throws IOException {
		synchronized (AVStream.class) {
			if (mCurBitmap == null) {
				return null;
			}
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/kypt" + "/screenshoot");
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot make " + dir);
			}
			File file = new File(dir, "rm_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (!mCurBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					throw new IOException("cannot write " + file);
				}
				out.flush();
			} finally {
				out.close();
			}
			return file.getPath();
		}
	}
}
