/*
 * Stand-in for the platform server (the fleet monitoring backend the app talks to): the fleet it serves.
 * Loaded from one data file (stubs/server/fleet.json), with every time resolved against the moment of loading, and
 * kept in memory together with what the app changes (followed vehicles, passwords, sessions, commands sent, photo
 * marks, feedback, push settings, log entries, engine diagnoses).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Fleet {

	/** A time in the data file: minutes before loading, or a day relative to today and a clock time. */
	public static class At {
		Integer minutesAgo;
		Integer dayOffset;
		String time;
	}

	public static class Enterprise {
		public String entId, entName, corpCode, province, city;
	}

	public static class Team {
		public String entId, entName;
	}

	public static class Operator {
		public String opId, opLoginname, opName, passSha1, roleId, roleName, roleType;
		public List<String> permissions = new ArrayList<String>();
		public List<String> follow = new ArrayList<String>();
	}

	public static class Reading {
		At at;
		public double litres;
		public transient long utc;
	}

	public static class Tank {
		public int volume;
		public List<Reading> readings = new ArrayList<Reading>();
	}

	public static class Vehicle {
		public String vid, vehicleNo, team, commaddr, oemCode, driver, mobilephone;
		public int online, fix, speed, direction;
		public double lat, lon;
		At lastReport;
		public long odometerKm;
		public Map<String, String> detail = new HashMap<String, String>();
		public Map<String, String> dvr;
		public Tank tank;
		public Map<String, Integer> engineStatus = new HashMap<String, Integer>();
		public transient long reportUtc;
	}

	public static class Place {
		public String name;
		public double lat, lon;
	}

	public static class Alarm {
		public String id, vid, code, src;
		At at;
		/** Null while the alarm goes on. */
		public Integer durationSec;
		public int speed;
		public Double lat, lon;
		public transient long utc;
	}

	public static class OilEvent {
		public String id, vid;
		At at;
		public double before, after;
		public Double lat, lon;
		public transient long utc;
	}

	public static class OilDay {
		public String vid;
		public int dayOffset;
		public double km, litres;
		public int badDriving;
		public transient long utc;
	}

	public static class Oil {
		public List<OilEvent> thefts = new ArrayList<OilEvent>();
		public List<OilEvent> refuels = new ArrayList<OilEvent>();
		public List<OilDay> days = new ArrayList<OilDay>();
	}

	public static class TrackPoint {
		At at;
		public double lat, lon;
		public int speed, head;
		public transient long utc;
	}

	public static class Track {
		public String vid;
		public List<TrackPoint> points = new ArrayList<TrackPoint>();
	}

	public static class Photo {
		public String mediaId, vid, lensNo, eventType, eventid, alarmCode, memo, driverConduct, overloadNum;
		public int isOverload;
		At at;
		public transient long utc;
		/** Bytes of an uploaded image; null for a photo whose image is drawn by the server. */
		public transient byte[] image;
	}

	public static class Command {
		public String id, vid, type, text, location, opId;
		At at;
		public transient long utc;
		public transient String seq;
	}

	public static class Preset {
		public String msgId, msgContent;
	}

	public static class Fault {
		public String bugId, vid, bugCode, bugDesc, ecuId;
		At at;
		public transient long utc;
		public transient boolean cleared;
	}

	public static class Engine {
		public String ecuVersion;
		public List<Fault> faults = new ArrayList<Fault>();
	}

	public static class Announcement {
		public String infoId, infoType, infoTheme, infoContent;
		public boolean image;
		At at;
		public transient long utc;
	}

	public static class Version {
		public String version, content, file;
	}

	public static class Statistics {
		public JsonObject industrialStandard;
		public JsonObject alarmExplain;
	}

	/** A mobile cell (location area code and cell id) and where it is, for Google's cell-location service. */
	public static class Cell {
		public int lac, cid;
		public double lat, lon, accuracy;
	}

	/** The shift 51ditu's coordinate service applies near a point: degrees of longitude and latitude added. */
	public static class MapOffset {
		public double lat, lon, dLon, dLat;
	}

	/** Follow relation of an operator and a vehicle, with the id the app removes it by. */
	public static class Follow {
		public String autoId, opId, vid;
	}

	/** One fault reported by a diagnosis (or by the vehicle itself), as listed in the engine history. */
	public static class FaultReport {
		public String seq, vid;
		public Fault fault;
		public long utc;
	}

	public Enterprise enterprise;
	public List<Team> teams = new ArrayList<Team>();
	public List<Operator> operators = new ArrayList<Operator>();
	public List<Vehicle> vehicles = new ArrayList<Vehicle>();
	public List<Place> places = new ArrayList<Place>();
	public List<Alarm> alarms = new ArrayList<Alarm>();
	public Oil oil = new Oil();
	public List<Track> tracks = new ArrayList<Track>();
	public List<Photo> photos = new ArrayList<Photo>();
	public List<Command> commands = new ArrayList<Command>();
	public List<Preset> presetMessages = new ArrayList<Preset>();
	public Engine engine = new Engine();
	public List<Announcement> announcements = new ArrayList<Announcement>();
	public Version version;
	public Statistics statistics = new Statistics();
	public List<Cell> cells = new ArrayList<Cell>();
	public List<MapOffset> mapOffsets = new ArrayList<MapOffset>();

	// What the app changes, kept in memory.
	public transient List<Follow> follows;
	/** uukey of each session that logged in and has not logged out, to its operator id. */
	public transient Map<String, String> sessions;
	/** Bodies posted to the logging server, one map of fields per entry. */
	public transient List<Map<String, String>> logs;
	public transient List<Map<String, String>> feedbacks;
	/** Push subscription of each operator: the fields of its last add/publish request ("on" = "0" after remove). */
	public transient Map<String, Map<String, String>> pushSettings;
	public transient List<FaultReport> faultReports;
	/** Host name each successful login was sent to (the platform address the app chose). */
	public transient List<String> loginHosts = new ArrayList<String>();
	public transient long now;
	private transient int nextId;

	/** Reads the data file and resolves its times against now. */
	public static Fleet load(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			Fleet fleet = new Gson().fromJson(reader, Fleet.class);
			fleet.init(clock());
			return fleet;
		} finally {
			reader.close();
		}
	}

	private void init(long nowMs) {
		now = nowMs;
		nextId = 1;
		follows = new ArrayList<Follow>();
		sessions = new HashMap<String, String>();
		logs = new ArrayList<Map<String, String>>();
		feedbacks = new ArrayList<Map<String, String>>();
		pushSettings = new LinkedHashMap<String, Map<String, String>>();
		faultReports = new ArrayList<FaultReport>();
		for (Operator op : operators) {
			for (String vid : op.follow) {
				addFollow(op.opId, vid);
			}
		}
		for (Vehicle v : vehicles) {
			v.reportUtc = resolve(v.lastReport);
			if (v.tank != null) {
				for (Reading r : v.tank.readings) {
					r.utc = resolve(r.at);
				}
			}
		}
		for (Alarm a : alarms) {
			a.utc = resolve(a.at);
		}
		for (OilEvent e : oil.thefts) {
			e.utc = resolve(e.at);
		}
		for (OilEvent e : oil.refuels) {
			e.utc = resolve(e.at);
		}
		for (OilDay d : oil.days) {
			d.utc = dayStart(d.dayOffset);
		}
		for (Track t : tracks) {
			for (TrackPoint p : t.points) {
				p.utc = resolve(p.at);
			}
		}
		for (Photo p : photos) {
			p.utc = resolve(p.at);
		}
		for (Command c : commands) {
			c.utc = resolve(c.at);
		}
		for (Announcement a : announcements) {
			a.utc = resolve(a.at);
		}
		for (Fault f : engine.faults) {
			f.utc = resolve(f.at);
			FaultReport r = new FaultReport();
			r.vid = f.vid;
			r.fault = f;
			r.utc = f.utc;
			r.seq = "";
			faultReports.add(r);
		}
	}

	/**
	 * Wall-clock time, read through java.util.Date so that it stays the real time inside a Robolectric sandbox,
	 * where an instrumented System.currentTimeMillis() reports Robolectric's own clock.
	 */
	public static long clock() {
		return new java.util.Date().getTime();
	}

	/** Midnight of today plus the given number of days, in the JVM's time zone. */
	public long dayStart(int dayOffset) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return c.getTimeInMillis();
	}

	long resolve(At at) {
		if (at == null) {
			return now;
		}
		if (at.minutesAgo != null) {
			return now - at.minutesAgo * 60000L;
		}
		long t = dayStart(at.dayOffset == null ? 0 : at.dayOffset);
		if (at.time != null) {
			String[] hm = at.time.split(":");
			t += Integer.parseInt(hm[0]) * 3600000L + Integer.parseInt(hm[1]) * 60000L;
		}
		return t;
	}

	public synchronized String newId(String prefix) {
		return prefix + (9000 + nextId++);
	}

	public Follow addFollow(String opId, String vid) {
		Follow f = new Follow();
		f.autoId = newId("F");
		f.opId = opId;
		f.vid = vid;
		follows.add(f);
		return f;
	}

	public Follow follow(String opId, String vid) {
		for (Follow f : follows) {
			if (f.opId.equals(opId) && f.vid.equals(vid)) {
				return f;
			}
		}
		return null;
	}

	public Vehicle vehicle(String vid) {
		for (Vehicle v : vehicles) {
			if (v.vid.equals(vid)) {
				return v;
			}
		}
		return null;
	}

	public Vehicle vehicleByNo(String vehicleNo) {
		for (Vehicle v : vehicles) {
			if (v.vehicleNo.equals(vehicleNo)) {
				return v;
			}
		}
		return null;
	}

	public Team team(String entId) {
		for (Team t : teams) {
			if (t.entId.equals(entId)) {
				return t;
			}
		}
		return null;
	}

	public Operator operator(String opId) {
		for (Operator o : operators) {
			if (o.opId.equals(opId)) {
				return o;
			}
		}
		return null;
	}

	public Photo photo(String mediaId) {
		for (Photo p : photos) {
			if (p.mediaId.equals(mediaId)) {
				return p;
			}
		}
		return null;
	}

	/** The alarm that goes on (no duration) for the vehicle, latest first; null when there is none. */
	public Alarm ongoingAlarm(String vid) {
		Alarm found = null;
		for (Alarm a : alarms) {
			if (a.vid.equals(vid) && a.durationSec == null && a.utc <= now && (found == null || a.utc > found.utc)) {
				found = a;
			}
		}
		return found;
	}

	/** Track points of a vehicle within [start, end], oldest first. */
	public List<TrackPoint> trackPoints(String vid, long start, long end) {
		List<TrackPoint> list = new ArrayList<TrackPoint>();
		for (Track t : tracks) {
			if (!t.vid.equals(vid)) {
				continue;
			}
			for (TrackPoint p : t.points) {
				if (p.utc >= start && p.utc <= end) {
					list.add(p);
				}
			}
		}
		java.util.Collections.sort(list, new java.util.Comparator<TrackPoint>() {
			@Override
			public int compare(TrackPoint a, TrackPoint b) {
				return a.utc < b.utc ? -1 : a.utc > b.utc ? 1 : 0;
			}
		});
		return list;
	}

	/** Where the vehicle was at a time: the track point nearest in time (within 30 minutes), else its position. */
	public double[] positionAt(String vid, long utc) {
		TrackPoint best = null;
		for (TrackPoint p : trackPoints(vid, utc - 1800000L, utc + 1800000L)) {
			if (best == null || Math.abs(p.utc - utc) < Math.abs(best.utc - utc)) {
				best = p;
			}
		}
		if (best != null) {
			return new double[] {best.lat, best.lon};
		}
		Vehicle v = vehicle(vid);
		return v == null ? new double[] {0, 0} : new double[] {v.lat, v.lon};
	}

	/** Distance in kilometres along the points. */
	public static double distanceKm(List<TrackPoint> points) {
		double km = 0;
		for (int i = 1; i < points.size(); i++) {
			km += distanceKm(points.get(i - 1).lat, points.get(i - 1).lon, points.get(i).lat, points.get(i).lon);
		}
		return km;
	}

	public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
