/*
 * Shows a list of predefined message texts fetched from the server and returns the tapped one to
 * the calling screen. onCreate binds an ArrayAdapter to the msgs list and then calls getPreList.
 * getPreList posts the saved login values as form fields and parses the JSON reply with Gson. Back
 * finishes without setting a result, so the caller gets no "msg".
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.entity.CommendPreBean;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.CommendPreResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预定义消息列表：点一条，以结果码1001和extra "msg"把内容带回发消息的界面。
 */
public class CommendPreListActivity extends Activity implements View.OnClickListener {
	/** 调用方按这个结果码取"msg" */
	public static final int RESULT_CODE_MSG = 1001;

	private ImageButton back;
	private TextView title;
	private ListView list;
	/**
	 * The adapter holds this same list object, so getPreList refills it in place with clear and
	 * add rather than replacing it, and notifyDataSetChanged then shows the change.
	 */
	private List<String> msgs = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commend_pre_list);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.commend_pre_title));
		list = (ListView) findViewById(R.id.commend_pre_list);
		adapter = new ArrayAdapter<String>(this, R.layout.commend_pre_item, R.id.commend_pre_txt, msgs);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes msgs directly because the adapter shows msgs in the same
				// order.
				data.putExtra("msg", msgs.get(position));
				setResult(RESULT_CODE_MSG, data);
				finish();
			}
		});
		// The list starts empty and is filled only when the reply is handled in onCallback.
		getPreList();
		KyptApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getPreList() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<CommendPreResponse>() {

					@Override
					public CommendPreResponse call() throws Exception {
						// Stays null if the request or the parsing throws, and the callback
						// reports null as a network error.
						CommendPreResponse response = null;
						try {
							SharedPreferences sharedPreferences = getSharedPreferences(
									Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
							HashMap<String, String> data = new HashMap<String, String>();
							// These values come from the login preferences; a missing key is sent
							// as an empty string.
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							data.put("requestParam.equalMap.entId",
									sharedPreferences.getString("entId", ""));
							data.put("requestParam.equalMap.opId",
									sharedPreferences.getString("opId", ""));
							String json = HttpRequest.post(Contacts.getPreCommend())
									.form(data).body();
							response = new Gson().fromJson(json, CommendPreResponse.class);
						} catch (Exception e) {
						}
						return response;
					}

				}, new Callback<CommendPreResponse>() {

					@Override
					public void onCallback(CommendPreResponse result) {
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.net_error, Toast.LENGTH_SHORT);
						} else {
							// requesPrompt maps the server flag, and only the mapped value
							// "success" refills the list. The "fail" branch compares the raw flag,
							// and any other outcome shows the mapped text as a toast.
							String flag = CommonUtils.requesPrompt(result.getFlag());
							if ("success".equals(flag)) {
								// Cleared first so a repeated reply replaces the old entries
								// instead of adding duplicates. Null rows leave the list empty.
								msgs.clear();
								if (result.getRows() != null) {
									for (CommendPreBean bean : result.getRows()) {
										msgs.add(bean.getMsgContent());
									}
								}
								// An empty result still reaches notifyDataSetChanged below, so
								// entries shown earlier disappear from view.
								if (msgs.isEmpty()) {
									ToastUtil.showToast(getApplicationContext(),
											R.string.noresult, Toast.LENGTH_SHORT);
								}
								adapter.notifyDataSetChanged();
							} else if ("fail".equals(result.getFlag())) {
								ToastUtil.showToast(getApplicationContext(),
										R.string.noresult, Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(getApplicationContext(),
										flag, Toast.LENGTH_SHORT);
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
}
