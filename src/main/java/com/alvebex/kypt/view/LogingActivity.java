/*
 * Acts as a splash screen. onCreate starts Baidu push work with the "api_key" value, records the
 * display width and height in static fields of KyptApplication, and plays a fade-out animation on
 * the image view. When the animation ends, the listener opens UserLoginActivity or GuideActivity
 * depending on a stored preference, and finishes this activity either way.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.baidupush.Utils;
import com.alvebex.kypt.util.Contacts;

public class LogingActivity extends Activity {
	private ImageView mImageView;
	private Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loging);
		// Push registration starts before the views are set up, using the value Utils.getMetaValue
		// returns for "api_key".
		PushManager.startWork(getApplicationContext(), 0,
				Utils.getMetaValue(LogingActivity.this, "api_key"));
		findViews();
		initDates();
		// The display size is stored in pixels in static fields, captured at the moment this
		// screen is created.
		KyptApplication.width = getWindowManager().getDefaultDisplay()
				.getWidth();
		KyptApplication.height = getWindowManager().getDefaultDisplay().getHeight();
		KyptApplication.getInstance().addActivity(LogingActivity.this);
	}

	private void findViews() {
		mImageView = (ImageView) findViewById(R.id.login);
	}

	private void initDates() {
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the splash fades out, go to login if the guide was already shown
				SharedPreferences preferences
				 = getSharedPreferences(Contacts.PREFERENCE_NAME_Guide, Activity.MODE_PRIVATE);
				// Only the exact string "first" leads to login; when the key has never been
				// written the default "" applies, so a first launch goes to the guide.
				if (preferences.getString("first", "")!=null&&preferences.getString("first", "").equals("first")) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), UserLoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), GuideActivity.class);
					// The guide is opened with "isshow" set to true.
					intent.putExtra("isshow", true);
					startActivity(intent);
					finish();
				}
				
			}
		});
		// Navigation happens only from onAnimationEnd, so this screen stays until the fade
		// completes.
		mImageView.startAnimation(animation);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
