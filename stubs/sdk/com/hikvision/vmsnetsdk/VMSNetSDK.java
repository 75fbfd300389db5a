/*
 * Stand-in for Hikvision's VMS client SDK (com.hikvision.vmsnetsdk.VMSNetSDK), which cannot be
 * had here. Plain Java: each call is one plain HTTP request to the VMS server address it is given
 * (so it follows the JVM's proxy settings), answered in JSON whose names are the fields of this
 * package's data classes; the answer fills the list or object the caller passes. A call returns
 * true only for an HTTP 200 answer that parses; anything else leaves the caller's objects as they
 * were and returns false. The requests, all blocking (the app calls them on worker threads):
 *   getLineList               GET  {addr}/vms/lines                          -> [LineInfo]
 *   login                     POST {addr}/vms/login  form userName, password, lineID, macAddress
 *                                                                            -> ServInfo (true when it has a sessionID)
 *   getControlUnitList        GET  {addr}/vms/controlUnits?sessionID, parentID, numPerOnce, curPage -> [ControlUnitInfo]
 *   getRegionListFromCtrlUnit GET  {addr}/vms/regions?sessionID, controlUnitID, numPerOnce, curPage -> [RegionInfo]
 *   getCameraListFromCtrlUnit GET  {addr}/vms/cameras?sessionID, unitID, numPerOnce, curPage        -> [CameraInfo]
 *                             (unitID is the id the caller gives; the app passes a region's regionID)
 *   getRealPlayURL            GET  {addr}/vms/realPlayURL?sessionID, cameraID, streamType -> RealPlayURL
 *   getDeviceInfo             GET  {addr}/vms/deviceInfo?sessionID, deviceID             -> DeviceInfo
 */
package com.hikvision.vmsnetsdk;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VMSNetSDK {

	private static final int TIMEOUT = 10000;

	private static VMSNetSDK instance;

	private Gson gson = new Gson();

	private VMSNetSDK() {
	}

	public static synchronized VMSNetSDK getInstance() {
		if (instance == null) {
			instance = new VMSNetSDK();
		}
		return instance;
	}

	public boolean getLineList(String servAddr, List<LineInfo> lineList) {
		LineInfo[] lines = get(servAddr + "/vms/lines", new HashMap<String, Object>(), LineInfo[].class);
		if (lines == null) {
			return false;
		}
		lineList.addAll(Arrays.asList(lines));
		return true;
	}

	public boolean login(String servAddr, String userName, String password, int lineID,
			String macAddress, ServInfo servInfo) {
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("userName", userName);
		form.put("password", password);
		form.put("lineID", lineID);
		form.put("macAddress", macAddress);
		ServInfo answer;
		try {
			HttpRequest request = HttpRequest.post(servAddr + "/vms/login").connectTimeout(TIMEOUT)
					.readTimeout(TIMEOUT).form(form);
			if (!request.ok()) {
				return false;
			}
			answer = gson.fromJson(request.body(), ServInfo.class);
		} catch (HttpRequest.HttpRequestException e) {
			return false;
		} catch (JsonParseException e) {
			return false;
		}
		if (answer == null || answer.sessionID == null || answer.sessionID.length() == 0) {
			return false;
		}
		servInfo.sessionID = answer.sessionID;
		servInfo.userID = answer.userID;
		servInfo.magInfo = answer.magInfo;
		servInfo.picServerInfo = answer.picServerInfo;
		servInfo.ptzProxyInfo = answer.ptzProxyInfo;
		servInfo.userCapability = answer.userCapability;
		servInfo.vmsList = answer.vmsList;
		servInfo.vtduInfo = answer.vtduInfo;
		servInfo.webAppList = answer.webAppList;
		return true;
	}

	public boolean getControlUnitList(String servAddr, String sessionID, int parentID,
			int numPerOnce, int curPage, List<ControlUnitInfo> controlUnitList) {
		Map<String, Object> query = page(sessionID, numPerOnce, curPage);
		query.put("parentID", parentID);
		ControlUnitInfo[] units = get(servAddr + "/vms/controlUnits", query, ControlUnitInfo[].class);
		if (units == null) {
			return false;
		}
		controlUnitList.addAll(Arrays.asList(units));
		return true;
	}

	public boolean getRegionListFromCtrlUnit(String servAddr, String sessionID,
			String controlUnitID, int numPerOnce, int curPage, List<RegionInfo> regionList) {
		Map<String, Object> query = page(sessionID, numPerOnce, curPage);
		query.put("controlUnitID", controlUnitID);
		RegionInfo[] regions = get(servAddr + "/vms/regions", query, RegionInfo[].class);
		if (regions == null) {
			return false;
		}
		regionList.addAll(Arrays.asList(regions));
		return true;
	}

	public boolean getCameraListFromCtrlUnit(String servAddr, String sessionID, String unitID,
			int numPerOnce, int curPage, List<CameraInfo> cameraList) {
		Map<String, Object> query = page(sessionID, numPerOnce, curPage);
		query.put("unitID", unitID);
		CameraInfo[] cameras = get(servAddr + "/vms/cameras", query, CameraInfo[].class);
		if (cameras == null) {
			return false;
		}
		cameraList.addAll(Arrays.asList(cameras));
		return true;
	}

	public boolean getRealPlayURL(String servAddr, String sessionID, String cameraID,
			int streamType, RealPlayURL realPlayURL) {
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("sessionID", sessionID);
		query.put("cameraID", cameraID);
		query.put("streamType", streamType);
		RealPlayURL answer = get(servAddr + "/vms/realPlayURL", query, RealPlayURL.class);
		if (answer == null) {
			return false;
		}
		realPlayURL.url1 = answer.url1;
		return true;
	}

	public boolean getDeviceInfo(String servAddr, String sessionID, String deviceID,
			DeviceInfo deviceInfo) {
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("sessionID", sessionID);
		query.put("deviceID", deviceID);
		DeviceInfo answer = get(servAddr + "/vms/deviceInfo", query, DeviceInfo.class);
		if (answer == null) {
			return false;
		}
		deviceInfo.userName = answer.userName;
		deviceInfo.password = answer.password;
		return true;
	}

	private static Map<String, Object> page(String sessionID, int numPerOnce, int curPage) {
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("sessionID", sessionID);
		query.put("numPerOnce", numPerOnce);
		query.put("curPage", curPage);
		return query;
	}

	/** One GET; the parsed answer, or null when it fails, is not 200 or does not parse. */
	private <T> T get(String url, Map<String, Object> query, Class<T> type) {
		try {
			HttpRequest request = HttpRequest.get(url, query, true).connectTimeout(TIMEOUT)
					.readTimeout(TIMEOUT);
			if (!request.ok()) {
				return null;
			}
			return gson.fromJson(request.body(), type);
		} catch (HttpRequest.HttpRequestException e) {
			return null;
		} catch (JsonParseException e) {
			return null;
		}
	}
}
