/*
 * Holds a flag, a list of VehicleEngine rows and an integer total.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.VehicleEngine;

import java.util.List;

public class EngineHistoryResponse {
	public String flag;
	public List<VehicleEngine> rows;
	public int total;
}
