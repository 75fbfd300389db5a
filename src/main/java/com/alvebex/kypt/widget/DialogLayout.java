/*
 * A confirm dialog holds a message and OK and cancel buttons, with each button's action supplied
 * as an OnBtnClickListener. Only the theme constructor sets the content view, sizes the window and
 * finds the views, so the text setters and onClick rely on that constructor. onClick runs the
 * matching listener and closes the dialog.
 */
package com.alvebex.kypt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.kypt.view.R;

import java.util.EventListener;

public class DialogLayout extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View view;
	private OnBtnClickListener okListner;
	private OnBtnClickListener cancleListner;
	private TextView msg;
	private Button ok;
	private Button cancle;
	private LinearLayout btnLayout;
	
	public DialogLayout(Context context) {
		super(context);
		mContext = context;
		// This constructor only inflates the layout, leaving msg, ok, cancle and btnLayout null
		// and the view unattached.
		view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog, null);
		
	}

	public DialogLayout(Context context, int theme) {
		super(context, theme);
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog, null);
				
		setContentView(view);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		
		// The dialog width is set to 80% of the display width, so a 1080-pixel screen gives 864.
		p.width = (int) (d.getWidth() * 0.8);
		getWindow().setAttributes(p);
		msg = (TextView) view.findViewById(R.id.dialog_msg);
		btnLayout = (LinearLayout) view.findViewById(R.id.dialog_button_lay);
		cancle = (Button) view.findViewById(R.id.dialog_cancle);
		ok = (Button) view.findViewById(R.id.dialog_ok);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setCancleOutside(boolean Outside) {

	}

	public void setMsg(String Value) {
		msg.setText(Value);
	}

	public void setOkText(String value) {
		ok.setText(value);
	}

	public void setCancelText(String value) {
		cancle.setText(value);
	}
	

	public void setOkListner(OnBtnClickListener okListner) {
		this.okListner = okListner;
	}

	public void setCancleListner(OnBtnClickListener cancleListner) {
		this.cancleListner = cancleListner;
	}
	public void setcancle() {
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok:

			// OK closes the dialog only when a listener is set, so without one the dialog stays
			// open.
			if (okListner != null) {
				okListner.onBtnClicked();
				this.dismiss();
			}
			break;
		case R.id.dialog_cancle:
			if (cancleListner != null) {
				cancleListner.onBtnClicked();
			}
			// Cancel always closes the dialog, with or without a listener.
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnBtnClickListener extends EventListener {
		void onBtnClicked();
	}

}
