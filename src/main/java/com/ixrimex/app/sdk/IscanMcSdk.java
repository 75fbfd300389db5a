/*
 * Wraps a host Activity to give an app one entry point for talk audio, video views, saved settings
 * and server queries. Talk calls go through a TalkService that initTalkingContext binds, and until
 * onServiceConnected sets talkService, openTalkAudio returns false and stopTalkAudio does nothing.
 * Each query copies the static context into UIDataProcess.cxt, and some also set the shared static
 * REQUEST_TYPE. It then hands a parameter map to UIDataProcess.reqData. The callback either casts
 * the response for an IscanMcSdkListener or turns a failure into a string-resource message.
 */
package com.ixrimex.app.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.custom.util.jmvc.IResponseListener;
import com.custom.util.jmvc.JsonReqUtil;
import com.custom.util.resoperate.PreferenceOperateUtils;
import com.ixrimex.app.base.ITalkListener;
import com.ixrimex.app.base.ResponseListener;
import com.ixrimex.app.base.TalkService;
import com.ixrimex.app.base.UIDataProcess;
import com.ixrimex.app.bean.CarChannelList;
import com.ixrimex.app.bean.CarInfo;
import com.ixrimex.app.bean.CarInfoList;
import com.ixrimex.app.bean.FindImagelList;
import com.ixrimex.app.bean.Organization;
import com.ixrimex.app.bean.SettingBean;
import com.ixrimex.app.view.IscanMcVideoView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IscanMcSdk {
	private static String TAG=IscanMcSdk.class.getName();
	/**
	 * Assigned only in onServiceConnected; it stays null until the bind completes and is not
	 * cleared when the service disconnects.
	 */
	protected TalkService talkService;
	/**
	 * Created by initTalkingContext and used again by unInitTalkingContext to unbind.
	 */
	private ServiceConnection mSc;
	private Activity act;
	/**
	 * Static and public; each request method copies it into UIDataProcess.cxt before sending.
	 */
	public static Context context;
	public IscanMcSdk(Activity act) {
		this.act=act;
	}

	/**
	 * 开启语音对讲，返回开启结果
	 */
	public boolean openTalkAudio(CarInfo data,CarChannelList channel,ITalkListener listen) {
		// Talk info is set before startTalk. The listener is attached only when startTalk reports
		// success, so after a failed start the listener is not replaced.
		boolean openSuccess=false;
		if(talkService!=null){
			talkService.setTalkInfo(data, channel);
			boolean opened=talkService.startTalk();
			if (opened) {
				talkService.setITalkListener(listen);
				openSuccess=true;
			}
		}
		return openSuccess;
	}

	public void stopTalkAudio() {
		if (talkService!= null) {
			// The listener is cleared after stopping; the next successful openTalkAudio sets it
			// again.
			talkService.stopTalk();
			talkService.setITalkListener(null);
		}
	}

	public void initTalkingContext() {
		// Binding is asynchronous, so talkService becomes usable only after onServiceConnected
		// runs, not when this method returns.
		mSc = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(TAG, "talk service connected");
				talkService= ((TalkService.LocalBinder) service).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "talk service disconnected");
			}
		};
		Intent service = new Intent(act,
				TalkService.class);
		// BIND_AUTO_CREATE creates the service if it is not already running.
		act.bindService(service, mSc, Context.BIND_AUTO_CREATE);
	}

	public void unInitTalkingContext() {
		// Does nothing if initTalkingContext was never called.
		if (mSc != null) {
			act.unbindService(mSc);
		}
	}

	/**
	 * 获取用户的选择的配置信息
	 *
	 * @return
	 */
	public SettingBean getSettingInfo() {
		// Numbers are stored as strings and parsed with Integer.parseInt, so a stored value that
		// is not a decimal integer throws NumberFormatException; type is the only value stored as
		// an int. Unset keys give ip "0", port 0, numbers 1, interval 10 and type 1.
		SettingBean bean = new SettingBean();
		PreferenceOperateUtils pou = new PreferenceOperateUtils("SettingFragment");
		bean.setIp(pou.getString("ip", "0"));
		bean.setPort(Integer.parseInt(pou.getString("port", "0")));
		bean.setNumbers(Integer.parseInt(pou.getString("numbers", "1")));
		bean.setInterval(Integer.parseInt(pou.getString("interval", "10")));
		bean.setNetType(pou.getInt("type", 1));
		return bean;
	}

	/**
	 * 设置配置信息
	 *
	 * @param ip
	 * @param port
	 * @param number
	 * @param interval
	 * @param type
	 */
	public void setSettingInfo(String ip, int port, int number, int interval,int type) {
		// Writes the same keys getSettingInfo reads, turning numbers into strings to match its
		// parsing.
		PreferenceOperateUtils pou = new PreferenceOperateUtils("SettingFragment");
		pou.setString("ip", ip);
		pou.setString("port", String.valueOf(port));
		pou.setString("numbers", String.valueOf(number));
		pou.setString("interval", String.valueOf(interval));
		pou.setInt("type", type);
	}

	/**
	 * 创建一个视频显示和控制操作组件
	 *
	 * @param w         组件的宽度
	 * @param h         组件的高度
	 * @param title     子窗口上标题栏显示的内容
	 * @param index     视频组件在父布局中的位置
	 * @param clicklisten 视频组件的事件监听器
	 * @return 返回创建的子窗口对象实例
	 */
	public IscanMcVideoView createVideoView(int w, int h, String title,
				int index, View.OnClickListener clicklisten) {
		// The same listener gets clicks from both the play icon and the whole view; the index set
		// here lets the listener tell the views apart.
		IscanMcVideoView customVideoView = new IscanMcVideoView(act,w,h,title);
		customVideoView.index=index;
		customVideoView.play_icon.setOnClickListener(clicklisten);
		customVideoView.setOnClickListener(clicklisten);
		return customVideoView;
	}

	/**
	 * 切换音频
	 */
	public void switchAudio(IscanMcVideoView customVideoView) {
		// Does nothing unless the view is playing.
		if (!customVideoView.isPlaying) {
			return;
		}
		Log.d(TAG, "begin switch audio");
		customVideoView.closeOrOpenAudio();
	}

	/**
	 * 视频播放
	 *
	 * @param customVideoView 要播放视频的视频组件对象实例
	 * @param data 流媒体服务信息
	 */
	public void playVideo(IscanMcVideoView customVideoView, CarChannelList data,String termSn,String channelNo) {
		String url = "rtsp://" + data.svrIp + ":"
				+ data.svrPort + "/" + data.fepIp + "_" + data.fepPort
				+ "_" + termSn + "_" + channelNo + "_"
				+ data.videoId + ".iscan";
		LogUtils.e(url);
		customVideoView.path = url;
		Log.d(TAG, "begin play video " + url);
		customVideoView.play(true);
	}

	/**
	 * 打开当前播放视频的音频
	 * @param customVideoView 视频组件的实例对象
	 */
	public void openAudio(IscanMcVideoView customVideoView) {
		// Ignored when the view is not playing, so audio cannot be opened ahead of playback.
		if (!customVideoView.isPlaying) {
			return;
		}
		Log.d(TAG,"begin open audio");
		customVideoView.setAudioOpen(true);
	}

	/**
	 * 关闭当前播放视频的音频
	 * @param customVideoView 视频组件的实例对象
	 */
	public void closeAudio(IscanMcVideoView customVideoView){
		// Same playing check as openAudio; on a stopped view this call changes nothing.
		if (!customVideoView.isPlaying) {
			return;
		}
		Log.d(TAG,"begin close audio");
		customVideoView.setAudioOpen(false);
	}
	
	/**
	 * 截图
	 * @param customVideoView 视频组件的实例对象
	 * @param filename 指定截图的文件名称
	 */
	public void snapPicture(IscanMcVideoView customVideoView,String filename){
		// Unlike the audio methods, this does not check isPlaying first.
		Log.d(TAG,"begin snap "+filename);
		customVideoView.getSurfaceView().snapshot(filename);
	}

	/**
	 * 判断当前视频的音频是否打开
	 * @param customVideoView 视频组件的实例对象
	 * @return 打开true 关闭false
	 */
	public boolean isAudioOpen(IscanMcVideoView customVideoView){
		return customVideoView.isAudioOpen();
	}
	public void stopVideo(IscanMcVideoView customVideoView){
		// Audio is closed after the stop without any isPlaying check, so this also works on a view
		// that is already stopped.
		customVideoView.stopVideo();
		customVideoView.setAudioOpen(false);
		Log.d(TAG,"begin stop video");
	}

	/**
	 * 停止子窗口视频并销毁
	 */
	public void exitVideo(List<IscanMcVideoView> customVideoViews) {
		// An empty list skips the loop and the log. Each view is paused and its retry thread
		// released; unlike pauseVideo, surfaces are not hidden.
		if(!customVideoViews.isEmpty()){
			for (int i = 0; i < customVideoViews.size(); i++) {
				IscanMcVideoView customVideoView=customVideoViews.get(i);
				customVideoView.pauseVideo();
				customVideoView.releaseRetryPlayThread();;
			}
			Log.d(TAG, "begin exit video");
		}
	}


	public void pauseVideo(List<IscanMcVideoView> customVideoViews) {
		if(!customVideoViews.isEmpty()){
			// Each view is paused and then its surface is set INVISIBLE; the views and their retry
			// threads are kept.
			for (int i = 0; i < customVideoViews.size(); i++) {
				IscanMcVideoView customVideoView=customVideoViews.get(i);
				customVideoView.pauseVideo();
				customVideoView.getSurfaceView().setVisibility(View.INVISIBLE);
			}
			Log.d(TAG, "begin pause video");
		}
	}

	private void dealFailResource(int id, IscanMcSdkListener listener) {
		// Resolves the resource id through the Activity's resources and passes the text, not the
		// id, to onFailure.
		listener.onFailure(act.getResources().getString(id));
	}

	public void loginSystem(String userName, String password, IscanMcSdkListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", userName);
		params.put("pwd", password);
		// REQUEST_TYPE is a shared static, so POST set here stays in force for later requests that
		// do not set it themselves.
		UIDataProcess.REQUEST_TYPE= JsonReqUtil.REQUEST_POST;
		UIDataProcess.cxt=context;
		LogUtils.e(userName);
		// The reply comes back as a raw String, and login_done judges it.
		UIDataProcess.reqData(String.class, params, "loginReturnJson.hd",new ResponseListener(act){

			@Override
			public void onSuccess(Object response) {
				String content = (String) response;
				login_done(content, listener);
			}

			@Override
			public void onFailure(Object error) {
				dealFailResource( R.string.data_query_fail,listener);
			}
		});
	}

	private void login_done(String content, IscanMcSdkListener listener) {
		// The server answers with a JSON-quoted string. null or "0" counts as success, and -2, -3
		// and -4 map to messages. Any other value reports a generic failure.
		if (content != null && !content.equals("\"0\"")) {
			// The quotes are part of the compared text: a reply of "-2" with quotes gets
			// yonghuming_mima_cuowu, while -2 without quotes gets the generic data_query_fail.
			if (content.equals("\"-2\"")) {
				dealFailResource(R.string.yonghuming_mima_cuowu,listener);
			} else if (content.equals("\"-3\"")) {
				dealFailResource( R.string.wuxiao_yonghu,listener);
			} else if (content.equals("\"-4\"")) {
				dealFailResource( R.string.yonghu_youxiaoqi_guoqi,listener);
			} else {
				dealFailResource(R.string.data_query_fail,listener);
			}
		} else {
			listener.onSuccess(null);
		}
	}

	public void getOrganization(String id,IscanMcSdkListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null id leaves departId out of the request; isRecursion is sent as true every time.
		if(id!=null){
			params.put("departId", id);
		}
		params.put("isRecursion", true);
		UIDataProcess.REQUEST_TYPE= JsonReqUtil.REQUEST_POST;
		UIDataProcess.cxt=context;
		UIDataProcess.reqData(Organization.class, params, null,new ResponseListener(act){

			@Override
			public void onSuccess(Object response) {
				// Copies the parsed nodes into an ArrayList in server order; a null array would
				// throw NullPointerException at data.length.
				Organization[] data=(Organization[]) response;
				ArrayList<Organization> list= new ArrayList<Organization>();
				for (int i = 0; i < data.length; i++) {
					Organization o=data[i];
					list.add(o);
				}
				listener.onSuccess(list);
			}
			@Override
			public void onFailure(Object error) {
				dealFailResource(R.string.data_query_fail,listener);
			}
		});
	}

	public void getCarList(String organizationId,final IscanMcSdkListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("departIds", organizationId);
		// rows 20000 with page 1 asks for the list in a single page.
		params.put("rows", "20000");
		params.put("page", "1");
		
		// Switches the shared request type to GET, which later calls that do not set it will also
		// use.
		UIDataProcess.REQUEST_TYPE= JsonReqUtil.REQUEST_GET;
		UIDataProcess.cxt=context;
		
		UIDataProcess.reqData(CarInfoList.class, params, null,new ResponseListener(act){
			@Override
			public void onSuccess(Object response) {
				CarInfoList fm=(CarInfoList) response;
				listener.onSuccess(fm);
			}

			@Override
			public void onFailure(Object error) {
				dealFailResource(R.string.data_query_fail,listener);
			}
		});
	}
	public void getCarChannels(String termSn,final int ipType,final IscanMcSdkListener listener){
		HashMap<String,Object> params = new HashMap<>();
		params.put("termSn",termSn);
		// Sends type 1 and transType 1; getCarChannels_Talk sends type 2 and no transType, and chn
		// is 1 in both. Neither sets REQUEST_TYPE, so each uses the method left by the last call
		// that did.
		params.put("type",1);
		params.put("ipType",ipType);
		params.put("transType",1);
		params.put("chn",1);
		UIDataProcess.cxt=context;
		UIDataProcess.reqData(CarChannelList.class,params,null,new ResponseListener(act){
			@Override
			public void onSuccess(Object o) {
				CarChannelList obj=(CarChannelList) o;
				listener.onSuccess(obj);
			}

			@Override
			public void onFailure(Object o) {
				dealFailResource(R.string.data_query_fail,listener);
			}
		});
	}
	public void getCarChannels_Talk(String termSn,final int ipType,final IscanMcSdkListener listener){
		HashMap<String,Object> params = new HashMap<>();
		params.put("termSn",termSn);
		// Differs from getCarChannels only in type 2 and the missing transType.
		params.put("type",2);
		params.put("ipType",ipType);
		params.put("chn",1);
		UIDataProcess.cxt=context;
		UIDataProcess.reqData(CarChannelList.class,params,null,new ResponseListener(act){


			@Override
			public void onSuccess(Object o) {
				CarChannelList obj=(CarChannelList) o;
				listener.onSuccess(obj);
			}

			@Override
			public void onFailure(Object o) {
				dealFailResource(R.string.data_query_fail,listener);
			}
		});
	}
	
	public void pizContralCMD(String termSn,String channelNo,String cmd,IscanMcSdkListener listener) {
		HashMap<String,Object> params = new HashMap<>();
		params.put("termSn", termSn);
		params.put("channel", channelNo);
		params.put("cmd", cmd);
		UIDataProcess.cxt=context;
		// A bare IResponseListener instead of ResponseListener, with no Activity, so the start,
		// progress and finish callbacks do nothing.
		IResponseListener responseListener=new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				String result=(String) response;
				// Only the exact string "0" in quotes reports true, and any other reply reports
				// false. A request failure reports through onFailure.
				if ("\"0\"".equals(result)) {
					listener.onSuccess(true);
				}else{
					listener.onSuccess(false);
				}
			}

			@Override
			public void onRuning(Object o) {}

			@Override
			public void onReqStart() {}

			@Override
			public void onFinish() {}

			@Override
			public void onFailure(Object error) {
				dealFailResource(R.string.data_query_fail,listener);
			}
		};
		UIDataProcess.reqData(String.class,params,"term/ptzControl.hd", responseListener);
	}
	public void getCarLocation(String vid,IscanMcSdkListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("vid", vid);
		
		UIDataProcess.cxt=context;
		// Parses the reply text into a JSONArray and passes the array itself to the listener.
		UIDataProcess.reqData(String.class, params, "busmanager/getEndPosByVid.hd",new IResponseListener() {
			@Override
			public void onSuccess(Object o) {
				String data=(String) o;
				// A null response, or text that is not a JSON array, reports a failure; the
				// parse error is also printed.
				if(data!=null){
					try {
						JSONArray json=new JSONArray(data);
						listener.onSuccess(json);
					} catch (JSONException e) {
						e.printStackTrace();
						dealFailResource(R.string.data_query_fail,listener);
					}
				} else {
					dealFailResource(R.string.data_query_fail,listener);
				}
			}
			@Override
			public void onRuning(Object o) {
				
			}

			@Override
			public void onReqStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(Object error) {
				dealFailResource(R.string.data_query_fail,listener);
			}
		});
	}
	/**
	 * 根据条件查询抓拍的图片的信息
	 *
	 * @param vid
	 * @param startTime
	 * @param endTime
	 * @param sizePerPage
	 * @param pageSize
	 */
	public void findCaptureImgList(String vid, String startTime, String endTime, int sizePerPage,
							   int pageSize, IscanMcSdkListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The vid is sent under the key id. page is always 1 and rows always 50, so one call
		// returns at most one page of 50 entries.
		params.put("id", vid);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("page", 1);
		params.put("rows", 50);

		UIDataProcess.cxt = context;
		UIDataProcess.reqData(FindImagelList.class, params, null,
				new ResponseListener(act) {

					@Override
					public void onSuccess(Object o) {
						FindImagelList data = (FindImagelList) o;
						listener.onSuccess(data);
					}

					@Override
					public void onFailure(Object o) {
						dealFailResource( R.string.data_query_fail, listener);
					}
				});
	}

	public void sendCaptureCommand(String sn, String channel, String numbers, String interval,
								   IscanMcSdkListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The four values are sent as the strings given.
		params.put("termSn", sn);
		params.put("channel", channel);
		params.put("numbers", numbers);
		params.put("interval", interval);
		UIDataProcess.cxt = context;
		UIDataProcess.reqData(String.class, params,
				"term/snapshot.hd", new ResponseListener(act) {

					@Override
					public void onSuccess(Object response) {
						// The reply string is passed through unchanged; unlike pizContralCMD, it
						// is not checked for a quoted "0".
						String data = (String) response;
						listener.onSuccess(data);
					}

					@Override
					public void onFailure(Object o) {
						dealFailResource( R.string.data_query_fail, listener);
					}
				});
	}
}
