/*
 * Stand-in for Hikvision VMS's ControlUnitInfo (com.hikvision.vmsnetsdk): one control unit, as the
 * stand-in VMSNetSDK reads it from the server's JSON.
 */
package com.hikvision.vmsnetsdk;

public class ControlUnitInfo {
	public String controlUnitID;
}
