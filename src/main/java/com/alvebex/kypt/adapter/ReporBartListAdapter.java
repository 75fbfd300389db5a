/*
 * Lists vehicles with their average oil value, shown rounded to two decimals beside a progress bar
 * scaled to a shared maximum. addData appends reports, sorts the whole list with its comparator
 * and then sets the field max. getView reads max for every row's bar, so addData must run before
 * rows are bound for bars to have a scale. Neither addData nor clear notifies observers, so
 * callers refresh the list themselves.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvebex.kypt.entity.AlarmReport;
import com.alvebex.kypt.view.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReporBartListAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmReport> alarmEvents;
    public ReporBartListAdapter(Context context){
        this.alarmEvents = new ArrayList<AlarmReport>();
        this.context = context;
    }
    public void addData(List<AlarmReport> alarmEventsToBeAdded){
        // New reports are appended to those already held; nothing is de-duplicated.
        this.alarmEvents.addAll(alarmEventsToBeAdded);
        Collections.sort(alarmEvents,new Comparator<AlarmReport>() {
            @Override
            public int compare(AlarmReport lhs, AlarmReport rhs) {
                double code1 = lhs.oilAvg;
                double code2 = rhs.oilAvg;
                return code1 > code2 ? 0 : "0".equals(code1) ? -1 : 1;
            }
        });
        // max is taken from the two ends of the sorted list only, choosing the larger oilAvg of
        // the first and last entries. For example, first 12.5 and last 3.0 give max 12.5. The list
        // must be non-empty here, since get(0) is read.
        if(alarmEvents.get(0).oilAvg < alarmEvents.get(alarmEvents.size()-1).oilAvg){
            max = alarmEvents.get(alarmEvents.size()-1).oilAvg;
        }else {
            max = alarmEvents.get(0).oilAvg;
        }
    }
    @Override
    public int getCount() {
        return alarmEvents.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    /**
     * Shared between addData, which writes it, and getView, which uses it as every bar's maximum;
     * it stays 0 until the first addData.
     */
    double max = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.report_list_item, null);
            holder = new ViewHolder();
            holder.report_item_img = (ImageView) convertView.findViewById(R.id.report_item_img);
            holder.report_item_ve = (TextView) convertView.findViewById(R.id.report_item_ve);
            holder.report_item_alarm_num = (TextView) convertView.findViewById(R.id.report_item_alarm_num);
            holder.report_item_progress = (ProgressBar) convertView.findViewById(R.id.report_item_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmReport alarmEvent = alarmEvents.get(position);
        holder.report_item_ve.setText(alarmEvent.vehicleNo);
        double f1 = alarmEvent.oilAvg;
        // BigDecimal keeps the exact double value, then HALF_UP rounding to two places turns
        // 3.14159 into 3.14 for display.
        BigDecimal b = new BigDecimal(f1);
        double f2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        holder.report_item_alarm_num.setText(""+f2);
        // ProgressBar only takes ints, so both maximum and progress are truncated. With max 12.5
        // the bar's max is 12, and a row with oilAvg 6.9 shows progress 6, about half the bar.
        holder.report_item_progress.setMax((int)max);
        holder.report_item_progress.setProgress((int) alarmEvent.oilAvg);
        if(alarmEvent.isOnline==1){
            holder.report_item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.report_icon_online));
        }else {
            holder.report_item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.report_icon_offline));
        }
        // The row's AlarmReport is stored under a keyed tag, separate from the holder kept in the
        // plain tag, so both can be read back from the same view.
        convertView.setTag(R.id.announcement_list_item_tag, alarmEvent);
        return convertView;
    }

    /**
     * Only the list is emptied; max keeps its last value until the next addData.
     */
    public void clear(){
        if(alarmEvents!=null){
            alarmEvents.clear();
        }
    }

    class ViewHolder {
        ImageView report_item_img;
        TextView report_item_ve,report_item_alarm_num;
        ProgressBar report_item_progress;
    }
}
