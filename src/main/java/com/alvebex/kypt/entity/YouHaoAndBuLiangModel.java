/*
 * Holds two String values, badDrivingTotal and totalBl100Kmoil, behind plain getters and setters;
 * the values stay text exactly as set, with no parsing or validation.
 */
package com.alvebex.kypt.entity;

public class YouHaoAndBuLiangModel {
    private String badDrivingTotal;
    private String totalBl100Kmoil;

    public String getBadDrivingTotal() {
        return badDrivingTotal;
    }

    public void setBadDrivingTotal(String badDrivingTotal) {
        this.badDrivingTotal = badDrivingTotal;
    }

    public String getTotalBl100Kmoil() {
        return totalBl100Kmoil;
    }

    public void setTotalBl100Kmoil(String totalBl100Kmoil) {
        this.totalBl100Kmoil = totalBl100Kmoil;
    }
}
