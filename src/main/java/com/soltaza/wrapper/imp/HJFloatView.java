/*
 * showFloat must run first: it adds the icon window and sets mFloatLP, which drags then rewrite in
 * place. Taps build the choice dialog lazily and keep it in mSelectDialog. Picking either entry
 * dismisses it and clears the field before calling the listener, so the next tap builds a new
 * dialog; a dialog closed any other way stays in the field and is shown again.
 */
package com.soltaza.wrapper.imp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltaza.wrapper.util.HJGameRhelperUtil;
import com.soltaza.wrapper.util.HJLog;

/**
 * Draggable floating icon; a tap opens a dialog with logout and switch-account entries.
 */
public class HJFloatView {
	private Context mContext;
	private OnHJFloatViewListener mHJFloatViewListener;

	public HJFloatView(Context context, OnHJFloatViewListener onHJFloatViewListener){
		mContext = context;
		mHJFloatViewListener = onHJFloatViewListener;
	}
	
	/***********悬浮窗相关***********/
	private View mFloatView;
	int mFloatWidth;
	WindowManager mWindowManager;
	LayoutParams mFloatLP;
	int oldX = 0;
	int oldY = 0;
	public void showFloat() {
		// Repeat calls only restore the idle image and visibility, keeping the dragged position.
		if(mFloatView != null){
			mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float"));
			mFloatView.setVisibility(View.VISIBLE);
			return;
		}
		mFloatView = new ImageView(mContext);
		mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float"));
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// 40 dp in pixels, rounded; density 1.5 gives (int)(60 + 0.5) = 60.
		mFloatWidth = (int) (40 * dm.density + 0.5f);
		
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mFloatLP = new LayoutParams();
		mFloatLP.type = LayoutParams.TYPE_APPLICATION;
		mFloatLP.format = PixelFormat.RGBA_8888;
		mFloatLP.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		mFloatLP.gravity = Gravity.LEFT | Gravity.TOP;
		mFloatLP.x = 0;
		mFloatLP.y = mFloatWidth;
		mFloatLP.width = mFloatWidth;
		mFloatLP.height = mFloatWidth;
		mWindowManager.addView(mFloatView, mFloatLP);
		
		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// While the dialog shows, drags are ignored and events go to the view's default
				// handling.
				if(mSelectDialog != null && mSelectDialog.isShowing()){
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldX = (int) event.getRawX();
					oldY = (int) event.getRawY();
					HJLog.d("ACTION_DOWNoldX:" +oldX);
					HJLog.d("ACTION_DOWNoldY:" +oldY);
					break;

				case MotionEvent.ACTION_MOVE:
					mFloatLP.x = (int) (event.getRawX() - mFloatWidth / 2);
					// Places the finger at the icon's horizontal centre and 1.625 half-widths
					// down; with a 60 px icon, a finger at (300, 200) puts the icon at (270, 151).
					mFloatLP.y = (int) (event.getRawY() - mFloatWidth * 1.625 / 2);
					mWindowManager.updateViewLayout(mFloatView, mFloatLP);
					break;
				case MotionEvent.ACTION_UP:
					// Under 5 px of travel on both axes counts as a tap and is passed on so the
					// click listener fires; more travel is consumed so a drop does not open the
					// dialog.
					if (Math.abs(oldX - event.getRawX()) < 5
							&& Math.abs(oldY - event.getRawY()) < 5) {
						return false;// 跳转浮标
					}
					return true;
				}
				return false;
			}
		});
		

		// 为浮标添加点击事件
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dialog still held here, closed without choosing an entry, is reused rather
				// than rebuilt.
				if(mSelectDialog == null){
					createSelect();
				} else {
					mSelectDialog.show();
				}
			}
		});
	}
	Dialog mSelectDialog;
	private void createSelect() {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.WHITE);
		// 150 dp wide entries with 30 dp above and below the text, each rounded to pixels.
		int width = (int) (150 * mContext.getResources().getDisplayMetrics().density + 0.5f);
		int tv_padding = (int) (30 * mContext.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		
		TextView logout_tv = new TextView(mContext);
		logout_tv.setTextSize(19);
		logout_tv.setPadding(0, tv_padding, 0, tv_padding);
		logout_tv.setText("退出登录");
		logout_tv.setGravity(Gravity.CENTER);
		logout_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field makes the next tap rebuild the dialog; the listener runs only
				// after the dialog is gone.
				if(mSelectDialog != null){
					mSelectDialog.dismiss();
					mSelectDialog = null;
				}
				mHJFloatViewListener.onLogout();
			}
		});
		linearLayout.addView(logout_tv, tvParams);
		
		TextView switchAccount_tv = new TextView(mContext);
		switchAccount_tv.setTextSize(19);
		switchAccount_tv.setPadding(0, tv_padding, 0, tv_padding);
		switchAccount_tv.setText("切换账号");
		switchAccount_tv.setGravity(Gravity.CENTER);
		switchAccount_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSelectDialog != null){
					mSelectDialog.dismiss();
					mSelectDialog = null;
				}
				mHJFloatViewListener.onSwitch();
			}
		});
		linearLayout.addView(switchAccount_tv, tvParams);
		
		// The theme is looked up by resource name at run time.
		mSelectDialog = new Dialog(mContext, HJGameRhelperUtil.getStyleResIDByName(mContext, "HJ_ExitDialogTheme"));
		mSelectDialog.setContentView(linearLayout);
		mSelectDialog.show();
	}

	/**
	 * Needs an earlier showFloat, as mFloatView is null before it; an open dialog is not closed
	 * here.
	 */
	public void hideFloat() {
		mFloatView.setVisibility(View.INVISIBLE);
	}
	
	public interface OnHJFloatViewListener {
		public void onLogout();
		public void onSwitch();
	}
}
