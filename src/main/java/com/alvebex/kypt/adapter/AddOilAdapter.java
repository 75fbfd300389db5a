/*
 * Binds each refuelling summary record to a list row and opens a per-vehicle detail screen when
 * the row is tapped. Recycled row views are reused through a holder stored in the view's tag. Each
 * row shows a car icon chosen by status code, the vehicle number, a refuelling count, the total
 * litres, and a progress bar capped at 2500. When the adapter is built with the fragment
 * constructor, the tap also forwards the fragment's current date; the list constructor leaves the
 * fragment null, so that extra is left out.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvebex.kypt.entity.AddOilModel;
import com.alvebex.kypt.fragment.HuiGuanYoumainJiaYouFragment;
import com.alvebex.kypt.view.HuiGuanYouSingleAddOilDetailsListActivity;
import com.alvebex.kypt.view.R;

import java.util.List;

/**
 * The Class AddOilAdapter.
 */
public class AddOilAdapter extends AdapterBase<AddOilModel> {

	/** The Fragment HuiGuanYoumainJiaYouFragment. */
	HuiGuanYoumainJiaYouFragment fragment = null;

	/**
	 * 后台管理，导航栏，加油信息界面
	 * @param pContext the pContext
	 * @param pList the pList
	 */	
	public AddOilAdapter(Context pContext, List<AddOilModel> pList) {
		super(pContext, pList);
	}
	
	/**
	 * 后台管理，导航栏，加油信息界面
	 * @param mFragment the mFragment
	 * @param pContext the pContext
	 */
	public AddOilAdapter(HuiGuanYoumainJiaYouFragment mFragment, Context pContext) {
		super(pContext);
		// The fragment is kept so the click handler reads its current date when the row is tapped,
		// not when the row is bound.
		fragment = mFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder _Holder = null;
		// A holder is created only for a fresh view; a recycled view supplies its holder from the
		// tag set below, so every new view must be tagged.
		if (convertView == null) {
			_Holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.add_oil_list_item_layout, parent, false);
			_Holder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
			_Holder.report_item_img = (ImageView) convertView.findViewById(R.id.report_item_img);
			_Holder.report_item_ve = (TextView) convertView.findViewById(R.id.report_item_ve);
			_Holder.report_item_alarm_num = (TextView) convertView.findViewById(R.id.report_item_alarm_num);
			
			_Holder.leijijiayou_value = (TextView) convertView.findViewById(R.id.leijijiayou_value);
			_Holder.report_item_progress = (ProgressBar) convertView.findViewById(R.id.report_item_progress);
			
			convertView.setTag(_Holder);
		} else {
			_Holder = (ViewHolder) convertView.getTag();
		}

		AddOilModel model = getItem(position);
		
		// Status codes 1 to 5 each pick an icon, and any other value falls back to the icon used
		// for code 1.
		switch (model.getCarStatus()) {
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
		
		_Holder.report_item_ve.setText(model.getVehicleNo() == null ? "" : model.getVehicleNo());
		
		// A null count shows the label with nothing after it.
		_Holder.report_item_alarm_num.setText(model.getCountOilNo() == null ? "本月累计加油次数:" : "本月累计加油次数:"+model.getCountOilNo());
		
		_Holder.leijijiayou_value.setText("累计加油:"+model.getTotalRefueling()+"L");
		
		_Holder.report_item_progress.setMax(2500);
		
		// The total must be a numeric string for parseDouble. The bar is pinned at 2500 for totals
		// at or above it, so "3120.5" shows 2500 and "812.7" truncates to 812.
		if(Double.parseDouble(model.getTotalRefueling())>= 2500.0){
			_Holder.report_item_progress.setProgress(2500);
		}else{
			_Holder.report_item_progress.setProgress((int) Double.parseDouble(model.getTotalRefueling()));
		}

		// A new listener is set on every bind and replaces the one left on a recycled row, so the
		// captured model always matches this position.
		_Holder.main_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Intent_single_jiayou = new Intent();
				Intent_single_jiayou.setClass(getContext(), HuiGuanYouSingleAddOilDetailsListActivity.class);
				// The detail screen receives the vehicle id, the vehicle number and, when a
				// fragment is present, its current date.
				Intent_single_jiayou.putExtra("vid", model.getVid());
				if (fragment != null) {
					Intent_single_jiayou.putExtra("currDate", fragment.getCurrDate());
				}
				Intent_single_jiayou.putExtra("vehicleNo",model.getVehicleNo());
				getContext().startActivity(Intent_single_jiayou);
			}
		});

		return convertView;
	}

	private int dip2px(float dipValue) {
		// Scales by screen density and adds 0.5 so the truncating cast rounds to the nearest
		// pixel; for example, 10 dp at density 1.5 gives 15.5, which becomes 15.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/** The Constant ViewHolder. */
	private static class ViewHolder {

		/** The main_layout. */
		private LinearLayout main_layout;

		/** The report_item_img. */
		private ImageView report_item_img;

		/** The report_item_ve. */
		private TextView report_item_ve;

		/** The report_item_alarm_num. */
		private TextView report_item_alarm_num;


		/** The leijijiayou_value. */
		private TextView leijijiayou_value;

		private ProgressBar report_item_progress;
		
	}
}
