/*
 * Serializable holder for the values recovered from a registration code. It is filled by
 * RegTool.alanyseRegCode with the platform number, car number and end date, plus the hex code
 * exactly as it was passed in.
 */
package com.common.util.reg;

import java.io.Serializable;

public class Reg  implements Serializable {
	
	
	private String regCode;
   
	private int platformNum;
	private int carNum;
	private String endDate;
	
	public String getRegCode() {
		return regCode;
	}
	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}
	public int getPlatformNum() {
		return platformNum;
	}
	public void setPlatformNum(int platformNum) {
		this.platformNum = platformNum;
	}
	public int getCarNum() {
		return carNum;
	}
	public void setCarNum(int carNum) {
		this.carNum = carNum;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	
	
}
