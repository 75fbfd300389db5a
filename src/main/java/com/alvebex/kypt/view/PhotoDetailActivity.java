/*
 * Shows one vehicle photo from a list passed in the launching intent, with a single-row strip of
 * thumbnails for switching, and lets the user tag the shown photo with driver-conduct codes, an
 * overload count and a remark. Picking a thumbnail reloads the big image, date, time, title and
 * form from that entry's stored values, while the checkbox listener keeps mCheckedMark in step
 * with the three conduct boxes. The mark button posts the form through a CusAsyncTask, and a
 * success reply marks the thumbnail and writes the form back into the list entry. The title-bar
 * right button fetches the vehicle's details and opens VehicleDetailActivity, and pressing back
 * returns the viewed and marked positions, with per-position remark, count and conduct, as the
 * activity result.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.R;
import com.alvebex.kypt.adapter.PhotoHGVAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.BaseResponse;
import com.alvebex.kypt.response.VehicleDetailResponse;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.ixvedor.support.v4.widget.AdapterView;
import org.ixvedor.support.v4.widget.HGridView;

@SuppressLint("UseSparseArrays")
public class PhotoDetailActivity extends BaseTaskActivity<BaseResponse> implements
		AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String KEY_VEHICLE_NAME = "vehicleNo";

	/**
	 * Intent extra key for the ArrayList of VehicleMedia read in initData; it must be present and
	 * hold an entry at the "position" extra, or initData throws.
	 */
	public static final String KEY_PHOTO_LIST = "photoList";

	private ImageButton ib_back;

	private ImageButton ib_other;

	private TextView mTitle;

	/**
	 * Entries shown in the strip; the one at mCurrentMarkPosition is updated in place after a
	 * successful mark.
	 */
	private ArrayList<VehicleMedia> vehicleMedias;

	private HGridView mPhotoHgv;

	private ImageView mMainPhoto;

	private ImageButton mMarkBtn;

	/**
	 * “私打电话”复选框
	 */
	private CheckBox mCBAnswerPhone;

	/**
	 * “吸烟”复选框
	 */
	private CheckBox mCBSmoking;

	/**
	 * “未系安全带”复选框
	 */
	private CheckBox mCBUnfasten;

	/**
	 * “超载”复选框
	 */
	private CheckBox mCBOverload;
	
	private EditText mEtRemark;
	
	private EditText mEtOverloadCount;
	
	private LinearLayout mLlOverloadWrapper;

	/**
	 * Conduct codes "1" to "3" for the checked boxes, each held at most once and kept by confirm;
	 * the overload box is not added here and is tracked by mIsOverloadMarked instead.
	 */
	private ArrayList<String> mCheckedMark = new ArrayList<String>();

	/**
	 * Follows the overload box; while true, the mark request also sends isOverload=1 and the
	 * count.
	 */
	private boolean mIsOverloadMarked = false;

	private ImageView mPhotoMarkIv;

	/**
	 * Entry the mark request is sent for; taken from the list in initData and from the tapped
	 * cell's tag in onItemClick.
	 */
	private VehicleMedia mCurrentMedia;

	private TextView mDateTv;

	private TextView mTimeTv;

	private PhotoHGVAdapter adapter;

	/**
	 * Index into vehicleMedias of the shown photo, also used as the key for the result maps.
	 */
	private int mCurrentMarkPosition;

	/**
	 * Positions opened on this screen, each listed once, starting with the one from the intent.
	 */
	private ArrayList<Integer> mViewedPositions = new ArrayList<Integer>();

	/**
	 * Positions marked successfully here, each listed once, returned to the caller on back.
	 */
	private ArrayList<Integer> mMarkedPositions = new ArrayList<Integer>();
	/**
	 * Remark per marked position, captured only on the first successful mark of that position.
	 */
	private Map<Integer,String> mMarkedPositionsStr=new HashMap<Integer,String>();
	/**
	 * Overload count per marked position, captured only on the first successful mark of that
	 * position.
	 */
	private Map<Integer,String> mMarkedPositionsNum=new HashMap<Integer,String>();
	/**
	 * Conduct string per marked position: the joined codes, plus ",4" (or "4" alone) when the
	 * overload box is checked, so codes 1 and 3 with overload give "1,3,4".
	 */
	private Map<Integer,String> mMarkedPositionsConduct=new HashMap<Integer,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail_layout);
		// initView must run first: it finds the views and attaches the checkbox listeners that
		// initData relies on when it restores the boxes.
		initView();
		initData();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_other = (ImageButton) findViewById(R.id.common_title_layout_right_btn);
		mTitle = (TextView) findViewById(R.id.tv_title);
		ib_back.setOnClickListener(this);
		ib_other.setOnClickListener(this);
		mPhotoHgv = (HGridView) findViewById(R.id.hgv_photo_list);
		mMainPhoto = (ImageView) findViewById(R.id.iv_photo_detail);

		mMarkBtn = (ImageButton) findViewById(R.id.btn_mark_photo);

		mCBAnswerPhone = (CheckBox) findViewById(R.id.cb_answer_phone);
		mCBSmoking = (CheckBox) findViewById(R.id.cb_smoking);
		mCBUnfasten = (CheckBox) findViewById(R.id.cb_unfasten);
		mCBOverload = (CheckBox) findViewById(R.id.cb_overload);
		mEtRemark = (EditText) findViewById(R.id.et_remark);
		mEtOverloadCount= (EditText) findViewById(R.id.et_overload_count);
		mLlOverloadWrapper= (LinearLayout) findViewById(R.id.ll_overload_wrapper);

		mPhotoMarkIv = (ImageView) findViewById(R.id.iv_photo_mark);

		mDateTv = (TextView) findViewById(R.id.tv_date);
		mTimeTv = (TextView) findViewById(R.id.tv_time);

		mPhotoMarkIv.setVisibility(View.GONE);

		// Thumbnails are laid out in a single row.
		mPhotoHgv.setNumRows(1);
		
		mLlOverloadWrapper.setVisibility(View.VISIBLE);

		mMarkBtn.setOnClickListener(this);

		mCBAnswerPhone.setOnCheckedChangeListener(this);
		mCBSmoking.setOnCheckedChangeListener(this);
		mCBUnfasten.setOnCheckedChangeListener(this);
		mCBOverload.setOnCheckedChangeListener(this);
	}

	/**
	 * Reads the list and starting position from the intent, then fills the form, title, image and
	 * date from that entry and sets up the strip.
	 */
	private void initData() {
		Intent intent = getIntent();
		vehicleMedias = (ArrayList<VehicleMedia>) intent
				.getSerializableExtra(KEY_PHOTO_LIST);
		mCurrentMarkPosition = intent.getIntExtra("position", 0);
		vid = vehicleMedias.get(mCurrentMarkPosition).getVid();
		mEtRemark.setText(vehicleMedias.get(mCurrentMarkPosition).getMemo());
		mEtOverloadCount.setText(vehicleMedias.get(mCurrentMarkPosition).getOverloadNum());
		mViewedPositions.add(mCurrentMarkPosition);
		
		String driverConduct=vehicleMedias.get(mCurrentMarkPosition).getDriverConduct();
		
		// Each code found in the stored conduct string checks its box, and because the listeners
		// are already attached this also adds the code to mCheckedMark; for example "1,3" checks
		// the answer-phone and unfasten boxes and leaves mCheckedMark as [1, 3].
		if (driverConduct!=null&&!driverConduct.equals("")) {
			if(driverConduct.contains("1")){
				mCBAnswerPhone.setChecked(true);
			}
			
			if(driverConduct.contains("2")){
				mCBSmoking.setChecked(true);
			}
			
			if(driverConduct.contains("3")){
				mCBUnfasten.setChecked(true);
			}
			
			if(driverConduct.contains("4")){
				mCBOverload.setChecked(true);
			}
		}
		
		// The isOverload flag checks the overload box even when the conduct string has no 4.
		if (vehicleMedias.get(mCurrentMarkPosition).getIsOverload()==1) {
			mCBOverload.setChecked(true);
		}
		//网络图片 并非本地图片
		try {
			// Any exception while setting the title, image or date is swallowed, so the screen
			// still opens with those views left as they were.
			if (vehicleMedias != null && !vehicleMedias.isEmpty()) {
				mTitle.setText(vehicleMedias.get(mCurrentMarkPosition)
						.getVehicleNo());
			}
			mCurrentMedia = vehicleMedias.get(mCurrentMarkPosition);
			ImageLoader.getInstance().displayImage(mCurrentMedia.getMediaUri(),
					mMainPhoto);
			setDateTimeStr();
		} catch (Exception e) {
		}

		mPhotoHgv.setOnItemClickListener(this);
		adapter = new PhotoHGVAdapter(this, vehicleMedias);
		mPhotoHgv.setAdapter(adapter);
		adapter.setSelected(mCurrentMarkPosition);

		ArrayList<Integer> markedPositions = getIntent()
				.getIntegerArrayListExtra("markedPositions");
		//adapter记录之前已经标记过的位置
		adapter.addMarkedPositions(markedPositions);
	}

	/**
	 * Shows the entry's utc value, read as epoch milliseconds, as a local date and a HH:mm:ss
	 * time.
	 */
	private void setDateTimeStr() {
		String utc = mCurrentMedia.getUtc();
		long lUtc;
		try {
			// A value that is not a number falls back to the current time.
			lUtc = Long.parseLong(utc);
		} catch (NumberFormatException e) {
			lUtc = System.currentTimeMillis();

			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lUtc);
		// Rounds up only at minute 59, second 59 with more than 500 ms, because the display drops
		// milliseconds: 10:59:59.700 becomes 11:00:00.700 and shows as 11:00:00, possibly on the
		// next date.
		if (c.get(Calendar.MILLISECOND) > 500 && c.get(Calendar.SECOND) == 59
				&& c.get(Calendar.MINUTE) == 59) {
			c.add(Calendar.SECOND, 1);
			System.out.println("dasdsadsadsad" + Util.msToDate(lUtc));// 不补秒之前

			System.out.println("dasdsadsadsad"
					+ Util.msToDate(c.getTimeInMillis()));// 补秒之后
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String dateStr = sdf.format(c.getTime());
		mDateTv.setText(dateStr);

		// The same formatter is reused with a time pattern, so both views use the default locale.
		sdf.applyPattern("HH:mm:ss");
		String timeStr = sdf.format(c.getTime());
		mTimeTv.setText(timeStr);
	}

	/**
	 * Builds the mark request from the form and starts it; the reply arrives in onTaskDataBack.
	 */
	private void doMarkPhoto() {
		if (mCurrentMedia == null) {
			Util.toastQuickly(this, "请先选择要标记的图片");
			return;
		}

		String remark = mEtRemark.getText().toString();
		 String overloadCount=mEtOverloadCount.getText().toString();
		 // Comma-joined conduct codes, empty when no conduct box is checked.
		 String checkedOffence = getcheckedOffence();

		CusAsyncTask<BaseResponse> task = new CusAsyncTask<BaseResponse>(this,
				805, BaseResponse.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestParam.equalMap.uukey", mApp.getUukey());
		 params.put("thVehicleMedia.mediaId", mCurrentMedia.getMediaId());
		 
		 // The overload fields are sent only while the overload box is checked; otherwise they are
		 // left out of the request.
		 if (mIsOverloadMarked) {
			 params.put("thVehicleMedia.isOverload", "1");
			 params.put("thVehicleMedia.overloadNum", overloadCount);
		}

		params.put("thVehicleMedia.driverConduct", checkedOffence);
		params.put("thVehicleMedia.memo", remark);

		KyptLog.v("params:%s", params.toString());

		String action = Contacts.getPhotoMarkUrl();

		// Runs the task through the inherited getData; the mark button stays disabled until
		// onTaskEnd or onCancel.
		getData(task, action, params);
	}

	/**
	 * Joins mCheckedMark in insertion order with commas and no trailing comma: [2, 1] gives "2,1",
	 * and an empty list gives "".
	 */
	private String getcheckedOffence() {
		StringBuilder sb = new StringBuilder();
		int size = mCheckedMark.size();

		for (int i = 0; i < size; i++) {
			sb.append(mCheckedMark.get(i));
			if (i == size - 1) {

			} else {
				sb.append(",");
			}
		}

		return sb.toString();
	}

	/**
	 * Handles the mark reply: a null reply shows nothing, and a flag other than success shows the
	 * failure toast.
	 */
	@Override
	public void onTaskDataBack(int whichTask, BaseResponse obj) {
		super.onTaskDataBack(whichTask, obj);

		if (obj != null) {
			String result = obj.getFlag();

			KyptLog.v("flag:%s", result);

			if ("success".equals(result)) {
				((PhotoHGVAdapter) mPhotoHgv.getAdapter())
						.addMarked(mCurrentMarkPosition);

				Util.toastQuickly(this, getString(R.string.photo_mark_s));

				// The result maps are filled only on the first success for a position, so a later
				// re-mark of it here leaves them as first captured.
				if (!mMarkedPositions.contains(mCurrentMarkPosition)) {
					mMarkedPositions.add(mCurrentMarkPosition);
					mMarkedPositionsStr.put(mCurrentMarkPosition, mEtRemark.getText().toString());
					mMarkedPositionsNum.put(mCurrentMarkPosition, mEtOverloadCount.getText().toString());
					String overloadStr="";
					overloadStr+=getcheckedOffence();
					if (mCBOverload.isChecked()) {
						
						if (overloadStr.equals("")) {
							overloadStr="4";
						}else {
							overloadStr+=",4";
						}
					}
					mMarkedPositionsConduct.put(mCurrentMarkPosition, overloadStr);
				}
				
				// Writes the form back into the list entry so that switching away and back
				// restores the marked values; isOverload here follows the box, whereas the request
				// omits it when the box is unchecked.
				VehicleMedia vehicleMedia = vehicleMedias.get(mCurrentMarkPosition);
				vehicleMedia.setMemo(mEtRemark.getText().toString());
				vehicleMedia.setOverloadNum(mEtOverloadCount.getText().toString());
				vehicleMedia.setDriverConduct(getcheckedOffence());
				vehicleMedia.setIsOverload(mCBOverload.isChecked()?1:0);
				vehicleMedias.set(mCurrentMarkPosition, vehicleMedia);
				// Redraws the strip so the new marked state shows.
				adapter.notifyDataSetChanged();

			} else {
				Util.toastQuickly(this, getString(R.string.photo_mark_f));
			}
		}
	}

	@Override
	public void onTaskEnd(int whichTask) {
		super.onTaskEnd(whichTask);

		// Re-enables the mark button disabled in onClick, whatever the outcome.
		mMarkBtn.setEnabled(true);
	}

	@Override
	public void onCancel(int whichTask) {
		super.onCancel(whichTask);

		mMarkBtn.setEnabled(true);
	}

	/**
	 * Switches the screen and form to the tapped thumbnail.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		vid = vehicleMedias.get(position).getVid();
		mTitle.setText(vehicleMedias.get(position).getVehicleNo());
		mEtRemark.setText(vehicleMedias.get(position).getMemo());
		mEtOverloadCount.setText(vehicleMedias.get(position).getOverloadNum());
		((PhotoHGVAdapter) mPhotoHgv.getAdapter()).setSelected(position);
		// The image URL and media object come from tags on the tapped cell rather than from
		// vehicleMedias.
		String imageUrl = (String) view
				.getTag(R.id.photo_detail_url_tag);

		mCurrentMarkPosition = position;
		mCurrentMedia = (VehicleMedia) view
				.getTag(R.id.photo_detail_tag);
		setDateTimeStr();
		// All boxes are cleared before the stored codes are applied; through onCheckedChanged this
		// drops the previous photo's codes from mCheckedMark and turns off mIsOverloadMarked.
		mCBAnswerPhone.setChecked(false);
		mCBSmoking.setChecked(false);
		mCBUnfasten.setChecked(false);
		mCBOverload.setChecked(false);
		String driverConduct=vehicleMedias.get(mCurrentMarkPosition).getDriverConduct();
		
		if (driverConduct!=null&&!driverConduct.equals("")) {
			if(driverConduct.contains("1")){
				mCBAnswerPhone.setChecked(true);
			}
			
			if(driverConduct.contains("2")){
				mCBSmoking.setChecked(true);
			}
			
			if(driverConduct.contains("3")){
				mCBUnfasten.setChecked(true);
			}
			
			if(driverConduct.contains("4")){
				mCBOverload.setChecked(true);
			}
		}
		
		if (vehicleMedias.get(mCurrentMarkPosition).getIsOverload()==1) {
			mCBOverload.setChecked(true);
		}
		ImageLoader.getInstance().displayImage(imageUrl, mMainPhoto);

		if (!mViewedPositions.contains(position)) {
			mViewedPositions.add(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_layout_right_btn:
			GetDetailDataTask();
			break;

		case R.id.ib_back:
			// Leaving by this button finishes without setResult, so only onBackPressed returns the
			// viewed and marked positions.
			finish();
			ImageLoader.getInstance().clearMemoryCache();
			break;
		case R.id.btn_mark_photo:
			doMarkPhoto();
			// Disabled right after the request starts, to block repeat taps until onTaskEnd or
			// onCancel.
			mMarkBtn.setEnabled(false);

			break;
		default:
			break;
		}
	}

	/**
	 * Fetches details for the current vid in the background and opens VehicleDetailActivity on
	 * success.
	 */
	private void GetDetailDataTask() {
		HttpUtils.doAsync(PhotoDetailActivity.this, R.string.loading_data,
				new Callable<VehicleDetailResponse>() {
					@Override
					public VehicleDetailResponse call() throws Exception {
						// Any exception during the request or parsing yields null, which the
						// callback reports with the net_error toast.
						try {
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("requestParam.equalMap.uukey",
									getSharedPreferences(
											Contacts.PREFERENCE_NAME_LOGIN,
											Context.MODE_PRIVATE).getString(
											"uukey", ""));
							data.put("requestParam.equalMap.vid", vid);
							String json = HttpRequest.post(Contacts.getVEHICLE_DETAIL_URL())
									.form(data).body();
							Log.e("json", json);
							VehicleDetailResponse creditBasicResponse = new Gson()
									.fromJson(json,
											VehicleDetailResponse.class);
							return creditBasicResponse;
						} catch (Exception e) {
							return null;
						}
					}
				}, new Callback<VehicleDetailResponse>() {

					@Override
					public void onCallback(VehicleDetailResponse result) {
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.net_error, 0);
						} else {
							// The flag, after CommonUtils.requesPrompt, is compared to success;
							// any other text is shown as the toast message.
							String flag = CommonUtils.requesPrompt(result.flag);
							Intent intent;
							try {
								if ("success".equals(flag)) {
									intent = new Intent(PhotoDetailActivity.this,
											VehicleDetailActivity.class);
									intent.putExtra("vehicleNo",
											result.rows.vehicleNo);
									intent.putExtra("vid", result.rows.vid);
									intent.putExtra("result", result);
								
									startActivity(intent);

								} else {
									ToastUtil.showToast(getApplicationContext(),
											flag, 0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, true);
	}

	/**
	 * Returns the positions and per-position maps to the caller as RESULT_OK; the casts select the
	 * Serializable putExtra overload for the HashMaps.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("viewedPositions", mViewedPositions);
		intent.putExtra("markedPositions", mMarkedPositions);
		intent.putExtra("mMarkedPositionsStr", (Serializable)mMarkedPositionsStr);
		intent.putExtra("mMarkedPositionsNum", (Serializable)mMarkedPositionsNum);
		intent.putExtra("mMarkedPositionsConduct", (Serializable)mMarkedPositionsConduct);	
		setResult(Activity.RESULT_OK, intent);
		finish();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Codes 1 to 3 for the answer-phone, smoking and unfasten boxes go through confirm; the
	 * overload box only sets mIsOverloadMarked and enables the count field.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_answer_phone:
			confirm(isChecked,"1");
			break;

		case R.id.cb_smoking:
			confirm(isChecked,"2");
			break;

		case R.id.cb_unfasten:
			confirm(isChecked,"3");
			break;

		case R.id.cb_overload:
			mIsOverloadMarked = isChecked;
			mEtOverloadCount.setEnabled(isChecked);
			break;
		default:
			break;
		}

		KyptLog.v("mChecked is: %s", mCheckedMark.toString());
	}

	/**
	 * Adds or removes flag in mCheckedMark so each code appears at most once; removing a code that
	 * is absent does nothing.
	 */
	private void confirm(boolean isChecked,String flag) {
		if (isChecked) {
			if (!mCheckedMark.contains(flag)) {
				mCheckedMark.add(flag);
			}
		} else {
			if (mCheckedMark.contains(flag)) {
				mCheckedMark.remove(flag);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start to the Baidu mobile statistics service; paired with onPause.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the decoded images the ImageLoader holds in memory.
		ImageLoader.getInstance().clearMemoryCache();
	};

	/**
	 * Vehicle id of the shown entry, sent with the detail request; set in initData and
	 * onItemClick.
	 */
	String vid = "";
}
