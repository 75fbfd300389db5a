/*
 * Public-field command snapshot with eleven String fields, all null until assigned, and no
 * behaviour besides toString.
 */
package com.alvebex.kypt.entity;

public class EngineCommand {
	public String	autoId;
	public String	coChannel;

	public String	coCommand;

	public String	coParm;

	public String	coSeq;

	public String	coSubtype;

	public String	coType;

	public String	opId;

	public String	sendStatus;

	public String	vehicleNo;

	public String	vid;

	/**
	 * The leading newline puts each command on its own line when a list of them is printed.
	 */
	@Override
	public String toString() {
		return "\nEngineCommand [autoId=" + autoId + ", coChannel=" + coChannel + ", coCommand=" + coCommand + ", coParm=" + coParm + ", coSeq="
				+ coSeq + ", coSubtype=" + coSubtype + ", coType=" + coType + ", opId=" + opId + ", sendStatus=" + sendStatus + ", vehicleNo="
				+ vehicleNo + ", vid=" + vid + "]";
	}
}
