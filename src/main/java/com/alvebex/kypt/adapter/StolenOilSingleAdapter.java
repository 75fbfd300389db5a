/*
 * Binds StolenModel records into list rows showing a static map image, vehicle number, alarm time,
 * three oil values, organization, driver and phone number. Rows are recycled through a ViewHolder
 * kept in each row's tag, and every bind rewires the click listeners. The play button opens
 * SingleMapActivity with the whole model serialized to JSON, and tapping the phone number opens
 * the dialer. Raw coordinates are scaled by UNIT into one point string that feeds both the static
 * map URL and PositionParser, which fills the address field.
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

public class StolenOilSingleAdapter extends AdapterBase<StolenModel> {

    /**
     * Factor applied to the raw maplon/maplat values; for example, a raw value of 60000000 becomes
     * about 100.0.
     */
    private static final double UNIT = 1.6666666666666667e-06;

    public StolenOilSingleAdapter(Context pContext, List<StolenModel> pList) {
        super(pContext, pList);
    }

    public StolenOilSingleAdapter(Context pContext) {
        super(pContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a new row, so it is inflated and its views are looked up once
        // and cached in the tag; a recycled row reuses the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.stolen_oil_single_list_item_layout, parent, false);
            viewHolder.iv_static_map = (ImageView) convertView.findViewById(R.id.iv_static_map);
            viewHolder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            viewHolder.ib_play = (ImageButton) convertView.findViewById(R.id.ib_play);
            viewHolder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
            viewHolder.tv_alarm_address = (TextView) convertView.findViewById(R.id.tv_alarm_address);
            viewHolder.before_youliang = (TextView) convertView.findViewById(R.id.before_youliang);
            viewHolder.after_youliang = (TextView) convertView.findViewById(R.id.after_youliang);
            viewHolder.change_youliang = (TextView) convertView.findViewById(R.id.change_youliang);
            viewHolder.zhuzhi_address = (TextView) convertView.findViewById(R.id.zhuzhi_address);
            viewHolder.siji_value = (TextView) convertView.findViewById(R.id.siji_value);
            viewHolder.shoujihao_value = (TextView) convertView.findViewById(R.id.shoujihao_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StolenModel model = getItem(position);
        // The listener is replaced on each bind because a recycled row would otherwise still open
        // the model it showed before.
        viewHolder.ib_play.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), SingleMapActivity.class).putExtra("json", new Gson().toJson(model)));
            }
        });
        // 百度静态图
        String url = "http://api.map.baidu.com/staticimage?width=696&height=240&center=%s&zoom=14&markers=%s&markerStyles=l,0";
        // Stays empty when either coordinate is missing, and is still set as the address tag and
        // passed to the parser in that case.
        String point = "";
        if (!TextUtils.isEmpty(model.getMaplon()) && !TextUtils.isEmpty(model.getMaplat())) {
            double iLon = 0, iLat = 0;
            // If either value fails to parse, both scaled coordinates stay 0, giving the point
            // "0.0,0.0", and a map URL is still built.
            try {
                iLon = Double.parseDouble(model.getMaplon());
                iLat = Double.parseDouble(model.getMaplat());
            } catch (Exception e) {
            }
            double dLon = iLon * UNIT;
            double dLat = iLat * UNIT;
            point = dLon + "," + dLat;
            // The same point fills both the center and the markers placeholders, so the marker
            // sits in the middle of the image.
            url = String.format(url, point, point);
        } else {
            // With no coordinates, an empty URL is passed to ImageLoader, so no map is loaded for
            // this row.
            url = "";
        }
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_static_map);
        viewHolder.tv_alarm_address.setText("正在解析...");
        // The point is stored on the address view before parsing starts, and the placeholder text
        // shows until the parser sets a result.
        viewHolder.tv_alarm_address.setTag(point);
        new PositionParser().parse(viewHolder.tv_alarm_address, point);
        viewHolder.tv_alarm_type.setText(model.getVehicleNo() == null ? "" : model.getVehicleNo());
        // alarmUtc must be a numeric millisecond string, because Long.parseLong throws
        // NumberFormatException on null or non-numeric input.
        viewHolder.tv_alarm_time.setText(Util.msToDate(Long.parseLong(model.getAlarmUtc())));
        viewHolder.before_youliang.setText(model.getTransactionOilmas() == null ? "" : (model.getTransactionOilmas() + ""));
        viewHolder.after_youliang.setText(model.getCurrOilmas() == null ? "" : (model.getCurrOilmas() + ""));
        viewHolder.change_youliang.setText(model.getChangeOilmass() == null ? "" : (model.getChangeOilmass() + ""));
        viewHolder.zhuzhi_address.setText(model.getCorpName() == null ? "所属组织:" : "所属组织:" + model.getCorpName());
        viewHolder.siji_value.setText(model.getDriverName() == null ? "" : model.getDriverName());
        // INVISIBLE rather than GONE, so the row keeps its layout when there is no phone number.
        viewHolder.shoujihao_value.setVisibility(model.getMobilephone() == null ? View.INVISIBLE : View.VISIBLE);
        viewHolder.shoujihao_value.setText(model.getMobilephone() == null ? "" : model.getMobilephone());
        // A final copy lets the listener read the phone text at click time instead of capturing
        // the number during the bind.
        final ViewHolder holder = viewHolder;
        viewHolder.shoujihao_value.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text does nothing; ACTION_DIAL only opens the dialer
                // with the number filled in and does not place the call.
                if(!holder.shoujihao_value.getText().toString().trim().equals("")){
                    Uri uri = Uri.parse("tel:" + holder.shoujihao_value.getText().toString().trim());  
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);  
                    getContext().startActivity(it);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private ImageView iv_static_map;
        private TextView tv_alarm_type;
        private ImageButton ib_play;
        private TextView tv_alarm_time;
        private TextView tv_alarm_address;
        private TextView before_youliang;
        private TextView after_youliang;
        private TextView change_youliang;
        private TextView zhuzhi_address;
        private TextView siji_value;
        private TextView shoujihao_value;
    }
}
