/*
 * Wraps one protocol message as a header (GossPrefix) plus a typed command body. The outgoing
 * constructor stamps the header with a fresh sequence number from GossTool. The incoming
 * constructor reads the message ID and format from an already parsed header, picks the matching
 * BaseCommand subclass and hands it the raw body bytes. Getters and setters then expose the two
 * parts.
 */
package com.android.socket.message;

import com.android.socket.GossTool;

import java.io.Serializable;

import org.apache.commons.logging.LogFactory;

public class GossMessage implements Serializable
{

	private static final long serialVersionUID = -4442180153588656887L;

	protected GossPrefix gossPrefix;
	
	protected BaseCommand baseCommand;
	
/**
 * Any sequence already set on gossPrefix is overwritten, so each message built this way gets a new
 * number from GossTool.genSeq. A null prefix throws NullPointerException.
 */
public GossMessage(GossPrefix gossPrefix, BaseCommand baseCommand)
    {
        this.gossPrefix = gossPrefix;
        this.gossPrefix.setSeq(GossTool.genSeq());
        this.baseCommand = baseCommand;
    }

    /**
     * The header must be parsed first, since msgFmt and msgId come from it and decide how and as
     * what the body is decoded.
     */
    public GossMessage(GossPrefix gossPrefix, byte[] body)
    {
        this.gossPrefix = gossPrefix;
		int msgFmt = gossPrefix.getMsgFmt();
		int msgId = gossPrefix.getMsgId();
        LogFactory.getLog(this.getClass()).debug("msgId="+String.format("%04x", msgId));
		// Each case builds its command with the same (msgFmt, body) arguments, so adding a message
		// type means adding a case and a class with that constructor.
		switch(msgId){
		case 0x0020:
		//gpsinfo_rpt
		baseCommand = new GpsinfoRpt0x0020Cmd(msgFmt, body);
		break;
		case 0x1000:
		//媒体请求
		baseCommand = new MediaRpt0x1000Cmd(msgFmt, body);
		break;
		case 0x1001:
		//请求媒体停止回应
		baseCommand = new ResetMediaReq0x1001Cmd(msgFmt, body);
		break;
		case 0x1003:
		//上传媒体列表请求
		baseCommand = new SendmdListReq0x1003Cmd(msgFmt, body);
		break;
		case 0x1004:
		//上传媒体更新结果
		baseCommand = new MdUpdateRst0x1004Cmd(msgFmt, body);
		break;
		case 0x1007:
		//上传开始请求
		baseCommand = new MediaFileStartReq0x1007Cmd(msgFmt, body);
		break;
		case 0x1008:
		//上传停止回应
		baseCommand = new MediaFileStopRep0x1008Cmd(msgFmt, body);
		break;
		case 0x1009:
		//上传完成请求
		baseCommand = new MediaFileFinishReq0x1009Cmd(msgFmt, body);
		break;
		case 0x100a:
		//媒体下发结果
		baseCommand = new ClientUpdateRst0x100aCmd(msgFmt, body);
		break;
		case 0x8000:
		//heartbeat_rsp
		baseCommand = new HeartBeatRsp0x8000Cmd(msgFmt, body);
		break;
		case 0x8002:
		//login_rsp
		baseCommand = new LoginRsp0x8002Cmd(msgFmt, body);
		break;
		case 0x8003:
		//logout_rsp
		baseCommand = new LogoutRsp0x8003Cmd(msgFmt, body);
		break;
		case 0x8007:
		//订阅回应
		baseCommand = new SubscribeRsp0x8007Cmd(msgFmt, body);
		break;
		case 0x8008:
		//取消订阅
		baseCommand = new UnsubscribeRsp0x8008Cmd(msgFmt, body);
		break;
		case 0x8020:
		//gpsinfo_ack
		baseCommand = new GpsinfoAck0x8020Cmd(msgFmt, body);
		break;
		case 0x9000:
		//媒体回应
		baseCommand = new MediaAck0x9000Cmd(msgFmt, body);
		break;
		case 0x9001:
		//媒体请求停止
		baseCommand = new ResetMediaRsp0x9001Cmd(msgFmt, body);
		break;
		case 0x9002:
		//媒体列表请求回应
		baseCommand = new GetmdListRsp0x9002Cmd(msgFmt, body);
		break;
		case 0x9005:
		//媒体更新包
		baseCommand = new GetmdRsp0x9005Cmd(msgFmt, body);
		break;
		case 0x9006:
		//上传媒体请求回应
		baseCommand = new QueryUpMediaRsp0x9006Cmd(msgFmt, body);
		break;
		case 0x900b:
		//服务器列表请求回应
		baseCommand = new GetsvrListRsp0x900bCmd(msgFmt, body);
		break;
		default:
		// An unknown ID is only logged: baseCommand stays null, so callers of getBaseCommand must
		// check for null.
		LogFactory.getLog(this.getClass()).warn("no deal msgId = "+String.format("%x", msgId));
		break;
		}
    }

    public GossPrefix getGossPrefix()
    {
        return gossPrefix;
    }

    public void setGossPrefix(GossPrefix gossPrefix)
    {
        this.gossPrefix = gossPrefix;
    }

    public BaseCommand getBaseCommand()
    {
        return baseCommand;
    }

    public void setBaseCommand(BaseCommand gossBody)
    {
        this.baseCommand = gossBody;
    }
}
