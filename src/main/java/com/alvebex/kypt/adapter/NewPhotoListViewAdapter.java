/*
 * Shows vehicle photos grouped by hour as a descending timeline list, one row per hour key, with
 * the row count, the first photo and timeline graphics. addData copies the caller's map into
 * seperateMap, ordered by a reversed comparator, and refreshes the list. getView reads rows from
 * that map by position and compares each key with the previous row's key. Hours 2 to 4 are drawn
 * in red. Keys inside the range from setSelectedBoundary are drawn in blue, and all others in
 * grey. The boundaries are plain fields, so setSelectedBoundary should come before addData or
 * another notifyDataSetChanged for the colors to show.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

public class NewPhotoListViewAdapter extends BaseAdapter {

    private Context mContext;
    private int mSelectedPosition = 0;      //被选中的item，无法设定多个


    /**
     * Both bounds default to -2, so before setSelectedBoundary only a key of -2 counts as selected
     * and no row is highlighted blue.
     */
    private int mSelectedStartBoundary = -2; //指定背景为蓝色背景的边界(包括)
    private int mSelecedEndBoundary = -2;    //指定背景为蓝色背景的边界(包括)
    /**
     * 倒序TreeMap
     */
    private TreeMap<Integer, ArrayList<VehicleMedia>> seperateMap;

    public NewPhotoListViewAdapter(Context mContext) {
        this.mContext = mContext;
    }



    @Override
    public int getCount() {
        return seperateMap == null?0:seperateMap.size();
    }

    @Override
    public Object getItem(int position) {
        return seperateMap==null?null:getEntryAt(position);
    }

    /**
     * Walks the map's iterator from the start each call, so each lookup costs up to the map size;
     * positions past the end or negative return null.
     */
    private Entry<Integer,ArrayList<VehicleMedia>> getEntryAt(int position){
        int count = 0;
        Iterator<Entry<Integer,ArrayList<VehicleMedia>>> it = seperateMap.entrySet().iterator();
        while (it.hasNext()){
            Entry<Integer,ArrayList<VehicleMedia>> resultEntry = it.next();
            if(count == position){
                return resultEntry;
            }
            count++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_photo_listview_layout,parent,false);
            holder.new_item_photo_tv_time_label = (TextView) convertView.findViewById(R.id.new_item_photo_tv_time_label);
            holder.new_item_photo_tv_total_count = (TextView) convertView.findViewById(R.id.new_item_photo_tv_total_count);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.iv_timeline_circle = (ImageView) convertView.findViewById(R.id.iv_timeline_circle);
            holder.iv_timeline_line = (ImageView) convertView.findViewById(R.id.iv_timeline_line);
            holder.iv_photo_list_photo = (ImageView) convertView.findViewById(R.id.iv_photo_list_photo);
            holder.ll_photo_top = (LinearLayout) convertView.findViewById(R.id.ll_photo_top);

            holder.iv_timeline_up_circle = (ImageView) convertView.findViewById(R.id.iv_timeline_up_circle);
            holder.iv_timeline_down_circle = (ImageView) convertView.findViewById(R.id.iv_timeline_down_circle);

            holder.iv_timeline_up_circle_red = (ImageView) convertView.findViewById(R.id.iv_timeline_up_circle_red);
            holder.iv_timeline_down_circle_red = (ImageView) convertView.findViewById(R.id.iv_timeline_down_circle_red);

            holder.iv_timeline_bottom_up_circle = (ImageView) convertView.findViewById(R.id.iv_timeline_bottom_up_circle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Each list must hold at least one item: its first element supplies the description and
        // thumbnail for the whole hour group.
        Entry<Integer,ArrayList<VehicleMedia>> entry = getEntryAt(position);
        ArrayList<VehicleMedia> mList = entry.getValue();
        VehicleMedia vehicleMedia = mList.get(0);
        int key = entry.getKey();
        // For key 9 the label reads "9:00 ~ 9:59".
        holder.new_item_photo_tv_time_label.setText(key+":00 ~ "+key+":59");

        int totalCount = mList.size();
        // Only the number is colored by the HTML font tag; the trailing character follows it as
        // plain text.
        holder.new_item_photo_tv_total_count.setText(Html.fromHtml("<font color='#335293'>"+totalCount+"</font>张"));
        // A single-photo group gets the single-card backgrounds, while larger groups get the
        // stacked variants.
        if(1 == totalCount){
            holder.ll_photo_top.setBackgroundResource(R.drawable.bg_photo_on);
            holder.tv_description.setBackgroundResource(R.drawable.bg_photo_down);
        }else {
            holder.ll_photo_top.setBackgroundResource(R.drawable.bg_photos_on);
            holder.tv_description.setBackgroundResource(R.drawable.bg_photos_down);
        }

        // Sets the default circle first; the branches below may overwrite it, and the top row uses
        // the "one" drawable instead of the "mid" one.
        if(position == 0){
            holder.iv_timeline_circle.setImageResource(R.drawable.timeline_one_n_on);
        }else{
            holder.iv_timeline_circle.setImageResource(R.drawable.timeline_mid_n_on);
        }


        // Keys 1 to 4 get the red-aware drawing path; within it, only hour 1 can take the blue
        // selection line.
        if(key >=1 && key <= 4){
            //在2-4点线为红色
            if(key>=2 && key <= 4){
                holder.iv_timeline_line.setImageResource(R.drawable.timeline_base_r);
            }else{
                //1点若在选中区间内，线则对应变为蓝色否则为灰色
                if(key>=mSelectedStartBoundary && key<= mSelecedEndBoundary){
                    holder.iv_timeline_line.setImageResource(R.drawable.timeline_base_d);
                }else{
                    holder.iv_timeline_line.setImageResource(R.drawable.timeline_base_n);
                }
            }

            // The previous row holds the higher hour because of the descending order. For keys 5,
            // 3, 1 at positions 0 to 2, position 1 (prev 5, cur 3) gets half_red_down, and
            // position 2 (prev 3, cur 1) gets half_red_up.
            if(preKeyIsIllegal(position) && currentKeyIsIllegal(key)){
                //圆圈为红色
                holder.iv_timeline_circle.setImageResource(R.drawable.timeline_base_r_on);
            }else if(!preKeyIsIllegal(position) && currentKeyIsIllegal(key)){
                if(position == 0){
                    holder.iv_timeline_circle.setImageResource(R.drawable.timeline_top_r_on);
                }else {
                    holder.iv_timeline_circle.setImageResource(R.drawable.half_red_down);
                }

            }else if(preKeyIsIllegal(position) && !currentKeyIsIllegal(key)){
                holder.iv_timeline_circle.setImageResource(R.drawable.half_red_up);
            }else{
                if(position == 0){
                    holder.iv_timeline_circle.setImageResource(R.drawable.timeline_one_n_on);
                }else{
                    holder.iv_timeline_circle.setImageResource(R.drawable.timeline_mid_n_on);
                }
            }
        }else{  //其余时段
            // Outside hours 1 to 4, the line color depends only on whether this row's key falls in
            // the selected range.
            if(key >= mSelectedStartBoundary && key <= mSelecedEndBoundary){
                holder.iv_timeline_line.setImageResource(R.drawable.timeline_base_d);
            }else {
                holder.iv_timeline_line.setImageResource(R.drawable.timeline_base_n);
            }

            // Same pattern as the red case, using the selection range. With bounds 6..9 and keys
            // 10, 8, 7, 5, key 8 gets half_blue_down, key 7 gets mid_d_on and key 5 gets
            // half_blue_up. For position 0, getPhotoKey returns -1, which lies outside any range
            // whose start is 0 or more.
            if(getPhotoKey(position - 1) >= mSelectedStartBoundary && getPhotoKey(position - 1) <= mSelecedEndBoundary &&
                    key >= mSelectedStartBoundary && key <= mSelecedEndBoundary){
                holder.iv_timeline_circle.setImageResource(R.drawable.timeline_mid_d_on);
            }else if((getPhotoKey(position-1) < mSelectedStartBoundary || getPhotoKey(position-1) > mSelecedEndBoundary) &&
                    (key >= mSelectedStartBoundary && key <= mSelecedEndBoundary)){
                if(position == 0){
                    holder.iv_timeline_circle.setImageResource(R.drawable.timeline_one_d_on);
                }else{
                    holder.iv_timeline_circle.setImageResource(R.drawable.half_blue_down);
                }
            }else if((getPhotoKey(position-1) >= mSelectedStartBoundary && getPhotoKey(position-1) <= mSelecedEndBoundary) &&
                    (key < mSelectedStartBoundary || key > mSelecedEndBoundary) ){
                holder.iv_timeline_circle.setImageResource(R.drawable.half_blue_up);
            }else{
                if(position == 0){
                    holder.iv_timeline_circle.setImageResource(R.drawable.timeline_one_n_on);
                }else{
                    holder.iv_timeline_circle.setImageResource(R.drawable.timeline_mid_n_on);
                }
            }
        }

        // Only the last row shows the closing bottom circle, colored red, blue or grey by the same
        // rules as the line; other rows hide it because views are recycled.
        if(position == getCount()-1){
            holder.iv_timeline_bottom_up_circle.setVisibility(View.VISIBLE);
            if(key >= 2 && key <= 4){
                holder.iv_timeline_bottom_up_circle.setImageResource(R.drawable.timeline_one_r_down);
            }else if(key >= mSelectedStartBoundary && key <= mSelecedEndBoundary){
                holder.iv_timeline_bottom_up_circle.setImageResource(R.drawable.timeline_one_d_down);
            }else{
                holder.iv_timeline_bottom_up_circle.setImageResource(R.drawable.timeline_one_n_down);
            }
        }else{
            holder.iv_timeline_bottom_up_circle.setVisibility(View.GONE);
        }

        // Description is the first photo's vehicle number, a tab, then the event name from Util.
        holder.tv_description.setText(vehicleMedia.getVehicleNo() +"\t"+ Util.getEventTypeName(vehicleMedia.getEventid()));
        ImageLoader.getInstance().displayImage(vehicleMedia.getMediaUri(), holder.iv_photo_list_photo);

        return convertView;
    }

    /**
     * Hours 2 to 4 inclusive are the red band.
     */
    private boolean currentKeyIsIllegal(int key){
        return (key >=2 && key <= 4);
    }

    private boolean nextKeyIsIllegal(int position){
        return (getPhotoKey(position + 1) >=2 && getPhotoKey(position+1) <= 4);
    }

    /**
     * Checks the row above; at position 0, getPhotoKey returns -1, so this is false.
     */
    private boolean preKeyIsIllegal(int position){
        return (getPhotoKey(position - 1) >=2 && getPhotoKey(position-1) <=4);
    }

    /**
     * Returns -1 when the position has no entry, so neighbour checks at either end need no bounds
     * test.
     */
    private int getPhotoKey(int position){
        Entry<Integer,ArrayList<VehicleMedia>> entry = getEntryAt(position);
        return entry == null?-1:entry.getKey();
    }

    /**
     * Caches the views found in one inflated row so getView skips the findViewById calls when a
     * row is recycled.
     */
    public static class ViewHolder {
        TextView new_item_photo_tv_time_label;              //时间区间
        TextView new_item_photo_tv_total_count;             //图片总数量
        TextView tv_description;                            //照片描述
        ImageView iv_timeline_circle;                       //时间轴-圆圈(外部为透明，位置对应圆圈)
        ImageView iv_timeline_down_circle;                  //时间上一小段为圆圈(位置对应圆圈)
        ImageView iv_timeline_up_circle;                     //时间下一小段为圆圈(位置对应圆圈)

        ImageView iv_timeline_line;                         //时间轴-线
        ImageView iv_photo_list_photo;                      //照片列表-图片
        LinearLayout ll_photo_top;                          //照片列表头部分

        ImageView iv_timeline_down_circle_red;                  //时间上一小段为圆圈(位置对应圆圈)
        ImageView iv_timeline_up_circle_red;                     //时间下一小段为圆圈(位置对应圆圈)
        ImageView iv_timeline_bottom_up_circle;                 //时间轴底部小圆圈
    }


    /**
     * 清空数据
     */
    public void clear() {
        // Does nothing if addData was never called, because the map is created there.
        if (seperateMap != null) {
            seperateMap.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * 添加数据
     */
    public void addData(TreeMap<Integer, ArrayList<VehicleMedia>> mapToBeAdd) {
        // The map is created lazily with a reversed comparator so that iteration, and therefore
        // row order, runs from the highest hour to the lowest.
        if (seperateMap == null) {
            seperateMap = new TreeMap<Integer, ArrayList<VehicleMedia>>(new Comparator<Integer>() {

                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return rhs.compareTo(lhs);
                }
            });
        }
        // Replaces rather than merges: earlier data is dropped before copying.
        seperateMap.clear();
        Iterator<Integer> it = mapToBeAdd.keySet().iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            ArrayList<VehicleMedia> values = mapToBeAdd.get(key);
            // Keys in the source map are distinct, so each key gets a fresh list here. The adapter
            // owns these lists, while the media objects inside are shared with the caller.
            ArrayList<VehicleMedia> seperateMedias = seperateMap.get(key);
            if (seperateMedias == null) {
                seperateMedias = new ArrayList<>();
                seperateMap.put(key, seperateMedias);
            }
            seperateMedias.addAll(values);
        }
        notifyDataSetChanged();
    }

    /**
     * 设定选中的item
     * @param position
     */
    public void setSelected(int position){
        this.mSelectedPosition = position;
    }

    /**
     * 图片背景设定为蓝色的边界
     * @param startBoundary
     * @param endBoundary
     */
    public void setSelectedBoundary(int startBoundary,int endBoundary){
        // Does not refresh the list itself; rows pick up the new range on their next getView.
        this.mSelectedStartBoundary = startBoundary;
        this.mSelecedEndBoundary = endBoundary;
    }
}
