/*
 * Asks the server whether this app version needs an update or has a notice to show. run signs the
 * app id, version code and channel through checkUpdatePara and posts them between SHOW_LOADING and
 * HIDE_LOADING. It then sends either NEED_NOTICE with a Bundle describing the update and notice,
 * or CHECK_UPDATE_DONE. CHECK_UPDATE_DONE covers the cases where there is nothing to show, where
 * the reply is missing or unparseable, and where an exception occurs.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.util.HJGameUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdateThread implements Runnable {
	private static String TAG = CheckUpdateThread.class.getName();

	private String channel;

	private HJInitInfo initInfo;

	private Handler handler;

	public CheckUpdateThread(HJInitInfo initInfo, String channel, Handler handler) {
		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
	}

	public void run() {

		try {
			Map<String, String> map = checkUpdatePara(initInfo.getAppId(), initInfo.getVersionCode(), channel,
					initInfo.getHjPublicKey());

			handler.sendEmptyMessage(HJApi.SHOW_LOADING);

			String ret = HJGameUtil.httpPost("https://api.gamesdk.example/check_update.php", map, "utf-8");

			Log.i(TAG, "检查更新返回值：" + ret);

			handler.sendEmptyMessage(HJApi.HIDE_LOADING);

			if (ret == null) {
				handler.sendEmptyMessage(HJApi.CHECK_UPDATE_DONE);
				return;
			}
			JSONObject retJson = HJGameUtil.parseResult2Json(ret);

			if (retJson == null) {
				handler.sendEmptyMessage(HJApi.CHECK_UPDATE_DONE);
				return;
			}

			boolean needUpdate = "Y".equalsIgnoreCase(retJson.optString("needUpdate"));
			boolean hasNotice = "Y".equalsIgnoreCase(retJson.optString("hasNotice")); //hasNotice：Y 或者 N

			// Either flag alone is enough for NEED_NOTICE. For example, needUpdate "Y" with
			// hasNotice "N" sends needUpdate true and hasNotice false, and the receiver decides
			// what to show.
			if (needUpdate || hasNotice) {

				Bundle data = new Bundle();
				data.putBoolean("hasNotice", hasNotice);
				// optString returns "" for a missing key, so an absent notice or updateURL becomes
				// "" and an absent closable or isForceUpdate becomes false.
				data.putString("notice", retJson.optString("notice", ""));
				data.putBoolean("closable", "Y".equalsIgnoreCase(retJson.optString("closable")));
				data.putBoolean("needUpdate", "Y".equalsIgnoreCase(retJson.optString("needUpdate")));
				data.putString("url", retJson.optString("updateURL"));
				data.putBoolean("isForceUpdate", "Y".equalsIgnoreCase(retJson.optString("isForceUpdate")));

				Message msg = new Message();
				msg.what = HJApi.NEED_NOTICE;
				msg.setData(data);
				handler.sendMessage(msg);
			}
			else {
				handler.sendEmptyMessage(HJApi.CHECK_UPDATE_DONE);
			}
		}
		catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			// HIDE_LOADING is repeated because the exception may come before the post returned,
			// while the loading indicator is still shown.
			handler.sendEmptyMessage(HJApi.HIDE_LOADING);
			handler.sendEmptyMessage(HJApi.CHECK_UPDATE_DONE);
		}
	}

	/**
	 * versionCode is part of the signed input alongside app id and channel; HJSign is appended
	 * only after signing.
	 */
	private Map<String, String> checkUpdatePara(String appId, String versionCode, String channel, String appkey) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("HJAppId", appId);
		map.put("HJVersionCode", versionCode);
		map.put("HJChannel", channel);
		
		String sign = HJGameUtil.getHJSign(map, appkey);
		if (sign == null) {
			return null;
		}
		
		map.put("HJSign", sign);

		return map;
	}
}
