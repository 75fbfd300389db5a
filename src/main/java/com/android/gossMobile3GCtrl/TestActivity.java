/*
 * Test screen for the Monitor3GCtrl view. It attaches a shared testVideo source, then wires four
 * buttons. One opens channels 1 to 3 on terminals 9999 and 9998, two switch the current terminal
 * in SubFuncPages, and one feeds a made-up CarStatus to the monitor.
 */
package com.android.gossMobile3GCtrl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.gossMobile3GCtrl.test.testVideo;
import com.android.gossMobile3GCtrl.util.SubFuncPages;
import com.android.socket.data.CarStatus;

import java.util.Date;

public class TestActivity extends Activity {
	private Button playButton;
	private Button selectTerm9998Button;
	private Button selectTerm9999Button;
	private Button sendCarStatusButton;
	private Monitor3GCtrl monitor;
	/**
	 * Static, so each recreation of the activity reuses the same testVideo instance.
	 */
	private static testVideo testVideo=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		monitor = (Monitor3GCtrl)findViewById(R.id.test3G);
	
		if(testVideo==null)
		{
			testVideo = new testVideo();
		}
		monitor.setTestVideo(testVideo);
		playButton = (Button)this.findViewById(R.id.button1);
		playButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String mfilepath = (new StringBuilder ()).append (Environment.getExternalStorageDirectory ().getPath ()).append ("/3Gvideo/201307/-2107859014_0_20130704193851.h264").toString ();
				// Six calls, each passing false, open channels 1, 2 and 3 on terminal 9999 and
				// then on 9998.
				monitor.Play(9999, 1,false);
				monitor.Play(9999, 2,false);
				monitor.Play(9999, 3,false);
				monitor.Play(9998, 1,false);
				monitor.Play(9998, 2,false);
				monitor.Play(9998, 3,false);
			}});
		selectTerm9998Button = (Button)this.findViewById(R.id.button2);
		selectTerm9998Button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// getSubFunc may return null, in which case the tap does nothing.
				SubFuncPages mSubFunc = Monitor3GCtrl.getSubFunc();
				if (mSubFunc != null)
				mSubFunc.setCurTermID(9998);
			}});
		selectTerm9999Button= (Button)this.findViewById(R.id.button3);
		selectTerm9999Button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SubFuncPages mSubFunc = Monitor3GCtrl.getSubFunc();
				if (mSubFunc != null)
				mSubFunc.setCurTermID(9999);
			}});
		sendCarStatusButton = (Button)this.findViewById(R.id.button4);
		sendCarStatusButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Date t=new Date();
				// Builds a status with id 9999, stamped with the current time and its seconds
				// field, all six flags true, and fixed text and number values.
				CarStatus c=new CarStatus(9999,t,t.getSeconds(),true,true,true,true,true,true,"north","high",1200,"Alarm");
				monitor.RecieveCarStatus(c);
			}});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test, menu);
		return true; 
	}
}
