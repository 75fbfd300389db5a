/*
 * Supplies images for a Gallery that appears endless. getCount reports Integer.MAX_VALUE, and
 * every position wraps by modulo onto the bundled drawables and onto the url array, each indexed
 * separately. A url entry equal to the empty string shows the drawable at the same wrapped
 * position; any other entry, null included, is handed to ImageLoader.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.alvebex.kypt.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 该类作用是画廊适配器
 *
 */

public class GalleryAdapter extends BaseAdapter{
	
	/** 上下文引用 */
	private Context context = null;
	
	/**默认下的图片*/
	private int[] images = {R.drawable.ad_1,R.drawable.ad_2,R.drawable.ad_3};
	
	private String[] imagesUrl = {"","","",};
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public GalleryAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Position 7 with three drawables gives index 1, i.e. ad_2; getItemId returns that
		// drawable's resource id.
		return images[position%images.length];
	}

	@Override
	public long getItemId(int position) {
		return images[position%images.length];
	}

	/**
	 * 设置图片url的方法
	 * @param imgUrl
	 */
	public void setImageUrl(String[] imgUrl){
		// imgUrl must be non-null and non-empty: its length is logged here and then used as the
		// modulus in getView.
		imagesUrl=imgUrl;
		Log.e("imgUrl",""+imgUrl.length);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=viewHolder.image=new ImageView(context);
			viewHolder.image.setScaleType(ScaleType.FIT_XY);
			viewHolder.image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		Log.e("length", ""+position%imagesUrl.length);
		if(imagesUrl[position%imagesUrl.length]!=null&&imagesUrl[position%imagesUrl.length].equals("")){
			viewHolder.image.setImageResource(images[position%images.length]);
		}else{
			ImageLoader.getInstance().displayImage(imagesUrl[position%imagesUrl.length], viewHolder.image);
		}
		return convertView;
	}
	
	/** 创建静态类，优化数据减少开销 */
	static class ViewHolder{
		ImageView image;
	}
}
