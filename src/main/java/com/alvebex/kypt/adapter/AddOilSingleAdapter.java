/*
 * Binds each single-vehicle refuelling event to a row showing a static map snapshot, a resolved
 * address, oil mass before and after, the change, and the event time. Stored coordinates are
 * scaled into degrees by UNIT and joined as "lon,lat". That string is used twice: as both the
 * center and the marker of a Baidu static map URL, and as the input PositionParser uses to fill in
 * the address view. Rows are recycled through a holder kept in the view's tag.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.kypt.common.PositionParser;
import com.alvebex.kypt.entity.AddOilSingleModel;
import com.alvebex.kypt.util.DateSwitchUtils;
import com.alvebex.kypt.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The Class AddOilSingleAdapter.
 */
public class AddOilSingleAdapter extends AdapterBase<AddOilSingleModel> {

	/**
	 * 单车加油信息详细信息界面
	 * 
	 * @param pContext
	 *            the pContext
	 * @param pList
	 *            the pList
	 */
	public AddOilSingleAdapter(Context pContext, List<AddOilSingleModel> pList) {
		super(pContext, pList);
	}

	/**
	 * 单车加油信息详细信息界面
	 * 
	 * @param pContext
	 *            the pContext
	 */
	public AddOilSingleAdapter(Context pContext) {
		super(pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder _Holder = null;
		if (convertView == null) {
			_Holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.add_oil_single_list_item_layout, parent, false);
			_Holder.iv_static_map = (ImageView) convertView.findViewById(R.id.iv_static_map);
			_Holder.before_youliang = (TextView) convertView.findViewById(R.id.before_youliang);
			_Holder.after_youliang = (TextView) convertView.findViewById(R.id.after_youliang);
			_Holder.change_youliang = (TextView) convertView.findViewById(R.id.change_youliang);

			_Holder.zhuzhi_time = (TextView) convertView.findViewById(R.id.zhuzhi_time);
			_Holder.zhuzhi_address = (TextView) convertView.findViewById(R.id.zhuzhi_address);
			convertView.setTag(_Holder);
		} else {
			_Holder = (ViewHolder) convertView.getTag();
		}

		AddOilSingleModel model = getItem(position);
		
		String url = "";
		
		String posXY = "";
		
		String urlTemp = "http://api.map.baidu.com/staticimage?width=696&height=240&center=%s&zoom=14&markers=%s&markerStyles=l,0";
		// The map URL and the position string are built only when both coordinates are present;
		// otherwise both stay empty and are still passed on below.
		if (!TextUtils.isEmpty(model.getMaplon())&&!TextUtils.isEmpty(model.getMaplat())) {
			double iLon = 0d;
			double iLat = 0d;
			// If a value fails to parse, that coordinate stays 0 and the URL is still built with
			// it.
			try {
				iLon = Double.parseDouble(model.getMaplon());
				iLat = Double.parseDouble(model.getMaplat());
			} catch (Exception e) {
			}
			// UNIT equals 1/600000, so a stored longitude of 69600000 becomes 116.0 degrees.
			iLon = iLon*UNIT;
			iLat = iLat*UNIT;
			posXY = iLon + "," + iLat;

			url = String.format(urlTemp, posXY, posXY);

		}
		
		ImageLoader.getInstance().displayImage(url, _Holder.iv_static_map);

		// The placeholder text and the tag are reset on every bind, so a recycled row does not
		// keep the previous row's address; the tag records which position string this view is now
		// waiting on.
		_Holder.zhuzhi_address.setText("正在解析...");
		_Holder.zhuzhi_address.setTag(posXY);
		
		new PositionParser().parse(_Holder.zhuzhi_address, posXY);
		
		_Holder.before_youliang.setText(model.getBeforeOilmass());
		
		_Holder.after_youliang.setText(model.getCurrOilmas());
		
		_Holder.change_youliang.setText(model.getChangeOilmass());
		
		// The utc value is shown as local date and time in yyyy-MM-dd HH:mm:ss form.
		_Holder.zhuzhi_time.setText(DateSwitchUtils.long2String(model.getUtc(),"yyyy-MM-dd HH:mm:ss"));

		return convertView;
	}

	private int dip2px(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	// Converts the stored coordinate units into degrees
	private static final double UNIT = 1.6666666666666667e-06;

	/** The Constant ViewHolder. */
	private static class ViewHolder {

		/** 静态图 */
		private ImageView iv_static_map;

		private TextView before_youliang;

		private TextView after_youliang;

		private TextView change_youliang;
		/** The zhuzhi_address. */
		private TextView zhuzhi_address;

		private TextView zhuzhi_time;
	}
}
