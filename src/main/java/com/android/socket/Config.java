/*
 * Holds mutable client settings, each with a plain getter and setter: its own app type and id, the
 * center server's app type and id, an integer Prover and a version string, all starting from the
 * defaults below.
 */
package com.android.socket;

public class Config {

	/**
	 * GossCall.getGossPrefix reads AppType, CenterServerAppType and CenterServerAppId, but takes
	 * the sender id from the client rather than from AppId.
	 */
	private int AppType = 22;
    private int AppId = 0;
    private int CenterServerAppType = 21;
    private int CenterServerAppId = 0;
    
    private int Prover=0x10;
    
    private String Appver="1.0";
    
	
	public void setAppType(int Type)
	{
		AppType=Type;
	}
	
	public void setAppId(int Id)
	{
		AppId=Id;
	}
	
	public void setCenterServerAppType(int Type)
	{
		CenterServerAppType=Type;
	}
	
	public void setCenterServerAppId(int Id)
	{
		CenterServerAppId=Id;
	}
	
	
	public int getAppType()
	{
		return AppType;
	}
	
	public int getAppId()
	{
		return AppId;
	}
	
	public int getCenterServerAppType()
	{
		return CenterServerAppType;
	}
	
	public int getCenterServerAppId()
	{
		return CenterServerAppId;
	}

	public int getProver() {
		return Prover;
	}

	public void setProver(int prover) {
		Prover = prover;
	}

	public String getAppver() {
		return Appver;
	}

	public void setAppver(String appver) {
		Appver = appver;
	}
}
