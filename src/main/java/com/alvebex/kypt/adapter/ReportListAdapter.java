/*
 * Lists vehicles with their alarm totals, each row showing the count beside a progress bar scaled
 * to a shared maximum. addData appends reports, sorts the whole list with its comparator and then
 * sets the int field max. getView reads max for every row's bar, so addData must run before rows
 * are bound for bars to have a scale. Neither addData nor clear notifies observers, so callers
 * refresh the list themselves.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReportListAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmReport> alarmEvents;
    public ReportListAdapter(Context context){
        this.alarmEvents = new ArrayList<AlarmReport>();
        this.context = context;
    }
    public void addData(List<AlarmReport> alarmEventsToBeAdded){
        // New reports are appended to those already held; duplicates are kept.
        this.alarmEvents.addAll(alarmEventsToBeAdded);

        Collections.sort(alarmEvents,new Comparator<AlarmReport>() {
            @Override
            public int compare(AlarmReport lhs, AlarmReport rhs) {
                int code1 = lhs.alarmTotal;
                int code2 = rhs.alarmTotal;
                return code1 > code2 ? 0 : "0".equals(code1) ? -1 : 1;
            }
        });
        // The bar maximum comes from the two ends of the sorted list only: the larger alarmTotal
        // of the first and last entries. For example, first 40 and last 5 give max 40. The list
        // must be non-empty here, because get(0) is read.
        if(alarmEvents.get(0).alarmTotal < alarmEvents.get(alarmEvents.size()-1).alarmTotal){
            max = alarmEvents.get(alarmEvents.size()-1).alarmTotal;
        }else {
            max = alarmEvents.get(0).alarmTotal;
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
        // All rows share id 0.
        return 0;
    }
    /**
     * Written by addData and read by each getView call; it stays 0 until data is first added.
     */
    int max = 0;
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
        holder.report_item_alarm_num.setText(""+alarmEvent.alarmTotal);
        // Since alarmTotal is already an int, it feeds the bar unchanged: with max 40, a row with
        // 10 alarms fills a quarter of the bar.
        holder.report_item_progress.setMax(max);
        holder.report_item_progress.setProgress(alarmEvent.alarmTotal);
        if(alarmEvent.isOnline==1){
            holder.report_item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.report_icon_online));
        }else {
            holder.report_item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.report_icon_offline));
        }
        // The row's AlarmReport is kept under a keyed tag, alongside the ViewHolder held in the
        // plain tag.
        convertView.setTag(R.id.announcement_list_item_tag, alarmEvent);
        return convertView;
    }

    /**
     * max is left unchanged here; only the next addData recomputes it.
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
