/*
 * Loading dialog drawn from its own style and layout, with an optional tip text, that can cancel
 * the CusAsyncTask bound to it. When the user cancels the dialog, the bound task is cancelled with
 * interruption and a toast confirms it; unbindTask, called when a task ends, keeps a later cancel
 * from touching that task.
 */
package com.alvebex.kypt.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.view.R;

/**
 * 自定义的Dialog实现加载效果
 */
public class CustomProgressDialog extends Dialog implements DialogInterface.OnCancelListener {

    private String tips;
    private CusAsyncTask task;

    public CustomProgressDialog(Context context, String progressTips) {
        super(context, R.style.loading_dialog);
        this.tips = progressTips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
//不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dilog_layout);
        // An empty or null tip leaves the layout's own text in place.
        if (!TextUtils.isEmpty(tips)) {
            TextView tipTxtView = (TextView) findViewById(R.id.pd_tips);
            tipTxtView.setText(tips);
        }
        // Back cancels the dialog and with it the bound task, while touches outside the dialog do
        // not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public void showDialog() {
        // The window is re-centred each time before it is shown.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
        this.show();
    }

    public void bindTask(CusAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Without a bound task, cancelling only closes the dialog.
        if (task != null) {
            task.cancel(true);
            Toast.makeText(getContext(), R.string.task_tips_you_have_cancelled, Toast.LENGTH_SHORT).show();
        }
    }

    public void unbindTask() {
        if (task != null) {
            task = null;
        }
    }
}
