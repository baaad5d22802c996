/*
 * Holds the shared integer result codes passed to HJResultDispatchListener callbacks, the status
 * codes for business requests, the server endpoint strings, and the event-type names for extended
 * game data. Every member is a compile-time constant, so its value is inlined into callers.
 * HJBaseWrapper's message handler and exit-dialog switch use these values directly as case labels.
 */
package com.soltaza.wrapper;

public class HJConstant {
	public static final String HJSDK_VERSION = "1.5.2";
	/**
	 * Callback result codes start at -1 and then run without gaps from 0 to 22, grouped by
	 * operation. Each operation's success, failure and cancel codes are consecutive, e.g.
	 * EXIT_SUCCESS 7, EXIT_FAILED 8 and EXIT_CANCEL 9, the three values HJBaseWrapper's exit
	 * dialog switch matches.
	 */
	public static final int INIT_FAILED = -1;
	public static final int INIT_SUCCESS = 0;
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILED = 2;
	public static final int LOGIN_CANCEL = 3;
	public static final int LOGOUT_SUCCESS = 4;
	public static final int LOGOUT_FAILED = 5;
	public static final int LOGOUT_CANCEL = 6;
	
	public static final int EXIT_SUCCESS = 7;
	public static final int EXIT_FAILED = 8;
	public static final int EXIT_CANCEL = 9;
	
	public static final int PAY_SUCCESS = 10;
	public static final int PAY_FAILED = 11;
	public static final int PAY_CANCEL = 12;
	
	public static final int SHARE_SUCCESS = 13;
	public static final int SHARE_FAILED = 14;
	
	public static final int FCM_NODATA = 15;
	public static final int FCM_YCN = 16;
	public static final int FCM_WCN = 17;
	
	public static final int SWITCHLOGIN_SUCCESS = 18;
	public static final int SWITCHLOGIN_FAILED = 19;
	public static final int SWITCHLOGIN_CANCEL = 20;
	
	public static final int NOTINSTALL_WX = 21;
	
	public static final int EXIT_USERCENTER_SUCCESS= 22;
	
	//业务接口的相关状态
	public static final int FAILED = -1;
	public static final int SUCCESS = 0;
	public static final int ERROR = -2;
	
	//以下是SDKAPI请求接口地址
	public static final String HJ_base_URL = "https://sdk-server.example/";
	public static final String HJ_appInit_URL = "api/app-init";
	public static final String HJ_userInfo_URL = "api/user-info";
	public static final String HJ_checkActive_URL = "api/check-active";
	public static final String HJ_active_URL = "api/active";
	public static final String HJ_order_URL = "api/order";
	
	/**
	 * Absolute endpoints, complete as they stand and independent of the base address above.
	 */
	public static final String verifyLoginUrl = "https://sdk-server.example/login.php";
	public static final String orderCreateUrl = "https://sdk-server.example/orderid.php";
	public static final String checkActiveUrl = "https://sdk-server.example/check_active.php";
	public static final String activeUrl = "https://sdk-server.example/active.php";
	public static final String checkUpdateUrl = "https://sdk-server.example/check_update.php";
	public static final String Gaea_BBS = "https://bbs-site.example/forum/game-in";
	public static final String Check_BBS = "https://sdk-server.example/forum.php";
	//客服系统
	public static final String GAEA_CUSTOM_SERVICE = "https://service-desk.example/#/game-in";
	//客户反馈
	public static final String GAEA_FEEDBACK = "https://support-desk.example/index.php?r=ticket/before-game-ticket";
	public static final String GAEAConfigExtendSwitch = "https://sdk-server.example/extending_switch.php";
	public static final String get37WanUidUrl = "https://sdk-server.example/sbk.php";
	public static final String tecentBalanceUrl = "https://sdk-server.example/tencent_balance.php";
	public static final String payTecentUrl = "https://sdk-server.example/pay_tencent.php";
	public static final String qihoo360CallbackUrl = "https://sdk-server.example/pay_360.php";
	public static final String baiduCallbackUrl = "https://sdk-server.example/pay_baidu.php";
	public static final String ucCallbackUrl = "https://sdk-server.example/pay_uc.php";
	public static final String oppoCallbackUrl = "https://sdk-server.example/pay_oppo.php";
	public static final String iapppayCallbackUrl = "https://sdk-server.example/pay_iapppay.php";
	public static final String swjoyCallbackUrl = "https://sdk-server.example/pay_swjoy.php";
	public static final String chushouCallbackUrl = "https://sdk-server.example/pay_chushou.php";
	public static final String wdjshouCallbackUrl = "https://sdk-server.example/pay_wdj.php";
	public static final String landieCallbackUrl = "https://sdk-server.example/pay_landie.php";
	public static final String wangyiCallbackUrl = "https://sdk-server.example/pay_wangyi.php";
	public static final String sixsixnineCallbackUrl = "https://sdk-server.example/pay_669.php";
	/**
	 * Contains one %s placeholder, so it needs a single argument substituted, for example with
	 * String.format, before it is a usable address.
	 */
	public static final String hanfengCallbackUrl = "https://sdk-server.example/pay_%s.php";
	
	public static final String qihoo360LoginUrl = "https://openapi.360.cn/user/me";

	//类型
	public static final String CreateRole = "createRole";
	public static final String UpgradeRole = "upgradeRole";
	public static final String SubmitData = "submitData";
	public static final String LoginRole = "loginRole";
	
	
}
