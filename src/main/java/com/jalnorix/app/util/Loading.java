/*
 * Shows one shared loading dialog at a time, held in static fields, with a 30-second timeout that
 * dismisses it and shows a toast. Every showLoading overload ends in the (Context, String,
 * boolean) form. That form builds the dialog on first use, restarts the timer on repeat calls,
 * sets the text, shows the dialog and then applies the back-key and outside-touch flag.
 * dismissLoading tears everything down so the next show builds a fresh dialog, and its message
 * variants toast on the last context given to showLoading.
 */
package com.jalnorix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnorix.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class Loading {
	
	/**
	 * Holds the last context given to showLoading. Only the message-taking dismissLoading variants
	 * clear it, after they toast.
	 */
	private static Context context;
	private static boolean IS_SHOW_DEFAULT = true;
	private static MyDialog dialog;
	private static TextView tv_msg;
	private static Timer timer;
	/**
	 * Set only by the overloads that take errTip and never reset, so one call's tip also appears
	 * when a later call without a tip times out.
	 */
	private static String err_message;
	/**
	 * Timeout in milliseconds, 30 s, counted from the latest showLoading call.
	 */
	private static final int overtime = 30000;

	public static void showLoading(Context context) {
		showLoading(context, "", IS_SHOW_DEFAULT);
	}

    public static void showLoading(Context context, int id){
		showLoading(context,context.getString(id),IS_SHOW_DEFAULT);
	}
	
	public static void showLoading(Context context, String content,String errTip) {
		err_message = errTip;
		showLoading(context,content, IS_SHOW_DEFAULT);
	}
	
	public static void showLoading(Context context, String content) {
		showLoading(context,content, IS_SHOW_DEFAULT);
	}
	
	public static void showLoading(Context context, boolean isOperate) {
		showLoading(context,"", isOperate);
	}
	
	public static void showLoading(Context context, int id, boolean isOperate){

		showLoading(context,context.getString(id),isOperate);

	}
	
	public static void showLoading(Context context, String content,String errTip, boolean isOperate) {
		err_message = errTip;
		showLoading(context, content,isOperate);
	}
	
	public static void showLoading(final Context context, String content, boolean isOperate) {
		Loading.context = context;
		try {
			if (dialog == null) {
				dialog = new MyDialog(context);
			} else {
				// A repeat call reuses the dialog and cancels the old timer, so the timeout
				// restarts: a second call 20 s after the first moves the timeout from 30 s to 50
				// s.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
			if(!StringUtils.isEmpty(content)){
				// The MyDialog constructor sets tv_msg, so the text can be written before the
				// dialog is first shown.
				tv_msg.setText(content);
			}else{
				tv_msg.setText(context.getString(R.string.later));
			}
			
			// The Handler binds to the calling thread's Looper. The TimerTask runs on the Timer's
			// own thread and posts here, so the dismissal and the toast happen on the calling
			// thread.
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					dismissLoading();
					UiUtils.toast(context, StringUtils.isEmpty(err_message)?"操作超时":err_message);
				}
			};
			
			// 超时后自动关闭并提示
			if(timer == null){
				timer = new Timer();
				timer.schedule(new TimerTask(){

					@Override
					public void run() {
						// Skips the post when dismissLoading has already cleared the dialog.
						if(dialog != null)handler.sendEmptyMessage(0);
					}
					
				}, overtime);
			}

			dialog.show();

            // Must follow show(), because setLoadingIsOperate acts only on a dialog that is
            // showing.
            setLoadingIsOperate(isOperate);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Changes the current dialog's text and does nothing while no dialog exists.
	 */
	public static void setMessage(String content){
		if(tv_msg != null){
			tv_msg.setText(content);
		}
	}


	public static void dismissLoading() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {

			}
		}
		// The fields are cleared even when dismiss throws, so the next showLoading builds a new
		// dialog and timer.
		dialog = null;
		tv_msg = null;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	public static void dismissLoading(String msg) {
		dismissLoading();

		// The first message variant after a show clears the context, so a second such call only
		// dismisses and does not toast.
		if (context != null) {
			UiUtils.toast(context, msg);
			context = null;
		}
	}
	
	public static void dismissLoading(int resId) {
		dismissLoading();
		if (context != null) {
			UiUtils.toast(context, context.getString(resId));
			context = null;
		}
	}

    public static void setLoadingIsOperate(boolean isOperate){
        // Only applies to a dialog that is showing; any dismissal, including back or an outside
        // touch, runs the full cleanup through the listener while this dialog is still the current
        // one (the listener runs later, after a new dialog may have been shown).
        if (dialog != null && dialog.isShowing()){
            final MyDialog mydialog = dialog;
            mydialog.setBackKeyDownIsDismiss(isOperate);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mydialog == Loading.dialog) dismissLoading();
                }
            });
        }
    }
	
	/**
	 * When isDismiss is true, back and an outside touch close the dialog; when it is false, both
	 * are blocked.
	 */
	static class MyDialog extends Dialog {
		private boolean isDismiss = true;
		private LayoutInflater inflater;
		private View view;
		private WindowManager.LayoutParams lp;

		public MyDialog(Context context) {
			super(context, R.style.Dialog);
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.loading_dialog, null);
			// Writes the outer static tv_msg, so each new dialog replaces the text view that
			// showLoading and setMessage write to.
			tv_msg = (TextView) view.findViewById(R.id.loading_tv_msg);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(view);
			// Applies the stored flag once content is set; setBackKeyDownIsDismiss reapplies it
			// whenever the flag changes.
			setOutIsClick();
		}

		public MyDialog setOutIsClick() {
			try {
				setCanceledOnTouchOutside(isDismiss);
				lp = getWindow().getAttributes();
				lp.gravity = Gravity.CENTER;
				// Centers the dialog with no dimming behind it and full opacity.
				lp.dimAmount = 0;
				lp.alpha = 1;
				getWindow().setAttributes(lp);
			} catch (Exception e) {
			}
			return this;
		}

		public MyDialog setBackKeyDownIsDismiss(boolean isDismiss) {
			this.isDismiss = isDismiss;
			setOutIsClick();
			return this;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Only the back key's down event is consumed when isDismiss is false; the up event and
			// all other keys go to normal handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN&& !isDismiss) {

				return true;
			}

			return super.dispatchKeyEvent(event);

		}
	}
}
