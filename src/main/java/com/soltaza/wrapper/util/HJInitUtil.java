/*
 * Fills the shared HJInitInfo instance from the properties asset. String keys are copied as they
 * are and flag keys are parsed as booleans, so one call sets every field the SDK reads at init.
 */
package com.soltaza.wrapper.util;

import android.content.Context;

import com.soltaza.wrapper.bean.HJInitInfo;

import java.io.InputStream;
import java.util.Properties;

/**
 * 从宿主应用 assets/hj_sdk_config.properties 读取 SDK 初始化配置
 */
public class HJInitUtil {
	public static final String CONFIG_FILE = "hj_sdk_config.properties";

	public static HJInitInfo getGlobalConfig(Context context) {
		HJInitInfo initInfo = HJInitInfo.getInstance();
		Properties config = new Properties();
		try {
			InputStream is = context.getAssets().open(CONFIG_FILE);
			try {
				config.load(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			HJLog.e("读取配置失败：" + CONFIG_FILE, e);
			// On a missing or unreadable file the instance comes back with whatever it already
			// held, so earlier values persist.
			return initInfo;
		}
		// A missing key sets its field to null, overwriting any earlier value.
		initInfo.setAppId(config.getProperty("appId"));
		initInfo.setHjPublicKey(config.getProperty("hjPublicKey"));
		initInfo.setHjPackageId(config.getProperty("hjPackageId"));
		initInfo.setVersionCode(config.getProperty("versionCode"));
		// parseBoolean accepts only true, in any case; an absent key or other text such as yes
		// gives false.
		initInfo.setCheckUpdate(Boolean.parseBoolean(config.getProperty("isCheckUpdate")));
		initInfo.setNeedActiveCode(Boolean.parseBoolean(config.getProperty("needActiveCode")));
		initInfo.setGet37WanUid(Boolean.parseBoolean(config.getProperty("isGet37WanUid")));
		initInfo.setGaeaBBSGameID(config.getProperty("GaeaBBSGameID"));
		initInfo.setGaeaBBSGameKey(config.getProperty("GaeaBBSGameKey"));
		initInfo.setGaeaCustomID(config.getProperty("gaeaCustomID"));
		initInfo.setGaeaCustomKey(config.getProperty("gaeaCustomKey"));
		return initInfo;
	}
}
