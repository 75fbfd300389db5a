/*
 * Binds a title bar view. The back button calls the activity's onBackPressed, and the title text
 * can be set. The right button stays hidden until a listener is supplied, either through the
 * three-argument constructor or through setRightBtnOnClickListener.
 */
package com.alvebex.kypt.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvebex.kypt.view.R;

@SuppressLint("NewApi")
public class CommonTitleLayout implements View.OnClickListener {
	
	private Activity context;
	private ImageButton ib_back;
	private ImageButton ib_other;
	private TextView    mTitle;
	private View.OnClickListener rightBtnListener;
	
	/**
	 * 构造方法
	 * @param context  
	 * @param titleView contentView的view
	 * @param rightBtnListener 右边按钮的监听器，如果没有的话，传null
	 */
	public CommonTitleLayout(Activity context, View titleView, View.OnClickListener rightBtnListener){
		// The base constructor runs first and hides the right button; the button is then shown
		// only when a non-null listener is given.
		this(context, titleView);
		this.rightBtnListener = rightBtnListener;
		if(rightBtnListener != null){
			ib_other.setVisibility(View.VISIBLE);
			ib_other.setOnClickListener(rightBtnListener);
		}
	}
	/**
	 * 构造方法
	 * @param context  
	 * @param titleView contentView的view
	 */
	public CommonTitleLayout(Activity context, View titleView){
		// titleView must contain ib_back, common_title_layout_right_btn and tv_title. The right
		// button starts with this object as its listener, whose onClick acts only on ib_back, so
		// the button does nothing until another listener replaces it.
		this.context = context;
		ib_back = (ImageButton) titleView.findViewById(R.id.ib_back);
		ib_other = (ImageButton) titleView.findViewById(R.id.common_title_layout_right_btn);
		mTitle = (TextView) titleView.findViewById(R.id.tv_title);
		ib_back.setOnClickListener(this);
		ib_other.setOnClickListener(this);
		ib_other.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			context.onBackPressed();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置右边按钮是否显示
	 * @param visiblity
	 */
	public void setRightBtnVisiblity(int visiblity){
		if(ib_other != null){
			ib_other.setVisibility(visiblity);
		}
	}
	
	
	public void setRightBtnOnClickListener(View.OnClickListener rightBtnListener){
		ib_other.setVisibility(View.VISIBLE);
		ib_other.setOnClickListener(rightBtnListener);
	}
	/**
	 * 获取右边按钮的id
	 * @return 右边的按钮id
	 */
	public int getRightBtn(){
		// Returns the resource id rather than the button, for matching against View.getId() in a
		// click listener.
		return R.id.common_title_layout_right_btn;
	}
	
	/**
	 * 设置title
	 * @param title
	 */
	public void setTitle(String title){
		if(mTitle != null){
			mTitle.setText(title);
		}
	}
}
