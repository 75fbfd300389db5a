/*
 * Holds a flag and an ArrayList of VehicleFind rows; toString puts rows on a new line.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.VehicleFind;

import java.util.ArrayList;

public class VehicleListResponse {
	public String flag;
	public ArrayList<VehicleFind> rows;

	@Override
	public String toString() {
		return "VehicleListReponse [flag=" + flag + ", rows=\n" + rows +"]";
	}

}
