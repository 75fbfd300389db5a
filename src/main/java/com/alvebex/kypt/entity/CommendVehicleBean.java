/*
 * Five-string value that Android can pass between components through a Parcel: writeToParcel
 * writes the fields as one string array in the order entId, entName, omeCode, commaddr, type, and
 * the Parcel constructor reads that array back by index.
 */
package com.alvebex.kypt.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommendVehicleBean implements Parcelable {
	public String		entId;
	public String		entName;
	public String		omeCode;
	public String		commaddr;
	public String		type;

	/**
	 * Parcelable requires this public static CREATOR; the system uses it to rebuild single
	 * instances and arrays from a Parcel.
	 */
	public static final Creator<CommendVehicleBean>	CREATOR	= new Creator<CommendVehicleBean>() {

																@Override
																public CommendVehicleBean createFromParcel(Parcel in) {
																	return new CommendVehicleBean(in);
																}

																@Override
																public CommendVehicleBean[] newArray(int size) {
																	return new CommendVehicleBean[size];
																}
															};

	public CommendVehicleBean(String entId, String entName, String omeCode, String commaddr, String type) {
		super();
		this.entId = entId;
		this.entName = entName;
		this.omeCode = omeCode;
		this.commaddr = commaddr;
		this.type = type;
	}

	public CommendVehicleBean(Parcel in) {
		// The array length must match the five elements written by writeToParcel, and the index
		// order must match too; reordering either side silently swaps fields.
		String[] data = new String[5];
		in.readStringArray(data);
		entId = data[0];
		entName = data[1];
		omeCode = data[2];
		commaddr = data[3];
		type = data[4];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { this.entId, this.entName, this.omeCode, this.commaddr, this.type });
	}

	@Override
	public String toString() {
		return "CommendVehicleBean [entId=" + entId + ", entName=" + entName + ", omeCode=" + omeCode + ", commaddr=" + commaddr + " type="
				+ type + "]\n";
	}

}
