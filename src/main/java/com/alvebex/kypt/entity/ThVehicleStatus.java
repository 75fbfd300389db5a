/*
 * Holds one vehicle's reported condition: mostly int fault, switch and alarm readings, many with a
 * matching ...Status int, plus float altered values, ids, team and company names, and gather time
 * Strings. All fields are public and primitive or String, so a reading missing from the source
 * stays 0 for numbers and null for Strings instead of failing. toString is the only method.
 */
package com.alvebex.kypt.entity;

/**
 * vinCode	String()	车架号
 * fuelBlockingAlarm	Integer	燃料阻断逻辑,0：开路 1：断路
 * corpName	String()	公司名称
 * gatherTime	String()	车辆状态采集时间
 * gpsFault	Integer	GPS模块故障
 * gpsFaultStatus	Integer	GPS模块故障状态
 * gpsStatus	Integer	gps状态
 * gpsStatusValue	Integer	GPS状态的值,根据gpsStatus的状态,如果该车辆gpsStatus=2,那么gpsStatusValue = 000
 * 					000：定位
 * 					001：自动推算位置
 * 					010：无效定位
 * 					011：无定位数据
 * mwereBlocking	Integer	主电锁逻辑，0：开路 1：断路
 * oilAlarm	Integer	油箱液位过低报警
 * oilAlarmStatus	Integer	油箱液位过低报警状态
 * oilPressure	Integer	发动机油压逻辑，0：开路 1：短路
 * oilPressureStatus	Integer	发动机油压逻辑在状态
 * retarderHtAlarm	Integer	电缓过热报警
 * retarderHtAlarmStatus	Integer	电缓过热报警状态
 * cameraFaultStatus	Integer	摄像头故障状态
 * EWaterTemp	Integer	发动机水温逻辑，0：开路 1：短路
 * EWaterTempAltered	Integer	发动机水温模拟
 * EWaterTempStatus		发动机水温逻辑状态
 * absBug	Integer	 ABS故障灯 0：ABS正常1：ABS故障
 * absBugStatus	Integer	 ABS故障灯状态
 * airFilterClog	Integer	  空滤堵塞逻辑 0：开路 1：短路
 *
 */

public class ThVehicleStatus {
    /**
     * Every Status field from here to cameraFaultStatus is a primitive int, so an absent status
     * and a reported 0 cannot be told apart.
     */
    public int oilPressureStatus;
    public int brakePressureStauts;
    public int brakepadFrayStatus;
    public int airFilterClogStatus;
    public int mwereBlockingStatus;
    public int fuelBlockingStatus;
    public int eoilTemperatureAlarmStatus;
    public int retarderHtAlarmStatus;
    public int ehousingHtAlarmStatus;
    public int oilAlarmStatus;
    public int absBugStatus;
    public int coolantLevelStatus;
    public int airPressureStatus;
    public int gpsFaultStatus;
    public int gpsOpencircuitStatus;
    public int gpsShortcircuitStatus;
    public int teminalUndervoltageStatus;
    public int teminalPowerdownStatus;
    public int teminalScreenfaultStatus;
    public int ttsFaultStatus;
    public int cameraFaultStatus;
    /**
     * EWaterTemp and its two siblings begin with a capital E; any code referring to them must use
     * that exact casing.
     */
    public int EWaterTemp;
    /**
     * Unlike airPressureAltered and extVoltageAltered, this altered value is an int, so assigning
     * it from a float needs a cast that drops the fraction, e.g. 85.7 becomes 85.
     */
    public int EWaterTempAltered;
    public int EWaterTempStatus;
    public int absBug;
    public int airFilterClog;
    public int airPressure;
    /**
     * Float, so a fractional reading such as 7.5 is kept, while airPressure above stays int.
     */
    public float airPressureAltered;
    public int autoId;
    public int brakePressure;
    public int brakepadFray;
    public int coolantLevel;
    /**
     * corpId is an int while teamId is a String, so comparing ids from different sources may need
     * conversion.
     */
    public int corpId;
    public String corpName;
    public int ehousingHtAlarm;
    public int eoilTemperatureAlarm;
    /**
     * extVoltage follows the raw, altered, status pattern: int reading, float altered value, int
     * status.
     */
    public int extVoltage;
    public float extVoltageAltered;
    public int extVoltageStatus;
    public int flagOnline;
    public int fuelBlockingAlarm;
    /**
     * The gather time is kept as two Strings, gatherTime and gatherTimeStr; nothing here keeps
     * them in step, so update both together.
     */
    public String gatherTime;
    public String gatherTimeStr;
    public int gpsFault;
    public int gpsOpencircuit;
    public int gpsShortcircuit;
    public int gpsStatus;
    /**
     * The codes in the class comment lose their leading zeros when held as an int:
     * Integer.parseInt("011") gives 11, and "000" gives 0.
     */
    public int gpsStatusValue;
    public int mwereBlocking;
    public int oilAlarm;
    public int oilPressure;
    public int retarderHtAlarm;
    public String teamId;
    public String teamName;
    public int teminalPowerdown;
    public int teminalScreenfault;
    public int teminalUndervoltage;
    public int terminalStatus;
    public int terminalStatusValue;
    public int ttsFault;
    public int vehicleStatus;
    /**
     * vid is an int here but a String in Vehicle and VehicleFind, so matching records needs
     * Integer.parseInt or String.valueOf.
     */
    public int vid;
    public String vehicleNo;
    public String vinCode;

    @Override
    public String toString() {
        // Prints each declared field as name=value, comma separated, inside ThVehicleStatus [ ];
        // null Strings appear as null and unset numbers as 0.
        return "ThVehicleStatus [oilPressureStatus=" + oilPressureStatus + ", brakePressureStauts=" + brakePressureStauts + ", brakepadFrayStatus=" + brakepadFrayStatus + ", airFilterClogStatus=" + airFilterClogStatus + ", mwereBlockingStatus=" + mwereBlockingStatus + ", fuelBlockingStatus=" + fuelBlockingStatus + ", eoilTemperatureAlarmStatus=" + eoilTemperatureAlarmStatus + ", retarderHtAlarmStatus=" + retarderHtAlarmStatus + ", ehousingHtAlarmStatus=" + ehousingHtAlarmStatus + ", oilAlarmStatus=" + oilAlarmStatus + ", absBugStatus=" + absBugStatus + ", coolantLevelStatus=" + coolantLevelStatus + ", airPressureStatus=" + airPressureStatus + ", gpsFaultStatus=" + gpsFaultStatus + ", gpsOpencircuitStatus=" + gpsOpencircuitStatus + ", gpsShortcircuitStatus=" + gpsShortcircuitStatus
                + ", teminalUndervoltageStatus=" + teminalUndervoltageStatus + ", teminalPowerdownStatus=" + teminalPowerdownStatus + ", teminalScreenfaultStatus=" + teminalScreenfaultStatus + ", ttsFaultStatus=" + ttsFaultStatus + ", cameraFaultStatus=" + cameraFaultStatus + ", EWaterTemp=" + EWaterTemp + ", EWaterTempAltered=" + EWaterTempAltered + ", EWaterTempStatus=" + EWaterTempStatus + ", absBug=" + absBug + ", airFilterClog=" + airFilterClog + ", airPressure=" + airPressure + ", airPressureAltered=" + airPressureAltered + ", autoId=" + autoId + ", brakePressure=" + brakePressure + ", brakepadFray=" + brakepadFray + ", coolantLevel=" + coolantLevel + ", corpId=" + corpId + ", corpName=" + corpName + ", ehousingHtAlarm=" + ehousingHtAlarm + ", eoilTemperatureAlarm=" + eoilTemperatureAlarm + ", extVoltage=" + extVoltage + ", extVoltageAltered=" + extVoltageAltered
                + ", extVoltageStatus=" + extVoltageStatus + ", flagOnline=" + flagOnline + ", fuelBlockingAlarm=" + fuelBlockingAlarm + ", gatherTime=" + gatherTime + ", gatherTimeStr=" + gatherTimeStr + ", gpsFault=" + gpsFault + ", gpsOpencircuit=" + gpsOpencircuit + ", gpsShortcircuit=" + gpsShortcircuit + ", gpsStatus=" + gpsStatus + ", gpsStatusValue=" + gpsStatusValue + ", mwereBlocking=" + mwereBlocking + ", oilAlarm=" + oilAlarm + ", oilPressure=" + oilPressure + ", retarderHtAlarm=" + retarderHtAlarm + ", teamId=" + teamId + ", teamName=" + teamName + ", teminalPowerdown=" + teminalPowerdown
                + ", teminalScreenfault=" + teminalScreenfault + ", teminalUndervoltage=" + teminalUndervoltage + ", terminalStatus=" + terminalStatus + ", terminalStatusValue=" + terminalStatusValue + ", ttsFault=" + ttsFault + ", vehicleNo=" + vehicleNo + ", vehicleStatus=" + vehicleStatus + ", vid=" + vid + ", vinCode=" + vinCode + "]";
    }


}
