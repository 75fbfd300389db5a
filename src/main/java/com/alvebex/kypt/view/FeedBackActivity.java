/*
 * Collects feedback text and a contact method and posts them to the feedback URL. onClick finishes
 * the screen for the back button. For the OK image it checks that both fields are non-blank after
 * trimming, content first, and then calls GetDataTask. GetDataTask reads uukey, entId and opId
 * from the login preferences and sends them with the trimmed fields through HttpUtils.doAsync. Its
 * callback turns the JSON reply's flag into a toast.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends Activity implements OnClickListener {

	private TextView title_txt;
	/**
	 * title_detail is hidden in initView, so only back and feed_ok get click handling.
	 */
	private ImageButton back, title_detail;
	private EditText feed_content, feed_contact;
	private ImageView feed_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		initLister();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getResources().getString(R.string.feedback_title));
		title_detail = (ImageButton) findViewById(R.id.title_detail);
		title_detail.setVisibility(View.GONE);
		feed_content = (EditText) findViewById(R.id.feed_content);
		feed_contact = (EditText) findViewById(R.id.feed_contact);
		feed_ok = (ImageView) findViewById(R.id.feed_ok);
	}

	private void initLister() {
		feed_ok.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.feed_ok:
			// Content is checked before contact, so when both are empty only the content prompt
			// appears. Whitespace-only input counts as empty because of trim().
			if (feed_content.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入反馈内容！",
						Toast.LENGTH_SHORT).show();
			} else if (feed_contact.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入联系方式！",
						Toast.LENGTH_SHORT).show();
			} else {
				GetDataTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据给服务器
	 */
	private void GetDataTask() {
		HttpUtils.doAsync(this, getString(R.string.feedback_post),
				new Callable<String>() {
					@Override
					public String call() throws Exception {
						// Stays null if any step throws, including reading preferences or the post
						// itself, and the callback then shows the network error toast.
						String res = null;
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							// Preferences are read on each submit, and a missing key is sent as an
							// empty string rather than left out of the form.
							SharedPreferences sh = getSharedPreferences(
									Contacts.PREFERENCE_NAME_LOGIN,
									Context.MODE_PRIVATE);
							map.put("requestParam.equalMap.uukey",
									sh.getString("uukey", ""));
							map.put("requestParam.equalMap.entId",
									sh.getString("entId", ""));
							map.put("requestParam.equalMap.opId",
									sh.getString("opId", ""));
							// The sent text is trimmed the same way as in the validation in
							// onClick, so the server never receives leading or trailing blanks.
							map.put("requestParam.equalMap.replyContent",
									feed_content.getText().toString().trim());
							map.put("requestParam.equalMap.contactWay",
									feed_contact.getText().toString().trim());
							res = HttpRequest.post(Contacts.getFEEDBACK())
									.form(map).body();
						} catch (Exception e) {
						}
						return res;
					}
				}, new Callback<String>() {

					@Override
					public void onCallback(String result) {
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.net_error, Toast.LENGTH_SHORT);
						} else {
							JSONObject result_json = null;
							try {
								result_json = new JSONObject(result);
								// getString throws when flag is absent. That case and an
								// unparseable body both end in the catch, which shows an error toast.
								String flag = result_json.getString("flag");
								// Only the exact flag "success" shows the thank-you string. Any
								// other flag value is shown to the user as it is.
								if ("success".equals(flag)) {
									ToastUtil.showToast(
											getApplicationContext(),
											getString(R.string.feedback_s),
											Toast.LENGTH_SHORT);
									return;
								}
								ToastUtil.showToast(getApplicationContext(),
										flag, Toast.LENGTH_SHORT);
								return;
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showToast(getApplicationContext(),
										R.string.net_error, Toast.LENGTH_SHORT);
							}
						}
					}
				}, true);
	}

	/**
	 * Paired with StatService.onPause so the statistics service sees each period the page is
	 * visible.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
