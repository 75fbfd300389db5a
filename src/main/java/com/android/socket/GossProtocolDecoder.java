/*
 * Splits a cumulative MINA byte stream into frames laid out as a 0x7e tag, a 15-byte header, an
 * optional 8-byte block when the header's addition flag is set, the body, and one check byte.
 * Returning false after restoring the position makes MINA keep the bytes and call again once more
 * data arrives. Returning true after consuming a frame lets it call again for any bytes that
 * remain. A bad tag, a zero or oversized body length, or a failed check discards every buffered
 * byte.
 */
package com.android.socket;

import com.android.socket.message.GossMessage;
import com.android.socket.message.GossPrefix;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class GossProtocolDecoder extends CumulativeProtocolDecoder {

	protected final Log log = LogFactory.getLog(getClass());

	@SuppressWarnings("static-access")
	@Override
	protected boolean doDecode(IoSession ioSession, IoBuffer ioBuffer, ProtocolDecoderOutput out) throws Exception {

		boolean retValue = true;
		int remaining = ioBuffer.remaining();
		int position = ioBuffer.position();
		int gossSize = 0;

		// With fewer than 5 bytes, nothing is read and the position is left untouched.
		if (5 <= remaining)// 如果长度不够5个字节，不让解析
		{
			byte tag = ioBuffer.get();
			gossSize += 1;

			if (tag != (byte) 0x7e)
			{
				//如果协议头不对，丢掉整个包
				log.warn("如果协议头不对，丢掉整个包:szie=" + (position + remaining));
				// Skips all remaining bytes, so any valid frames queued after the bad tag are lost
				// too.
				ioBuffer.position(position + remaining);
			}
			// 头长度+1(协议头标志的长度)
			else if (15 + 1 <= remaining)// 如果长度不够，不让解析
			{
				byte headB[] = new byte[15];
				ioBuffer.get(headB);
				gossSize += 15;

				GossPrefix gossPrefix = new GossPrefix(headB);
				// 判断AdditionFlag字段是否为1，为1的话读取4字节的batch、2字节的TotalPakage、2字节的CurrPackage 共8个字节
				if (gossPrefix.isAdditionFlag()) {
					// 24 bytes are needed here: the tag, the header and the batch, total and
					// current fields.
					if (15 + 1 + 8 <= remaining)// 判断是否够了,够了才拆包再判断长度
					{

						gossPrefix.setBatch(ioBuffer.getInt());
						gossPrefix.setTotalPakages(ioBuffer.getShort());
						gossPrefix.setCurrPackage(ioBuffer.getShort());
						gossSize += 8;
					} else {
						//如果长度不够，不让解析
						
						log.info("长度不够????");
				    	// Rewinds to the tag so the whole frame is parsed again once more bytes
				    	// arrive.
				    	ioBuffer.position(position);
				    	retValue= false;
				    	return retValue;						
					}

				}
				
				log.debug("gossPrefix:" + gossPrefix);
				
				// The body length is checked before any body bytes are read, so the size limit
				// holds even for partial data.
				int bodyLen = gossPrefix.getBodyLen();
				if(bodyLen == 0)
				{
					log.error("bodyLen is 0,gossPrefix:" + gossPrefix);
					ioBuffer.position(position + remaining);
					retValue = true;
				}
			    else if (bodyLen > 8 * 1024)
				{
					log.warn("the data package length now not great than 8192");
					ioBuffer.position(position + remaining);
					retValue = true;
				}					
			    else if (gossSize + bodyLen + 1 <= remaining)// 如果长度够了，就解析，不够就直接赋值，让程序进行累积缓存
				{
					// Reached only when the buffer holds the whole frame; for example, with no
					// addition block and a bodyLen of 100, 16 + 100 + 1 = 117 bytes are needed.
					byte bodyB[] = new byte[bodyLen];
					ioBuffer.get(bodyB);
					gossSize += bodyLen;

					byte check = ioBuffer.get();
					gossSize += 1;

					// The check covers only 0x7e and the 15 header bytes; neither the addition
					// block nor the body is included.
					byte s = (byte) 0x7e;
					for (byte b : headB) {
						s ^= b;

					}
					if (s == check) {
						if (gossPrefix.getMsgFmt() == 0) {
							log.debug("recv json data:" + new String(bodyB, "UTF-8"));
						}
						try {
							GossMessage gossMessage = new GossMessage(gossPrefix, bodyB);
							
							// Frames that yield no command are consumed but not passed on.
							if (gossMessage.getBaseCommand() != null) {
								out.write(gossMessage);
							}
						}

						catch (Exception e) {
							log.error("", e);
						}
					} else {
						
						log.warn("the data check fail!!!!! s=" + String.format("%x", s) + ",check=" + check);
						ioBuffer.position(position + remaining);
					}

				}					
				else {
					// Incomplete frame: rewind to the tag and wait for more bytes.
					ioBuffer.position(position);
					retValue= false;
				}

			}
			else {
				ioBuffer.position(position);
				retValue = false;
			}
		}
		else {
			retValue = false;
		}
		return retValue;
	}

	public static void main(String[] args) {
	}
}
