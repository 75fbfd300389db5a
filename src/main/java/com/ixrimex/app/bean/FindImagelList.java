package com.ixrimex.app.bean;

import com.custom.util.jmvc.JsonReqUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Answer of the captured-picture query of a car, handed to the caller as it is.
 */
public class FindImagelList implements JsonReqUtil.GsonObj, Serializable {

	@Override
	public String getInterface() {
		return "term/findCaptureImgList.hd";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FindImagelList>() {
		}.getType();
	}
}
