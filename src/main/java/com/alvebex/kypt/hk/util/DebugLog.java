package com.alvebex.kypt.hk.util;

import android.util.Log;

/**
 * 调试的类
 *
 */
public class DebugLog {

  /**
   * Shared by every caller and starts true, so logs print until setLogOption(false) is called.
   */
  private static boolean DEBUG = true;

  /**
   * Global switch: it turns logging on or off for every tag and level at once.
   */
  public static void setLogOption(boolean isPrintLog) {
    DEBUG = isPrintLog;
  }

  /**
   * Only static methods are used, so instances cannot be made.
   */
  private DebugLog() {

  }

  /**
   * The Log level:d.
   *
   * @param strTag      the str tag
   * @param strErrorLog the str error log
   */
  public static void debug(String strTag, String strErrorLog) {

    // When DEBUG is false the call does nothing; the same gate applies to every level below.
    if (DEBUG) {
      Log.d(strTag, strErrorLog);
    }
  }

  /**
   * The Log level:v.
   *
   * @param strTag      the str tag
   * @param strErrorLog the str error log
   */
  public static void verbose(String strTag, String strErrorLog) {

    if (DEBUG) {
      Log.v(strTag, strErrorLog);
    }
  }

  /**
   * The Log level:w.
   *
   * @param strTag      the str tag
   * @param strErrorLog the str error log
   */
  public static void warn(String strTag, String strErrorLog) {

    if (DEBUG) {
      Log.w(strTag, strErrorLog);
    }
  }

  /**
   * The Log level:i.
   *
   * @param strTag      the str tag
   * @param strErrorLog the str error log
   */
  public static void info(String strTag, String strErrorLog) {

    if (DEBUG) {
      Log.i(strTag, strErrorLog);
    }
  }

  /**
   * The Log level:e.
   *
   * @param strTag      the str tag
   * @param strErrorLog the str error log
   */
  public static void error(String strTag, String strErrorLog) {

    if (DEBUG) {
      Log.e(strTag, strErrorLog);
    }
  }


}
