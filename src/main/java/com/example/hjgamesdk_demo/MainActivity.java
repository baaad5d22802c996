/*
 * Starts the SDK when the launcher activity is created and passes activity results on to it. The
 * listener only logs each result, and the tests read those log lines.
 */
package com.example.hjgamesdk_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.imp.HJWrapper;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.soltaza.wrapper.util.HJLog;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HJWrapper.getInstance().init(this, new HJResultDispatchListener<HJUserInfo>() {
			@Override
			public void dispatchResult(int code, String msg, HJUserInfo data) {
				HJLog.i("result " + code + " " + msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK only sees the results of activities it started from this one if they are passed
		// on here.
		HJWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
