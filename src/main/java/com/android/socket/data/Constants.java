/*
 * Defines shared integer message codes from 1000 to 1014, a frame cache size, and two helpers that
 * load an image from the app's assets folder.
 */
package com.android.socket.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Constants {
	public static final int MSG_COMM_CONNECT = 1000;
	public static final int MSG_COMM_CH_CONNECT= 1001;
	public static final int MSG_COMM_CENTER_SERVER_LOGIN = 1002;
	public static final int MSG_COMM_CENTER_SERVER_LOGOUT = 1003;
	public static final int MSG_COMM_MIDEA_SERVER_CONNECT= 1004;
	public static final int MSG_COMM_MIDEA_SERVER_LOGOUT = 1005;
	public static final int MSG_COMM_SUBSCRIBE_VIDEO = 1006;
	public static final int MSG_COMM_UNSUBSCRIBE_VIDEO = 1007;
	public static final int MSG_COMM_SUBSCRIBE_GPS =1008;
	public static final int MSG_COMM_UNSUBSCRIBE_GPS = 1009;
	public static final int MSG_COMM_SUBSCRIBE_AUDIO = 1010;
	public static final int MSG_COMM_UNSUBSCRIBE_AUDIO = 1011;
	public static final int MSG_COMM_MIDEA_SERVER_LOGIN = 1012;
	public static final int MSG_COMM_REQ_ONLINE_CARS = 1013;
    public static final int MSG_COMM_REQ_CAR_INFO = 1014;
	public static final int VIDEO_FRAME_NUMBER = 10;//帧缓存大小
	/**
	 * Returns null if the asset cannot be opened, and BitmapFactory also yields null for data it
	 * cannot decode. The finally block closes the stream in either case, and a failure to close is
	 * only printed.
	 */
	public static  Bitmap getBitmapFromAssetsFile(Context ctx,String fileName){
	     Bitmap image = null;
	     AssetManager am = ctx.getAssets();
	     InputStream is = null;
	     try {
	         is = am.open(fileName);
	         image= BitmapFactory.decodeStream(is);
		 } catch (IOException e) {
	         e.printStackTrace();
		 }finally{
	         if(is!=null){
	             try {
	                 is.close();
	             } catch (IOException e) {
		        	 e.printStackTrace();
		         }
		     }
		 }
	     return image;
	 }
	
	/**
	 * Loads the image the same way as getBitmapFromAssetsFile but wraps it in a BitmapDrawable.
	 * The result stays null if opening the asset throws IOException.
	 */
	public static Drawable getImageFromAssetsFile(Context ctx, String fileName) {
		Drawable result = null;
		Bitmap image = null;
		AssetManager am = ctx.getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			result = new BitmapDrawable(image);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
