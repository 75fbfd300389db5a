/*
 * Decoder slot that loads the native library H264Android8 once and forwards Init, decode and
 * UnInit directly to native methods.
 */
package com.android.gossMobile3GCtrl.coder;

public class Decoder8 extends DecoderBase {
	
    private native int InitDecoder(int w, int h);

	private native int DecoderNal(byte[] in, int insize, byte[] out);

	private native int UninitDecoder();

	static {
		System.loadLibrary("H264Android8");
	}
	
	public int Init(int w, int h)
	{
		return InitDecoder(w, h);
	}
	
	/**
	 * Allocates mPixel and the bitmap for this slot index before the native decoder is set up.
	 */
	public int Init(int w, int h,int Idx)
	{
		this.initBuf(w,h, Idx);
		return InitDecoder(w, h);
	}
	
	public int decode(byte[] in, int insize, byte[] out) {
		return DecoderNal(in, insize, out);
	}
	
	public int UnInit()
	{
	    return UninitDecoder();
	}
	
}
