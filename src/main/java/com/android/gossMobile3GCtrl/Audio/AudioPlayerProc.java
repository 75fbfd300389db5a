/*
 * Splits received media payloads into length-prefixed packets and checks each AMR packet's first
 * byte against its length. Each valid packet is saved to file through AmrAudioPlayer, then decoded
 * natively into a 320-byte PCM block that is queued on the shared AudioPlayer. start must run
 * before play, because doDecode uses the mAmrAudioPlayer that start sets. isPlaying lets stop end
 * a parse loop that is in progress, and isFirst records whether the decoder and player are not yet
 * running.
 */
package com.android.gossMobile3GCtrl.Audio;

import android.content.Context;
import android.util.Log;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;

import org.apache.mina.core.buffer.IoBuffer;

public class AudioPlayerProc {

	private AmrAudioPlayer mAmrAudioPlayer = null;
	private Context context=null;
	private boolean isFirst=true;
	private boolean isPlaying;
	AudioPlayer audioPlayer=null;//用于播放收到的音频数据包
	
	
	public AudioPlayerProc(Context _c){
		context=_c;
	}
	
    public void start(String _PlateNumber,int _id){
    	Log.i("play Audio","start Audio");
    	isPlaying=true;
    	mAmrAudioPlayer = AmrAudioPlayer.getAmrAudioPlayerInstance();
    	mAmrAudioPlayer.initAmrAudioPlayer(context,_PlateNumber);
    	mAmrAudioPlayer.start();
    }
    
    public void stop(){
    	isPlaying=false;
    	if(mAmrAudioPlayer!=null){
			mAmrAudioPlayer.stop();
		}
    }
    
    public void play(byte[] _data,int _len,int _rate,int _mideaType){
    	int remaining;
    	IoBuffer ioBuffer = IoBuffer.allocate(_data.length);
    	ioBuffer.setAutoExpand(true);
    	ioBuffer.put(_data);
    	ioBuffer.flip();//读写转换 
        remaining = ioBuffer.remaining(); //获得长度
        // Each record begins with two 4-byte ints, a length and a seconds value, so fewer than 8
        // bytes cannot hold one.
        if (remaining < 8) {
        	ioBuffer.free();
        	return;
        }
        do{
			int blen=0;
			int seconds=0;
			blen=ioBuffer.getInt();
			seconds=ioBuffer.getInt();
			remaining -= 8;
	    	if(blen>0){
	    		// A length above 307200 bytes ends parsing of the whole payload.
	    		if(blen>307200){
	    			break;
	    		}
	    		try{
		    		byte[] d = new byte[blen];         		
		    		ioBuffer.get(d);
		    		remaining -= blen;
			        // Only media type 4 is handled, as AMR; packets of other types are read and
			        // skipped.
			        switch(_mideaType)
			       	{
			       	  	case 4:
			       	  		if(d.length > 0)  
			       	  		{
			       	  			playAmr(d);
			       	  		}
			       	  	break;
			       	  	default:
			       	  	break;
			        }
		    	}catch(Exception ex){
		    		break;
		    	}
	    	}else if(blen<=1){
	        	byte[] d=new byte[remaining];
	        	ioBuffer.get(d);
	        	remaining=0;
	        	if(remaining<=0)
	        	{
	        		break;
	        	}
	        }
		}while(remaining>=8 && isPlaying);
        
        ioBuffer.free();
    }
    /**
     * Packets whose first byte is not listed, or whose length differs from the one paired with
     * that byte, are dropped; for example, a packet starting with 0x04 must be exactly 13 bytes.
     */
    public void playAmr(byte[] d) 
    {
    	//amr则按包来解析
    	switch(d[0])
    	{
    		case 0x04:
    			if(d.length != 13)
    				return;
    			break;
    		case 0x0c:
    			if(d.length != 14)
    				return;
    			break;
    		case 0x14:
    			if(d.length != 16)
    				return;
    			break;
    		case 0x1c:
    			if(d.length != 18)
    				return;
    			break;
    		case 0x24:
    			if(d.length != 20)
    				return;
    			break;
    		case 0x2c:
    			if(d.length != 21)
    				return;
    			break;
    		case 0x34:
    			if(d.length != 27)
    				return;
    			break;
    		case 0x3c:
    			if(d.length != 32)
    				return;	
    			break;
    		default:
    			return;
    	}
    	try {
    		
			doDecode(d,d.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private void doDecode(byte[] d , int length)
    {
    	// The player and native decoder start on the first packet seen while the listener flag is
    	// true, and both shut down when a packet arrives with the flag false.
    	if(Monitor3GCtrl.mLayer.getListener()){
    		if(isFirst){
    			audioPlayer=AudioPlayer.getInstance();
    			audioPlayer.startPlaying();
    			AmrInterface.initamr();;
    			isFirst=false;
    		}
    		// Each packet decodes into one fixed 320-byte output block.
    		byte[] resultBuf = new byte[320];
			try
	    	{
				mAmrAudioPlayer.play(d, d.length);
				AmrInterface.Decodeamr(d,resultBuf);//解码
				audioPlayer.addData(resultBuf,320);
			}catch(Exception ex) 
	    	{
	    		ex.printStackTrace();
	    	}
		}
    	if(!isFirst && !Monitor3GCtrl.mLayer.getListener()){
			audioPlayer.stopPlaying();
			AmrInterface.exitamr();;
			isFirst=true;
		}   
    }
    /**
     * Debug helper that logs the byte count, then each byte as two-digit uppercase hex; for
     * example, {10, -1} logs "size=2 0A FF".
     */
    public static void printHexString( byte[] b)   
    { 
       String s="";
       for  (int  i = 0 ; i < b.length; i++)   
       { 
    	   String hex = Integer.toHexString(b[i] & 0xFF); 
    	   if  (hex.length() == 1) 
    	   { 
    		   hex = '0'  + hex; 
    	   } 
    	   s+=" "+hex.toUpperCase();
       } 
       Log.i("printHexString", "size="+b.length+s);
    }
}
