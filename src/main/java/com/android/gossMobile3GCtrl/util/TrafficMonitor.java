/*
 * Keeps running byte totals for mobile traffic: nine video-receive counters indexed by decoder,
 * one audio-receive counter, and video and audio transmit counters. The getters return single
 * counters or sums of them. resetDataRx clears only the receive side, so transmit totals keep
 * growing.
 */
package com.android.gossMobile3GCtrl.util;

public class TrafficMonitor {
	
	private  long  videoRx0;
	private  long  videoRx1;
	private  long  videoRx2;
	private  long  videoRx3;
	private  long  videoRx4;
	private  long  videoRx5;
	private  long  videoRx6;
	private  long  videoRx7;
	private  long  videoRx8;

	private  long audioRx;

	private  long  videoTx;
	private  long audioTx;
	
	/**
	 * A decoder outside 0 to 8 is dropped without error, and a negative rv lowers the counter. The
	 * int amounts add into long fields, so totals can pass the int range.
	 */
	public void calculateVideoFlowDw(int decoder,int rv) {
		switch (decoder) {
		case 0:
			videoRx0+=rv;
			break;
		case 1:
			videoRx1+=rv;
			break;
		case 2:
			videoRx2+=rv;
			break;
		case 3:
			videoRx3+=rv;
			break;
		case 4:
			videoRx4+=rv;
			break;
		case 5:
			videoRx5+=rv;
			break;
		case 6:
			videoRx6+=rv;
			break;
		case 7:
			videoRx7+=rv;
			break;
		case 8:
			videoRx8+=rv;
			break;
		default:
			break;
		}

	}

	public void calculateAudioFlowDw(int ra) {
		audioRx+=ra;
	}

	public void calculateVideoFlowUp(int tv) {
		videoTx+=tv;
	}
	
	public void calculateAudioFlowUp(int ta) {
		audioTx+=ta;
	}
	
    public  long getVideoMobileRxBytes() {
        return  videoRx0+videoRx1+videoRx2+videoRx3+videoRx4+videoRx5+videoRx6+videoRx7+videoRx8;
    }
	/**
	 * An unknown chid returns 0, which looks the same as a channel that has received nothing.
	 */
	public  long getVideoMoblieRxBytesByChanel(int chid) {
		long videoRx = 0;
		switch (chid) {
		case 0:
			videoRx = videoRx0;
			break;
		case 1:
			videoRx = videoRx1;
			break;
		case 2:
			videoRx = videoRx2;
			break;
		case 3:
			videoRx = videoRx3;
			break;
		case 4:
			videoRx = videoRx4;
			break;
		case 5:
			videoRx = videoRx5;
			break;
		case 6:
			videoRx = videoRx6;
			break;
		case 7:
			videoRx = videoRx7;
			break;
		case 8:
			videoRx = videoRx8;
			break;
		default:
			break;
		}
		return videoRx;

	}
	public  long getAudioMobileRxBytes() {
			return  audioRx;
	}
	public  long getVideoMobileTxBytes() {
		return  videoTx;
	}
	public  long getAudioMobileTxBytes() {
		return  audioTx;
	}
    public long getMobileRxBytes() {
    		// The total received is the sum of all nine video channels plus audio received.
    		return  getVideoMobileRxBytes()+audioRx;
    }
    
    public long getMobileTxBytes() {
		return  videoTx+audioTx;
	}
    
    /**
     * Only receive counters are zeroed; videoTx and audioTx are never reset anywhere in this
     * class.
     */
    public void resetDataRx(){
		videoRx0 = 0;
	    videoRx1 = 0;
	    videoRx2 = 0;
	    videoRx3 = 0;
	    videoRx4 = 0;
	    videoRx5 = 0;
	    videoRx6 = 0;
	    videoRx7 = 0;
	    videoRx8 = 0;
	    audioRx = 0;
	}

}
