/*
 * Holds a flag and an ArrayList of MonitorOrgTree rows; toString prints both under its own fixed
 * label.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.MonitorOrgTree;

import java.util.ArrayList;

public class VehicleTreeResponse {
    public String flag;
    public ArrayList<MonitorOrgTree> rows;

    @Override
    public String toString() {
        return "BusTreeReponse [flag=" + flag + ", rows=" + rows + "]";
    }

}
