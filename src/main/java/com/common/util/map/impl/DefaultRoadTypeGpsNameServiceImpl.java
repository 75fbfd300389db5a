/*
 * Placeholder that implements both map services: road type is always ROADTYPE_UNSUPPORT, whatever
 * the position or range, and every place name is an empty string.
 */
package com.common.util.map.impl;

import com.common.util.map.GpsNameService;
import com.common.util.map.RoadTypeService;

public class DefaultRoadTypeGpsNameServiceImpl implements RoadTypeService,GpsNameService{


	@Override
	public int computRoadType(float lat,float lon,int ranage) {
		return ROADTYPE_UNSUPPORT;
	}

	@Override
	public String gpsNameText(float lat, float lon) {
		return "";	
	}

}
