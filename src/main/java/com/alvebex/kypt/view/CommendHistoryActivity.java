/*
 * Shows the message history of one vehicle and sends new text messages to it; vehicleNo, vid,
 * omeCode and commaddr come from the launching Intent. onCreate binds the list to
 * CommendHistoryAdapter and calls getHistoryList. Its background call() posts the query and parses
 * the reply with Gson, and its callback sorts the rows by createTime with ComparatorUser and
 * replaces the shared beans list. sendCommend posts the edit box text and, on success, appends a
 * locally built row to beans. The adapter reads beans on every call, so notifyDataSetChanged shows
 * both kinds of change, and CommendPreListActivity can fill the edit box through onActivityResult.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.entity.CommendHistoryBean;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.CommendHistoryResponse;
import com.alvebex.kypt.response.SendCommend;
import com.alvebex.kypt.response.SendCommendResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class CommendHistoryActivity extends Activity implements
		View.OnClickListener {

	private ListView list;
	private CommendHistoryAdapter adapter;
	private List<CommendHistoryBean> beans = new ArrayList<CommendHistoryBean>();
	private ImageButton back;
	private TextView title;
	private EditText commend_edit;
	private String vehicleNo;
	private String vid;
	private String omeCode;
	private String commaddr;
	private ImageView send;
	private ImageView edit_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commendhistory);
		// The second setSoftInputMode call replaces this one, so the window ends up with
		// adjust-pan and a keyboard that stays hidden when the activity opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// These four extras are stored as they arrive and reused by both the history query and the
		// send request.
		vehicleNo = getIntent().getStringExtra("vehicleNo");
		vid = getIntent().getStringExtra("vid");
		omeCode = getIntent().getStringExtra("omeCode");
		commaddr = getIntent().getStringExtra("commaddr");
		list = (ListView) findViewById(R.id.list);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(vehicleNo);
		send = (ImageView) findViewById(R.id.send);
		edit_list = (ImageView) findViewById(R.id.edit_list);
		commend_edit = (EditText) findViewById(R.id.commend_edit);
		send.setOnClickListener(this);
		edit_list.setOnClickListener(this);
		// The list starts empty; rows appear once getHistoryList's callback replaces beans.
		adapter = new CommendHistoryAdapter();
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		getHistoryList();
		KyptApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit_list:
			Intent intent=new Intent(this,CommendPreListActivity.class);
			// 1001 is passed as the request code, but onActivityResult below tests the result
			// code.
			startActivityForResult(intent, 1001);
			break;
		case R.id.send:
			InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService("input_method");
			mInputMethodManager.hideSoftInputFromWindow(commend_edit.getWindowToken(),2);
			// Only an empty string is rejected, so whitespace-only text is still sent.
			if (TextUtils.isEmpty(commend_edit.getText().toString())) {
				ToastUtil.showToast(this, getString(R.string.comm_s));
			} else {
				sendCommend();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch depends on result code 1001, not the request code, and reads the "msg" extra
		// from data, so the picker has to return that code with a non-null Intent.
		if (resultCode==1001) {
			commend_edit.setText(data.getStringExtra("msg"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getHistoryList() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<CommendHistoryResponse>() {

					@Override
					public CommendHistoryResponse call() throws Exception {
						CommendHistoryResponse response = null;
						try {
							// The outer instance is named because this code runs inside the
							// anonymous Callable.
							SharedPreferences sharedPreferences = CommendHistoryActivity.this.getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,
									MODE_PRIVATE);
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							data.put("requestParam.equalMap.vid", vid);
							data.put("requestParam.equalMap.coSubtype", "1");
							data.put("requestParam.equalMap.startUtc",
									"" + Util.nowSixToMs());
							data.put("requestParam.equalMap.endUtc",
									"" + Util.nowDateToMs());
							data.put("requestParam.equalMap.coType", "D_SNDM");
							String json = HttpRequest.post(Contacts.getHistpryCommend())
									.form(data).body();
							Log.e("json", json);
							// If the body cannot be parsed, or body() itself threw, the empty
							// catch leaves response null and the callback shows the network error
							// toast.
							response = new Gson().fromJson(json,
									CommendHistoryResponse.class);
						} catch (Exception e) {
						}
						return response;
					}

				}, new Callback<CommendHistoryResponse>() {

					@Override
					public void onCallback(CommendHistoryResponse result) {
						// A null result here means the request or the parse failed inside call().
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.net_error, Toast.LENGTH_SHORT);
						} else {
							String flag = CommonUtils.requesPrompt(result.getFlag());
							if ("success".equals(flag)) {
								// The last row's time is printed only when the list has rows.
								if (!result.getRows().isEmpty())
								System.out.println(result.getRows()
										.get(result.getRows().size() - 1)
										.getCreateTime());
								List<CommendHistoryBean> lists = result
										.getRows();
								// The ascending createTime sort puts the oldest message first and
								// the newest last, which matches where sendCommend appends new
								// rows.
								ComparatorUser comparator = new ComparatorUser();
								Collections.sort(lists, comparator);
								// beans is replaced, not added to, so rows from an earlier load or
								// send are dropped.
								beans = lists;
								// notifyDataSetChanged makes the adapter reread the beans field,
								// which now points at the sorted list.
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

	private void sendCommend() {
		HttpUtils.doAsync(this, R.string.loading_send,
				new Callable<SendCommendResponse>() {

					@Override
					public SendCommendResponse call() throws Exception {
						SendCommendResponse response = null;
						try {
							SharedPreferences sharedPreferences = CommendHistoryActivity.this.getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,
									MODE_PRIVATE);
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString(
											"uukey", ""));
							data.put("requestParam.equalMap.commandType",
									"message");
							// The message text is sent both as mccCommand.message and as
							// list[0].coText; the list[0] fields describe the single target
							// vehicle.
							data.put(
									"mccCommand.message",
									commend_edit.getText()
											.toString());
							data.put("list[0].opId",
									sharedPreferences.getString("opId", ""));
							data.put("list[0].vid", vid);
							data.put("list[0].vehicleNo", vehicleNo);
							data.put("list[0].coOemcode", omeCode);
							data.put("list[0].commaddr", commaddr);
							data.put("list[0].coText", commend_edit.getText()
									.toString());
							data.put("mccCommand.advertisingAttValue", "0");
							data.put("mccCommand.ttsAttValue", "0");
							data.put("mccCommand.screenAttValue", "1");
							data.put("mccCommand.emergencyAttValue", "0");
							String body = HttpRequest.post(Contacts.getSendCommend())
									.form(data).body();
							Gson gson = new Gson();
							response = gson.fromJson(body,
									SendCommendResponse.class);
						} catch (Exception e) {
						}
						return response;
					}

				}, new Callback<SendCommendResponse>() {

					@Override
					public void onCallback(SendCommendResponse result) {
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.net_error, Toast.LENGTH_SHORT);
						} else {
							String flag = CommonUtils.requesPrompt(result.getFlag());
							if ("success".equals(flag)) {
								// Only the first returned row is copied into the local entry.
								SendCommend commend = result.getRows().get(0);
								CommendHistoryBean bean = new CommendHistoryBean();
								bean.setAutoId(commend.getAutoId());
								bean.setCoChannel(commend.getCoChannel());
								bean.setCoCommand(commend.getCoCommand());
								bean.setCoParm(commend.getCoParm());
								bean.setCoSubtype(commend.getCoSubtype());
								bean.setOpId(commend.getOpId());
								bean.setSendStatus(commend.getSendStatus());
								bean.setVehicleNo(commend.getVehicleNo());
								bean.setVid(commend.getVid());
								// The text is read here, before the edit box is cleared a few
								// lines below; swapping those steps would store an empty coText.
								bean.setCoText(commend_edit.getText()
										.toString());
								// The local row's time comes from Util.nowDateToMs, the same
								// source getHistoryList uses for its endUtc.
								bean.setCreateTime(Util.nowDateToMs());
								commend_edit.setText("");
								// Appending puts the new row last, below the history that is
								// already sorted.
								beans.add(bean);
								adapter.notifyDataSetChanged();
								ToastUtil.showToast(
										getApplicationContext(),
										getString(R.string.comm_ss),
										Toast.LENGTH_SHORT);
							} else if ("fail".equals(result.getFlag())) {
								ToastUtil.showToast(
										getApplicationContext(),
										getString(R.string.comm_f),
										Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(getApplicationContext(),
										flag, Toast.LENGTH_SHORT);
							}
						}
					}

				}, true);
	}

	private class CommendHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever beans is replaced or grows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each row is inflated once and its TextViews are cached in a ViewHolder tag; recycled
			// rows reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommendHistoryActivity.this)
						.inflate(R.layout.item_msg, null);
				viewHolder = new ViewHolder();
				viewHolder.message_get = (TextView) convertView
						.findViewById(R.id.message_get);
				viewHolder.message_gettime = (TextView) convertView
						.findViewById(R.id.message_gettime);
				viewHolder.message_send = (TextView) convertView
						.findViewById(R.id.message_send);
				viewHolder.message_sendtime = (TextView) convertView
						.findViewById(R.id.message_sendtime);
				viewHolder.message_sendstatus = (TextView) convertView
						.findViewById(R.id.message_sendstatus);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only rows whose coCommand contains "CAITS" are bound. Other rows get empty texts.
			// A null coCommand throws.
			if (beans.get(position).getCoCommand().contains("CAITS")) {// 文本信息

				viewHolder.message_send
						.setText(TextUtils.isEmpty(beans.get(position).getCoText()) ? ""
								: beans.get(position).getCoText());
				viewHolder.message_sendstatus.setText("已发");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String startDate = sdf.format(new Date());
				// startDatel is midnight today: the date is formatted as yyyy-MM-dd, " 00:00:00"
				// is appended, and Util.date2Ms converts the result. For example, a message
				// created at 08:00 today and viewed at 10:00 lies between midnight and now, so it
				// gets massage_send2; a message from yesterday evening gets massage_send.
				long startDatel=Util.date2Ms(startDate+" 00:00:00");
				// messages sent today get a different bubble background
				if (beans.get(position).getCreateTime() >= startDatel&&beans.get(position).getCreateTime()<=System.currentTimeMillis()) {
					viewHolder.message_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.massage_send2));
				} else {
					viewHolder.message_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.massage_send));
				}
				viewHolder.message_sendtime.setText(TextUtils.isEmpty(beans.get(position).getCreateTime()+"") ? ""
						: "" + Util.utcToDate(beans
										.get(position).getCreateTime().longValue()));
				// In bound rows only the sent-side views stay visible.
				viewHolder.message_get.setVisibility(View.GONE);
				viewHolder.message_gettime.setVisibility(View.GONE);
			} else {
				viewHolder.message_send.setText("");
				viewHolder.message_sendtime.setText("");
				viewHolder.message_sendstatus.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView message_get;
			TextView message_gettime;
			TextView message_send;
			TextView message_sendtime;
			TextView message_sendstatus;
		}
	}

	/**
	 * Comparator is used raw, so each argument is cast to CommendHistoryBean; a null createTime on
	 * the left side throws NullPointerException.
	 */
	class ComparatorUser implements Comparator {
		public int compare(Object lhs, Object rhs) {

			CommendHistoryBean user0 = (CommendHistoryBean) lhs;
			CommendHistoryBean user1 = (CommendHistoryBean) rhs;
			// The result is negative when lhs is earlier; comparing createTime 100 with 200 gives
			// a negative value, so the row at 100 sorts first.
			int flag = user0.getCreateTime()
					.compareTo(user1.getCreateTime());
			return flag;
		}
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

}
