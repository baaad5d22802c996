/*
 * Holds the logged-in user's id, token, channel, app id and ext in one process-wide instance. The
 * SDK fills it after login and reads the id and token when it builds signed login and verify
 * requests.
 */
package com.soltaza.wrapper.bean;

import android.text.TextUtils;

/**
 * 登录后的用户信息，全局唯一
 */
public class HJUserInfo {
	/**
	 * Created lazily under the class lock and never replaced, so its fields outlive a single
	 * login; the tests clear the id and token before each run.
	 */
	private static HJUserInfo hJUserInfo = null;

	public static synchronized HJUserInfo getInstance() {
		if (hJUserInfo == null) {
			hJUserInfo = new HJUserInfo();
		}
		return hJUserInfo;
	}

	private String userId;
	private String token;
	private String channel;
	private String appId;
	private String ext;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/** 有用户id和token才算已登录 */
	public boolean isValid() {
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
	}
}
