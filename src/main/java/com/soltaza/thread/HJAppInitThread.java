/*
 * Runs one app-init request on a worker thread and reports the result to the given Handler. It
 * builds the package id, timestamp, device udid and version code into a map, signs that map with
 * the public key, and posts it to "api/app-init". On a normal run the Handler gets SHOW_LOADING
 * and HIDE_LOADING around the blocking post, then either APP_INIT_SUCCESS with the response fields
 * in a Bundle, or APP_INIT_FAILED.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HJAppInitThread implements Runnable
{
	private Handler mHandler;
	private HJInitInfo mHjInitInfo;
	private String hj_udid;

	public HJAppInitThread(HJInitInfo initInfo, String hj_udid, Handler mHandler)
	{
		mHjInitInfo = initInfo;
		this.hj_udid = hj_udid;
		this.mHandler = mHandler;
	}

	@Override
	public void run()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("hj_package_id", mHjInitInfo.getHjPackageId());
		params.put("hj_timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("hj_udid", hj_udid);
		params.put("hj_version_code", mHjInitInfo.getVersionCode());

		// The sign is computed before "hj_sign" is added, so it covers only the four fields above.
		String hj_sign = HJGameUtil.getHJSign(params, mHjInitInfo.getHjPublicKey());
		params.put("hj_sign", hj_sign);
		// Loading is hidden right after the post returns, whatever the result.
		mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);

		String jsonStr = HJGameUtil.httpPost("api/app-init", params, "UTF-8");
		mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);

		// An empty or null response counts as failure.
		if (!TextUtils.isEmpty(jsonStr))
		{
			try
			{
				JSONObject json = new JSONObject(jsonStr);

				// optInt gives 0 when the key is missing, so a response with no retCode is treated
				// as success.
				int retCode = json.optInt("retCode");
				if (0 == retCode)
				{
					// Missing fields become an empty string or 0 rather than causing failure.
					String preid = json.optString("preid");
					int isCheckActive = json.optInt("isCheckActive");
					int getUserInfo = json.optInt("getUserInfo");
					int isOpenForum = json.optInt("isOpenForum");

					int needUpdate = json.optInt("needUpdate");
					int isForceUpdate = json.optInt("isForceUpdate");
					String updateURL = json.optString("updateURL");

					Message message = Message.obtain();
					message.what = HJApi.APP_INIT_SUCCESS;
					Bundle bundle = new Bundle();
					// The preid value is passed on under the key "hj_auth_token", which is the key
					// receivers must read.
					bundle.putString("hj_auth_token", preid);
					bundle.putInt("isCheckActive", isCheckActive);
					bundle.putInt("getUserInfo", getUserInfo);
					bundle.putInt("isOpenForum", isOpenForum);
					bundle.putInt("needUpdate", needUpdate);
					bundle.putInt("isForceUpdate", isForceUpdate);
					bundle.putString("updateURL", updateURL);
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
				else
				{
					mHandler.sendEmptyMessage(HJApi.APP_INIT_FAILED);
				}
			}
			catch (JSONException e)
			{
				// A malformed body is logged and reported as failure.
				HJLog.e(e.toString());
				mHandler.sendEmptyMessage(HJApi.APP_INIT_FAILED);
			}
		}
		else
		{
			mHandler.sendEmptyMessage(HJApi.APP_INIT_FAILED);
		}
	}

}
