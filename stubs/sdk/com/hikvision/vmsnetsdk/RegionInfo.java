/*
 * Stand-in for Hikvision VMS's RegionInfo (com.hikvision.vmsnetsdk): one region of a control
 * unit, as the stand-in VMSNetSDK reads it from the server's JSON.
 */
package com.hikvision.vmsnetsdk;

public class RegionInfo {
	public String regionID;
	public String name;
}
