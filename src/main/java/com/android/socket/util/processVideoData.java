/*
 * Splits a byte stream into H.264 units delimited by the 00 00 00 01 start code. trans_data
 * unpacks length-prefixed records and feeds each to VViewPlayStream. VViewPlayStream copies bytes
 * into NalBuf through MergeBuffer until a start code ends a unit, then resets NalBuf to hold just
 * that start code. Units before the first SPS are dropped.
 */
package com.android.socket.util;

import org.apache.mina.core.buffer.IoBuffer;

public class processVideoData 
{
	/**
	 * Rolling window of copied bytes; it equals 1 only when the last four are 00 00 00 01, and
	 * neither the start value nor -1 can match.
	 */
	private int mTrans= 0x0f0f0f0f;
	private byte[] NalBuf = new byte[40*1024];
	private boolean bFirst=true;
	private boolean bFindPPS=true;
	private int NalBufUsed=0;
	private int SockBufUsed=0;
	
	public int iTemp=0;
	
    /**
     * Copies up to SockRemain bytes, stopping just after a start code's last byte, and returns the
     * count copied including it.
     */
    int MergeBuffer(byte[] NalBuf,int NalBufUsed,byte[] SockBuf,int  SockBufUsed,int  SockRemain)
    {       
            int  i=0; 
            byte  Temp;
            
            for (i=0;i<SockRemain;i++)
            {
                    Temp =SockBuf[i+SockBufUsed];
                    NalBuf[i+NalBufUsed] =Temp;
                    mTrans <<= 8;
                    mTrans |= Temp;
                    if (mTrans == 1)              
                    {
                            i++;
                            break;
                    }

            }
            return i;
   }
   
    public void trans_data(int Termid,int CameraID,byte _data[],int _len){

		int blen=0;		
		
		IoBuffer ioBuffer = IoBuffer.allocate(_data.length);
		ioBuffer.setAutoExpand(true);
		ioBuffer.put(_data);
		ioBuffer.flip();
		_len = ioBuffer.remaining();
		while (true) {
		
			// Each record is an int length, an ignored int, then the payload; e.g. a 108-byte
			// input with length 100 takes _len from 108 to 0 and ends the loop.
			blen = ioBuffer.getInt();
			ioBuffer.getInt();
			
			if(blen > 0){
				// A record over 300 KiB stops processing of the whole input.
				if (blen > 300 * 1024) {
					break;
				}
				try{
					_len -= 8;
					
					byte d[] = new byte[blen];
					ioBuffer.get(d);
					
					_len -= blen;
					
					SockBufUsed=0;
					
					// VViewPlayStream returns the total bytes consumed so far, so this loops until
					// the record is used up.
					while (blen-SockBufUsed>0){
						SockBufUsed=VViewPlayStream(d,blen,Termid,CameraID);
						if (SockBufUsed<0)
							break;
					}
				}
				catch (Exception e)
				{
					break;
				}
			}
			else if(blen<=1){			//进行数据拼包操作
				
				// A non-positive length treats everything after the 8-byte header as one chunk.
				_len -= 8;
				byte d[] = new byte[_len];
				ioBuffer.get(d);
				
				SockBufUsed=0;
				
				while (_len-SockBufUsed>0){
					SockBufUsed=VViewPlayStream(d,_len,Termid,CameraID);
					if (SockBufUsed<0)
						break;
				}
				_len=0;
			}
	
			if(_len <= 0){
				break;
			}
			
		}
		
		ioBuffer.free();
	}
	
    private int VViewPlayStream(byte[] _s,int _len ,int Termid,int CameraID)
    {             

      
            int remain=_len-SockBufUsed;
            int room=NalBuf.length-NalBufUsed;
            if (remain>room)
                    remain=room;
            int nalLen=MergeBuffer(NalBuf,NalBufUsed,_s,SockBufUsed,remain);
            NalBufUsed += nalLen;
            SockBufUsed += nalLen;
            // A unit that fills NalBuf without a closing start code is discarded.
            if (NalBufUsed >= NalBuf.length && mTrans != 1)
            {
                    /*NAL larger than the buffer: drop it*/
                    NalBufUsed = 0;
            }
            while (mTrans == 1)
            {
                // Clearing the window makes this loop run once per start code.
                mTrans = -1;
    
                if (bFirst==true){/*the first start flag*/
                    bFirst = false;
                            
                }
                else if (bFindPPS==true) /*find first SPS*/
                {        
                        if ((NalBuf[4]&0x1f) == 7)   //(0x67 & 0x1f) = 0x07
                        {
                                bFindPPS=false;
                        }
                        else
                        {
                                NalBuf[0]=0x00;
                                NalBuf[1]=0x00;
                                NalBuf[2]=0x00;
                                NalBuf[3]=0x01;
                                NalBufUsed = 4;
                                break;
                        }
                }
                // Keep only the start code so the next unit is gathered after it.
                NalBuf[0]=0x00;
                NalBuf[1]=0x00;
                NalBuf[2]=0x00;
                NalBuf[3]=0x01;
                NalBufUsed = 4;
            }
            return SockBufUsed;
   }

}
