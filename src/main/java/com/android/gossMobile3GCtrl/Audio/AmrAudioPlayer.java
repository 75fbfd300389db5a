/*
 * Records received AMR audio packets to a file rather than playing them. A lazily created
 * singleton holds one SaveFile, which initAmrAudioPlayer creates from the plate number and the
 * current time. start arms a one-time header write, play appends packets, and stop registers the
 * saved file as audio when Monitor3GCtrl allows recording. initAmrAudioPlayer must run before
 * play.
 */
package com.android.gossMobile3GCtrl.Audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.gossMobile3GCtrl.fileex.SaveFile;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;

public class AmrAudioPlayer {
	private static final String TAG = "AmrAudioPlayer";	
	private Context context = null;	
	private MediaPlayer audioPlayer;
	private static AmrAudioPlayer playerInstance = null;
	
	private SaveFile sfile = null;
	private boolean firstWrite = true;
	
	private AmrAudioPlayer(){		
			
	}	
	
	/**
	 * stop clears this field, so the first call after a stop builds a fresh instance.
	 */
	public static AmrAudioPlayer getAmrAudioPlayerInstance(){
		if(playerInstance == null)		{			
			synchronized (AmrAudioPlayer.class){				
				if(playerInstance == null)				{					
					playerInstance = new AmrAudioPlayer();					
				}				
			}			
		}	
		return playerInstance;
	}	

	public void initAmrAudioPlayer(Context ac,String _PlateNumber){		
		this.context = ac;	
		long picTime = System.currentTimeMillis();
		sfile = new SaveFile(context,_PlateNumber,0,picTime);
	}

	public void start(){		
		firstWrite = true;
	}	
	
	public void stop(){
		releaseAudioPlayer();
		firstWrite = true;
        if(Monitor3GCtrl.isRecable()&&sfile!=null)
        {
        	sfile.insert(SaveFile.DataType.AUDIO);
        }
	}

	
	private void releaseAudioPlayer(){		
		playerInstance = null;		
		if (audioPlayer != null){			
			try{				
				if (audioPlayer.isPlaying())				{					
					audioPlayer.pause();					
				}				
				audioPlayer.release();				
				audioPlayer = null;				
			}			
			catch(Exception e){			
			}			
		}		
	}
		
	public void play(byte[] _ds, int _len) throws Exception {			
		try{	
			// The header is written once per start/stop cycle, before the first packet, so each
			// saved file begins with it.
			if(sfile!=null && firstWrite)
			{
				byte[] AMR_HEAD = {0x23,0x21,0x41,0x4D,0x52,0x0A}; // amr文件头
				sfile.saveAudioFile(AMR_HEAD, 6);
				firstWrite = false;
			}
			sfile.saveAudioFile(_ds,_ds.length);
		}			
		catch (Exception e){				
			errorOperator();				
			e.printStackTrace();			
		}		
	}

	private void errorOperator(){//播放错误时		

	}
}
