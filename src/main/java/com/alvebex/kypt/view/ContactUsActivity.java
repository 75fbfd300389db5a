/*
 * Shows the service phone number and opens the dialer with it when the number is tapped. Back
 * finishes the screen, and StatService is told of resume and pause.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;

/**
 * 联系我们：显示客服电话，点击号码打开拨号界面。
 */
public class ContactUsActivity extends Activity implements View.OnClickListener {
	/** 客服电话（登录多次失败时提示的同一个号码） */
	public static final String SERVICE_PHONE = "400-555-0100";

	private ImageButton back;
	private TextView contact_us_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		back = (ImageButton) findViewById(R.id.back);
		contact_us_phone = (TextView) findViewById(R.id.contact_us_phone);
		// The shown number and the dialed number come from the same constant, so they cannot
		// differ.
		contact_us_phone.setText(SERVICE_PHONE);
		back.setOnClickListener(this);
		// Both views share this activity as listener, and onClick tells them apart by view id.
		contact_us_phone.setOnClickListener(this);
		KyptApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.contact_us_phone:
			// ACTION_DIAL只打开拨号界面并填好号码，不直接拨出
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE));
			startActivity(it);
			break;
		default:
			break;
		}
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
