/*
 * Carries one command record for a vehicle terminal: vehicle, operator and alarm identifiers,
 * terminal addresses, the command's type, sub-type, parameters and text, and send bookkeeping such
 * as status, send and retry counts and timestamps. Every field is private with a plain getter and
 * setter and no validation or derivation. Timestamps, counts and status codes use boxed Long and
 * Integer, so an unset value stays null rather than 0. Being Serializable lets the object travel
 * through Java serialization, and all its field types are themselves serializable.
 */
package com.alvebex.kypt.entity;

import java.io.Serializable;

/**
 * 指令历史请求bean
 */
public class CommendHistoryBean implements Serializable {
	/** vehicle autoid */
	private String				autoId;
	/** open app user autoid */
	private String				opId;
	/** vehicle id */
	private String				vid;
	/** alarm id */
	private String				alarmId;
	/** alarm remark */
	private String				alarmMem;
	/** 车牌号 */
	private String				vehicleNo;
	/** 车牌颜色 */
	private String				areaId;
	/** g3车载终端网络编号 */
	private String				takingseq;
	/** g1车载终端网络编号 */
	private String				commaddr;
	/** g3车载终端网络编号 */
	private String				g3commaddr;
	/**
	 * Free text with no format checked here.
	 */
	private String				location;
	/** imei | vin */
	private String				crResult;
	/** 公司代码，默认为数字车载终端网络：3001 */
	private String				coOemcode;
	/** 指令子类型 */
	private String				coSubtype;
	/** 创建人 */
	private String				createBy;
	/** 创建人 */
	private String				createByName;
	/** 指令内容/参数 */
	private String				coParm;
	/** 指令经纬度,格式为数组[纬度,经度]，暂时不用，此处以0代替 */
	private String				coText;
	/** 更新人 */
	private String				updateBy;
	/** 指令id */
	private String				coSeq;
	/**
	 * Channel kept as text, so a numeric channel must be parsed by the caller; null means unset.
	 */
	private String				coChannel;
	/** 指令类型：100：查询位置报警信息，102：单车监控，101：车辆监控（去掉） */
	private String				coType;
	/** 成功时间(时间戳) */
	private Long				coSutc;
	/** 1：平台发送，0：车辆通过g监控系统直接发送指令 */
	private Integer				coFrom;
	/** 发送状态：0：等待发送，1：发送成功，2：发送失败 */
	private Integer				coStatus;
	/** 发送时间 */
	private Long				crTime;
	/** 发送次数 */
	private Integer				coSendtimes;
	/** 重发次数 */
	private Integer				coTrytimes;
	/** 指令状态, 20001：发送状态，20002：接收状态 */
	private String				coCommand;
	/** 发送状态：0未成功,1成功 */
	private String				sendStatus;
	/** 数据库存放时间 */
	private Long				createTime;
	/**
	 * A boxed Long like createTime, left null until its setter runs.
	 */
	private Long				updateTime;

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	/**
	 * coType is a String although its codes are numeric, so compare with
	 * "100".equals(getCoType()); == would compare references, not text.
	 */
	public String getCoType() {
		return coType;
	}

	public void setCoType(String coType) {
		this.coType = coType;
	}

	public String getCoSeq() {
		return coSeq;
	}

	public void setCoSeq(String coSeq) {
		this.coSeq = coSeq;
	}

	public String getCoChannel() {
		return coChannel;
	}

	public void setCoChannel(String coChannel) {
		this.coChannel = coChannel;
	}

	public String getCoParm() {
		return coParm;
	}

	public void setCoParm(String coParm) {
		this.coParm = coParm;
	}

	public String getCoCommand() {
		return coCommand;
	}

	public void setCoCommand(String coCommand) {
		this.coCommand = coCommand;
	}

	public String getCrResult() {
		return crResult;
	}

	public void setCrResult(String crResult) {
		this.crResult = crResult;
	}

	public String getCoOemcode() {
		return coOemcode;
	}

	public void setCoOemcode(String coOemcode) {
		this.coOemcode = coOemcode;
	}

	public String getCoSubtype() {
		return coSubtype;
	}

	public void setCoSubtype(String coSubtype) {
		this.coSubtype = coSubtype;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCoText() {
		return coText;
	}

	public void setCoText(String coText) {
		this.coText = coText;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getTakingseq() {
		return takingseq;
	}

	public void setTakingseq(String takingseq) {
		this.takingseq = takingseq;
	}

	public String getCommaddr() {
		return commaddr;
	}

	public void setCommaddr(String commaddr) {
		this.commaddr = commaddr;
	}

	/**
	 * commaddr and g3commaddr are separate address fields; neither getter falls back to the other
	 * when its own field is null.
	 */
	public String getG3commaddr() {
		return g3commaddr;
	}

	public void setG3commaddr(String g3commaddr) {
		this.g3commaddr = g3commaddr;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmMem() {
		return alarmMem;
	}

	public void setAlarmMem(String alarmMem) {
		this.alarmMem = alarmMem;
	}

	/**
	 * sendStatus is a String with two codes while coStatus is an Integer with three; the two are
	 * set independently and nothing here keeps them in step.
	 */
	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getCreateByName() {
		return createByName;
	}

	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}

	/**
	 * Timestamps are boxed Longs that may be null; nothing here converts between them or checks
	 * that success follows send time.
	 */
	public Long getCoSutc() {
		return coSutc;
	}

	public void setCoSutc(Long coSutc) {
		this.coSutc = coSutc;
	}

	public Integer getCoFrom() {
		return coFrom;
	}

	public void setCoFrom(Integer coFrom) {
		this.coFrom = coFrom;
	}

	/**
	 * May return null; unboxing it, as in int s = getCoStatus(), throws NullPointerException when
	 * the status was never set, so check for null first.
	 */
	public Integer getCoStatus() {
		return coStatus;
	}

	public void setCoStatus(Integer coStatus) {
		this.coStatus = coStatus;
	}

	public Long getCrTime() {
		return crTime;
	}

	public void setCrTime(Long crTime) {
		this.crTime = crTime;
	}

	/**
	 * coSendtimes and coTrytimes are separate counters; neither setter reads the other or
	 * increments anything, each stores exactly the value passed.
	 */
	public Integer getCoSendtimes() {
		return coSendtimes;
	}

	public void setCoSendtimes(Integer coSendtimes) {
		this.coSendtimes = coSendtimes;
	}

	public Integer getCoTrytimes() {
		return coTrytimes;
	}

	public void setCoTrytimes(Integer coTrytimes) {
		this.coTrytimes = coTrytimes;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public String getAutoId() {
		return autoId;
	}

	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
