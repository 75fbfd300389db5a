/*
 * Carries a paged reply to a channel query: paging counts, an error code, the stream server and
 * front-end host/port pairs, a video id and the channel entries. As a JsonReqUtil.GsonObj it
 * supplies the request path and the Gson type used to parse the reply. IscanMcSdk.playVideo joins
 * svrIp, svrPort, fepIp, fepPort and videoId into an rtsp address.
 */
package com.ixrimex.app.bean;

import com.custom.util.jmvc.JsonReqUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class CarChannelList implements JsonReqUtil.GsonObj,Serializable{
	@Expose
	public String errorCode;
	@Expose
	public int page;
	@Expose
	public int pageSize;
	@Expose
	public int total;
	@Expose
	public String fepIp;
	@Expose
	public String fepPort;
	@Expose
	public String svrIp;
	@Expose
	public String svrPort;
	@Expose
	public String videoId;
	@Expose
	public List<CarChannel> channelList;
	@Expose
	public int records;

	@Override
	public String getInterface() {
		return "term/getiScanRes.hd";
	}

	/**
	 * Gives the single-object type, so a reply parses into one CarChannelList rather than an
	 * array.
	 */
	@Override
	public Type getTypeToken() {
		return new TypeToken<CarChannelList>() {
		}.getType();
	}

	@Override
	public String toString() {
		return "CarChannelList{" +
				"errorCode='" + errorCode + '\'' +
				", page=" + page +
				", pageSize=" + pageSize +
				", total=" + total +
				", fepIp='" + fepIp + '\'' +
				", fepPort='" + fepPort + '\'' +
				", svrIp='" + svrIp + '\'' +
				", svrPort='" + svrPort + '\'' +
				", videoId='" + videoId + '\'' +
				", channelList=" + channelList +
				", records=" + records +
				'}';
	}
}
