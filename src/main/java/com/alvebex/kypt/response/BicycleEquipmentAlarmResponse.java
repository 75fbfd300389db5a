/*
 * Holds a flag string and a list of BicycleEquipmentAlarm entries under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.BicycleEquipmentAlarm;

import java.util.List;

public class BicycleEquipmentAlarmResponse {
	public String flag;
	public List<BicycleEquipmentAlarm> rows;
}
