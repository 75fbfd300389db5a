package com.alvebex.kypt.entity;

/**
 * One predefined message of the enterprise (message/predefinedmsg!findSharedTbPredefinedMsgByParam):
 * msgContent is the text that can be sent to a vehicle.
 */
public class CommendPreBean {
	private String msgContent;

	public String getMsgContent() {
		return msgContent;
	}
}
