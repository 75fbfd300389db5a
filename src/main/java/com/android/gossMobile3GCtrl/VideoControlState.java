/*
 * Overlay for a video pane that stacks a play button, a spinning loading image and a one-line
 * yellow status text in one centred RelativeLayout, all hidden at first. Callers show or hide each
 * part on its own through the show and close methods, so any combination can be visible at once.
 * Children added later draw above earlier ones, so the text sits on top.
 */
package com.android.gossMobile3GCtrl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.socket.data.Constants;

public class VideoControlState extends LinearLayout{
	private ImageButton imagebutton;
	private Context context;
	private ImageView image;
	private TextView textview;
	public VideoControlState(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	public VideoControlState(Context context, AttributeSet attrs) {
		super(context);
		this.context = context;
		init(context);
	}
	
	/**
	 * Both constructors call this; the show and close methods rely on the three child views it
	 * creates.
	 */
	public void init(Context context){
		android.view.View view;
		RelativeLayout parentLayout = new RelativeLayout(context);
		parentLayout.setGravity(Gravity.CENTER);
		imagebutton = new ImageButton(context);
		imagebutton.setBackgroundDrawable(Constants.getImageFromAssetsFile(context,"play.png"));
		imagebutton.setVisibility(android.view.View.GONE);
		// Shared by the button and the loading image; both are sized to their content and centred
		// by the parent's gravity.
		android.widget.RelativeLayout.LayoutParams img_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.addView(imagebutton,img_param);

		image = new ImageView(context);
		image.setVisibility(android.view.View.GONE);
		parentLayout.addView(image,img_param);
		
		textview = new TextView(context);
		textview.setPadding(5, 0, 5, 0);
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(15f);
		textview.setSingleLine(true);
		textview.setTextColor(Color.parseColor("#FFFF00"));
		textview.setVisibility(android.view.View.GONE);
		textview.setBackgroundDrawable(Constants.getImageFromAssetsFile(context,"main_tab_middle_bg_s.9.png"));
		// The text spans the full width, so its centre gravity keeps the words in the middle.
		android.widget.RelativeLayout.LayoutParams txt_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.addView(textview,txt_param);
		
		view = parentLayout;
		addView(view);
	}
	
	public void showImageButton(OnClickListener listener){
		imagebutton.setVisibility(android.view.View.VISIBLE);
		imagebutton.setOnClickListener(listener);
	}
	
	public void showAnimation(){
		image.setBackgroundDrawable(Constants.getImageFromAssetsFile(context,"loading.png"));
	  	// Rotates from 0 to 359 degrees around the image's own centre, one turn per 1000 ms,
	  	// repeating forever at constant speed to form a spinner.
	  	RotateAnimation operatingAnim = new RotateAnimation(0, 359,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	  	operatingAnim.setDuration(1000);//设置动画持续时间  
    		operatingAnim.setRepeatCount(Animation.INFINITE);//设置重复次数  	        
    		operatingAnim.setInterpolator(new LinearInterpolator());  
    		// A freshly built animation has not started yet, so each call replaces any running
    		// spin with a new one.
    		if(operatingAnim != null&&!operatingAnim.hasStarted()){
    			image.startAnimation(operatingAnim);//开始动画 
    			image.setVisibility(android.view.View.VISIBLE);
			}
	}
	
	public void showText(String str){
		textview.setVisibility(android.view.View.VISIBLE);
		textview.setText(str);
	}
	public void closeImageButton(){
		imagebutton.setVisibility(android.view.View.GONE);
	}
	/**
	 * Hides the loading image but leaves its animation attached; closeAnimation clears the
	 * animation as well.
	 */
	public void closeProgressBar(){
		image.setVisibility(android.view.View.GONE);
	}
	public void closeAnimation(){
		image.clearAnimation();
		image.setVisibility(View.GONE);
	}
	public void closeText(){
		textview.setVisibility(View.GONE);
	}
}
