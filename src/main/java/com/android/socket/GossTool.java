/*
 * Static helpers that build protocol command objects and header prefixes, hand out sequence
 * numbers, and turn a prefix plus a command into a framed byte array. A frame is built by making a
 * prefix with makeDefaultGossPrefix or makeGossPrefix and a command with one of the make...Cmd
 * factories. Both are wrapped in a GossMessage and passed to convertGossMessageToByte, which
 * writes the message id and body length into the prefix and then writes the frame. The only shared
 * state is the static seq counter behind genSeq. dateToGossTime and gossTimeToDate convert between
 * Date and seconds counted from 2000-01-01 00:00:00.
 */
package com.android.socket;

import com.android.socket.message.BaseCommand;
import com.android.socket.message.ClientUpdateRsp0x900aCmd;
import com.android.socket.message.GossCmdConst;
import com.android.socket.message.GossMessage;
import com.android.socket.message.GossPrefix;
import com.android.socket.message.HeartBeatReq0x0000Cmd;
import com.android.socket.message.LoginReq0x0002Cmd;
import com.android.socket.message.LogoutReq0x0003Cmd;
import com.android.socket.message.MdUpdateRsp0x9004Cmd;
import com.android.socket.message.MediaAck0x9000Cmd;
import com.android.socket.message.MediaFileFinishRsp0x9009Cmd;
import com.android.socket.message.MediaFileStartRsp0x9007Cmd;
import com.android.socket.message.MediaFileStopRsp0x9008Cmd;
import com.android.socket.message.QueryUpMediaReq0x1006Cmd;
import com.android.socket.message.SendmdListRsp0x9003Cmd;
import com.android.socket.message.SubscribeReq0x0007Cmd;
import com.android.socket.message.UnsubscribeReq0x0008Cmd;
import com.common.util.DateUtil;
import com.common.util.GpsTool;
import com.common.util.NetUtil;

import java.util.Calendar;
import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.buffer.IoBuffer;

public class GossTool {

	/**
	 * Next sequence number to hand out; it starts at 0 and genSeq advances it.
	 */
	public static int seq = 0;

	/**
	 * 获取推送序列号
	 * 
	 * @return
	 */
	public static synchronized int genSeq() {
		// Returns the current value and then increments it, so successive calls yield 0, 1, 2 and
		// so on. The method is static and synchronized, so it locks on GossTool.class and two
		// threads calling it never get the same number. Past Integer.MAX_VALUE the int wraps to
		// Integer.MIN_VALUE.
		int rt = seq;
		seq++;
		return rt;
	}

	/**
	 * 获取心跳命令
	 * 
	 * @return 返回心跳请求的命令实体
	 */
	public static HeartBeatReq0x0000Cmd makeHeartBeatReq0x0000Cmd() {
		// No fields are set here; the command carries only what its constructor gives it.
		HeartBeatReq0x0000Cmd rt = new HeartBeatReq0x0000Cmd();
		return rt;
	}
	
	/**
	 * 将一个GossMessage转成byte[]
	 * 
	 * @param gossMessage
	 * @return
	 */
	public static byte[] convertGossMessageToByte(GossMessage gossMessage) {
		// Starts at 1000 bytes and auto-expands, so a larger body grows the buffer instead of
		// overflowing it.
		IoBuffer buffer = IoBuffer.allocate(1000);
		buffer.setAutoExpand(true);
		GossPrefix prefix = gossMessage.getGossPrefix();
		BaseCommand cmd = gossMessage.getBaseCommand();
		String cmdName = cmd.getCmd();
		// The numeric message id is looked up by the command's string name. An unmapped name stops
		// encoding with a RuntimeException before anything is written.
		if (!GossCmdConst.Str2NumCmdMap.containsKey(cmdName)) {
			throw new RuntimeException(cmdName + "没有找到对应的命令ID");
		}
		// msgId and bodyLen must be set before toBytes below, because the header is serialized
		// from the prefix's current fields. The body is encoded in the format the prefix names.
		prefix.setMsgId(GossCmdConst.Str2NumCmdMap.get(cmd.getCmd()));
		byte[] body = cmd.getData(prefix.getMsgFmt());
		prefix.setBodyLen(body.length);
		Log log = LogFactory.getLog(GpsTool.class);
		log.debug("GossPrefix:" + prefix);
		byte[] headerBuffer = prefix.toBytes();

		// The check byte starts at 0x7e and XORs in each header byte only; the addition fields and
		// the body are not folded in. For example, header bytes 0x01 and 0x02 give 0x7e^0x01=0x7f,
		// then 0x7f^0x02=0x7d. Negative bytes sign-extend in the int XOR, but the (byte) cast on
		// write keeps only the low 8 bits.
		int check = 0x7e;// 校验码
		for (byte b : headerBuffer) {
			check ^= b;
		}
		// Frame layout: the 0x7e start flag, the header, an optional 8 bytes of batch and package
		// numbering, the body, then the check byte.
		buffer.put((byte) 0x7e);// 添加开始标志
		buffer.put(headerBuffer);
		// When the addition flag is set, the batch is written as 4 bytes and the package counts as
		// 2 bytes each, so counts above 65535 lose their high bits.
		if (prefix.isAdditionFlag()) {
			buffer.putInt(prefix.getBatch());
			buffer.putShort((short) prefix.getTotalPakages());
			buffer.putShort((short) prefix.getCurrPackage());
		}
		buffer.put(body);
		buffer.put((byte) check);

		// flip switches the buffer to reading, so remaining() equals the bytes written. They are
		// copied out before free releases the buffer.
		buffer.flip();
		byte[] rData = new byte[buffer.remaining()];
		buffer.get(rData);
		buffer.free();
		return rData;
	}
	
	/**
	 * Encodes a heartbeat with a default prefix and prints the frame through NetUtil.format with a
	 * space separator.
	 */
	public static void main(String[] args) {
		GossPrefix gossPrefix = new GossPrefix();
		HeartBeatReq0x0000Cmd headBeatReq0x0000Cmd = new HeartBeatReq0x0000Cmd();
		GossMessage gossMessage = new GossMessage(gossPrefix, headBeatReq0x0000Cmd);
    	byte[] bs = convertGossMessageToByte(gossMessage);
    	System.out.println(NetUtil.format(bs, " ", bs.length));
	}
	
	/**
	 * 填充服务应用ID、应用类型、设备ID、设备类型， 获取报文头部分
	 * @param srcAppType
	 * @param srcAppId
	 * @param dstAppType
	 * @param dstAppId
	 * @return
	 */
	public static GossPrefix makeGossPrefix(int srcAppType, int srcAppId,
			int dstAppType, int dstAppId) {
		// Only the routing fields are filled; the message id and body length are left for
		// convertGossMessageToByte.
		GossPrefix rt = new GossPrefix();
		rt.setSrcAppType(srcAppType);// 源设备类型
		rt.setSrcAppId(srcAppId);// 源设备号
		rt.setDstAppId(dstAppId);// 目标应用号
		rt.setDstAppType(dstAppType);// 目标应用类型
		return rt;
	}

	/**
	 * 获得一个空的GossPrefix，只是由Config类提供带填充部分的配置
	 * @return
	 */
	public static GossPrefix makeDefaultGossPrefix() {
		// A new Config is read on each call. This side's app type and id become the source, and
		// the center server's become the destination.
		Config cfg=new Config();
		return makeGossPrefix(cfg.getAppType(), cfg.getAppId(), cfg.getCenterServerAppType(), cfg.getCenterServerAppId());
	}

	/**
	 * 将一个GossCommand转为一个json结构 { "cmd": "0x0003", "body": {} }
	 * 
	 * @param cmd
	 * @return
	 */
	public static JSONObject jsonFromGossCommand(BaseCommand cmd) {
		JSONObject json = new JSONObject();
		json.put("cmd", cmd.getCmd());
		JSONObject body = new JSONObject();
		// The command writes its fields into the empty object. If doJsonEncode returns null, the
		// result holds only the cmd key.
		body = cmd.doJsonEncode(body);
		if (body != null)
			json.put("body", body);
		return json;
	}

	/**
	 * 时间到int转换
	 * @param dt
	 * @return
	 */
	public static int dateToGossTime(Date dt){
		// Whole seconds since the base time that DateUtil parses. For example, 2000-01-01
		// 00:01:30.500 is 90500 ms after the base, and /1000 gives 90. Division truncates toward
		// zero, dates before the base give negative values, and the int spans about 68 years
		// either side.
		Calendar cal = DateUtil.transCalByFormat("20000101000000", "yyyyMMddHHmmss");
		return (int) ((dt.getTime()-cal.getTimeInMillis())/1000);
	}
	

	/**
	 * int到时间转换
	 * @param s
	 * @return
	 */
	public static Date gossTimeToDate(int s){
		// Inverse of dateToGossTime: adds s seconds to the same base, so 90 gives 00:01:30.
		// Milliseconds dropped going the other way are not restored.
		Calendar cal = DateUtil.transCalByFormat("20000101000000", "yyyyMMddHHmmss");
		cal.add(Calendar.SECOND, s);
		return cal.getTime();
	}
	
	/**
	 * 获取登录命令
	 * 
	 * @param apptype
	 * @param username
	 * @param originPassword
	 * @param prover
	 * @param appver
	 * @return 返回登录请求的命令实体
	 */
	public static LoginReq0x0002Cmd makeLoginReq0x0002Cmd(int apptype,
			String username, String originPassword, int prover, String appver) {
		// subtype is fixed at 1, and the login time is the current time as yyyyMMddHHmmss when the
		// method is called. originPassword is passed to setPwd unchanged.
		LoginReq0x0002Cmd rt = new LoginReq0x0002Cmd();
		rt.setAppType( apptype);
		rt.setsubtype(1);
		String curtime = DateUtil.formateCurrTime("yyyyMMddHHmmss");
		rt.setLTime( curtime);
		rt.setUserId( username);
		rt.setPwd( originPassword);
		rt.setProver( prover);
		rt.setAppver( appver);
		return rt;
	}

	/**
	 * 获得登出命令
	 * 
	 * @param appid
	 * @param reason
	 * @return
	 */
	public static LogoutReq0x0003Cmd makeLogoutReq0x0003Cmd(int appid,
			int reason) {
		LogoutReq0x0003Cmd rt = new LogoutReq0x0003Cmd();
		rt.setAppid( appid);
		rt.setReason( reason);
		return rt;
	}

	/**
	 * 获取订阅命令
	 * 
	 * @return
	 */

	public static SubscribeReq0x0007Cmd makeSubscribeReq0x0007Cmd(int type,int clientId,String authCode,int termId,int mediaType,int mchId,int monTime,int clienType,int begintime,int duration) {
		// Copies all ten arguments into a new request without checking any of them.
		SubscribeReq0x0007Cmd rt = new SubscribeReq0x0007Cmd();
		rt.setType(type);
		rt.setClientId(clientId);
		rt.setAuthCode(authCode);
		rt.setTermId(termId);
		rt.setMediaType(mediaType);
		rt.setMchId(mchId);
		rt.setMonTime(monTime);
		rt.setClienType(clienType);
		rt.setBeginTime(begintime);
		rt.setDuration(duration);
		return rt;
	}
	/**
	 * 获取取消订阅命令
	 * 
	 * @return
	 */
	public static UnsubscribeReq0x0008Cmd makeUnsubscribeReq0x0008Cmd(int type,int clientId,String authCode,int termId,int mediaType,int mchId,int clientype) {
		// Takes the subscribe fields minus monTime, begintime and duration; clientype goes to
		// setClienType.
		UnsubscribeReq0x0008Cmd rt = new UnsubscribeReq0x0008Cmd();
		rt.setType(type);
		rt.setClientId(clientId);
		rt.setAuthCode(authCode);
		rt.setTermId(termId);
		rt.setMediaType(mediaType);
		rt.setMchId(mchId);
		rt.setClienType(clientype);
		return rt;
	}
	
	/**
	 * 0x9000 媒体流确认(M)
	 * @param _seq
	 * @return
	 */
	public static MediaAck0x9000Cmd makeMediaAck0x9000Cmd(int _seq){
		// Only the seq field is set.
		MediaAck0x9000Cmd rt = new MediaAck0x9000Cmd();
		rt.setSeq(_seq);
		return rt;
	}
	
	/**
	 * 0x9003 监控媒体文件数量同步回复(M)
	 * @param result
	 * @param sendseq
	 * @return
	 */
	public static SendmdListRsp0x9003Cmd makeSendmdListRsp0x9003Cmd(int result,int sendseq){
		// Only result and sendseq are set.
		SendmdListRsp0x9003Cmd rt = new SendmdListRsp0x9003Cmd();
		rt.setResult(result);
		rt.setSendseq(sendseq);
		return rt;
	}
	
	/**
	 * 0x9004 媒体文件更新结果(M)
	 * @param result
	 * @return
	 */
	public static MdUpdateRsp0x9004Cmd makeMdUpdateRsp0x9004Cmd(int result){
		MdUpdateRsp0x9004Cmd rt = new MdUpdateRsp0x9004Cmd();
		rt.setResult(result);
		return rt;
	}
	
	/**
	 * 0x1006 端请求查询云媒体文件列表(M)
	 * @param termid
	 * @param identtag
	 * @param mode
	 * @param btime
	 * @param etime
	 * @param mask
	 * @param vchl
	 * @param Achl
	 * @return
	 */
	public static QueryUpMediaReq0x1006Cmd makeQueryUpMediaReq0x1006Cmd(int termid,String identtag,int mode,String btime,String etime,int mask,int vchl,int Achl){
		QueryUpMediaReq0x1006Cmd rt = new QueryUpMediaReq0x1006Cmd();
		rt.setTermid(termid);
		rt.setIdentTag(identtag);
		rt.setMode(mode);
		rt.setBtime(btime);
		rt.setEtime(etime);
		rt.setMask(mask);
		rt.setVchl(vchl);
		rt.setAchl(Achl);
		return rt;
	}
	
	/**
	 * 0x9007 媒体文件上传开始请求回复(M)
	 * @param result
	 * @param termid
	 * @param identtag
	 * @param sessionid
	 * @return
	 */
	public static MediaFileStartRsp0x9007Cmd makeMediaFileStartRsp0x9007Cmd(int result,int termid,String identtag,int sessionid){
		// Copies result, termid, identtag and sessionid with no checks.
		MediaFileStartRsp0x9007Cmd rt = new MediaFileStartRsp0x9007Cmd();
		rt.setResult(result);
		rt.setTermid(termid);
		rt.setIdenttag(identtag);
		rt.setSessionid(sessionid);
		return rt;
	}
	
	/**
	 * 0x9008 媒体文件上传结束回复(M)
	 * @param result
	 * @param termid
	 * @param identtag
	 * @param sessionid
	 * @param idxlist
	 * @return
	 */
	public static MediaFileStopRsp0x9008Cmd makeMediaFileStopRsp0x9008Cmd(int result,int termid,String identtag,int sessionid,String idxlist){
		// Same fields as the start reply, plus the idxlist string.
		MediaFileStopRsp0x9008Cmd rt = new MediaFileStopRsp0x9008Cmd();
		rt.setResult(result);
		rt.setTermid(termid);
		rt.setIdenttag(identtag);
		rt.setSessionid(sessionid);
		rt.setIdxlist(idxlist);
		return rt;
	}
	
	/**
	 * 0x9009 媒体文件上传完成回复(M)
	 * @param result
	 * @param termid
	 * @param identtag
	 * @return
	 */
	public static MediaFileFinishRsp0x9009Cmd makeMediaFileFinishRsp0x9009Cmd(int result,int termid,String identtag){
		// Carries the result for termid and identtag only.
		MediaFileFinishRsp0x9009Cmd rt = new MediaFileFinishRsp0x9009Cmd();
		rt.setResult(result);
		rt.setTermid(termid);
		rt.setIdenttag(identtag);
		return rt;
	}
	
	/**
	 * 0x900a 客户端版本更新通知回复(O)
	 * @param result
	 * @return
	 */
	public static ClientUpdateRsp0x900aCmd makeClientUpdateRsp0x900aCmd(int result){
		ClientUpdateRsp0x900aCmd rt = new ClientUpdateRsp0x900aCmd();
		rt.setResult(result);
		return rt;
	}
	
	
}
