/*
 * Declares the operations a channel wrapper offers a game: activity lifecycle forwarding, init,
 * login and account actions, payment, and optional features. Each optional feature is paired with
 * a has/is query telling the caller whether to invoke it. Results of asynchronous operations come
 * back through HJResultDispatchListener callbacks rather than return values. Callers run init
 * first and check the paired query before calling an optional feature.
 */
package com.soltaza.wrapper.base.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJShareParams;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.listener.HJResultDispatchListener;

import org.json.JSONObject;

/**
 * Each lifecycle method mirrors the Activity callback of the same name and is meant to be called
 * from that callback in the game's Activity, with the Activity passed in.
 */
public interface WrapperBaseInterface {

    public  void onStart (
            final Activity activity
    );

    public void onStop(Activity activity);

    public void onResume (
            final Activity activity
    );

    public void onPause (
            final Activity activity
    );

    public  void onRestart(Activity activity);

    public void onDestroy(Activity activity);

    public  void onNewIntent (Intent intent);

    /**
     * Forwards the arguments of Activity.onActivityResult unchanged, so the request and result
     * codes keep the values the platform delivered.
     */
    public  void onActivityResult (	final Activity activity,
                                    final int requestCode,
                                    final int resultCode,
                                    final Intent data
    );

    /**
     * Receives the Activity rather than the new Configuration, so an implementation reads the
     * current configuration from it.
     */
    public  void onConfigurationChanged (  Activity activity );
    /**
     * Receives the bundle the platform is about to save, so anything written into it survives
     * recreation of the Activity.
     */
    public void onSaveInstanceState (
            final Bundle outState
    );
    /**
     * Interface fields are implicitly public, static and final, so these are constants equal to
     * the same-named keys on HJBaseWrapper.
     */
    public String orderID = "orderID";
    public String orderTime = "orderTime";

    /**
     * SDK的初始化方法
     *
     * @param activity 调用SDK初始化的Activity
     */
    public void init(final Activity activity, HJResultDispatchListener<HJUserInfo> hjSdkCallBack);
    /**
     * 获取渠道配置表配置
     *
     */
    public void initGAEAConfig(final Activity activity, final HJResultDispatchListener<String> hjResultDispatchListener);

    /**
     * 调用SDK登录方法,登录结果通过登录回调通知
     */
    public void login();

    /**
     * 判断切换账号功能是否可用
     *
     * @return TRUE：可用，FALSE：不可用
     */
    public boolean hasSwitchAccount();

    /**
     * 账号切换，方法结果通过登录回调通知
     */
    public void switchAccount();

    /**
     * 判断注销当前账号功能是否可用
     *
     * @return TRUE：可用，FALSE：不可用
     */
    public boolean hasLogout();


    /**
     * 注销账号
     */
    public void logout();


    /**
     * 显示游戏退出提示框
     */
    public void exitGame();


    /**
     * 调用充值界面功能
     * 支付的结果为异步返回。参数hjResultDispatchListener作为支付后的结果回调接口
     *
     */
    public void pay(Activity activity, HJPayInfo hJPayInfo, HJResultDispatchListener<HJOrderInfo> hjResultDispatchListener);

    /**
     * 是否需要进行防沉迷接口。
     *
     * @return TRUE:需要进行防沉迷接口调用，FALSE：不需要进行防沉迷接口调用
     */
    public boolean hasAntiAddictionQuery();

    /**
     * 防沉迷查询接口
     *
     */
    public void antiAddictionQuery(Activity activity, HJResultDispatchListener<String> hjResultDispatchListener);


    /**
     * 是否需要进行渠道自带的个人中心进入接口。
     *
     * @return TRUE:需要进行个人中心进行调用，FALSE：不需要进行
     */
    public boolean isShowUserCenter();


    /**
     * 个人中心接口
     *
     */
    public void enterUserCenter(Activity activity, HJResultDispatchListener<String> hjResultDispatchListener);


    /**
     * 是否需要上报游戏扩展数据
     * @return TRUE:进行调用，FALSE：不需要进行调用
     */
    public boolean hasGaeaSubmitExtendData();


    /**
     * 上报游戏的角色区服信息
     *
     */
    public void gaeaSubmitExtendData(Activity activity,String type,JSONObject data);


    /**
     * 是否调用渠道的三方分享方法
     * @return TRUE:进行调用，FALSE：不需要进行调用
     */
    public boolean hasHjShare();


    /**
     * 渠道三方分享功能
     *
     */
    public void hjShare(Activity activity,HJShareParams hjShareParams,HJResultDispatchListener<String> hjResultDispatchListenerShare);

    /**
     * 是否调用渠道的三方社群组件
     * @return TRUE:进行调用，FALSE：不需要进行调用
     */
    public boolean hasHjSocialContact();


    /**
     * 调用渠道的三方社群接口
     *
     */
    public void hjSocialContact(Activity activity);




    /**
     * 是否调用渠道的实名注册接口
     * @return TRUE:进行调用，FALSE：不需要进行调用
     */
    public boolean hasHjRealNameRegister();


    /**
     * 调用渠道的实名注册接口
     *
     */
    public void hjRealNameRegister(Activity activity,String param,HJResultDispatchListener<String> hjResultDispatchListenerRealNameRegister);


    /**
     * 创建悬浮窗
     */
    public void createFlowView(Activity activity);


    /**
     * 销毁悬浮窗
     *
     */
    public void removeFlowView(Activity activity);
    /**
     * 是否可控悬浮窗
     * @return TRUE:可控悬浮，FALSE：不可控悬浮
     */
    public boolean IsCanControlFlowView();

    /**
     * 支持游戏的其他业务
     */
    public void other(Activity activity);
    /**
     * 设置渠道用户id
     * @param channelUserId 渠道用户id
     */
    public void setChannelUserId(String channelUserId);

    /**
     * 显示论坛
     */

    public void showBBS(Context context);
    /**
     * 查询是否允许进入bbs
     *
     */
    public boolean CanOpenBBS();

    /**
     * 返回对应渠道的名字
     * @return 对应的渠道名
     */
    public String getChannel();

    /***********************OPPO论坛接口**************************************/

    public void  showOppoForum();
    /**
     * Paired with the forum display method above; callers check it before calling that method.
     */
    public boolean hasOppoForum();
    /********************显示意见反馈************************/
    public  void showFeedback();

    /**
     * Optional player entry; callers invoke it only when the paired query below answers true.
     */
    public void showYSDKVPlayer();


    /**
     * The base wrapper answers false, so the player entry stays hidden unless a channel overrides
     * both methods.
     */
    public boolean hasYSDKVPlayer();



    /**
     * 客服入口
     */
    public  void gaeaCostomService();

    /**
     * 是否支持客服入口
     */
    public  boolean hasGaeaCostomService();
}
