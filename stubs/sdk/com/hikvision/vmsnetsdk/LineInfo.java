/*
 * Stand-in for Hikvision VMS's LineInfo (com.hikvision.vmsnetsdk): one network line of the VMS
 * platform, as the stand-in VMSNetSDK reads it from the server's JSON.
 */
package com.hikvision.vmsnetsdk;

public class LineInfo {
	public int lineID;
}
