/*
 * Test harness that plays up to four local files into Monitor3GCtrl's decoders as if they were
 * live device streams, one thread per channel. Call initFile first, because each thread opens its
 * path when it starts. A PlayVideo method sets its channel flag and starts a thread. That thread
 * gets a decoder for device 9999 and its channel, then posts a play-state message for the matching
 * window. It then forwards the file in 2048-byte chunks to TranData, restarting the file at its
 * end and sleeping delaytime between reads. Clearing the channel's static flag from elsewhere ends
 * that loop, and the thread then closes its file.
 */
package com.android.gossMobile3GCtrl.test;

import android.os.Message;
import android.util.Log;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class testVideo
{	
	String PathFileName1;
	String PathFileName2;
	String PathFileName3;
	String PathFileName4;
	/**
	 * volatile so each loop sees a clear made on another thread; static, so at most one feeder per
	 * channel runs across all instances.
	 */
	public static volatile boolean runNow1 = false;
	public static volatile boolean runNow2 = false;
	public static volatile boolean runNow3 = false;
	public static volatile boolean runNow4 = false;
	/**
	 * Set by every PlayVideo method and not cleared here.
	 */
	public	boolean runTestVideo = false;
	/**
	 * Pause in milliseconds after each chunk; 0 leaves the pacing to the read and decode speed
	 * alone.
	 */
	public	static int delaytime = 0;
			
	/**
	 * Must run before any PlayVideo method, because the threads open these paths.
	 */
	public void initFile(String path1,String path2,String path3,String path4){
		PathFileName1 = path1;
		PathFileName2 = path2;
		PathFileName3 = path3;
		PathFileName4 = path4;
	}
	
	/**
	 * Channel 1 feeder; it differs from the other three only in logging its decoder index and in
	 * the file1end guard.
	 */
	Runnable VideoSource1 =new Runnable()
	{
		@Override
		public void run()
		{
			// The flag is also set by PlayVideo1 before this thread starts.
			runNow1 = true;
       		int ReadCnt=0;
       		boolean file1end = false;
       		
       		FileInputStream fileIS = null; 
       		byte[] SockBuf = new byte[2048];
       		
		    try {
		    	fileIS = new FileInputStream(PathFileName1); 
		    }catch(java.io.IOException e2){
		     // If the file can't be opened, the thread returns before asking for a decoder or
		     // sending the play message.
		     return ;
		    }
		    // The device id 9999 and channel 1 must match the TranData call below, so the data
		    // reaches this same decoder.
		    int ret = Monitor3GCtrl.getLayer().getDecoderIdx(9999, 1);
		    Log.e("testvideo", " win0 :"+ret);
			// Asks the monitor handler to switch the window bound to this decoder into play state.
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_WIN_STATE_CHANGE.ordinal();
			m.arg1 = Monitor3GCtrl.getLayer().getWinIdxByDecoderIdx(ret);
			m.arg2 = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY.ordinal();
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
       		while (runNow1)
       		{
       			try
       			{
			     	ReadCnt = fileIS.read(SockBuf,0,2048);
		        } 
       			catch (java.io.IOException e1)
       		    {
		        }
       			// At end of file read returns -1; reopening the file loops playback, and the empty
       			// read is not forwarded.
       			if(ReadCnt<=0)
       			{
       				try
					{
						fileIS.close(); // 关闭正在读取的文件
						fileIS = new FileInputStream(PathFileName1); 
					} 
       				catch (FileNotFoundException e)
       				{
						e.printStackTrace();
					}
       				catch (IOException e)
       				{
						e.printStackTrace();
					}
       			}
       			if(!file1end && ReadCnt > 0)
       			{
       				// The same buffer is reused for every chunk, and only the first ReadCnt bytes
       				// are valid.
       				Monitor3GCtrl.getLayer().TranData(9999, 1, SockBuf, ReadCnt);
       			}
       			try 
       			{
       				Thread.sleep(delaytime);
       			} 
       			catch (InterruptedException e) 
       			{       				
       				e.printStackTrace();
       			}
       		}
       		// Reached after runNow1 is cleared elsewhere; the stream is then closed.
       		runNow1 = false;
       		Log.i("testvideo1", "exit");
       		
       		if (fileIS != null) 
       		{  
       			try 
       			{
       				fileIS.close();
       			} 
       			catch (IOException e) 
       			{
       				e.printStackTrace();
       			}
       		}
        }
	};
	Runnable VideoSource2 =new Runnable()
	{
		@Override
		public void run()
		{			
			runNow2 = true;
       		int ReadCnt=0;			
						
       		FileInputStream fileIS = null; 
       		byte[] SockBuf = new byte[2048];
       		
		    try {
		    	fileIS = new FileInputStream(PathFileName2); 
		    }catch(java.io.IOException e2){
		     return ;
		    }
		    // Device 9999, channel 2; this pair ties the data sent below to this decoder.
		    int ret = Monitor3GCtrl.getLayer().getDecoderIdx(9999, 2);
		    Log.e("testvideo", " win1 :"+ret);
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_WIN_STATE_CHANGE.ordinal();
			m.arg1 = Monitor3GCtrl.getLayer().getWinIdxByDecoderIdx(ret);
			m.arg2 = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY.ordinal();
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
       		while (runNow2)
       		{
       			try
       			{
			     	ReadCnt = fileIS.read(SockBuf,0,2048);
		        } 
       			catch (java.io.IOException e1)
       		    {
		        }
       			// The end-of-file reopen makes channel 2 loop like channel 1.
       			if(ReadCnt<=0)
       			{
       				try
					{
						fileIS.close(); // 关闭正在读取的文件
						fileIS = new FileInputStream(PathFileName2); 
					} 
       				catch (FileNotFoundException e)
       				{
						e.printStackTrace();
					}
       				catch (IOException e)
       				{
						e.printStackTrace();
					}
       			}
       			if(ReadCnt > 0)
       			{
       				Monitor3GCtrl.getLayer().TranData(9999, 2, SockBuf, ReadCnt);
       			}
       			
       			try 
       			{
       				Thread.sleep(delaytime);
       			} 
       			catch (InterruptedException e) 
       			{       				
       				e.printStackTrace();
       			}
       		}
       		runNow2 = false;
       		Log.i("testvideo2", "exit");
       		
       		if (fileIS != null) 
       		{  
       			try 
       			{
       				fileIS.close();
       			} 
       			catch (IOException e) 
       			{
       				e.printStackTrace();
       			}
       		}
        }
	};
	/**
	 * Channel 3 feeder, the same as channel 2 apart from the path, channel number and log tag.
	 */
	Runnable VideoSource3 =new Runnable()
	{
		@Override
		public void run()
		{			
			runNow3 = true;
       		int ReadCnt=0;	
       		
       		FileInputStream fileIS = null; 
       		byte[] SockBuf = new byte[2048];
       		
		    try {
		    	fileIS = new FileInputStream(PathFileName3); 
		    }catch(java.io.IOException e2){
		     return ;
		    }
		    
		    // Channel 3 asks for a decoder without logging the index.
		    int ret = Monitor3GCtrl.getLayer().getDecoderIdx(9999, 3);
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_WIN_STATE_CHANGE.ordinal();
			m.arg1 = Monitor3GCtrl.getLayer().getWinIdxByDecoderIdx(ret);
			m.arg2 = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY.ordinal();
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
       		while (runNow3)
       		{
       			try
       			{
			     	ReadCnt = fileIS.read(SockBuf,0,2048);
		        } 
       			catch (java.io.IOException e1)
       		    {
		        }
       			if(ReadCnt<=0)
       			{
       				try
					{
						fileIS.close(); // 关闭正在读取的文件
						fileIS = new FileInputStream(PathFileName3); 
					} 
       				catch (FileNotFoundException e)
       				{
						e.printStackTrace();
					}
       				catch (IOException e)
       				{
						e.printStackTrace();
					}
       			}
       			if(ReadCnt > 0)
       			{
       				Monitor3GCtrl.getLayer().TranData(9999, 3, SockBuf, ReadCnt);
       			}
       			
       			try 
       			{
       				Thread.sleep(delaytime);
       			} 
       			catch (InterruptedException e) 
       			{       				
       				e.printStackTrace();
       			}
       		}
       		runNow3 = false;
       		Log.i("testvideo3", "exit");
       		
       		if (fileIS != null) 
       		{  
       			try 
       			{
       				fileIS.close();
       			} 
       			catch (IOException e) 
       			{
       				e.printStackTrace();
       			}
       		}
        }
	};
	/**
	 * Channel 4 feeder, the same as channel 3 apart from the path, channel number and log tag.
	 */
	Runnable VideoSource4 =new Runnable()
	{
		@Override
		public void run()
		{			
			runNow4 = true;
       		int ReadCnt=0;
       		
       		FileInputStream fileIS = null; 
       		byte[] SockBuf = new byte[2048];
       		
		    try {
		    	fileIS = new FileInputStream(PathFileName4); 
		    }catch(java.io.IOException e2){
		     return ;
		    }
		    
		    int ret = Monitor3GCtrl.getLayer().getDecoderIdx(9999, 4);
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_WIN_STATE_CHANGE.ordinal();
			m.arg1 = Monitor3GCtrl.getLayer().getWinIdxByDecoderIdx(ret);
			m.arg2 = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY.ordinal();
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
       		while (runNow4)
       		{
       			try
       			{
			     	ReadCnt = fileIS.read(SockBuf,0,2048);
		        } 
       			catch (java.io.IOException e1)
       		    {
		        }
       			if(ReadCnt<=0)
       			{
       				try
					{
						fileIS.close(); // 关闭正在读取的文件
						fileIS = new FileInputStream(PathFileName4); 
					} 
       				catch (FileNotFoundException e)
       				{
						e.printStackTrace();
					}
       				catch (IOException e)
       				{
						e.printStackTrace();
					}
       			}
       			// Only bytes actually read are forwarded, so a failed or empty read sends nothing.
       			if(ReadCnt > 0)
       			{
       				Monitor3GCtrl.getLayer().TranData(9999, 4, SockBuf, ReadCnt);
       			}
       			
       			try 
       			{
       				Thread.sleep(delaytime);
       			} 
       			catch (InterruptedException e) 
       			{       				
       				e.printStackTrace();
       			}
       		}
       		// The flag is already false here; the thread then releases its file.
       		runNow4 = false;
       		Log.i("testvideo4", "exit");
       		
       		if (fileIS != null) 
       		{  
       			try 
       			{
       				fileIS.close();
       			} 
       			catch (IOException e) 
       			{
       				e.printStackTrace();
       			}
       		}
        }
	};
	
	/**
	 * Setting the flag before starting the thread stops a second call from launching a duplicate
	 * feeder while the first is still starting.
	 */
	public void PlayVideo1()
	{
		if(!runNow1)
		{
			runNow1 = true;
			runTestVideo = true;
			Log.i("testvideo1", "enter ");
			new Thread(VideoSource1).start();
		}
	}
	
	public void PlayVideo2()
	{
		if(!runNow2)
		{
			runNow2 = true;
			runTestVideo = true;
			Log.i("testvideo2", "enter ");
			new Thread(VideoSource2).start();
		}
	}
	
	public void PlayVideo3()
	{
		if(!runNow3)
		{
			runNow3 = true;
			runTestVideo = true;
			Log.i("testvideo3", "enter ");
			new Thread(VideoSource3).start();
		}
	}
	
	/**
	 * The same start guard as PlayVideo1, for channel 4.
	 */
	public void PlayVideo4()
	{
		if(!runNow4)
		{
			runNow4 = true;
			runTestVideo = true;
			Log.i("testvideo4", "enter ");
			new Thread(VideoSource4).start();
		}
	}
}
