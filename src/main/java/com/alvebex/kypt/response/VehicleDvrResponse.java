/*
 * Holds a reply flag and a list of VehicleDvr rows as public fields; toString prints both, with
 * the flag in quotes.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.VehicleDvr;

import java.util.List;

public class VehicleDvrResponse {

    public String flag;
    public List<VehicleDvr> rows;

    @Override
    public String toString() {
        return "VehicleDvrResponse{" +
                "flag='" + flag + '\'' +
                ", rows=" + rows +
                '}';
    }
}
