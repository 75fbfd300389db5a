/*
 * Keeps one process-wide list of camera-to-decoder-to-window relations and checks it from a
 * background thread that the private constructor starts. Every five seconds the thread calls
 * CanStillShow on each entry, so stalled windows get resubscribed or stopped. Code that adds or
 * removes entries must lock mRelation, because the loop walks the list under that lock.
 */
package com.android.gossMobile3GCtrl.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RelaionManager implements Runnable {
	private static RelaionManager instance = new RelaionManager();

	public List<RelationDecoderAndWin> mRelation = null;
	private String TAG = "RelaionManager === ";
	public int mCurWinIdx = Monitor3GCtrl.undefine_winid;
	public ImagePlayerCtrl mCurWin = null;

	private RelaionManager() {
		mRelation = new ArrayList<RelationDecoderAndWin>();
		new Thread(this).start();
	}

	public static RelaionManager getInstance() {
		return instance;
	}
	
	/**
	 * Applies each non-null relation's own recording flag again. An entry that is recording gets
	 * StartRecord, which keeps its file and marks its window again. Any other entry gets
	 * EndRecord.
	 */
	public void ExchangeState(RelationDecoderAndWin ri1,RelationDecoderAndWin ri2)
	{
		if(ri1 != null)
		{
			if(ri1.IsRecording())
				ri1.StartRecord();
			else
				ri1.EndRecord();
		}
		if(ri2 != null)
		{
			if(ri2.IsRecording())
				ri2.StartRecord();
			else
				ri2.EndRecord();
		}
	}

	@Override
	public void run() {
		while (true) {
			synchronized (mRelation) {
				ListIterator<RelationDecoderAndWin> i = mRelation.listIterator();
				while (i.hasNext()) {
					RelationDecoderAndWin r = i.next();
					r.CanStillShow();
				}
			}
			// An interrupt is only logged, so the watchdog loop never exits.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
