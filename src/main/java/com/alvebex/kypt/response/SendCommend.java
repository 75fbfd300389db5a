/*
 * Serializable bean of eleven String fields (autoId, coChannel, coCommand, coParm, coSeq,
 * coSubtype, coType, opId, sendStatus, vehicleNo, vid), each with a plain getter and setter. No
 * field is checked, trimmed or defaulted, so any unset field reads as null, and values such as
 * coSeq or sendStatus stay text, leaving their allowed range to whoever fills them.
 */
package com.alvebex.kypt.response;

import java.io.Serializable;

public class SendCommend implements Serializable {

	/**
	 * Implementing Serializable allows standard Java serialization of these fields, for example
	 * placing an instance into an Android Bundle.
	 */
	private String autoId;
	private String coChannel;
	private String coCommand;
	private String coParm;
	private String coSeq;
	private String coSubtype;
	private String coType;
	private String opId;
	private String sendStatus;
	private String vehicleNo;
	private String vid;

	public String getAutoId() {
		return autoId;
	}

	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}

	public String getCoChannel() {
		return coChannel;
	}

	public void setCoChannel(String coChannel) {
		this.coChannel = coChannel;
	}

	public String getCoCommand() {
		return coCommand;
	}

	public void setCoCommand(String coCommand) {
		this.coCommand = coCommand;
	}

	public String getCoParm() {
		return coParm;
	}

	public void setCoParm(String coParm) {
		this.coParm = coParm;
	}

	public String getCoSeq() {
		return coSeq;
	}

	public void setCoSeq(String coSeq) {
		this.coSeq = coSeq;
	}

	public String getCoSubtype() {
		return coSubtype;
	}

	public void setCoSubtype(String coSubtype) {
		this.coSubtype = coSubtype;
	}

	public String getCoType() {
		return coType;
	}

	public void setCoType(String coType) {
		this.coType = coType;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
