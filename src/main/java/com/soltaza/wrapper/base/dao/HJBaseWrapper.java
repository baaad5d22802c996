/*
 * Gives channel adapters default behaviour: lifecycle hooks and most optional features only log,
 * and every has/is query answers false except hasGaeaSubmitExtendData. init stores the result
 * listener, loads the global config, and asks HJApi to check the forum switch, passing mHandler.
 * HJApi reports back through messages to that handler, which turns activation, update and forum
 * results into listener callbacks or state, and hands every other code back to HJApi.handleMsg.
 * Subclasses must supply getChannel and override the features their channel supports. init must
 * run before anything that reads mInitInfo, mContext or mHJInitListener.
 */
package com.soltaza.wrapper.base.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.soltaza.HJApi;
import com.soltaza.thread.GAEAConfigExtendSwitchThread;
import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.bean.GameUserInfo;
import com.soltaza.wrapper.bean.HJChannelCtrl;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJShareParams;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJInitUtil;
import com.soltaza.wrapper.util.HJLog;

import org.json.JSONObject;

public abstract class HJBaseWrapper {
	/**
	 * Set by init; used by both mHandler and exitGame to report login, init and exit results.
	 */
	public HJResultDispatchListener<HJUserInfo> mHJInitListener;
	/**
	 * Recorded by pay so subclasses can report payment results; the base class itself never calls
	 * it.
	 */
	public HJResultDispatchListener<HJOrderInfo> mHJPayListener;
	public Activity mContext;//外部调用的全局Activity对象

	public HJInitInfo mInitInfo;//hjSDK的基本初始化信息
	public HJUserInfo mHJUserInfo;//登录后的用户信息
	/**
	 * switchAccount clears this flag before calling login again.
	 */
	public boolean isLogin = false;//登录标记
	
	public GameUserInfo mGameUserInfo;//包含游戏相关的玩家信息
	
	/**
	 * Written only by mHandler on CHECK_BBS_DONE. Until that message arrives it stays false, so
	 * CanOpenBBS answers false before init's forum check completes.
	 */
	public boolean canOpenBBS = false;//判断是否开启论坛
	/**
	 * Key names for order data; WrapperBaseInterface declares the same values.
	 */
	public static final String orderID = "orderID";
	public static final String orderTime = "orderTime";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * constructing the wrapper. The wrapper must be created on a thread that has a Looper, and
	 * every case below runs on that thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			HJLog.d("msg.what:"+msg.what);
			switch (msg.what) {
				// Activation check passed: hide the activation UI and report LOGIN_SUCCESS with
				// the shared HJUserInfo singleton as payload.
				case HJApi.CHECK_ACTIVE_CODE_SUCCESS:
					HJApi.hideActive();
					String uid = HJUserInfo.getInstance().getUserId();
					HJLog.i("uid"+uid);
					mHJInitListener.dispatchResult(HJConstant.LOGIN_SUCCESS, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance());
					break;//由api成功获得用户信息之后，通知SDK登录成功
				// Activation failure and user-id failure both map to one LOGIN_FAILED callback
				// with a null payload.
				case HJApi.CHECK_ACTIVE_CODE_FAILED:
				case HJApi.GET_USER_ID_FAILED:
					mHJInitListener.dispatchResult(HJConstant.LOGIN_FAILED,HJResultCode.LOGIN_FAILED.toString(),null);break;//登录失败的通知
				// Init success is reported only when the update check finishes, not when init
				// returns.
				case HJApi.CHECK_UPDATE_DONE:
				    mHJInitListener.dispatchResult(HJConstant.INIT_SUCCESS, HJResultCode.INIT_SUCCESS.toString(), null);
					break;//初始化成功的通知
				case HJApi.CHECK_BBS_DONE:
					// A missing canOpen key makes Bundle.getBoolean return false, which keeps the
					// forum closed.
					canOpenBBS = msg.getData().getBoolean("canOpen");
					break;//论坛开关的查询结果
				// Unrecognised codes go back to HJApi along with this handler, so further results
				// can be posted back here.
				default:HJApi.handleMsg(msg.what,msg.getData(),HJBaseWrapper.this.mContext,mInitInfo,getChannel(),mHandler);//其他消息交给api处理
					break;
			}
		}
		
	};
	public void onStart(Activity activity) {
		HJLog.i("onStart");
	}

	public void onStop(Activity activity) {
		HJLog.i("onStop");
	}

	public void onResume(Activity activity) {
		HJLog.i("onResume");
	}

	public void onPause(Activity activity) {
		HJLog.i("onPause");
	}

	public void onRestart(Activity activity) {
		HJLog.i("onRestart");
	}

	public void onDestroy(Activity activity) {
		HJLog.i("onDestroy");
	}

	public void onNewIntent(Intent intent) {
		HJLog.i("onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		HJLog.i("onActivityResult");
	}

	public void onConfigurationChanged(Activity activity) {
		HJLog.i("onConfigurationChanged");
	}

	public void onSaveInstanceState(Bundle outState) {
		HJLog.i("onSaveInstanceState");
	}

	public void init(final Activity context, HJResultDispatchListener<HJUserInfo> hjResultDispatchListener) {
		HJLog.i("init");
		this.mHJInitListener = hjResultDispatchListener;
		//读取初始化配置信息
		this.mInitInfo = HJInitUtil.getGlobalConfig(context);
		this.mContext = context;
		// The forum check reads mInitInfo and the channel, which is why the config must be loaded
		// on the line above first.
		HJApi.checkBBS(mInitInfo,getChannel(),mHandler);
	}
	/**
	 * Runs GAEAConfigExtendSwitchThread on a new thread and receives its results through a local
	 * Handler bound to the calling thread's Looper. mInitInfo must already be set by init,
	 * otherwise building the thread's arguments throws.
	 */
	public void initGAEAConfig(final Activity context, final HJResultDispatchListener<String> hjResultDispatchListener){
		HJLog.i("initGAEAConfig");
		Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				Bundle data =msg.getData();
				// A present extendSwith value counts as success and is passed to the listener; if
				// it is absent, FAILED is reported with null. A null listener is simply skipped.
				if(data.getString("extendSwith")!=null){
					HJLog.d("extendSwith:"+data.getString("extendSwith"));
					if(hjResultDispatchListener!=null){
						hjResultDispatchListener.dispatchResult(HJConstant.SUCCESS, HJResultCode.SUCCESS.toString(),
								data.getString("extendSwith"));
					}
				}else{
					if(hjResultDispatchListener!=null){
						hjResultDispatchListener.dispatchResult(HJConstant.FAILED, HJResultCode.FAILED.toString(),null);
					}
				}
				// Independently of the switch result, a forbid_login value is checked by
				// HJChannelCtrl, and its dialog is shown when login is not admitted. If no
				// forbid_login value arrives, login is unaffected.
				if(data.getString("forbid_login")!=null){
					HJLog.d("forbid_login:"+data.getString("forbid_login"));
					boolean admitLogin = HJChannelCtrl.getInstance(context).IsAdmitLogin(data.getString("forbid_login"));
					if(admitLogin){
						HJLog.d("允许登录");
					}else {
						HJLog.d("禁止登录");
						HJChannelCtrl.getInstance(context).showDialog();
					}
				}
			};
		};
		new Thread(new GAEAConfigExtendSwitchThread(mInitInfo.getAppId(),getChannel(), mInitInfo.getHjPublicKey(), handler)).start();
	}
	
	public void login() {
		HJLog.i("login");
	}

	public boolean hasSwitchAccount() {
		return false;
	}
	
	/**
	 * Clears the login flag and reruns login, so a subclass that overrides only login gets
	 * switching behaviour. hasSwitchAccount still answers false unless it is overridden too.
	 */
	public void switchAccount() {
		HJLog.i("switchAccount");
		this.isLogin = false;
		this.login();
	}
	
	public boolean hasLogout() {
		return false;
	}
	
	public void logout() {
		HJLog.i("switchAccount");
	}

	public void exitGame() {
		HJLog.i("exitGame");
		// Each dialog outcome is forwarded with a result string: EXIT_GAME for success only,
		// CONTINUE_GAME for both failure and cancel. Any other code from the dialog is ignored.
		HJGameUtil.showExitDialog(mContext, new HJGameUtil.HJGameExitDialogListener() {
			@Override
			public void onComplete(int code) {
				switch (code) {
				case HJConstant.EXIT_SUCCESS:
					HJLog.i("EXIT_SUCCESS");
					if(mHJInitListener!=null){
						mHJInitListener.dispatchResult(HJConstant.EXIT_SUCCESS, HJResultCode.EXIT_GAME.toString(), null);
					}
					break;				
				case HJConstant.EXIT_FAILED:
					HJLog.i("EXIT_FAILED");
					if(mHJInitListener!=null){
						mHJInitListener.dispatchResult(HJConstant.EXIT_FAILED, HJResultCode.CONTINUE_GAME.toString(), null);
					}
					break;
				case HJConstant.EXIT_CANCEL:
					HJLog.i("EXIT_CANCEL");
					if(mHJInitListener!=null){
						mHJInitListener.dispatchResult(HJConstant.EXIT_CANCEL, HJResultCode.CONTINUE_GAME.toString(), null);
					}
					break;
				}
			}
		});
	}

	public void pay(Activity activity, HJPayInfo hJPayInfo, HJResultDispatchListener<HJOrderInfo> mHJPayListener) {
		HJLog.i("pay");
		// Only records the listener; starting the actual payment is left to subclasses.
		this.mHJPayListener = mHJPayListener;
	}

	public boolean hasAntiAddictionQuery() {
		HJLog.i("hasAntiAddictionQuery");
		return false;
	}

	public void antiAddictionQuery(Activity activity, HJResultDispatchListener<String> hjResultDispatchListener) {
		HJLog.i("antiAddictionQuery");
	};
	
	public boolean isShowUserCenter() {
		HJLog.i("isShowUserCenter");
		return false;
	}
	
	public void enterUserCenter(Activity activity, HJResultDispatchListener<String> hjResultDispatchListener) {
		HJLog.i("enterUserCenter");
	}

	/**
	 * The only has-query that answers true, because the base gaeaSubmitExtendData does real work.
	 */
	public boolean hasGaeaSubmitExtendData(){
		HJLog.i("hasGaeaSubmitExtendData");
		return true;
	};
	
	public void gaeaSubmitExtendData(Activity activity,String type,JSONObject data){
		HJLog.i("gaeaSubmitExtendData");
		// Null data is logged and leaves any earlier mGameUserInfo in place.
		if(data==null){
			HJLog.e("gaeaSubmitExtendData data is null");
		}else{
			HJLog.d("type:"+type+"_data:"+data.toString());
			Gson gson=new Gson();
			// Round-trips the JSONObject through its string form so Gson can map it onto
			// GameUserInfo, replacing the previous value. The type argument does not affect the
			// result.
			mGameUserInfo = gson.fromJson(data.toString(), GameUserInfo.class);
		}
		
	};

	public boolean hasHjShare(){
		HJLog.i("hasHjShare");
		return false;
	};
	
	

	public void hjShare(Activity activity,HJShareParams hjShareParams,HJResultDispatchListener<String> hjResultDispatchListenerShare) {
		HJLog.i("hjShare");
	}

	public boolean hasHjSocialContact() {
		HJLog.i("hasHjSocialContact");
		return false;
	}



	public void hjSocialContact(Activity activity) {
		HJLog.i("hjSocialContact");
	}

	public boolean hasHjRealNameRegister() {
		HJLog.i("hasHjRealNameRegister");
		return false;
	}

	public void hjRealNameRegister(Activity activity, String param,
								   HJResultDispatchListener<String> hjResultDispatchListenerRealNameRegister) {
		HJLog.i("hjRealNameRegister");
	}

	public void createFlowView(Activity activity) {
		HJLog.i("createFlowView");
	}

	public void removeFlowView(Activity activity) {
		HJLog.i("removeFlowView");
	}
	
	public boolean IsCanControlFlowView() {
		HJLog.i("IsCanControlFlowView");
		return false;
	}

	public void other(Activity activity) {
		HJLog.i("other");
	}
	
	/**
	 * Channel name supplied by each subclass; it is sent with the forum check, the extend-switch
	 * thread and every HJApi.handleMsg call.
	 */
	public abstract String getChannel();

    public void setChannelUserId(String channelUserId){
        HJLog.i("setChannelUserId："+channelUserId);
    };

	public void showBBS(Context context){
		HJLog.i("showBBS");
		// Role id and name come from the last extended data submitted, and are null if none was
		// submitted.
		HJApi.showBBS(context, HJUserInfo.getInstance(), mInitInfo,mGameUserInfo == null ? null : mGameUserInfo.getRoleId(),mGameUserInfo == null ? null : mGameUserInfo.getRoleName());
	}
	
	public boolean CanOpenBBS(){
		HJLog.i("CanOpenBBS");
		return canOpenBBS;
	}

	public void showYSDKVPlayer(){
		HJLog.i("showYSDKVPlayer");
	}
	
	public boolean hasYSDKVPlayer(){
		HJLog.i("hasYSDKVPlayer");
		return false;
	}

	public void gaeaCostomService(){
	}

	public boolean hasGaeaCostomService(){
		return false;
	}
}
