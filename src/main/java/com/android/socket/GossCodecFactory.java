package com.android.socket;

import com.android.socket.message.GossMessage;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Codec of the GOSS frame protocol: a GossMessage written to the session is framed by
 * GossTool.convertGossMessageToByte, and received bytes are cut into GossMessages by
 * GossProtocolDecoder.
 */
public class GossCodecFactory implements ProtocolCodecFactory {

	private final ProtocolEncoder encoder;

	private final ProtocolDecoder decoder;

	public GossCodecFactory() {
		encoder = new GossProtocolEncoder();
		// CumulativeProtocolDecoder keeps the bytes it waits on in the session, so one decoder
		// serves every session.
		decoder = new GossProtocolDecoder();
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}

	/**
	 * Writes one whole frame per GossMessage.
	 */
	private static class GossProtocolEncoder extends ProtocolEncoderAdapter {

		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			byte[] data = GossTool.convertGossMessageToByte((GossMessage) message);
			out.write(IoBuffer.wrap(data));
		}
	}
}
