/*
 * Holds the iScan settings; values go in only through the setters and come back out only as the
 * text of toString, since the fields have no getters.
 */
package com.ixrimex.app.bean;

import java.io.Serializable;

/**
 * The iScan settings: server address, snapshot count and interval, network type.
 */
public class SettingBean implements Serializable {
	/**
	 * Host as text, while the port is kept as a number, unlike the "port" string UIDataProcess
	 * reads from the preferences.
	 */
	private String ip;
	private int port;
	private int numbers;
	private int interval;
	/**
	 * Stored and printed as given; nothing here checks its range.
	 */
	private int netType;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setNumbers(int numbers) {
		this.numbers = numbers;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	@Override
	public String toString() {
		return "SettingBean{" +
				"ip='" + ip + '\'' +
				", port=" + port +
				", numbers=" + numbers +
				", interval=" + interval +
				", netType=" + netType +
				'}';
	}
}
