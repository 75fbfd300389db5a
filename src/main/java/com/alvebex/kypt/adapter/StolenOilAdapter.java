/*
 * Binds stolen-oil alarm records from AdapterBase into rows showing a static map, a resolved
 * address, oil amounts before, after and changed, plus organisation, driver and phone. Raw map
 * coordinates are scaled by UNIT into a "lon,lat" string that feeds both the static map image URL
 * and PositionParser. The play button opens SingleMapActivity with the whole record as JSON, and
 * tapping the phone number opens the dialer.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.kypt.common.PositionParser;
import com.alvebex.kypt.entity.StolenModel;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SingleMapActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StolenOilAdapter extends AdapterBase<StolenModel>{
	// Factor converting raw map coordinates to degrees
	private static final double UNIT = 1.6666666666666667e-06;
	private static class ViewHolder{
		private ImageView iv_static_map;
		private TextView tv_alarm_type;
		private TextView tv_alarm_time;
		private TextView tv_alarm_address;
		private ImageButton ib_play;
		private TextView before_youliang;
		private TextView after_youliang;
		private TextView change_youliang;
		private TextView zhuzhi_address;
		private TextView siji_value;
		private TextView shoujihao_value;
	}
	public StolenOilAdapter(Context pContext, List<StolenModel> pList) {
		super(pContext, pList);
	}

	public StolenOilAdapter(Context pContext) {
		super(pContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.stolen_oil_list_item_layout, parent,false);
			viewHolder.iv_static_map = (ImageView)convertView.findViewById(R.id.iv_static_map);
			viewHolder.tv_alarm_type = (TextView)convertView.findViewById(R.id.tv_alarm_type);
			viewHolder.ib_play = (ImageButton)convertView.findViewById(R.id.ib_play);
			viewHolder.tv_alarm_time = (TextView)convertView.findViewById(R.id.tv_alarm_time);
			viewHolder.tv_alarm_address = (TextView)convertView.findViewById(R.id.tv_alarm_address);
			viewHolder.before_youliang = (TextView)convertView.findViewById(R.id.before_youliang);
			viewHolder.after_youliang = (TextView)convertView.findViewById(R.id.after_youliang);
			viewHolder.change_youliang = (TextView)convertView.findViewById(R.id.change_youliang);
			viewHolder.zhuzhi_address= (TextView)convertView.findViewById(R.id.zhuzhi_address);
			viewHolder.siji_value = (TextView)convertView.findViewById(R.id.siji_value);
			viewHolder.shoujihao_value = (TextView)convertView.findViewById(R.id.shoujihao_value);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final StolenModel model = getItem(position);
		// Listeners are set on every bind, so a recycled row's button always carries the record
		// for its current position. The model is serialized with Gson under the "json" extra.
		viewHolder.ib_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), SingleMapActivity.class).putExtra("json", new Gson().toJson(model)));
			}
		});
		String positionString = "";
		double iLon = 0;
		double iLat = 0;
		// The same "lon,lat" string fills both %s slots, once for the map center and once for the
		// marker.
		String imageUrlTemplate = "http://api.map.baidu.com/staticimage?width=696&height=240&center=%s&zoom=14&markers=%s&markerStyles=l,0";
		// With either coordinate blank, the URL becomes empty and positionString stays empty.
		if(TextUtils.isEmpty(model.getMaplon()) || TextUtils.isEmpty(model.getMaplat())){
			imageUrlTemplate = "";
		}else{
			// A coordinate that fails to parse is left at 0, while the other may still parse; no
			// error is reported.
			try {
				iLon = Double.parseDouble(model.getMaplon());
				iLat = Double.parseDouble(model.getMaplat());
			}catch (Exception e){}
			// For example, a raw value of 72000000 times UNIT gives 120.0.
			double dLon = iLon * UNIT;
			double dLat = iLat * UNIT;
			positionString = dLon+","+dLat;
			imageUrlTemplate = String.format(imageUrlTemplate, positionString,positionString);
		}
		ImageLoader.getInstance().displayImage(imageUrlTemplate, viewHolder.iv_static_map);
		viewHolder.tv_alarm_address.setText("正在解析...");
		// The address view is reused for other positions when rows recycle, so it is tagged with
		// the coordinate string it is being resolved for before parsing starts.
		viewHolder.tv_alarm_address.setTag(positionString);
		new PositionParser().parse(viewHolder.tv_alarm_address, positionString);
		viewHolder.tv_alarm_type.setText(model.getVehicleNo());
		// getAlarmUtc must hold a numeric string; parseLong throws on null or non-digits.
		viewHolder.tv_alarm_time.setText(Util.msToDate(Long.parseLong(model.getAlarmUtc())));
		viewHolder.before_youliang.setText(model.getTransactionOilmas() == null ? "" : model.getTransactionOilmas()+"");
		viewHolder.after_youliang.setText(model.getCurrOilmas() == null ? "" : model.getCurrOilmas()+"");
		viewHolder.change_youliang.setText(model.getChangeOilmass() == null ? "" : model.getChangeOilmass()+"");
		viewHolder.zhuzhi_address.setText(model.getCorpName() ==null?"所属组织:":"所属组织:"+model.getCorpName());
		viewHolder.siji_value.setText(model.getDriverName() == null? "" : model.getDriverName());
		// INVISIBLE rather than GONE keeps the phone field's space in the layout when there is no
		// number.
		viewHolder.shoujihao_value.setVisibility(model.getMobilephone() == null ? View.INVISIBLE : View.VISIBLE);
		viewHolder.shoujihao_value.setText(model.getMobilephone() == null? "" : model.getMobilephone());

		// Gives the anonymous click listener a final reference to this row's holder.
		final ViewHolder holder = viewHolder;
		viewHolder.shoujihao_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time, so the dialer gets whatever number the row shows
				// then; an empty or blank number does nothing.
				if(!holder.shoujihao_value.getText().toString().trim().equals("")){
					Uri uri = Uri.parse("tel:"+holder.shoujihao_value.getText().toString().trim());
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					getContext().startActivity(it);
				}
			}
		});
		return convertView;
	}

}
