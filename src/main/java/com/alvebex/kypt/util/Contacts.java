/*
 * Holds every fixed string the app shares: broadcast actions, preference store names, outside
 * service addresses (some are templates with %s slots), and server endpoints built by appending an
 * action path to HOST. HOST, Statistics_Login and IPURL_SINA can be replaced at run time through
 * their setters. Each server endpoint exists in two forms: a static field, joined once during
 * class initialization, and a getter that joins the current HOST on every call. After setHOST,
 * only the getters show the new base, so code that switches hosts must read URLs through the
 * getters.
 */
package com.alvebex.kypt.util;

/**
 * 存放URL和广播
 */
public class Contacts {
	/**************************** Begin广播 ******************************/
	public static final String HUIGUANYOU_MAIN_JIAYOU_BROADCAST = "huiguanyou_main_jiayou_broadcast";
	/**
	 * These action strings are their constant names in lower case; a sender and a receiver match
	 * only when both use the same constant, so the value must not drift from the other side.
	 */
	public static final String HUIGUANYOU_SINGLE_BROADCAST = "huiguanyou_single_broadcast";
	/**			慧管油汇总**/
	public static final String HUIGUANYOU_MAIN_TOUYOU_BROADCAST = "huiguanyou_main_touyou_broadcast";
	/**
	 * Differs from HUIGUANYOU_SINGLE_YOUHAO_BULIANG_BROADCAST only by main versus single, so using
	 * the wrong one of the pair reaches the other receiver.
	 */
	public static final String HUIGUANYOU_MAIN_YOUHAO_BULIANG_BROADCAST = "huiguanyou_main_youhao_buliang_broadcast";
	/**			慧管油单车信息**/
	public static final String HUIGUANYOU_SINGLE_TOUYOU_BROADCAST = "huiguanyou_single_touyou_broadcast";
 	public static final String HUIGUANYOU_SINGLE_YOUHAO_BULIANG_BROADCAST = "huiguanyou_single_youhao_buliang_broadcast";
	
	
	/**
	 * 计时器是否正在执行
	 */
	public static final String ISMAPTIMERREFESH = "isMapTimerRefesh";
	/**
	 * 两次MAIN界面刷新的时间间隔
	 */
	public static final String MAPTIMERREFESHSPACE = "MapTimerRefeshSpace";

	/**
	* 百度地图几个shareprefenca key
	 */
  	public final static String isLogin = "ISLOGIN";

	/**
	 * /报警消息列表图片
	 */
	public static final String URL_ALARM_LIST_IMAGE = "http://api.map.baidu.com/staticimage?width=240&height=240&center=%s&zoom=11&markers=%s&markerStyles=l,0";
	/**
	 * /报警消息详情图片
	 */
	public static final String URL_ALARM_DETAIL_IMAGE = "http://api.map.baidu.com/staticimage?width=696&height=240&center=%s&zoom=14&markers=%s&markerStyles=l,0";

	/**
	 * 发送广播地址
	 */
	public static final String UPDATE_FOLLOW_INTENT_FILTER = "com.alvebex.kypt.fragment.RightFragemnt.UpdateFollowListReceiver";

	/**
	 * 车辆Tree 广播地址
	 */
	public static final String UPDATE_TREE_INTENT_FILTER = "com.alvebex.kypt.fragment.RightFragemnt.UpdateTreeListReceiver";

	/**************************** End广播 ******************************/
	public static final String URL_PARSE_TMPL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=%s,%s&output=json&pois=1";

	/**
	 * Template with one %s slot for the coordinate list; the from and to codes are fixed here, so
	 * every call converts between the same pair of systems. URL_PARSE_TMPL above instead takes two
	 * %s values joined by a comma.
	 */
	public static final String URL_CONVERT_COORD = "http://api.map.baidu.com/geoconv/v1/?coords=%s&from=1&to=5&ak=YOUR_BAIDU_AK";


	/**************************** Begin手机渠道 ******************************/
		public static String HOST = "http://app.example:9999/MobileApp/";

/**统计URL**/
	public static String Statistics_Login = "http://log.example/clapp/addOperateLogHttp.do";

	/**
	 * Reads HOST at each call, so it reflects the latest setHOST, unlike the endpoint fields
	 * further down.
	 */
	public static String getHOST() {
		return HOST;
	}

	/**
	 * Replaces the base for every path-building getter, but not for the endpoint fields, which
	 * were joined during class initialization. Paths are appended with no separator, so the new
	 * base must end with a slash: a base ending in "MobileApp/" gives
	 * "MobileApp/login/login!login.action". A null base is joined as the text "null".
	 */
	public static void setHOST(String hOST) {
		HOST = hOST;
	}

	/**
	 * Not built from HOST, so setHOST leaves this address unchanged.
	 */
	public static String getStatistics_Login() {
		return Statistics_Login;
	}

	/**
	 * Replaces the whole address; nothing else in the class is derived from it.
	 */
	public static void setStatistics_Login(String statistics_Login) {
		Statistics_Login = statistics_Login;
	}

	/**
	 * IPURL_SINA is declared further down, but class initialization finishes before an outside
	 * call can run, so this returns the declared value unless setIPURL_SINA replaced it.
	 */
	public static String getIPURL_SINA() {
		return IPURL_SINA;
	}

	public static void setIPURL_SINA(String iPURL_SINA) {
		IPURL_SINA = iPURL_SINA;
	}

	/**
	 * 获取IP地址
	 */
	public static String IPURL_SINA = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";

	/**************************** End手机渠道 ******************************/

	// 以下地址在类加载时按当时的HOST拼接
	public static String VERSION_URL = HOST + "version/version!findVersion.action";
	/**
	 * Like VERSION_URL, every field from here down keeps the HOST of class initialization; code
	 * that must follow setHOST calls the matching getter. The non-final ones can also be
	 * reassigned directly by any caller, which the getters ignore.
	 */
	public static String LOGIN_URL = HOST + "login/login!login.action";
	public static String LOGIN_OUT = HOST + "login/login!logout.action";
	public static String GIS_URL = HOST + "gis/gis!findGisPosition.action";
	public static String VEHICLE_TREE_URL = HOST + "tree/tree!findSynchronizedTreeByParam.action";
	public static String VEHICLE_LIST_URL = HOST + "tree/tree!findOperatorVehicleList.action";
	public static String VEHICLE_ADD_URL = HOST + "tree/tree!addOperatorVehicle.action";
	public static String VEHICLE_REMOVE_URL = HOST + "tree/tree!removeOperatorVehicle.action";
	/**
	 * Same path as FOCUS_URL, so both strings are equal.
	 */
	public static String VEHICLE_FIND_URL = HOST + "tree/tree!findOperatorVehicle.action";
	public static String VEHICLE_DETAIL_URL = HOST + "vehicle/vehicle!findVehicleByVid.action";
	public static String PUBLISH_INFO_LIST_URL = HOST + "publishinfo/publishinfo!findPublishInfoList.action";
	public static String PUBLISH_INFO_DETAIL_URL = HOST + "publishinfo/publishinfo!findPublishInfoDetail.action";
	public static String ALARM_LIST_URL = HOST + "alarm/alarm!findAlarmEventVehiclePage.action";
	public static String ALARM_DETAIL_LIST_URL = HOST + "alarm/alarm!findAlarmTypePage.action";
	public static String STOLEN_DETAIL_LIST_URL = HOST + "alarm/alarm!findAlarmTypeOfStealOil.action";
	/**
	 * Same path as STOLEN_DETAIL_LIST_URL; changing one leaves the other as it was.
	 */
	public static String findstealonReportPie = HOST + "alarm/alarm!findAlarmTypeOfStealOil.action";
	public static String findAddOilReportPie = HOST + "oil/oil!findOilList.action";
	public static String findBaiGongLiYouHaoReportPie = HOST + "badDriving/badDriving!findHkOilList.action";
	public static String findLeiJiTouAndleiJiJiaYouCountsReportPie = HOST + "oil/oil!findHomePageOil.action";
	public static String findYouHaoAndBuLiangReportPie = HOST + "badDriving/badDriving!findHomePageBadDriving.action";
	public static String findZheXianTuReportPie = HOST + "badDriving/badDriving!findHomePageBadDrivingLine.action";
	public static String findYTouBiaoZhiReportPie = HOST + "oil/oil!findOilValue.action";
	/**
	 * This field and the next two repeat the paths of findLeiJiTouAndleiJiJiaYouCountsReportPie,
	 * findYouHaoAndBuLiangReportPie and findZheXianTuReportPie, in that order.
	 */
	public static String findThirdJieKouReportPie = HOST + "oil/oil!findHomePageOil.action";
	public static String findForthJieKouReportPie = HOST + "badDriving/badDriving!findHomePageBadDriving.action";
	public static String findFivthJieKouReportPie = HOST + "badDriving/badDriving!findHomePageBadDrivingLine.action";
	public static String findSixthJieKouReportPie = HOST + "oil/oil!findOilListByVid.action";
	/**
	 * Same path as findBaiGongLiYouHaoReportPie.
	 */
	public static String findSeventhJieKouReportPie = HOST + "badDriving/badDriving!findHkOilList.action";
	public static String findOilVehicleReport = HOST + "report/report!findOilVehicleReport.action";
	public static String findOilReportBar = HOST + "report/report!findOilReportBar.action";
	public static String findOilVehicleAvgReport = HOST + "report/report!findOilVehicleAvgReport.action";
	public static String CHANGE_PASS = HOST + "spoperator/spoperator!modifyPass.action";
	public static String FEEDBACK = HOST + "feedback/feedback!addFeedback.action";
	/**
	 * PUBLICINFO and PUBLICINFO_DETAIL repeat the paths of PUBLISH_INFO_LIST_URL and
	 * PUBLISH_INFO_DETAIL_URL.
	 */
	public static String PUBLICINFO = HOST + "publishinfo/publishinfo!findPublishInfoList.action";
	public static String PUBLICINFO_DETAIL = HOST + "publishinfo/publishinfo!findPublishInfoDetail.action";
	public static String VehicleDvr = HOST + "dvr/dvr!findVehicleDvrByParam.action";
	public static String vehicleScreeshot = HOST + "media/media!vehicleScreeshot.action";
	public static String findAlarmReportBar = HOST + "report/report!findAlarmReportBar.action";
	public static String MonitorReport = HOST + "report/report!findMonitorReport.action";
	public static String findHomePageAlarm = HOST + "alarm/alarm!findHomePageAlarm.action";
	public static String findHomePageAlarmStealOil = HOST + "alarm/alarm!findHomePageAlarmStealOil.action";
	public static String MonitorVehiclePosition = HOST + "vehicle/vehicle!findMonitorVehiclePosition.action";
	public static String findVehicleStatInfo = HOST + "vehicle/vehicle!findVehicleStatInfo.action";
	public static String publishPush = HOST + "push/push!publishPush.action";
	public static String StatisticsHome = HOST + "statistics/statistics!findStatisticsHome.action";
	public static String ThousandMilesAlarmBar = HOST + "statistics/statistics!findThousandMilesAlarmBar.action";
	public static String ThousandMilesAlarm = HOST + "statistics/statistics!findThousandMilesAlarm.action";
	public static String findVehicleStatAvg = HOST + "statistics/statistics!findVehicleStatAvg.action";
	public static String findVehicleDeviceAlarm = HOST + "statistics/statistics!findVehicleDeviceAlarm.action";
	public static String findIndustrialStandardSet = HOST + "statistics/statistics!findIndustrialStandardSet.action";
	public static String findAlarmExplain = HOST + "statistics/statistics!findAlarmExplain.action";
	public static String removeAlarmPush = HOST + "push/push!removeAlarmPush.action";
	public static String addAlarmPush = HOST + "push/push!addAlarmPush.action";
	/**
	 * These four are final, so they cannot be repointed and always keep the class-load HOST;
	 * getPhotoListUrl, getTrackDetailUrl, getPhotoMarkUrl and getFocusUrl give the current one.
	 */
	public static final String PHOTO_LIST_URL = HOST + "media/media!findVehicleMediaByParamPage.action";
	public static final String TRACK_DETAIL_URL = HOST + "track/track!findTrack.action";
	public static final String PHOTO_MARK_URL = HOST + "media/media!updateVehicleMedia.action";
	public static final String FOCUS_URL = HOST + "tree/tree!findOperatorVehicle.action";

	/**
	 * Rebuilds the URL from HOST on each call, so after setHOST it can differ from VERSION_URL.
	 * Each path-building getter below joins the same path as its like-named field.
	 */
	public static String getVERSION_URL() {
		return HOST + "version/version!findVersion.action";
	}

	public static String getLOGIN_URL() {
		return HOST + "login/login!login.action";
	}

	public static String getLOGIN_OUT() {
		return HOST + "login/login!logout.action";
	}

	public static String getGIS_URL() {
		return HOST + "gis/gis!findGisPosition.action";
	}

	public static String getVEHICLE_TREE_URL() {
		return HOST + "tree/tree!findSynchronizedTreeByParam.action";
	}

	public static String getVEHICLE_LIST_URL() {
		return HOST + "tree/tree!findOperatorVehicleList.action";
	}

	public static String getVEHICLE_ADD_URL() {
		return HOST + "tree/tree!addOperatorVehicle.action";
	}

	public static String getVEHICLE_REMOVE_URL() {
		return HOST + "tree/tree!removeOperatorVehicle.action";
	}

	public static String getVEHICLE_FIND_URL() {
		return HOST + "tree/tree!findOperatorVehicle.action";
	}

	public static String getVEHICLE_DETAIL_URL() {
		return HOST + "vehicle/vehicle!findVehicleByVid.action";
	}

	public static String getPUBLISH_INFO_LIST_URL() {
		return HOST + "publishinfo/publishinfo!findPublishInfoList.action";
	}

	public static String getPUBLISH_INFO_DETAIL_URL() {
		return HOST + "publishinfo/publishinfo!findPublishInfoDetail.action";
	}

	public static String getALARM_LIST_URL() {
		return HOST + "alarm/alarm!findAlarmEventVehiclePage.action";
	}

	public static String getALARM_DETAIL_LIST_URL() {
		return HOST + "alarm/alarm!findAlarmTypePage.action";
	}

	public static String getSTOLEN_DETAIL_LIST_URL() {
		return HOST + "alarm/alarm!findAlarmTypeOfStealOil.action";
	}

	/**
	 * Although it sits among the getters, it is still a static field, set in textual order during
	 * class initialization; HOST is declared above, so it already holds its initial value here,
	 * whereas a field placed before HOST would read null.
	 */
	public static String findAlarmReportPie = HOST + "report/report!findAlarmReportPie.action";

	public static String getFindAlarmReportPie() {
		return HOST + "report/report!findAlarmReportPie.action";
	}

	/**
	 * Returns the same string as getSTOLEN_DETAIL_LIST_URL.
	 */
	public static String getFindstealonReportPie() {
		return HOST + "alarm/alarm!findAlarmTypeOfStealOil.action";
	}

	public static String getFindAddOilReportPie() {
		return HOST + "oil/oil!findOilList.action";
	}

	public static String getFindBaiGongLiYouHaoReportPie() {
		return HOST + "badDriving/badDriving!findHkOilList.action";
	}

	public static String getFindLeiJiTouAndleiJiJiaYouCountsReportPie() {
		return HOST + "oil/oil!findHomePageOil.action";
	}

	public static String getFindYouHaoAndBuLiangReportPie() {
		return HOST + "badDriving/badDriving!findHomePageBadDriving.action";
	}

	public static String getFindZheXianTuReportPie() {
		return HOST + "badDriving/badDriving!findHomePageBadDrivingLine.action";
	}

	public static String getFindYTouBiaoZhiReportPie() {

		return HOST + "oil/oil!findOilValue.action";
	}

	/**
	 * Returns the same string as getFindLeiJiTouAndleiJiJiaYouCountsReportPie; the Forth and Fivth
	 * getters likewise mirror getFindYouHaoAndBuLiangReportPie and getFindZheXianTuReportPie.
	 */
	public static String getFindThirdJieKouReportPie() {

		return HOST + "oil/oil!findHomePageOil.action";

	}

	public static String getFindForthJieKouReportPie() {

		return HOST + "badDriving/badDriving!findHomePageBadDriving.action";

	}

	public static String getFindFivthJieKouReportPie() {

		return HOST + "badDriving/badDriving!findHomePageBadDrivingLine.action";
	}

	public static String getFindSixthJieKouReportPie() {

		return HOST + "oil/oil!findOilListByVid.action";
	}

	/**
	 * Returns the same string as getFindBaiGongLiYouHaoReportPie.
	 */
	public static String getFindSeventhJieKouReportPie() {

		return HOST + "badDriving/badDriving!findHkOilList.action";
	}

	/**
	 * 车辆油耗率报表
	 */
	public static String getFindOilVehicleReport() {

		return HOST + "report/report!findOilVehicleReport.action";
	}

	/**
	 * 车辆加油统计报表
	 */

	public static String getFindOilReportBar() {

		return HOST + "report/report!findOilReportBar.action";
	}

	/**
	 * 车辆平均油耗报表
	 */

	public static String getFindOilVehicleAvgReport() {

		return HOST + "report/report!findOilVehicleAvgReport.action";
	}

	/**
	 * 修改密码
	 */
	public static String getCHANGE_PASS() {
		return HOST + "spoperator/spoperator!modifyPass.action";
	}

	/**
	 * 意见反馈
	 */
	public static String getFEEDBACK() {
		return HOST + "feedback/feedback!addFeedback.action";
	}

	/**
	 * 公告
	 */
	public static String getPUBLICINFO() {
		// Same string as getPUBLISH_INFO_LIST_URL; getPUBLICINFO_DETAIL likewise mirrors
		// getPUBLISH_INFO_DETAIL_URL.
		return HOST + "publishinfo/publishinfo!findPublishInfoList.action";
	}

	/**
	 * 公告明细
	 */
	public static String getPUBLICINFO_DETAIL() {
		return HOST + "publishinfo/publishinfo!findPublishInfoDetail.action";
	}

	/**
	 * DVR信息查询
	 */
	public static String getVehicleDvr() {
		return HOST + "dvr/dvr!findVehicleDvrByParam.action";
	}

	/**
	 * 抓拍
	 */
	public static String getVehicleScreeshot() {
		return HOST + "media/media!vehicleScreeshot.action";
	}

	/**
	 * 车辆报警统计列表图标
	 */
	public static String getFindAlarmReportBar() {
		return HOST + "report/report!findAlarmReportBar.action";
	}

	/**
	 * 监控台汇总报表
	 */
	public static String getMonitorReport() {
		return HOST + "report/report!findMonitorReport.action";
	}

	public static String getFindHomePageAlarm() {
		return HOST + "alarm/alarm!findHomePageAlarm.action";
	}

	public static String getFindHomePageAlarmStealOil() {
		return HOST + "alarm/alarm!findHomePageAlarmStealOil.action";
	}

	public static String getMonitorVehiclePosition() {
		return HOST + "vehicle/vehicle!findMonitorVehiclePosition.action";
	}

	public static String getFindVehicleStatInfo() {
		return HOST + "vehicle/vehicle!findVehicleStatInfo.action";
	}
	
	/**
	 * 推送数设。
	 */
	public static String getPublishPush() {
		return HOST + "push/push!publishPush.action";
	}
	
	/**
	 * 统计排名接口
	 */
	//统计排名
	public static String getStatisticsHome() {
		return HOST + "statistics/statistics!findStatisticsHome.action";
	}
	//每千公里装图
	public static String getThousandMilesAlarmBar()  {
		return HOST + "statistics/statistics!findThousandMilesAlarmBar.action";
	}
	//每千公里报警排名
	public static String getThousandMilesAlarm()  {
		
		return HOST + "statistics/statistics!findThousandMilesAlarm.action";
	}
	//千公里百分比统计
	public static String getFindVehicleStatAvg() {
		return HOST + "statistics/statistics!findVehicleStatAvg.action";
	}
	//车载设备报警占比图
	public static String getFindVehicleDeviceAlarm() {
		
		return HOST + "statistics/statistics!findVehicleDeviceAlarm.action";
	}
	//行标图
	public static String getFindIndustrialStandardSet() {
		
		return HOST + "statistics/statistics!findIndustrialStandardSet.action";
	}
	
	//车辆报警说明
	public static String getFindAlarmExplain() {
		return HOST + "statistics/statistics!findAlarmExplain.action";
	}
	//取消推送

	public static String getRemoveAlarmPush() {
		return HOST + "push/push!removeAlarmPush.action";
	}
	//增加推送
	public static String getAddAlarmPush() {
		return HOST + "push/push!addAlarmPush.action";
	}

	public static String getPhotoListUrl() {
		return HOST + "media/media!findVehicleMediaByParamPage.action";
	}

	public static String getTrackDetailUrl() {
		return HOST + "track/track!findTrack.action";
	}

	public static String getPhotoMarkUrl() {
		return HOST + "media/media!updateVehicleMedia.action";
	}

	/**
	 * Same string as getVEHICLE_FIND_URL.
	 */
	public static String getFocusUrl() {
		return HOST + "tree/tree!findOperatorVehicle.action";
	}

	/**
	 * From here on, the engine and command getters read HOST at call time, while their final
	 * fields near the end of the class were joined once during class initialization.
	 */
	public static String getEngineStatusUrl() {
		return HOST + "engine/engine!findVehicleStatus.action";
	}

	public static String getEngineCommandUrl() {
		return HOST + "engine/engine!sendEngineCommand.action";
	}

	public static String getEngineHistoryUrl() {
		return HOST + "engine/engine!findVehicleEngineByPage.action";
	}

	public static String getEngineCommandBySeqUrl() {
		return HOST + "engine/engine!findCommandStatusBySeq.action";
	}

	public static String getSendCommend() {
		return HOST + "mcc/mcc!sendCommand.action";
	}

	public static String getPreCommend() {
		return HOST + "message/predefinedmsg!findSharedTbPredefinedMsgByParam.action";
	}

	public static String getHistpryCommend() {
		return HOST + "mcc/mcc!findVehicleCommandByParam.action";
	}

	/**
	 * A plain key, not built from HOST, so setHOST has no effect on it; being non-final, it can
	 * still be reassigned by any caller.
	 */
	public static String SEND_COMMEND_UPDATE_DATA = "right_vehicle_add_2";

/***SharedPreference****/
	public static String PREFERENCE_NAME_LOGIN = "LOGIN";
	/**
	 * Each name opens a separate preference store, so a key written under one name is not found
	 * under another.
	 */
	public static String PREFERENCE_NAME_Guide = "Guide";
	public static String PREFERENCE_First_LOGIN = "FIRST";
	public static String PREFERENCE_NAME_Competence = "Competence";
	public static String PREFERENCE_NAME_SETTING = "SETTING";
	public static String PREFERENCE_NAME_WEATHER = "WEATHER";
	/**
	 * 天气预报功能
	 */

	public static String ipurl = "http://20140507.ip138.com/ic.asp";
	/**
	 * The address ends at "ip=", so the caller appends the address text straight after the equals
	 * sign.
	 */
	public static String cityurl = "http://whois.pconline.com.cn/ip.jsp?ip=";
	/**
	 * w_url below is this same base with the operation name appended as a path.
	 */
	public static String Weather_URL = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx";
	
	/*****统一发送广播****/
	public static String MonitordBroadcast = "com.alvebex.kypt.fragment.RightFragment";
	/**
	 * These actions are only strings that look like class names; renaming a class does not change
	 * them, and sender and receiver still have to share the constant.
	 */
	public static String MonitordSelectedBroadcast = "com.alvebex.kypt.fragment.MonitorFragment";
	public static String PhotoGalleryActivity = "com.alvebex.kypt.view.PhotoGalleryActivity";
	public static String BicycleHomeReceiver = "com.alvebex.kypt.view.BicycleHomeReceiver";
	
	/**
	 * Differs from MonitordSelectedBroadcast only by the trailing 1, so the two reach different
	 * receivers.
	 */
	public static String MonitordSelectedBroadcast1 = "com.alvebex.kypt.fragment.MonitorFragment1";
	
	public static String AnnouncementBroadcast = "com.alvebex.kypt.fragment.AnnouncementFragment";
	public static String ReportBarListReceiver = "com.alvebex.kypt.fragment.ReportBarListReceiver";
	public static String ReportPieBroadcast = "com.alvebex.kypt.fragment.ReportPieReceiver";
	/**
	 * The pie and bar families each have two distinct actions, and a receiver registered for one
	 * does not get the other.
	 */
	public static String ReportPieVidsSelectedBroadcast = "com.alvebex.kypt.fragment.ReportPieVidsSelectedReceiver";
	public static String ReportBarBroadcast = "com.alvebex.kypt.fragment.ReportBarReceiver";
	public static String ReportBarVidsSelectedBroadcast = "com.alvebex.kypt.fragment.ReportBarVidsSelectedReceiver";
	/****weather地址***/
	public static String PM_URL = "http://www.pm25.in/api/querys/pm2_5.json?token=YOUR_PM25_TOKEN&stations=no&city=";
	/**
	 * Plain path form of the operation that METHOD_NAME names; the SOAP constants below reach it
	 * through NAMESPACE instead.
	 */
	public static String w_url = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx/getWeatherbyCityName";
	//真实webservice路由
	public static final String NAMESPACE = "http://WebXml.com.cn/";
	public static final String METHOD_NAME="getWeatherbyCityName";
	/**
	 * Equals NAMESPACE followed by METHOD_NAME, but it is not derived from them, so a change to
	 * either must be copied here by hand.
	 */
	public static String SOAP_ACTION = "http://WebXml.com.cn/getWeatherbyCityName";
	
	/*says合计*/

	public static final String ENGINE_STATUS_URL = HOST + "engine/engine!findVehicleStatus.action";

	/**
	 * /says发送温度时间间隔设置指令 参数：vid,serviceParam
	 */
	public static final String ENGINE_COMMAND_URL = HOST + "engine/engine!sendEngineCommand.action";

	/**
	 * /says查询参数设置历史
	 */
	public static final String ENGINE_HISTORY_URL = HOST + "engine/engine!findVehicleEngineByPage.action";

	/** 
	 * says根据是seq指令下达是否成功
	 */
	public static final String ENGINE_COMMAND_BY_SEQ_URL = HOST + "engine/engine!findCommandStatusBySeq.action";
	
	/**
     * 指令下达
     */
    public static final String SEND_COMMEND = HOST+"mcc/mcc!sendCommand.action";
    /**
     * 提前定义得指令
     */
    public static final String PRE_COMMEND = HOST+"message/predefinedmsg!findSharedTbPredefinedMsgByParam.action";
    /**
     * 历史指令
     */
    public static final String HISTPRY_COMMEND = HOST+"mcc/mcc!findVehicleCommandByParam.action"; 
	
	
	
}
