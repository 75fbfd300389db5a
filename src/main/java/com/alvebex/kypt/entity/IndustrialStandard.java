/*
 * Plain holder of one int flag and nine float figures, exposed as public fields with no methods or
 * checks.
 */
package com.alvebex.kypt.entity;

/**
 * feature description: 运输综合信息对象
 */

public class IndustrialStandard {
    public int isOpen;
    public float vehicleThousandAccelNum;
    public float vehicleThousandAlarmNum;
    public float fatigueNum;
    public float overmanNum;
    public float overspeedNum;
    public float vehicleHunmiOil;
    public float vehicleOnlinePro;
    public float sosAlarmNum;
    public float neightIllserviceAlarmNum;
}
