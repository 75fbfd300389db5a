/*
 * Holds query parameters for a vehicle's photos: date, start and end time, count and vehicle id,
 * all kept as unvalidated Strings.
 */
package com.alvebex.kypt.entity;

public class PhotoHistory {
    //日期
    private String date;
    //开始时间
    private String startTime;
    //结束时间
    private String endTime;
    //查询张数
    private String num;
    //车辆id
    private String vehicleId;

    public String getDate() {
        return date;
    }

    /**
     * Each setter returns this, so calls chain: new
     * PhotoHistory().setDate(d).setStartTime(s).setVehicleId(v) builds a query in one expression;
     * a getter returns null for any field not set.
     */
    public PhotoHistory setDate(String date) {
        this.date = date;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public PhotoHistory setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public PhotoHistory setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getNum() {
        return num;
    }

    public PhotoHistory setNum(String num) {
        this.num = num;
        return this;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public PhotoHistory setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
        return this;
    }
}
