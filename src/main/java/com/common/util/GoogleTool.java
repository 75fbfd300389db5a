/*
 * Queries public HTTP location services. transGpsPonitByGL posts a cell tower request built by
 * postGLData and reads back a coordinate with its accuracy. doGeocode turns a latitude and
 * longitude into an address string. Both join the whole response body into one string before
 * parsing it as JSON, and close the reader in a finally block.
 */
package com.common.util;

import com.common.util.rectification.GpsPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GoogleTool {
	
	private static String postGLData(int LAC,int CID){
		
		String baseStr="{\"version\": \"1.1.0\" "+
				",\"host\": \"maps.google.com\","+
				"\"access_token\": \"YOUR_ACCESS_TOKEN\","+
				"\"home_mobile_country_code\": 460,"+
				"\"home_mobile_network_code\":0, "+
				"\"address_language\": \"zh_CN\","+
				"\"radio_type\": \"gsm\", "+
				"\"request_address\": true "+
				",\"cell_towers\":[{\"mobile_country_code\":460,"+
				"\"mobile_network_code\":0,"+
				"\"timing_advance\":5555}]}";
		// The fixed template is parsed rather than formatted, so only the tower's cell_id and
		// location_area_code need to be inserted, both into the single element of cell_towers.
		JSONObject jsonObject = JSONObject.fromObject(baseStr);
		
		JSONObject towersObject = jsonObject.getJSONArray("cell_towers").getJSONObject(0);
		towersObject.put("cell_id", CID);
		towersObject.put("location_area_code", LAC);
		
		return jsonObject.toString();
	}
	
	public static GpsPoint transGpsPonitByGL(int lac,int cid) throws IOException{
		GpsPoint gpsPoint = new GpsPoint();
		String url = "http://www.google.com/loc/json";
		InputStream in = NetUtil.sendHttpRequest(url, GoogleTool.postGLData(lac, cid));
		BufferedReader br = new BufferedReader(new InputStreamReader(in,"utf-8"));
		try {
		  StringBuffer rst = new StringBuffer();
		  String line = null;
		  
		  // Line breaks are dropped while joining, which JSON parsing does not need.
		  while ((line = br.readLine()) != null)
				rst.append(line);
		  
		  JSONObject jsonObject = JSONObject.fromObject(rst.toString());
		  // A reply without a location object makes the JSON library throw, and that exception
		  // leaves this method instead of a point being returned.
		  JSONObject locObject = jsonObject.getJSONObject("location");
		  
		  double lat = locObject.getDouble("latitude");
		  double lon = locObject.getDouble("longitude");
		  // The accuracy value is stored as the point's range.
		  double accuracy = locObject.getDouble("accuracy");
		  
		  gpsPoint.setLatitude(lat);
		  gpsPoint.setLongitude(lon);
		  gpsPoint.setRange(accuracy);
		} finally {
			br.close();
		}
		  
		return gpsPoint;
	}
	
	/**
	 * Looks up the formatted address of a coordinate; returns an empty string on failure.
	 */
	public static String doGeocode(double lat,double lon){
		String latlonDesc = "";
		// Any exception here, from the network or from parsing, is swallowed, so callers cannot
		// tell a failure from a location that has no address.
		try {
			String url = "http://maps.googleapis.com/maps/api/geocode/json";
			InputStream in = NetUtil.sendHttpRequest(url+"?latlng="+lat+","+lon+"&sensor=true", true, null, "zh-cn,zh;");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"utf-8"));
			try {
			StringBuffer rst = new StringBuffer();
			String line = null;
			
			while ((line = br.readLine()) != null)
				rst.append(line);
			JSONObject josnObject = JSONObject.fromObject(rst.toString());
			JSONArray jsonArray = josnObject.getJSONArray("results");
			// Only the first result is used; an empty results array leaves the empty string.
			if(jsonArray.size()>0){
				JSONObject geconderObject = jsonArray.getJSONObject(0);
				latlonDesc = geconderObject.getString("formatted_address");
			}
			} finally {
				br.close();
			}
			
		} catch (Exception e) {
		}
		return latlonDesc;
	}
	
	public static void main(String[] args) throws IOException {
		System.out.println(GoogleTool.doGeocode(22.56486701965332d, 114.04106903076172d));
	}
}
