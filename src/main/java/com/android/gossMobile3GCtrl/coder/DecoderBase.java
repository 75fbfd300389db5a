/*
 * Shared decoding pipeline for every decoder slot: subclasses supply only the native Init, decode
 * and UnInit, while this class cuts incoming bytes into NAL units and shows the results. The
 * trans_data overload that takes a SaveFile unpacks length-prefixed records and feeds each payload
 * through VViewPlayStream, which uses MergeBuffer to copy bytes into NalBuf until a 00 00 00 01
 * start code closes a unit. Each closed unit goes to decode, and a positive result copies mPixel
 * into VideoBit and refreshes the slot's view. NalBuf, NalBufUsed, mTrans and the first-unit flags
 * persist between calls, so a unit split across two calls is still joined.
 */
package com.android.gossMobile3GCtrl.coder;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.android.gossMobile3GCtrl.fileex.SaveFile;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;

public abstract class DecoderBase {
	private static String TAG="check decoder";
	
	protected int 			mW;
	protected int 			mH;
	/**
	 * Two bytes per pixel, matching RGB_565; decode writes here and buffer wraps this same array.
	 */
	public byte[] 			mPixel=null;
	protected ByteBuffer 	buffer=null;
	public Bitmap 			VideoBit=null;
    private int mIdx;
    /**
     * Set and cleared by DecoderManager when a slot is handed out or returned.
     */
    private boolean mInUse;
    private boolean mNeedIFrame=false;
    /**
     * False only while the SaveFile overload of trans_data is running.
     */
    private boolean mDecoderFinish=true;
    
    protected void initBuf(int w,int h,int idx)
    {
    	this.mIdx=idx;
    	this.initBuf(w,h);
    }
    
    protected void initBuf(int w,int h)
    {
    	this.mPixel=null;
    	this.VideoBit=null;
    	this.mW=w;
    	this.mH=h;
    	// For example, w=352 and h=288 give 352*288*2 = 202752 bytes.
    	mPixel = new byte[mW*mH*2];
    	for(int i=0;i<mPixel.length;i++)
    	{
    		mPixel[i]=0;
    	}
    	this.buffer=ByteBuffer.wrap(mPixel);
    	// The bitmap uses the Monitor3GCtrl default size, not w and h, so each later copy needs
    	// mPixel to hold at least this bitmap's byte count.
    	this.VideoBit = Bitmap.createBitmap(
    			Monitor3GCtrl.default_width, 
    			Monitor3GCtrl.default_height, 
    			Bitmap.Config.RGB_565);
    	
    }
      
    /**
     * After this call, VViewPlayStream drops units until one whose header byte masks to 103
     * arrives.
     */
    public void setNeedIFrame()
    {
    	this.mNeedIFrame=true;
    	this.mDecoderFinish=true;
    }
    
    public boolean IsDecoderFinish()
    {
    	return this.mDecoderFinish;
    }

    
    /**
     * Order matters: native state is released before the buffers are replaced, and the
     * two-argument Init is used because initBuf has already run; mIdx is kept.
     */
    public void reInit()
    {
    	Log.e(Monitor3GCtrl.check264TAG, "begin reinit :"+this.mIdx);
    	this.UnInit();
    	this.initBuf(this.mW, this.mH);
    	this.Init(this.mW, this.mH);
    	this.mNeedIFrame=true;
    	this.mDecoderFinish=true;
    	Log.e(Monitor3GCtrl.check264TAG, "end reinit :"+this.mIdx);
    }
    
    //所有的子类只需要实现以下这几个方法就可以了
    public abstract int decode(byte[] in, int insize, byte[] out);
    public abstract int UnInit();
    public abstract int Init(int w, int h,int Idx);
    public abstract int Init(int w, int h);
    
    public int getIdx() {
		return mIdx;
	}


	public boolean ismInUse() {
		return mInUse;
	}


	public void setmInUse(boolean mInUse) {
		this.mInUse = mInUse;
	}

	
	
	/**
	 *   以下代码部分为视频解码
	 */
	protected int nalLen;
    /**
     * 40 KiB per unit; MergeBuffer silently drops bytes past the end, and NalBufUsed is clamped to
     * this length.
     */
    protected byte[] NalBuf = new byte[1024 * 40];
	protected boolean bFirst = true;
	protected boolean bFindPPS = true;
	protected int NalBufUsed = 0;
	protected int iTemp = 0;
	/**
	 * Rolling window of the last four bytes seen; it equals 1 only right after 00 00 00 01, and
	 * its starting value cannot match.
	 */
	protected int mTrans=0xf0f0f0f;
	
	/**
	 * Copies bytes from SockBuf starting at SockBufUsed into NalBuf at NalBufUsed and stops just
	 * after a start code. It returns the count consumed, including the final 01. For example, with
	 * 10 bytes left and the 01 at offset 5, it returns 6.
	 */
	int MergeBuffer(byte[] NalBuf, int NalBufUsed, byte[] SockBuf,
			int SockBufUsed, int SockRemain) {
		int i = 0;
		byte Temp;
		for (i = 0; i < SockRemain; i++) {
			Temp = SockBuf[i + SockBufUsed];
			if (i + NalBufUsed < NalBuf.length) {
				NalBuf[i + NalBufUsed] = Temp;
			}

			mTrans <<= 8;
			// Temp is sign-extended, so a byte of 0x80 or more fills the upper bits with ones;
			// four more bytes 00 00 00 01 still shift them out and leave exactly 1.
			mTrans |= Temp;

			if (mTrans == 1) {
				i++;
				break;
			}

		}
		return i;
	}
	
	private int SockBufUsed=0;
	/**
	 * Same unit splitting as VViewPlayStream, but with a local read position and no wait for a key
	 * unit.
	 */
	public void trans_data(byte[] SockBuf, int bytesRead) {
		int SockBufUsed = 0;
		while (bytesRead - SockBufUsed > 0) {
			nalLen = MergeBuffer(NalBuf, NalBufUsed, SockBuf, SockBufUsed,
					bytesRead - SockBufUsed);
			NalBufUsed = Math.min(NalBufUsed + nalLen, NalBuf.length);
			SockBufUsed += nalLen;

			while (mTrans == 1) {
				// Setting -1 means a full new 00 00 00 01 is needed before the window matches
				// again, so the body runs at most once per match.
				mTrans = -1;
				if (bFirst == true) // the first start flag
				{
					bFirst = false;
				} else  // a complete NAL data, include 0x00000001
												// trail.
				{
					if (bFindPPS == true)
					{
						// NalBuf[4] is the unit header after the leading start code; until a
						// type-7 unit (low five bits) arrives, each unit is discarded.
						if ((NalBuf[4] & 0x1f) != 7) // sps
						{
							bFindPPS = true;
							NalBuf[0] = 0;
							NalBuf[1] = 0;
							NalBuf[2] = 0;
							NalBuf[3] = 1;
							NalBufUsed = 4;
							continue;
						} else {
							bFindPPS = false;
						}
					}
					// decode nal
					iTemp = decode(NalBuf, NalBufUsed - 4, this.mPixel);
					if (iTemp > 0) {
						// Rewinds buffer so every copy starts at the first pixel.
						buffer.position(0);
						this.VideoBit.copyPixelsFromBuffer(this.buffer);
						Monitor3GCtrl.mLayer.RefreshView(this.mIdx);						
					}
				}
				
				// The start code that closed this unit becomes the prefix of the next one.
				NalBuf[0] = 0;
				NalBuf[1] = 0;
				NalBuf[2] = 0;
				NalBuf[3] = 1;
				NalBufUsed = 4;
			}
		}
	}
    
    /**
     * Copies the whole _data array and reads records of a 4-byte length, a 4-byte skipped int and
     * a payload. Each payload is optionally saved, then fed to VViewPlayStream until it is used
     * up.
     */
    public void trans_data(byte[] _data, int _len, int _tick,SaveFile s,boolean SaveNow) {
    	mDecoderFinish=false;
    	IoBuffer ioBuffer=IoBuffer.allocate(_data.length);
    	ioBuffer.setAutoExpand(true);
    	ioBuffer.put(_data);
    	ioBuffer.flip();
    	int bytesRead=ioBuffer.remaining();
    	try
    	{
    		while (true) 
    		{
	    		// frame length, followed by a timestamp that is skipped
	    		int blen=ioBuffer.getInt();
	    		ioBuffer.getInt();
	    		bytesRead-=8;
	    		if(blen>0)
	    		{
	    			// A length above 307200 bytes ends processing, and the rest of the input is
	    			// not read.
	    			if(blen<=1024*300)
	    			{
		    			byte[] d=new byte[blen];
		    			ioBuffer.get(d);	    			
		    			if(SaveNow)
		    			{
		    				s.saveVideoFile(d);	
		    			}
		    			bytesRead-=blen;
		    			SockBufUsed = 0;
		    			while (blen - SockBufUsed > 0) {
		    				SockBufUsed = VViewPlayStream(d,blen,s,SaveNow);
		    				if(SockBufUsed<0)
		    				{
		    					break;
		    				}
		    			}
		    			
	    			}
	    			else
	    			{
	    				break;
	    			}
	    		}
	    		else if(blen<=1)
	    		{
	    			byte[] d=new byte[bytesRead];
	    			ioBuffer.get(d);	    			
	    			if(SaveNow)
	    			{
	    				s.saveVideoFile(d);	
	    			}
	    			SockBufUsed = 0;
	    			while (bytesRead - SockBufUsed > 0) {
	    				SockBufUsed = VViewPlayStream(d,bytesRead,s,SaveNow);
	    				if(SockBufUsed<0)
	    				{
	    					break;
	    				}
	    			}
	    			bytesRead=0;
	    		}
	    		
	    		if(bytesRead>0)
	    		{
	    			continue;
	    		}
	    		break;
    		}
    	}
    	catch(Exception e)
    	{
    		
    	}
    	finally
    	{
    		// An exception such as a buffer underflow is swallowed, so the buffer is freed and
    		// mDecoderFinish is still reset below.
    		ioBuffer.free();
    	}
    	mDecoderFinish=true;
    }
    
    /**
     * Consumes at most one unit per call and returns the updated SockBufUsed field, which
     * trans_data compares against the payload length to loop until every byte is used.
     */
    private int VViewPlayStream(byte[] SockBuf, int bytesRead,SaveFile s,boolean SaveNow)
    {
    	int nalLen = MergeBuffer(NalBuf, NalBufUsed, SockBuf, SockBufUsed,
				bytesRead - SockBufUsed);
		NalBufUsed = Math.min(NalBufUsed + nalLen, NalBuf.length);
		SockBufUsed += nalLen;
    	while (mTrans == 1) {
			mTrans = -1;
			if (bFirst == true) // the first start flag
			{
				bFirst = false;
			} else  // a complete NAL data, include 0x00000001
										// trail.
			{
				if (bFindPPS == true)
				{
					if ((NalBuf[4] & 0x1f) != 7) // sps
					{
						bFindPPS = true;
						NalBuf[0] = 0;
						NalBuf[1] = 0;
						NalBuf[2] = 0;
						NalBuf[3] = 1;
						NalBufUsed = 4;
						continue;
					} else {
						bFindPPS = false;
					}
				}
				// Stays true unless a wait for a key unit is pending and this unit does not end
				// it.
				boolean bNEED_IFRAME = true;
				if (mNeedIFrame) 
				{
					// 103 is 0x67: header with the forbidden bit masked off, nal_ref_idc 3 and
					// type 7; only this value ends the wait, and MSG_CHECK_IDX is posted with this
					// slot's index in arg1.
					if ((NalBuf[4] & 0x7f) == 103) {
						// SPS reached: an I 帧 begins
						Message m=new Message();
						m.arg1=this.mIdx;
						m.what=Monitor3GCtrl.Monitor3GMsg.MSG_CHECK_IDX.ordinal();
						Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
						mNeedIFrame = false;
						bNEED_IFRAME = true;
					} else {
						// drop frame
						bNEED_IFRAME = false;
					}
				}
					
				if (bNEED_IFRAME) {
					// decode nal
					iTemp = decode(NalBuf, NalBufUsed - 4, this.mPixel);
					if (iTemp > 0) {
						buffer.position(0);
						this.VideoBit.copyPixelsFromBuffer(this.buffer);
						 Monitor3GCtrl.mLayer.RefreshView(this.mIdx);
					}
				}
			}
			
			NalBuf[0] = 0;
			NalBuf[1] = 0;
			NalBuf[2] = 0;
			NalBuf[3] = 1;
			NalBufUsed = 4;
		}
    	
    	return SockBufUsed;
    }
}
