/*
 * Stand-in for the iScan video platform of the DVRs with dvrMakerCode "15" or "151" (the HTTP server IscanMcSdk talks
 * to through UIDataProcess at the DVR record's address, port 52467). Answers the login (loginReturnJson.hd) from the
 * platform account of those DVR records (iscanUser, iscanPassword and optional iscanExpires yyyy-MM-dd; without them
 * the record's dvrserUsername and dvrserPassword, which the app sends), and the channels of a
 * terminal (term/getiScanRes.hd) from the record whose DVR number the terminal serial names: its channelNum channels,
 * and the RTSP server (svrIp/svrPort) and front-end (fepIp/fepPort) addresses the player joins into its stream URL.
 * The PlatformServer listens at the records' ports for it.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import stub.server.PlatformServer.Request;
import stub.server.PlatformServer.Response;

class IscanApi {

	/** The port of the stream server in the answers (RTSP) and of the front end. */
	static final String RTSP_PORT = "554", FEP_PORT = "9000";

	static boolean isIscan(Fleet.Vehicle v) {
		return v.dvr != null && ("15".equals(v.dvr.get("dvrMakerCode")) || "151".equals(v.dvr.get("dvrMakerCode")));
	}

	static Response handle(Fleet fleet, Request r) {
		if (r.path.endsWith("/loginReturnJson.hd")) {
			return Response.text(new Gson().toJson(login(fleet, r.params.get("name"), r.params.get("pwd"))),
					"application/json;charset=UTF-8");
		}
		if (r.path.endsWith("/term/getiScanRes.hd")) {
			return Response.json(channels(fleet, r.params.get("termSn")));
		}
		Response resp = Response.text("no iScan interface " + r.path, "text/plain;charset=UTF-8");
		resp.status = 404;
		return resp;
	}

	/** "0" logged in, "-2" wrong password, "-3" no such user, "-4" the user's validity has expired. */
	private static String login(Fleet fleet, String name, String pwd) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Fleet.clock()));
		String answer = "-3";
		for (Fleet.Vehicle v : fleet.vehicles) {
			if (!isIscan(v) || !account(v, "iscanUser", "dvrserUsername").equals(name)) {
				continue;
			}
			String expires = v.dvr.get("iscanExpires");
			if (!account(v, "iscanPassword", "dvrserPassword").equals(pwd)) {
				answer = "-2";
			} else if (expires != null && expires.compareTo(today) < 0) {
				answer = "-4";
			} else {
				return "0";
			}
		}
		return answer;
	}

	private static String account(Fleet.Vehicle v, String key, String recordKey) {
		return v.dvr.containsKey(key) ? v.dvr.get(key) : v.dvr.get(recordKey);
	}

	private static Map<String, Object> channels(Fleet fleet, String termSn) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		List<Object> list = new ArrayList<Object>();
		for (Fleet.Vehicle v : fleet.vehicles) {
			String dvrNo = isIscan(v) ? v.dvr.get("dvrNo") : null;
			if (dvrNo == null || !(dvrNo.equals(termSn) || ("0" + dvrNo).equals(termSn))) {
				continue;
			}
			int n = Integer.parseInt(v.dvr.get("channelNum"));
			for (int i = 1; i <= n; i++) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("channelNo", String.valueOf(i));
				c.put("name", "通道" + i);
				list.add(c);
			}
			m.put("errorCode", v.online == 1 ? "0" : "-2");
			m.put("fepIp", v.dvr.get("dvrserIp"));
			m.put("fepPort", FEP_PORT);
			m.put("svrIp", v.dvr.get("dvrserIp"));
			m.put("svrPort", RTSP_PORT);
			m.put("videoId", "0");
		}
		if (!m.containsKey("errorCode")) {
			m.put("errorCode", "-1");
		}
		m.put("page", 1);
		m.put("pageSize", list.size());
		m.put("total", list.size());
		m.put("records", list.size());
		m.put("channelList", list);
		return m;
	}
}
