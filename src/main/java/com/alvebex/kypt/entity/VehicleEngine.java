package com.alvebex.kypt.entity;

/**
 *     vehicleNo            String()	车牌号
 * reportTime            long	报告时间
 * ecuId            String()	节点号
 * bugId            String()	故障记录ID
 * versionCode            String()	版本前缀码
 * bugDesc            String()	故障描述
 * versionValue            String()	版本号
 * bugCode            String()	故障码
 */


public class VehicleEngine {
    public String vehicleNo;
    /**
     * reportTime reads as 0 when never set. Per the header, versionCode and versionValue together
     * give the version.
     */
    public long reportTime;
    public String ecuId;
    public String bugId;
    public String versionCode;
    public String bugDesc;
    public String versionValue;
    public String bugCode;
}
