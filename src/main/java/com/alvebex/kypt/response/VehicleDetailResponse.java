/*
 * Wraps a vehicle detail reply as a flag string and one Vehicle in rows, public and also reachable
 * through accessors.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.Vehicle;

import java.io.Serializable;

/**
 * 车辆详情
 */
public class VehicleDetailResponse implements Serializable {

	public String flag;// 执行标志:true-成功,false-失败
	public Vehicle rows;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public Vehicle getRows() {
		return rows;
	}

	public void setRows(Vehicle rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		// Output starts with the fixed label shown, not the class name, and embeds rows through
		// Vehicle's own toString.
		return "VehicleDetailReponse [flag=" + flag + ", rows=" + rows + "]";
	}

}
