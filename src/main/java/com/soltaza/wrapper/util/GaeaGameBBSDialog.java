/*
 * Hands activity results to the static forum field when it is set; when no forum is open, they are
 * dropped.
 */
package com.soltaza.wrapper.util;

import android.content.Intent;

/**
 * 把游戏 Activity 收到的论坛选图结果交给打开中的论坛页面，由它回调页面等待中的 callback
 */
public class GaeaGameBBSDialog {
	static GaeaGameBBSActivity forum;

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (forum != null) {
			forum.onActivityResult(requestCode, resultCode, data);
		}
	}
}
