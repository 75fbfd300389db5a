/*
 * Lets a logged-in user change their password. onClick checks that all three fields are filled and
 * that the new and confirm texts match, then GetDataTask posts SHA hashes of the old and new
 * passwords along with the uukey and opId from the login preferences. HttpUtils.doAsync runs
 * call() to send the request and passes the response body to onCallback. onCallback reads the JSON
 * "flag" and shows either a success toast, which also clears the three fields, or the prompt text
 * that CommonUtils.requesPrompt returns. The activity registers itself with KyptApplication and
 * reports resume and pause to StatService.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.EncryptUtil;
import com.alvebex.kypt.util.ToastUtil;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePassActivity extends Activity implements View.OnClickListener {
	private EditText old_pass;
	private EditText new_pass;
	private EditText confirm_pass;
	private ImageView btn_ok;
	private ImageButton back;
	private TextView title_txt;
	private ImageButton title_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// initView runs before initLister because the listeners are attached to views it looks up;
		// in the other order btn_ok and back would still be null.
		initView();
		initLister();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getResources().getString(R.string.change_title));
		title_detail = (ImageButton) findViewById(R.id.title_detail);
		title_detail.setVisibility(View.GONE);
		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		confirm_pass = (EditText) findViewById(R.id.confirm_pass);
		btn_ok = (ImageView) findViewById(R.id.btn_ok);
	}

	private void initLister() {
		btn_ok.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			// The checks run in field order and stop at the first empty field, so with all three
			// blank only the old-password toast shows. Because of the trim, whitespace-only input
			// counts as empty.
			if (old_pass.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.old_pass), Toast.LENGTH_SHORT).show();
				return;
			}
			if (new_pass.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.new_pass), Toast.LENGTH_SHORT).show();
				return;
			}
			if (confirm_pass.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.confirm_pass), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The two fields are compared untrimmed, so "abc " does not match "abc". The untrimmed
			// new_pass text is what gets hashed and sent.
			if (!new_pass.getText().toString()
					.equals(confirm_pass.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.new_pass_con), Toast.LENGTH_SHORT)
						.show();
				return;

			}
			GetDataTask();
			break;
		default:
			break;
		}
	}

	private void GetDataTask() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<String>() {

					@Override
					public String call() throws Exception {
						// s stays null if building the form or sending the request throws, because
						// the catch is empty; onCallback then shows the network error toast.
						String s = null;
						try {
							HashMap<String, String> data = new HashMap<String, String>();
							// If the preferences have no uukey or opId, each is sent as an empty
							// string rather than left out.
							SharedPreferences sharedPreferences = getSharedPreferences(
									Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							data.put("requestParam.equalMap.opId",
									sharedPreferences.getString("opId", ""));
							// Only the digests from EncryptUtil.sha are put into the form; the old
							// password is hashed as typed, without trimming.
							data.put("requestParam.equalMap.pass",
									EncryptUtil.sha(old_pass.getText()
											.toString()));
							data.put("requestParam.equalMap.newpass",
									EncryptUtil.sha(new_pass.getText()
											.toString()));
							HttpRequest request = HttpRequest.post(Contacts.getCHANGE_PASS()).form(data);
							s = request.body();
						} catch (Exception e) {
						}
						return s;
					}

				}, new Callback<String>() {

					@Override
					public void onCallback(String result) {
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.net_error, Toast.LENGTH_SHORT);
						} else {
							try {
								// A body that is not JSON, or that has no "flag" key, throws. The
								// catch below prints it and shows the error toast.
								String flagStr =new JSONObject(result).getString("flag");
								// requesPrompt turns the raw flag into either "success" or a
								// message, which the else branch shows to the user unchanged.
								String flag = CommonUtils.requesPrompt(flagStr);
								if ("success".equals(flag)) {
									ToastUtil
											.showToast(
													getApplicationContext(),
													"密码修改成功！",
													Toast.LENGTH_SHORT);
									// Clearing all three fields after success means a second tap
									// on OK fails the empty-field check instead of sending the
									// request again.
									old_pass.setText("");
									new_pass.setText("");
									confirm_pass.setText("");
								} else {
									ToastUtil.showToast(
											getApplicationContext(), flag,
											Toast.LENGTH_SHORT);
								}
							}catch (Exception e){
								e.printStackTrace();
								ToastUtil.showToast(getApplicationContext(),
										R.string.net_error, Toast.LENGTH_SHORT);
							}
						}
					}

				}, true);
	}
	@Override
	public void onResume(){
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
