package com.alvebex.kypt.entity;

/**
 * description：获取车辆实时位置模型
 */

public class VehiclePosition {
    /**
     * alarmCode	String()	报警编码
     * commaddr	String()	sim码
     * dlat	double	纬度
     * dlon	double	经度
     * entId	String()	车辆所属企业ID
     * gpsSpeed	Int	GPS 速度
     * isAlarm	Int	是否报警1:有0:无
     * isonline	Int	是否在线  1:在线0:离线
     * oemcode	String()	车厂编号
     * total	String()	记录总次数
     * utc	long	当前时间
     * vehicleNo	String()	车牌号
     * vid	String()	车辆ID
     */


    public String alarmCode;
    public String commaddr;
    /**
     * dlat and dlon are doubles, while lat and lon below are ints. They are separate fields, and
     * nothing here fills one from the other.
     */
    public double dlat;
    public double dlon;
    public String entId;
    public int gpsSpeed;
    public int isAlarm;
    /**
     * 1 means online and 0 offline, so a value never set reads as offline.
     */
    public int isonline;
    public String oemcode;
    public String total;
    public long utc;
    public String vehicleNo;
    public String vid;

    /**
     * lat	int	纬度
     * lon	int	经度
     * direction	int	方向
     * engineRotateSpeed	float	发动机转速，百公里油耗，瞬时油耗
     * positioning	int	定位 1定位  0不定位
     * vehicleMileage	String()	里程
     * oilInstant	double	瞬时油耗
     */


    public int lat;
    public int lon;
    public int direction;
    public float engineRotateSpeed;
    public int positioning;
    public String vehicleMileage;
    public double oilInstant;
    public String flag;

}
