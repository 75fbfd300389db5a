/*
 * Holds one entry of a channel list, with its channel number and name; isChecked is the only field
 * without an Expose mark, and it starts false.
 */
package com.ixrimex.app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CarChannel implements Serializable {
	@Expose
	public String channelNo;
	@Expose
	public String name;
	public boolean isChecked = false;
	@Override
	public String toString() {
		return "CarChannel{" +
				"channelNo='" + channelNo + '\'' +
				", name='" + name + '\'' +
				", isChecked=" + isChecked +
				'}';
	}
}
