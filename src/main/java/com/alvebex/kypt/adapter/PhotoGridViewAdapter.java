/*
 * Fills a photo grid from a caller-owned list of vehicle media. Each cell shows the image through
 * ImageLoader and the vehicle number. The "new" badge is shown only when the read flag is exactly
 * "0", and "0".equals also treats a null flag as read. The mark view is looked up but its
 * visibility is left as the layout defines it.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 功能：图片GridView的适配器
 */
public class PhotoGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list directly; getCount and getItem treat a null list as empty.
     */
    private ArrayList<VehicleMedia> mVehicleMediaList;

    public PhotoGridViewAdapter(Context context, ArrayList<VehicleMedia> vehicleMediaList){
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
        // Inflates and caches views only for fresh cells; recycled cells reuse the holder stored
        // in their tag.
        if(convertView == null){
            holder = new GViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_gridview_layout,null,false);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_gridview_photo);
            holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_gridview_new);
            holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        }else{
            holder = (GViewHolder) convertView.getTag();
        }

        VehicleMedia vehicleMedia = mVehicleMediaList.get(position);
        // TextUtils.isEmpty covers both null and empty, so ImageLoader always receives a non-null
        // string.
        String url = !TextUtils.isEmpty(vehicleMedia.getMediaUri())?vehicleMedia.getMediaUri():"";
        KyptLog.v("url:%s",url);
        ImageLoader.getInstance().displayImage(url, holder.iv_photo);

        holder.tv_description.setText(vehicleMedia.getVehicleNo());
        // Set on every call so that a recycled cell never keeps an earlier item's badge.
        holder.iv_new.setVisibility("0".equals(vehicleMedia.getReadFlag()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class GViewHolder {
        ImageView iv_photo;
        ImageView iv_new;
        ImageView iv_mark;
        TextView tv_description;
    }


}
