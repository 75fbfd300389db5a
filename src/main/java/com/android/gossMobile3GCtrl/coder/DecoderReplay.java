/*
 * Replays a recorded H.264 file through a native decoder and pushes the decoded frames to a
 * ReplayCtrl's video view. The singleton holds one play file. startPlay starts a background thread
 * that reads the file in 2048-byte chunks and merges the bytes into the base class's NAL buffer.
 * It decodes each completed unit, then sleeps for the controller's delay. Init2 must supply the
 * ReplayCtrl before playback, because reaching end of file sends a stop message through its
 * handler. The volatile keepRead flag, the needWait flag and the instance monitor let other
 * threads stop or pause the reader.
 */
package com.android.gossMobile3GCtrl.coder;

import android.os.Message;
import android.util.Log;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.gossMobile3GCtrl.monitor.ReplayCtrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DecoderReplay extends DecoderBase {
	/**
	 * Created eagerly. The pause logic also uses this object as the monitor to wait on.
	 */
	private static DecoderReplay instance = new DecoderReplay();
    private static String TAG = "DecoderReplay";
    static {
        System.loadLibrary("H264Replay");
    }
    private ReplayCtrl mrc = null;
    private String mPlayFile = "";
    private int mPercent = 0;
    public static DecoderReplay getInstance(){
    	return instance;
    }
    
    @Override
    public int Init(int w, int h, int Idx) {
        // Base buffers are set up before the native decoder, so decoded pixels have somewhere to
        // land.
        initBuf(w, h, Idx);
        return InitDecoder(w, h);
    }
    
    @Override
    public int Init(int w, int h) {
        // Unlike the three-argument form, this skips initBuf, so the base frame buffers are left
        // as they were.
        return InitDecoder(w, h);
    }
    
    public int Init2(ReplayCtrl rc, int w, int h, int Idx) {
    	// The stored controller is used on every decoded frame and at end of file.
    	mrc = rc;
        initBuf(w, h, Idx);
        return InitDecoder(w, h);
    }

    @Override
    public int UnInit() {
        return UninitDecoder();
    }

    @Override
    public int decode(byte[] in, int insize, byte[] out) {
        return DecoderNal(in, insize, out);
    }
    
    private native int InitDecoder(int width, int height);
    private native int UninitDecoder();
    private native int DecoderNal(byte[] in, int insize, byte[] out);
    
    public boolean setPlayFile(String recFile) {
    	boolean rv = false;
    	File f = new File(recFile);
    	// A missing file leaves the previous path in place and returns false.
    	if (f.exists()) {
    		mPlayFile = recFile;
    		rv = true;
    	}
    	return rv;
    }
    
    public int getPercent() {
    	return mPercent;
    }
    
    /**
     * Synchronized with the keepRead check so that two calls can start only one reader thread. A
     * second call while playing returns false.
     */
    public synchronized boolean startPlay() {
    	boolean rv = false;
    	if (!keepRead) {
    		keepRead = true;
    		mPercent = 0;
    		rv = true;
    		mReadThread = new Thread(daemonReadFile);
    		mReadThread.start();
    	}
    	return rv;
    }
    
    public void StopPlay() {
    	keepRead = false;
    	mPercent = 0;
    	try {
    		// Gives the reader loop time to see keepRead cleared. The interrupt then breaks any
    		// frame-delay sleep or pause wait.
    		Thread.sleep(500);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    	Thread t = mReadThread;
    	if (t != null) {
    		t.interrupt();
    	}
    }
    
    public void PausePlay(boolean bWait) {
    	needWait = bWait;
    }
    
    /**
     * Shared between the caller's thread and the reader thread. Clearing it ends both the outer
     * read loop and the inner merge loop.
     */
    volatile boolean keepRead = false;
    volatile Thread mReadThread = null;
    boolean needWait = false;
    Runnable daemonReadFile = new Runnable() {
    	public void run() {

    		// An empty path ends at once, with keepRead reset so startPlay can run again.
    		if (mPlayFile.length() > 0) {
    			FileInputStream fileIS;
				try {
					fileIS = new FileInputStream(mPlayFile);
				} catch (IOException e) {
					keepRead = false;
					return;
				}
				
				long fileSize = new File(mPlayFile).length();
				long curread = 0;
				int bytesRead = 0;
				boolean file1end = false;
				byte[] SockBuf = new byte[2048];
				while( keepRead ) {
					try {
						bytesRead = fileIS.read(SockBuf, 0, 2048);
					} catch (IOException e) {
						bytesRead = -1;
					}
					if (bytesRead > 0) {
						curread += bytesRead;
						// Multiplying before dividing keeps the result from truncating to zero.
						// For example, 2048 bytes read of 10000 gives 100*2048/10000 = 20.
						mPercent = (int)(100*curread/fileSize);
					}
					
					// End of file or a read error reports 100%, sends the stop message and closes
					// the stream.
					if (bytesRead <= 0) {
						keepRead = false;
						mPercent = 100;
						try {
							Message m = new Message();
							m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
							mrc.hDecoderMsg.sendMessage(m);
							fileIS.close();
							// Nulling the stream stops the block after the loop from sending a
							// second stop message.
							fileIS = null;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Log.e(TAG, " current pos is : " + mPercent);

					if (!file1end) {
						int SockBufUsed = 0;
						while (bytesRead-SockBufUsed > 0 && keepRead) {
							nalLen = MergeBuffer(NalBuf, NalBufUsed, SockBuf, SockBufUsed, bytesRead-SockBufUsed);
							NalBufUsed += nalLen;
							SockBufUsed += nalLen;
							while (mTrans == 1) {
								mTrans = -1;
								// The first completed unit is discarded without being decoded.
								if (bFirst == true) {
									bFirst = false;
								} else {
									if (bFindPPS == true) {
										// While bFindPPS is set, every unit whose H.264 type (low
										// five bits of the byte after the start code) is not 7 is
										// dropped. The buffer is reset to the start code and the
										// loop breaks, so decoding begins at a type-7 unit.
										if( (NalBuf[4] & 0x1f) != 7 ) {
											NalBuf[0] = 0;
											NalBuf[1] = 0;
											NalBuf[2] = 0;
											NalBuf[3] = 1;
											NalBufUsed = 4;
											break;
										} else {
											bFindPPS = false;
										}
									}
									
									iTemp = decode(NalBuf, NalBufUsed - 4, mPixel);
									if (iTemp > 0) {
										// Only a positive decoder result copies the pixel buffer
										// into the bitmap, so failed or empty decodes show nothing
										// and skip the delay.
										buffer.position(0);
										VideoBit.copyPixelsFromBuffer(buffer);
										//两帧时间间隔控制
										
										mrc.mIpc.m264Video.trans_data(VideoBit);
										try {
											Thread.sleep(mrc.mDelayTime);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									synchronized (getInstance()) {
										// With PausePlay(true), the reader blocks on the singleton
										// after each frame until notified or interrupted.
										if (needWait) {
											try {
												getInstance().wait();
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
								// Each handled unit leaves the buffer holding only the four-byte
								// start code 00 00 00 01, and the next unit is merged after it.
								NalBuf[0] = 0;
								NalBuf[1] = 0;
								NalBuf[2] = 0;
								NalBuf[3] = 1;
								NalBufUsed = 4;
							}
						}
					}
				}
				
				// Reached when StopPlay cleared keepRead before end of file. The stop message is
				// still sent and the stream closed.
				if (fileIS != null) {
					try {
						Message m = new Message();
						m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
						mrc.hDecoderMsg.sendMessage(m);
						fileIS.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
    		} else {
    			keepRead = false;
    		}
    	}
    };
    
}
