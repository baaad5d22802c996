/*
 * A themed dialog that sizes itself as a fraction of the screen and reports button presses to an
 * OnDialogClickListener. The constructor stores the mode, and onCreate builds the views and then
 * sets the window size. Close and cancel paths go through the overridden cancel, which reports
 * closeButtonClick, while ok and cancel buttons dismiss and report positive or negative clicks.
 */
package com.soltaza.wrapper.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * When isLogin is true, the dialog builds a row of two image buttons in code. Otherwise it
 * inflates the exit layout with close, ok and cancel buttons.
 */
public class HJDialog extends Dialog {
	private Context context;
	private OnDialogClickListener onClickListener;
	private boolean isLogin;
	private DisplayMetrics displayMetrics;

	public HJDialog(Context context, OnDialogClickListener onClickListener, boolean isLogin) {
		// The theme resource id is looked up by name at construction.
		super(context, HJGameRhelperUtil.getStyleResIDByName(context, "HJ_ExitDialogTheme"));
		this.context = context;
		this.onClickListener = onClickListener;
		this.isLogin = isLogin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display metrics are read before sizing, since both the width and the height fractions
		// depend on them.
		this.displayMetrics = context.getResources().getDisplayMetrics();
		initViews();

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 初始化界面大小
		if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
			if (isLogin) {
				lp.width = (int) (displayMetrics.widthPixels * 0.8);
				lp.height = (int) (displayMetrics.heightPixels * 0.6);
			} else {
				lp.width = (int) (displayMetrics.widthPixels * 0.8);
				lp.height = (int) (displayMetrics.heightPixels * 0.4);
			}

		} else {
			if (isLogin) {
				lp.width = (int) (displayMetrics.widthPixels * 0.6);
				lp.height = (int) (displayMetrics.heightPixels * 0.8);
			} else {
				lp.width = (int) (displayMetrics.widthPixels * 0.5);
				lp.height = (int) (displayMetrics.heightPixels * 0.7);
			}
		}
		Log.d(HJLog.TAG, String.format("displayMetrics(%d,%d),lp(%d,%d)", displayMetrics.widthPixels, displayMetrics.heightPixels,
				lp.width, lp.height));
		dialogWindow.setAttributes(lp);
		// Touching outside does not close the dialog, so only the buttons, the back key or a
		// cancel call can.
		setCanceledOnTouchOutside(false);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (isLogin) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout view = new LinearLayout(context);
			view.setLayoutParams(params);
			view.setGravity(Gravity.CENTER);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.removeAllViews();

			ImageView btnQQ = new ImageView(context);
			ImageView btnWX = new ImageView(context);
			btnQQ.setBackgroundColor(Color.TRANSPARENT);
			btnWX.setBackgroundColor(Color.TRANSPARENT);
			btnQQ.setScaleType(ImageView.ScaleType.FIT_CENTER);
			btnWX.setScaleType(ImageView.ScaleType.FIT_CENTER);
			btnWX.setImageBitmap(HJAssetsUtil.getBitmap(context, "wx"));
			btnQQ.setImageBitmap(HJAssetsUtil.getBitmap(context, "qq"));
			// Width 0 with weight 1 splits the row equally between the two images; both views
			// share this params object.
			LinearLayout.LayoutParams paramView = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			view.addView(btnQQ, paramView);
			view.addView(btnWX, paramView);
			btnQQ.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// In login mode the dialog stays open after a click; the listener decides what
					// happens next.
					HJDialog.this.onClickListener.positiveButtonClick();
				}
			});
			btnWX.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HJDialog.this.onClickListener.negativeButtonClick();
				}
			});
			setContentView(view);
		} else {
			View view = inflater.inflate(HJGameRhelperUtil.getLayoutResIDByName(context, "com_hjgame_exit_dialog"), null);
			Button btnClose = view.findViewById(HJGameRhelperUtil.getIdResIDByName(context, "hj_btn_close"));
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Goes through the overridden cancel, so the listener also gets
					// closeButtonClick.
					HJDialog.this.cancel();
				}
			});
			Button btnOk = view.findViewById(HJGameRhelperUtil.getIdResIDByName(context, "hj_btn_ok"));
			Button btnCancel = view.findViewById(HJGameRhelperUtil.getIdResIDByName(context, "hj_btn_cancel"));
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// dismiss does not pass through cancel, so only the positive or negative
					// callback fires here, never closeButtonClick.
					HJDialog.this.dismiss();
					HJDialog.this.onClickListener.positiveButtonClick();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HJDialog.this.dismiss();
					HJDialog.this.onClickListener.negativeButtonClick();
				}
			});
			setContentView(view);
		}
	}

	/**
	 * Any cancel of this dialog, including from the close button, reports closeButtonClick after
	 * the framework cancel.
	 */
	public void cancel() {
		super.cancel();
		this.onClickListener.closeButtonClick();
	}

	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// A repeat count of 0 acts once per press. Returning true consumes every key, not only
			// back.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				dialog.dismiss();
				HJDialog.this.onClickListener.closeButtonClick();
			}
			return true;
		}
	}

	/**
	 * onClickListener is never checked for null, so the constructor must be given a non-null
	 * listener.
	 */
	public static interface OnDialogClickListener {
		public abstract void positiveButtonClick();
		public abstract void negativeButtonClick();
		public abstract void closeButtonClick();
	}
}
