/*
 * Reads device and app facts straight from the platform on each call, with nothing cached.
 */
package com.soltaza.wrapper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * 设备信息：版本号、系统版本、CPU 核数、内存、机型
 */
public class HJDeviceUtil {
	public static int getVersionCode(Context context) {
		try {
			// Returns the version code of this app's own package; any lookup failure is logged and
			// reported as 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			HJLog.e(e.toString(), e);
			return 0;
		}
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getNumCores() {
		// Counts the processors the runtime reports now, which can differ from one call to the
		// next.
		return Runtime.getRuntime().availableProcessors();
	}

	public static long getTotalRAM(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// totalMem is in bytes, so 2 GB of RAM reports about 2147483648.
		return info.totalMem;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}
}
