/*
 * Holds one recording entry returned by DvrNet.SearchFileList, and Print writes each field to the
 * log under the given tag.
 */
package com.symetia.net;

import android.util.Log;

public class RemoteFileInfo {
	public String name;
	public String FileTime;
	public int	nFileSize;
	public int nChannel;
	public int nType;
	
	void Print(String TAG){
		Log.v(TAG,"FileTime ="+FileTime);
		Log.v(TAG,"name ="+name);
		Log.v(TAG,"nFileSize ="+nFileSize);
		Log.v(TAG,"nChannel ="+nChannel);
		Log.v(TAG,"nType ="+nType);
	}
}
