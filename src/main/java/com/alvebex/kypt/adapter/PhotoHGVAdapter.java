/*
 * Drives a horizontal photo strip in which one item can be selected and highlighted, and the views
 * carry their media for callers. setSelected records the selected position and adds it to the
 * clicked list, which hides that item's "new" badge. addMarked and addMarkedPositions add
 * positions that show the mark badge, alongside media that already have a memo, overload or
 * driver-conduct value. Each view is also tagged with its URL and media object, so click handlers
 * can read them from the view.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 功能：图片水平Gridview适配器
 */
public class PhotoHGVAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<VehicleMedia> mVehicleMediaList;

    /**
     * -1 means no item is selected, so no cell gets the highlighted background until setSelected
     * is called.
     */
    private int mSelectedItem = -1;
    /**
     * Positions ever passed to setSelected; duplicates accumulate, but only contains is checked.
     */
    private ArrayList<Integer> mHasClickedPositions;

    private ArrayList<Integer> mMarkedPositions;

    private final static long GAP_TWO_HOUR = 1000 * 60 * 60 * 2L;//2 hours

    public PhotoHGVAdapter(Context context, ArrayList<VehicleMedia> vehicleMediaList){
        mContext = context;
        mVehicleMediaList = vehicleMediaList;
    }

    @Override
    public int getCount() {
        return mVehicleMediaList == null?0:mVehicleMediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVehicleMediaList == null?null:mVehicleMediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GViewHolder holder = null;
        if(convertView == null){
            holder = new GViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_detail_hgv_layout,null,false);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_gridview_photo);
            holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_gridview_new);
            holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main_wrapper);
            convertView.setTag(holder);
        }else{
            holder = (GViewHolder) convertView.getTag();
        }

        VehicleMedia vehicleMedia = mVehicleMediaList.get(position);
        String utcStr = vehicleMedia.getUtc();
        try {
            Long.parseLong(utcStr);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Same badge rule as the gallery: event types containing "9" or "10" show "new" until that
        // position has been selected once.
        if((mHasClickedPositions == null || !mHasClickedPositions.contains(position))
                && (vehicleMedia.getEventType().contains("9") || vehicleMedia.getEventType().contains("10"))){
            holder.iv_new.setVisibility(View.VISIBLE);
        }else{
            holder.iv_new.setVisibility(View.GONE);
        }


        if((mMarkedPositions != null && mMarkedPositions.contains(position))
                || (vehicleMedia.getMemo() != null && !vehicleMedia.getMemo().equals(""))
                || (vehicleMedia.getIsOverload() == 1)
                ||(vehicleMedia.getDriverConduct() != null && !vehicleMedia.getDriverConduct().equals(""))){
            holder.iv_mark.setVisibility(View.VISIBLE);
        }else{
            holder.iv_mark.setVisibility(View.GONE);
        }


        String url = !TextUtils.isEmpty(vehicleMedia.getMediaUri())?vehicleMedia.getMediaUri():"";
        KyptLog.v("url:%s",url);
        ImageLoader.getInstance().displayImage(url, holder.iv_photo);

        // Exactly one cell can match, and all others get the normal background, which also clears
        // the highlight from recycled views.
        if(mSelectedItem == position){
            holder.rl_main.setBackgroundResource(R.drawable.shape_photo_sharp_rect);
        }else{
            holder.rl_main.setBackgroundResource(R.drawable.bg_photo);
        }

        holder.tv_description.setText(vehicleMedia.getVehicleNo());
        // Keyed tags are stored separately from the holder in the plain tag, so they don't
        // overwrite it; keys must be resource ids.
        convertView.setTag(R.id.photo_detail_url_tag,url);
        convertView.setTag(R.id.photo_detail_tag,vehicleMedia);
        return convertView;
    }

    private class GViewHolder {
        ImageView iv_photo;
        ImageView iv_new;
        ImageView iv_mark;
        TextView tv_description;
        RelativeLayout rl_main;
    }

    /**
     * Refreshes the strip immediately so the old highlight clears and the new one shows.
     */
    public void setSelected(int position){
        mSelectedItem = position;
        if(mHasClickedPositions == null){
            mHasClickedPositions = new ArrayList<Integer>();
        }
        mHasClickedPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * Adds one marked position and refreshes so the badge appears at once; addMarkedPositions does
     * the same for several positions.
     */
    public void addMarked(int markPosition){
        if(mMarkedPositions == null){
            mMarkedPositions = new ArrayList<Integer>();
        }
        mMarkedPositions.add(markPosition);
        notifyDataSetChanged();
    }

    /**
     * 透过外界设定备注过的位置
     * @param markedPositions
     */
    public void addMarkedPositions(ArrayList<Integer> markedPositions){
        if(mMarkedPositions == null){
            mMarkedPositions = new ArrayList<Integer>();
        }
        mMarkedPositions.addAll(markedPositions);
        notifyDataSetChanged();
    }

}
