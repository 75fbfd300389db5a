/*
 * Holds the fixed table from command name to 16-bit message id, filled by the static block when
 * the class loads.
 */
package com.android.socket.message;

import java.util.HashMap;
import java.util.Map;

/**
 * 命令名称与消息ID对照表。The id of each command is the hex in its class name; GossTool looks the
 * name up here to fill msgId of the header.
 */
public class GossCmdConst {

	/**
	 * get returns null for a name not in the table, so a command's cmd string must match a key
	 * here exactly.
	 */
	public static Map<String, Integer> Str2NumCmdMap = new HashMap<String, Integer>();

	static {
		// Each first-direction id is below 0x8000 and its paired answer is the same id plus
		// 0x8000, e.g. login_req 0x0002 and login_rsp 0x8002.
		Str2NumCmdMap.put("heartbeat_req", 0x0000);
		Str2NumCmdMap.put("login_req", 0x0002);
		Str2NumCmdMap.put("logout_req", 0x0003);
		Str2NumCmdMap.put("subscribe_req", 0x0007);
		Str2NumCmdMap.put("unsubscribe_req", 0x0008);
		Str2NumCmdMap.put("gpsinfo_rpt", 0x0020);
		// Media commands form a second range from 0x1000 up to 0x100b, answered in 0x9000 to
		// 0x900b.
		Str2NumCmdMap.put("media_rpt", 0x1000);
		Str2NumCmdMap.put("reset_media_req", 0x1001);
		Str2NumCmdMap.put("getmdlist_req", 0x1002);
		Str2NumCmdMap.put("sendmdlist_req", 0x1003);
		Str2NumCmdMap.put("mdupdate_rst", 0x1004);
		Str2NumCmdMap.put("getmd_req", 0x1005);
		Str2NumCmdMap.put("queryupmedia_req", 0x1006);
		Str2NumCmdMap.put("mediafilestart_req", 0x1007);
		Str2NumCmdMap.put("mediafilestop_rep", 0x1008);
		Str2NumCmdMap.put("mediafilefinish_req", 0x1009);
		Str2NumCmdMap.put("clientupdate_rst", 0x100a);
		Str2NumCmdMap.put("getsvrlist_req", 0x100b);
		Str2NumCmdMap.put("heartbeat_rsp", 0x8000);
		Str2NumCmdMap.put("login_rsp", 0x8002);
		Str2NumCmdMap.put("logout_rsp", 0x8003);
		Str2NumCmdMap.put("subscribe_rsp", 0x8007);
		Str2NumCmdMap.put("unsubscribe_rsp", 0x8008);
		Str2NumCmdMap.put("gpsinfo_ack", 0x8020);
		Str2NumCmdMap.put("media_ack", 0x9000);
		Str2NumCmdMap.put("reset_media_rsp", 0x9001);
		Str2NumCmdMap.put("getmdlist_rsp", 0x9002);
		Str2NumCmdMap.put("sendmdlist_rsp", 0x9003);
		Str2NumCmdMap.put("mdupdate_rsp", 0x9004);
		Str2NumCmdMap.put("getmd_rsp", 0x9005);
		Str2NumCmdMap.put("queryupmedia_rsp", 0x9006);
		Str2NumCmdMap.put("mediafilestart_rsp", 0x9007);
		Str2NumCmdMap.put("mediafilestop_rsp", 0x9008);
		Str2NumCmdMap.put("mediafilefinish_rsp", 0x9009);
		Str2NumCmdMap.put("clientupdate_rsp", 0x900a);
		Str2NumCmdMap.put("getsvrlist_rsp", 0x900b);
	}
}
