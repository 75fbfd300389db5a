/*
 * Eagerly built singleton that owns the numbered decoder slots: the constructor loads Decoder1 to
 * Decoder9 by class name, initializes each at the default size with index i-1, and keeps Decoder0
 * aside as a do-nothing fallback. Callers borrow a free slot with getDecoder and return it by
 * index with releaseDecoder, both synchronized around the shared in-use count. trans_data routes
 * incoming bytes to a slot by list position, and ReleaseDecoder shuts every slot and the replay
 * decoder down.
 */
package com.android.gossMobile3GCtrl.coder;

import com.android.gossMobile3GCtrl.fileex.SaveFile;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;

import java.util.ArrayList;
import java.util.List;

public class DecoderManager {
	static String DecoderTempl="com.android.gossMobile3GCtrl.coder.Decoder";
	private static DecoderManager instance=new DecoderManager(9);
	private int mDecoderCount;
	private int mInUseCount;
	private List<DecoderBase> mDecoderList=new ArrayList<DecoderBase>();
	private DecoderBase mNull=null;
	
	private DecoderManager(int nDecoderCount)
	{
		// Out-of-range counts fall back to 9: 12 gives 9, -1 gives 9, and 0 stays 0.
		this.mDecoderCount=(nDecoderCount<0||nDecoderCount>9)?9:nDecoderCount;
	    this.mInUseCount=0;
		
		// decoders are loaded by class name: Decoder1 .. DecoderN
		for(int i=1;i<=mDecoderCount;i++)
		{
			String objName=DecoderTempl+String.valueOf(i);
			DecoderBase b=null;
			 try {
			       b=(DecoderBase)Class.forName(objName).newInstance();
			     } catch (InstantiationException e) {
			    	e.printStackTrace();
			     } catch (IllegalAccessException e) {
			    	e.printStackTrace();
			     } catch (ClassNotFoundException e) {
			    	e.printStackTrace();
			     }
			// A class that fails to load is skipped, so list position i-1 holds DecoderN with idx
			// i-1 only when every earlier class loaded.
			if(b!=null)
			{
				b.Init(
						Monitor3GCtrl.default_width, 
						Monitor3GCtrl.default_height,
						(i-1));
				mDecoderList.add(b);
			}
		}
		mNull=new Decoder0();
		mNull.Init(
				Monitor3GCtrl.default_width, 
				Monitor3GCtrl.default_height,
				-1);
	}
	public static DecoderManager getInstance()
	{
		return instance;
	}
	
	public void reInit()
	{
		for(int i=1;i<=mDecoderCount;i++)
		{
			DecoderBase b=mDecoderList.get(i-1);
			b.UnInit();
			b.Init(
					Monitor3GCtrl.default_width, 
					Monitor3GCtrl.default_height,
					(i-1));
			mDecoderList.set(i-1, b);
		}
	}
	
	public DecoderBase getNullDecoder()
	{
		return mNull;
	}
	
	/**
	 * Returns null when the in-use count has reached mDecoderCount or no slot is free; otherwise
	 * it marks the first free slot in list order.
	 */
	public synchronized DecoderBase getDecoder()
	{
		DecoderBase rv=null;
		
		if(mInUseCount>=mDecoderCount)
		{
			return rv;
		}
		
		for(DecoderBase b : this.mDecoderList)
		{
			if(!b.ismInUse())
			{
				rv=b;
				rv.setmInUse(true);
				mInUseCount++;
				break;
			}
		}
		
		return rv;
	}
	
	/**
	 * dbIdx is a list position; the slot's flag is cleared and the shared count drops by one.
	 */
	public synchronized void releaseDecoder(int dbIdx)
	{
		this.getDecoderByIdx(dbIdx).setmInUse(false);
		mInUseCount--;
	}
	
	public DecoderBase getDecoderByIdx(int dbIdx)
	{
		DecoderBase rv=null;
		if(dbIdx>=0&&dbIdx<mDecoderList.size())
		{
			rv= mDecoderList.get(dbIdx);
		}
		
		return rv;
	}
	
	public void trans_data(
			int idx,
			byte[] indata, 
			int datalen,
			SaveFile s,
			boolean SaveNow
			)
	{
		if(idx>=0&&idx<mDecoderList.size())
		{
			DecoderBase db=mDecoderList.get(idx);
			if(db!=null)
				db.trans_data(indata,datalen,0,s, SaveNow);
		}
	}
	
	/**
	 * Afterwards the list is empty and mDecoderCount is 0, so getDecoder returns null and reInit
	 * does nothing.
	 */
	public void ReleaseDecoder()
	{
		for(DecoderBase b : this.mDecoderList)
		{
			b.UnInit();
		}
		DecoderReplay.getInstance().UnInit();
		this.mDecoderList.clear();
		this.mDecoderCount=0;
		this.mInUseCount=0;
	}
	public DecoderReplay getReplayDecoder()
	{
		return DecoderReplay.getInstance();
	}
}
