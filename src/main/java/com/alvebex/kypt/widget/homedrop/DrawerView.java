/*
 * Custom LinearLayout with a track entry, an alarm entry and a middle entry that is either a
 * mileage readout or a fuel-management button for one vehicle. initView inflates the layout and
 * binds views. updateView picks the middle entry's mode from the MB_MEMU_HUIGUANYOU flag and
 * stores the vehicle number, id and coordinates from DrawerData. onClick checks a permission flag
 * for each entry and starts TrackResumeActivity, HuiGuanYouSingleMainActivity or
 * AlarmDetailListActivity with those values, or shows a no-permission toast.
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

import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleMainActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.TrackResumeActivity;
import com.alvebex.kypt.widget.homedrop.data.DrawerData;

public class DrawerView extends LinearLayout implements
		android.view.View.OnClickListener {
	private LinearLayout iv_track_v;
	private LinearLayout iv_alarm_v;
	private LinearLayout licheng_layout;
	private LinearLayout huiguanyou_btn;
	private ImageButton iv_track;
	private TextView iv_track_txt;
	private ImageButton iv_mileage;
	private TextView iv_mileage_txt;
	private ImageButton iv_alarm;
	private TextView iv_alarm_txt;
	private Context mContext;
	private TextView iv_mileage_value;
	private String vehicleNo;
	private String vid;
	private double dlat;
	private double dlon;
	private SharedPreferences competencePreferences;

	public DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(null);

	}

	public void initView(DrawerData data) {
		// The preferences must be loaded before updateView can run below, because it reads them.
		competencePreferences = mContext.getSharedPreferences(Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.bicycle_view_drawer, this);
		iv_track = (ImageButton) view.findViewById(R.id.iv_track);
		iv_track_txt = (TextView) view.findViewById(R.id.iv_track_txt);
		iv_track_v = (LinearLayout) view.findViewById(R.id.iv_track_v);
		iv_mileage_txt = (TextView) view.findViewById(R.id.iv_mileage_txt);
		iv_mileage = (ImageButton) view.findViewById(R.id.iv_mileage);
		iv_alarm_v = (LinearLayout) view.findViewById(R.id.iv_alarm_v);
		iv_alarm = (ImageButton) view.findViewById(R.id.iv_alarm);
		iv_alarm_txt = (TextView) view.findViewById(R.id.iv_alarm_txt);
		iv_mileage_value = (TextView) view.findViewById(R.id.iv_mileage_value);
		huiguanyou_btn=(LinearLayout) view.findViewById(R.id.huiguanyou_btn);
		licheng_layout=(LinearLayout) view.findViewById(R.id.licheng_layout);
		// updateView runs before initLister; in fuel mode it wires the middle entry's own
		// listeners.
		if (data != null) {
			updateView(data);
		}
		initLister();
	}

	private void initLister() {
		// In the layout editor no listeners are attached.
		if (isInEditMode()) {
			return;
		}
		// Only the track and alarm entries are wired here; the middle entry gets listeners only
		// from updateView in fuel mode, so in mileage mode tapping it does nothing.
		iv_track.setOnClickListener(this);
		iv_track_txt.setOnClickListener(this);
		iv_track_v.setOnClickListener(this);
		iv_alarm_v.setOnClickListener(this);
		iv_alarm.setOnClickListener(this);
		iv_alarm_txt.setOnClickListener(this);
	}

	public void updateView(DrawerData data) {
		// A missing flag counts as false and selects mileage mode.
		if(competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU",false) == true) {
			iv_mileage_txt.setOnClickListener(this);
			huiguanyou_btn.setOnClickListener(this);
			// The mileage readout is hidden, and the label and icon switch to the fuel-management
			// entry.
			licheng_layout.setVisibility(View.GONE);
			iv_mileage_txt.setText("慧管油");
			iv_mileage.setBackgroundResource(R.drawable.huiguanyou_icon);
		}else {
			// Non-empty text is parsed as an integer; a negative value shows "--" and any other
			// shows the text as given, e.g. "-1" gives "--" and "3560" gives "3560".
			if (data.getMidTxt() != null && !"".equals(data.getMidTxt())) {
				iv_mileage_value
						.setText(Integer.parseInt(data.getMidTxt()) < 0 ? "--"
								: data.getMidTxt());
			} else {
				// Null or empty text also shows "--".
				iv_mileage_value.setText("--");
			}
			licheng_layout.setVisibility(View.VISIBLE);
			iv_mileage.setBackgroundResource(R.drawable.mileage_n);
			iv_mileage_txt.setText("行驶里程");
		}
		// The vehicle fields are stored in both modes, since every onClick branch sends them.
		vehicleNo = data.getVehicleNo();
		vid = data.getVid();
		dlat = data.getDlat();
		dlon = data.getDlon();
	}

	@Override
	public void onClick(View v) {
		SharedPreferences mSp = mContext.getSharedPreferences(Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
		switch (v.getId()) {
		case R.id.iv_track_v:
		case R.id.iv_track:
		case R.id.iv_track_txt:
			// The coordinates are sent as strings through String.valueOf, e.g. 39.9 becomes
			// "39.9", and querySign and chixu are always "0".
			if(mSp.getBoolean("MB_MEMU_VEHICLEPAGE_RUNTRA",false) == true) {
				mContext.startActivity(new Intent(mContext,
						TrackResumeActivity.class).putExtra("vid", vid)
						.putExtra("vehicleNo", vehicleNo)
						.putExtra("dlat", String.valueOf(dlat))
						.putExtra("dlon", String.valueOf(dlon))
						.putExtra("querySign", "0").putExtra("chixu", "0"));
			}else {
				ToastUtil.showToast(mContext, R.string.wuquanxian);
			}
			break;
		case R.id.huiguanyou_btn:
		case R.id.iv_mileage_txt:
			// The flag is checked again at click time, even though these listeners are only
			// attached when it was true during updateView.
			if(mSp.getBoolean("MB_MEMU_HUIGUANYOU",false) == true) {
				Intent intent = new Intent();
				intent.setClass(mContext, HuiGuanYouSingleMainActivity.class);
				intent.putExtra("vid", vid);
				intent.putExtra("vehicleNo", vehicleNo);
				mContext.startActivity(intent);
			}else {
				ToastUtil.showToast(mContext, R.string.wuquanxian);
			}
			
			break;
		case R.id.iv_alarm_v:
		case R.id.iv_alarm:
		case R.id.iv_alarm_txt:
			if(mSp.getBoolean("MB_MEMU_VEHICLEPAGE_ALARMDETAIL",false) == true) {
				// The vehicle number is sent under the key "vName", not "vehicleNo".
				mContext.startActivity(new Intent(mContext,
						AlarmDetailListActivity.class).putExtra("vid", vid)
						.putExtra("vName", vehicleNo));
			}else {
				ToastUtil.showToast(mContext, R.string.wuquanxian);
			}
			
			break;
		}
	}
}
