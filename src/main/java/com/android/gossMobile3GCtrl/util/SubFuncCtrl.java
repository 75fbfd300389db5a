/*
 * Builds a function panel: a thin divider image above a four-column GridView, filled by a
 * GridAdapter from two lists. One list holds seven labeled Functions entries and the other holds
 * five layout-choice ImageButtons. Each button draws a pressed or normal image from assets through
 * a StateListDrawable, and all five share one size, taken from the screen width or a fixed value.
 * takeTheChange asks the monitor to switch to the four-equal layout by messaging Monitor3GCtrl's
 * static handler, and it records that choice in the static mImCurr.
 */
package com.android.gossMobile3GCtrl.util;

import com.android.gossMobile3GCtrl.monitor.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.gossMobile3GCtrl.monitor.LayoutCtrl;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.socket.data.Constants;

import java.util.ArrayList;

public class SubFuncCtrl extends RelativeLayout  implements View.OnClickListener{
	/**
	 * Resource id of the currently chosen layout button. It is static, so all instances share one
	 * value, and it starts at the four-view button.
	 */
	public  static int mImCurr = R.id.btnLayoutFour;
	/**
	 * Entries handed to GridAdapter, in the order the constructor adds them.
	 */
	private ArrayList<Functions> lstImageItem = new ArrayList<Functions>();
	/**
	 * Layout buttons in the order four, four-with-big, six-with-one-big, eight, nine; GridAdapter
	 * receives them in this order.
	 */
	private ArrayList<ImageButton> buttonsList = new ArrayList<ImageButton>();
	private GridView gridView ;
    
	private ImageButton mbtnFour ;
	private ImageButton mbtnFourWithBig ;
	private ImageButton mbtnSixWithOneBig ;
	private ImageButton mbtnEight ;
	private ImageButton mbtnNine ;
	
	public GridAdapter gridAdapter; 
	
	public SubFuncCtrl(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		// The screen metrics are used only to size the layout buttons when LayoutCtrl.ori is 1.
		DisplayMetrics dm = new DisplayMetrics();  
        WindowManager mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
        mWm.getDefaultDisplay().getMetrics(dm);
        
        // Adding line
		LinearLayout parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
		View line = new View(context);
		line.setBackgroundDrawable(Constants.getImageFromAssetsFile(context, "line.png"));
		// A height of one pixel plus a three-pixel top margin turns the asset image into a thin
		// horizontal rule above the grid.
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		line_params.setMargins(0, 3, 0, 0);	
		parentLayout.addView(line,line_params);
		
		//Controll for the GridView
		gridView = new GridView(context);
		gridView.setPadding(0, 5, 0, 0);
		gridView.setBackgroundColor(Color.parseColor("#ffffff"));
		// Four columns stretched to share the full width, with two-pixel gaps both vertically and
		// horizontally.
		gridView.setNumColumns(4);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(2);		
		gridView.setHorizontalSpacing(2);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		LinearLayout.LayoutParams grid_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout.addView(gridView,grid_params);
		
		LinearLayout.LayoutParams parentLayout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(parentLayout,parentLayout_params);
		
		// Adding the Monitor layers
		Functions functionsSwitchView = new Functions(0,"切换视图");
		lstImageItem.add(functionsSwitchView);
		Functions functionsShowPlate = new Functions(R.id.card,"显示车牌");
		lstImageItem.add(functionsShowPlate);
		Functions functionsCloseCurrent = new Functions(R.id.stop_click,"关闭当前");
		lstImageItem.add(functionsCloseCurrent);
		Functions functionsCloseAll = new Functions(R.id.stop_all_click,"关闭全部");
		lstImageItem.add(functionsCloseAll);
		Functions functionsListen = new Functions(R.id.audio_record_click,"录音监听");
		lstImageItem.add(functionsListen);
		Functions functionsPhoto = new Functions(R.id.take_pic_btn_click,"拍照");
		lstImageItem.add(functionsPhoto);
		Functions functionsVideo = new Functions(R.id.video_record_click,"录像");
		lstImageItem.add(functionsVideo);
		
		// With ori equal to 1, each button side is a seventh of the screen width; for example, 720
		// px gives 102 px after integer division. In any other case the side is a fixed 80 px.
		int itemSize = 0;
		if(LayoutCtrl.ori == 1){
			itemSize = dm.widthPixels / 7;
		}else{
			itemSize = 80;
		}
		
		// One LayoutParams object serves all five buttons, so every button gets the same square
		// size and five-pixel top margin.
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laParams.height = itemSize;
		laParams.width = itemSize;
		laParams.setMargins(0, 5, 0, 0);
		
		mbtnFour = new ImageButton(context,attrs);
		mbtnFour.setId(R.id.btnLayoutFour);
		StateListDrawable mbtnFour_bg = new StateListDrawable();
		Drawable normalFour = Constants.getImageFromAssetsFile(context, "view1nor.png");
		Drawable pressFour = Constants.getImageFromAssetsFile(context, "view1press.png");
		// A StateListDrawable matches its states in the order they were added, and the empty set
		// matches every state. The pressed entry must therefore be added first, or the pressed
		// image would never show. Each button below repeats this pattern with its own pair of
		// images.
		mbtnFour_bg.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressFour);
		mbtnFour_bg.addState(new int[]{}, normalFour);
		mbtnFour.setBackgroundDrawable(mbtnFour_bg);
		mbtnFour.setLayoutParams(laParams);
		
		mbtnFourWithBig = new ImageButton(context,attrs);
		mbtnFourWithBig.setId(R.id.btnLayoutFourOneBig);
		StateListDrawable mbtnFourWithBig_bg = new StateListDrawable();
		Drawable normalFourWithBig = Constants.getImageFromAssetsFile(context, "view2nor.png");
		Drawable pressFourWithBig = Constants.getImageFromAssetsFile(context, "view2press.png");
		mbtnFourWithBig_bg.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressFourWithBig);
		mbtnFourWithBig_bg.addState(new int[]{}, normalFourWithBig);
		mbtnFourWithBig.setBackgroundDrawable(mbtnFourWithBig_bg);
		mbtnFourWithBig.setLayoutParams(laParams);
		
		mbtnSixWithOneBig = new ImageButton(context,attrs);
		mbtnSixWithOneBig.setId(R.id.btnLayoutSixOneBig);
		StateListDrawable mbtnSixWithOneBig_bg = new StateListDrawable();
		Drawable normalSixWithOneBig = Constants.getImageFromAssetsFile(context, "view3nor.png");
		Drawable pressSixWithOneBig = Constants.getImageFromAssetsFile(context, "view3press.png");
		mbtnSixWithOneBig_bg.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressSixWithOneBig);
		mbtnSixWithOneBig_bg.addState(new int[]{}, normalSixWithOneBig);
		mbtnSixWithOneBig.setBackgroundDrawable(mbtnSixWithOneBig_bg);
		mbtnSixWithOneBig.setLayoutParams(laParams);
		
		mbtnEight = new ImageButton(context,attrs);
		mbtnEight.setId(R.id.btnLayoutEight);
		StateListDrawable mbtnEight_bg = new StateListDrawable();
		Drawable normalEight = Constants.getImageFromAssetsFile(context, "view4nor.png");
		Drawable pressEight = Constants.getImageFromAssetsFile(context, "view4press.png");
		mbtnEight_bg.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressEight);
		mbtnEight_bg.addState(new int[]{}, normalEight);
		mbtnEight.setBackgroundDrawable(mbtnEight_bg);
		mbtnEight.setLayoutParams(laParams);
		
		mbtnNine = new ImageButton(context,attrs);
		mbtnNine.setId(R.id.btnLayoutNine);
		StateListDrawable mbtnNine_bg = new StateListDrawable();
		Drawable normalNine = Constants.getImageFromAssetsFile(context, "view5nor.png");
		Drawable pressNine = Constants.getImageFromAssetsFile(context, "view5press.png");
		mbtnNine_bg.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressNine);
		mbtnNine_bg.addState(new int[]{}, normalNine);
		mbtnNine.setBackgroundDrawable(mbtnNine_bg);
		mbtnNine.setLayoutParams(laParams);
		
		buttonsList.add(mbtnFour);
		buttonsList.add(mbtnFourWithBig);
		buttonsList.add(mbtnSixWithOneBig);
		buttonsList.add(mbtnEight);
		buttonsList.add(mbtnNine);
				
		// The adapter is attached last, so both lists are complete before the grid first asks for
		// items.
		gridAdapter = new GridAdapter(context, lstImageItem, buttonsList);
		gridView.setAdapter(gridAdapter);
	}
	
	/**
	 * Resets the monitor to the four-equal layout. The message goes to the static handler
	 * Monitor3GCtrl.Monitor3GHandle, so the change runs on that handler's thread. mImCurr is
	 * updated right after sending, before the message is handled.
	 */
	public void takeTheChange(){
		Message m1 = new Message();
	    // what and arg1 carry enum ordinals, so the receiver must map them back with the same enum
	    // order.
	    m1.what = Monitor3GCtrl.Monitor3GMsg.MSG_LAYOUT_CHANGE.ordinal();
	    m1.arg1 = com.android.gossMobile3GCtrl.monitor.LayoutCtrl.LayoutStyle.FOUR_EQUAL.ordinal();
	    Monitor3GCtrl.Monitor3GHandle.sendMessage(m1);
	    mImCurr = R.id.btnLayoutFour;
	}

	@Override
	public void onClick(View v) {
	}
}
