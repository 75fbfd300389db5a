/*
 * Holds one vehicle alarm event record as plain fields with getters and setters: the vehicle,
 * driver and organisation it belongs to, the alarm code and name, start and end position, speed,
 * direction and elevation, and oil change figures. The class implements Serializable and carries
 * afinal SQLite annotations, so the same object can be passed whole between components and stored
 * as a row keyed by the int _id. Apart from _id, every value is kept as a String, so numbers and
 * times arrive and leave as text and any arithmetic needs a conversion by the caller. No method
 * does more than read or write one field.
 */
package com.alvebex.kypt.response;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

public class ThVehicleAlarmEvent implements Serializable{

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * afinal primary key of the stored row. It is the only int field, and it reads 0 until set_id
	 * is called or a loader fills it. It is separate from autoId, which is a String carried with
	 * the data.
	 */
	@Id
	private int _id;
	private String autoId;//流水号
	private String vid;//车辆ID
	private String deviceNo;
	
	//里程
	private String mileage;
	//油耗
	private String oilWear;
	
	/**
	 * Stored apart from alarmCode; no accessor relates the two, so each must be set on its own.
	 */
	private String alarmCode3;
	
	private String areaId;
	
	private String mtypeCode;
	
	private String mediaUri;
	
	private String driverName;//驾驶员名字

	private String driverId;// 当前驾驶员
	/**
	 * corpId/corpName and teamId/teamName are separate fields, and setting an id does not update
	 * its name. The two can disagree unless a caller sets them together.
	 */
	private String corpId;
	private String corpName;
	private String teamId;
	private String teamName;
	private String lineName;// 线路名称
	private String mobilephone;// SIM卡号码
	private String vehicleNo; //车牌号
	private String alarmCode; //报警编码
	/**
	 * alarmUtc, alarmEventTime, beginUtc and endUtc are four independent text fields; the class
	 * never derives one from another or checks their order.
	 */
	private String  alarmUtc;
	private String cVin;
	
	/**
	 * Start heading and speed pair with endDirection and endGpsSpeed. Like every value here they
	 * are text, so a caller doing arithmetic must convert them and handle unparsable strings
	 * itself.
	 */
	private String beginDirection;
	private String beginGpsSpeed;

	private String nightOperationCount;//夜间行驶
	private String emergencyCount;//紧急事件
	
	/**
	 * The count fields from overspeedCount to emergencyCount are Strings, so a count that was
	 * never set is null rather than zero.
	 */
	private String overspeedCount;
	/**
	 * Second coordinate pair for the start point, held next to beginLat and beginLon. No method
	 * converts between the pairs, so each must be filled from its own source value.
	 */
	private String beginMaplon;
	private String beginMaplat;
	/**
	 * End-point counterpart of beginMaplon/beginMaplat; it is kept in step with endLat/endLon only
	 * by whoever sets them.
	 */
	private String endMaplon;
	private String endMaplat;
	private String overloadCount;//超载
	private String fatigueCount;//疲劳驾驶
	private String beginElevation;
	private String endElevation;
	
	//开始纬度
	private String beginLat;
	
	//开始经度
	private String beginLon;
	
	private String alarmEventTime;//触发时间
	private String endLat;//结束纬度
	private String endLon;//结束经度
	
	private String endGpsSpeed;//结束速度
	
	private String endDirection;//结束方向
	
	/**
	 * A third speed value, independent of beginGpsSpeed and endGpsSpeed.
	 */
	private String keypointGpsSpeed;
	
	/**
	 * Held apart from lineName; nothing ties the id to the name.
	 */
	private String vlineId;//线路ID

	private String alarmName;//报警名称
	
	private String levelName;//等级名称
	
	private String innerCode; //内部用户码
	
	private String beginUtc; //起始时间
	private String endUtc;//结束时间
	
	private String alarmSrc;//来源
	
	/**
	 * Not computed from beginUtc and endUtc; it holds whatever text was last set.
	 */
	private String  duration ;//报警持续时间
	
	/**
	 * The oil figures are stored independently, and changeOilmass is not derived from the other
	 * two. For currOilmas "80" and beforeOilmas "50", changeOilmass still holds only what
	 * setChangeOilmass last received.
	 */
	private String currOilmas;//本次油量
	private String beforeOilmas;//加油前
	private String changeOilmass;//加油量
	private String stealOilCount;//偷油油量

	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getAutoId() {
		return autoId;
	}
	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}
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
	public String getAlarmCode3() {
		return alarmCode3;
	}
	public void setAlarmCode3(String alarmCode3) {
		this.alarmCode3 = alarmCode3;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getMtypeCode() {
		return mtypeCode;
	}
	public void setMtypeCode(String mtypeCode) {
		this.mtypeCode = mtypeCode;
	}
	public String getMediaUri() {
		return mediaUri;
	}
	public void setMediaUri(String mediaUri) {
		this.mediaUri = mediaUri;
	}
	public String getBeginUtc() {
		return beginUtc;
	}
	public void setBeginUtc(String beginUtc) {
		this.beginUtc = beginUtc;
	}
	public String getBeginLat() {
		return beginLat;
	}
	public void setBeginLat(String beginLat) {
		this.beginLat = beginLat;
	}
	public String getBeginLon() {
		return beginLon;
	}
	public void setBeginLon(String beginLon) {
		this.beginLon = beginLon;
	}
	public String getBeginMaplon() {
		return beginMaplon;
	}
	public void setBeginMaplon(String beginMaplon) {
		this.beginMaplon = beginMaplon;
	}
	public String getBeginMaplat() {
		return beginMaplat;
	}
	public void setBeginMaplat(String beginMaplat) {
		this.beginMaplat = beginMaplat;
	}
	public String getBeginElevation() {
		return beginElevation;
	}
	public void setBeginElevation(String beginElevation) {
		this.beginElevation = beginElevation;
	}
	public String getBeginDirection() {
		return beginDirection;
	}
	public void setBeginDirection(String beginDirection) {
		this.beginDirection = beginDirection;
	}
	public String getBeginGpsSpeed() {
		return beginGpsSpeed;
	}
	public void setBeginGpsSpeed(String beginGpsSpeed) {
		this.beginGpsSpeed = beginGpsSpeed;
	}
	public String getEndUtc() {
		return endUtc;
	}
	public void setEndUtc(String endUtc) {
		this.endUtc = endUtc;
	}
	public String getEndLat() {
		return endLat;
	}
	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}
	public String getEndLon() {
		return endLon;
	}
	public void setEndLon(String endLon) {
		this.endLon = endLon;
	}
	public String getEndMaplon() {
		return endMaplon;
	}
	public void setEndMaplon(String endMaplon) {
		this.endMaplon = endMaplon;
	}
	public String getEndMaplat() {
		return endMaplat;
	}
	public void setEndMaplat(String endMaplat) {
		this.endMaplat = endMaplat;
	}
	public String getEndElevation() {
		return endElevation;
	}
	public void setEndElevation(String endElevation) {
		this.endElevation = endElevation;
	}
	public String getEndDirection() {
		return endDirection;
	}
	public void setEndDirection(String endDirection) {
		this.endDirection = endDirection;
	}
	public String getEndGpsSpeed() {
		return endGpsSpeed;
	}
	public void setEndGpsSpeed(String endGpsSpeed) {
		this.endGpsSpeed = endGpsSpeed;
	}
	public String getAlarmEventTime() {
		return alarmEventTime;
	}
	public void setAlarmEventTime(String alarmEventTime) {
		this.alarmEventTime = alarmEventTime;
	}
	public String getKeypointGpsSpeed() {
		return keypointGpsSpeed;
	}
	public void setKeypointGpsSpeed(String keypointGpsSpeed) {
		this.keypointGpsSpeed = keypointGpsSpeed;
	}
	public String getVlineId() {
		return vlineId;
	}
	public void setVlineId(String vlineId) {
		this.vlineId = vlineId;
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getInnerCode() {
		return innerCode;
	}
	public void setInnerCode(String innerCode) {
		this.innerCode = innerCode;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	public String getAlarmCode() {
		return alarmCode;
	}
	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getOilWear() {
		return oilWear;
	}
	public void setOilWear(String oilWear) {
		this.oilWear = oilWear;
	}
	/**
	 * Both getcVin/setcVin and getCVin/setCVin read and write the same cVin field, so a value set
	 * through one spelling is returned through the other.
	 */
	public String getcVin() {
		return cVin;
	}
	public void setcVin(String cVin) {
		this.cVin = cVin;
	}
	public String getCVin() {
		return cVin;
	}
	public void setCVin(String cVin) {
		this.cVin = cVin;
	}
	public String getCorpId() {
		return corpId;
	}
	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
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
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getAlarmSrc() {
		return alarmSrc;
	}
	public void setAlarmSrc(String alarmSrc) {
		this.alarmSrc = alarmSrc;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public String getAlarmName() {
		return alarmName;
	}
	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}
	public String getOverspeedCount() {
		return overspeedCount;
	}
	public void setOverspeedCount(String overspeedCount) {
		this.overspeedCount = overspeedCount;
	}
	public String getOverloadCount() {
		return overloadCount;
	}
	public void setOverloadCount(String overloadCount) {
		this.overloadCount = overloadCount;
	}
	public String getFatigueCount() {
		return fatigueCount;
	}
	public void setFatigueCount(String fatigueCount) {
		this.fatigueCount = fatigueCount;
	}
	public String getNightOperationCount() {
		return nightOperationCount;
	}
	public void setNightOperationCount(String nightOperationCount) {
		this.nightOperationCount = nightOperationCount;
	}
	public String getEmergencyCount() {
		return emergencyCount;
	}
	public void setEmergencyCount(String emergencyCount) {
		this.emergencyCount = emergencyCount;
	}
	/**
	 * Returns the afinal row key, which is 0 unless set_id was called or a loader filled it.
	 */
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getStealOilCount() {
		return stealOilCount;
	}
	public void setStealOilCount(String stealOilCount) {
		this.stealOilCount = stealOilCount;
	}
	public String getCurrOilmas() {
		return currOilmas;
	}
	public void setCurrOilmas(String currOilmas) {
		this.currOilmas = currOilmas;
	}
	public String getBeforeOilmas() {
		return beforeOilmas;
	}
	public void setBeforeOilmas(String beforeOilmas) {
		this.beforeOilmas = beforeOilmas;
	}
	public String getChangeOilmass() {
		return changeOilmass;
	}
	public void setChangeOilmass(String changeOilmass) {
		this.changeOilmass = changeOilmass;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getAlarmUtc() {
		return alarmUtc;
	}
	public void setAlarmUtc(String alarmUtc) {
		this.alarmUtc = alarmUtc;
	}
}
