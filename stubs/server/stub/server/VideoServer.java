/*
 * Stand-in for the centre video server of the DVRs with dvrMakerCode "7" (the server the socket client
 * com.android.socket.client.GossClient talks to). It listens at the port the DVR records of the data file give
 * (dvrserPort, on this machine's loopback) and speaks the client's own frame protocol (GOSS frames with BSON bodies,
 * see com.android.socket.GossTool and GossProtocolDecoder): it answers login_req with the user and password of the
 * DVR records, getmdlist_req with the list of the vehicles behind it (sendmdlist_req), heartbeats, and subscribe_req
 * with subscribe_rsp followed by media_rpt packets (com.android.socket.message.Rtpdatas layout) of a short H.264
 * stream it makes for that terminal and camera (sequence and picture parameter sets first, then frames), or of AMR
 * audio frames for an audio subscribe; it stops on unsubscribe_req or when the connection closes. Started and
 * stopped with the PlatformServer for each port that DVR records of kind 7 name.
 */
package stub.server;

import com.android.socket.GossTool;
import com.android.socket.message.BaseCommand;
import com.android.socket.message.GossMessage;
import com.android.socket.message.GossPrefix;
import com.android.socket.message.LoginRsp0x8002Cmd;
import com.android.socket.message.Md;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class VideoServer {

	/** Picture size of the streams it makes (the client's decoders are set up for CIF). */
	static final int WIDTH = 352, HEIGHT = 288;
	/** Source (server) and destination (client) application types of the frames it sends. */
	private static final int SERVER_TYPE = 21, CLIENT_TYPE = 22;

	private final Fleet fleet;
	private final int port;
	private ServerSocket socket;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final AtomicInteger appIds = new AtomicInteger(0);
	/** The commands it received, with subscribes and unsubscribes as "cmd termid/camera/mediatype". */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	public VideoServer(Fleet fleet, int port) {
		this.fleet = fleet;
		this.port = port;
	}

	/** The kind-7 DVR records of the fleet, as vehicle list. */
	static List<Fleet.Vehicle> youweiVehicles(Fleet fleet) {
		List<Fleet.Vehicle> out = new ArrayList<Fleet.Vehicle>();
		for (Fleet.Vehicle v : fleet.vehicles) {
			if (v.dvr != null && "7".equals(v.dvr.get("dvrMakerCode"))) {
				out.add(v);
			}
		}
		return out;
	}

	/** Terminal id of a DVR as the client computes it (Util.getDecimalism of dvrNo). */
	static int termId(Fleet.Vehicle v) {
		try {
			return Integer.parseInt(v.dvr.get("dvrNo").trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private List<Fleet.Vehicle> served() {
		List<Fleet.Vehicle> out = new ArrayList<Fleet.Vehicle>();
		for (Fleet.Vehicle v : youweiVehicles(fleet)) {
			if (String.valueOf(port).equals(v.dvr.get("dvrserPort"))) {
				out.add(v);
			}
		}
		return out;
	}

	private Fleet.Vehicle byTermId(int termid) {
		for (Fleet.Vehicle v : served()) {
			if (termId(v) == termid) {
				return v;
			}
		}
		return null;
	}

	/** The media it is sending now, as "termid/camera/mediatype". */
	public List<String> streaming() {
		List<String> out = new ArrayList<String>();
		for (Connection c : connections) {
			for (Stream st : c.streams) {
				if (st.running) {
					out.add(st.termid + "/" + st.camera + "/" + st.mediatype);
				}
			}
		}
		return out;
	}

	public synchronized void start() throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread t = new Thread("video-server-" + port) {
			@Override
			public void run() {
				accept();
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ignored) {
		}
		socket = null;
		for (Connection c : connections) {
			c.close();
		}
		connections.clear();
	}

	private void accept() {
		ServerSocket s = socket;
		while (s != null && !s.isClosed()) {
			try {
				Connection c = new Connection(s.accept());
				connections.add(c);
				c.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One TCP connection: the centre connection or a media connection of one window. */
	private class Connection extends Thread {
		private final Socket s;
		private final OutputStream out;
		private int appId;
		private final List<Stream> streams = new CopyOnWriteArrayList<Stream>();

		Connection(Socket s) throws IOException {
			super("video-conn-" + s.getPort());
			setDaemon(true);
			this.s = s;
			this.out = s.getOutputStream();
		}

		void close() {
			for (Stream st : streams) {
				st.running = false;
			}
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					int tag = in.read();
					if (tag < 0) {
						break;
					}
					if (tag != 0x7e) {
						continue;
					}
					byte[] head = new byte[15];
					in.readFully(head);
					GossPrefix prefix = new GossPrefix(head);
					if (prefix.isAdditionFlag()) {
						in.readFully(new byte[8]);
					}
					byte[] body = new byte[prefix.getBodyLen()];
					in.readFully(body);
					in.read(); // check byte
					BSONObject doc = BSON.decode(body);
					BSONObject b = (BSONObject) doc.get("body");
					String cmd = (String) ((BSONObject) doc.get("head")).get("cmd");
					received.add(b != null && b.containsField("mchid")
							? cmd + " " + num(b, "termid") + "/" + num(b, "mchid") + "/" + num(b, "mediatype") : cmd);
					try {
						handle(prefix.getMsgId(), b == null ? new BasicBSONObject() : b);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				// closed
			} finally {
				close();
				connections.remove(this);
			}
		}

		private void handle(int msgId, BSONObject b) throws IOException {
			switch (msgId) {
			case 0x0000: // heartbeat_req
				send(0x8000, "heartbeat_rsp", new BasicBSONObject());
				break;
			case 0x0002: // login_req
				login(str(b, "userid"), str(b, "pwd"));
				break;
			case 0x0003: // logout_req
				send(0x8003, "logout_rsp", new BasicBSONObject("result", 0));
				break;
			case 0x1002: // getmdlist_req
				vehicleList();
				break;
			case 0x0007: // subscribe_req
				subscribe(num(b, "termid"), num(b, "mchid"), num(b, "mediatype"));
				break;
			case 0x0008: // unsubscribe_req
				for (Stream st : streams) {
					if (st.termid == num(b, "termid") && st.mediatype == num(b, "mediatype")
							&& (st.mediatype == 1 || st.camera == num(b, "mchid"))) {
						st.running = false;
						streams.remove(st);
					}
				}
				break;
			default: // sendmdlist_rsp and the rest need no answer
				break;
			}
		}

		private void login(String user, String pwd) throws IOException {
			boolean ok = false;
			for (Fleet.Vehicle v : served()) {
				if (v.dvr.get("dvrserUsername").equals(user)
						&& (v.dvr.get("dvrserPassword") == null ? "" : v.dvr.get("dvrserPassword")).equals(pwd)) {
					ok = true;
				}
			}
			LoginRsp0x8002Cmd rsp = new LoginRsp0x8002Cmd();
			rsp.setResult(ok ? 0 : 1);
			if (ok) {
				appId = appIds.incrementAndGet();
			}
			rsp.setAppid(appId);
			rsp.setAuthcode(ok ? "AUTH" + appId : "");
			rsp.setSvrver("1.0");
			rsp.setSvrstime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			rsp.setSvrType(SERVER_TYPE);
			rsp.setDetail(ok ? "" : "用户名或密码错误");
			send(rsp);
		}

		private void vehicleList() throws IOException {
			List<Fleet.Vehicle> vs = served();
			BSONObject rsp = new BasicBSONObject("result", 0);
			rsp.put("mdnums", vs.size());
			send(0x9002, "getmdlist_rsp", rsp);
			BasicBSONList mds = new BasicBSONList();
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			for (Fleet.Vehicle v : vs) {
				Md md = new Md();
				md.setGid(Integer.parseInt(v.team));
				md.setVid(Integer.parseInt(v.vid));
				md.setTermid(termId(v));
				md.setidenttag(v.vehicleNo);
				md.setLoltime(f.format(new Date(v.reportUtc)));
				md.setMstate(v.online == 1 ? 2 : 0);
				md.setMreason(0);
				md.setCameras(Integer.parseInt(v.dvr.get("channelNum")));
				mds.add(Md.toBsonObject(md));
			}
			BSONObject body = new BasicBSONObject();
			body.put("total", vs.size());
			body.put("counts", vs.size());
			body.put("sendseq", 1);
			body.put("mds", mds);
			send(0x1003, "sendmdlist_req", body);
		}

		private void subscribe(int termid, int camera, int mediatype) throws IOException {
			Fleet.Vehicle v = byTermId(termid);
			int result = 0;
			if (v == null || v.online != 1) {
				result = 1; // terminal not online
			} else if (mediatype == 0 && camera >= Integer.parseInt(v.dvr.get("channelNum"))) {
				result = 2; // no such camera
			}
			send(0x8007, "subscribe_rsp", new BasicBSONObject("result", result));
			if (result == 0) {
				Stream st = new Stream(this, termid, camera, mediatype);
				streams.add(st);
				st.start();
			}
		}

		/** A frame built by the project's message class and framing (GossTool); only login_rsp encodes as BSON. */
		private void send(BaseCommand cmd) throws IOException {
			GossPrefix prefix = GossTool.makeGossPrefix(SERVER_TYPE, 0, CLIENT_TYPE, appId);
			write(GossTool.convertGossMessageToByte(new GossMessage(prefix, cmd)));
		}

		/** A frame of the project's prefix (GossPrefix) with a body of its own, for the messages whose classes only decode. */
		void send(int msgId, String cmd, BSONObject body) throws IOException {
			BSONObject doc = new BasicBSONObject();
			doc.put("head", new BasicBSONObject("cmd", cmd));
			doc.put("body", body);
			byte[] data = BSON.encode(doc);
			GossPrefix prefix = GossTool.makeGossPrefix(SERVER_TYPE, 0, CLIENT_TYPE, appId);
			prefix.setMsgId(msgId);
			prefix.setSeq(GossTool.genSeq());
			prefix.setBodyLen(data.length);
			byte[] head = prefix.toBytes();
			int check = 0x7e;
			for (byte x : head) {
				check ^= x;
			}
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(0x7e);
			frame.write(head);
			frame.write(data);
			frame.write(check);
			write(frame.toByteArray());
		}

		private void write(byte[] frame) throws IOException {
			synchronized (out) {
				out.write(frame);
				out.flush();
			}
		}
	}

	/** Media of one subscribe: video of a camera (10 frames a second) or audio (AMR, 5 frames a packet). */
	private static class Stream extends Thread {
		final Connection conn;
		final int termid, camera, mediatype;
		volatile boolean running = true;

		Stream(Connection conn, int termid, int camera, int mediatype) {
			super("video-stream-" + termid + "-" + camera + "-" + mediatype);
			setDaemon(true);
			this.conn = conn;
			this.termid = termid;
			this.camera = camera;
			this.mediatype = mediatype;
		}

		@Override
		public void run() {
			int mnum = 1;
			try {
				for (int frame = 0; running; frame++) {
					byte[] payload = mediatype == 0 ? videoRecord(frame) : audioRecords(frame);
					BSONObject body = new BasicBSONObject("rtpdata", packet(mnum++, frame, payload));
					conn.send(0x1000, "media_rpt", body);
					Thread.sleep(100);
				}
			} catch (IOException e) {
				// connection closed
			} catch (InterruptedException e) {
				// stopped
			}
		}

		/** Rtpdatas layout: 20-byte head (little-endian numbers), then the payload. */
		private byte[] packet(int mnum, int frame, byte[] payload) {
			byte[] p = new byte[20 + payload.length];
			p[0] = (byte) 0x30;
			int kind = mediatype == 0 ? 1 : 2;
			int channel = mediatype == 0 ? camera + 1 : 1;
			p[1] = (byte) (kind << 4 | channel);
			p[2] = (byte) (mediatype == 0 ? 0 : 4);
			p[3] = (byte) 0x11; // whole frame in one packet
			putLe(p, 4, termid, 4);
			putLe(p, 8, mnum, 4);
			putLe(p, 12, frame, 2);
			putLe(p, 14, 0, 2);
			putLe(p, 16, mediatype == 0 ? 90000 : 8000, 4);
			System.arraycopy(payload, 0, p, 20, payload.length);
			return p;
		}

		private static void putLe(byte[] p, int at, int v, int n) {
			for (int i = 0; i < n; i++) {
				p[at + i] = (byte) (v >> (8 * i));
			}
		}

		/** One record [length][seconds][H.264 Annex-B units]: parameter sets and an IDR slice every 10 frames. */
		private byte[] videoRecord(int frame) {
			ByteArrayOutputStream nals = new ByteArrayOutputStream();
			if (frame % 10 == 0) {
				nal(nals, sps(WIDTH, HEIGHT));
				nal(nals, new byte[] { 0x68, (byte) 0xce, 0x38, (byte) 0x80 });
				nal(nals, slice(0x65, frame));
			} else {
				nal(nals, slice(0x41, frame));
			}
			return record(nals.toByteArray());
		}

		/** A picture slice: the same bytes for every frame of a camera, so its picture stays one plain colour. */
		private byte[] slice(int header, int frame) {
			return new byte[] { (byte) header, (byte) 0x88, (byte) (termid >> 8), (byte) termid, (byte) (0x40 + camera * 0x31) };
		}

		/** Five AMR 12.2 kbit/s frames (32 bytes, mode byte 0x3c), one record each. */
		private byte[] audioRecords(int frame) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < 5; i++) {
				byte[] amr = new byte[32];
				amr[0] = 0x3c;
				byte[] r = record(amr);
				out.write(r, 0, r.length);
			}
			return out.toByteArray();
		}

		private static void nal(ByteArrayOutputStream out, byte[] unit) {
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(1);
			out.write(unit, 0, unit.length);
		}

		private static byte[] record(byte[] data) {
			int secs = (int) (System.currentTimeMillis() / 1000);
			byte[] r = new byte[8 + data.length];
			r[0] = (byte) (data.length >> 24);
			r[1] = (byte) (data.length >> 16);
			r[2] = (byte) (data.length >> 8);
			r[3] = (byte) data.length;
			r[4] = (byte) (secs >> 24);
			r[5] = (byte) (secs >> 16);
			r[6] = (byte) (secs >> 8);
			r[7] = (byte) secs;
			System.arraycopy(data, 0, r, 8, data.length);
			return r;
		}

		/** A baseline sequence parameter set (header 0x67) for the picture size. */
		static byte[] sps(int width, int height) {
			Bits b = new Bits();
			b.u(8, 0x67);
			b.u(8, 66); // profile_idc baseline
			b.u(8, 0xc0); // constraint flags
			b.u(8, 30); // level 3.0
			b.ue(0); // seq_parameter_set_id
			b.ue(0); // log2_max_frame_num_minus4
			b.ue(2); // pic_order_cnt_type
			b.ue(1); // max_num_ref_frames
			b.u(1, 0); // gaps_in_frame_num_value_allowed_flag
			b.ue(width / 16 - 1);
			b.ue(height / 16 - 1);
			b.u(1, 1); // frame_mbs_only_flag
			b.u(1, 1); // direct_8x8_inference_flag
			b.u(1, 0); // frame_cropping_flag
			b.u(1, 0); // vui_parameters_present_flag
			b.u(1, 1); // rbsp_stop_one_bit
			return b.bytes();
		}
	}

	/** Bit writer with Exp-Golomb codes, for the parameter set. */
	private static class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int cur, n;

		void u(int bits, int v) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = cur << 1 | (v >> i & 1);
				if (++n == 8) {
					out.write(cur);
					cur = 0;
					n = 0;
				}
			}
		}

		void ue(int v) {
			int x = v + 1;
			int len = 32 - Integer.numberOfLeadingZeros(x);
			u(len - 1, 0);
			u(len, x);
		}

		byte[] bytes() {
			if (n > 0) {
				u(8 - n, 0);
			}
			return out.toByteArray();
		}
	}

	private static String str(BSONObject b, String key) {
		Object o = b.get(key);
		return o == null ? "" : o.toString();
	}

	private static int num(BSONObject b, String key) {
		Object o = b.get(key);
		return o instanceof Number ? ((Number) o).intValue() : -1;
	}
}
