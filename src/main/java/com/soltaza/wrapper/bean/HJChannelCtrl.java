/*
 * Decides from the back end's forbid_login value whether login is allowed, and shows a
 * non-cancelable notice when it isn't. The one shared instance keeps the Context from the latest
 * getInstance call, and showDialog builds the dialog with it.
 */
package com.soltaza.wrapper.bean;

import android.app.AlertDialog;
import android.content.Context;

import com.example.hjgamesdk_demo.R;

/**
 * 渠道登录开关：后台下发 forbid_login 为 Y 时禁止登录并提示
 */
public class HJChannelCtrl {
	private static HJChannelCtrl hJChannelCtrl = null;
	private Context context;

	public static synchronized HJChannelCtrl getInstance(Context context) {
		if (hJChannelCtrl == null) {
			hJChannelCtrl = new HJChannelCtrl();
		}
		hJChannelCtrl.context = context;
		return hJChannelCtrl;
	}

	public boolean IsAdmitLogin(String forbidLogin) {
		// Only Y, in any case, blocks login; null, empty or any other value lets it through.
		return !"Y".equalsIgnoreCase(forbidLogin);
	}

	public void showDialog() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.forbid_login)
				.setMessage(R.string.forbid_login_msg)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
