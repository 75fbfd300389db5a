package com.ixrimex.app.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.custom.util.jmvc.IResponseListener;
import com.custom.util.jmvc.JsonReqUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Sends the requests of the iScan server. The server address is the ip and port kept in the
 * "SettingFragment" preferences (IscanMcSdk.setSettingInfo); a request goes to
 * http://ip:port/&lt;interface&gt;.
 */
public class UIDataProcess {

	/** JsonReqUtil.REQUEST_POST or REQUEST_GET, used by every following request */
	public static int REQUEST_TYPE = JsonReqUtil.REQUEST_POST;

	/** Context the settings are read with */
	public static Context cxt;

	/**
	 * Requests interfaceName, or, when it is null, the interface the type (a JsonReqUtil.GsonObj)
	 * names, and gives the listener the answer: the text for String.class, else the answer parsed
	 * into the type's type token.
	 */
	public static void reqData(Class<?> type, HashMap<String, Object> params, String interfaceName,
			IResponseListener listener) {
		String inter = interfaceName;
		Type parseType = type;
		if (inter == null) {
			JsonReqUtil.GsonObj obj;
			try {
				obj = (JsonReqUtil.GsonObj) type.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(type + " names no interface", e);
			}
			inter = obj.getInterface();
			parseType = obj.getTypeToken();
		}
		JsonReqUtil.request(REQUEST_TYPE, getServerUrl() + inter, params, parseType, listener);
	}

	private static String getServerUrl() {
		SharedPreferences sp = cxt.getSharedPreferences("SettingFragment", Context.MODE_PRIVATE);
		return "http://" + sp.getString("ip", "0") + ":" + sp.getString("port", "0") + "/";
	}
}
