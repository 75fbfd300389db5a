/*
 * Callback contract for a socket session. It covers error and close notices, a connect result, and
 * one method per server reply or request kind, from login, logout and subscription to media lists,
 * media updates, GPS reports and server lists. Implementers receive values already decoded into
 * ints, strings, Md, Basedata or SvrInfo lists.
 */
package com.android.socket;

import com.android.socket.data.SvrInfo;
import com.android.socket.message.Basedata;
import com.android.socket.message.Md;

import java.util.List;

public interface InterfaceComm {
	
	public void sessionError(int error) ;
	public void sessionClosed(int error) ;
	
	public void Connect_result(int result) ;
	public void login_rsp(int result) ;
	public void logout_rsp(int result) ;
	public void subscribe_rsp(int result,int mediaType,int termid) ;
	public void unsubscribe_rsp(int result,int mediaType,int termid) ;
	public void reset_media_rsp(int result) ;
	public void reset_media_req(int type,int mediaType,int terminalId,int formatType) ;
	public void sendmdlist_req(int sessionid,int termid,int total,List<Md> mdlist) ;
	public void getmdlist_rsp(int termid,int result) ;
	public void getmd_rsp(int termid,Md md) ;
	public void mdupdate_rst(int type,int termid,int sessionid,String identTag,String pathname,int mediatype,int length,int filetype) ;
	public void queryupmedia_rsp(int result,int termid,String rec_identTag,int total) ;
	public void gpsinfo_rpt(int termid,Basedata basedate) ;
	public void getsvrlist_rsp(int result,int mediatype,List<SvrInfo> List_SvrInfo);
}
