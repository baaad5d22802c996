/*
 * Exchanges the current user's details for a different user id from the server, stores it locally,
 * and swaps it into the HJUserInfo singleton. run posts the parameters built by get37WanLoginPara
 * between SHOW_LOADING and HIDE_LOADING. It sends GET_37WAN_USER_ID_SUCCESS only when the parsed
 * reply has a retUid field; any other reply or an exception sends GET_37WAN_USER_ID_FAILED.
 */
package com.soltaza.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;

import java.util.Map;

import org.json.JSONObject;

public class Get37WanUserIdThread implements Runnable {
	private static String TAG = Get37WanUserIdThread.class.getName();

	private HJInitInfo initInfo;

	private String channel;

	private Context context;

	private Handler handler;

	public Get37WanUserIdThread(Context context, HJInitInfo initInfo, String channel, Handler handler) {
		this.context = context;
		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
	}

	public void run() {
		try {
			handler.sendEmptyMessage(HJApi.SHOW_LOADING);

			Map<String, String> map = HJGameUtil.get37WanLoginPara(HJUserInfo.getInstance(), initInfo.getAppId(), channel,
					initInfo.getHjPublicKey());
			String ret = HJGameUtil.httpPost("https://api.gamesdk.example/sbk.php", map, "utf-8");

			handler.sendEmptyMessage(HJApi.HIDE_LOADING);

			Log.d(TAG, "获取37玩uid返回值：" + ret);

			JSONObject retJson = HJGameUtil.parseResult2Json(ret);
			if (retJson != null && retJson.has("retUid")) {

				final String retUid = retJson.optString("retUid");

				// 保存到本地
				SharedPreferences sp = context.getSharedPreferences("uid_37wan", Context.MODE_PRIVATE);
				if (sp != null) {
					SharedPreferences.Editor editor = sp.edit();
					if (editor != null) {
						// The key is built from the user id before setUserId replaces it, so this
						// write must come first; it maps the old id to retUid, e.g. old id "u1" is
						// stored under "37uid_u1".
						editor.putString("37uid_" + HJUserInfo.getInstance().getUserId(), retUid).commit();
					}
				}

				//由于HJUserInfo.getInstance()是结构指针，修改之后再HJUserInfo.getInstance()也是修改之后的
				HJUserInfo.getInstance().setUserId(retUid);

				handler.sendEmptyMessage(HJApi.GET_37WAN_USER_ID_SUCCESS);
			}
			else {
				handler.sendEmptyMessage(HJApi.GET_37WAN_USER_ID_FAILED);
			}
		}
		catch (Exception e) {
			// HIDE_LOADING is sent again in case the exception came before the post returned.
			handler.sendEmptyMessage(HJApi.HIDE_LOADING);
			Log.e(TAG, e.toString(), e);
			handler.sendEmptyMessage(HJApi.GET_37WAN_USER_ID_FAILED);
		}
	}

}
