/*
 * Stand-in for ijkplayer's VideoView (tv.danmaku.ijk.media.widget), whose native player cannot be
 * had here. A plain SurfaceView that "plays" the URL it is given: setVideoURI records it and
 * reports onPrepared to the listener (on the main thread), start() marks it playing (or reports
 * onError when no URL is set), pause() and stopPlayback() stop it (stopPlayback also forgets the
 * URL). While playing it draws a plain grey picture with the URL, on its surface and in onDraw;
 * snapshot(path) saves that picture as a JPEG. playsound keeps whether sound is on. No stream is
 * opened or decoded.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoView extends SurfaceView {

	private static final int MEDIA_ERROR_UNKNOWN = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer player = new IMediaPlayer() {
	};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnErrorListener onErrorListener;
	private volatile Uri uri;
	private volatile boolean playing;
	private boolean soundOn;
	private volatile boolean hasSurface;

	public VideoView(Context context) {
		super(context);
		setWillNotDraw(false);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				hasSurface = true;
				render();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				render();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				hasSurface = false;
			}
		});
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		this.onPreparedListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		this.onErrorListener = l;
	}

	public void playsound(boolean on) {
		this.soundOn = on;
	}

	public void setVideoURI(Uri uri) {
		handler.removeCallbacksAndMessages(null);
		this.uri = uri;
		this.playing = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(player);
				}
			}
		});
	}

	public void start() {
		if (uri == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onErrorListener != null) {
						onErrorListener.onError(player, MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			});
			return;
		}
		playing = true;
		render();
	}

	public void pause() {
		playing = false;
		render();
	}

	public void stopPlayback() {
		handler.removeCallbacksAndMessages(null);
		playing = false;
		uri = null;
		render();
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Saves the picture shown now as a JPEG at path; false when it cannot be written. */
	public boolean snapshot(String path) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		drawPicture(new Canvas(bitmap));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (playing) {
			drawPicture(canvas);
		}
	}

	private void drawPicture(Canvas canvas) {
		Uri shown = uri;
		if (playing && shown != null) {
			canvas.drawColor(Color.DKGRAY);
			canvas.drawText(shown.toString(), canvas.getWidth() / 2f, canvas.getHeight() / 2f, paint);
		} else {
			canvas.drawColor(Color.BLACK);
		}
	}

	/** Draws the current picture on the surface, when there is one, and redraws the view. */
	private void render() {
		if (hasSurface) {
			Canvas canvas = getHolder().lockCanvas();
			if (canvas != null) {
				drawPicture(canvas);
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
		postInvalidate();
	}
}
