/*
 * A plain holder pairing a terminal id and terminal channel with a software channel number, stored
 * as given.
 */
package com.android.socket.data;

public class ChanelInfo {
	public int terID  = 0;            
	public int terCH  = 0;            
	public int SoftCH = 0; 
	
	public ChanelInfo(int _terID,int _terCH,int _SoftCH){
		this.terID = _terID;          
		this.terCH = _terCH;          
		this.SoftCH = _SoftCH; 
	}
}
