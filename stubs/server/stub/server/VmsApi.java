/*
 * Stand-in for the Hikvision VMS platform the DVRs with dvrMakerCode "2" are reached through (the address the app
 * names, http://<VMS server>/vms/..., arrives here through the proxy; the VMSNetSDK stand-in's requests). Answers
 * from the data file: one line; a login that gives a session (checked against the DVR records' optional vmsUser and
 * vmsPassword, else open); one control unit; a region per team (name: the enterprise and team); per region, the
 * cameras of its kind-2 DVRs (one per channel, named after the vehicle number, with the DVR's address and number as
 * device); the live URL of a camera (rtsp on the DVR's address); and a device's account (the DVR record's user and
 * password).
 */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.PlatformServer.Request;
import stub.server.PlatformServer.Response;

class VmsApi {

	/** Port of the stream server in the live URLs. */
	static final String RTSP_PORT = "554";

	private static boolean isHaikang(Fleet.Vehicle v) {
		return v.dvr != null && "2".equals(v.dvr.get("dvrMakerCode"));
	}

	static Response handle(Fleet fleet, Request r) {
		String path = r.path.substring(r.path.indexOf("/vms/") + "/vms/".length());
		Object answer = null;
		if (path.equals("lines")) {
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("lineID", 1);
			answer = list(line);
		} else if (path.equals("login")) {
			answer = login(fleet, r.params.get("userName"), r.params.get("password"));
		} else if (path.equals("controlUnits")) {
			Map<String, Object> unit = new LinkedHashMap<String, Object>();
			unit.put("controlUnitID", fleet.enterprise.entId);
			answer = list(unit);
		} else if (path.equals("regions")) {
			List<Object> regions = new ArrayList<Object>();
			for (Fleet.Team t : fleet.teams) {
				Map<String, Object> region = new LinkedHashMap<String, Object>();
				region.put("regionID", t.entId);
				region.put("name", fleet.enterprise.entName + t.entName);
				regions.add(region);
			}
			answer = regions;
		} else if (path.equals("cameras")) {
			answer = cameras(fleet, r.params.get("unitID"));
		} else if (path.equals("realPlayURL")) {
			Fleet.Vehicle v = byCamera(fleet, r.params.get("cameraID"));
			if (v != null) {
				Map<String, Object> url = new LinkedHashMap<String, Object>();
				url.put("url1", "rtsp://" + v.dvr.get("dvrserIp") + ":" + RTSP_PORT + "/" + r.params.get("cameraID")
						+ "?streamType=" + r.params.get("streamType"));
				answer = url;
			}
		} else if (path.equals("deviceInfo")) {
			for (Fleet.Vehicle v : fleet.vehicles) {
				if (isHaikang(v) && v.dvr.get("dvrNo").equals(r.params.get("deviceID"))) {
					Map<String, Object> device = new LinkedHashMap<String, Object>();
					device.put("userName", v.dvr.get("dvrserUsername"));
					device.put("password", v.dvr.get("dvrserPassword"));
					answer = device;
				}
			}
		}
		if (answer == null) {
			Response resp = Response.text("no VMS answer for " + r.path, "text/plain;charset=UTF-8");
			resp.status = 404;
			return resp;
		}
		return Response.json(answer);
	}

	private static List<Object> list(Object o) {
		List<Object> l = new ArrayList<Object>();
		l.add(o);
		return l;
	}

	private static Object login(Fleet fleet, String user, String password) {
		for (Fleet.Vehicle v : fleet.vehicles) {
			if (isHaikang(v) && v.dvr.containsKey("vmsUser")
					&& !(v.dvr.get("vmsUser").equals(user) && v.dvr.get("vmsPassword").equals(password))) {
				return null;
			}
		}
		Map<String, Object> serv = new LinkedHashMap<String, Object>();
		serv.put("sessionID", "VMS" + Long.toHexString(Fleet.clock()));
		serv.put("userID", user);
		return serv;
	}

	private static List<Object> cameras(Fleet fleet, String regionID) {
		List<Object> cameras = new ArrayList<Object>();
		for (Fleet.Vehicle v : fleet.vehicles) {
			if (!isHaikang(v) || !v.team.equals(regionID)) {
				continue;
			}
			int n = Integer.parseInt(v.dvr.get("channelNum"));
			for (int i = 1; i <= n; i++) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("cameraID", v.dvr.get("dvrNo") + "_" + i);
				c.put("name", v.vehicleNo + "_通道" + i);
				c.put("channelNo", i);
				c.put("acsIP", v.dvr.get("dvrserIp"));
				c.put("acsPort", Integer.parseInt(v.dvr.get("dvrserPort")));
				c.put("deviceID", v.dvr.get("dvrNo"));
				cameras.add(c);
			}
		}
		return cameras;
	}

	private static Fleet.Vehicle byCamera(Fleet fleet, String cameraID) {
		for (Fleet.Vehicle v : fleet.vehicles) {
			if (isHaikang(v) && cameraID != null && cameraID.startsWith(v.dvr.get("dvrNo") + "_")) {
				return v;
			}
		}
		return null;
	}
}
