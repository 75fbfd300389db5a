/*
 * Stand-in for Hikvision VMS's CameraInfo (com.hikvision.vmsnetsdk): one camera, as the stand-in
 * VMSNetSDK reads it from the server's JSON (its name, channel, id, access server and device).
 */
package com.hikvision.vmsnetsdk;

public class CameraInfo {
	public String cameraID;
	public String name;
	public int channelNo;
	public String acsIP;
	public int acsPort;
	public String deviceID;
}
