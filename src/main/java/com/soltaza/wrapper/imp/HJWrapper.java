/*
 * Simulates a test channel on Android, backing the wrapper interface's login, payment, forum,
 * feedback and customer-service calls with local dialogs and HTTP requests. init stores the
 * activity, the listener and the global config, then starts the forum check and builds the float
 * view. Login and switchAccount show a dialog whose confirm path sleeps on a worker thread and
 * posts to the main-thread handler, which fills the shared HJUserInfo singleton and reports
 * through the init listener. pay needs a logged-in user: it fetches an order id on a worker
 * thread, reports through payHandler, then posts a callback request whose reply is only logged.
 * init must run first, since most methods read initInfo and context.
 */
package com.soltaza.wrapper.imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltaza.HJApi;
import com.soltaza.thread.CheckBBSOpenThread;
import com.soltaza.thread.GAEAConfigExtendSwitchThread;
import com.soltaza.wrapper.HJChannel;
import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.base.dao.WrapperBaseInterface;
import com.soltaza.wrapper.bean.GameUserInfo;
import com.soltaza.wrapper.bean.HJChannelCtrl;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJShareParams;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.soltaza.wrapper.util.GaeaGameBBSDialog;
import com.soltaza.wrapper.util.HJGameRhelperUtil;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJInitUtil;
import com.soltaza.wrapper.util.HJLog;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 测试渠道实现类
 */
public class HJWrapper implements WrapperBaseInterface{
	
	protected static final String TAG = "HJWrapper";
	
	static{
		System.out.println("HJWrapper HJSDKVERSION:1.5.3");
	}
	//单例模式
	private static HJWrapper instance = null;
	/**
	 * Builds the instance lazily on first call, re-checking inside a lock on the class so that two
	 * threads calling at once still get the same object.
	 */
	public static HJWrapper getInstance(){
		if(instance == null){
			synchronized (HJWrapper.class) {
				if(instance == null){
					instance = new HJWrapper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Besides the init result, this listener also receives login, switch, cancel, logout and exit
	 * results, so every path that uses it depends on init having run.
	 */
	private HJResultDispatchListener<HJUserInfo> hjResultDispatchListenerInit = null;
	/**
	 * Replaced by every pay call; payHandler reads this field, not the listener passed to that
	 * call.
	 */
	private HJResultDispatchListener<HJOrderInfo> hjResultDispatchListenerPay = null;
	private Activity context = null;
	/**
	 * Both handlers are created inside pay on the calling thread, and the worker threads post
	 * their results through them.
	 */
	private Handler payHandler = null;
	private Handler payCallHandler = null;
	private HJInitInfo initInfo = null;
	private HJUserInfo mHJUserInfo = null;
	/**
	 * Set only by gaeaSubmitExtendData; enterUserCenter, showBBS and gaeaCostomService check it
	 * for the reported role.
	 */
	private GameUserInfo gUserInfo;
	private HJPayInfo payInfo;
	/**
	 * True while a dialog opened by switchAccount is pending; the handler uses it to choose
	 * SWITCHLOGIN over LOGIN codes, then resets it after either outcome.
	 */
	public  Boolean IsFloatSwitchLogin = false;
	/**
	 * Written by the checkBBS handler when the reply arrives; it reads false until then.
	 */
	boolean canOpenBBS ;
	@Override
	public void init(Activity activity,HJResultDispatchListener<HJUserInfo> hjResultDispatchListener) {
		
		hjResultDispatchListenerInit = hjResultDispatchListener;
		initInfo = HJInitUtil.getGlobalConfig(activity);
		context = activity;
		// Success here depends only on the activity being non-null; the float view below is built
		// in either case.
		if(null != activity){
			//初始化成功后回调
			hjResultDispatchListener.dispatchResult(HJConstant.INIT_SUCCESS, HJResultCode.INIT_SUCCESS.toString(), null);
		}else{
			//初始化失败后回调
			hjResultDispatchListener.dispatchResult(HJConstant.INIT_FAILED, HJResultCode.INIT_FAILED.toString(), null);
		}
		
        // Runs after initInfo is assigned because CheckBBSOpenThread is given initInfo.
        checkBBS();
		
		// The float view's switch and logout buttons route back into switchAccount and logout, so
		// they report through the same init listener.
		mHJFloatView = new HJFloatView(context, new HJFloatView.OnHJFloatViewListener() {
			
			@Override
			public void onSwitch() {
				switchAccount();
			}
			
			@Override
			public void onLogout() {
				logout();
			}
		});
	}

	/**
	 * Replaced by the trimmed account text when the dialog is confirmed; the handler builds the
	 * user id from it.
	 */
	private String userName = "test";
	@Override
	public void login() {
		//login here,虚浮框测试
		IsFloatSwitchLogin = false;
		
		showLoginDialog();
	}

	@Override
	public void switchAccount() {
		//switch account here
		IsFloatSwitchLogin = true;
		showLoginDialog();
		
	}

	@Override
	public void pay(final Activity activity,HJPayInfo newpayInfo,final HJResultDispatchListener<HJOrderInfo> hjResultDispatchListener) {
		hjResultDispatchListenerPay = hjResultDispatchListener;
		// While a loading view is up, the call returns without any callback, so a second pay made
		// during the first is dropped.
		if(HJApi.IsLoading())
			return;
		
		// Later steps round the amount and set the user id on this new object rather than on the
		// caller's argument.
		payInfo=new HJPayInfo(newpayInfo);
		//pay here
		Log.e(TAG,"pay begin");
		HJApi.showLoading(activity);
		BigDecimal amount = payInfo.getMoneyAmount();
		if(amount == null){
			HJApi.hideLoading();
			if(hjResultDispatchListener != null)
				hjResultDispatchListener.dispatchResult(HJConstant.ERROR, HJResultCode.PAY_FAILURE.toString(), null);
			return;
		}
		// Rounds to two decimals, half up: 6.005 becomes 6.01 and 6.004 becomes 6.00.
		payInfo.setMoneyAmount(amount.setScale(2, BigDecimal.ROUND_HALF_UP));
		Log.i(TAG,payInfo.getMoneyAmount().toString());
		
		//1.获取ORDERID
		if(HJUserInfo.getInstance() != null && HJUserInfo.getInstance().isValid()){
			payInfo.setChannelUserId(HJUserInfo.getInstance().getUserId());
		}else{
			HJApi.hideLoading();
			if(hjResultDispatchListener != null)
				hjResultDispatchListener.dispatchResult(HJConstant.ERROR, HJResultCode.HJ_NOT_LOGIN.toString(), null);
			return;
		}

		// Handler() binds to the calling thread's Looper, so pay must run on a thread that has
		// one, such as the main thread.
		payHandler = new Handler(){  
            @Override  
            public void handleMessage(final Message msg){
            	HJApi.hideLoading();
            	Bundle data = msg.getData();
        		// The order id key is the only success signal; GetOrderIdThread leaves it out on a
        		// null reply, a failed parse or an exception.
        		if(data.getString("orderId") != null){
        			Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
        			
        			HJOrderInfo hjOrderInfo = new HJOrderInfo();
        			// The order amount is reported as a float, e.g. 6.01.
        			hjOrderInfo.setOrderAmount(payInfo.getMoneyAmount().floatValue());
        			hjOrderInfo.setOrderId(data.getString("orderId"));
        			if(hjResultDispatchListenerPay != null)
        				hjResultDispatchListenerPay.dispatchResult(HJConstant.PAY_SUCCESS, HJResultCode.PAY_SUCCESS.toString(), hjOrderInfo);
        			//回调
        			payCallHandler = new Handler(){
        				@Override  
                        public void handleMessage(final Message msg){
        					Bundle data = msg.getData();
        					// A reply counts as success if it contains "success" anywhere; either
        					// way the result is only logged.
        					if(data.getString("retCode") != null && data.getString("retCode").indexOf("success") > -1){
        						Log.d(TAG, "支付回调成功");
        					}else{
        						Log.d(TAG, "支付回调失败" + data.getString("retCode"));
        					}
        				}
        			};
        			// The game was already told of success above, so the outcome of this callback
        			// request never reaches the listener.
        			new Thread(new PayCallbackThread(payInfo,initInfo.getAppId(),data.getString("orderId"))).start();
        		}else{
        			Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
        			if(hjResultDispatchListener != null)
        				hjResultDispatchListener.dispatchResult(HJConstant.PAY_FAILED, HJResultCode.PAY_FAILURE.toString(), null);
        		}
            }  
        };
		
         // Started only after payHandler is assigned, since run() posts to it.
         new Thread(new GetOrderIdThread(payInfo,initInfo.getAppId())).start();
		
	}
	
	/**
	 * Requests an order id on a worker thread and hands the result to payHandler in a Bundle.
	 */
	private class GetOrderIdThread implements Runnable{
		 private HJPayInfo pay = null;
		 private String appId;
		 public GetOrderIdThread(HJPayInfo pay,String appId){
			 this.pay = pay;
			 this.appId = appId;
		 }
		 public void run(){
			 Message msg = new Message();
	         Bundle bundle = new Bundle();
	         // Any exception is logged and swallowed, so the empty bundle still goes out and the
	         // handler hides the loading view and reports failure.
	         try{
	        	//1.正式的支付接口
	     		 Map<String, String> map = HJGameUtil.getPayOrderPara(pay, appId,getChannel(),initInfo.getHjPublicKey());
	     		 //do post
	     		 String ret = HJGameUtil.httpPost("https://sdk.example/orderid.php", map,"utf-8");
	     		 if(ret != null){
	     			 String orderId = HJGameUtil.parseOrderIdFromPayResult(ret);
	     			 if(orderId != null){
	     				 bundle.putString("orderId", orderId);
	     			 }
	     		 }
	         }catch(Exception e){
	        	 Log.e(TAG,e.toString(),e);
	         }  
	         msg.setData(bundle);
	         // One message is always sent, even on error.
	         payHandler.sendMessage(msg);
		 }
	}
	
	/**
	 * Posts the payment callback request for a known order id and forwards the raw reply to
	 * payCallHandler under "retCode".
	 */
	private class PayCallbackThread implements Runnable{
		private HJPayInfo pay = null;
		private String appId;
		private String orderId;
		public PayCallbackThread(HJPayInfo pay,String appId,String orderId){
			this.pay = pay;
			this.appId = appId;
			this.orderId = orderId;
		}
		public void run(){
			Message msg = new Message();
	        Bundle bundle = new Bundle();
	        try{
	        	//1.正式的支付回调
	    		 Map<String, String> map = HJGameUtil.getPayCallbackPara(pay, appId,getChannel(),orderId,initInfo.getHjPublicKey());
	    		 //do post
	    		 String ret = HJGameUtil.httpPost("https://sdk.example/pay_test.php", map,"utf-8");
	    		 Log.d(TAG,"支付回调返回：" + ret);
	    		 if(ret != null){
	    			 bundle.putString("retCode", ret);
	    		 }
	         }catch(Exception e){
	        	 Log.e(TAG,e.toString(),e);
	         }  
	         // The message is sent even when the request failed, with an empty bundle, which the
	         // handler logs as a failed callback.
	         msg.setData(bundle);
	         payCallHandler.sendMessage(msg);
		}
		
	}
	
	@Override
	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void logout() {
		//logout here
		removeFlowView(context);
		// Empty id and token make showFeedback refuse until the next login.
		HJUserInfo.getInstance().setUserId("");
		HJUserInfo.getInstance().setToken("");
		hjResultDispatchListenerInit.dispatchResult(HJConstant.LOGOUT_SUCCESS, HJResultCode.LOGOUT_SUCCESS.toString(), null);
	}

	@Override
	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	@Override
	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	@Override
	public void other(Activity activity) {
		// doSdkUserCenter has an empty body, so this call has no effect.
		doSdkUserCenter(activity);
	}

	/**
	 * 接入账户中心
	 * @param activity
	 */
	private void doSdkUserCenter(Activity activity){
	}

	@Override
	public String getChannel() {
		// This code goes into the user id, the order and callback parameters and the config and
		// forum requests.
		return HJChannel.CHANNEL_TEST.getCode();
	}
	
	/**
	 * Created with the instance, so it binds to the Looper of the thread that first calls
	 * getInstance. Message 1 means login confirmed and message 2 means cancelled.
	 */
	Handler handler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            if(msg.what == 1){  
                /**这里在主线程中更新UI 登陆成功**/ 
        		mHJUserInfo = HJUserInfo.getInstance();
        		Random rand = new Random();
        		// nextInt(100000) gives 0 to 99999, so a token looks like hjTestToken4217.
        		int i= rand.nextInt(100000);
        		mHJUserInfo.setToken("hjTestToken"+ i);
        		mHJUserInfo.setChannel(getChannel());
        		// The id joins the channel code and the account name with a pipe, e.g. code|test
        		// for the default name.
        		mHJUserInfo.setUserId(getChannel()+"|"+userName);
        		mHJUserInfo.setAppId(initInfo.getAppId());
        		mHJUserInfo.setExt("ext");
        		// Nulled after dismissal so a later message can't dismiss it twice.
        		if(loginProgress != null){
        			loginProgress.dismiss();
        			loginProgress = null;
        		}
        		//创建悬浮框
        		createFlowView(context);
        		if(IsFloatSwitchLogin)
        			hjResultDispatchListenerInit.dispatchResult(HJConstant.SWITCHLOGIN_SUCCESS, HJResultCode.SWITCHLOGIN_SUCCESS.toString(), mHJUserInfo);
        		else
        			hjResultDispatchListenerInit.dispatchResult(HJConstant.LOGIN_SUCCESS, HJResultCode.LOGIN_SUCCESS.toString(), mHJUserInfo);
            }  
            else if(msg.what == 2)
            {
            	if(IsFloatSwitchLogin)
            		hjResultDispatchListenerInit.dispatchResult(HJConstant.SWITCHLOGIN_CANCEL, HJResultCode.SWITCHLOGIN_CANCEL.toString(), null);
                else 
                	hjResultDispatchListenerInit.dispatchResult(HJConstant.LOGIN_CANCEL, HJResultCode.LOGIN_CANCEL.toString(), null);
                
            }
            // Reset after both outcomes so the next plain login reports LOGIN codes.
            IsFloatSwitchLogin = false;
        }  
    };  
    
    ProgressDialog loginProgress;
	//登陆框
    public  void showLoginDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
		// Layout and view ids are looked up by resource name at runtime, so those names must exist
		// in the host app's resources.
		View dialogView = factory.inflate(HJGameRhelperUtil.getLayoutResIDByName(context,"com_hjgame_login_dialog"), null);
		final EditText nameView = dialogView.findViewById(HJGameRhelperUtil.getIdResIDByName(context,"hj_AccountEditText")); 
        final EditText passwordView = dialogView.findViewById(HJGameRhelperUtil.getIdResIDByName(context,"hj_PasswordEidtText")); 
            AlertDialog loginDialog = new AlertDialog.Builder(context)  
                .setTitle("登陆框")  
                .setView(dialogView)  
                .setPositiveButton("确定",   
                		new DialogInterface.OnClickListener(){  
                            @Override  
                            public void onClick(DialogInterface dialog, int which) {  
                                //点击确定后触发的事件 
                            	dialog.dismiss();
                                	 // 实例化SharedPreferences对象（参数1：存储文件名称，参数2：存储模式，这里我们使用的是私有）   
                                SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);   
                                // 实例化SharedPreferences.Editor对象   
                                SharedPreferences.Editor editor = preferences.edit();   
                                // 用putString的方法保存数据   
                                userName = nameView.getText().toString().trim();
                                // Stored in the private "user" preferences and read back below to
                                // pre-fill the fields next time.
                                editor.putString("uid", userName);   
                                editor.putString("password", passwordView.getText().toString().trim());  
                                // 提交当前数据   
                                editor.commit();  
                                // The handler dismisses this dialog when it handles message 1.
                                loginProgress = ProgressDialog.show(context, "请等待", "正在为您登录..." , false);
		                        new Thread(){   
		                            public void run() {   
		                                try {   
		                                    // The sleep only simulates a network login; the
		                                    // finally block sends message 1 even if the sleep is
		                                    // interrupted.
		                                    sleep(1500);   
		                                } catch (Exception e) {   
		                                    e.printStackTrace();   
		                                }finally{   
		                                	handler.sendEmptyMessage(1);   
		                                }   
		                            };
		                        }.start();   
                            }  
                        }).setNegativeButton("取消",   
                        		new DialogInterface.OnClickListener(){  
                                    @Override  
                                    public void onClick(DialogInterface dialog, int which) {  
                                        //点击取消后触发的事件  
                                    	dialog.dismiss();
                                    	handler.sendEmptyMessage(2);  
                                    }  
                                }).create();  
            // Back presses and outside touches can't close the dialog, so it ends only through a
            // button, which always sends message 1 or 2.
            loginDialog.setCancelable(false);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.show();  
            
         // 实例化SharedPreferences对象（参数1：存储文件名称，参数2：存储模式，这里我们使用的是私有）   
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);   
            // Missing keys default to empty strings, so the first dialog opens blank.
            String uid = preferences.getString("uid", "");
            String password = preferences.getString("password", ""); 
            nameView.setText(uid);  
            passwordView.setText(password); 
    }
    
	@Override
	public void setChannelUserId(String userId) {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
	}

	@Override
	public void exitGame() {
		HJGameUtil.showExitDialog(context, new HJGameUtil.HJGameExitDialogListener() {
			
			@Override
			public void onComplete(int code) {
				// Any code other than EXIT_SUCCESS is reported as continuing the game.
				if(code == HJConstant.EXIT_SUCCESS)
					hjResultDispatchListenerInit.dispatchResult(HJConstant.EXIT_SUCCESS, HJResultCode.EXIT_GAME.toString(), null);
				else
					hjResultDispatchListenerInit.dispatchResult(HJConstant.EXIT_FAILED, HJResultCode.CONTINUE_GAME.toString(), null);
			}
		});
	}

	@Override
	public boolean isShowUserCenter() {
		return true;
	}

	@Override
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		// Forwards the result so the forum dialog can handle its own requests.
		GaeaGameBBSDialog.onActivityResult(requestCode, resultCode, data);
	      
	}

	@Override
	public void onConfigurationChanged(Activity activity) {
		Log.d(TAG, "onConfigurationChanged");
		
	}

	@Override
	public boolean hasSwitchAccount() {
		return false;
	}

	@Override
	public boolean hasLogout() {
		return false;
	}

	@Override
	public boolean hasAntiAddictionQuery() {
		return false;
	}

	@Override
	public boolean hasGaeaSubmitExtendData() {
		return false;
	}

	@Override
	public void gaeaSubmitExtendData(Activity activity, String type,
			JSONObject data) {
		Gson gson = new Gson();
		// The role data is parsed and stored before the type is checked, so gUserInfo is updated
		// even when an invalid type then throws.
		gUserInfo = gson.fromJson(data.toString(), GameUserInfo.class);
		// Accepted types are createRole, upgradeRole, submitData, loginRole and loginGameRole; the
		// last three share one log line.
		if(type.equals("createRole")){
			Log.v(TAG,"上报角色信息type:createRole,数据为：" + data.toString());
		}else if(type.equals("upgradeRole")){
			Log.v(TAG,"上报角色信息type:upgradeRole,数据为：" + data.toString());
		}else if(type.equals("submitData") 
				|| type.equals("loginRole")
				|| type.equals("loginGameRole")){
			Log.v(TAG,"上报角色信息type:loginRole,数据为：" + data.toString());
		}else{
			Log.v(TAG,"上报角色信息type:非法的type参数，请确认参数名称正确！");
			// Any other type makes the method throw IllegalArgumentException to the caller.
			throw new IllegalArgumentException("非法的type参数，请确认参数名称正确！");
		}
	}

	@Override
	public boolean hasHjShare() {
		return false;
	}

	@Override
	public boolean hasHjSocialContact() {
		return false;
	}
	
	

	@Override
	public void hjSocialContact(Activity activity) {
		
	}

	@Override
	public boolean hasHjRealNameRegister() {
		return false;
	}

	HJFloatView mHJFloatView;
	/**
	 * 显示悬浮框
	 * @param activity
	 */
	@Override
	public void createFlowView(Activity activity){
		// The float view is null before init, in which case nothing is shown.
		if(mHJFloatView != null){
			mHJFloatView.showFloat();
		}
	}

	//隐藏悬浮框
	@Override
	public void removeFlowView(Activity activity){
		if(mHJFloatView != null){
			mHJFloatView.hideFloat();
		}
	}
	
	@Override
	public void antiAddictionQuery(Activity activity,
			HJResultDispatchListener<String> hjResultDispatchListener) {
		
	}

	@Override
	public void enterUserCenter(Activity activity,
			HJResultDispatchListener<String> hjResultDispatchListener) {
		
		// Only checks whether a role has been reported; the listener is never called.
		if(gUserInfo != null)
			showAlert(activity, "用户中心模拟");
		else 
			showAlert(activity, "请先调用角色上报");
	}
	@Override
	public void hjShare(Activity activity, HJShareParams shareParams,HJResultDispatchListener<String> hjResultDispatchListener) {
	}

	@Override
	public void hjRealNameRegister(Activity activity, String orderId,
			HJResultDispatchListener<String> hjResultDispatchListener) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		
	}
	
	/**
	 * 初始化Gaea配置开关
	 * @param activity
	 * @param hjResultDispatchListener 接收配置回调，若为空则不进行回调
	 * 1、开关控制：判断是否允许登录，
	 * 2、扩展开关配置：
	 */
	@Override
	public void initGAEAConfig(final Activity activity,final HJResultDispatchListener<String> hjResultDispatchListener){
		// This local handler hides the login handler field inside this method.
		Handler handler = new Handler(){  
            @Override  
            public void handleMessage(final Message msg){
            	Bundle data = msg.getData();
        		// A present switch value yields SUCCESS with that value; an absent one yields
        		// FAILED. A null listener skips both.
        		if(data.getString("extendSwith") != null){
        			Log.d(TAG, "extendSwith:" + data.getString("extendSwith"));
        			if(hjResultDispatchListener != null)
        				hjResultDispatchListener.dispatchResult(HJConstant.SUCCESS, HJResultCode.SUCCESS.toString(), data.getString("extendSwith"));
        		}else{
        			if(hjResultDispatchListener != null)
        				hjResultDispatchListener.dispatchResult(HJConstant.FAILED, HJResultCode.FAILED.toString(), null);
        		}
        		
        		// The login permission check runs apart from the switch result, and a dialog is
        		// shown only when login is forbidden.
        		if(data.getString("forbid_login") != null){
                	//是否允许登陆
        			Log.d(TAG, "forbid_login:" + data.getString("forbid_login"));
                	if(HJChannelCtrl.getInstance(activity).IsAdmitLogin(data.getString("forbid_login"))){
                		Log.d(TAG, "允许登陆");
                	}else{
                		Log.d(TAG, "禁止登陆");
                	   	HJChannelCtrl.getInstance(activity).showDialog();
                	}
                }
            }  
        };
		// The worker gets the local handler, so initGAEAConfig must be called on a thread with a
		// Looper.
		new Thread(new GAEAConfigExtendSwitchThread(initInfo.getAppId(), getChannel(), initInfo.getHjPublicKey(),handler)).start();
	
	}
	
	@Override
	public boolean IsCanControlFlowView() {
		return false;
	}
	
	private void checkBBS(){
		// Created on the thread running init, which therefore needs a Looper.
		final Handler bbshandler = new Handler(){
			 @Override
			  public void handleMessage(Message msg) {
				 	Bundle data = msg.getData();
				 	// getBoolean returns false when the key is absent, so a failed check leaves
				 	// the forum closed.
				 	canOpenBBS = data.getBoolean("canOpen");
			  }
		};
		 new Thread(new CheckBBSOpenThread(initInfo,getChannel(),bbshandler)).start();
	}

	@Override
	public void showBBS(Context context) {
		
		// Role id and name are passed as null until a role has been reported.
		HJApi.showBBS(context,HJUserInfo.getInstance(), 
				initInfo,
				gUserInfo == null ? null : gUserInfo.getRoleId(),
				gUserInfo == null ? null : gUserInfo.getRoleName());
	}

	@Override
	public boolean CanOpenBBS() {
		return canOpenBBS;
	}

	@Override
	public void showYSDKVPlayer() {
		showAlert(context, "V+模拟");
		
	}

	@Override
	public boolean hasYSDKVPlayer() {
		return true;
	}

	@Override
	public boolean hasGaeaCostomService() {
		return true;
	}

	@Override
	public void showOppoForum() {
		
		// hasOppoForum always returns true here, so the early return is never taken.
		if (!hasOppoForum()){
			showAlert(context, "该渠道暂不提供Oppo游戏论坛");
			return;
		}
		showAlert(context, "Oppo游戏论坛模拟");
	}

	@Override
	public boolean hasOppoForum() {
		return true;
	}

	@Override
	public void showFeedback() {
		HJLog.d("showFeedback");
        // Runs only when a user id and token exist, i.e. after login and before logout.
        if (!TextUtils.isEmpty(HJUserInfo.getInstance().getUserId()) && 
        		!TextUtils.isEmpty(HJUserInfo.getInstance().getToken())) {
            // Both custom-service credentials from the global config are required; if either is
            // empty the call only logs.
            if (TextUtils.isEmpty(initInfo.getGaeaCustomID()) ||
            		TextUtils.isEmpty(initInfo.getGaeaCustomKey())) {
                HJLog.e("getGaeaCustomID or getGaeaCustomKey is null");
                return;
            }

            HJApi.showFeedback(context,
                    initInfo,
                    HJUserInfo.getInstance().getToken(),
                    HJUserInfo.getInstance().getUserId(),
                    getChannel());

        }  else {
            HJLog.e("getUserId or getToken is null");
        }
		
	}

	@Override
	public void gaeaCostomService() {
		HJLog.d("gaeaCostomService");

        // Requires a reported role with non-empty zone and role ids, then the same config
        // credentials as showFeedback.
        if (gUserInfo == null || TextUtils.isEmpty(gUserInfo.getZoneId())
                || TextUtils.isEmpty(gUserInfo.getRoleId())) {
            HJLog.e("gUserInfo is null or serverId os null or roleId is null");
            return;
        }

        if (TextUtils.isEmpty(initInfo.getGaeaCustomID()) ||
        		TextUtils.isEmpty(initInfo.getGaeaCustomKey())) {
        	HJLog.e("getGaeaCustomID or getGaeaCustomKey is null");
            return;
        }

        HJApi.showCustomService(context,
                initInfo,
                HJUserInfo.getInstance().getToken(),
                HJUserInfo.getInstance().getUserId(),
                gUserInfo.getZoneId(),
                gUserInfo.getRoleId(),
                gUserInfo.getRoleName(),
                getChannel());
		
	}
	
	/**
	 * Shows a dialog that only its OK button can close; the button has no action beyond closing
	 * it.
	 */
	private void showAlert(Context ctx,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("通知")
		.setMessage(msg)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}

}
