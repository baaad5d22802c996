/*
 * Submits an activation code for the current user to the server on a background thread and reports
 * the outcome to a Handler as HJApi what-codes. run builds a signed parameter map through
 * activeCodePara and brackets the HTTP POST with SHOW_LOADING and HIDE_LOADING. It sends
 * CHECK_ACTIVE_CODE_SUCCESS when HJGameUtil.parseResult2Json accepts the reply, otherwise
 * INVALID_ACTIVE_CODE. The user id is read from the HJUserInfo singleton when run executes, not at
 * construction.
 */
package com.soltaza.thread;

import android.os.Handler;
import android.util.Log;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActiveThread implements Runnable {
	private static String TAG = ActiveThread.class.getName();

	private String channel;

	private String activeCode;

	private HJInitInfo initInfo;

	private Handler handler;

	public ActiveThread(String activeCode, HJInitInfo initInfo, String channel, Handler handler) {

		this.activeCode = activeCode;
		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
	}

	public void run() {

		try {
			Map<String, String> map = activeCodePara(activeCode, HJUserInfo.getInstance().getUserId(), initInfo.getAppId(),
					channel, initInfo.getHjPublicKey());

			handler.sendEmptyMessage(HJApi.SHOW_LOADING);
			String ret = HJGameUtil.httpPost("https://api.gamesdk.example/active.php", map, "utf-8");

			Log.i(TAG, "激活验证码返回值：" + ret);

			handler.sendEmptyMessage(HJApi.HIDE_LOADING);

			// A null reply skips parsing and falls through to INVALID_ACTIVE_CODE below.
			if (ret != null) {
				JSONObject retJson = HJGameUtil.parseResult2Json(ret);

				if (retJson != null) {

					// Success rests only on parseResult2Json returning non-null; no field of the
					// reply is read here.
					handler.sendEmptyMessage(HJApi.CHECK_ACTIVE_CODE_SUCCESS);
					return;
				}
			}
			handler.sendEmptyMessage(HJApi.INVALID_ACTIVE_CODE);

		}
		catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			// The exception may come before the post returned, while the loading indicator is
			// still up, so HIDE_LOADING is sent again before the failure code.
			handler.sendEmptyMessage(HJApi.HIDE_LOADING);
			handler.sendEmptyMessage(HJApi.INVALID_ACTIVE_CODE);
		}
	}

	/**
	 * All four request fields go into the map before signing so getHJSign covers them; HJSign is
	 * added last and is not part of its own input. Returns null when no signature can be made.
	 */
	private Map<String, String> activeCodePara(String activeCode, String userId, String appId, String channel, String key) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("HJAppId", appId);
		map.put("HJChannel", channel);
		map.put("HJUid", userId);
		map.put("HJCode", activeCode);
		
		String sign = HJGameUtil.getHJSign(map, key);
		if (sign == null) {
			return null;
		}
		
		map.put("HJSign", sign);

		return map;
	}
}
