/*
 * Stand-in for Hikvision VMS's ServInfo (com.hikvision.vmsnetsdk): the login answer that the
 * stand-in VMSNetSDK.login copies in from the server's JSON (session, user and the platform's
 * server entries, all as text).
 */
package com.hikvision.vmsnetsdk;

public class ServInfo {
	public String sessionID;
	public String userID;
	public String magInfo;
	public String picServerInfo;
	public String ptzProxyInfo;
	public String userCapability;
	public String vmsList;
	public String vtduInfo;
	public String webAppList;
}
