/*
 * Loads an asset by appending .png to the name and decoding it. A missing asset is logged and
 * gives null, and the stream is closed either way.
 */
package com.soltaza.wrapper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 读取宿主应用 assets 中的图片（name.png）
 */
public class HJAssetsUtil {
	public static Bitmap getBitmap(Context context, String name) {
		try {
			InputStream is = context.getAssets().open(name + ".png");
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			HJLog.e(e.toString(), e);
			return null;
		}
	}
}
