/*
 * Stand-in for Hikvision's ABS_TIME (com.hik.mcrsdk.rtsp), the RTSP SDK's absolute time value.
 * The app only declares fields of this type (PlayBackParams), so it has no members.
 */
package com.hik.mcrsdk.rtsp;

public class ABS_TIME {
}
