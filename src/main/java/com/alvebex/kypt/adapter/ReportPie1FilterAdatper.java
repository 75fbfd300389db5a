/*
 * Shows a fixed array of alarm-type names as checkable rows and tracks each row's checked state by
 * position. The checked state lives in a map from position string to "0" or "1", filled with "0"
 * for every position at construction. setupCheck flips one entry and redraws, and getView reads
 * the map on each bind.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alvebex.kypt.view.R;

import java.util.HashMap;

public class ReportPie1FilterAdatper extends BaseAdapter {

    private Context context;
    /**
     * Keys are positions as strings ("0", "1", ...), values "1" for checked and "0" for unchecked.
     */
    private HashMap<String,String> checkedMaps = new HashMap<String, String>();
    private String[] alarmTypeArray;

    /**
     * alarmTypeArray must be non-null here, because setupCheckMap reads its length right away.
     */
    public ReportPie1FilterAdatper(Context mContext,String[] alarmTypeArray) {
        this.context = mContext;
        this.alarmTypeArray = alarmTypeArray;
        setupCheckMap();
    }

    private void setupCheckMap(){
        for(int i=0;i<alarmTypeArray.length;i++){
            checkedMaps.put(String.valueOf(i), "0");
        }
    }

    /**
     * Toggles one row: calling setupCheck(1) twice on a fresh adapter sets entry "1" to "1" and
     * then back to "0". position must be within the array, since an unknown key yields null and
     * equals is then called on it.
     */
    public void setupCheck(int position){
        String ischeck = checkedMaps.get(String.valueOf(position));
        ischeck = ischeck.equals("1")?"0":"1";
        checkedMaps.put(String.valueOf(position), ischeck);
        notifyDataSetChanged();
    }



    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves and the array never changes after construction, so an
        // id always names the same row.
        return true;
    }
    @Override
    public int getCount() {
        return (alarmTypeArray == null) ? 0 : alarmTypeArray.length;
    }

    @Override
    public Object getItem(int position) {
        return (alarmTypeArray == null) ? null : alarmTypeArray[position] ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_auuon_type_filter, null);
        }

        CheckedTextView ctv = (CheckedTextView) convertView.findViewById(R.id.tv_alarm_type);
        ctv.setText(alarmTypeArray[position]);
        // The checked state comes from the map on every bind, so a recycled view never keeps
        // another row's check mark.
        boolean isCheck = "1".equals(checkedMaps.get(String.valueOf(position)));
        ctv.setChecked(isCheck);

        TextView tv_line = (TextView) convertView.findViewById(R.id.tv_line);
        // The divider is hidden only on the last row. Both branches set visibility, so a recycled
        // view that was last in the list gets its divider back.
        if(position==getCount()-1){
            tv_line.setVisibility(View.GONE);
        }else{
            tv_line.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

}
