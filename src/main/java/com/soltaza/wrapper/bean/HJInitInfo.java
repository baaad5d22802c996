package com.soltaza.wrapper.bean;

/**
 * Holds the SDK start-up settings. getInstance hands out a shared instance; objects built with new
 * are separate from it.
 */
public class HJInitInfo {
	/** 平台的appid */
	private String appId;
	/** 平台的appKey */
	private String appKey;
	/** 游戏名称 */
	private String gameName;
	/**ui包名，游戏客户端中hj包名 */
	private String packageId;
	/** 游戏id */
	private String gameId;
	/** 是否是调试模式 */
	private boolean isDebug;

	/*qq的appid*/
    private String qqAppId;
	/*qq的appKey*/
    private String qqAppKey;
    /*微信的appid*/
    private String wxAppId;
	/*微信的appKey*/
    private String wxAppKey;
    /*检测的验证key*/
    private String signKey;
    /*小额支付计费的代码*/
    private String goodsId;

    private boolean landScape;
    private String cpId;
    private String cpKey;
    /*使用联通SDK支付的字段*/
    private String offerId;
    /*为沙箱环境还是正式环境*/
    private String env;
    /*使用移动sdk中mm支付*/
    private String merchantId;
    /*跟上边mm支付对应的商户号*/
    private String serverSeqNum;
    /*回调地址*/
    private String hjCallbackUrl;
    /*使用到第三方插件登录的管理Id */
    private String loginId;
    /*使用到第三方插件登录的管理key 37玩登录*/
    private String loginKey;

    private String mainActivityName;
    private String gameVersion;
    //服务器名称
    private String serverName;
    //货币名称
    private String GameCurrencyUnit;
    private boolean Is37WanForSBK;

    private boolean IsHJDoGAEAPaycall;
    /*GaeaBBS的游戏ID*/
    private String GaeaBBSGameID;
    /*GaeaBBS的游戏Key*/
    private String GaeaBBSGameKey;
    private String gaeaCustomID;
    private String gaeaCustomKey;
    private String hjPackageId;
    private String hjPublicKey;
    
    
    
	public String getGaeaCustomID() {
		return gaeaCustomID;
	}
	public void setGaeaCustomID(String gaeaCustomID) {
		this.gaeaCustomID = gaeaCustomID;
	}
	public String getGaeaCustomKey() {
		return gaeaCustomKey;
	}
	public void setGaeaCustomKey(String gaeaCustomKey) {
		this.gaeaCustomKey = gaeaCustomKey;
	}
	public String getHjPackageId() {
		return hjPackageId;
	}
	public void setHjPackageId(String hjPackageId) {
		this.hjPackageId = hjPackageId;
	}
	private static volatile HJInitInfo hJInitInfo = null;
    /**
     * Creates the shared instance lazily on first use. Every later call gets the same object, so
     * values set through one caller are seen by all others.
     */
    public static HJInitInfo getInstance(){
		if (hJInitInfo == null) {
			synchronized (HJInitInfo.class) {
				if (hJInitInfo == null) {
					hJInitInfo = new HJInitInfo();
				}
			}
		}
		return hJInitInfo;
	}
	private boolean needActiveCode = false;
    
    private boolean isCheckUpdate = false;
    private String versionCode;
	
	/**是否获取37玩unid*/
    private boolean isGet37WanUid = false;
    private String pay_rsa_public;
    /**
     * @return pay_rsa_public
     */
    public String getPay_rsa_public() {
		return pay_rsa_public;
	}
	/**
	 * 设置 pay_rsa_public 
	 * @param pay_rsa_public
	 */
	public void setPay_rsa_public(String pay_rsa_public) {
		this.pay_rsa_public = pay_rsa_public;
	}
	/**
     * @return isDebug
     */
    public boolean isDebug() {
		return isDebug;
	}
	/**
	 * 设置 isDebug 
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	/**
     * @return hjPublicKey
     */
    public String getHjPublicKey() {
		return hjPublicKey;
	}
	/**
	 * 设置 hjPublicKey 
	 * @param hjPublicKey
	 */
	public void setHjPublicKey(String hjPublicKey) {
		this.hjPublicKey = hjPublicKey;
	}
	/**
     * @return gameId
     */
    public String getGameId() {
		return gameId;
	}
	/**
	 * 设置 gameId 
	 * @param gameId
	 */
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	/**
     * @return cpId
     */
    public String getCpId() {
		return cpId;
	}
	/**
	 * 设置 cpId 
	 * @param cpId
	 */
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	/**
     * @return GaeaBBSGameID
     */
    public String getGaeaBBSGameID() {
		return GaeaBBSGameID;
	}
	/**
	 * 设置 GaeaBBSGameID 
	 * @param gaeaBBSGameID
	 */
	public void setGaeaBBSGameID(String gaeaBBSGameID) {
		this.GaeaBBSGameID = gaeaBBSGameID;
	}
	/**
     * @return GaeaBBSGameKey
     */
    public String getGaeaBBSGameKey() {
		return GaeaBBSGameKey;
	}
	/**
	 * 设置 GaeaBBSGameKey 
	 * @param gaeaBBSGameKey
	 */
	public void setGaeaBBSGameKey(String gaeaBBSGameKey) {
		this.GaeaBBSGameKey = gaeaBBSGameKey;
	}
	/**
     * @return the appId
     */
    public String getAppId() {
		return appId;
	}
	/**
	 * 设置 appId 平台的appid
	 * @param appId
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
     * @return appKey
     */
    public String getAppKey() {
		return appKey;
	}
	/**
	 * 设置 appKey 平台的appKey
	 * @param appKey
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	/**
     * @return landScape
     */
    public boolean isLandScape() {
		return landScape;
	}
	/**
	 * 设置 landScape true为横屏显示 ，false为竖屏
	 * @param landScape
	 */
	public void setLandScape(boolean landScape) {
		this.landScape = landScape;
	}
	/**
     * @return qqAppId
     */
    public String getQqAppId() {
		return qqAppId;
	}
	/**
	 * 设置 qqAppId 助手sdk需要
	 * @param qqAppId
	 */
	public void setQqAppId(String qqAppId) {
		this.qqAppId = qqAppId;
	}
	/**
     * @return qqAppKey
     */
    public String getQqAppKey() {
		return qqAppKey;
	}
	/**
	 * 设置 qqAppKey助手sdk需要
	 * @param qqAppKey
	 */
	public void setQqAppKey(String qqAppKey) {
		this.qqAppKey = qqAppKey;
	}
	/**
     * @return wxAppId
     */
    public String getWxAppId() {
		return wxAppId;
	}
	/**
	 * 设置 wxAppId 助手sdk需要
	 * @param wxAppId
	 */
	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}
	/**
     * @return wxAppKey
     */
    public String getWxAppKey() {
		return wxAppKey;
	}
	/**
	 * 设置 wxAppKey助手sdk需要
	 * @param wxAppKey
	 */
	public void setWxAppKey(String wxAppKey) {
		this.wxAppKey = wxAppKey;
	}
	/**
     * @return offerId
     */
    public String getOfferId() {
		return offerId;
	}
	/**
	 * 设置 offerId 使用联通支付 需要此字段
	 * @param offerId
	 */
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}
	/**
     * @return env
     */
    public String getEnv() {
		return env;
	}
	/**
	 * 设置 env 为沙箱环境还是正式环境
	 * @param env
	 */
	public void setEnv(String env) {
		this.env = env;
	}
	/**
     * @return merchantId
     */
    public String getMerchantId() {
		return merchantId;
	}
	/**
	 * 设置 merchantId 使用移动sdk中mm支付
	 * @param merchantId
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	/**
     * @return serverSeqNum
     */
    public String getServerSeqNum() {
		return serverSeqNum;
	}
	/**
	 * 设置 serverSeqNum 跟上边mm支付对应的商户号
	 * @param serverSeqNum
	 */
	public void setServerSeqNum(String serverSeqNum) {
		this.serverSeqNum = serverSeqNum;
	}
	/**
     * @return hjCallbackUrl
     */
    public String getHjCallbackUrl() {
		return hjCallbackUrl;
	}
	/**
	 * 设置 hjCallbackUrl 回调地址
	 * @param hjCallbackUrl
	 */
	public void setHjCallbackUrl(String hjCallbackUrl) {
		this.hjCallbackUrl = hjCallbackUrl;
	}
	/**
     * @return signKey
     */
    public String getSignKey() {
		return signKey;
	}
	/**
	 * 设置 signKey  检测的验证key
	 * @param signKey  
	 */
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
	/**
     * @return packageId
     */
    public String getPackageId() {
		return packageId;
	}
	/**
	 * 设置 packageId 
	 * @param packageId
	 */
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	/**
     * @return goodsId
     */
    public String getGoodsId() {
		return goodsId;
	}
	/**
	 * 设置 goodsId 小额支付计费的代码
	 * @param goodsId
	 */
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	/**
     * @return cpKey
     */
    public String getCpKey() {
		return cpKey;
	}
	/**
	 * 设置 cpKey
	 * @param cpKey
	 */
	public void setCpKey(String cpKey) {
		this.cpKey = cpKey;
	}
	/**
     * @return loginId
     */
    public String getLoginId() {
		return loginId;
	}
	/**
	 * 设置 loginId 使用到第三方插件登录的管理Id
	 * @param loginId
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	/**
     * @return loginKey
     */
    public String getLoginKey() {
		return loginKey;
	}
	/**
	 * 设置 loginKey 使用到第三方插件登录的管理key 37玩登录
	 * @param loginKey
	 */
	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}
	/**
     * @return gameVersion
     */
    public String getGameVersion() {
		return gameVersion;
	}
	/**
	 * 设置 gameVersion 游戏版本号
	 * @param gameVersion
	 */
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	/**
     * @return needActiveCode
     */
    public boolean isNeedActiveCode() {
		return needActiveCode;
	}
	/**
	 * 设置 needActiveCode  是否需要cp端提供激活码
	 * @param needActiveCode
	 */
	public void setNeedActiveCode(boolean needActiveCode) {
		this.needActiveCode = needActiveCode;
	}
	/**
     * @return isCheckUpdate
     */
    public boolean isCheckUpdate() {
		return isCheckUpdate;
	}
	/**
	 * 设置 isCheckUpdate 手否检测App升级
	 * @param isCheckUpdate
	 */
	public void setCheckUpdate(boolean isCheckUpdate) {
		this.isCheckUpdate = isCheckUpdate;
	}
	/**
     * @return versionCode
     */
    public String getVersionCode() {
		return versionCode;
	}
	/**
	 * 设置 versionCode 当前版本号,用来检测游戏是否需要升级
	 * @param versionCode
	 */
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	/**
     * @return isGet37WanUid
     */
    public boolean isGet37WanUid() {
		return isGet37WanUid;
	}
	/**
	 * 设置 isGet37WanUid 是否获取37玩unid
	 * @param isGet37WanUid
	 */
	public void setGet37WanUid(boolean isGet37WanUid) {
		this.isGet37WanUid = isGet37WanUid;
	}
	public String getAppSecret() {
		return appSecret;
	}
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	private String appSecret;
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getGameCurrencyUnit() {
		return GameCurrencyUnit;
	}
	public void setGameCurrencyUnit(String gameCurrencyUnit) {
		GameCurrencyUnit = gameCurrencyUnit;
	}
	public boolean isIs37WanForSBK() {
		return Is37WanForSBK;
	}
	public void setIs37WanForSBK(boolean is37WanForSBK) {
		Is37WanForSBK = is37WanForSBK;
	}
	public boolean isIsHJDoGAEAPaycall() {
		return IsHJDoGAEAPaycall;
	}
	public void setIsHJDoGAEAPaycall(boolean isHJDoGAEAPaycall) {
		IsHJDoGAEAPaycall = isHJDoGAEAPaycall;
	}
	public String getMainActivityName() {
		return mainActivityName;
	}
	public void setMainActivityName(String mainActivityName) {
		this.mainActivityName = mainActivityName;
	}

	
}
