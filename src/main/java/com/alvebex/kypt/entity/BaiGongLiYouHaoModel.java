/*
 * Flat record of one vehicle's statistics: vehicle, company, team and driver identity, a statDate
 * plus separate year and month, then fuel, mileage and driving-behaviour figures, many kept as
 * count and duration pairs. Every value except carStatus is a String, so arithmetic needs parsing
 * and a null or non-numeric check first. Each of the 43 fields has a plain getter and a void
 * setter, with no validation and no derived values, unlike the chained setters of
 * AlarmDetailHistory.
 */
package com.alvebex.kypt.entity;

public class BaiGongLiYouHaoModel {
	
	/** 车辆内码 */
	private String	innerCode;		
	/**
	 * Year and month are stored apart from statDate, and no code here keeps the three consistent,
	 * so a caller filtering by period must choose which to trust.
	 */
	private String	year;			
	private String	month;
	/** 统计日期 */
	private String	statDate;
	/** 车辆ID */
	private String	vid;			
	/** 车辆类型 */
	private String	prodType;
	/** 公司ID */
	private String	corpId;			
	/** 公司名称 */
	private String	corpName;		
	/** 车队ID */
	private String	teamId;			
	/** 车队名称 */
	private String	teamName;
	
	/** 车辆车牌号 */
	private String	vehicleNo;
	/** 驾驶员id */
	private String	driverId;
	/** 行驶里程 			*/
	private String	mileage;
	/** 油耗 				*/
	private String	oilWear;
	/** 百公里油耗 		*/
	private String	totalBl100Kmoil;
	/** 不良驾驶总时间 	*/
	private String	badDrivingTotal;

	/** 驾驶员名称 */
	private String	driverName;

	/** 配置标志(为0表示无配置，为1表示有配置) */
	private String	cfgFlag;
	/** 消耗的百公里油耗(L/100KM) */
	private String	metRunningOilWear;

	/**
	 * runningOilWear, metRunningOilWear and preciseOilWear are three independent strings; none is
	 * computed from another or from mileage here.
	 */
	private String	runningOilWear;
	/** 怠速空调次数 */
	private String	idleAirconditionNum;
	/**
	 * Pairs with airconditionTime much as idleAirconditionNum pairs with idleAirconditionTime, but
	 * only the idle pair carries doc comments.
	 */
	private String	airconditionNum;

	private String	preciseOilWear;
	/** 总油耗(L) */
	private String	totalOilWear;
	/** 总里程(KM) */
	private String	totalMileage;
	/** 怠速空调时间(S) */
	private String	idleAirconditionTime;
	/** 急加速次数 */
	private String	urgentSpeedNum;
	/** 急加速总时长(S) */
	private String	urgentSpeedTime;
	/** 急减速次数 */
	private String	urgentLowdownNum;
	/** 急减速总时长(S) */
	private String	urgentLowdownTime;
	/** 长怠速次数 */
	private String	longIdleNum;
	/** 长怠速总时长(S) */
	private String	longIdleTime;
	/** 空挡滑行次数 */
	private String	gearGlideNum;
	/** 空挡滑行总时长(S) */
	private String	gearGlideTime;
	/** 超转速次数 */
	private String	overRpmNum;
	/** 超转速总时长(S) */
	private String	overRpmTime;
	/** 超速次数 */
	private String	overSpeedNum;
	/** 超速总时长(S) */
	private String	overSpeedTime;
	/**
	 * Count and duration live in separate strings, so an average per event needs both parsed, e.g.
	 * time "120" over num "4" gives 30, and a num of "0" must be checked first to avoid dividing
	 * by zero.
	 */
	private String	airconditionTime;
	/** 怠速打暖风时间(S) */
	private String	warmWindTime;

	/** 发动机转速时间(S) */
	private String	engineRotateTime;
	/** 经济区时间(S) */
	private String	economicRunTime;

	/*** 附加,车辆状态(1在线、2停运、3离线) */
	private int	carStatus;

	/**
	 * Getters hand back the stored reference; a field never set yields null, never an empty
	 * string.
	 */
	public String getStatDate() {
		return statDate;
	}

	/**
	 * Setters return void, so calls cannot be chained; they accept any text, including null or a
	 * non-numeric value.
	 */
	public void setStatDate(String statDate) {
		this.statDate = statDate;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * innerCode, vid and vehicleNo are separate identifiers; setting one never updates the others.
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public String getInnerCode() {
		return innerCode;
	}

	public void setInnerCode(String innerCode) {
		this.innerCode = innerCode;
	}

	public String getProdType() {
		return prodType;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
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

	/**
	 * mileage and totalMileage are separate fields with no link enforced here; a report that shows
	 * both must set both.
	 */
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

	public String getRunningOilWear() {
		return runningOilWear;
	}

	public void setRunningOilWear(String runningOilWear) {
		this.runningOilWear = runningOilWear;
	}

	public String getPreciseOilWear() {
		return preciseOilWear;
	}

	public void setPreciseOilWear(String preciseOilWear) {
		this.preciseOilWear = preciseOilWear;
	}

	public String getMetRunningOilWear() {
		return metRunningOilWear;
	}

	public void setMetRunningOilWear(String metRunningOilWear) {
		this.metRunningOilWear = metRunningOilWear;
	}

	/**
	 * Each Num and Time pair, here overspeed, is set independently; nothing checks that a non-zero
	 * count has a non-zero duration or the reverse.
	 */
	public String getOverSpeedNum() {
		return overSpeedNum;
	}

	public void setOverSpeedNum(String overSpeedNum) {
		this.overSpeedNum = overSpeedNum;
	}

	public String getOverSpeedTime() {
		return overSpeedTime;
	}

	public void setOverSpeedTime(String overSpeedTime) {
		this.overSpeedTime = overSpeedTime;
	}

	public String getOverRpmNum() {
		return overRpmNum;
	}

	public void setOverRpmNum(String overRpmNum) {
		this.overRpmNum = overRpmNum;
	}

	public String getOverRpmTime() {
		return overRpmTime;
	}

	public void setOverRpmTime(String overRpmTime) {
		this.overRpmTime = overRpmTime;
	}

	public String getUrgentSpeedNum() {
		return urgentSpeedNum;
	}

	public void setUrgentSpeedNum(String urgentSpeedNum) {
		this.urgentSpeedNum = urgentSpeedNum;
	}

	public String getUrgentSpeedTime() {
		return urgentSpeedTime;
	}

	public void setUrgentSpeedTime(String urgentSpeedTime) {
		this.urgentSpeedTime = urgentSpeedTime;
	}

	public String getUrgentLowdownNum() {
		return urgentLowdownNum;
	}

	public void setUrgentLowdownNum(String urgentLowdownNum) {
		this.urgentLowdownNum = urgentLowdownNum;
	}

	public String getUrgentLowdownTime() {
		return urgentLowdownTime;
	}

	public void setUrgentLowdownTime(String urgentLowdownTime) {
		this.urgentLowdownTime = urgentLowdownTime;
	}

	public String getLongIdleNum() {
		return longIdleNum;
	}

	public void setLongIdleNum(String longIdleNum) {
		this.longIdleNum = longIdleNum;
	}

	public String getLongIdleTime() {
		return longIdleTime;
	}

	public void setLongIdleTime(String longIdleTime) {
		this.longIdleTime = longIdleTime;
	}

	public String getIdleAirconditionNum() {
		return idleAirconditionNum;
	}

	public void setIdleAirconditionNum(String idleAirconditionNum) {
		this.idleAirconditionNum = idleAirconditionNum;
	}

	public String getIdleAirconditionTime() {
		return idleAirconditionTime;
	}

	public void setIdleAirconditionTime(String idleAirconditionTime) {
		this.idleAirconditionTime = idleAirconditionTime;
	}

	public String getGearGlideNum() {
		return gearGlideNum;
	}

	public void setGearGlideNum(String gearGlideNum) {
		this.gearGlideNum = gearGlideNum;
	}

	public String getGearGlideTime() {
		return gearGlideTime;
	}

	public void setGearGlideTime(String gearGlideTime) {
		this.gearGlideTime = gearGlideTime;
	}

	public String getAirconditionTime() {
		return airconditionTime;
	}

	public void setAirconditionTime(String airconditionTime) {
		this.airconditionTime = airconditionTime;
	}

	public String getWarmWindTime() {
		return warmWindTime;
	}

	public void setWarmWindTime(String warmWindTime) {
		this.warmWindTime = warmWindTime;
	}

	public String getEconomicRunTime() {
		return economicRunTime;
	}

	public void setEconomicRunTime(String economicRunTime) {
		this.economicRunTime = economicRunTime;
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

	public String getCfgFlag() {
		return cfgFlag;
	}

	/**
	 * cfgFlag holds text such as "0" or "1", so a test needs "1".equals(getCfgFlag()), which also
	 * tolerates null, rather than ==.
	 */
	public void setCfgFlag(String cfgFlag) {
		this.cfgFlag = cfgFlag;
	}

	public String getAirconditionNum() {
		return airconditionNum;
	}

	public void setAirconditionNum(String airconditionNum) {
		this.airconditionNum = airconditionNum;
	}

	public String getEngineRotateTime() {
		return engineRotateTime;
	}

	public void setEngineRotateTime(String engineRotateTime) {
		this.engineRotateTime = engineRotateTime;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * Stored as given, not derived from totalOilWear and totalMileage; if a caller fills it from
	 * them, 45 L over 150 km gives 45 / 150 × 100 = 30.
	 */
	public String getTotalBl100Kmoil() {
		return totalBl100Kmoil;
	}

	public void setTotalBl100Kmoil(String totalBl100Kmoil) {
		this.totalBl100Kmoil = totalBl100Kmoil;
	}

	/**
	 * Not summed from the individual duration fields here; it keeps whatever value the source
	 * supplied.
	 */
	public String getBadDrivingTotal() {
		return badDrivingTotal;
	}

	public void setBadDrivingTotal(String badDrivingTotal) {
		this.badDrivingTotal = badDrivingTotal;
	}

	public String getTotalOilWear() {
		return totalOilWear;
	}

	public void setTotalOilWear(String totalOilWear) {
		this.totalOilWear = totalOilWear;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	/**
	 * carStatus is a primitive int, so an object never given a status reports 0, which is none of
	 * the 1, 2 or 3 codes its field comment lists.
	 */
	public int getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}
}
