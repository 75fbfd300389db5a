/*
 * Hosts a ViewPager whose only page is a SubFuncCtrl, and tracks two terminal ids: the selected
 * terminal and the terminal whose audio was opened. Both ids start at
 * Monitor3GCtrl.undefine_termid, which stands for "none". SetCurTermOpenAudio copies the current
 * selection, so setCurTermID must run first, and needStopAudioFirst compares the two ids before
 * audio is switched. TranData keeps only CarStatus records for the selected terminal and packs
 * each one into a Bundle under SubFuncDataKey, tagged with SubFuncMsg ordinal codes.
 */
package com.android.gossMobile3GCtrl.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.socket.data.CarStatus;

import java.util.ArrayList;
import java.util.List;

public class SubFuncPages extends RelativeLayout {
	/**
	 * The ordinals of these constants serve as Message.what codes, and SubFuncSpeed turns them
	 * back into constants with values()[what], so reordering them changes the codes on both sides.
	 */
	public enum SubFuncMsg {
		MSG_LIST_ADD,
		MSG_LIST_CLEAR,
		MSG_PANEL_CHG,
		MSG_PANEL_RESET,
	}
	
	/**
	 * Bundle key for the CarStatus Parcelable; SubFuncSpeed reads the record back with this same
	 * key.
	 */
	public static String SubFuncDataKey = "SubFuncDataKey";	
	
	private ViewPager mViewPager = null;
	public SubFuncCtrl mSubFunc= null;
	/**
	 * Stays undefine_termid until a terminal is selected, which makes hasSelectTerm return false.
	 */
	private int mCurTermID = Monitor3GCtrl.undefine_termid;
	/**
	 * Set only by SetCurTermOpenAudio and cleared by ResetCurTermOpenAudio; it is independent of
	 * later changes to the selection.
	 */
	private int mCurTermOpenAudio = Monitor3GCtrl.undefine_termid;
	private String mPlateNumber;
	
	public SubFuncPages(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mViewPager = new ViewPager(context, attrs);
        List<View> listViews = new ArrayList<View>();
        mSubFunc= new SubFuncCtrl(context, attrs);
        listViews.add(mSubFunc);
        
        mViewPager.setAdapter(new MyPagerAdapter(listViews));  
        mViewPager.setCurrentItem(0);
        
        addView(mViewPager);
    }
	
	public int GetCurTermOpenAudio() {
		return mCurTermOpenAudio;
	}
	
	public void ResetCurTermOpenAudio() {
		mCurTermOpenAudio = Monitor3GCtrl.undefine_termid;
	}

	/**
	 * Copies whatever is selected at call time, so calling this before setCurTermID records the
	 * previous terminal, or undefine_termid if none was selected.
	 */
	public void SetCurTermOpenAudio() {
		mCurTermOpenAudio = mCurTermID;
	}

	public boolean hasSelectTerm(){
		if(mCurTermID == Monitor3GCtrl.undefine_termid) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Reports which other terminal still has audio open. For example, with audio open on 5 and
	 * terminal 7 selected it returns 5, but with 5 selected, or no audio open, it returns
	 * undefine_termid.
	 */
	public int needStopAudioFirst() {
		if(mCurTermOpenAudio != Monitor3GCtrl.undefine_termid && mCurTermOpenAudio != mCurTermID) {
			// open audio term
			return mCurTermOpenAudio;
		} else {
			return Monitor3GCtrl.undefine_termid;
		}
	}	

	public int getCurTermID() {
		return mCurTermID;
	}

	public void setCurTermID(int curTermID) {
		Log.e(Monitor3GCtrl.check264TAG, " select car idx : " + curTermID);
		// Selecting the id that is already current changes nothing.
		if ( mCurTermID != curTermID ) {
			if ( mCurTermID != 0 ) {
				Message mc1 = new Message();
				mc1.what = SubFuncMsg.MSG_LIST_CLEAR.ordinal();
				Message mc2 = new Message();
				mc2.what = SubFuncMsg.MSG_PANEL_RESET.ordinal();
			}
				mCurTermID = curTermID;
		}
	}
	
	public void setPlateNumber(String curPlateNumber) {
		mPlateNumber = curPlateNumber;
	}
	
	public String getPlateNumber() {
		return mPlateNumber;
	}
	
	public void TranData(CarStatus c) {
		Log.e(Monitor3GCtrl.check264TAG, " recieve car idx : " + c.getTermID() + " : " + mCurTermID);
		// Records from any terminal other than the selected one are dropped, as are all records
		// while nothing is selected, unless a record carries undefine_termid itself.
		if ( c.getTermID() == mCurTermID) {
			Bundle cardata = new Bundle();
			cardata.putParcelable(SubFuncDataKey, c);
		    Message m = new Message();
		    m.what = SubFuncMsg.MSG_LIST_ADD.ordinal();
		    m.setData(cardata);
			Message m1 = new Message();
		    m1.what = SubFuncMsg.MSG_PANEL_CHG.ordinal();
		    m1.setData(cardata);
		}
	}
	
	/**
	 * Serves a fixed list of views, and the page object is the view itself, so isViewFromObject is
	 * a plain identity check.
	 */
	public class MyPagerAdapter extends PagerAdapter {  
        public List<View> mListViews;  
  
        public MyPagerAdapter(List<View> mListViews) {  
            this.mListViews = mListViews;  
        }  
  
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager) container).removeView(mListViews.get(position));  
        }  
  
  
        @Override  
        public void finishUpdate(View container) {  
  
        }  
  
  
        @Override  
        public int getCount() {             
            return mListViews.size();  
        }  
  
        @Override  
        public Object instantiateItem(View container, int position) {             
             ((ViewPager) container).addView(mListViews.get(position), 0);    
             return mListViews.get(position);    
        }  
  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) {               
            return view==(object);  
        }  
  
  
        @Override  
        public void restoreState(Parcelable state, ClassLoader loader) {  
  
        }  
  
  
        @Override  
        public Parcelable saveState() {             
            return null;  
        }  
  
  
        @Override  
        public void startUpdate(View container) {  
  
        }  
    }  
}
