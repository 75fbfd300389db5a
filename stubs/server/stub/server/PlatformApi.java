/*
 * Stand-in for the platform server: the answers of its endpoints (the "xxx!yyy.action" names under Contacts.HOST),
 * of the logging server and of Baidu's reverse geocoder and static map, in the JSON shapes the app parses. Each
 * answer is computed from the fleet (stubs/server/fleet.json) and the request's parameters (vid/vids/entId, time
 * range, page/rows, sort, types); what the app changes is kept in the fleet. Flags: "success"; "fail" for an empty
 * page of a list; any other flag is a readable message.
 * Also stands in for the outside services com.common.util calls: Google's cell location and geocoder (GoogleTool) and
 * 51ditu's coordinate shift (Gps51dituConvert), answered from the data file's cells, places and mapOffsets.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.Fleet.Alarm;
import stub.server.Fleet.Announcement;
import stub.server.Fleet.Cell;
import stub.server.Fleet.Command;
import stub.server.Fleet.Fault;
import stub.server.Fleet.FaultReport;
import stub.server.Fleet.Follow;
import stub.server.Fleet.MapOffset;
import stub.server.Fleet.OilDay;
import stub.server.Fleet.OilEvent;
import stub.server.Fleet.Operator;
import stub.server.Fleet.Photo;
import stub.server.Fleet.Place;
import stub.server.Fleet.Reading;
import stub.server.Fleet.Team;
import stub.server.Fleet.TrackPoint;
import stub.server.Fleet.Vehicle;
import stub.server.PlatformServer.Request;
import stub.server.PlatformServer.Response;

public class PlatformApi {

	/** Alarm codes the app uses: overspeed, overload (photo), fatigue, night operation, emergency; 111 is oil theft. */
	static final String[] ALARM_CODES = {"1", "231", "2", "110", "0"};
	static final String THEFT = "111";
	/** Raw map coordinates are degrees times this (the app multiplies by 1/600000). */
	static final double RAW = 600000.0;
	static final String[] ENGINE_FIELDS = {"oilPressureStatus", "brakePressureStauts", "brakepadFrayStatus",
			"airFilterClogStatus", "mwereBlockingStatus", "fuelBlockingStatus", "gpsFaultStatus", "gpsOpencircuitStatus",
			"gpsShortcircuitStatus", "teminalUndervoltageStatus", "teminalPowerdownStatus", "teminalScreenfaultStatus",
			"ttsFaultStatus", "cameraFaultStatus", "eoilTemperatureAlarmStatus", "retarderHtAlarmStatus",
			"ehousingHtAlarmStatus", "oilAlarmStatus", "absBugStatus", "coolantLevelStatus", "airPressureStatus"};

	private final Fleet fleet;
	private final PlatformServer server;

	public PlatformApi(Fleet fleet, PlatformServer server) {
		this.fleet = fleet;
		this.server = server;
	}

	Response handle(Request r) {
		String host = r.host.toLowerCase(Locale.US);
		String path = r.path;
		if (host.equals("api.map.baidu.com")) {
			return baidu(r);
		}
		if (host.equals("www.google.com") || host.equals("maps.googleapis.com")) {
			return google(r);
		}
		if (host.equals("srv.api.51ditu.com")) {
			return ditu51(r);
		}
		if (path.endsWith(".hd")) {
			return IscanApi.handle(fleet, r);
		}
		if (path.contains("/vms/")) {
			return VmsApi.handle(fleet, r);
		}
		if (path.startsWith("/files/")) {
			return file(path.substring("/files/".length()));
		}
		if (path.endsWith(".action") && path.contains("!")) {
			String action = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
			Object answer = action(action, r);
			if (answer == null) {
				Response resp = Response.json(flag("接口不存在: " + action));
				resp.status = 404;
				return resp;
			}
			return Response.json(answer);
		}
		if ((host.startsWith("log.") || path.contains("/clapp/")) && path.endsWith("/addOperateLogHttp.do")) {
			fleet.logs.add(new LinkedHashMap<String, String>(r.params));
			return Response.json(flag("success"));
		}
		Response resp = Response.text("no stand-in for http://" + r.host + path, "text/plain;charset=UTF-8");
		resp.status = 404;
		return resp;
	}

	private Object action(String name, Request r) {
		if (name.equals("login!login")) return login(r);
		if (name.equals("login!logout")) return logout(r);
		if (name.equals("version!findVersion")) return version();
		if (name.equals("tree!findSynchronizedTreeByParam")) return tree(r);
		if (name.equals("tree!findOperatorVehicleList")) return followList(r);
		if (name.equals("tree!addOperatorVehicle")) return addFollow(r);
		if (name.equals("tree!removeOperatorVehicle")) return removeFollow(r);
		if (name.equals("tree!findOperatorVehicle")) return isFollowed(r);
		if (name.equals("vehicle!findVehicleByVid")) return vehicleDetail(r, false);
		if (name.equals("vehicle!findVehicleStatInfo")) return vehicleDetail(r, true);
		if (name.equals("vehicle!findMonitorVehiclePosition")) return positions(r);
		if (name.equals("report!findMonitorReport")) return monitorReport(r);
		if (name.equals("alarm!findHomePageAlarm")) return homePageAlarm(r);
		if (name.equals("alarm!findHomePageAlarmStealOil")) return homePageStealOil(r);
		if (name.equals("publishinfo!findPublishInfoList")) return announcements(r);
		if (name.equals("publishinfo!findPublishInfoDetail")) return announcementDetail(r);
		if (name.equals("alarm!findAlarmEventVehiclePage")) return alarmVehicles(r);
		if (name.equals("alarm!findAlarmTypePage")) return alarmEvents(r);
		if (name.equals("alarm!findAlarmTypeOfStealOil")) return thefts(r);
		if (name.equals("oil!findOilList")) return refuelVehicles(r);
		if (name.equals("oil!findOilListByVid")) return refuelsOfVehicle(r);
		if (name.equals("oil!findHomePageOil")) return oilTotals(r);
		if (name.equals("oil!findOilValue")) return tankValue(r);
		if (name.equals("badDriving!findHkOilList")) return consumptionVehicles(r);
		if (name.equals("badDriving!findHomePageBadDriving")) return consumptionTotals(r);
		if (name.equals("badDriving!findHomePageBadDrivingLine")) return consumptionMonths(r);
		if (name.equals("report!findAlarmReportPie")) return alarmReportPie(r);
		if (name.equals("report!findAlarmReportBar")) return alarmReportList(r);
		if (name.equals("report!findOilVehicleReport")) return oilDailyReport(r);
		if (name.equals("report!findOilReportBar")) return oilReportList(r);
		if (name.equals("report!findOilVehicleAvgReport")) return oilAvgReport(r);
		if (name.equals("spoperator!modifyPass")) return modifyPass(r);
		if (name.equals("feedback!addFeedback")) return feedback(r);
		if (name.equals("dvr!findVehicleDvrByParam")) return dvr(r);
		if (name.equals("media!findVehicleMediaByParamPage")) return media(r);
		if (name.equals("media!updateVehicleMedia")) return markMedia(r);
		if (name.equals("media!vehicleScreeshot")) return screenshot(r);
		if (name.equals("track!findTrack")) return track(r);
		if (name.equals("push!publishPush")) return push(r, "publish", true);
		if (name.equals("push!addAlarmPush")) return push(r, "alarm", true);
		if (name.equals("push!removeAlarmPush")) return push(r, "alarm", false);
		if (name.equals("mcc!sendCommand")) return sendCommand(r);
		if (name.equals("mcc!findVehicleCommandByParam")) return commandHistory(r);
		if (name.equals("predefinedmsg!findSharedTbPredefinedMsgByParam")) return presets();
		if (name.equals("engine!findVehicleStatus")) return engineStatus(r);
		if (name.equals("engine!sendEngineCommand")) return engineCommand(r);
		if (name.equals("engine!findCommandStatusBySeq")) return engineFaultsBySeq(r);
		if (name.equals("engine!findVehicleEngineByPage")) return engineHistory(r);
		if (name.equals("statistics!findStatisticsHome")) return statisticsHome(r);
		if (name.equals("statistics!findThousandMilesAlarmBar")) return thousandMilesByDay(r);
		if (name.equals("statistics!findThousandMilesAlarm")) return thousandMilesByTeam(r);
		if (name.equals("statistics!findVehicleStatAvg")) return thousandMilesTotal(r);
		if (name.equals("statistics!findVehicleDeviceAlarm")) return deviceAlarms(r);
		if (name.equals("statistics!findIndustrialStandardSet")) return ok(fleet.statistics.industrialStandard);
		if (name.equals("statistics!findAlarmExplain")) return ok(list(fleet.statistics.alarmExplain));
		return null;
	}

	// ---------------------------------------------------------------- request helpers

	private static String eq(Request r, String name) {
		String v = r.params.get("requestParam.equalMap." + name);
		return v == null ? "" : v.trim();
	}

	private static List<String> indexed(Request r, String prefix) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; r.params.containsKey(prefix + "[" + i + "]"); i++) {
			list.add(r.params.get(prefix + "[" + i + "]"));
		}
		return list;
	}

	private static long start(Request r) {
		return parseLong(eq(r, "startUtc"), Long.MIN_VALUE);
	}

	private static long end(Request r) {
		return parseLong(eq(r, "endUtc"), Long.MAX_VALUE);
	}

	private static long parseLong(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static int page(Request r) {
		return (int) parseLong(String.valueOf(r.params.get("requestParam.page")), 1);
	}

	private static int rows(Request r) {
		return (int) parseLong(String.valueOf(r.params.get("requestParam.rows")), Integer.MAX_VALUE);
	}

	private static boolean ascending(Request r) {
		return "ASC".equalsIgnoreCase(r.params.get("requestParam.sort"));
	}

	/** The vehicles a request is about: vids[i], vids, vidArray or vid if given, else those under entId. */
	private List<Vehicle> scope(Request r) {
		List<String> ids = indexed(r, "vids");
		if (ids.isEmpty()) ids = PlatformServer.split(eq(r, "vids"));
		if (ids.isEmpty()) ids = PlatformServer.split(eq(r, "vidArray"));
		if (ids.isEmpty()) ids = PlatformServer.split(eq(r, "vid"));
		List<Vehicle> list = new ArrayList<Vehicle>();
		if (!ids.isEmpty()) {
			for (String id : ids) {
				Vehicle v = fleet.vehicle(id);
				if (v != null && !list.contains(v)) list.add(v);
			}
			return list;
		}
		String ent = eq(r, "entId");
		for (Vehicle v : fleet.vehicles) {
			if (ent.length() == 0 || ent.equals(fleet.enterprise.entId) || ent.equals(v.team)) list.add(v);
		}
		return list;
	}

	private static boolean inScope(List<Vehicle> scope, String vid) {
		for (Vehicle v : scope) {
			if (v.vid.equals(vid)) return true;
		}
		return false;
	}

	/** The operator of a request: its opId parameter, else the one logged in with its uukey. */
	private Operator operator(Request r, String opId) {
		if (opId == null || opId.length() == 0) opId = fleet.sessions.get(eq(r, "uukey"));
		return opId == null ? null : fleet.operator(opId);
	}

	// ---------------------------------------------------------------- answer helpers

	static Map<String, Object> flag(String flag) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("flag", flag);
		return m;
	}

	static Map<String, Object> ok(Object rows) {
		Map<String, Object> m = flag("success");
		m.put("rows", rows);
		return m;
	}

	/** One page of a list, with the total as text; an empty page has flag "fail". */
	static Map<String, Object> page(List<?> all, Request r, boolean totalAsNumber) {
		int page = Math.max(1, page(r));
		int size = Math.max(1, rows(r));
		List<Object> rows = new ArrayList<Object>();
		long from = (long) (page - 1) * size;
		for (long i = from; i < all.size() && i < from + size; i++) {
			rows.add(all.get((int) i));
		}
		Map<String, Object> m = flag(rows.isEmpty() ? "fail" : "success");
		m.put("total", totalAsNumber ? (Object) all.size() : String.valueOf(all.size()));
		m.put("rows", rows);
		return m;
	}

	static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		Collections.addAll(l, items);
		return l;
	}

	static String f1(double d) {
		return String.format(Locale.US, "%.1f", d);
	}

	static String f2(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static String raw(double degrees) {
		return String.valueOf(Math.round(degrees * RAW));
	}

	static String alarmName(String code) {
		if ("1".equals(code)) return "超速告警";
		if ("231".equals(code)) return "超员告警";
		if ("2".equals(code)) return "疲劳驾驶";
		if ("110".equals(code)) return "夜间违规行驶";
		if ("0".equals(code)) return "紧急告警";
		if (THEFT.equals(code)) return "偷油告警";
		return "其他告警";
	}

	/** The app's car status: 1 moving, 2 alarm, 3 online without a fix, 4 stopped, 5 offline. */
	int carStatus(Vehicle v) {
		if (v.online == 0) return 5;
		if (v.fix == 0) return 3;
		if (fleet.ongoingAlarm(v.vid) != null) return 2;
		return v.speed > 5 ? 1 : 4;
	}

	private String teamName(Vehicle v) {
		Team t = fleet.team(v.team);
		return t == null ? "" : t.entName;
	}

	private void sortByUtc(List<Map<String, Object>> rows, final String key, final boolean asc) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				long x = Long.parseLong(String.valueOf(a.get(key)));
				long y = Long.parseLong(String.valueOf(b.get(key)));
				return asc ? Long.compare(x, y) : Long.compare(y, x);
			}
		});
	}

	private void sortByNumber(List<Map<String, Object>> rows, final String key, final boolean asc) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				double x = Double.parseDouble(String.valueOf(a.get(key)));
				double y = Double.parseDouble(String.valueOf(b.get(key)));
				return asc ? Double.compare(x, y) : Double.compare(y, x);
			}
		});
	}

	// ---------------------------------------------------------------- session

	private Object login(Request r) {
		String name = eq(r, "opLoginname");
		String pass = eq(r, "opPass");
		Operator op = null;
		for (Operator o : fleet.operators) {
			if (o.opLoginname.equals(name)) op = o;
		}
		if (op == null || !op.passSha1.equalsIgnoreCase(pass)) {
			return flag("用户名或密码错误！");
		}
		if (!fleet.enterprise.corpCode.equalsIgnoreCase(eq(r, "corpCode"))) {
			return flag("企业代码错误！");
		}
		String uukey = eq(r, "uukey");
		if (uukey.length() == 0) uukey = fleet.newId("U");
		fleet.sessions.put(uukey, op.opId);
		fleet.loginHosts.add(r.host);

		List<Object> functions = new ArrayList<Object>();
		for (String funId : op.permissions) {
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("funCbs", 5);
			f.put("funId", funId);
			f.put("funLevel", 1);
			f.put("funName", funId);
			functions.add(f);
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("opId", op.opId);
		o.put("opLoginname", op.opLoginname);
		o.put("opName", op.opName);
		o.put("opPass", op.passSha1);
		o.put("uukey", uukey);
		o.put("entId", fleet.enterprise.entId);
		o.put("entName", fleet.enterprise.entName);
		o.put("entType", 0);
		o.put("opProvince", fleet.enterprise.province);
		o.put("opCity", fleet.enterprise.city);
		o.put("opType", 1);
		o.put("opStatus", 1);
		o.put("isMember", 0);
		o.put("opSuper", 0);
		o.put("enableFlag", 1);
		o.put("mediaAddress", server.baseUrl() + "/files/photo/");
		o.put("opStartutc", fleet.dayStart(-365));
		o.put("opEndutc", fleet.dayStart(3650));
		o.put("createTime", fleet.dayStart(-365));
		o.put("updateTime", fleet.now);
		o.put("createBy", "system");
		o.put("updateBy", "system");
		Map<String, Object> role = new LinkedHashMap<String, Object>();
		role.put("roleId", op.roleId);
		role.put("roleName", op.roleName);
		role.put("roleType", op.roleType);
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		rows.put("sysFunctionArray", functions);
		rows.put("sysSpOperator", o);
		rows.put("sysSpRoleArray", list(role));
		return ok(rows);
	}

	private Object logout(Request r) {
		fleet.sessions.remove(eq(r, "uukey"));
		return flag("success");
	}

	private Object version() {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("version", fleet.version.version);
		v.put("content", fleet.version.content);
		v.put("address", server.baseUrl() + "/files/" + fleet.version.file);
		return ok(v);
	}

	private Object push(Request r, String kind, boolean on) {
		Operator op = operator(r, eq(r, "opId"));
		String key = (op == null ? eq(r, "opId") : op.opId) + "/" + kind;
		Map<String, String> settings = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().endsWith(".uukey")) settings.put(e.getKey().replace("requestParam.equalMap.", ""), e.getValue());
		}
		settings.put("on", on ? "1" : "0");
		fleet.pushSettings.put(key, settings);
		return flag("success");
	}

	private Object modifyPass(Request r) {
		Operator op = operator(r, eq(r, "opId"));
		if (op == null) return flag("用户不存在！");
		if (!op.passSha1.equalsIgnoreCase(eq(r, "pass"))) return flag("原密码错误！");
		if (eq(r, "newpass").length() == 0) return flag("新密码不能为空！");
		op.passSha1 = eq(r, "newpass").toUpperCase(Locale.US);
		return flag("success");
	}

	private Object feedback(Request r) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("entId", eq(r, "entId"));
		f.put("opId", eq(r, "opId"));
		f.put("replyContent", eq(r, "replyContent"));
		f.put("contactWay", eq(r, "contactWay"));
		f.put("time", String.valueOf(Fleet.clock()));
		fleet.feedbacks.add(f);
		return flag("success");
	}

	// ---------------------------------------------------------------- vehicle tree and follows

	private Object tree(Request r) {
		String online = eq(r, "isOnline");
		boolean run = "1".equals(eq(r, "isRun"));
		boolean alarm = "1".equals(eq(r, "isAlarm"));
		String ent = eq(r, "entId");
		Team only = fleet.team(ent);
		List<Object> teams = new ArrayList<Object>();
		int total = 0;
		int totalOnline = 0;
		for (Team t : fleet.teams) {
			if (only != null && only != t) continue;
			List<Object> nodes = new ArrayList<Object>();
			int on = 0;
			for (Vehicle v : fleet.vehicles) {
				if (!v.team.equals(t.entId)) continue;
				if (online.length() > 0 && !online.equals(String.valueOf(v.online))) continue;
				if (run && !(v.online == 1 && v.speed > 5)) continue;
				if (alarm && fleet.ongoingAlarm(v.vid) == null) continue;
				Map<String, Object> n = new LinkedHashMap<String, Object>();
				n.put("entId", v.vid);
				n.put("parentId", t.entId);
				n.put("vehicleParentId", t.entId);
				n.put("entName", v.vehicleNo);
				n.put("entType", 99);
				n.put("oemCode", v.oemCode);
				n.put("commaddr", v.commaddr);
				n.put("isVehicleOnLine", v.online);
				n.put("isdeteam", "0");
				nodes.add(n);
				on += v.online;
			}
			if (nodes.isEmpty()) continue;
			Map<String, Object> tn = new LinkedHashMap<String, Object>();
			tn.put("entId", t.entId);
			tn.put("parentId", fleet.enterprise.entId);
			tn.put("entName", t.entName);
			tn.put("entType", 2);
			tn.put("isdeteam", "1");
			tn.put("onlineNum", on);
			tn.put("serviceunitNum", nodes.size());
			tn.put("nodeList", nodes);
			teams.add(tn);
			total += nodes.size();
			totalOnline += on;
		}
		if (only != null) {
			return ok(teams);
		}
		Map<String, Object> root = new LinkedHashMap<String, Object>();
		root.put("entId", fleet.enterprise.entId);
		root.put("parentId", "");
		root.put("entName", fleet.enterprise.entName);
		root.put("entType", 0);
		root.put("isdeteam", "0");
		root.put("onlineNum", totalOnline);
		root.put("serviceunitNum", total);
		root.put("nodeList", teams);
		return ok(list(root));
	}

	private Map<String, Object> followRow(Follow f) {
		Vehicle v = fleet.vehicle(f.vid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("autoId", f.autoId);
		m.put("opId", f.opId);
		m.put("vid", f.vid);
		m.put("vehicleNo", v == null ? "" : v.vehicleNo);
		m.put("isVehicleOnLine", v == null ? 0 : v.online);
		return m;
	}

	private Object followList(Request r) {
		Operator op = operator(r, eq(r, "opId"));
		String like = r.params.get("requestParam.likeMap.vehicleNo");
		List<Object> rows = new ArrayList<Object>();
		for (Follow f : fleet.follows) {
			if (op == null || !f.opId.equals(op.opId)) continue;
			Vehicle v = fleet.vehicle(f.vid);
			if (v == null || (like != null && !v.vehicleNo.contains(like.trim()))) continue;
			rows.add(followRow(f));
		}
		return ok(rows);
	}

	private Object addFollow(Request r) {
		Operator op = operator(r, r.params.get("trOperatorVehicle.opId"));
		String vid = r.params.get("trOperatorVehicle.vid");
		if (op == null) return flag("用户不存在！");
		if (vid == null || fleet.vehicle(vid) == null) return flag("车辆不存在！");
		Follow f = fleet.follow(op.opId, vid);
		if (f == null) f = fleet.addFollow(op.opId, vid);
		Map<String, Object> m = flag("success");
		m.put("rows", f.autoId);
		return m;
	}

	private Object removeFollow(Request r) {
		String autoId = r.params.get("trOperatorVehicle.autoId");
		for (Follow f : fleet.follows) {
			if (f.autoId.equals(autoId)) {
				fleet.follows.remove(f);
				Map<String, Object> m = flag("success");
				m.put("rows", autoId);
				return m;
			}
		}
		return flag("关注记录不存在！");
	}

	private Object isFollowed(Request r) {
		Operator op = operator(r, eq(r, "opId"));
		Follow f = op == null ? null : fleet.follow(op.opId, eq(r, "vid"));
		Map<String, Object> m = flag("success");
		if (f != null) m.put("rows", f.autoId);
		return m;
	}

	// ---------------------------------------------------------------- vehicles and positions

	private Map<String, Object> position(Vehicle v) {
		Alarm alarm = fleet.ongoingAlarm(v.vid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("vid", v.vid);
		m.put("vehicleNo", v.vehicleNo);
		m.put("entId", v.team);
		m.put("commaddr", v.commaddr);
		m.put("oemcode", v.oemCode);
		m.put("dlat", v.lat);
		m.put("dlon", v.lon);
		m.put("lat", (int) Math.round(v.lat * RAW));
		m.put("lon", (int) Math.round(v.lon * RAW));
		m.put("direction", v.direction);
		m.put("gpsSpeed", v.online == 1 ? v.speed : 0);
		m.put("isonline", v.online);
		m.put("positioning", v.fix);
		m.put("isAlarm", alarm == null ? 0 : 1);
		m.put("alarmCode", alarm == null ? "" : alarm.code);
		m.put("utc", v.reportUtc);
		m.put("engineRotateSpeed", v.online == 0 ? 0 : v.speed > 0 ? 900 + v.speed * 12 : 650);
		m.put("oilInstant", v.online == 0 || v.speed == 0 ? 0 : 28.5);
		m.put("vehicleMileage", String.valueOf(v.odometerKm * 10));
		return m;
	}

	private Object positions(Request r) {
		List<Object> rows = new ArrayList<Object>();
		for (Vehicle v : scope(r)) {
			rows.add(position(v));
		}
		Map<String, Object> m = flag("success");
		m.put("total", String.valueOf(rows.size()));
		m.put("rows", rows);
		return m;
	}

	private Object vehicleDetail(Request r, boolean statistics) {
		Vehicle v = fleet.vehicle(eq(r, "vid"));
		if (v == null) return flag("车辆不存在！");
		long start = start(r);
		long end = end(r);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("vid", v.vid);
		m.put("vehicleNo", v.vehicleNo);
		m.put("entId", v.team);
		m.put("entName", teamName(v));
		m.put("pentName", fleet.enterprise.entName);
		m.put("province", fleet.enterprise.province);
		m.put("city", fleet.enterprise.city);
		m.put("staffName", v.driver);
		m.put("mobilephone", v.mobilephone);
		for (Map.Entry<String, String> e : v.detail.entrySet()) {
			m.put(e.getKey(), e.getValue());
		}
		int commands = 0;
		for (Command c : fleet.commands) {
			if (c.vid.equals(v.vid) && c.utc >= start && c.utc <= end) commands++;
		}
		int media = 0;
		for (Photo p : fleet.photos) {
			if (p.vid.equals(v.vid) && p.utc >= start && p.utc <= end) media++;
		}
		m.put("vehicleCommandCount", String.valueOf(commands));
		m.put("vehicleMediaCount", String.valueOf(media));
		if (statistics) {
			// mileage of the range in units of 100 m, as an integer
			m.put("vehicleMileage", String.valueOf(Math.round(Fleet.distanceKm(fleet.trackPoints(v.vid, start, end)) * 10)));
		} else {
			m.put("vehicleMileage", String.valueOf(v.odometerKm * 10));
		}
		return ok(m);
	}

	private Object dvr(Request r) {
		Vehicle v = fleet.vehicle(eq(r, "vid"));
		if (v == null || v.dvr == null) {
			Map<String, Object> m = flag("该车辆未安装视频设备！");
			m.put("rows", new ArrayList<Object>());
			return m;
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>(v.dvr);
		d.put("entId", v.team);
		return ok(list(d));
	}

	private Object track(Request r) {
		List<TrackPoint> points = fleet.trackPoints(eq(r, "vid"), start(r), end(r));
		List<Object> rows = new ArrayList<Object>();
		double km = 0;
		for (int i = 0; i < points.size(); i++) {
			TrackPoint p = points.get(i);
			if (i > 0) km += Fleet.distanceKm(points.get(i - 1).lat, points.get(i - 1).lon, p.lat, p.lon);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("dlat", String.valueOf(p.lat));
			m.put("dlon", String.valueOf(p.lon));
			m.put("head", String.valueOf(p.head));
			m.put("gpsSpeed", String.valueOf(p.speed * 10));
			m.put("newMileage", String.valueOf(Math.round(km * 10)));
			m.put("utc", String.valueOf(p.utc));
			rows.add(m);
		}
		// no track in the range: no rows (the app then shows the vehicle's own position)
		return rows.isEmpty() ? flag("fail") : ok(rows);
	}

	// ---------------------------------------------------------------- home

	private int[] alarmCounts(List<Vehicle> scope, long start, long end) {
		int[] counts = new int[ALARM_CODES.length];
		for (Alarm a : fleet.alarms) {
			if (a.utc < start || a.utc > end || !inScope(scope, a.vid)) continue;
			for (int i = 0; i < ALARM_CODES.length; i++) {
				if (ALARM_CODES[i].equals(a.code)) counts[i]++;
			}
		}
		return counts;
	}

	private void putAlarmCounts(Map<String, Object> m, int[] c) {
		m.put("overspeedCount", c[0]);
		m.put("overloadCount", c[1]);
		m.put("fatigueCount", c[2]);
		m.put("nightOperationCount", c[3]);
		m.put("emergencyCount", c[4]);
		m.put("alarmTotal", c[0] + c[1] + c[2] + c[3] + c[4]);
	}

	private Object monitorReport(Request r) {
		List<Vehicle> scope = scope(r);
		int online = 0, running = 0, inAlarm = 0, video = 0;
		double km = 0;
		for (Vehicle v : scope) {
			online += v.online;
			if (v.online == 1 && v.speed > 5) running++;
			if (fleet.ongoingAlarm(v.vid) != null) inAlarm++;
			if (v.dvr != null) video++;
			km += Fleet.distanceKm(fleet.trackPoints(v.vid, fleet.dayStart(0), fleet.now));
		}
		double[] month = consumption(scope, fleet.dayStart(1 - dayOfMonth()), Long.MAX_VALUE);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("total", scope.size());
		m.put("onlineCount", online);
		m.put("speedCount", running);
		m.put("alarmCount", inAlarm);
		m.put("videoTotal", video);
		m.put("isOnline", online > 0 ? 1 : 0);
		m.put("mileageCount", (int) Math.round(km));
		m.put("vehicleOilAvg", per100(month));
		m.put("oilAvg", (int) Math.round(per100(month)));
		putAlarmCounts(m, alarmCounts(scope, fleet.dayStart(0), Long.MAX_VALUE));
		return ok(m);
	}

	private Object homePageAlarm(Request r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		putAlarmCounts(m, alarmCounts(scope(r), start(r), end(r)));
		return ok(m);
	}

	private Object homePageStealOil(Request r) {
		List<Vehicle> scope = scope(r);
		int n = 0;
		for (OilEvent e : fleet.oil.thefts) {
			if (e.utc >= start(r) && e.utc <= end(r) && inScope(scope, e.vid)) n++;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("stealOilCount", n);
		return ok(m);
	}

	private int dayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(fleet.now);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	// ---------------------------------------------------------------- announcements

	private Map<String, Object> announcement(Announcement a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("infoId", a.infoId);
		m.put("infoType", a.infoType);
		m.put("infoTheme", a.infoTheme);
		m.put("infoContent", a.infoContent);
		m.put("imageUri", a.image ? server.baseUrl() + "/files/announcement/" + a.infoId + ".png" : "");
		m.put("entId", fleet.enterprise.entId);
		m.put("publishTime", a.utc);
		return m;
	}

	private Object announcements(Request r) {
		List<String> types = PlatformServer.split(eq(r, "infoType"));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Announcement a : fleet.announcements) {
			if (!types.isEmpty() && !types.contains(a.infoType)) continue;
			if (a.utc < start(r) || a.utc > end(r)) continue;
			all.add(announcement(a));
		}
		sortByUtc(all, "publishTime", false);
		return page(all, r, true);
	}

	private Object announcementDetail(Request r) {
		for (Announcement a : fleet.announcements) {
			if (a.infoId.equals(eq(r, "infoId"))) return ok(announcement(a));
		}
		return flag("公告不存在！");
	}

	// ---------------------------------------------------------------- alarms

	private Map<String, Object> alarmEvent(Alarm a) {
		Vehicle v = fleet.vehicle(a.vid);
		Map<String, Object> m = eventBase(v, a.id, a.code, a.utc);
		double[] begin = a.lat != null ? new double[] {a.lat, a.lon} : fleet.positionAt(a.vid, a.utc);
		long endUtc = a.durationSec == null ? 0 : a.utc + a.durationSec * 1000L;
		double[] endPos = a.durationSec == null ? begin : fleet.positionAt(a.vid, endUtc);
		m.put("beginUtc", String.valueOf(a.utc));
		m.put("endUtc", a.durationSec == null ? "" : String.valueOf(endUtc));
		m.put("duration", String.valueOf(a.durationSec == null ? (fleet.now - a.utc) / 1000 : a.durationSec));
		putPosition(m, begin, endPos);
		m.put("beginGpsSpeed", String.valueOf(a.speed));
		m.put("endGpsSpeed", String.valueOf(a.speed));
		m.put("keypointGpsSpeed", String.valueOf(a.speed));
		m.put("beginDirection", String.valueOf(v.direction));
		m.put("endDirection", String.valueOf(v.direction));
		m.put("alarmSrc", a.src == null ? "1" : a.src);
		if ("231".equals(a.code)) {
			Photo near = null;
			for (Photo p : fleet.photos) {
				if (p.vid.equals(a.vid) && Math.abs(p.utc - a.utc) <= 3600000L
						&& (near == null || Math.abs(p.utc - a.utc) < Math.abs(near.utc - a.utc))) near = p;
			}
			m.put("mediaUri", near != null ? photoUrl(near) : server.baseUrl() + "/files/alarm/" + a.id + ".png");
		}
		for (int i = 0; i < ALARM_CODES.length; i++) {
			m.put(new String[] {"overspeedCount", "overloadCount", "fatigueCount", "nightOperationCount",
					"emergencyCount"}[i], ALARM_CODES[i].equals(a.code) ? "1" : "0");
		}
		return m;
	}

	/** Fields every alarm row carries, for a vehicle, an id, a code and a time. */
	private Map<String, Object> eventBase(Vehicle v, String id, String code, long utc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("autoId", id);
		m.put("vid", v.vid);
		m.put("vehicleNo", v.vehicleNo);
		m.put("deviceNo", v.commaddr);
		m.put("alarmCode", code);
		m.put("alarmName", alarmName(code));
		m.put("levelName", "0".equals(code) || THEFT.equals(code) ? "严重" : "一般");
		m.put("alarmUtc", String.valueOf(utc));
		m.put("alarmEventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(utc)));
		m.put("corpId", fleet.enterprise.entId);
		m.put("corpName", fleet.enterprise.entName);
		m.put("teamId", v.team);
		m.put("teamName", teamName(v));
		m.put("driverName", v.driver);
		m.put("driverId", "D" + v.vid);
		m.put("mobilephone", v.mobilephone);
		m.put("overspeedCount", "0");
		m.put("overloadCount", "0");
		m.put("fatigueCount", "0");
		m.put("nightOperationCount", "0");
		m.put("emergencyCount", "0");
		m.put("stealOilCount", THEFT.equals(code) ? "1" : "0");
		return m;
	}

	private static void putPosition(Map<String, Object> m, double[] begin, double[] end) {
		m.put("beginMaplat", raw(begin[0]));
		m.put("beginMaplon", raw(begin[1]));
		m.put("beginLat", raw(begin[0]));
		m.put("beginLon", raw(begin[1]));
		m.put("endMaplat", raw(end[0]));
		m.put("endMaplon", raw(end[1]));
		m.put("endLat", raw(end[0]));
		m.put("endLon", raw(end[1]));
	}

	/** A theft as an alarm row: the alarm fields and the oil-theft list fields in one object. */
	private Map<String, Object> theftEvent(OilEvent e) {
		Vehicle v = fleet.vehicle(e.vid);
		Map<String, Object> m = eventBase(v, e.id, THEFT, e.utc);
		double[] pos = e.lat != null ? new double[] {e.lat, e.lon} : fleet.positionAt(e.vid, e.utc);
		putPosition(m, pos, pos);
		m.put("maplat", raw(pos[0]));
		m.put("maplon", raw(pos[1]));
		m.put("beginUtc", String.valueOf(e.utc));
		m.put("endUtc", String.valueOf(e.utc));
		m.put("duration", "0");
		m.put("beforeOilmas", f1(e.before));
		m.put("transactionOilmas", f1(e.before));
		m.put("currOilmas", f1(e.after));
		m.put("changeOilmass", f1(e.before - e.after));
		m.put("carStatus", carStatus(v));
		m.put("gpsSpeed", "0");
		m.put("beginGpsSpeed", "0");
		m.put("alarmSrc", "1");
		return m;
	}

	private Object alarmEvents(Request r) {
		List<String> codes = PlatformServer.split(eq(r, "alarmType"));
		codes.remove("-1");
		List<Vehicle> scope = scope(r);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Alarm a : fleet.alarms) {
			if ((codes.isEmpty() || codes.contains(a.code)) && a.utc >= start(r) && a.utc <= end(r) && inScope(scope, a.vid)) {
				all.add(alarmEvent(a));
			}
		}
		if (codes.isEmpty() || codes.contains(THEFT)) {
			for (OilEvent e : fleet.oil.thefts) {
				if (e.utc >= start(r) && e.utc <= end(r) && inScope(scope, e.vid)) all.add(theftEvent(e));
			}
		}
		sortByUtc(all, "beginUtc", false);
		return page(all, r, false);
	}

	private Object thefts(Request r) {
		List<Vehicle> scope = scope(r);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (OilEvent e : fleet.oil.thefts) {
			if (e.utc >= start(r) && e.utc <= end(r) && inScope(scope, e.vid)) all.add(theftEvent(e));
		}
		sortByUtc(all, "beginUtc", false);
		return page(all, r, false);
	}

	/** One row per vehicle with alarms in the range: its latest alarm and its count of each type. */
	private Object alarmVehicles(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Vehicle v : scope(r)) {
			List<Vehicle> one = list1(v);
			int[] counts = alarmCounts(one, start(r), end(r));
			Alarm latest = null;
			for (Alarm a : fleet.alarms) {
				if (a.vid.equals(v.vid) && a.utc >= start(r) && a.utc <= end(r) && (latest == null || a.utc > latest.utc)) latest = a;
			}
			if (latest == null) continue;
			Map<String, Object> m = alarmEvent(latest);
			m.put("overspeedCount", String.valueOf(counts[0]));
			m.put("overloadCount", String.valueOf(counts[1]));
			m.put("fatigueCount", String.valueOf(counts[2]));
			m.put("nightOperationCount", String.valueOf(counts[3]));
			m.put("emergencyCount", String.valueOf(counts[4]));
			all.add(m);
		}
		sortByUtc(all, "beginUtc", false);
		return page(all, r, false);
	}

	private static List<Vehicle> list1(Vehicle v) {
		List<Vehicle> l = new ArrayList<Vehicle>();
		l.add(v);
		return l;
	}

	// ---------------------------------------------------------------- oil

	/** Kilometres, litres and bad-driving count of the vehicles' daily records in [start, end]. */
	private double[] consumption(List<Vehicle> scope, long start, long end) {
		double[] c = new double[3];
		for (OilDay d : fleet.oil.days) {
			if (d.utc >= start && d.utc <= end && inScope(scope, d.vid)) {
				c[0] += d.km;
				c[1] += d.litres;
				c[2] += d.badDriving;
			}
		}
		return c;
	}

	static double per100(double[] c) {
		return c[0] == 0 ? 0 : Math.round(c[1] / c[0] * 1000) / 10.0;
	}

	private double sumOil(List<OilEvent> events, List<Vehicle> scope, long start, long end) {
		double sum = 0;
		for (OilEvent e : events) {
			if (e.utc >= start && e.utc <= end && inScope(scope, e.vid)) sum += e.after - e.before;
		}
		return Math.abs(sum);
	}

	private Object oilTotals(Request r) {
		List<Vehicle> scope = scope(r);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("totalRefueling", f1(sumOil(fleet.oil.refuels, scope, start(r), end(r))));
		m.put("totalStealOil", f1(sumOil(fleet.oil.thefts, scope, start(r), end(r))));
		return ok(m);
	}

	private Object tankValue(Request r) {
		Vehicle v = fleet.vehicle(eq(r, "vid"));
		Reading latest = null;
		if (v != null && v.tank != null) {
			for (Reading x : v.tank.readings) {
				if (x.utc <= end(r) && (latest == null || x.utc > latest.utc)) latest = x;
			}
		}
		if (latest == null) return flag("fail");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("currOilmas", latest.litres);
		m.put("currOillevel", Math.round(latest.litres / v.tank.volume * 1000) / 10.0);
		m.put("utc", latest.utc);
		m.put("oilVolume", v.tank.volume);
		return ok(m);
	}

	private Object refuelVehicles(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Vehicle v : scope(r)) {
			int count = 0;
			for (OilEvent e : fleet.oil.refuels) {
				if (e.vid.equals(v.vid) && e.utc >= start(r) && e.utc <= end(r)) count++;
			}
			if (count == 0) continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("vid", v.vid);
			m.put("vehicleNo", v.vehicleNo);
			m.put("countOilNo", String.valueOf(count));
			m.put("totalRefueling", f1(sumOil(fleet.oil.refuels, list1(v), start(r), end(r))));
			m.put("carStatus", carStatus(v));
			all.add(m);
		}
		sortByNumber(all, "totalRefueling", ascending(r));
		return page(all, r, false);
	}

	private Object refuelsOfVehicle(Request r) {
		List<Vehicle> scope = scope(r);
		double[] c = consumption(scope, start(r), end(r));
		String total = f1(sumOil(fleet.oil.refuels, scope, start(r), end(r)));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (OilEvent e : fleet.oil.refuels) {
			if (e.utc < start(r) || e.utc > end(r) || !inScope(scope, e.vid)) continue;
			double[] pos = e.lat != null ? new double[] {e.lat, e.lon} : fleet.positionAt(e.vid, e.utc);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("vid", e.vid);
			m.put("maplat", raw(pos[0]));
			m.put("maplon", raw(pos[1]));
			m.put("beforeOilmass", f1(e.before));
			m.put("currOilmas", f1(e.after));
			m.put("changeOilmass", f1(e.after - e.before));
			m.put("utc", e.utc);
			m.put("mileage", f1(c[0]));
			m.put("totalRefueling", total);
			m.put("kiloOilmas", f1(per100(c)));
			all.add(m);
		}
		sortByUtc(all, "utc", false);
		return page(all, r, false);
	}

	private Object consumptionVehicles(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start(r) == Long.MIN_VALUE ? fleet.now : start(r));
		for (Vehicle v : scope(r)) {
			double[] c = consumption(list1(v), start(r), end(r));
			if (c[0] == 0) continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("vid", v.vid);
			m.put("vehicleNo", v.vehicleNo);
			m.put("corpId", fleet.enterprise.entId);
			m.put("corpName", fleet.enterprise.entName);
			m.put("teamId", v.team);
			m.put("teamName", teamName(v));
			m.put("driverId", "D" + v.vid);
			m.put("driverName", v.driver);
			m.put("year", String.valueOf(cal.get(Calendar.YEAR)));
			m.put("month", String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1));
			m.put("statDate", new SimpleDateFormat("yyyy-MM", Locale.US).format(cal.getTime()));
			m.put("mileage", f1(c[0]));
			m.put("totalMileage", f1(c[0]));
			m.put("oilWear", f1(c[1]));
			m.put("totalOilWear", f1(c[1]));
			m.put("preciseOilWear", f1(c[1]));
			m.put("totalBl100Kmoil", f1(per100(c)));
			m.put("badDrivingTotal", String.valueOf((int) c[2]));
			m.put("carStatus", carStatus(v));
			all.add(m);
		}
		sortByNumber(all, "totalBl100Kmoil", ascending(r));
		return page(all, r, false);
	}

	private Object consumptionTotals(Request r) {
		double[] c = consumption(scope(r), start(r), end(r));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("badDrivingTotal", String.valueOf((int) c[2]));
		m.put("totalBl100Kmoil", f1(per100(c)));
		return ok(m);
	}

	/** One row per calendar month of the range that has records. */
	private Object consumptionMonths(Request r) {
		List<Vehicle> scope = scope(r);
		Map<String, double[]> months = new java.util.TreeMap<String, double[]>();
		for (OilDay d : fleet.oil.days) {
			if (d.utc < start(r) || d.utc > end(r) || !inScope(scope, d.vid)) continue;
			String key = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(d.utc));
			double[] c = months.get(key);
			if (c == null) months.put(key, c = new double[3]);
			c[0] += d.km;
			c[1] += d.litres;
			c[2] += d.badDriving;
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, double[]> e : months.entrySet()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("year", e.getKey().substring(0, 4));
			m.put("month", e.getKey().substring(5, 7));
			m.put("totalBl100Kmoil", f1(per100(e.getValue())));
			m.put("badDrivingTotal", String.valueOf((int) e.getValue()[2]));
			rows.add(m);
		}
		return ok(rows);
	}

	// ---------------------------------------------------------------- reports

	private Object alarmReportPie(Request r) {
		List<Vehicle> scope = scope(r);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int online = 0, running = 0;
		for (Vehicle v : scope) {
			online += v.online;
			if (v.online == 1 && v.speed > 5) running++;
		}
		m.put("total", scope.size());
		m.put("onlineCount", online);
		m.put("speedCount", running);
		int[] c = alarmCounts(scope, start(r), end(r));
		putAlarmCounts(m, c);
		m.put("alarmCount", c[0] + c[1] + c[2] + c[3] + c[4]);
		double[] oil = consumption(scope, start(r), end(r));
		m.put("mileageCount", (int) Math.round(oil[0]));
		m.put("vehicleOilAvg", per100(oil));
		m.put("oilAvg", per100(oil));
		return ok(m);
	}

	private Object alarmReportList(Request r) {
		List<String> codes = PlatformServer.split(eq(r, "alarmTypes"));
		codes.remove("-1");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Vehicle v : scope(r)) {
			int n = 0;
			for (Alarm a : fleet.alarms) {
				if (a.vid.equals(v.vid) && a.utc >= start(r) && a.utc <= end(r) && (codes.isEmpty() || codes.contains(a.code))) n++;
			}
			if (n > 0) all.add(reportRow(v, n, per100(consumption(list1(v), start(r), end(r)))));
		}
		sortByNumber(all, "alarmTotal", ascending(r));
		return page(all, r, false);
	}

	private Map<String, Object> reportRow(Vehicle v, int alarms, double oilAvg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("vid", v.vid);
		m.put("vehicleNo", v.vehicleNo);
		m.put("alarmTotal", alarms);
		m.put("oilAvg", oilAvg);
		m.put("isOnline", v.online);
		return m;
	}

	/** Average litres per 100 km of each day of the range that has records. */
	private Object oilDailyReport(Request r) {
		List<Vehicle> scope = scope(r);
		Map<Long, double[]> days = new java.util.TreeMap<Long, double[]>();
		for (OilDay d : fleet.oil.days) {
			if (d.utc < start(r) || d.utc > end(r) || !inScope(scope, d.vid)) continue;
			double[] c = days.get(d.utc);
			if (c == null) days.put(d.utc, c = new double[3]);
			c[0] += d.km;
			c[1] += d.litres;
		}
		List<String> categories = new ArrayList<String>();
		List<Double> data = new ArrayList<Double>();
		for (Map.Entry<Long, double[]> e : days.entrySet()) {
			categories.add(String.valueOf(e.getKey()));
			data.add(per100(e.getValue()));
		}
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		rows.put("categories", categories);
		rows.put("data", data);
		Map<String, Object> m = flag(categories.isEmpty() ? "fail" : "success");
		m.put("rows", rows);
		return m;
	}

	private Object oilReportList(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Vehicle v : scope(r)) {
			double[] c = consumption(list1(v), start(r), end(r));
			if (c[0] == 0) continue;
			int alarms = 0;
			for (Alarm a : fleet.alarms) {
				if (a.vid.equals(v.vid) && a.utc >= start(r) && a.utc <= end(r)) alarms++;
			}
			all.add(reportRow(v, alarms, per100(c)));
		}
		sortByNumber(all, "oilAvg", ascending(r));
		return page(all, r, false);
	}

	private Object oilAvgReport(Request r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("vehicleOilAvg", per100(consumption(scope(r), start(r), end(r))));
		return ok(m);
	}

	// ---------------------------------------------------------------- photos

	private String photoUrl(Photo p) {
		return server.baseUrl() + "/files/photo/" + p.mediaId + ".png";
	}

	private Map<String, Object> mediaRow(Photo p) {
		Vehicle v = fleet.vehicle(p.vid);
		double[] pos = fleet.positionAt(p.vid, p.utc);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("mediaId", p.mediaId);
		m.put("vid", p.vid);
		m.put("vehicleNo", v.vehicleNo);
		m.put("deviceNo", v.commaddr);
		m.put("mtypeCode", "0");
		m.put("mformatCode", "0");
		m.put("eventType", p.eventType == null ? "4" : p.eventType);
		m.put("eventid", p.eventid == null ? "4" : p.eventid);
		m.put("utc", String.valueOf(p.utc));
		m.put("sysutc", String.valueOf(p.utc));
		m.put("mediaUri", photoUrl(p));
		m.put("lensNo", p.lensNo == null ? "1" : p.lensNo);
		m.put("fileSize", String.valueOf(p.image == null ? 4096 : p.image.length));
		m.put("dimension", "2");
		m.put("fileType", "0");
		m.put("lat", raw(pos[0]));
		m.put("lon", raw(pos[1]));
		m.put("maplat", raw(pos[0]));
		m.put("maplon", raw(pos[1]));
		m.put("elevation", "45");
		m.put("direction", String.valueOf(v.direction));
		m.put("gpsSpeed", String.valueOf(v.online == 1 ? v.speed : 0));
		m.put("statusCode", "0");
		m.put("alarmCode", p.alarmCode == null ? "" : p.alarmCode);
		m.put("isOverload", p.isOverload);
		m.put("overloadNum", p.overloadNum == null ? "" : p.overloadNum);
		m.put("memo", p.memo == null ? "" : p.memo);
		m.put("driverConduct", p.driverConduct == null ? "" : p.driverConduct);
		m.put("eventStatus", "1");
		m.put("enableFlag", "1");
		m.put("seq", p.mediaId);
		m.put("readFlag", fleet.now - p.utc < 3600000L ? "0" : "1");
		m.put("teamId", v.team);
		m.put("teamName", teamName(v));
		m.put("devType", "1");
		m.put("alarmSrc", "1");
		return m;
	}

	private Object media(Request r) {
		List<Vehicle> scope = scope(r);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Photo p : fleet.photos) {
			if (p.utc >= start(r) && p.utc <= end(r) && inScope(scope, p.vid)) all.add(mediaRow(p));
		}
		sortByUtc(all, "utc", false);
		Map<String, Object> m = page(all, r, false);
		m.put("flag", "success");
		return m;
	}

	private Object markMedia(Request r) {
		Photo p = fleet.photo(String.valueOf(r.params.get("thVehicleMedia.mediaId")));
		if (p == null) return flag("图片不存在！");
		p.isOverload = "1".equals(r.params.get("thVehicleMedia.isOverload")) ? 1 : 0;
		p.overloadNum = p.isOverload == 1 ? r.params.get("thVehicleMedia.overloadNum") : "";
		p.driverConduct = r.params.get("thVehicleMedia.driverConduct");
		p.memo = r.params.get("thVehicleMedia.memo");
		return flag("success");
	}

	private Object screenshot(Request r) {
		Vehicle v = fleet.vehicle(String.valueOf(r.params.get("thVehicleMedia.vid")));
		if (v == null) return flag("车辆不存在！");
		Photo p = new Photo();
		p.mediaId = fleet.newId("M");
		p.vid = v.vid;
		p.utc = parseLong(String.valueOf(r.params.get("thVehicleMedia.utc")), Fleet.clock());
		p.lensNo = r.params.get("thVehicleMedia.lensNo");
		p.eventType = "4";
		p.eventid = "4";
		p.isOverload = "1".equals(r.params.get("thVehicleMedia.isOverload")) ? 1 : 0;
		p.driverConduct = r.params.get("thVehicleMedia.driverConduct");
		p.image = r.files.get("mediaFile");
		fleet.photos.add(p);
		return flag("success");
	}

	// ---------------------------------------------------------------- commands

	private Object sendCommand(Request r) {
		String type = eq(r, "commandType");
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; r.params.containsKey("list[" + i + "].vid"); i++) {
			Vehicle v = fleet.vehicle(r.params.get("list[" + i + "].vid"));
			if (v == null) continue;
			Command c = new Command();
			c.id = fleet.newId("C");
			c.vid = v.vid;
			c.opId = r.params.get("list[" + i + "].opId");
			c.type = "picture".equals(type) ? "picture" : "message";
			c.text = r.params.get("list[" + i + "].coText");
			if (c.text == null) c.text = r.params.get("mccCommand.message");
			c.location = r.params.get("list[" + i + "].location");
			c.utc = Fleet.clock();
			fleet.commands.add(c);
			if (c.type.equals("picture") && v.online == 1) {
				// an online vehicle answers a photo order with a photo
				Photo p = new Photo();
				p.mediaId = fleet.newId("M");
				p.vid = v.vid;
				p.utc = c.utc;
				p.lensNo = c.location == null ? "1" : c.location;
				p.eventType = "1";
				p.eventid = "1";
				fleet.photos.add(p);
			}
			rows.add(commandRow(c));
		}
		if (rows.isEmpty()) return flag("请选择车辆！");
		return ok(rows);
	}

	private Map<String, Object> commandRow(Command c) {
		Vehicle v = fleet.vehicle(c.vid);
		boolean message = "message".equals(c.type);
		String coType = message ? "D_SNDM" : "D_CTLM";
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("autoId", c.id);
		m.put("vid", c.vid);
		m.put("vehicleNo", v.vehicleNo);
		m.put("opId", c.opId == null ? "" : c.opId);
		m.put("coType", coType);
		m.put("coSubtype", message ? "1" : "10");
		m.put("coSeq", c.id);
		m.put("coChannel", message ? "0" : (c.location == null ? "1" : c.location));
		m.put("coParm", message ? "" : "{LENS:" + (c.location == null ? "1" : c.location) + "}");
		m.put("coCommand", "CAITS 0_0_0 " + v.oemCode + "_" + v.commaddr + " 0 " + coType + " {"
				+ (message ? "TEXT:" + c.text : "PHOTO:" + (c.location == null ? "1" : c.location)) + "}");
		m.put("sendStatus", v.online == 1 ? "1" : "0");
		return m;
	}

	private Object commandHistory(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		String coType = eq(r, "coType");
		String coSubtype = eq(r, "coSubtype");
		for (Command c : fleet.commands) {
			if (!c.vid.equals(eq(r, "vid")) || c.utc < start(r) || c.utc > end(r)) continue;
			Map<String, Object> m = commandRow(c);
			if (coType.length() > 0 && !coType.equals(m.get("coType"))) continue;
			if (coSubtype.length() > 0 && !coSubtype.equals(m.get("coSubtype"))) continue;
			Vehicle v = fleet.vehicle(c.vid);
			Operator op = c.opId == null ? null : fleet.operator(c.opId);
			m.put("commaddr", v.commaddr);
			m.put("coOemcode", v.oemCode);
			m.put("coText", c.text == null ? "" : c.text);
			m.put("location", c.location == null ? "" : c.location);
			m.put("createBy", c.opId == null ? "" : c.opId);
			m.put("createByName", op == null ? "" : op.opName);
			m.put("coSutc", c.utc);
			m.put("crTime", c.utc);
			m.put("createTime", c.utc);
			m.put("updateTime", c.utc);
			m.put("coFrom", 1);
			m.put("coStatus", v.online);
			m.put("coSendtimes", 1);
			m.put("coTrytimes", 0);
			m.put("crResult", v.online == 1 ? "0" : "1");
			all.add(m);
		}
		sortByUtc(all, "createTime", true);
		return page(all, r, false);
	}

	private Object presets() {
		List<Object> rows = new ArrayList<Object>();
		for (Fleet.Preset p : fleet.presetMessages) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("msgId", p.msgId);
			m.put("msgContent", p.msgContent);
			rows.add(m);
		}
		return ok(rows);
	}

	// ---------------------------------------------------------------- engine

	private Object engineStatus(Request r) {
		Vehicle v = fleet.vehicle(eq(r, "vid"));
		if (v == null) return flag("车辆不存在！");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String field : ENGINE_FIELDS) {
			Integer s = v.engineStatus.get(field);
			m.put(field, v.online == 0 ? 2 : s == null ? 0 : s);
		}
		m.put("vehicleNo", v.vehicleNo);
		m.put("flagOnline", v.online);
		m.put("gatherTime", String.valueOf(v.reportUtc));
		m.put("gatherTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(v.reportUtc)));
		m.put("teamId", v.team);
		m.put("teamName", teamName(v));
		m.put("corpName", fleet.enterprise.entName);
		return ok(m);
	}

	private Object engineCommand(Request r) {
		Vehicle v = fleet.vehicleByNo(eq(r, "vehicleNo"));
		if (v == null) return flag("车辆不存在！");
		if (v.online == 0) return flag("车辆不在线，无法下发指令！");
		String seq = fleet.newId("S");
		if ("2".equals(eq(r, "operType"))) {
			List<String> ids = PlatformServer.split(eq(r, "bugId"));
			for (Fault f : fleet.engine.faults) {
				if (f.vid.equals(v.vid) && ids.contains(f.bugId)) f.cleared = true;
			}
		} else {
			for (Fault f : fleet.engine.faults) {
				if (f.vid.equals(v.vid) && !f.cleared) {
					FaultReport rep = new FaultReport();
					rep.seq = seq;
					rep.vid = v.vid;
					rep.fault = f;
					rep.utc = Fleet.clock();
					fleet.faultReports.add(rep);
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("autoId", seq);
		m.put("vid", v.vid);
		m.put("vehicleNo", v.vehicleNo);
		m.put("opId", r.params.get("command.opId"));
		m.put("coType", "D_TRAN");
		m.put("coSubtype", eq(r, "operType"));
		m.put("coSeq", seq);
		m.put("coChannel", "0");
		m.put("coParm", eq(r, "bugId"));
		m.put("coCommand", "CAITS 0_0_0 " + v.oemCode + "_" + v.commaddr + " 0 D_TRAN {TYPE:" + eq(r, "operType") + "}");
		m.put("sendStatus", "1");
		return ok(list(m));
	}

	private Map<String, Object> faultRow(FaultReport rep) {
		Vehicle v = fleet.vehicle(rep.vid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("vehicleNo", v.vehicleNo);
		m.put("reportTime", rep.utc);
		m.put("ecuId", rep.fault.ecuId);
		m.put("bugId", rep.fault.bugId);
		m.put("bugCode", rep.fault.bugCode);
		m.put("bugDesc", rep.fault.bugDesc);
		m.put("versionCode", "ECU");
		m.put("versionValue", fleet.engine.ecuVersion);
		return m;
	}

	private Object engineFaultsBySeq(Request r) {
		List<String> seqs = PlatformServer.split(r.params.get("seq"));
		List<Object> rows = new ArrayList<Object>();
		for (FaultReport rep : fleet.faultReports) {
			if (seqs.contains(rep.seq)) rows.add(faultRow(rep));
		}
		Map<String, Object> m = ok(rows);
		m.put("total", rows.size());
		return m;
	}

	private Object engineHistory(Request r) {
		String date = eq(r, "date");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (FaultReport rep : fleet.faultReports) {
			if (rep.vid.equals(eq(r, "vid")) && (date.length() == 0 || date.equals(day.format(new Date(rep.utc))))) {
				all.add(faultRow(rep));
			}
		}
		sortByUtc(all, "reportTime", false);
		return page(all, r, true);
	}

	// ---------------------------------------------------------------- statistics (analysis screen)

	/** The range of a statistics request: its startUtc/endUtc, else this month up to now. */
	private long[] statRange(Request r) {
		long s = start(r) == Long.MIN_VALUE ? fleet.dayStart(1 - dayOfMonth()) : start(r);
		long e = end(r) == Long.MAX_VALUE ? fleet.now : end(r);
		return new long[] {s, e};
	}

	private List<Vehicle> teamVehicles(Team t) {
		List<Vehicle> l = new ArrayList<Vehicle>();
		for (Vehicle v : fleet.vehicles) {
			if (v.team.equals(t.entId)) l.add(v);
		}
		return l;
	}

	private Map<String, Object> thousandMiles(String entId, String entName, List<Vehicle> vs, long s, long e) {
		double[] c = consumption(vs, s, e);
		int[] a = alarmCounts(vs, s, e);
		int online = 0;
		for (Vehicle v : vs) online += v.online;
		double per1000 = c[0] == 0 ? 0 : 1000.0 / c[0];
		long days = Math.max(1, (e - s + 86399999L) / 86400000L);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("entId", entId);
		m.put("entName", entName);
		m.put("utc", s);
		m.put("vehicleOnlineNum", online);
		m.put("vehicleOnlinePro", vs.isEmpty() ? 0 : Math.round(online * 1000.0 / vs.size()) / 10.0);
		m.put("vehicleThousandAccelNum", (int) Math.round(c[2] * per1000));
		m.put("vehicleHunMilOil", per100(c));
		m.put("overspeedAlarmNum", a[0]);
		m.put("overspeedAlarmPro", Math.round(a[0] * per1000 * 10) / 10.0);
		m.put("overmanAlarmNum", a[1]);
		m.put("overmanAlarmPro", Math.round(a[1] * per1000 * 10) / 10.0);
		m.put("fatigueNum", a[2]);
		m.put("fatiguePro", Math.round(a[2] * per1000 * 10) / 10.0);
		m.put("neightillServiceAlarmNum", a[3]);
		m.put("neightillServiceAlarmPro", Math.round(a[3] * per1000 * 10) / 10.0);
		m.put("sosAlarmNum", a[4]);
		m.put("sosAlarmPro", Math.round(a[4] * per1000 * 10) / 10.0);
		m.put("bicDayMil", vs.isEmpty() ? 0 : Math.round(c[0] * 10 / vs.size() / days) / 10.0);
		return m;
	}

	private Object statisticsHome(Request r) {
		long[] range = statRange(r);
		List<Object> rows = new ArrayList<Object>();
		for (Team t : fleet.teams) {
			List<Vehicle> vs = teamVehicles(t);
			Map<String, Object> tm = thousandMiles(t.entId, t.entName, vs, range[0], range[1]);
			double[] c = consumption(vs, range[0], range[1]);
			int[] a = alarmCounts(vs, range[0], range[1]);
			int alarms = a[0] + a[1] + a[2] + a[3] + a[4];
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("entId", t.entId);
			m.put("entName", t.entName);
			m.put("utc", range[0]);
			m.put("vehicleNum", vs.size());
			m.put("bicDAyMil", tm.get("bicDayMil"));
			m.put("mileeage", Math.round(c[0] * 10) / 10.0);
			m.put("thousandKiometersAlarm", c[0] == 0 ? 0 : (int) Math.round(alarms * 1000.0 / c[0]));
			m.put("fuelconsumptionSta", per100(c));
			rows.add(m);
		}
		return ok(rows);
	}

	private Object thousandMilesByTeam(Request r) {
		long[] range = statRange(r);
		List<Object> rows = new ArrayList<Object>();
		for (Team t : fleet.teams) {
			rows.add(thousandMiles(t.entId, t.entName, teamVehicles(t), range[0], range[1]));
		}
		return ok(rows);
	}

	private Object thousandMilesByDay(Request r) {
		long[] range = statRange(r);
		List<Vehicle> scope = scope(r);
		List<Object> rows = new ArrayList<Object>();
		for (long d = fleet.dayStart(0); d >= range[0] - 86400000L; d = previousDay(d)) {
			if (d > range[1] || d + 86400000L <= range[0]) continue;
			Map<String, Object> m = thousandMiles(fleet.enterprise.entId, fleet.enterprise.entName, scope, d, d + 86399999L);
			rows.add(0, m);
		}
		return ok(rows);
	}

	private static long previousDay(long dayStart) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart);
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c.getTimeInMillis();
	}

	private Object thousandMilesTotal(Request r) {
		long[] range = statRange(r);
		return ok(list(thousandMiles(fleet.enterprise.entId, fleet.enterprise.entName, scope(r), range[0], range[1])));
	}

	/** Engine and terminal faults now shown by each team's vehicles. */
	private Object deviceAlarms(Request r) {
		String[][] groups = {{"fuelOilAlarm", "oilAlarmStatus"}, {"airPressureAlarm", "airPressureStatus"},
				{"oilPressureAlarm", "oilPressureStatus"}, {"coolingAlarm", "coolantLevelStatus"},
				{"brakingLiningAlarm", "brakepadFrayStatus"}, {"accumulatorAlarm", "teminalUndervoltageStatus"},
				{"macFilterAlarm", "mwereBlockingStatus"}, {"airFilterAlarm", "airFilterClogStatus"}};
		List<Object> rows = new ArrayList<Object>();
		for (Team t : fleet.teams) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("entId", t.entId);
			m.put("entName", t.entName);
			int sum = 0;
			for (String[] g : groups) {
				int n = 0;
				for (Vehicle v : teamVehicles(t)) {
					Integer s = v.engineStatus.get(g[1]);
					if (v.online == 1 && s != null && s == 1) n++;
				}
				m.put(g[0], n);
				sum += n;
			}
			m.put("alarmSum", sum);
			rows.add(m);
		}
		return ok(rows);
	}

	// ---------------------------------------------------------------- files and Baidu

	private Response file(String name) {
		if (name.startsWith("photo/")) {
			Photo p = fleet.photo(name.substring(6).replace(".png", ""));
			if (p != null) {
				return Response.bytes(p.image != null ? p.image : PlatformServer.pictureFor(p.mediaId, 160, 120), "image/png");
			}
		} else if (name.startsWith("announcement/") || name.startsWith("alarm/")) {
			return Response.bytes(PlatformServer.pictureFor(name, 320, 160), "image/png");
		} else if (fleet.version != null && name.equals(fleet.version.file)) {
			return Response.text("stand-in update package " + fleet.version.version, "application/vnd.android.package-archive");
		}
		Response resp = Response.text("not found", "text/plain");
		resp.status = 404;
		return resp;
	}

	private Response baidu(Request r) {
		// Baidu's reverse geocoder answers from its own map data and also fills in address
		// components and nearby business areas. Here the answer comes only from the data file's
		// places: the name of the nearest place, with 附近 added when that place is more than 0.5 km
		// away. The business field is always empty, and when there are no places the address is
		// empty.
		if (r.path.startsWith("/geocoder")) {
			String[] loc = String.valueOf(r.params.get("location")).split(",");
			double lat = Double.parseDouble(loc[0]);
			double lon = Double.parseDouble(loc[1]);
			Place best = null;
			double bestKm = 0;
			for (Place p : fleet.places) {
				double km = Fleet.distanceKm(lat, lon, p.lat, p.lon);
				if (best == null || km < bestKm) {
					best = p;
					bestKm = km;
				}
			}
			Map<String, Object> location = new LinkedHashMap<String, Object>();
			location.put("lng", lon);
			location.put("lat", lat);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("location", location);
			result.put("formatted_address", best == null ? "" : best.name + (bestKm > 0.5 ? "附近" : ""));
			result.put("business", "");
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("status", 0);
			body.put("result", result);
			String json = new Gson().toJson(body);
			String callback = r.params.get("callback");
			return Response.text(callback == null ? json : callback + "&&" + callback + "(" + json + ")",
					"text/javascript;charset=UTF-8");
		}
		// The image is whatever PlatformServer.pictureFor makes from the center parameter at 240
		// by 120. Baidu's service draws a map around that center instead.
		if (r.path.startsWith("/staticimage")) {
			return Response.bytes(PlatformServer.pictureFor(String.valueOf(r.params.get("center")), 240, 120), "image/png");
		}
		if (r.path.startsWith("/geoconv")) {
			List<Object> result = new ArrayList<Object>();
			for (String c : String.valueOf(r.params.get("coords")).split(";")) {
				String[] xy = c.split(",");
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("x", Double.parseDouble(xy[0]));
				m.put("y", Double.parseDouble(xy[1]));
				result.add(m);
			}
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("status", 0);
			body.put("result", result);
			return Response.json(body);
		}
		Response resp = Response.text("{\"status\":1}", "application/json");
		resp.status = 404;
		return resp;
	}

	// ---------------------------------------------------------------- Google and 51ditu (com.common.util)

	/** Cell location (POST /loc/json, the cell in the JSON body) and reverse geocoding (/maps/api/geocode/json). */
	private Response google(Request r) {
		// Google's location service looks cells up in its own database. Here only the first entry
		// of cell_towers is read, and only cells listed in the data file are known. A cell that is
		// not listed gets an empty JSON object with no location.
		if (r.path.equals("/loc/json")) {
			JsonObject tower = new JsonParser().parse(r.body).getAsJsonObject().getAsJsonArray("cell_towers").get(0)
					.getAsJsonObject();
			int lac = tower.get("location_area_code").getAsInt();
			int cid = tower.get("cell_id").getAsInt();
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			for (Cell c : fleet.cells) {
				if (c.lac == lac && c.cid == cid) {
					Map<String, Object> location = new LinkedHashMap<String, Object>();
					location.put("latitude", c.lat);
					location.put("longitude", c.lon);
					location.put("accuracy", c.accuracy);
					body.put("location", location);
				}
			}
			return Response.json(body);
		}
		if (r.path.equals("/maps/api/geocode/json")) {
			String[] loc = String.valueOf(r.params.get("latlng")).split(",");
			double lat = Double.parseDouble(loc[0]);
			double lon = Double.parseDouble(loc[1]);
			List<Object> results = new ArrayList<Object>();
			Place best = null;
			double bestKm = 0;
			for (Place p : fleet.places) {
				double km = Fleet.distanceKm(lat, lon, p.lat, p.lon);
				if (best == null || km < bestKm) {
					best = p;
					bestKm = km;
				}
			}
			if (best != null && bestKm <= 5) {
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("formatted_address", best.name);
				results.add(result);
			}
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("results", results);
			body.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
			return Response.json(body);
		}
		Response resp = Response.text("not found", "text/plain");
		resp.status = 404;
		return resp;
	}

	/**
	 * 51ditu's shift: data is "lon,lat;" per point in degrees times 100000; each point gets the offset of the nearest
	 * entry of the data file's mapOffsets and comes back in the same form.
	 */
	private Response ditu51(Request r) {
		if (!r.path.equals("/lc/encrLoLa")) {
			Response resp = Response.text("not found", "text/plain");
			resp.status = 404;
			return resp;
		}
		StringBuilder sb = new StringBuilder();
		for (String point : String.valueOf(r.params.get("data")).split(";")) {
			if (point.trim().length() == 0) {
				continue;
			}
			String[] xy = point.split(",");
			double lon = Integer.parseInt(xy[0].trim()) / 100000.0;
			double lat = Integer.parseInt(xy[1].trim()) / 100000.0;
			MapOffset best = null;
			double bestKm = 0;
			for (MapOffset o : fleet.mapOffsets) {
				double km = Fleet.distanceKm(lat, lon, o.lat, o.lon);
				if (best == null || km < bestKm) {
					best = o;
					bestKm = km;
				}
			}
			if (best != null) {
				lon += best.dLon;
				lat += best.dLat;
			}
			sb.append(Math.round(lon * 100000)).append(',').append(Math.round(lat * 100000)).append(';');
		}
		return Response.text(sb.toString(), "text/plain;charset=GBK");
	}
}
