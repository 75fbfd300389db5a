/*
 * Answer type of the car list request: given no interface name, UIDataProcess.reqData makes an
 * instance to learn the path it appends to the server address and the type the answer is parsed
 * into.
 */
package com.ixrimex.app.bean;

import com.custom.util.jmvc.JsonReqUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * One page of the cars of some departments.
 */
public class CarInfoList implements JsonReqUtil.GsonObj, Serializable {
	@Expose
	public List<CarInfo> rows;

	@Override
	public String getInterface() {
		return "busmanager/findCarList.hd";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<CarInfoList>() {
		}.getType();
	}

	@Override
	public String toString() {
		return "CarInfoList{" +
				"rows=" + rows +
				'}';
	}
}
