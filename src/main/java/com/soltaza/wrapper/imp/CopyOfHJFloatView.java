/*
 * Shows a small draggable icon in an application-level window and, on tap, a row of two icon
 * buttons beside it that report logout or account switch to the listener. showFloat must run
 * first: it creates the icon, mWindowManager and mFloatLP, which every other method reads. Drags
 * rewrite mFloatLP in place, taps toggle the popup, and showFloatPopup reads mFloatLP.x to pick a
 * side. The popup is built on the first tap and reused after that.
 */
package com.soltaza.wrapper.imp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soltaza.wrapper.util.HJGameRhelperUtil;
import com.soltaza.wrapper.util.HJLog;

public class CopyOfHJFloatView {
	private Context mContext;
	/**
	 * Must be non-null by the time a popup icon is tapped, since both icon handlers call it
	 * directly.
	 */
	private OnHJFloatViewListener mHJFloatViewListener;

	public CopyOfHJFloatView(Context context, OnHJFloatViewListener onHJFloatViewListener){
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
		// A repeat call only restores the idle image and visibility, so the window is added once
		// and the last dragged position is kept.
		if(mFloatView != null){
			mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float"));
			mFloatView.setVisibility(View.VISIBLE);
			return;
		}
		mFloatView = new ImageView(mContext);
		mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float"));
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// 40 dp rounded to pixels; at density 2.0 this is (int)(80 + 0.5) = 80, used for the icon
		// side, its start offset and the popup height.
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
				// While the popup is open no drag is tracked and every event goes to the view's
				// own handling, so a tap closes it.
				if(mFloatPopup != null && mFloatPopup.isShowing()){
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
					// Keeps the finger horizontally centred and 1.625 half-widths below the icon's
					// top; with an 80 px icon and the finger at (500, 400), the icon moves to
					// (460, 335).
					mFloatLP.x = (int) (event.getRawX() - mFloatWidth / 2);
					mFloatLP.y = (int) (event.getRawY() - mFloatWidth * 1.625 / 2);
					mWindowManager.updateViewLayout(mFloatView, mFloatLP);
					break;
				case MotionEvent.ACTION_UP:
					// Under 5 px of travel on both axes is a tap: returning false lets the view
					// fire the click listener, while a longer move returns true so the drop is not
					// read as a tap.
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
				// The first tap builds and shows the popup; later taps toggle that same instance,
				// restoring the idle image on close.
				if(mFloatPopup != null){
					if(mFloatPopup.isShowing()){
						mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float"));
						mFloatPopup.dismiss();
					} else {
						showFloatPopup();
					}
				}else {
					createFloatPopup();
				}
			}
		});
	}
	
	PopupWindow mFloatPopup;
	private void createFloatPopup(){
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setGravity(Gravity.CENTER);
		
		ImageView ivLogout = new ImageView(mContext);
		ivLogout.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float_logoff_press"));
		ivLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HJLog.d("onLogout");
				mHJFloatViewListener.onLogout();
				mFloatPopup.dismiss();
				mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float"));
			}
		});
		
		ImageView ivSwitchAccount = new ImageView(mContext);
		ivSwitchAccount.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float_switch_press"));
		ivSwitchAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HJLog.d("onSwitch");
				mHJFloatViewListener.onSwitch();
				mFloatPopup.dismiss();
				mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float"));
			}
		});
		
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(mFloatWidth, mFloatWidth);
		// Raw pixels, not dp; both icons share these params, so each gets a 10 px gap on its left.
		ivParams.leftMargin = 10;
		linearLayout.addView(ivLogout, ivParams);
		linearLayout.addView(ivSwitchAccount, ivParams);
		
		mFloatPopup = new PopupWindow(linearLayout);
		mFloatPopup.setHeight(mFloatWidth);
		mFloatPopup.setWidth(LayoutParams.WRAP_CONTENT);
		mFloatPopup.setFocusable(false);
		showFloatPopup();
	}
	
	private void showFloatPopup(){
		// The side is chosen from the icon's left edge. The popup is centred vertically whatever
		// the icon's y is.
		int x = mFloatLP.x;
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		HJLog.d("mFloatLP.x:" +x);
		HJLog.d("screenWidth:" +screenWidth);
		if(x < screenWidth/2){
			mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float_focus_left"));
			mFloatPopup.showAtLocation(mFloatView, Gravity.LEFT|Gravity.CENTER_VERTICAL, mFloatWidth, 0);
		} else {
			mFloatView.setBackgroundResource(HJGameRhelperUtil.getDrawableResIDByName(mContext, "hj_float_focus_right"));
			mFloatPopup.showAtLocation(mFloatView, Gravity.RIGHT|Gravity.CENTER_VERTICAL, mFloatWidth, 0);
		}
	}

	/**
	 * Needs an earlier showFloat, as mFloatView is null before it; an open popup is left open.
	 */
	public void hideFloat() {
		mFloatView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Fired by the popup's logout and switch icons just before the popup closes.
	 */
	public interface OnHJFloatViewListener {
		public void onLogout();
		public void onSwitch();
	}
}
