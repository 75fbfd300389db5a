/*
 * Mutable holder for one reading: two float values, a long utc value and an int oilVolume, each
 * behind a plain getter and setter with no checks or derived values, all zero until set.
 */
package com.alvebex.kypt.entity;

public class YouBiaoZhiModel {
  private float currOillevel;
  private float currOilmas;
  private long utc;
  private int oilVolume;

  public float getCurrOillevel() {
    return currOillevel;
  }

  public void setCurrOillevel(float currOillevel) {
    this.currOillevel = currOillevel;
  }

  public float getCurrOilmas() {
    return currOilmas;
  }

  public void setCurrOilmas(float currOilmas) {
    this.currOilmas = currOilmas;
  }

  public long getUtc() {
    return utc;
  }

  public void setUtc(long utc) {
    this.utc = utc;
  }

  public int getOilVolume() {
    return oilVolume;
  }

  public void setOilVolume(int oilVolume) {
    this.oilVolume = oilVolume;
  }
}
