package com.android.socket.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.socket.Config;
import com.android.socket.GossCall;
import com.android.socket.GossTool;
import com.android.socket.InterfaceComm;
import com.android.socket.InterfaceGpsInfo;
import com.android.socket.InterfaceSendVideoData;
import com.android.socket.data.CarStatus;
import com.android.socket.data.ChanelInfo;
import com.android.socket.data.ChanelprocessInfo;
import com.android.socket.data.Constants;
import com.android.socket.data.ReqCarInfo;
import com.android.socket.message.Basedata;
import com.android.socket.message.ClientUpdateRst0x100aCmd;
import com.android.socket.message.GetmdListRsp0x9002Cmd;
import com.android.socket.message.GetmdRsp0x9005Cmd;
import com.android.socket.message.GetsvrListRsp0x900bCmd;
import com.android.socket.message.GossMessage;
import com.android.socket.message.GossPrefix;
import com.android.socket.message.GpsinfoAck0x8020Cmd;
import com.android.socket.message.GpsinfoRpt0x0020Cmd;
import com.android.socket.message.HeartBeatRsp0x8000Cmd;
import com.android.socket.message.LoginReq0x0002Cmd;
import com.android.socket.message.LoginRsp0x8002Cmd;
import com.android.socket.message.LogoutReq0x0003Cmd;
import com.android.socket.message.LogoutRsp0x8003Cmd;
import com.android.socket.message.MdUpdateRst0x1004Cmd;
import com.android.socket.message.MediaAck0x9000Cmd;
import com.android.socket.message.MediaFileFinishReq0x1009Cmd;
import com.android.socket.message.MediaFileStartReq0x1007Cmd;
import com.android.socket.message.MediaFileStopRep0x1008Cmd;
import com.android.socket.message.MediaRpt0x1000Cmd;
import com.android.socket.message.QueryUpMediaRsp0x9006Cmd;
import com.android.socket.message.ResetMediaReq0x1001Cmd;
import com.android.socket.message.ResetMediaRsp0x9001Cmd;
import com.android.socket.message.Rtpdatas;
import com.android.socket.message.SendmdListReq0x1003Cmd;
import com.android.socket.message.SendmdListRsp0x9003Cmd;
import com.android.socket.message.SubscribeRsp0x8007Cmd;
import com.android.socket.message.UnsubscribeRsp0x8008Cmd;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listener for both the centre connection (channel -1) and the media channels (0 to 10). The
 * synchronized methods guard the shared mapping list and the reused rtpdatas parser, which are
 * reached both from the handler's worker threads and from listener callbacks.
 */
public class GossClient implements GossListener {

    /* 连接成功  */
    public static final int STATUS_CONNECT = 1;
    /* 连接失败  */
    public static final int STATUS_DIS_CONNECT = -2;
    /* 未连接  */
    public static final int STATUS_NOT_CONNECT = 0;
    /* 注册成功  */
    public static final int STATUS_REGISTER = 2;
    /* 登陆成功  */
    public static final int STATUS_LOGIN_SUCCESS = 3;
    /* 登陆有问题  */
    public static final int STATUS_LOGIN_FAIL = -1;
    private String TAG = "GossClient";
    /**
     * One channel object per soft channel. Indices 0 to 9 are display windows, and 9 is also the
     * window GPS subscriptions use. Index 10 only receives the stream that doMediaRptCmd routes
     * there. Init replaces every slot.
     */
    private ChanelprocessInfo[] mChanelprocessInfo = new ChanelprocessInfo[11];
    /**
     * Heartbeat timers indexed by soft channel. StartChHeartBeat creates them; StopChHeartBeat,
     * sendMessage_ch or close() cancel them.
     */
    private Timer[] HeartBeatTimer = new Timer[11];
    /**
     * Centre heartbeat timer. It is created on each successful login and is null before that and
     * after close().
     */
    private Timer MainHeartBeatTimer = null;
    /**
     * Maps (terminal id, terminal channel) to a soft channel. AddChid keeps at most one entry per
     * pair, but one soft channel may appear in several entries, and lookups by window then return
     * the first.
     */
    private List<ChanelInfo> mChanelInfo = new ArrayList<ChanelInfo>();
    private Config config = new Config();
    private GossCall gossCall = null;
    private int status;
    private Context context = null;
    private int Appid;
    private String Authcode;
    private String pwd;
    private String userid;
    private int port;
    /**
     * A single parser reused for every media packet, so its fields only hold meaning during one
     * synchronized doMediaRptCmd call.
     */
    Rtpdatas rtpdatas = new Rtpdatas();
    private String serverIp = null;
    ReqCarInfo mReqCarInfo = null;
    /**
     * Centre connection. StartConnectAndLogin creates it lazily and reuses it afterwards;
     * sendMessage returns -1 while it is null.
     */
    private GossIoHandle gossIoHandle;
    public static InterfaceComm mInterfaceComm = null;
    private InterfaceGpsInfo mInterfaceGpsInfo = null;
    /**
     * Starts the GossCall helper with this client and the shared config. The context is kept
     * because ParamLoadProc and the subscribe handler read preferences through it.
     */
    public GossClient(Context _c) {
        gossCall = new GossCall();
        gossCall.main(this, config);
        this.context = _c;
    }
    /**
     * 功       能： 设置连接参数和回调，初始化媒体通道
     * 参、  数：
     * @param _ip
     * @param _port
     * @param _user
     * @param _pwd
     * @param _cback
     * @param _callback
     * @param _cbackgps
     */
    public void Init(String _ip, int _port, String _user, String _pwd, InterfaceSendVideoData _cback, InterfaceComm _callback, InterfaceGpsInfo _cbackgps) {
        // These values can later be overwritten by ParamLoadProc from preferences when a media
        // channel starts.
        this.setServerIp(_ip);
        this.setPort(_port);
        this.setUserid(_user);
        this.setPwd(_pwd);
        this.mInterfaceComm = _callback;
        this.mInterfaceGpsInfo = _cbackgps;
        // Any channel left by an earlier Init is closed before its slot is replaced, so
        // re-initialising does not leave old media connections open. The mapping list is emptied
        // to match.
        for (int i = 0; i < 11; i++) {
            if (mChanelprocessInfo[i] != null) {
                mChanelprocessInfo[i].closeMedia_ch();
            }
            mChanelprocessInfo[i] = new ChanelprocessInfo();
            mChanelprocessInfo[i].Init(i, _cback);
        }
        mChanelInfo.clear();
    }
    /**
     * Runs on the worker thread started for message 1004. Being synchronized keeps two posts from
     * both creating a handle.
     */
    private synchronized void StartConnectAndLogin() {
        if (gossIoHandle == null) {
            // A handle is built only once; later calls just point the existing one at the current
            // address and port.
            gossIoHandle = new GossIoHandle(serverIp, port, this, mInterfaceComm);
        } else {
            gossIoHandle.ResetParam(serverIp, port);
        }
        // The second of the two connects a first open posts finds the session of the first
        // (close() has disconnected it on a re-init), so only one session is opened.
        if (!gossIoHandle.isConnected()) {
            gossIoHandle.connect();
        }
    }
    private void startMedia_ch(int _mych) {

        // Reloads address and credentials from preferences first, so each channel connects with
        // the latest settings rather than those given to Init.
        ParamLoadProc();
        // 10 is the highest index accepted; larger values do nothing.
        if (_mych < 11) {
            mChanelprocessInfo[_mych].MideaChanelInit(serverIp, port, this, _mych);
            if (!mChanelprocessInfo[_mych].isConnected()) {
                mChanelprocessInfo[_mych].connect();
            }
        }
    }
    /**
     * 功       能： 关闭这个媒体通道连接，要在关闭视频播放的同时，调用此接口
     * 参、  数：
     *
     * @param _mych
     */
    public void closeMedia_ch(int _mych) {
        // Same bound as startMedia_ch: indices above 10 are ignored.
        if (_mych < 11) {
            mChanelprocessInfo[_mych].closeMedia_ch();
        }
    }
    /**
     * 功       能： 加载参数
     */
    private void ParamLoadProc() {
        // Overrides address, port, user and password only when both the media address and port
        // settings are usable; otherwise the values from Init remain.
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(context);

        String serverIp = pres.getString("setting_mediaAddress", "");
        String userName = pres.getString("MAP_LOGIN_USERNAMES", "");
        String passWord = pres.getString("MAP_LOGIN_PASSWORDS", "");

        int serverPort = 0;
        try {
            // A port setting that is not a number leaves serverPort at 0. For example "abc"
            // throws, gets logged, and then blocks the override below just as an empty address
            // would.
            serverPort = Integer.parseInt(pres.getString("setting_mediaPort", "0"));
        } catch (Exception ex) {
            Log.i("LoginProc", " check setting errr " + ex.getMessage());
        }

        Log.i("LoginProc", " check setting  " + serverIp + " " + serverPort);

        if (!serverIp.equals("") && serverPort != 0) {
            this.setServerIp(serverIp);
            this.setPort(serverPort);
            this.setUserid(userName);
            this.setPwd(passWord);
        }
    }

    /**
     * Dispatches on the prefix's message id and casts the payload to the matching command class.
     * _winch is the channel the message arrived on, with -1 for the centre connection. Ids not
     * listed are ignored, and only 0x1000 can make the result nonzero.
     */
    @Override
    public synchronized int onMessage(GossMessage gossMessage, int _winch) {
        int rtn = 0;
        switch (gossMessage.getGossPrefix().getMsgId()) {
            case 0x8000:
                this.doHeartBeatRspCmd((HeartBeatRsp0x8000Cmd) gossMessage.getBaseCommand());
                break;
            case 0x8002:
                doLoginRspCmd((LoginRsp0x8002Cmd) gossMessage.getBaseCommand());
                break;
            case 0x8003:
                this.doLogoutRspCmd((LogoutRsp0x8003Cmd) gossMessage.getBaseCommand());
                break;
            case 0x8007:
                this.doSubscribeRspCmd((SubscribeRsp0x8007Cmd) gossMessage.getBaseCommand(), _winch);
                break;
            case 0x8008:
                this.doUnsubscribeRspCmd((UnsubscribeRsp0x8008Cmd) gossMessage.getBaseCommand(), _winch);
                break;
            case 0x0020:
                this.doGpsinfoRptCmd((GpsinfoRpt0x0020Cmd) gossMessage.getBaseCommand());
                break;
            case 0x8020:
                this.doGpsinfoAckCmd((GpsinfoAck0x8020Cmd) gossMessage.getBaseCommand());
                break;
            case 0x9000:
                this.doMediaAckCmd((MediaAck0x9000Cmd) gossMessage.getBaseCommand());
                break;
            case 0x9001:
                this.doResetMediaRspCmd((ResetMediaRsp0x9001Cmd) gossMessage.getBaseCommand());
                break;
            case 0x9002:
                this.doGetmdListRspCmd((GetmdListRsp0x9002Cmd) gossMessage.getBaseCommand());
                break;
            case 0x9005:
                this.doGetmdRspCmd((GetmdRsp0x9005Cmd) gossMessage.getBaseCommand());
                break;
            case 0x9006:
                this.doQueryUpMediaRspCmd((QueryUpMediaRsp0x9006Cmd) gossMessage.getBaseCommand());
                break;
            case 0x900b:
                this.doGetsvrListRspCmd((GetsvrListRsp0x900bCmd) gossMessage.getBaseCommand());
                break;
            case 0x1000:
                MediaRpt0x1000Cmd m = (MediaRpt0x1000Cmd) gossMessage.getBaseCommand();
                rtn = this.doMediaRptCmd(m, _winch);
                break;
            case 0x1001:
                doResetMediaReqCmd((ResetMediaReq0x1001Cmd) gossMessage.getBaseCommand(), _winch);
                break;
            case 0x1003:
                this.doSendmdListReqCmd((SendmdListReq0x1003Cmd) gossMessage.getBaseCommand());
                break;
            case 0x1004:
                this.doMdUpdateRstCmd((MdUpdateRst0x1004Cmd) gossMessage.getBaseCommand());
                break;
            case 0x1007:
                this.doMediaFileStartReqCmd((MediaFileStartReq0x1007Cmd) gossMessage.getBaseCommand());
                break;
            case 0x1008:
                this.doMediaFileStopRepCmd((MediaFileStopRep0x1008Cmd) gossMessage.getBaseCommand());
                break;
            case 0x1009:
                this.doMediaFileFinishReq((MediaFileFinishReq0x1009Cmd) gossMessage.getBaseCommand());
                break;
            case 0x100a:
                this.doClientUpdateRstCmd((ClientUpdateRst0x100aCmd) gossMessage.getBaseCommand());
                break;
        }
        return rtn;
    }

    /**
     * Forwards the server list fields unchanged to InterfaceComm.
     */
    private void doGetsvrListRspCmd(GetsvrListRsp0x900bCmd cmd) {
        mInterfaceComm.getsvrlist_rsp(cmd.getResult(), cmd.getNums(), cmd.getsvrs());
    }

    private void doClientUpdateRstCmd(ClientUpdateRst0x100aCmd cmd) {

    }

    private void doMediaFileFinishReq(MediaFileFinishReq0x1009Cmd cmd) {

    }

    private void doMediaFileStopRepCmd(MediaFileStopRep0x1008Cmd cmd) {

    }

    private void doMediaFileStartReqCmd(MediaFileStartReq0x1007Cmd cmd) {

    }

    private void doQueryUpMediaRspCmd(QueryUpMediaRsp0x9006Cmd cmd) {

    }

    private void doGetmdRspCmd(GetmdRsp0x9005Cmd cmd) {
        System.out.println("ALL Cameras Number is: " + cmd.getCameras());

    }

    private void doMdUpdateRstCmd(MdUpdateRst0x1004Cmd cmd) {
        mInterfaceComm.mdupdate_rst(cmd.getGid(), cmd.getVid(), cmd.getTermid(), cmd.getidenttag(), cmd.getLoltime(), cmd.getMstate(), cmd.getMreason(), cmd.getCameras());
    }

    /**
     * Passes the received batch to InterfaceComm. It then acknowledges with result 0 and the
     * request's own send sequence, but only when the batch holds at least one entry; an empty
     * batch gets no reply.
     */
    private void doSendmdListReqCmd(SendmdListReq0x1003Cmd cmd) {
        mInterfaceComm.sendmdlist_req(cmd.getTotal(), cmd.getCounts(), cmd.getSendseq(), cmd.getMds());

        if (cmd.getCounts() > 0) {
            SendmdListRsp0x9003Cmd sendmdListRsp0x9003Cmd;
            sendmdListRsp0x9003Cmd = GossTool.makeSendmdListRsp0x9003Cmd(0, cmd.getSendseq());
            // The source id is the Appid assigned by the last successful login. The login request
            // itself uses the configured id instead.
            GossPrefix gossPrefix = GossTool.makeGossPrefix(this.config.getAppType(), this.getAppid(), this.config.getCenterServerAppType(), this.config.getCenterServerAppId());
            GossMessage gossMessage = new GossMessage(gossPrefix, sendmdListRsp0x9003Cmd);
            sendMessage(gossMessage);
        }
    }

    private void doGetmdListRspCmd(GetmdListRsp0x9002Cmd cmd) {
        mInterfaceComm.getmdlist_rsp(cmd.getResult(), cmd.getMdnums());
    }

    private void doResetMediaRspCmd(ResetMediaRsp0x9001Cmd cmd) {
        mInterfaceComm.reset_media_rsp(cmd.getResult());
    }

    /**
     * Resolves the window the request arrived on to its terminal and channel. A window with no
     * mapping drops the request without a callback.
     */
    private void doResetMediaReqCmd(ResetMediaReq0x1001Cmd cmd, int _winid) {
        ChanelInfo tmp = null;
        tmp = this.GetChanelInfoByID(_winid);
        if (tmp == null) {
            return;
        }
        mInterfaceComm.reset_media_req(cmd.getMediatype(), tmp.terCH, cmd.getEvent(), tmp.terID);
    }

    private void doMediaAckCmd(MediaAck0x9000Cmd cmd) {

    }

    /**
     * 功       能： 解析媒体数据包，按通道分发；无法识别的帧类型返回 -1
     *
     * @param cmd
     * @param _ch
     */
    @SuppressLint("NewApi")
    synchronized private int doMediaRptCmd(MediaRpt0x1000Cmd cmd, int _ch) {
        int rtn = 0;
        // Messages on window 9, the GPS subscription window, are not parsed and return 0.
        // Otherwise B47 selects the route. Value 1 queues the packet on a mapped window 0 to 9.
        // Value 2 with format 4 from terminal channel 0 goes to slot 10. Any other value is logged
        // and returns -1.
        if (_ch != 9) {
            byte[] rtpdata = cmd.getRtpData();
            rtpdatas.fromBinaryData(rtpdata);
            // The header counts terminal channels from 1. For example, B03 = 2 gives ch 1, and if
            // (termid, 1) maps to window 3 the packet goes to mChanelprocessInfo[3].
            int ch = rtpdatas.getB03() - 1;
            int chs;
            chs = this.GetChid(rtpdatas.getTermid(), ch);

            switch (rtpdatas.getB47()) {
                case 1: {
                    // An unmapped terminal channel gives chs = -1 and the packet is dropped. The
                    // byte counter grows only when queuing did not throw, and exceptions here
                    // leave the result at 0.
                    if (chs < 10 && chs >= 0) {
                        try {
                            mChanelprocessInfo[chs].AddMediaPackage(rtpdata);
                            mChanelprocessInfo[chs].AddReceiveNumers(rtpdata.length);
                        } catch (Exception e) {
                        }
                    }

                }
                break;
                case 2: {
                    byte tt = rtpdatas.getMformat();
                    switch (tt) {
                        case 4:
                            // Only format 4 from terminal channel 0 is kept, and this route
                            // ignores the window mapping entirely.
                            if (ch == 0) {
                                try {
                                    mChanelprocessInfo[10].AddMediaPackage(rtpdata);
                                    mChanelprocessInfo[10].AddReceiveNumers(rtpdata.length);
                                } catch (Exception e) {
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
                default: {
                    // This branch is the only one that sets a nonzero result.
                    Log.i("doMediaRptCmd", "receive AMR audio data from chanel " + chs + "--" + ch + ":" + _ch + "---" + rtpdatas.getB47() + " headflag=" + (int) rtpdatas.getHeadFlag());
                    rtn = -1;
                }
                break;
            }

        }
        return rtn;
    }

    /**
     * Logs bytes as space-separated two-digit uppercase hex; for example {0x0A, -1} becomes " 0A
     * FF". Masking with 0xFF stops negative bytes from sign-extending into eight hex digits.
     */
    public static void printHexString(byte[] b, int seq) {
        String s = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            s = s + " " + hex.toUpperCase();
        }
        Log.i("printHexString", "size=" + b.length + " seq=" + seq + " " + s);
    }

    /**
     * Linear search returning the soft channel of the first entry for the terminal and channel, or
     * -1 when there is none. Callers read -1 as "not subscribed".
     */
    synchronized private int GetChid(int _tid, int _tch) {
        int rrn = -1;
        ChanelInfo cc;
        for (int idx = 0; idx < mChanelInfo.size(); idx++) {
            cc = mChanelInfo.get(idx);
            if (cc.terID == _tid && cc.terCH == _tch) {
                rrn = cc.SoftCH;
                break;
            }
        }
        return rrn;
    }

    /**
     * Reverse lookup by soft channel; returns null when no entry uses that window.
     */
    public synchronized ChanelInfo GetChanelInfoByID(int _winid) {
        ChanelInfo rrn = null;
        for (int i = 0; i < mChanelInfo.size(); i++) {
            if (mChanelInfo.get(i).SoftCH == _winid) {
                rrn = mChanelInfo.get(i);
                break;
            }
        }
        return rrn;
    }

    /**
     * Removes every entry for the pair, not just the first.
     */
    synchronized private void RemoveChid(int _tid, int _tch) {
        Iterator<ChanelInfo> sListIterator = mChanelInfo.iterator();
        while (sListIterator.hasNext()) {
            ChanelInfo e = sListIterator.next();
            if (e.terID == _tid && e.terCH == _tch) {
                sListIterator.remove();
            }
        }
    }

    /**
     * Drops any earlier entry for the same terminal channel before appending, so a repeated
     * mapping moves the pair to the new window instead of duplicating it.
     */
    synchronized private void AddChid(int _tid, int _tch, int _softch) {
        Iterator<ChanelInfo> sListIterator = mChanelInfo.iterator();
        while (sListIterator.hasNext()) {
            ChanelInfo e = sListIterator.next();
            if (e.terID == _tid && e.terCH == _tch) {
                sListIterator.remove();
            }
        }
        ChanelInfo tt = new ChanelInfo(_tid, _tch, _softch);
        mChanelInfo.add(tt);
    }

    private void doGpsinfoAckCmd(GpsinfoAck0x8020Cmd gpsinfoAck0x8020Cmd) {
    }

    /**
     * GPS data is parsed only when at least 96 bytes arrived; shorter payloads produce no callback
     * at all.
     */
    private void doGpsinfoRptCmd(GpsinfoRpt0x0020Cmd gpsinfoRpt0x0020Cmd) {
        Basedata basedata = null;
        if (gpsinfoRpt0x0020Cmd.getGpsData().length >= 96) {
            basedata = Basedata.ParseGpsInfoBinaryData(gpsinfoRpt0x0020Cmd.getGpsData());
        }
        if (basedata != null) {
            // The parsed record goes to InterfaceComm first, then a CarStatus summary goes to
            // InterfaceGpsInfo.
            mInterfaceComm.gpsinfo_rpt(gpsinfoRpt0x0020Cmd.getTermid(), basedata);
            byte t[] = basedata.getuStatus();
            // Each boolean is a single bit of status byte 2 or 3. Speed is truncated to an int.
            // The angle is scaled by 0.01 and turned into text, so 9000 becomes "90.0".
            CarStatus mCarStatus = new CarStatus(gpsinfoRpt0x0020Cmd.getTermid(), GetDate(basedata.getgTime()), (int) basedata.getSpeed(), (t[3] & 0x08) == 0x08,
                    (t[3] & 0x20) == 0x20,
                    (t[3] & 0x10) == 0x10,
                    (t[3] & 0x01) == 0x01,

                    (t[2] & 0x80) == 0x80,
                    (t[3] & 0x80) == 0x80,
                    basedata.getAngle() * 0.01 + "",
                    "",
                    (int) basedata.getuOdometer(), "");
            mInterfaceGpsInfo.SendCarStatus(mCarStatus);

        }

    }

    /**
     * Converts the record's time in seconds to a Date by adding it, in milliseconds, to a fixed
     * base. The base comes from the deprecated Date constructor, which counts years from 1900 and
     * months from 0 in local time.
     */
    private java.util.Date GetDate(BigInteger bigInteger) {
        Date d = new Date(100, 0, 1, 8, 0, 0);
        Date rtn = new Date(d.getTime() + bigInteger.longValue() * 1000 + 8);


        return rtn;
    }

    /**
     * As with the subscribe response, an answer on a channel with no window mapping is dropped.
     */
    private void doUnsubscribeRspCmd(UnsubscribeRsp0x8008Cmd unsubscribeRsp0x8008Cmd, int _winid) {

        ChanelInfo tmp = null;
        tmp = this.GetChanelInfoByID(_winid);
        if (tmp == null) {
            return;
        }

        mInterfaceComm.unsubscribe_rsp(unsubscribeRsp0x8008Cmd.getResult(), tmp.terID, tmp.terCH);
    }

    private void doSubscribeRspCmd(SubscribeRsp0x8007Cmd subscribeRsp0x8007Cmd, int _winid) {

        ChanelInfo tmp = null;
        tmp = this.GetChanelInfoByID(_winid);
        // The audio subscribe is answered on the centre connection (-1), which maps no window.
        if (tmp == null) {
            return;
        }
        // The window's received-byte count restarts from the new subscription.
        mInterfaceComm.subscribe_rsp(subscribeRsp0x8007Cmd.getResult(), tmp.terID, tmp.terCH);
        mChanelprocessInfo[_winid].ResetReceiveNumers();
    }

    private void doLogoutRspCmd(LogoutRsp0x8003Cmd logoutRsp0x8003Cmd) {
        mInterfaceComm.logout_rsp(logoutRsp0x8003Cmd.getResult());
    }

    private void doHeartBeatRspCmd(HeartBeatRsp0x8000Cmd cmd) {

        return;
    }

    /**
     * Result 0 stores the assigned Appid and authcode, which later outgoing messages use, and
     * restarts the centre heartbeat. Any other result closes the connection. InterfaceComm hears
     * the result in both cases, after the state has changed.
     */
    private void doLoginRspCmd(LoginRsp0x8002Cmd cmd) {
        System.out.println("=============cmd.getResult():" + cmd.getResult());
        if (cmd.getResult() == 0) {
            this.status = STATUS_LOGIN_SUCCESS;

            setAppid(cmd.getAppid());
            setAuthcode(cmd.getAuthcode());
            // Cancelling first keeps a repeated login from leaving two heartbeat timers running.
            if (this.MainHeartBeatTimer != null) {
                this.MainHeartBeatTimer.cancel();
                this.MainHeartBeatTimer = null;
            }
            this.MainHeartBeatTimer = new Timer();
            // -1 makes this heartbeat target the centre connection rather than a media window.
            TimerTask MainHeartBeatTask = new GossHeartbeat(this, -1);
            // 设置定时任务.30秒之后开始执行，每隔30秒执行一次
            MainHeartBeatTimer.schedule(MainHeartBeatTask, 30000, 30000);
        } else {
            // Status is set before close(), so close() sends no logout for a login that failed.
            this.status = STATUS_LOGIN_FAIL;
            this.close();

        }
        mInterfaceComm.login_rsp(cmd.getResult());
    }    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public int getPort() {
        return this.port;
    }
    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }
    public String getServerIp() {
        return this.serverIp;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
    public String getUserName() {
        return this.userid;
    }
    public String getPwd() {
        return this.pwd;
    }
    public void setAppid(int Appid) {
        this.Appid = Appid;
    }
    public int getAppid() {
        return this.Appid;
    }
    public void setAuthcode(String Authcode) {
        this.Authcode = Authcode;

    }
    public String getAuthcode() {
        return Authcode;
    }
    /**
     * Nothing starts when the terminal channel has no window. An existing timer for the window is
     * replaced, so at most one runs per window.
     */
    public void StartChHeartBeat(int _tid, int _tch) {
        int _ch = GetChid(_tid, _tch);
        if (_ch >= 0) {
            if (this.HeartBeatTimer[_ch] != null) {
                this.HeartBeatTimer[_ch].cancel();
                this.HeartBeatTimer[_ch] = null;
            }
            this.HeartBeatTimer[_ch] = new Timer();
            TimerTask ChHeartBeatTask = new GossHeartbeat(this, _ch);
            // 设置定时任务.30秒之后开始执行，每隔30秒执行一次
            this.HeartBeatTimer[_ch].schedule(ChHeartBeatTask, 30000, 30000);
        }
    }
    /**
     * Works through the mapping, so it must run before RemoveChid drops the pair; otherwise the
     * lookup returns -1 and the timer is left running.
     */
    public void StopChHeartBeat(int _tid, int _tch) {
        int _ch = GetChid(_tid, _tch);
        if (_ch >= 0) {
            if (this.HeartBeatTimer[_ch] != null) {
                this.HeartBeatTimer[_ch].cancel();
                this.HeartBeatTimer[_ch] = null;
            }
        }
    }
    /**
     * Index-based variant used by close() and sendMessage_ch, which needs no mapping.
     */
    private void StopChHeartBeat(int _ch) {
        if (this.HeartBeatTimer[_ch] != null) {
            this.HeartBeatTimer[_ch].cancel();
            this.HeartBeatTimer[_ch] = null;
        }
    }    public int sendMessage(GossMessage message) {
        // Returns -1 when no centre connection exists, otherwise whatever the handle reports.
        int returnValue = -1;
        if (this.gossIoHandle != null) {
            returnValue = this.gossIoHandle.sendMessage(message);
        }
        return returnValue;
    }
    public ChanelprocessInfo Get_ChanelprocessInfo(int _ch) {
        // Only windows 0 to 9 with a live connection are returned; slot 10 is never handed out
        // here.
        if (_ch < 10 && mChanelprocessInfo[_ch].isConnected()) {
            return mChanelprocessInfo[_ch];
        } else {
            return null;
        }

    }
    public int sendMessage_ch(GossMessage message, int _ch) {
        int returnValue = -1;
        // Sending on a window that is not connected returns -1 and also cancels that window's
        // heartbeat timer.
        if (_ch < 10 && mChanelprocessInfo[_ch].isConnected()) {
            returnValue = mChanelprocessInfo[_ch].sendMessage(message);
        } else {
            this.StopChHeartBeat(_ch);
        }
        return returnValue;
    }
    /**
     * Marks the client disconnected only when the centre handle reports the connection lost; any
     * other exception is just logged.
     */
    @Override
    public void onException(Throwable throwable) {
        Log.i(TAG, String.valueOf(throwable.getMessage()));
        if (gossIoHandle.isConnected() == false) {
            this.status = STATUS_DIS_CONNECT;
        }
    }
    /**
     * Posts message 1012 instead of logging in directly, so the login request is built and sent
     * from a worker thread the handler starts.
     */
    @Override
    public void sessionOpened() {
        Log.i(this.TAG, "sessionOpened()...");
        Message msg = new Message();
        msg.what = 1012;
        commHandle.sendMessage(msg);
    }
    private void SendloginReq0x0002Cmd() {
        // Uses the stored user id and password, which ParamLoadProc may have replaced since Init.
        LoginReq0x0002Cmd loginReq0x0002Cmd = GossTool.makeLoginReq0x0002Cmd(this.config.getAppType(), this.userid, this.pwd, this.config.getProver(), this.config.getAppver());
        GossPrefix gossPrefix = GossTool.makeGossPrefix(this.config.getAppType(), this.config.getAppId(), this.config.getCenterServerAppType(), this.config.getCenterServerAppId());
        GossMessage gossMessage = new GossMessage(gossPrefix, loginReq0x0002Cmd);
        sendMessage(gossMessage);
    }
    /**
     * 功       能： 命令客户端向服务器反馈收到媒体数据
     * 参、  数：
     *
     * @param _seq
     */
    private void SendMediaAck0x9000Cmd(int _seq) {
        MediaAck0x9000Cmd mediaAck0x9000Cmd = GossTool.makeMediaAck0x9000Cmd(_seq);
        GossPrefix gossPrefix = GossTool.makeGossPrefix(this.config.getAppType(), this.config.getAppId(), this.config.getCenterServerAppType(), this.config.getCenterServerAppId());
        GossMessage gossMessage = new GossMessage(gossPrefix, mediaAck0x9000Cmd);
        sendMessage(gossMessage);
    }

    /**
     * Every closed channel is reported to InterfaceComm, but only -1, the centre connection,
     * changes status.
     */
    @Override
    public void sessionClosed(int _ch) {
        mInterfaceComm.sessionClosed(_ch);

        if (_ch == -1) {
            this.status = STATUS_DIS_CONNECT;
        }

    }
    /**
     * Stops all timers first, so no heartbeat fires on a closing connection. A logout is sent only
     * when logged in, and before disconnect so it still has a session to go out on. Media channels
     * stay open; closeMedia_ch and OnExit deal with those.
     */
    public void close() {
        if (this.MainHeartBeatTimer != null) {
            this.MainHeartBeatTimer.cancel();
            this.MainHeartBeatTimer = null;
        }
        for (int i = 0; i < 11; i++) {
            this.StopChHeartBeat(i);
        }
        if (this.gossIoHandle != null) {

            if (this.status == STATUS_LOGIN_SUCCESS) {
                LogoutReq0x0003Cmd logoutReq0x0003Cmd = GossTool.makeLogoutReq0x0003Cmd(this.getAppid(), 0);
                GossPrefix gossPrefix = GossTool.makeGossPrefix(this.config.getAppType(), this.getAppid(), this.config.getCenterServerAppType(), this.config.getCenterServerAppId());
                GossMessage gossMessage = new GossMessage(gossPrefix, logoutReq0x0003Cmd);
                sendMessage(gossMessage);
            }
            this.status = STATUS_DIS_CONNECT;
            this.gossIoHandle.disconnect();
            Log.i(TAG, "close center socket!!!!");

        }

    }
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs GossClient, and that thread must have one. Each case reads its parameters on
     * that thread and hands network work to a new thread, except audio unsubscribe, which sends
     * directly.
     */
    public final Handler commHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Connects the centre session; the login follows once sessionOpened posts 1012.
                case 1004: {
                    new Thread() {
                        @Override
                        public void run() {
                            StartConnectAndLogin();
                        }
                    }.start();
                }
                break;
                case Constants.MSG_COMM_REQ_ONLINE_CARS:
                    new Thread() {
                        @Override
                        public void run() {
                            gossCall.SendgetmdListReq0x1002Cmd();
                        }
                    }.start();
                    break;
                case Constants.MSG_COMM_SUBSCRIBE_VIDEO:
                case Constants.MSG_COMM_SUBSCRIBE_GPS: {
                    // arg1 is the terminal channel, arg2 the terminal id, and obj the window index
                    // as text; GPS requests always carry "9".
                    final int CH = msg.arg1;
                    final int terminalid = msg.arg2;
                    final int softch = Integer.parseInt(msg.obj.toString());

                    // Windows above 10 have no channel object, so the request stops here.
                    if (softch > 10) {
                        Log.e(TAG, "SUBSCRIBE：通道已经用完" + softch);
                        return;
                    }
                    // A terminal channel that already has a window is not subscribed again, even
                    // to a different window.
                    int chs = GetChid(terminalid, CH);
                    if (chs >= 0) {
                        Log.e(TAG, "SUBSCRIBE：已订阅" + softch);
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {

                            // The media channel is opened and AddChid runs before the subscribe
                            // goes out, so the response and the first media packets find the
                            // window mapping.
                            OpenTheChenal(softch);
                            // Refresh time comes from settings and defaults to "15". A value that
                            // is not a number falls back to 15.
                            int refreshTime = 15;
                            try {
                                refreshTime = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("setting_refreshTime", "15"));
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "refresh time setting errr " + e.getMessage());
                            }
                            AddChid(terminalid, CH, softch);
                            gossCall.SendsubscribeReq0x0007Cmd(2, terminalid, 0, CH, refreshTime, 1, 0, 0, softch);
                            Log.i(TAG, "已发送通道" + softch + "视频订阅请求" + terminalid);
                        }
                    }.start();
                }
                break;
                // Audio uses window -1, so its answer finds no mapping and no media channel is
                // opened for it.
                case Constants.MSG_COMM_SUBSCRIBE_AUDIO: {
                    final int _ch = msg.arg1;
                    final int _terminalId = msg.arg2;

                    new Thread() {
                        @Override
                        public void run() {

                            gossCall.SendsubscribeReq0x0007Cmd(2, _terminalId, 1, _ch, 0, 0, 0, 0, -1);
                            Log.i(TAG, "已发送音频订阅请求" + _terminalId);
                        }
                    }.start();
                }
                break;
                case Constants.MSG_COMM_UNSUBSCRIBE_AUDIO: {

                    final int _ch = msg.arg1;
                    final int _terminalId = msg.arg2;
                    gossCall.SendunSubscribeReq0x0008Cmd(2, _terminalId, 1, _ch, 0, -1);
                    Log.i(TAG, "已发送取消音频订阅请求" + _terminalId);
                }
                break;
                case Constants.MSG_COMM_UNSUBSCRIBE_VIDEO:
                case Constants.MSG_COMM_UNSUBSCRIBE_GPS:
                    // Unlike subscribe, an oversized window or a missing mapping is only logged,
                    // and the unsubscribe is still sent.
                    final int terch = msg.arg1;
                    final int softch = Integer.parseInt(msg.obj.toString());
                    final int terid = msg.arg2;
                    int chs0 = GetChid(terid, terch);
                    if (softch > 10 || chs0 < 0) {
                        Log.e(TAG, "UNSUBSCRIBE：错误，没有启用此通道或未订阅" + softch);
                    }
                    new Thread() {
                        @Override
                        public void run() {

                            // The window's channel is opened before the unsubscribe is sent. Only
                            // afterwards is the mapping removed and the channel closed, in that
                            // order.
                            OpenTheChenal(softch);
                            gossCall.SendunSubscribeReq0x0008Cmd(2, terid, 0, terch, 1, softch);
                            Log.i(TAG, "已发送通道" + softch + "取消视频订阅请求" + terid);
                            RemoveChid(terid, terch);
                            closeMedia_ch(softch);
                        }
                    }.start();
                    break;
                // Posted by sessionOpened once the centre session is up.
                case 1012: {
                    new Thread() {
                        @Override
                        public void run() {
                            SendloginReq0x0002Cmd();
                        }
                    }.start();
                }
                break;
                case Constants.MSG_COMM_REQ_CAR_INFO:
                    new Thread() {
                        @Override
                        public void run() {
                            gossCall.SendGetmdInfoReq0x1005Cmd();
                        }
                    }.start();
                    break;
            }
        }
    };
    /**
     * Covers windows 0 to 9 only, so slot 10 is not asked to exit. DoExit runs only where the
     * channel reports a receive service.
     */
    public void OnExit() {
        for (int i = 0; i < 10; i++) {
            if (mChanelprocessInfo[i].GetCHReceiveServices() != null) {
                mChanelprocessInfo[i].DoExit();
            }
        }
    }

    public void SendRefershCarListCmd() {
        Message msg = new Message();
        msg.what = Constants.MSG_COMM_REQ_ONLINE_CARS;
        commHandle.sendMessage(msg);
    }

    /**
     * Each On* method only posts a message; the work happens later on commHandle's thread and its
     * workers, so these calls return before anything is sent.
     */
    public void OnSubscribeVIdeo(int _terminalID, int _chanel, int _winIdx) {
        Message msg = new Message();
        msg.what = Constants.MSG_COMM_SUBSCRIBE_VIDEO;
        msg.arg1 = _chanel;
        msg.arg2 = _terminalID;
        msg.obj = _winIdx + "";


        commHandle.sendMessage(msg);
    }

    public void OnUnSubscribeVIdeo(int _terminalID, int _chanel, int _winIdx) {
        Message msg = new Message();
        msg.what = Constants.MSG_COMM_UNSUBSCRIBE_VIDEO;
        msg.arg1 = _chanel;
        msg.arg2 = _terminalID;
        msg.obj = _winIdx + "";
        commHandle.sendMessage(msg);
    }

    public void OnSubscribeAudio(int _terminalID, int _chanel) {
        Message msg = new Message();
        msg.what = Constants.MSG_COMM_SUBSCRIBE_AUDIO;
        msg.arg1 = _chanel;
        msg.arg2 = _terminalID;
        commHandle.sendMessage(msg);
    }

    public void OnUnSubscribeAudio(int _terminalID, int _chanel) {
        Message msg = new Message();
        msg.what = Constants.MSG_COMM_UNSUBSCRIBE_AUDIO;
        msg.arg1 = _chanel;
        msg.arg2 = _terminalID;
        commHandle.sendMessage(msg);
    }

    /**
     * GPS goes through the video subscribe path with fixed window 9, whose media doMediaRptCmd
     * does not parse.
     */
    public void OnSubscribeGps(int _terminalID, int _chanel) {

        Message msg = new Message();
        msg.what = Constants.MSG_COMM_SUBSCRIBE_GPS;
        msg.arg1 = _chanel;
        msg.arg2 = _terminalID;
        msg.obj = "9";
        commHandle.sendMessage(msg);
    }

    public void OnUnSubscribeGps(int _terminalID, int _chanel) {
        Message msg = new Message();
        msg.what = Constants.MSG_COMM_UNSUBSCRIBE_GPS;
        msg.arg1 = _chanel;
        msg.arg2 = _terminalID;
        msg.obj = "9";
        commHandle.sendMessage(msg);
    }

    /**
     * 功       能： 启动连接此媒体通道
     * 参、  数：
     *
     * @param _mych
     */
    private void OpenTheChenal(final int _mych) {

        // startMedia_ch reloads settings, initialises the channel for this window and connects it
        // if it is not already connected.
        startMedia_ch(_mych);

    }
}
