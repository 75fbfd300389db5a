/*
 * Fills a grid with function cells, each an image button above a gray caption, and turns cell
 * clicks into messages posted to Monitor3GCtrl.Monitor3GHandle. The first cell opens an ImgBTSet
 * popup that holds the layout buttons given to the constructor. Those buttons carry
 * OnclickListenr, which posts a layout change, closes the popup, stores the clicked id in
 * SubFuncCtrl.mImCurr and redraws the grid, so the first cell then shows the icon for that layout.
 * The popup is built once, on the first getView call, and anchored to whatever allButton holds at
 * that moment. That is the first cell's button once position 0 has been bound. The second cell
 * toggles tips and is exposed through the static mbtnShowTip.
 */
package com.android.gossMobile3GCtrl.util;

import com.android.gossMobile3GCtrl.monitor.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gossMobile3GCtrl.monitor.LayoutCtrl;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.socket.data.Constants;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The cell position is the index into this list, and click handling in getView is keyed by
	 * that position, not by the item's contents.
	 */
	private List<Functions> Lstfunctions;
	/**
	 * Holder for the cell being bound; it is reassigned on every getView call, so it is only
	 * meaningful inside that call.
	 */
	private CarAdapterCache viewCache;
	/**
	 * Throttles clicks on the first cell through isFastClick.
	 */
	private CheckDoubleCheck listener = new CheckDoubleCheck();
	/**
	 * Static and overwritten each time position 1 is bound, so it always refers to the most
	 * recently bound tip button.
	 */
	public static ImageButton mbtnShowTip;
	/**
	 * Button of the first cell; it becomes the popup's anchor when imgBt is created.
	 */
	private ImageButton allButton;
	/**
	 * Created lazily in getView and never recreated, so the popup and its content are built only
	 * once per adapter.
	 */
	private ImgBTSet imgBt;
	/**
	 * Layout-choice buttons; they are queued into the popup and moved into its strip on its first
	 * display.
	 */
	private ArrayList<ImageButton> buttonsList;

	public GridAdapter(Context _context, ArrayList<Functions> _lst, ArrayList<ImageButton> _buttonsList) {
		this.context = _context;
		this.Lstfunctions = _lst;
		// The context must be an Activity; any other Context fails this cast with
		// ClassCastException.
		this.inflater = ((Activity) context).getLayoutInflater();
		buttonsList = _buttonsList;
		
		try {
			// Only the first five buttons get a listener, and only when at least five are
			// supplied; with fewer, none is wired. A null list throws in size(), and the exception
			// is caught and printed here.
			if (_buttonsList.size() >= 5) {
				_buttonsList.get(0).setOnClickListener(new OnclickListenr(this));
				_buttonsList.get(1).setOnClickListener(new OnclickListenr(this));
				_buttonsList.get(2).setOnClickListener(new OnclickListenr(this));
				_buttonsList.get(3).setOnClickListener(new OnclickListenr(this));
				_buttonsList.get(4).setOnClickListener(new OnclickListenr(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return Lstfunctions.size();
	}

	@Override
	public Object getItem(int position) {
		return Lstfunctions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is built only when there is no recycled view; the holder is stored as the
		// view's tag so a recycled cell can skip the view lookups.
		if (convertView == null) {
			LinearLayout parentLayout = new LinearLayout(context);
			parentLayout.setGravity(Gravity.CENTER);
			parentLayout.setOrientation(LinearLayout.VERTICAL);

			ImageButton function_image = new ImageButton(context);
			
			parentLayout.addView(function_image, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView function_name = new TextView(context);
			function_name.setTextColor(Color.parseColor("#909090"));
			parentLayout.addView(function_name, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = parentLayout;

			viewCache = new CarAdapterCache();
			viewCache.ItemImage = function_image;
			viewCache.ItemText = function_name;
			convertView.setTag(viewCache);
		} else {
			viewCache = (CarAdapterCache) convertView.getTag();
		}

		final Functions item = Lstfunctions.get(position);

		StateListDrawable background = null;

		// The cell's image depends on its slot: 0 shows the current layout, 1 shows the tip state,
		// and every other position is chosen by the item's ItemImage id.
		if (position == 0) {
			// layout
			allButton = viewCache.ItemImage;

			Drawable press = null;
			Drawable normal = null;

			// StateListDrawable uses the first state that matches, so the pressed+enabled entry
			// must be added before the empty catch-all; if mImCurr matches no case, the background
			// stays empty.
			background = new StateListDrawable();
			// the current layout is stored as the id of the layout button that chose it
			switch (SubFuncCtrl.mImCurr) 
			{
			case R.id.btnLayoutFour:
				normal = Constants.getImageFromAssetsFile(context, "view1nor.png");
				press = Constants.getImageFromAssetsFile(context, "view1press.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);
				break;
			case R.id.btnLayoutFourOneBig:
				normal = Constants.getImageFromAssetsFile(context, "view2nor.png");
				press = Constants.getImageFromAssetsFile(context, "view2press.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);
				break;
			case R.id.btnLayoutSixOneBig:
				normal = Constants.getImageFromAssetsFile(context, "view3nor.png");
				press = Constants.getImageFromAssetsFile(context, "view3press.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);
				break;
			case R.id.btnLayoutEight:
				normal = Constants.getImageFromAssetsFile(context, "view4nor.png");
				press = Constants.getImageFromAssetsFile(context, "view4press.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);
				break;
			case R.id.btnLayoutNine:
				normal = Constants.getImageFromAssetsFile(context, "view5nor.png");
				press = Constants.getImageFromAssetsFile(context, "view5press.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);
				break;
			}
			allButton.setBackgroundDrawable(background);

		} else if (position == 1) {

			mbtnShowTip = viewCache.ItemImage;
			// Uses a single fixed image rather than a state list, so the icon reflects whether
			// tips are on, not whether the button is pressed.
			if (Monitor3GCtrl.isShowTip()) {
				viewCache.ItemImage.setBackgroundDrawable(Constants.getImageFromAssetsFile(context, "cardpress.png"));
			} else {
				viewCache.ItemImage.setBackgroundDrawable(Constants.getImageFromAssetsFile(context, "card.png"));
			}
		} else {
			// only real and all PIC_Cur_REC_ALL
			Drawable press = null;
			Drawable normal = null;

			background = new StateListDrawable();
			// An ItemImage id that matches no case leaves the state list empty.
			switch (item.ItemImage) {
			case R.id.take_pic_btn_click:
				normal = Constants.getImageFromAssetsFile(context, "photonor.png");
				press = Constants.getImageFromAssetsFile(context, "photopress.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);

				break;
			case R.id.video_record_click:
				normal = Constants.getImageFromAssetsFile(context, "recordnor.png");
				press = Constants.getImageFromAssetsFile(context, "recordpress.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);

				break;
			case R.id.audio_record_click:
				normal = Constants.getImageFromAssetsFile(context, "audio_recnor.png");
				press = Constants.getImageFromAssetsFile(context, "audio_recpress.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);
				
				break;
			case R.id.card:
				viewCache.ItemImage.setBackgroundDrawable(Constants.getImageFromAssetsFile(context, "card.png"));
				break;
			case R.id.stop_click:
				normal = Constants.getImageFromAssetsFile(context, "onlynor.png");
				press = Constants.getImageFromAssetsFile(context, "onlypress.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);

				break;
			case R.id.stop_all_click:
				normal = Constants.getImageFromAssetsFile(context, "allnor.png");
				press = Constants.getImageFromAssetsFile(context, "allpress.png");
				background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
				background.addState(new int[] {}, normal);

				break;
			}

			viewCache.ItemImage.setBackgroundDrawable(background);

		}
		viewCache.ItemText.setText(item.ItemText);
		
		// Runs on the first bind only; the queued buttons become the popup's content on its first
		// display.
		if (imgBt == null) 
		{
			imgBt = new ImgBTSet(allButton);
			
			imgBt.addImgeButton(buttonsList);
			
		}

		// A fresh listener is set on each bind and captures position, so for example a click on
		// cell 3 always posts MSG_BTN_STOP_ALL, whatever the item holds.
		viewCache.ItemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (position) 
				{
				case 0:
					// Quick repeat clicks are dropped, and the popup opens only once
					// Monitor3GCtrl.mActivity is set.
					if (listener.isFastClick() == false) 
					{
						if (Monitor3GCtrl.mActivity != null) 
						{
							imgBt.display(v);
						}
					}
					break;
				case 1:
				{
					Message m = new Message();
					m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_SHOWTIP.ordinal();
					Monitor3GCtrl.Monitor3GHandle.sendMessage(m);

					// Redraws the grid so cell 1 reads Monitor3GCtrl.isShowTip() again and updates
					// its icon.
					refresh();
					break;
				}
				case 2:
				{
					Message m = new Message();
					m.what = Monitor3GCtrl.Monitor3GMsg.MSG_BTN_STOP_CUR.ordinal();
					Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					break;
				}
				case 3:
				{
					Message m = new Message();
					m.what = Monitor3GCtrl.Monitor3GMsg.MSG_BTN_STOP_ALL.ordinal();
					Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					break;
				}
				case 4:
				{
					Message m = new Message();
					m.what = Monitor3GCtrl.Monitor3GMsg.MSG_BTN_AUDIO.ordinal();
					Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					break;
				}
				case 5:
				{
					Message m = new Message();
					m.what = Monitor3GCtrl.Monitor3GMsg.MSG_BTN_PIC_CUR.ordinal();
					Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					break;
				}
				case 6:
				{
					Message m = new Message();
					m.what = Monitor3GCtrl.Monitor3GMsg.MSG_BTN_REC_CUR.ordinal();
					Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					break;
				}
				default:break;
				}

			}
		});
		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * View holder stored in each cell's tag.
	 */
	private class CarAdapterCache {
		private ImageButton ItemImage;
		private TextView ItemText;
	}

	/**
	 * Listener for the layout-choice buttons inside the popup; it keeps the adapter so it can
	 * force a redraw after a choice.
	 */
	class OnclickListenr implements View.OnClickListener 
	{
		GridAdapter adapter = null;

		public OnclickListenr(GridAdapter adapter) {
			super();
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Each case posts MSG_LAYOUT_CHANGE with arg1 set to the ordinal of the chosen
			// LayoutCtrl.LayoutStyle, then closes the popup.
			switch (v.getId()) {
			case R.id.btnLayoutFour:
			{
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_LAYOUT_CHANGE.ordinal();
				m.arg1 = LayoutCtrl.LayoutStyle.FOUR_EQUAL.ordinal();
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
				imgBt.dismiss();

				break;
			}
			case R.id.btnLayoutFourOneBig:
			{
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_LAYOUT_CHANGE.ordinal();
				m.arg1 = LayoutCtrl.LayoutStyle.FOUR_WITH_ONEBIG.ordinal();
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
				imgBt.dismiss();

				break;
			}
			case R.id.btnLayoutEight:
			{
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_LAYOUT_CHANGE.ordinal();
				m.arg1 = LayoutCtrl.LayoutStyle.EIGHT_EQUAL.ordinal();
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
				imgBt.dismiss();

				break;
			}
			case R.id.btnLayoutNine:
			{
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_LAYOUT_CHANGE.ordinal();
				m.arg1 = LayoutCtrl.LayoutStyle.NINE_EQUAL.ordinal();
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
				imgBt.dismiss();

				break;
			}
			case R.id.btnLayoutSixOneBig:
			{
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_LAYOUT_CHANGE.ordinal();
				m.arg1 = LayoutCtrl.LayoutStyle.SIX_WITH_ONEBIG.ordinal();
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
				imgBt.dismiss();

				break;
			}
			}
			// Runs for any clicked id after the switch; getView's position 0 reads this value, and
			// the notify below makes that cell redraw with the new icon.
			SubFuncCtrl.mImCurr = v.getId();
			//change layout_all button state 
			adapter.notifyDataSetChanged();
		}
	}

}
