/*
 * Backs a photo gallery from a caller-owned list of vehicle media, showing each photo with its
 * vehicle number and two badges. The "new" badge appears for items whose event type contains "9"
 * or "10" until their position is reported as viewed through addViewedPosition. The mark badge
 * appears for positions reported through addMarkedPositions, or for media that already carry a
 * memo, an overload flag or driver-conduct text. Viewed and marked state is kept by list index, so
 * it only stays correct while the list order is unchanged.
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
 * 功能：图片Gallery的适配器
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list reference, so changes the caller makes to that list show up on the
     * next refresh.
     */
    private ArrayList<VehicleMedia> mVehicleMediaList;
    /**
     * Created on first use, so null means nothing viewed yet; duplicate positions are harmless
     * because only contains is checked.
     */
    private ArrayList<Integer> mJustViewedPos;  //已经完成浏览的某个或某些Position
    private ArrayList<Integer> mJustMarkedPos; //备注了描述、等级或二者的位置

    private final static long GAP_TWO_HOUR = 1000 * 60 * 60 * 2L;//2 hours

    public PhotoGalleryAdapter(Context context,ArrayList<VehicleMedia> vehicleMediaList){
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_gallery_layout,null,false);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_gridview_photo);
            holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_gridview_new);
            holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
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

        // Uses substring matching, so an event type like "19" or "100" also matches. Once a
        // position is in mJustViewedPos, the badge stays hidden regardless of event type.
        if((mJustViewedPos == null || !mJustViewedPos.contains(position))
                && (vehicleMedia.getEventType().contains("9") || vehicleMedia.getEventType().contains("10"))){
            holder.iv_new.setVisibility(View.VISIBLE);
        }else{
            holder.iv_new.setVisibility(View.GONE);
        }

        // A null or empty URI is replaced by "" before it reaches ImageLoader.
        String url = !TextUtils.isEmpty(vehicleMedia.getMediaUri())?vehicleMedia.getMediaUri():"";
        KyptLog.v("url:%s",url);
        ImageLoader.getInstance().displayImage(url, holder.iv_photo);
        holder.tv_description.setText(vehicleMedia.getVehicleNo());

        //备注过的位置，或有备注、超载、驾驶行为信息的，显示备注标志
        if((mJustMarkedPos != null && mJustMarkedPos.contains(position))
                || (vehicleMedia.getMemo() != null && !vehicleMedia.getMemo().equals(""))
                || (vehicleMedia.getIsOverload() == 1)
                ||(vehicleMedia.getDriverConduct() != null && !vehicleMedia.getDriverConduct().equals(""))) {
            holder.iv_mark.setVisibility(View.VISIBLE);
        }else{
            holder.iv_mark.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class GViewHolder {
        ImageView iv_photo;
        ImageView iv_new;
        ImageView iv_mark;
        TextView tv_description;
    }

    /**
     * 设置当前点击的位置
     * @param clickedPos 点击的位置
     */
    public void addViewedPosition(int clickedPos){
        if(mJustViewedPos == null){
            mJustViewedPos = new ArrayList<Integer>();
        }
        // Refreshes right away so the "new" badge disappears for the clicked item.
        mJustViewedPos.add(clickedPos);
        notifyDataSetChanged();
    }

    /**
     * 添加多个已浏览的位置
     * @param clickedPositions
     */
    public void addViewedPosition(ArrayList<Integer> clickedPositions){
        if(mJustViewedPos == null){
            mJustViewedPos = new ArrayList<Integer>();
        }
        mJustViewedPos.addAll(clickedPositions);
        notifyDataSetChanged();
    }

    /**
     * 透过外界设定备注过的位置
     * @param markedPositions
     */
    public void addMarkedPositions(ArrayList<Integer> markedPositions){
        // Unlike the viewed setters, this does not call notifyDataSetChanged, so the badges update
        // on the next redraw.
        if(mJustMarkedPos == null){
            mJustMarkedPos = new ArrayList<Integer>();
        }
        mJustMarkedPos.addAll(markedPositions);
    }
}
