/*
 * Fills the single-vehicle fuel list with the same fields and status icons as the fleet list. A
 * tap on a row's car icon returns that vehicle to the calling screen instead of opening a new one.
 * The click puts vid, vehicleNo and the fragment's current date into a result intent with code 6,
 * then finishes the hosting activity.
 */
package com.alvebex.kypt.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.kypt.entity.BaiGongLiYouHaoModel;
import com.alvebex.kypt.fragment.HuiGuanYouSingleYouHaoBuLiangFragment;
import com.alvebex.kypt.view.R;

/**
 * 单车百公里油耗列表
 * 
 */
public class BaiGongLiYouHaoSingleAdapter extends AdapterBase<BaiGongLiYouHaoModel> {

	private HuiGuanYouSingleYouHaoBuLiangFragment fragment;
	private Activity activity = null;
	/**
	 * The activity is kept for setResult and finish. The fragment must be non-null, since the
	 * click handler calls getCurrDate on it without a check.
	 */
	public BaiGongLiYouHaoSingleAdapter(Activity pContext,HuiGuanYouSingleYouHaoBuLiangFragment mFragment) {
		super(pContext);
		this.activity = pContext;
		this.fragment = mFragment;

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _Holder;
		// A fresh row is inflated against parent without being attached, and its views are cached
		// in the holder tag; recycled rows reuse that holder.
		if (convertView == null) {
			_Holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.baigongliyouhao_single_list_item_layout, parent, false);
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
		_Holder.report_item_alarm_num.setText(model.getTotalBl100Kmoil()+"L/100KM");
		_Holder.xingcheng_value.setText(model.getTotalMileage()+"KM");
		_Holder.youhao_value.setText(model.getTotalOilWear()+"L");
		_Holder.buliang_counts.setText(model.getBadDrivingTotal()+"次");
		
		// Only the icon is clickable here. The listener is replaced on every bind and captures
		// this row's model, so a recycled row reports the vehicle it now shows.
		_Holder.report_item_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vid", model.getVid());
				intent.putExtra("currDate", fragment.getCurrDate());
				intent.putExtra("vehicleNo", model.getVehicleNo());
				// setResult has to come before finish for the caller to receive code 6 with this
				// intent.
				activity.setResult(6, intent);
				activity.finish();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private ImageView report_item_img;
		private TextView report_item_ve;
		private TextView report_item_alarm_num;
		private TextView xingcheng_value;
		private TextView youhao_value;
		private TextView buliang_counts;
	}

	private int dip2px(float dipValue) {
		// Converts dp to pixels, rounding to nearest: 10 dp at density 2 gives 20 + 0.5, cast to
		// 20.
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
