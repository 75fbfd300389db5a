/*
 * Manages the main TCP link with Apache MINA. The constructor builds one NIO connector with the
 * Goss codec and registers this object as its handler. connect() blocks until the attempt ends,
 * then sendMessage() writes encoded messages on the resulting session. Inbound messages, close
 * events and errors go to the GossListener with channel -1, and connect outcomes go to
 * InterfaceComm as 0 for success and 1 for failure. The connector is reused across reconnects, so
 * ResetParam only changes where the next connect() goes.
 */
package com.android.socket.client;

import com.android.socket.GossCodecFactory;
import com.android.socket.InterfaceComm;
import com.android.socket.message.GossMessage;

import java.net.InetSocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class GossIoHandle extends IoHandlerAdapter{

	protected final Log log = LogFactory.getLog(this.getClass());

	public final static int CONNECT_TIMEOUT = 1 * 1000;

	private String host;

	private int port;

	private GossListener gossListener;

	private IoSession session;
	
	private SocketConnector connector;
	
	private InterfaceComm mInterfaceComm = null;

	public GossIoHandle(String host, int port, GossListener gossListener,InterfaceComm _if) {
		this.host = host;
		this.port = port;
		mInterfaceComm = _if;
		// This sets a JVM-wide system property, so it affects every later socket lookup in the
		// process, not just this link.
		System.setProperty("java.net.preferIPv6Addresses", "false");
		connector = new NioSocketConnector();
		connector.getSessionConfig().setReadBufferSize(4096);
		connector.getSessionConfig().setReceiveBufferSize(4096);
		// The codec filter turns GossMessage objects into bytes on write and back on read. That is
		// why messageReceived can cast its argument.
		connector.getFilterChain().addLast("codec",new ProtocolCodecFilter(new GossCodecFactory()));
		this.gossListener = gossListener;
		connector.setHandler(this);
	}
	
	public void ResetParam(String host, int port){
		this.host = host;
		this.port = port;
	}

	public boolean isConnected(){
		return session!=null && session.isConnected();
	}

	public void connect() {
		log.info("hostname=" + host + ",port=" + port);
		ConnectFuture connectFuture = connector.connect(new InetSocketAddress(host, port));
		// 等待连接创建完成
		connectFuture.awaitUninterruptibly();

		try {
			// getSession() rethrows a connect failure as RuntimeIoException, so a failure skips to
			// the catch. On success the listener hears sessionOpened before InterfaceComm gets
			// code 0.
			session = connectFuture.getSession();
			gossListener.sessionOpened();
			mInterfaceComm.Connect_result(0);
		} catch (RuntimeIoException e) {
			log.error("0 connect["+host+":"+port+"]fail!!!!");
			connectFuture.cancel();
			mInterfaceComm.Connect_result(1);
		}
	}

	public void disconnect() {
		// Clearing session makes isConnected() and sendMessage() treat the link as down. The
		// connector stays alive for the next connect().
		if (session != null) {
			session.close(true);
			session = null;
		}
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		gossListener.sessionClosed(-1);
	}

	/**
	 * MINA writes are asynchronous, so 0 means the message was handed to the session, not
	 * delivered. -1 means there was no session or write threw.
	 */
	public int sendMessage(GossMessage baseMessage) {
		int ret = -1;
		if (session == null) {
			gossListener.onException(new Throwable("not connected"));
		} else {
			try {
				session.write(baseMessage);
				ret = 0;
			} catch (RuntimeException e) {
				log.error("send data fail", e);
			}
		}
		return ret;
	}

	@Override
	public void messageReceived(IoSession session, Object message)throws Exception {
		if (message == null) {
			log.error("message is null");
		} else {
			GossMessage msg = (GossMessage) message;
			// Channel -1 marks the main link. Here the listener's return value is ignored, unlike
			// in the media handler.
			gossListener.onMessage(msg,-1);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)throws Exception {
		gossListener.onException(cause);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)throws Exception {
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		// Reader idle time is set to 60 seconds, but sessionIdle is empty, so idle events have no
		// effect.
		session.getConfig().setReaderIdleTime(60);
	}

}
