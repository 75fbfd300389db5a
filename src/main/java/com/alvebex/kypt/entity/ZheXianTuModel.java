/*
 * Holds one entry keyed by year and month, plus badDrivingTotal and totalBl100Kmoil, all as
 * Strings behind plain getters and setters. Nothing is parsed or checked, so number-like values
 * stay text and each field is null until set.
 */
package com.alvebex.kypt.entity;

public class ZheXianTuModel {
    private String badDrivingTotal;
    private String month;
    private String totalBl100Kmoil;
    private String year;

    public String getBadDrivingTotal() {
        return badDrivingTotal;
    }

    public void setBadDrivingTotal(String badDrivingTotal) {
        this.badDrivingTotal = badDrivingTotal;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotalBl100Kmoil() {
        return totalBl100Kmoil;
    }

    public void setTotalBl100Kmoil(String totalBl100Kmoil) {
        this.totalBl100Kmoil = totalBl100Kmoil;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
