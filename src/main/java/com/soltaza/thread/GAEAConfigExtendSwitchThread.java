/*
 * Fetches two switches for the app and channel from the server and forwards them to a Handler in a
 * single Message. HJGameUtil parses the reply twice, once for the extend switch and once for the
 * login ban. Each value goes into the Bundle only when non-empty. The message's what stays at its
 * default 0, so the receiver works from the Bundle alone.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.wrapper.util.HJGameUtil;

import java.util.Map;

public class GAEAConfigExtendSwitchThread implements Runnable {
	private static String TAG = GAEAConfigExtendSwitchThread.class.getName();
	private String appId;
	private String channel;
	private String hjPublicKey;
	private Handler handler;
	
	public GAEAConfigExtendSwitchThread(String appId, String channel, String hjPublicKey, Handler handler) {
		this.appId = appId;
		this.channel = channel;
		this.hjPublicKey = hjPublicKey;
		this.handler = handler;
	}
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		try {
			Map<String, String> map = HJGameUtil.GAEAConfigExtendSwitchnPara(appId, channel, hjPublicKey);
			String ret = HJGameUtil.httpPost("https://api.gamesdk.example/extending_switch.php", map, "utf-8");
			String extendSwitch = HJGameUtil.parseExtendSwitchResult(ret);
			String forbidLogin = HJGameUtil.parseForbidloginResult(ret);
			if (extendSwitch != null && !extendSwitch.equals("")) {
				Log.d(TAG, "extendSwith:" + extendSwitch);
				// The key is spelled "extendSwith", and the receiver must read that exact
				// spelling.
				bundle.putString("extendSwith", extendSwitch);
			}
			if (forbidLogin != null && !forbidLogin.equals("")) {
				Log.d(TAG, "forbid_login:" + forbidLogin);
				bundle.putString("forbid_login", forbidLogin);
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		// Sent after the try block, so a failed request still yields a message, with an empty
		// Bundle.
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
