/*
 * Queries the server for whether the forum may be opened for this app, channel and version code.
 * It always ends by sending one CHECK_BBS_DONE message whose Bundle may carry a boolean "canOpen".
 * The values are taken out of HJInitInfo in the constructor, so the request uses them as they were
 * then.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.util.HJGameUtil;

import java.util.Map;

import org.json.JSONObject;

public class CheckBBSOpenThread implements Runnable {
	private static String TAG = CheckBBSOpenThread.class.getName();
	private String appId;
	private String channel;
	private String hjPublicKey;
	private String forumCode;
	private Handler handler;
	
	public CheckBBSOpenThread(HJInitInfo initInfo, String channel, Handler handler) {
		this.appId = initInfo.getAppId();
		this.channel = channel;
		this.hjPublicKey = initInfo.getHjPublicKey();
		this.handler = handler;
		this.forumCode = initInfo.getVersionCode();
	}

	public void run() {
		Message msg = new Message();
		msg.what = HJApi.CHECK_BBS_DONE;
		Bundle bundle = new Bundle();
		try {
			Map<String, String> map = HJGameUtil.CanOpenBBSPara(appId, channel, forumCode, hjPublicKey);
			String ret = HJGameUtil.httpPost("https://api.gamesdk.example/forum.php", map, "utf-8");
			if (ret != null && ret.length() > 0) {
				JSONObject joRes = new JSONObject(ret);
				String retCode = joRes.optString("retCode");
				Log.d(TAG, "retCode:" + retCode);
				// canOpen is true only for retCode "0" with isOpenForum exactly "Y", and here case
				// matters. An empty reply sets false, while any other retCode or an exception
				// leaves the key out of the Bundle.
				if ("0".equals(retCode)) {
					String openForum = joRes.optString("isOpenForum");
					Log.d(TAG, openForum);
					if ("Y".equals(openForum)) {
						bundle.putBoolean("canOpen", true);
					} else {
						bundle.putBoolean("canOpen", false);
					}
				}
			} else {
				bundle.putBoolean("canOpen", false);
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		// Sent after the try block, so the receiver hears back even when the request or parsing
		// fails.
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
