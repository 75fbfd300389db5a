/*
 * Stand-in for Hikvision VMS's RealPlayURL (com.hikvision.vmsnetsdk): the live-view URL that the
 * stand-in VMSNetSDK.getRealPlayURL copies in from the server's JSON.
 */
package com.hikvision.vmsnetsdk;

public class RealPlayURL {
	public String url1;
}
