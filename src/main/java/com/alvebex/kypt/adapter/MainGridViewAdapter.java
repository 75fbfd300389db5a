/*
 * Drives a six-tile home grid of alarm categories, each tile a square background drawable with a
 * badge showing that category's count. The MB_MEMU_HUIGUANYOU flag in the competence preferences
 * decides which sixth tile is shown and where tapping it leads. The other five tiles open the
 * alarm detail list for their position. Counts arrive as strings through setNum and are read both
 * when drawing and when a tile is tapped.
 */
package com.alvebex.kypt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.AlarmListActivity;
import com.alvebex.kypt.view.HuiGuanYouMainTouYouActivity;
import com.alvebex.kypt.view.R;

/**
 * 
 * 该类作用是主界面显示类型的adapter
 *
 */

public class MainGridViewAdapter extends BaseAdapter {
	/**
	 * Badge counts as numeric strings, one per tile in grid order; each must parse as an int, and
	 * there must be at least getCount() of them.
	 */
	private String[] shuliang={"0","0","0","0","0","0"};
	private Context mContext;
	private Integer[] pictured,picture;
	private DisplayMetrics dm;
	private RelativeLayout.LayoutParams la;
	private SharedPreferences competencePreferences;
	
	/**
	 * 构造函数
	 * @param mContext
	 */
	public MainGridViewAdapter(Context mContext) {
		this.mContext = mContext;
		competencePreferences= mContext.getSharedPreferences(Contacts.PREFERENCE_NAME_Competence, 0);
		// mContext must be an Activity, because the next line casts it to read the screen size.
		dm = new DisplayMetrics();
		 ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int i=Util.px2dip(mContext, 48);
		// Splits the screen width, less the value Util.px2dip returns for 48, into three equal
		// square tiles. For example, 1080 pixels with that value at 48 gives (1080 - 48) / 3 =
		// 344.
		int m=(dm.widthPixels-i)/3;
		la=new RelativeLayout.LayoutParams(m, m);

			// Only the sixth entry of each array differs between the two branches.
			if (competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false)) {
				pictured = new Integer[]{R.drawable.img_chaosu_select,
						R.drawable.img_chaoyuan_select,
						R.drawable.img_pilao_select,
						R.drawable.img_yejia_select, R.drawable.img_jinji_select,
						R.drawable.img_touyou_select};// 蓝色被选中背景
				picture = new Integer[] { R.drawable.icon_chaosu_d,// 未选中背景
						R.drawable.icon_chaoyuan_d, R.drawable.icon_pilao_d,
						R.drawable.icon_yejian_d, R.drawable.icon_jinji_d,
						R.drawable.icon_toyou_d};
			} else {
				pictured = new Integer[]{R.drawable.img_chaosu_select,
						R.drawable.img_chaoyuan_select,
						R.drawable.img_pilao_select,
						R.drawable.img_yejia_select, R.drawable.img_jinji_select,
						R.drawable.img_gengduo_select};// 蓝色被选中背景
				picture = new Integer[] { R.drawable.icon_chaosu_d,// 未选中背景
						R.drawable.icon_chaoyuan_d, R.drawable.icon_pilao_d,
						R.drawable.icon_yejian_d, R.drawable.icon_jinji_d,
						R.drawable.icon_gengduo_d};
			}
	}
	
	/* 
	 * getCount()方法会决定getView()被调用的次数
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// picture is used only for this count; the drawn backgrounds come from pictured.
		return picture.length;
	}
	
	/* 
	 * 根据position去获取一个指定的元素
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* 
	 * 根据position去获取与该元素相关联的ID
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/* 
	 * 使用ViewHolder，减少findViewById()的调用次数
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local so the anonymous click listener can read it. A new listener
		// replaces the old one on every call, since a reused view may have served another
		// position.
		final int postion_temp=position;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.image = (LinearLayout) convertView.findViewById(R.id.lin_1);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setLayoutParams(la);
		holder.image.setBackgroundDrawable(mContext.getResources()
				.getDrawable(pictured[position]));
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sixth tile opens the HuiGuanYou screen when the flag is on and its count is
				// non-zero, or the alarm list when the flag is off and findmore permission is
				// granted. The first five tiles need alarm-type permission and a non-zero count to
				// open the detail list. Counts are read at tap time, so setNum values take effect
				// even before a redraw.
				if(postion_temp==5){
					if (competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false)) {
						if(!shuliang[postion_temp].equals("0")){
							mContext.startActivity(new Intent(mContext, HuiGuanYouMainTouYouActivity.class).putExtra("isFromHomePage", true));
						}else{
							ToastUtil.showToast(mContext, mContext.getString(R.string.main_e));
						}
					} else {
						if(competencePreferences.getBoolean("MB_MEMU_MONITOR_FINDMORE", false)){
							mContext.startActivity(new Intent(mContext, AlarmListActivity.class).putExtra("alarmTypePositon", postion_temp));
						}else{
							ToastUtil.showToast(mContext, R.string.wuquanxian);
						}
					}
				}else{
					if(competencePreferences.getBoolean("MB_MEMU_MONITOR_ALARMTYPE", false)){
						if(!shuliang[postion_temp].equals("0")){
						mContext.startActivity(new Intent(mContext, AlarmDetailListActivity.class).putExtra("alarmTypePositon", postion_temp).putExtra("isFromHomePage",true));
						}else{
							ToastUtil.showToast(mContext, mContext.getString(R.string.main_e));
						}
					}else{
						ToastUtil.showToast(mContext, R.string.wuquanxian);
					}
				}

			}
		});
		if (shuliang[position].equals("0")) {
			holder.num.setVisibility(View.GONE);
		} else {
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(shuliang[position]);
		}
		if (position == 5&&competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false)) {
			if (shuliang[position].equals("0")) {
				holder.num.setVisibility(View.GONE);
			} else {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(shuliang[position]);
			}
		}
		// Counts above 999 are capped in the badge; for example, "1200" displays as 999.
		if(Integer.parseInt(shuliang[position])>999){
			holder.num.setText("999");
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout image;
		TextView num;
	}

	/**
	 * Replaces the array reference without notifying the grid, so badges change on the next
	 * redraw, e.g. after notifyDataSetChanged.
	 */
	public void setNum(String[] num) {
		shuliang = null;
		shuliang = num;
	}
}
