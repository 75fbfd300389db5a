/*
 * Fills rows of a per-vehicle fuel report. Each row shows a status-colored car icon, the vehicle
 * number, litres per 100 km, mileage, total fuel and the bad-driving count. Tapping anywhere on a
 * row opens HuiGuanYouSingleMainActivity for that vehicle, passing vid and vehicleNo. When the
 * adapter was built with a fragment, it also passes currDate, read from the fragment at click
 * time.
 */
package com.alvebex.kypt.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.kypt.entity.BaiGongLiYouHaoModel;
import com.alvebex.kypt.fragment.HuiGuanYoumainYouHaoBuLiangFragment;
import com.alvebex.kypt.view.HuiGuanYouSingleMainActivity;
import com.alvebex.kypt.view.R;

import java.util.List;

/**
 * 百公里油耗车辆列表
 * 
 */
public class BaiGongLiYouHaoAdapter extends AdapterBase<BaiGongLiYouHaoModel> {

	/**
	 * Set only by the fragment constructor and read when a row is clicked, so the date sent is the
	 * fragment's date at that moment, not at bind time.
	 */
	private HuiGuanYoumainYouHaoBuLiangFragment fragment;
	
	/**
	 * fragment stays null here, so a row click sends no currDate. Use the
	 * other constructor when the clicked row needs the date.
	 */
	public BaiGongLiYouHaoAdapter(Context pContext, List<BaiGongLiYouHaoModel> pList) {
		super(pContext, pList);

	}
	
	public BaiGongLiYouHaoAdapter(HuiGuanYoumainYouHaoBuLiangFragment mFragment, Context pContext) {
		super(pContext);
		this.fragment = mFragment;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder _Holder;
		// A fresh row is inflated against parent without being attached, and its views are cached
		// in the holder tag; recycled rows reuse that holder.
		if (convertView == null) {
			_Holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.baigongliyouhao_list_item_layout, parent,false);
			_Holder.main_layout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			_Holder.report_item_img = (ImageView) convertView.findViewById(R.id.report_item_img);
			_Holder.report_item_ve = (TextView) convertView.findViewById(R.id.report_item_ve);
			_Holder.report_item_alarm_num = (TextView) convertView.findViewById(R.id.report_item_alarm_num);

			_Holder.xingcheng_value = (TextView)convertView.findViewById(R.id.xingcheng_value);
			_Holder.youhao_value = (TextView)convertView.findViewById(R.id.youhao_value);
			_Holder.buliang_counts = (TextView)convertView.findViewById(R.id.buliang_counts);

			convertView.setTag(_Holder);
		} else {
			_Holder = (ViewHolder) convertView.getTag();
		}
		final BaiGongLiYouHaoModel model = (BaiGongLiYouHaoModel)getItem(position);
		// carStatus values 1 to 5 each pick their own icon; any other value falls back to the
		// status-1 icon.
		switch(model.getCarStatus()){
			case 1:
				_Holder.report_item_img.setBackgroundResource(R.drawable.che_lv_icon);
				break;
			case 2:
				_Holder.report_item_img.setBackgroundResource(R.drawable.che_hong_icon);
				break;
			case 3:
				_Holder.report_item_img.setBackgroundResource(R.drawable.che_huang_icon);
				break;
			case 4:
				_Holder.report_item_img.setBackgroundResource(R.drawable.che_lan_icon);
				break;
			case 5:
				_Holder.report_item_img.setBackgroundResource(R.drawable.che_hui_icon);
				break;
			default:
				_Holder.report_item_img.setBackgroundResource(R.drawable.che_lv_icon);
				break;
			}
		_Holder.report_item_ve.setText(model.getVehicleNo());
		// Each value is joined to its unit suffix by string concatenation, e.g. 12.5 becomes
		// "12.5L/100KM".
		_Holder.report_item_alarm_num.setText(model.getTotalBl100Kmoil()+"L/100KM");
		_Holder.xingcheng_value.setText(model.getTotalMileage()+"KM");
		_Holder.youhao_value.setText(model.getTotalOilWear()+"L");
		_Holder.buliang_counts.setText(model.getBadDrivingTotal()+"次");
		// A new listener replaces the old one on every bind and captures this position's model, so
		// a recycled row opens the vehicle it now shows.
		_Holder.main_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), HuiGuanYouSingleMainActivity.class);
				intent.putExtra("vid", model.getVid());
				intent.putExtra("vehicleNo", model.getVehicleNo());
				if (fragment != null) {
					intent.putExtra("currDate", fragment.getCurrDate());
				}
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private RelativeLayout main_layout;
		private ImageView report_item_img;
		private TextView report_item_ve;
		private TextView report_item_alarm_num;
		private TextView xingcheng_value;
		private TextView youhao_value;
		private TextView buliang_counts;
	}

	private int dip2px(float dipValue) {
		// Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, cast to
		// 5.
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
