/*
 * Handles one media channel's TCP link with Apache MINA and tags every close and message passed to
 * the GossListener with a channel number. Each connect() disposes any earlier connector and builds
 * a fresh one with the Goss codec, then blocks until the attempt ends. Failures are only logged,
 * so callers learn the outcome through isConnected(). disconnect() closes the session and disposes
 * the connector. A negative result from the listener's onMessage triggers that disconnect from
 * inside the receive path.
 */
package com.android.socket.client;

import com.android.socket.GossCodecFactory;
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

public class GossIoHandleMedia_CH extends IoHandlerAdapter{
    protected final Log log = LogFactory.getLog( this.getClass() );
    public final static int CONNECT_TIMEOUT = 1 * 1000;
    /**
     * This channel number lets the listener tell this link apart from the main one, which uses -1.
     */
    private int			winCH = -1;
	private final String host;
	private final int    port;
	private final GossListener gossListener;
	private IoSession session;
	private SocketConnector connector;
	
	/**
	 * Unlike GossIoHandle, no connector is built here; connect() disposes the previous one and
	 * creates a fresh one each time.
	 */
	public GossIoHandleMedia_CH(String host,int port,GossListener gossListener,int _winch){
		this.host = host;
		this.port = port;
		winCH = _winch;
		this.gossListener = gossListener;
		System.setProperty("java.net.preferIPv6Addresses","false");
	}
	
	public boolean isConnected(){
		return session!=null && session.isConnected();
	}
	
	public void connect(){
		log.info("hostname="+host+",port=" +port);
		// Disposing the old connector first releases its I/O resources before a replacement is
		// built.
		if (connector != null) {
			connector.dispose();
		}
		connector = new NioSocketConnector();
		connector.getFilterChain().addLast("codec",new ProtocolCodecFilter( new GossCodecFactory()));
		connector.getSessionConfig().setReadBufferSize(4096);
		connector.getSessionConfig().setReceiveBufferSize(4096);
		connector.setHandler(this);
		ConnectFuture connectFuture = connector.connect(new InetSocketAddress(host,port));
		connectFuture.awaitUninterruptibly();
		try {
			// On failure getSession() throws, and session keeps its earlier value, which is null
			// after a disconnect().
			session = connectFuture.getSession();
		} catch ( RuntimeIoException e ) {
			// Unlike the main link, there is no failure callback here, so only the log records the
			// failure.
			log.error("1 connect["+host+":"+port+"]fail!!!!");
			connectFuture.cancel();
		}
	}
	
	public void disconnect() {
		if (session != null) {
			session.close(true);
			session = null;
		}
		// Because the connector is disposed here, connect() always builds a new one before
		// reconnecting.
		if (connector != null) {
			connector.dispose();
			connector=null;
		}
	}
	
	public void sessionOpened(IoSession session) throws Exception {
		log.info("sessionOpened");
	}
	
	public void sessionClosed(IoSession session) throws Exception {
		gossListener.sessionClosed(winCH);
	}
	
	public int sendMessage(GossMessage baseMessage) {
		int ret = -1;
		if (session == null) {
			gossListener.onException(new Throwable("not connected"));
		} else {
			try {
				session.write(baseMessage);
				ret = 0;
			} catch ( RuntimeException e ) {
				log.error("send data fail",e);
			}
		}
		return ret;
	}
	
	public void messageReceived(IoSession session, Object message) throws Exception {
		if (message == null) {
			log.error("message is null");
		} else {
			GossMessage msg = (GossMessage) message;
			// A negative listener result closes this link from within the receive callback. For
			// example, if the listener returns -1 for channel 2, the error is logged and channel 2
			// is disconnected.
			if(gossListener.onMessage(msg,winCH)<0){
				log.error("messageReceived error:"+winCH);
				disconnect();
			}
		}
	}
	
	public void exceptionCaught(IoSession session, Throwable cause)throws Exception {
		gossListener.onException(cause);
	}
	
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
	}

	public void sessionCreated(IoSession session) throws Exception {
		session.getConfig().setReaderIdleTime(60);
	}
}
