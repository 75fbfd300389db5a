/*
 * Builds sample command messages as JSON and prints them to standard output. Each message holds an
 * "mmpd" command name and a nested "data" object. main prints only the login response.
 */
package com.common.util;

import net.sf.json.JSONObject;

public class CmdTest {
    public static void ec_login(){
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("mmpd", "ec_login");
    	
    	JSONObject dataObject = new JSONObject();
    	dataObject.put("enterpriseId", "123");
    	dataObject.put("usr", "test");
    	dataObject.put("pwd", StringUtil.encodePassword("test", "md5"));
    	
    	jsonObject.put("data", dataObject);
    	
    	System.out.println(jsonObject);
    }
    
    public static void ec_login_rsp(){
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("mmpd", "ec_login_rsp");
    	
    	JSONObject dataObject = new JSONObject();
    	// A result of 0 is paired with the detail text meaning success.
    	dataObject.put("result", 0x00);
    	dataObject.put("detail", "成功");
    	
    	jsonObject.put("data", dataObject);
    	
    	System.out.println(jsonObject);
    }

	public static void main(String[] args) {
		ec_login_rsp();
	}
}
