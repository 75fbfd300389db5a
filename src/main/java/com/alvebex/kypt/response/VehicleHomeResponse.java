/*
 * Describes one vehicle's live state as public fields with no methods. It stores two separate
 * online flags, isonline and isOnline, and setting one leaves the other unchanged.
 */
package com.alvebex.kypt.response;

import java.io.Serializable;

public class VehicleHomeResponse implements Serializable{
    public String vid;
    public String entId;
    public String vehicleNo;
    public String commaddr;
    /**
     * lon/lat are long while dlon/dlat are double; nothing here converts between the pairs.
     */
    public long lon;
    public long lat;
    public double dlon;
    public double dlat;
    public String oemcode;
    public int isonline;
    public int isOnline;
    public double oilInstant;
    public String vehicleMediaCount;
    public String vehicleMileage;
    public String vehicleCommandCount;
    public int gpsSpeed;
    public long direction;
    public int isAlarm;
    public String alarmCode;
    public boolean isAttention;
    public int positioning;
    public String utc;
	public String autoId;
	public float engineRotateSpeed;
}
