/*
 * Stand-in for Hikvision VMS's DeviceInfo (com.hikvision.vmsnetsdk): a device's login name and
 * password, which the stand-in VMSNetSDK.getDeviceInfo copies in from the server's JSON.
 */
package com.hikvision.vmsnetsdk;

public class DeviceInfo {
	public String userName;
	public String password;
}
