/*
 * Holds track query parameters for one vehicle: date, time window, num and vehicle id, all
 * unvalidated Strings, in the same shape as PhotoHistory.
 */
package com.alvebex.kypt.entity;

public class TrackHistory {
    //日期
    private String date;
    //开始时间
    private String startTime;
    //结束时间
    private String endTime;
    //查询间隔
    private String num;
    //车辆id
    private String vehicleId;

    public String getDate() {
        return date;
    }

    /**
     * Setters return this for chaining, e.g. new TrackHistory().setVehicleId(v).setNum(n); an
     * unset field reads back as null from its getter.
     */
    public TrackHistory setDate(String date) {
        this.date = date;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public TrackHistory setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public TrackHistory setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getNum() {
        return num;
    }

    public TrackHistory setNum(String num) {
        this.num = num;
        return this;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public TrackHistory setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
        return this;
    }
}
