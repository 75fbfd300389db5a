/*
 * Serializable vehicle search row; its checked flag defaults to false and is left out of toString,
 * whose output ends with a newline.
 */
package com.alvebex.kypt.entity;

import java.io.Serializable;

public class VehicleFind implements Serializable {
    public String autoId;
    public int isVehicleOnLine;
    public String opId;
    public String vehicleNo;
    public String vid;
    public boolean checked = false;


    @Override
    public String toString() {
        return "VehicleFind [autoId=" + autoId + ", isVehicleOnLine=" + isVehicleOnLine + ", opId=" + opId + ", vehicleNo=" + vehicleNo + ", vid=" + vid + "]\n";
    }


}
