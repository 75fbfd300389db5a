/*
 * Holds one multimedia record captured for a vehicle: device and lens, media type and format,
 * storage URI, file size and encoding details, position and speed at capture, the alarm and event
 * that triggered it, and overload review fields. The class is Serializable, and @Transient keeps
 * its serialVersionUID out of afinal's table mapping. Every accessor reads or writes exactly one
 * field with no checks. Apart from isOverload, all values are Strings, including coded ones such
 * as dimension or sampleRate, so callers compare text such as "2" rather than the number 2.
 */
package com.alvebex.kypt.response;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class VehicleMedia implements Serializable{

	/**
	 * Java serialization checks this value when reading a serialized instance, so changing it
	 * makes earlier serialized forms fail to load.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	private String vid;
	private String deviceNo;
	private String mtypeCode;
	private String mformatCode;
	private String eventType;// (1紧急报警ACC开,2上车检测,3下车检测,4业务信息,5终端设置)
	/**
	 * The format is not checked; any string is stored as given.
	 */
	private String utc;// UTC时间(yyyy-MM-dd HH:mm:ss)
	private String mediaUri;// URI
	private String lensNo;// 镜头序号(1,2,3,4)
	private String fileSize;// 大小
	private String dimension;// 尺寸（0：未知，1：QCIF, 2：CIF, 3：WCIF, 4：D1，5：WD1）
	private String fileType;// 码流格式（0: 传统码流，1: smart264分析视频码流，2: smart264非分析视频码流）
	/**
	 * Coded values like this and dimension are stored as code text such as "2", not as the rate
	 * itself.
	 */
	private String sampleRate;// 采样率（1：22.05k, 2：44.1k, 3：48k）
	private String lat;// 绝对纬度
	private String lon;// 绝对经度
	private String maplon;// 偏移经度
	private String maplat;// 偏移纬度
	private String elevation;// 海拔(m)
	/**
	 * Because the value is kept as text, the 0-359 range is not enforced; any string set is
	 * stored.
	 */
	private String direction;// 方向(0-359)
	private String gpsSpeed;// GPS速度(km/h)
	private String statusCode;// 状态码 0x0 - 0xF(0:正常工作 1：采集失败)
	private String alarmCode;// 报警编码
	private String sysutc;// 入库时间 yyyy-MM-dd HH:mm:ss
	/**
	 * As a primitive int it reads 0 when never set, the same as an explicit 0, so a missing value
	 * cannot be told apart from a "no" answer.
	 */
	private int isOverload;// 是否超解析0/1
	private String memo;
	private String eventStatus;// 事件状态: 1 normal , 2 emerg , 3 other
	private String enableFlag;// 启用：1,超解析：2,热补打:3
	private String seq;// 序号
	private String driverConduct;


	private String sendUser;// 发送者
	private String eventid;// 事件id
	private String multMediaId;// 媒体数据类型

	/**
	 * eventTriggerTime, utc and sysutc are three separate time strings; nothing here orders them
	 * or derives one from another.
	 */
	private String eventTriggerTime;
	private String readFlag;
	/**
	 * The overload* fields are Strings, unlike isOverload. Setting one of them changes neither the
	 * others nor isOverload.
	 */
	private String overloadNum;
	private String overloadBy;
	private String overloadTime;
	private String alarmSrc;

	
	private String teamName;
	/**
	 * teamId and teamName are set separately; nothing keeps them consistent.
	 */
	private String teamId;
	private String vehicleNo;
	private String devType;//终端类型
public String getDriverConduct() {
		return driverConduct;
	}
	public void setDriverConduct(String driverConduct) {
		this.driverConduct = driverConduct;
	}
	public String getAlarmSrc() {
		return alarmSrc;
	}
	public void setAlarmSrc(String alarmSrc) {
		this.alarmSrc = alarmSrc;
	}
	/**
	 * These accessors sit above the mediaId declaration; Java resolves members regardless of where
	 * they appear in the class.
	 */
	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	/**
	 * Separate from eventid and multMediaId; none of the accessors links these identifiers.
	 */
	private String mediaId;//服务器主键
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getDeviceNo() {
		return deviceNo;
	}
	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}
	public String getMtypeCode() {
		return mtypeCode;
	}
	public void setMtypeCode(String mtypeCode) {
		this.mtypeCode = mtypeCode;
	}
	public String getMformatCode() {
		return mformatCode;
	}
	public void setMformatCode(String mformatCode) {
		this.mformatCode = mformatCode;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getUtc() {
		return utc;
	}
	public void setUtc(String utc) {
		this.utc = utc;
	}
	public String getMediaUri() {
		return mediaUri;
	}
	public void setMediaUri(String mediaUri) {
		this.mediaUri = mediaUri;
	}
	public String getLensNo() {
		return lensNo;
	}
	public void setLensNo(String lensNo) {
		this.lensNo = lensNo;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getDimension() {
		return dimension;
	}
	public void setDimension(String dimension) {
		this.dimension = dimension;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getSampleRate() {
		return sampleRate;
	}
	public void setSampleRate(String sampleRate) {
		this.sampleRate = sampleRate;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getMaplon() {
		return maplon;
	}
	public void setMaplon(String maplon) {
		this.maplon = maplon;
	}
	public String getMaplat() {
		return maplat;
	}
	public void setMaplat(String maplat) {
		this.maplat = maplat;
	}
	public String getElevation() {
		return elevation;
	}
	public void setElevation(String elevation) {
		this.elevation = elevation;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getGpsSpeed() {
		return gpsSpeed;
	}
	public void setGpsSpeed(String gpsSpeed) {
		this.gpsSpeed = gpsSpeed;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getAlarmCode() {
		return alarmCode;
	}
	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}
	public String getSysutc() {
		return sysutc;
	}
	public void setSysutc(String sysutc) {
		this.sysutc = sysutc;
	}
	/**
	 * Returns the primitive, so callers test against 0 or 1 as numbers, unlike every other coded
	 * value here, which is compared as text.
	 */
	public int getIsOverload() {
		return isOverload;
	}
	public void setIsOverload(int isOverload) {
		this.isOverload = isOverload;
	}
	public String getEventStatus() {
		return eventStatus;
	}
	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}
	public String getEnableFlag() {
		return enableFlag;
	}
	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getSendUser() {
		return sendUser;
	}
	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}
	/**
	 * The accessor names use a lower-case i, so bean-style mapping sees the property as eventid,
	 * not eventId.
	 */
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getMultMediaId() {
		return multMediaId;
	}
	public void setMultMediaId(String multMediaId) {
		this.multMediaId = multMediaId;
	}
	public String getEventTriggerTime() {
		return eventTriggerTime;
	}
	public void setEventTriggerTime(String eventTriggerTime) {
		this.eventTriggerTime = eventTriggerTime;
	}
	public String getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}
	public String getOverloadNum() {
		return overloadNum;
	}
	public void setOverloadNum(String overloadNum) {
		this.overloadNum = overloadNum;
	}
	public String getOverloadBy() {
		return overloadBy;
	}
	public void setOverloadBy(String overloadBy) {
		this.overloadBy = overloadBy;
	}
	public String getOverloadTime() {
		return overloadTime;
	}
	public void setOverloadTime(String overloadTime) {
		this.overloadTime = overloadTime;
	}
	public String getDevType() {
		return devType;
	}
	public void setDevType(String devType) {
		this.devType = devType;
	}
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	
}
