/*
 * Shows one vehicle's details from data passed in the launching Intent, with no network call.
 * onCreate binds the views, wires the back and dial buttons, then fills the text fields from a
 * serialized VehicleDetailResponse. The dial button is hidden when no driver phone is present;
 * otherwise tapping it opens the phone dialer with that number. onResume and onPause forward to
 * Baidu's StatService.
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
import com.alvebex.kypt.response.VehicleDetailResponse;
import com.alvebex.kypt.util.CommonUtils;

public class VehicleDetailActivity extends Activity implements View.OnClickListener{
	private ImageButton back,title_detail,v_phone;
	private TextView title_txt;
	private TextView vbrandcode,vehicletypename,vehiclexinghao,vehicleshqy,vehiclechedui;
	private TextView vehicleshengshi,vehiclejiashiyuan,vehiclejiashishouji,vehiclefadongjihao,vehicleyyzt;
	private TextView vehicletbzt,vehicleclgl,vehiccldy;
	private String vehicleNo;
	private String vid;
	private VehicleDetailResponse result;
	
	/**
	 * Views must be found before listeners are attached and fields are filled, because initLister
	 * and initData both use the fields set by initView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vehicle_detail);
		initView();
		initLister();	
		initData();
		// Registers this screen with the application-wide KyptApplication instance.
		KyptApplication.getInstance().addActivity(this);

	}
	private void initView(){
		back = (ImageButton)this.findViewById(R.id.back);
		title_txt = (TextView)this.findViewById(R.id.title_txt);
		title_detail = (ImageButton)this.findViewById(R.id.title_detail);
		vbrandcode = (TextView)this.findViewById(R.id.vbrandcode);
		vehicletypename = (TextView)this.findViewById(R.id.vehicletypename);
		vehiclexinghao = (TextView)this.findViewById(R.id.vehiclexinghao);
		vehicleshqy = (TextView)this.findViewById(R.id.vehicleshqy);
		vehiclechedui = (TextView)this.findViewById(R.id.vehiclechedui);
		vehicleshengshi = (TextView)this.findViewById(R.id.vehicleshengshi);
		vehiclejiashiyuan = (TextView)this.findViewById(R.id.vehiclejiashiyuan);
		vehiclejiashishouji = (TextView)this.findViewById(R.id.vehiclejiashishouji);
		vehiclefadongjihao = (TextView)this.findViewById(R.id.vehiclefadongjihao);
		vehicleyyzt = (TextView)this.findViewById(R.id.vehicleyyzt);
		vehicletbzt = (TextView)this.findViewById(R.id.vehicletbzt);
		vehicleclgl = (TextView)this.findViewById(R.id.vehicleclgl);
		vehiccldy = (TextView)this.findViewById(R.id.vehiccldy);
		v_phone = (ImageButton) findViewById(R.id.v_phone);  
	}
	private void initLister(){
		back.setOnClickListener(this);
		v_phone.setOnClickListener(this);
	}
	/**
	 * Reads the extras "vehicleNo", "vid" and "result" and copies the response fields into the
	 * labels.
	 */
	private void initData(){
		title_detail.setVisibility(View.GONE);
		vehicleNo = getIntent().getStringExtra("vehicleNo");
		vid = getIntent().getStringExtra("vid");
		title_txt.setText(vehicleNo);
		// Expects a non-null "result" extra with non-null rows; otherwise the next line throws
		// NullPointerException.
		result = (VehicleDetailResponse) getIntent().getSerializableExtra("result");
		vbrandcode.setText(result.rows.vbrandCode);
		vehicletypename.setText(result.rows.vehicleTypeName);
		vehiclexinghao.setText(result.rows.prodName);
		vehicleshqy.setText(result.rows.pentName);
		vehiclechedui.setText(result.rows.entName);
		// Null parts are treated as empty, so province "X" with city null shows "X", and both null
		// show an empty label.
		vehicleshengshi.setText((result.rows.province==null?"":result.rows.province)+(result.rows.city==null?"":result.rows.city));
		vehiclejiashiyuan.setText(result.rows.staffName==null?"":result.rows.staffName);
		vehiclejiashishouji.setText(result.rows.mobilephone==null?"":result.rows.mobilephone);
		// The dial button is hidden when the label is empty, meaning the mobile number was null or
		// "".
		if(vehiclejiashishouji.getText().toString().equals("")){
			v_phone.setVisibility(View.GONE);
		}
		vehiclefadongjihao.setText(result.rows.engineNo);
		// The raw operation state and insurance state are turned into display text by CommonUtils
		// before being shown.
		String state = CommonUtils.vehicleOperationStateValue(result.rows.vehicleOperationState);
		vehicleyyzt.setText(state);
		String insuranceState = CommonUtils.insuranceStateValue(result.rows.insuranceState);
		vehicletbzt.setText(insuranceState);
	
		// A power of "350" shows as "350W"; a null or empty value shows "0.0W" instead of a bare
		// "W".
		if(result.rows.watt!=null&&!"".equals(result.rows.watt)){
			vehicleclgl.setText(result.rows.watt+"W");
		}else{
			vehicleclgl.setText("0.0W");
		}
		vehiccldy.setText(result.rows.voltage);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.v_phone:
			// Checks again with trim, so a number made only of spaces does not start the dialer.
			if(!vehiclejiashishouji.getText().toString().trim().equals(""))
			{
				Uri uri = Uri.parse("tel:"+vehiclejiashishouji.getText().toString().trim());
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);  
			startActivity(it);
			}
			break;
		}
	}
	/**
	 * StatService.onResume and onPause are called in pairs so page time is counted for this
	 * screen.
	 */
	public void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}

	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
