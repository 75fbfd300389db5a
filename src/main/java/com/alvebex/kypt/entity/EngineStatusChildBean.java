/*
 * Status row: the constructor keeps the raw int code in statusIcon and its text label in status.
 */
package com.alvebex.kypt.entity;

public class EngineStatusChildBean {
	public String	name;
	public int		statusIcon;
	public String	status;

	public EngineStatusChildBean(String name, int status) {
		super();
		this.name = name;
		this.status = getStatus(status);
		this.statusIcon = status;
	}

	/**
	 * Code 0 maps to normal, 1 to abnormal and 2 to offline; any other, e.g. 3, yields "".
	 */
	private String getStatus(int status) {
		String result = "";
		switch (status) {
		case 0:
			result = "正常";
			break;
		case 1:
			result = "异常";
			break;
		case 2:
			result = "离线";
			break;
		default:
			result = "";
			break;
		}
		return result;
	}
}
