/*
 * Asks the server whether the current user is already activated and turns the reply into Handler
 * messages. run signs the app id, channel and user id via checkActivePara and posts them between
 * SHOW_LOADING and HIDE_LOADING. It then picks one outcome: an alert message when retCode is 1,
 * CHECK_ACTIVE_CODE_SUCCESS for isActived Y, NEED_ACTIVE_CODE for N, and CHECK_ACTIVE_CODE_FAILED
 * for anything else or any exception.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckActiveThread implements Runnable {
	private static String TAG = CheckActiveThread.class.getName();

	private String channel;

	private HJInitInfo initInfo;

	private Handler handler;

	public CheckActiveThread(HJInitInfo initInfo, String channel, Handler handler) {

		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
	}

	public void run() {

		try {
			Map<String, String> map = checkActivePara(HJUserInfo.getInstance().getUserId(), initInfo.getAppId(), channel,
					initInfo.getHjPublicKey());

			handler.sendEmptyMessage(HJApi.SHOW_LOADING);
			String ret = HJGameUtil.httpPost("https://api.gamesdk.example/check_active.php", map, "utf-8");

			Log.i(TAG, "检查验证码返回值：" + ret);

			handler.sendEmptyMessage(HJApi.HIDE_LOADING);

			// A reply that is not valid JSON makes this constructor throw, which lands in the
			// catch block and yields CHECK_ACTIVE_CODE_FAILED.
			JSONObject retJson = new JSONObject(ret);

			if (retJson == null) {
				Log.e(TAG, "check active response is empty!");

				handler.sendEmptyMessage(HJApi.CHECK_ACTIVE_CODE_FAILED);
				return;
			}
			// optInt yields 0 when retCode is absent or not numeric, so such a reply skips the
			// alert branch and goes on to the isActived check.
			int retCode = retJson.optInt("retCode");
			if(retCode == 1){//retCode出错时返回的错误信息
				HJLog.e("CHECK_ACTIVE_CODE_ALERT_MESSAGE");
				String  alertMsg = retJson.optString("alertMsg");
				// The alert text travels twice, as message.obj and under the "alertMsg" key of the
				// data Bundle, so the receiver can read it either way.
				Message message = Message.obtain();
				message.what = HJApi.CHECK_ACTIVE_CODE_ALERT_MESSAGE;
				message.obj = alertMsg;
				Bundle data = new Bundle();
				data.putString("alertMsg", alertMsg);
				message.setData(data);
				handler.sendMessage(message);
				return;
			}
			String isActived = retJson.optString("isActived");

			// The comparison ignores case, so "y" and "n" count too; a missing isActived becomes
			// "" through optString and falls to the failure branch.
			if ("Y".equalsIgnoreCase(isActived)) {
				handler.sendEmptyMessage(HJApi.CHECK_ACTIVE_CODE_SUCCESS);
			}
			else if ("N".equalsIgnoreCase(isActived)) {
				handler.sendEmptyMessage(HJApi.NEED_ACTIVE_CODE);
			}
			else {
				Log.e(TAG, "check active code error!");
				handler.sendEmptyMessage(HJApi.CHECK_ACTIVE_CODE_FAILED);
			}
		}
		catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			handler.sendEmptyMessage(HJApi.HIDE_LOADING);
			handler.sendEmptyMessage(HJApi.CHECK_ACTIVE_CODE_FAILED);
		}
	}

	/**
	 * Same layout as the activation request without the code field: the three fields are signed
	 * with appkey, then HJSign is appended.
	 */
	private Map<String, String> checkActivePara(String userId, String appId, String channel, String appkey) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("HJAppId", appId);
		map.put("HJChannel", channel);
		map.put("HJUid", userId);
		
		String sign = HJGameUtil.getHJSign(map, appkey);
		if (sign == null) {
			return null;
		}
		
		map.put("HJSign", sign);

		return map;
	}
}
