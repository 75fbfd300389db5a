/*
 * Shows one announcement. Header fields passed in the intent appear at once, and then the full
 * record is fetched by its info id and replaces them. The screen needs a saved login key and
 * otherwise hands over to the login screen. When the announcement was opened from a push, back (by
 * button or key) returns to the main screen rather than only closing. That push flag is then
 * cleared, so this happens once.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.AnnouncementDetailResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 公告详情
 */
public class AnnouncementDetailActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private TextView a_detail_title;
	private TextView a_detail_time;
	private TextView content;
	private ImageView a_detail_img;
	/**
	 * Id of the announcement, read from the intent in initData and sent with the detail request.
	 */
	private String infoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
		String uukey = sp.getString("uukey", "");
		// Without a login key the login screen is opened. finish() does not stop the rest of
		// onCreate, so it returns at once and the layout and the detail request are skipped.
		if (uukey == null || uukey.equals("")) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), LogingActivity.class);
			startActivity(i);
			finish();
			return;
		}
		setContentView(R.layout.announcement_detail);
		initView();
		initLister();
		initData();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		a_detail_title = (TextView) findViewById(R.id.a_detail_title);
		a_detail_time = (TextView) findViewById(R.id.a_detail_time);
		a_detail_img = (ImageView) findViewById(R.id.a_detail_img);
		content = (TextView) findViewById(R.id.content);
	}

	private void initLister() {
		back.setOnClickListener(this);
	}

	private void initData() {
		infoId = getIntent().getStringExtra("infoId");
		// A missing publish time (0) shows the current time until the server answer replaces it.
		long l = getIntent().getLongExtra("publishTime", 0);
        if (l == 0) {
            l = System.currentTimeMillis();
        }
		a_detail_time.setText(Util.msToDate(l));
		a_detail_title.setText(getIntent().getStringExtra("infoTheme"));
		String uri = getIntent().getStringExtra("imageUri");
		// The header image is hidden when no URI was passed; the server answer can show it again.
		if (uri == null || uri.equals("")) {
			a_detail_img.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageUri"), a_detail_img);
		}
		// getData runs after the views are bound, because its callback writes to them.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The push flag is cleared once MainActivity is started; onBackPressed makes the same
			// check.
			if (KyptApplication.isAnnouncementPushReceived) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), MainActivity.class);
				startActivity(i);
				KyptApplication.isAnnouncementPushReceived = false;
				finish();
			} else {
				finish();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (KyptApplication.isAnnouncementPushReceived) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), MainActivity.class);
			startActivity(i);
			KyptApplication.isAnnouncementPushReceived = false;
			finish();
		} else {
			finish();
		}

	}

	private void getData() {
		HttpUtils.doAsync(this, R.string.loading_data, new Callable<AnnouncementDetailResponse>() {
			@Override
			public AnnouncementDetailResponse call() throws Exception {
				AnnouncementDetailResponse result = null;
				// Any failure in the request or in JSON parsing is swallowed, so the callback
				// receives null and shows the network error toast.
				try {
					HashMap<String, String> data = new HashMap<String, String>();
					SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
					data.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
					data.put("requestParam.equalMap.infoId", infoId);
					String json = HttpRequest.post(Contacts.getPUBLICINFO_DETAIL()).form(data).body();
					Log.e("json", json);
					Gson gson = new Gson();
					result = gson.fromJson(json, AnnouncementDetailResponse.class);
				} catch (Exception e) {

				}
				return result;
			}
		}, new Callback<AnnouncementDetailResponse>() {
			@Override
			public void onCallback(AnnouncementDetailResponse result) {
				if (result == null) {
					ToastUtil.showToast(AnnouncementDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT);
				} else {
					// The flag is turned into a prompt, and the record is shown only when that
					// prompt is success; any other prompt is shown as a toast.
					String prompt = CommonUtils.requesPrompt(result.flag);
					if ("success".equals(prompt)) {
						a_detail_title.setText(result.rows.infoTheme);
						a_detail_time.setText(Util.msToDate(result.rows.publishTime));
						// The content is HTML and is rendered as styled text.
						content.setText(Html.fromHtml(result.rows.infoContent));
						if(result.rows.imageUri==null||result.rows.imageUri.equals("")){
							a_detail_img.setVisibility(View.GONE);
						}else{
							a_detail_img.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(result.rows.imageUri, a_detail_img);
						}
						
					} else {
						ToastUtil.showToast(AnnouncementDetailActivity.this, prompt, Toast.LENGTH_SHORT);
					}
				}
			}
		}, true);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}
}
