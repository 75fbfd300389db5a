/*
 * Custom LinearLayout that inflates a four-entry drawer and sends a tap anywhere on an entry to a
 * screen for the vehicle it holds. The constructor only binds views and listeners; a later
 * initView call with a VehicleHomeResponse stores the vehicle number, id, online flag and the
 * response itself. onClick rereads permission flags from the competence preferences and, for the
 * tapped entry, starts SendCommendActivity (photo or message), VehicleDvrActivity or
 * EngineActivity, or else shows a no-permission toast. Clicks assume initView has already received
 * a non-null response, because onClick reads homeResponse without a check.
 */
package com.alvebex.kypt.widget.homedrop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.response.VehicleHomeResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.view.EngineActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SendCommendActivity;
import com.alvebex.kypt.view.VehicleDvrActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DrawerPopWindow extends LinearLayout implements
		android.view.View.OnClickListener {

	private LinearLayout iv_photo_v;
	private ImageButton iv_photo;
	private TextView iv_photo_txt;
	private ImageButton iv_photo_img;
	private LinearLayout iv_message_v;
	private ImageButton iv_message;
	private TextView iv_message_txt;
	private ImageButton iv_message_img;
	private LinearLayout iv_video_v;
	private ImageButton iv_video;
	private TextView iv_video_txt;
	private ImageButton iv_video_img;
	private LinearLayout iv_diagnose_v;
	private ImageButton iv_diagnose;
	private TextView iv_diagnose_txt;
	private ImageButton iv_diagnose_img;
	private VehicleHomeResponse homeResponse;
	private String vehicleNo;
	private String vid;
	/**
	 * Stays 0 until a response supplies isOnline; it is passed on to EngineActivity.
	 */
	private int isonline = 0;
	public Context mContext;

	public DrawerPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Passing null binds the views and sets listeners only; the vehicle fields stay unset
		// until initView is called again with data.
		initView(null);
	}

	public void initView(VehicleHomeResponse homeResponse) {
		// Inflating only when there are no children lets initView be called again with data
		// without adding a second copy of the layout; on later calls this view itself is searched.
		View view = getChildCount() == 0 ? LayoutInflater.from(mContext).inflate(
				R.layout.bicycle_view_drawer_pop, this) : this;
		iv_photo_v = (LinearLayout) view.findViewById(R.id.iv_photo_v);
		iv_message_v = (LinearLayout) view.findViewById(R.id.iv_message_v);
		iv_video_v = (LinearLayout) view.findViewById(R.id.iv_video_v);
		iv_diagnose_v = (LinearLayout) view.findViewById(R.id.iv_diagnose_v);

		iv_photo = (ImageButton) view.findViewById(R.id.iv_photo);
		iv_photo_txt = (TextView) view.findViewById(R.id.iv_photo_txt);
		iv_photo_img = (ImageButton) view.findViewById(R.id.iv_photo_img);

		iv_message = (ImageButton) view.findViewById(R.id.iv_message);
		iv_message_txt = (TextView) view.findViewById(R.id.iv_message_txt);
		iv_message_img = (ImageButton) view.findViewById(R.id.iv_message_img);

		iv_video = (ImageButton) view.findViewById(R.id.iv_video);
		iv_video_txt = (TextView) view.findViewById(R.id.iv_video_txt);
		iv_video_img = (ImageButton) view.findViewById(R.id.iv_video_img);

		iv_diagnose = (ImageButton) view.findViewById(R.id.iv_diagnose);
		iv_diagnose_txt = (TextView) view.findViewById(R.id.iv_diagnose_txt);
		iv_diagnose_img = (ImageButton) view.findViewById(R.id.iv_diagnose_img);
		// Listeners are attached before any data is stored, so a tap that comes before a non-null
		// response reaches onClick while homeResponse is still null.
		initLister();
		if (homeResponse != null) {

			vehicleNo = homeResponse.vehicleNo;
			vid = homeResponse.vid;
			isonline = homeResponse.isOnline;
			this.homeResponse = homeResponse;
		}
	}

	private void initLister() {
		// In the layout editor no listeners are attached.
		if (isInEditMode()) {
			return;
		}
		// Each entry registers its container, icon, label and extra image, so a tap on any part of
		// the entry falls into the same case group in onClick.
		iv_photo_v.setOnClickListener(this);
		iv_message_v.setOnClickListener(this);
		iv_video_v.setOnClickListener(this);
		iv_diagnose_v.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_photo_txt.setOnClickListener(this);
		iv_photo_img.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		iv_message_txt.setOnClickListener(this);
		iv_message_img.setOnClickListener(this);
		iv_video.setOnClickListener(this);
		iv_video_txt.setOnClickListener(this);
		iv_video_img.setOnClickListener(this);
		iv_diagnose.setOnClickListener(this);
		iv_diagnose_txt.setOnClickListener(this);
		iv_diagnose_img.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Permission flags are read again on every click, so changes to the stored preferences
		// take effect without rebuilding the view.
		SharedPreferences mSp = mContext.getSharedPreferences(Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
		// beans holds exactly one bean, for the current vehicle, built with the literal "1" as its
		// last argument.
		ArrayList<CommendVehicleBean> beans = new ArrayList<CommendVehicleBean>();
		CommendVehicleBean bean = new CommendVehicleBean(homeResponse.vid, homeResponse.vehicleNo,
		homeResponse.oemcode, homeResponse.commaddr, "1");
		beans.add(bean);
		Set<String> selectedFollowList = new HashSet<String>();
		selectedFollowList.add(homeResponse.vid);
		Set<String> selectedTreeList = new HashSet<String>();
		selectedFollowList.add(homeResponse.vid);

		// Four IDs lead to each action; any other ID does nothing, and the lists built above are
		// then unused.
		switch (v.getId()) {
		case R.id.iv_photo_v:
		case R.id.iv_photo:
		case R.id.iv_photo_txt:
		case R.id.iv_photo_img: // 车辆拍照
		
			// A missing key counts as false, so without the stored flag the toast is shown instead
			// of the screen.
			if (mSp.getBoolean("MB_MEMU_VEHICLEPAGE_VEHICLEPHOTO", false) == true) {
				Intent intent=new Intent(mContext,SendCommendActivity.class);
				intent.putParcelableArrayListExtra("beans", beans);
				intent.putExtra("selectedFollowList", (Serializable) selectedFollowList);
				intent.putExtra("selectedTreeList",(Serializable) selectedTreeList);
				// selectType 1 here, against 0 in the message case, is the only extra that differs
				// between the two SendCommendActivity launches.
				intent.putExtra("selectType", 1);
				mContext.startActivity(intent);
			} else {
				ToastUtil.showToast(mContext, R.string.wuquanxian);
			}
			break;
		case R.id.iv_message_v:
		case R.id.iv_message:
		case R.id.iv_message_txt:
		case R.id.iv_message_img:
			if (mSp.getBoolean("MB_MEMU_VEHICLEPAGE_SENDMSG", false) == true) {
				Intent intent2=new Intent(mContext,SendCommendActivity.class);
				intent2.putParcelableArrayListExtra("beans", beans);
				intent2.putExtra("selectedFollowList", (Serializable) selectedFollowList);
				intent2.putExtra("selectedTreeList",(Serializable) selectedTreeList);
				intent2.putExtra("selectType", 0);
				mContext.startActivity(intent2);
			} else {
				ToastUtil.showToast(mContext, R.string.wuquanxian);
			}
			break;
		case R.id.iv_video_v:
		case R.id.iv_video:
		case R.id.iv_video_txt:
		case R.id.iv_video_img: // 车辆录像
			if (mSp.getBoolean("MB_MEMU_VEHICLEPAGE_VEHICLEVIDEO", false) == true) {
				// Only the plate number and id are passed; both come from the last initView call
				// that had a non-null response.
				Intent intent=new Intent(mContext,VehicleDvrActivity.class);
				intent.putExtra("vehicleNo", vehicleNo);
				intent.putExtra("vid", vid);
				mContext.startActivity(intent);
			} else {
				ToastUtil.showToast(mContext, R.string.wuquanxian);
			}
			break;

		case R.id.iv_diagnose_v:
		case R.id.iv_diagnose:
		case R.id.iv_diagnose_txt:
		case R.id.iv_diagnose_img: // 发动机诊断
			// This entry also passes isonline, the online state captured when initView last
			// received data.
			if (mSp.getBoolean("MB_MEMU_VEHICLEPAGE_LANGRANGDIA", false) == true) {
				Intent engineIntent = new Intent(mContext,EngineActivity.class);
				engineIntent.putExtra("vehicleNo", vehicleNo);
				engineIntent.putExtra("vid", vid);
				engineIntent.putExtra("isonline", isonline);
				mContext.startActivity(engineIntent);
			} else {
				ToastUtil.showToast(mContext, R.string.wuquanxian);
			}
			break;
		}
	}
}
