package com.alvebex.kypt.hk.date;

import com.hikvision.vmsnetsdk.ServInfo;

/**
 * 临时数据：keeps the answer of the last login to the Hikvision VMS platform for the process.
 */
public class TempData {

  private static TempData ins = new TempData();

  /**
   * 登录返回的数据
   */
  private ServInfo loginData;

  private TempData() {

  }

  public static TempData getIns() {
    return ins;
  }

  public void setLoginData(ServInfo loginData) {
    this.loginData = loginData;
  }

}
