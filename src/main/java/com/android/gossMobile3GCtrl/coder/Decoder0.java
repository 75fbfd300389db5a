/*
 * Null-slot decoder: every call returns 0 and nothing is decoded, but the three-argument Init
 * still allocates the pixel buffer and bitmap.
 */
package com.android.gossMobile3GCtrl.coder;

public class Decoder0 extends DecoderBase {
      public int Init(int w, int h)
      {
      	return 0;
      }
      public int Init(int w, int h,int Idx)
      {
      	this.initBuf(w,h, Idx);
      	return 0;
      }
      public int decode(byte[] in, int insize, byte[] out) {
    	  return 0;
      }
      public int UnInit()
      {
    	  return 0;
      }
}
