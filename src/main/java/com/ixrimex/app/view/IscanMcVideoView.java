/*
 * Shows one video stream as a padded tile: an ijk VideoView inside a white layout, covered by a
 * black layout, a loading spinner and a play icon, all centered. play posts rePlay to the view's
 * thread, which loads the path, starts playback, clears stop and starts one daemon
 * RetryPlayThread; onPrepared then hides spinner and cover and sets isPlaying. A check thread
 * polls once a second until the player first reports playing, then sets isplayed. Every 50 seconds
 * the retry thread calls play again unless stop is set or both isPlaying and the player report
 * playback.
 */
package com.ixrimex.app.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrimex.app.sdk.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class IscanMcVideoView extends RelativeLayout{
	private LinearLayout ll2 ;
	private ProgressBar progressBar;
	private VideoView surfaceView;
	private RetryPlayThread rpt ;
	public LinearLayout ll  ; 
	public TextView  tv2   ;
	public static int padding = 6 ;
	public String  path = "" ;
	public String title = "";
	public int index =  0;
	private Context context;
	public int height, width ;
	public ImageView play_icon;
	public boolean isPlaying = false ;   
	private int videoWidth = 0 ;
	/**
	 * Only this constructor sets width and height before init; the others leave them 0, so init
	 * takes its MATCH_PARENT branch.
	 */
	public IscanMcVideoView(Context context,int w,int h, String title){
		super(context);
		this.context = context;
		this.height = h;
		this.width = w;
		this.title = title;
		init(); 
		
	}
	//是否打开音频
	private boolean isAudioOpen = false;
	
	public  IscanMcVideoView(Context context) {
		super(context);
		this.context = context;
		
		init();
	}
	public IscanMcVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public IscanMcVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
		
	}
	
	/**
	 * Runs from every constructor, so width and height must already be assigned when it is called.
	 */
	public void init(){
		
		surfaceView = new VideoView(context);
		// Puts the video surface above the window's own drawing.
		surfaceView.setZOrderOnTop(true);
		surfaceView.setBackgroundColor(this.getResources().getColor(R.color.black_black));
		surfaceView.setLayoutParams(new LayoutParams(width-padding*2,height-padding));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		// Keeps the screen awake while the surface is shown.
		surfaceHolder.setKeepScreenOn(true);
		surfaceView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				isPlaying = true;
				// rePlay mutes the player before starting, so the user's audio choice is applied
				// again only once the stream is prepared.
				surfaceView.playsound(isAudioOpen);
				
				
			}
		});
		
		surfaceView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				
				// Errors are only logged; recovery comes from RetryPlayThread calling play again
				// on its next wake-up.
				System.out.println("OnErrorListener what======"+what);
				return false;
			}
			
			
		});
		
		// The listeners above read progressBar and ll only when they fire, after init has created
		// them here.
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		ll = new LinearLayout(context);
		ll.setBackgroundResource(R.color.black_black);
		ll2 = new LinearLayout(context);
		ll2.setBackgroundResource(R.color.white);
		ll2.setOrientation(LinearLayout.VERTICAL);
		progressBar.setLayoutParams(new LayoutParams(64,64));
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.common_loading4));
		
		this.addView(ll2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A nonzero height gives the video and the black cover that exact height, e.g. 240;
		// otherwise both fill the parent's height. Width is width minus twice padding, e.g. 320 -
		// 12 = 308.
		if(height!=0){//手动设置 宽高
			ll2.addView(surfaceView,new LayoutParams(width-padding*2,height));

			tv2 = new TextView(context);
			tv2.setText("");
			// ll is added after ll2, so the black cover sits over the video until onPrepared hides
			// it.
			this.addView(ll, new LayoutParams(width-padding*2, height));
		}else{
			ll2.addView(surfaceView,new LayoutParams(width-padding*2,LayoutParams.MATCH_PARENT));
			this.addView(ll, new LayoutParams(width-padding*2,LayoutParams.MATCH_PARENT));
		}
		
		// Added last so the spinner and play icon draw above both layouts.
		this.addView(progressBar);
		play_icon = new ImageView(context);
		play_icon.setImageResource(R.drawable.play_icon);
		this.addView(play_icon);
		((LayoutParams)ll2.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		((LayoutParams)ll.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		((LayoutParams)progressBar.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		((LayoutParams)play_icon.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		// The same padding is taken off the children's widths above, and both layouts also get a
		// right margin of padding.
		setPadding(padding, padding, padding,padding);
		((LayoutParams)ll.getLayoutParams()).leftMargin = 0;
		((LayoutParams)ll.getLayoutParams()).rightMargin = padding;
		((LayoutParams)ll2.getLayoutParams()).leftMargin = 0;
		((LayoutParams)ll2.getLayoutParams()).rightMargin = padding;
		this.setBackgroundResource(R.drawable.video_item_bg1);
		
		// Started here and started again by onAttachedToWindow if a detach interrupted it before
		// the first playback.
		newCheckThread();

	}
	/**
	 * Shows the spinner in place of the play icon; hideProgress reverses it.
	 */
	public void displayProgress(){
		if(progressBar!=null&&play_icon!=null){
			progressBar.setVisibility(View.VISIBLE);
			play_icon.setVisibility(View.GONE);
		}
	}
	public void hideProgress(){
		if(progressBar!=null&&play_icon!=null){
			progressBar.setVisibility(View.GONE);
			play_icon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * v true shows the spinner and always replays; v false replays without it and is skipped while
	 * stop is set. RetryPlayThread passes !isplayed, so the spinner appears only before the first
	 * playback is seen. rePlay is posted so it runs on the view's thread.
	 */
	public void play(boolean v){
		if(surfaceView!=null){
			if(v){
				progressBar.setVisibility(View.VISIBLE);
				play_icon.setVisibility(View.GONE);
			}else{
				if(stop)return;
			}
			 
			surfaceView.post(new Runnable(){
				@Override
				public void run() {
					rePlay(path);
				}
			
			});

		}
	}

	/**
	 * Mutes, then loads and starts path; isPlaying stays false until onPrepared. Clearing stop
	 * enables the retry thread, which is created only the first time; rpt is not cleared
	 * afterwards, so after releaseRetryPlayThread no new one starts.
	 */
	public void rePlay(String path){
		
		surfaceView.playsound(false);
		surfaceView.requestFocus();
		surfaceView.setVisibility(View.INVISIBLE);
		surfaceView.setVisibility(View.VISIBLE);
		surfaceView.setVideoURI(Uri.parse(path));
		surfaceView.start();
		isPlaying = false;
		stop = false;
		if(rpt==null) {
			rpt = new RetryPlayThread();
			rpt.setDaemon(true);
			rpt.start();
		}
		
	}
	/**
	 * Set once the check thread first sees the player playing; nothing resets it.
	 */
	public boolean isplayed = false;
	private Thread checkThread;
	
	/**
	 * Each pass sleeps a second, then posts a check to the view's thread; the loop ends on
	 * interrupt or once isplayed is true, which can take one extra pass since the flag is set in
	 * the posted task.
	 */
	public void newCheckThread(){
		checkThread = new Thread(){
			@Override
			public void run() {
				while(true){
					if(surfaceView!=null&&!isplayed){
						try {
							sleep(1000);
							IscanMcVideoView.this.post(new Runnable(){

								@Override
								public void run() {
									boolean played = surfaceView.isPlaying();
									if(played)isplayed = true;
								}
							
							});
							
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}else{
						return;
					}
				}
			}
		};
		checkThread.start();
	}
	
	/**
	 * Starts true so the retry thread does nothing until rePlay clears it; play(false) also
	 * returns while it is set.
	 */
	public boolean stop = true ;
	/**
	 * Sets stop so the retry thread leaves the view alone; unlike stopVideo it leaves the black
	 * cover as it is.
	 */
	public void pauseVideo(){
		if(surfaceView!=null){
			stop = true;
			surfaceView.pause();
			surfaceView.stopPlayback();
			play_icon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			isPlaying = false;
		}
	}
	/**
	 * The interrupt ends RetryPlayThread at its next loop check.
	 */
	public void releaseRetryPlayThread(){
		if(rpt!=null){
			rpt.interrupt();
		}
		
	}
	/**
	 * Same as pauseVideo but also shows the black cover over the last frame.
	 */
	public void stopVideo(){
		if(surfaceView!=null){
			stop = true;
			surfaceView.pause();
			surfaceView.stopPlayback();
			play_icon.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			isPlaying = false;
		}
	}
	/**
	 * Leaves stop unchanged, so once rePlay has run the retry thread sees the view as not playing
	 * and calls play again at its next wake-up.
	 */
	public void pause(){
		if(surfaceView!=null){

			surfaceView.pause();
			play_icon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			isPlaying = false;
		}
	}
	/**
	 * Flips the player's sound and the stored flag together so onPrepared applies the current
	 * choice.
	 */
	public void closeOrOpenAudio(){
		if(surfaceView!=null){
			surfaceView.playsound(!isAudioOpen);
			setAudioOpen(!isAudioOpen);
		}
	}
	
	/**
	 * Example: stop false, isplayed true and the player idle gives play(false), a replay without
	 * the spinner.
	 */
	class RetryPlayThread extends Thread{
		
		@Override
		public void run() {
			while(true){
				if(Thread.currentThread().isInterrupted()){
					return;
				}
				if(surfaceView!=null){
					try {
						sleep(50*1000);//播放有延时，延时到了后如果还没播放，就重新播放一次
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						// Sleep clears the interrupt flag, so it is set again to make the check at
						// the loop's top return; the !stop check below still runs once first.
						interrupt();
					}
				}
				 
				if(!stop){
					boolean flg = surfaceView.isPlaying();
					if(isPlaying&&flg){
					}else{
						play(!isplayed);
					}
				}
			}
		}
	}
	
    public void resume(){
    }
	
	@Override
	protected void onDetachedFromWindow() {
		// Nulling the thread lets onAttachedToWindow start a fresh one.
		super.onDetachedFromWindow();
		if(checkThread!=null){
			checkThread.interrupt();
			checkThread = null;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(checkThread==null&&!isplayed){
			newCheckThread();
		}
	}
	
	 
	
	public VideoView getSurfaceView() {
		return surfaceView;
	}
	public void setSurfaceView(VideoView surfaceView) {
		this.surfaceView = surfaceView;
	}
	@Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }
	 

	 
	public boolean isAudioOpen() {
		return isAudioOpen;
	}
	/**
	 * Only stores the flag, and builds the channel label HTML when turning sound on; it does not
	 * change the player's sound.
	 */
	public void setAudioOpen(boolean isAudioOpen) {
		this.isAudioOpen = isAudioOpen;
		if(isAudioOpen){
			// The image source is the drawable's resource id as a decimal string, which imgGetter
			// parses back.
			String html = context.getResources().getString(R.string.tongdao)+"："+title+" <img src='"+R.drawable.sound_open+"'/>";
			Html.fromHtml(html, imgGetter, null);
		}
	}
	/**
	 * Turns an img source holding a resource id into that drawable, sized icon_w square and
	 * shifted up 2 pixels by the -2 top.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
	    @Override
	    public Drawable getDrawable(String source) {
	        Drawable drawable = null;
	        int id = Integer.parseInt(source);
	        drawable =   getResources().getDrawable(id);
	        drawable.setBounds(0, -2, getResources().getInteger(R.integer.icon_w), getResources().getInteger(R.integer.icon_w));
	        return drawable;
	    }
	};
	int playstate = 4;
}
