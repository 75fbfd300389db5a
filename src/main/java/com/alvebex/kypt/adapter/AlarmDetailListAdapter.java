/*
 * Binds alarm events to list rows in two layouts: oil-theft events (code "111") and every other
 * alarm. addData appends events and re-sorts them so emergency code "0" comes first. getView
 * inflates or reuses a row for each view type and fills it. It also turns the stored coordinates
 * into a "lon,lat" point, which feeds both a static map image and PositionParser's address lookup,
 * and it stores the event's fields as tags on the play button. The shared onClick reads those tags
 * back to open either a photo gallery (code "231") or a track replay screen.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.common.PositionParser;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.PhotoGalleryActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SingleMapActivity;
import com.alvebex.kypt.view.TrackResumeActivity;
import com.alvebex.kypt.widget.GifMovieView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AlarmDetailListAdapter extends BaseAdapter implements OnClickListener
{
    /**
     * Backing rows; a list position indexes straight into it, and addData re-sorts it each time so
     * emergency alarms come first.
     */
    private List<ThVehicleAlarmEvent> alarmEvents = new ArrayList<ThVehicleAlarmEvent>();

    private Context                   context;
    
    /**
     * Resolves a "lon,lat" point into an address written into the TextView it is given.
     */
    private PositionParser            posParser;
    
    /**
     * When true, the header of a normal alarm row shows the vehicle number instead of the alarm
     * type name.
     */
    private boolean mIsFromHomePage = false;

    // Converts raw map coordinates to degrees
    private static final double UNIT = 1.6666666666666667e-06;
    
    /**
     * View type for every alarm except code "111"; both type values must stay below
     * getViewTypeCount.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    public AlarmDetailListAdapter(Context context, PositionParser posParser, boolean isFromHomePage)
    {
        this.context = context;
	    this.posParser = posParser;
	    mIsFromHomePage = isFromHomePage;
    }
    
    /**
     * Appends the events and re-sorts the whole list without calling notifyDataSetChanged, so the
     * caller must do that. Collections.sort is stable and the comparator returns 0 within each
     * group, so events keep their arrival order inside each group: [A(1), B(0), C(2), D(0)]
     * becomes [B, D, A, C].
     */
    public void addData(List<ThVehicleAlarmEvent> dataToAdd)
    {
        alarmEvents.addAll(dataToAdd);
        // Emergency alarms (code "0") first
        Collections.sort(alarmEvents, new Comparator<ThVehicleAlarmEvent>() {
			@Override
			public int compare(ThVehicleAlarmEvent object1,
					ThVehicleAlarmEvent object2) {
				String code1 = object1.getAlarmCode();
				String code2 = object2.getAlarmCode();
				// Both emergency or both not: equal, so the stable sort keeps their order; a null
				// code counts as non-emergency.
				if(("0".equals(code1) && "0".equals(code2)) ||
				  (!"0".equals(code1) && !"0".equals(code2))){
					return 0;
				}else{
					if("0".equals(code1)) {
						return -1;
					}else{
						return 1;
					}
				}
				
			}
		});
    }

    @Override
    public int getCount()
    {
        return alarmEvents.size();
    }

    @Override
    public Object getItem(int position)
    {
        return alarmEvents.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so item ids do not identify rows.
        return 0;
    }
    
    @Override
   	public int getViewTypeCount() 
   	{
   		// Two layouts let the list recycle alarm rows and oil-theft rows separately, so a
   		// convertView is always of the row's own type.
   		return 2;
   	}
       
    @Override
   	public int getItemViewType(int position) 
   	{		
   		// Code "111" selects the oil-theft layout; any other code, including null, uses the alarm
   		// layout.
   		return "111".equals(alarmEvents.get(position).getAlarmCode())?TYPE_2:TYPE_1;
   	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// Only the holder that matches this row's type gets set; the other stays null.
    	AlarmHolder alarmHolder = null;
    	OilTheftHolder oilTheftHolder = null;
        final ThVehicleAlarmEvent alarmEvent = alarmEvents.get(position);
        int type = getItemViewType(position);

        // New row: inflate the layout for its type once and cache the child views in a holder kept
        // as the view's tag.
        if (convertView == null)
        {
        	switch (type) {
			case TYPE_1:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_detail_list, null);
				
				alarmHolder = new AlarmHolder();
				alarmHolder.iv_static_map = (ImageView) convertView.findViewById(R.id.iv_static_map);
	            alarmHolder.rl_alarm_bg = (RelativeLayout) convertView.findViewById(R.id.rl_alarm_bg);
	            alarmHolder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
	            alarmHolder.gif_sos = (GifMovieView) convertView.findViewById(R.id.gif_sos);
	            alarmHolder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
	            alarmHolder.ib_play = (ImageButton) convertView.findViewById(R.id.ib_play);
	            alarmHolder.tv_alarm_address = (TextView) convertView.findViewById(R.id.tv_alarm_address);
	            alarmHolder.tv_alarm_highest_speed = (TextView) convertView.findViewById(R.id.tv_alarm_highest_speed);
	            alarmHolder.tv_alarm_period = (TextView) convertView.findViewById(R.id.tv_alarm_period);
	            alarmHolder.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization);
	            alarmHolder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
	            alarmHolder.tv_alarm_source = (TextView) convertView.findViewById(R.id.tv_alarm_source);
	            alarmHolder.item_alarm_vehicleNo = (TextView) convertView.findViewById(R.id.item_alarm_vehicleNo);
	            convertView.setTag(alarmHolder);
			
				break;
			case TYPE_2:
				convertView = LayoutInflater.from(context).inflate(R.layout.stolen_oil_list_item_layout, null);
				
				oilTheftHolder = new OilTheftHolder();
				oilTheftHolder.iv_static_map = (ImageView) convertView.findViewById(R.id.iv_static_map);
	            oilTheftHolder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
	            oilTheftHolder.ib_play = (ImageButton) convertView.findViewById(R.id.ib_play);
	            oilTheftHolder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
	            oilTheftHolder.tv_alarm_address = (TextView) convertView.findViewById(R.id.tv_alarm_address);
	            
	            /**油量相关*/
	            oilTheftHolder.before_youliang = (TextView) convertView.findViewById(R.id.before_youliang);
	            oilTheftHolder.after_youliang = (TextView) convertView.findViewById(R.id.after_youliang);
	            oilTheftHolder.change_youliang = (TextView) convertView.findViewById(R.id.change_youliang);
	            oilTheftHolder.zhuzhi_address = (TextView) convertView.findViewById(R.id.zhuzhi_address);
	            oilTheftHolder.siji_value = (TextView) convertView.findViewById(R.id.siji_value);
	            oilTheftHolder.shoujihao_value = (TextView) convertView.findViewById(R.id.shoujihao_value);
	            convertView.setTag(oilTheftHolder);
			
				break;

			default:
				break;
			}
        }
        else
        {
        	// Recycled row: its tag holds the holder for this same type, which the view type count
        	// and getItemViewType guarantee.
        	switch (type) {
			case TYPE_1:
				alarmHolder = (AlarmHolder) convertView.getTag();
				break;
			case TYPE_2:
				oilTheftHolder = (OilTheftHolder) convertView.getTag();
				break;

			default:
				break;
			}
        }
        
        // Every field is rebound on each call, because a recycled row still shows the previous
        // event's values.
        switch (type) {
		case TYPE_1:
			alarmHolder.item_alarm_vehicleNo.setText(alarmEvent.getVehicleNo());
			
			alarmHolder.rl_alarm_bg.setBackgroundResource(convertToResource(alarmEvent.getAlarmCode()));
			if(mIsFromHomePage){
				alarmHolder.tv_alarm_type.setText(alarmEvent.getVehicleNo());
			}else{
				
				alarmHolder.tv_alarm_type.setText(Util.getAlarmTypeName(alarmEvent.getAlarmCode()));
			}
			// The SOS animation is shown only for emergency code "0".
			alarmHolder.gif_sos.setMovieResource(R.drawable.sos);
			if("0".equals(alarmEvent.getAlarmCode()))
			    alarmHolder.gif_sos.setVisibility(View.VISIBLE);
			else
				alarmHolder.gif_sos.setVisibility(View.GONE);
			
			alarmHolder.tv_alarm_time.setText(Util.utc2HMS(alarmEvent.getBeginUtc()) + "-" + Util.utc2HMS(alarmEvent.getEndUtc()));
			String highesetSpeed = alarmEvent.getKeypointGpsSpeed();
			// An empty speed shows "-"; the value is wrapped in HTML font tags, so it goes through
			// Html.fromHtml.
			alarmHolder.tv_alarm_highest_speed.setText(Html.fromHtml(context.getString(R.string.alarmdetail_speed) + "<font color='#0299FF' size='28px'>" + (TextUtils.isEmpty(highesetSpeed)?"-":highesetSpeed) + "</font>\tkm/h"));
			
			// When Util.utc2HMS gives the "   --   " placeholder for the end time, the row shows
			// the alarm as still ongoing instead of a duration.
			if ("   --   ".equals(Util.utc2HMS(alarmEvent.getEndUtc()))) {
				alarmHolder.tv_alarm_period.setText("持续告警中……");
			}
			else {
				alarmHolder.tv_alarm_period.setText(Html.fromHtml(context.getString(R.string.alarmdetail_period) 
				        + formatPeriod(alarmEvent.getDuration())));
			}
			alarmHolder.tv_organization.setText(context.getString(R.string.alarmdetail_organization) + alarmEvent.getCorpName());
			alarmHolder.tv_group.setText(context.getString(R.string.alarmdetail_group) + alarmEvent.getTeamName());
			
			alarmHolder.tv_alarm_source.setText(context.getString(R.string.alarmdetail_source) + convertAlarmSrc(alarmEvent.getAlarmSrc()));
			
			String lon = alarmEvent.getBeginMaplon();
			String lat = alarmEvent.getBeginMaplat();
			
			String point = "";
			int width = alarmHolder.iv_static_map.getWidth();
			int height = alarmHolder.iv_static_map.getHeight();
			double dLon = 0, dLat = 0;
			String imageUrlTemplate = "http://api.map.baidu.com/staticimage?width=696&height=240&center=%s&zoom=14&markers=%s&markerStyles=l,0";
			String imageUrl = "";
			// The point is built only when both coordinates are present; otherwise point and
			// imageUrl stay empty. A value that fails to parse stays 0, and a failure on lon skips
			// parsing lat. Both values are scaled by UNIT and joined as "lon,lat", which fills
			// both the center and the marker of the template.
			if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
			    double iLon = 0, iLat = 0;
			    try {
			        iLon = Double.parseDouble(lon);
			        iLat = Double.parseDouble(lat);
			    } catch (Exception e) {
			    }
			    dLon = iLon * UNIT;
			    dLat = iLat * UNIT;
			    point = dLon + "," + dLat;
			    imageUrl = String.format(imageUrlTemplate, point, point);
			    KyptLog.v("%d point : %s; width: %d,height: %d", position, point, width, height);
			}
			
			
			// For code "231", the event's own media URI replaces the map image.
			if ("231".equals(alarmEvent.getAlarmCode())) {
			    imageUrl = alarmEvent.getMediaUri();
			}
			Log.i("MSG", imageUrl+"==="+point);

			// The loading text stays until PositionParser writes the address; the TextView is
			// tagged with the point before parse is asked to resolve that same point.
			alarmHolder.tv_alarm_address.setText(context.getString(R.string.alarmdetail_load));
			alarmHolder.tv_alarm_address.setTag(point);
			posParser.parse(alarmHolder.tv_alarm_address, point);
			// These tags carry everything onClick needs. The default tag holds the vehicle id, and
			// the others are keyed by resource ids. dLon and dLat are "0.0" when no coordinates
			// were given.
			alarmHolder.ib_play.setTag(alarmEvent.getVid());
			alarmHolder.ib_play.setTag(R.id.track_detail_begin_utc, alarmEvent.getBeginUtc());
			alarmHolder.ib_play.setTag(R.id.item_alarm_vehicleNo, alarmEvent.getVehicleNo());
			alarmHolder.ib_play.setTag(R.id.track_detail_end_utl, alarmEvent.getEndUtc());
			alarmHolder.ib_play.setTag(R.id.track_detail_end_alarmType, alarmEvent.getAlarmCode());
			alarmHolder.ib_play.setTag(R.id.alarm_list_item_lon, String.valueOf(dLon));
			alarmHolder.ib_play.setTag(R.id.alarm_list_item_lat, String.valueOf(dLat));
			
			
			// One listener serves all alarm rows and tells them apart only by these tags.
			alarmHolder.ib_play.setOnClickListener(this);
		    ImageLoader.getInstance().displayImage(imageUrl, alarmHolder.iv_static_map);
			
			break;
		case TYPE_2:
			// Oil-theft rows open the single-map screen with the whole event serialized to JSON
			// under "json".
			oilTheftHolder.ib_play.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							SingleMapActivity.class).putExtra("json",
							new Gson().toJson(alarmEvent)));
				}
			});
			
			// Same point and map-URL derivation as the alarm row, but without the media override.
			String point2 = "";
			String imageUrlTemplate2 = "http://api.map.baidu.com/staticimage?width=696&height=240&center=%s&zoom=14&markers=%s&markerStyles=l,0";
			String imageUrl2 = "";
			if (!TextUtils.isEmpty(alarmEvent.getBeginMaplon()) && !TextUtils.isEmpty(alarmEvent.getBeginMaplat())) {
			    double iLon2 = 0, iLat2 = 0;
			    try {
			        iLon2 = Double.parseDouble(alarmEvent.getBeginMaplon());
			        iLat2 = Double.parseDouble(alarmEvent.getBeginMaplat());
			    } catch (Exception e) {
			    }
			    double dLon2 = iLon2 * UNIT;
			    double dLat2 = iLat2 * UNIT;
			    point2 = dLon2 + "," + dLat2;
			    imageUrl2 = String.format(imageUrlTemplate2, point2, point2);
			}
			ImageLoader.getInstance().displayImage(imageUrl2, oilTheftHolder.iv_static_map);
			
			oilTheftHolder.tv_alarm_address.setText("正在解析...");
			oilTheftHolder.tv_alarm_address.setTag(point2);
			posParser.parse(oilTheftHolder.tv_alarm_address, point2);
			oilTheftHolder.tv_alarm_type.setText("偷油告警");
			oilTheftHolder.tv_alarm_time.setText(Util.utc2HMS(alarmEvent.getAlarmUtc()));
			// A null oil amount shows empty text; otherwise the value gets an "L" suffix.
			oilTheftHolder.before_youliang.setText(alarmEvent.getBeforeOilmas()==null?"":((alarmEvent.getBeforeOilmas()+ "L")));
			oilTheftHolder.after_youliang.setText(alarmEvent.getCurrOilmas()==null? "":alarmEvent.getCurrOilmas()+"L");
			oilTheftHolder.change_youliang.setText(alarmEvent.getChangeOilmass()==null? "":alarmEvent.getChangeOilmass()+"L");
			oilTheftHolder.zhuzhi_address.setText(alarmEvent.getCorpName()==null?"所属组织:":("所属组织:"+alarmEvent.getCorpName()));
			oilTheftHolder.siji_value.setText(alarmEvent.getDriverName()==null?"":alarmEvent.getDriverName());
			// INVISIBLE keeps the phone field's space in the layout when there is no number.
			oilTheftHolder.shoujihao_value.setVisibility(alarmEvent.getMobilephone()==null?View.INVISIBLE:View.VISIBLE);
			oilTheftHolder.shoujihao_value.setText(alarmEvent.getMobilephone()==null?"":alarmEvent.getMobilephone());
			// Captured from the shown text at bind time, so the dialer opens with this row's
			// number; a blank number makes the click do nothing.
			final String shoujihao = oilTheftHolder.shoujihao_value.getText().toString().trim();
			oilTheftHolder.shoujihao_value.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!shoujihao.equals("")){
						Uri uri = Uri.parse("tel:" + shoujihao);
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						context.startActivity(it);
					}
					
				}
			});
			break;
		default:
			break;
		}

        return convertView;
    }
    
    /**
     * Codes 1, 2, 110, 231 and 0 each get their own background; any other code, including null,
     * gets alarm_none.
     */
    private int convertToResource(String alarmCode) {
        return "1".equals(alarmCode) ? R.drawable.alarm_chaosu 
              :("2".equals(alarmCode) ? R.drawable.alarm_pilao 
              :("110".equals(alarmCode) ? R.drawable.alarm_yejian 
              :("231".equals(alarmCode) ? R.drawable.alarm_chaoyuan 
              :("0".equals(alarmCode) ? R.drawable.alarm_jinji 
              : R.drawable.alarm_none))));
    }
    
    /**
     * Turns a duration in seconds into hours, minutes and seconds as HTML; empty or unparsable
     * input gives 0 for all three. Example: "3725" gives 3725/3600 = 1 hour, (3725%3600)/60 = 2
     * minutes and 3725%60 = 5 seconds.
     */
    private String formatPeriod(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return "<font color='#0299FF'>0</font>\t时<font color='#0299FF'>0</font>\t分<font color='#0299FF'>0</font>\t秒";
        }
        
        int oneSeceond = 1;
        int oneMinute = oneSeceond * 60;
        int oneHoure = oneMinute * 60;
        
        int fDuration = 0;
        try {
            fDuration = Integer.parseInt(duration);
        } catch (Exception e) {
        }
        
        int houre = fDuration / oneHoure;
        int minute = (fDuration % oneHoure) / oneMinute;
        int second = (fDuration % oneMinute) / oneSeceond;
        return String.format(Locale.getDefault(), "<font color='#0299FF'>%d</font>\t时<font color='#0299FF'>%d</font>\t分<font color='#0299FF'>%d</font>\t秒",
                houre, minute, second);
    }
    
    /**
     * Source codes "1" to "4" get their labels; anything else, including null, gets "其他".
     */
    private String convertAlarmSrc(String alarmSrc) {
        String alarmSrcTxt = "其他";
        if ("1".equals(alarmSrc)) {
            alarmSrcTxt = "车载终端";
        } else if ("2".equals(alarmSrc)) {
            alarmSrcTxt = "企业监控平台";
        } else if ("3".equals(alarmSrc)) {
            alarmSrcTxt = "政府监管平台";
        } else if ("4".equals(alarmSrc)) {
            alarmSrcTxt = "道路等级限速报警";
        }
        return alarmSrcTxt;
    }
    
    /**
     * Empties the rows without notifying observers; the list redraws only after
     * notifyDataSetChanged is called.
     */
    public void clear() {
        if (alarmEvents != null) {
            alarmEvents.clear();
        }
    }
    
    /**
     * Cached child views of an alarm row, filled once for each inflated view.
     */
    public class AlarmHolder {
        ImageView iv_static_map;
        RelativeLayout rl_alarm_bg;
        TextView tv_alarm_type;
        GifMovieView gif_sos;
        TextView tv_alarm_time;
        ImageButton ib_play;
        TextView tv_alarm_address;
        TextView tv_alarm_highest_speed;
        TextView tv_alarm_period;
        TextView tv_organization;
        TextView tv_group;
        TextView tv_alarm_source;
        TextView item_alarm_vehicleNo;
    }
    
    public class OilTheftHolder{
		ImageView iv_static_map;
        TextView tv_alarm_type;
        ImageButton ib_play;
        TextView tv_alarm_time;
        TextView tv_alarm_address;
        TextView before_youliang;
        TextView after_youliang;
        TextView change_youliang;
        TextView zhuzhi_address;
        TextView siji_value;
        TextView shoujihao_value;
    }

    /**
     * Handles the play button of alarm rows by reading back the tags set in getView.
     */
    @Override
    public void onClick(View v)
    {
        String vId = (String) v.getTag();
        String beginUtc = (String) v.getTag(R.id.track_detail_begin_utc);
        String endUtc = (String) v.getTag(R.id.track_detail_end_utl);

        String vehicleNo = (String) v.getTag(R.id.item_alarm_vehicleNo);
        String alarmType = (String) v.getTag(R.id.track_detail_end_alarmType);

        String chixu = "";
        // A missing end time means the alarm is still running: the current time in milliseconds
        // becomes the end, and chixu becomes "1".
        if(endUtc == null || endUtc.equals("")){
              endUtc = ""+System.currentTimeMillis();
              chixu = "1";
        }
        // Code "231" opens the photo gallery for the hour in which the alarm began. beginUtc is
        // read as epoch milliseconds and falls back to now if it does not parse. A start at 14:37
        // gives that day's date, startTime "14:00" and endTime "14:59".
        if ("231".equals(alarmType)) {
            Log.e("alarmType", "alarmTypealarmTypealarmTypealarmTypealarmType");
            String utc = beginUtc;
            long lUtc;
            try {
                lUtc = Long.parseLong(utc);
            } catch (NumberFormatException e) {
                lUtc = System.currentTimeMillis();
                e.printStackTrace();
            }
            
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(lUtc);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            String date = sdf.format(c.getTime());
            sdf.applyPattern("HH");
            String hour = sdf.format(c.getTime());
            Intent in = new Intent(context, PhotoGalleryActivity.class).putExtra(
            		   "currentDate", date)
                   .putExtra("vId", vId)
                   .putExtra("vehicleNo", vehicleNo)
                   .putExtra("startTime", hour + ":00")
                   .putExtra("endTime", hour + ":59");
            KyptApplication.isAlarmChaoYuanPushReceived = false;
            context.startActivity(in);
        }
        else if("2".equals(alarmType))
        {
        	// Code "2" adds querySign "0"; apart from that, the extras match the default branch.
        	context.startActivity(new Intent(context, TrackResumeActivity.class).putExtra("vid", vId)
					.putExtra("beginUtc", beginUtc)
					.putExtra("vehicleNo", vehicleNo)
                                        .putExtra("chixu",chixu)
					.putExtra("dlat", (String) v.getTag(R.id.alarm_list_item_lat))
					.putExtra("dlon", (String) v.getTag(R.id.alarm_list_item_lon))
                                        .putExtra("endUtc", endUtc)
                                        .putExtra("querySign", "0"));
        }
        else
        {
        	context.startActivity(new Intent(context, TrackResumeActivity.class).putExtra("vid", vId)
					.putExtra("beginUtc", beginUtc)
					.putExtra("vehicleNo", vehicleNo)
					.putExtra("chixu",chixu)
					.putExtra("dlat", (String) v.getTag(R.id.alarm_list_item_lat))
					.putExtra("dlon", (String) v.getTag(R.id.alarm_list_item_lon))
                    .putExtra("endUtc", endUtc));
        }
    }
}
