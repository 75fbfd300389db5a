/*
 * Describes one terminal of a vehicle: serial, type, SIM and SIM type, online state, network type
 * and model, and signal value, all kept as strings. CarInfo.termList holds a list of these.
 */
package com.ixrimex.app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CarInfoTerm implements Serializable {
	@Expose
	public String termSn;
	@Expose
	public String termType;
	@Expose
	public String sim;
	@Expose
	public String simType;
	@Expose
	public String online;
	@Expose
	public String netType;
	@Expose
	public String netModel;
	@Expose
	public String csq;

	@Override
	public String toString() {
		return "CarInfoTerm{" +
				"termSn='" + termSn + '\'' +
				", termType='" + termType + '\'' +
				", sim='" + sim + '\'' +
				", simType='" + simType + '\'' +
				", online='" + online + '\'' +
				", netType='" + netType + '\'' +
				", netModel='" + netModel + '\'' +
				", csq='" + csq + '\'' +
				'}';
	}
}
