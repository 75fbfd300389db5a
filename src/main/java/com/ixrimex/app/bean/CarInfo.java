/*
 * Describes one vehicle as a server reply lists it: identifiers such as vin and origId,
 * department, driver, connection and signal fields, and its terminals. termList is filled from
 * JSON. term carries no Expose mark and sits apart from the parsed fields. toString prints both.
 */
package com.ixrimex.app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CarInfo implements Serializable {
	@Expose
	public String id;
	@Expose
	public String vin;
	@Expose
	public String mode;
	@Expose
	public int color;
	@Expose
	public int type;
	/**
	 * Kept as text, like netType, csq and the other status fields, so checks must compare against
	 * the server's string values.
	 */
	@Expose
	public String online;
	@Expose
	public String netType;
	@Expose
	public String netModel;
	@Expose
	public String csq;
	@Expose
	public String nationality;
	@Expose
	public String transType;
	@Expose
	public String rtpn;
	@Expose
	public int departId;
	@Expose
	public String departName;
	@Expose
	public String origId;
	@Expose
	public String driverId;
	@Expose
	public String termSn;
	@Expose
	public String driverName;
	@Expose
	public String transCodeDateStr;
	@Expose
	public List<CarInfoTerm> termList;
	/**
	 * Holds a single terminal next to termList and stays null until some code assigns it.
	 */
	public CarInfoTerm term;

	@Override
	public String toString() {
		return "CarInfo{" +
				"id='" + id + '\'' +
				", vin='" + vin + '\'' +
				", mode='" + mode + '\'' +
				", color=" + color +
				", type=" + type +
				", online='" + online + '\'' +
				", netType='" + netType + '\'' +
				", netModel='" + netModel + '\'' +
				", csq='" + csq + '\'' +
				", nationality='" + nationality + '\'' +
				", transType='" + transType + '\'' +
				", rtpn='" + rtpn + '\'' +
				", departId=" + departId +
				", departName='" + departName + '\'' +
				", origId='" + origId + '\'' +
				", driverId='" + driverId + '\'' +
				", termSn='" + termSn + '\'' +
				", driverName='" + driverName + '\'' +
				", transCodeDateStr='" + transCodeDateStr + '\'' +
				", termList=" + termList +
				", term=" + term +
				'}';
	}
}
