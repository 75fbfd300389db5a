/*
 * Carries totalRefueling and totalStealOil as Strings, so callers must parse them before any
 * arithmetic; its setters return void, unlike the chaining setters of PhotoHistory and
 * TrackHistory.
 */
package com.alvebex.kypt.entity;

/**
 * description：加油，偷油对象
 */

public class TouYouAndJiaYouModel {

    /**
     * totalRefueling : 2
     * totalStealOil : 18
     */

    private String totalRefueling;
    private String totalStealOil;

    public String getTotalRefueling() {
        return totalRefueling;
    }

    public void setTotalRefueling(String totalRefueling) {
        this.totalRefueling = totalRefueling;
    }

    public String getTotalStealOil() {
        return totalStealOil;
    }

    public void setTotalStealOil(String totalStealOil) {
        this.totalStealOil = totalStealOil;
    }
}
