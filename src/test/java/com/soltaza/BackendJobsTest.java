/*
 * Drives the pay flow, the config switch, the channel order thread and token verification against
 * BackendStub. Listener calls are recorded in got and handler bundles in last. Background work
 * posts back to the main looper, so checks wait with await, while the thread classes are run
 * directly on the test thread.
 */
package com.soltaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.hjgamesdk_demo.R;
import com.soltaza.thread.GetOrderIdThread;
import com.soltaza.thread.VerifyLoginTokenThread;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.imp.HJWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stub.BackendStub;

/** Pay, config switch, channel order and token check against the back-end stand-in. */
public class BackendJobsTest extends SdkTestBase {
	/**
	 * One entry per listener call, holding code, name and data in call order.
	 */
	private final List<Object[]> got = new ArrayList<>();

	private void pay(String amount) {
		HJPayInfo payInfo = new HJPayInfo();
		// A null amount stays null, so payFailures can reach its PAY_FAILURE case.
		payInfo.setMoneyAmount(amount == null ? null : new BigDecimal(amount));
		HJWrapper.getInstance().pay(activity, payInfo, (code, msg, data) -> got.add(new Object[] { code, msg, data }));
	}

	private void login() {
		// Setting both the id and the token makes HJUserInfo.isValid true; without them, pay
		// answers HJ_NOT_LOGIN, as payFailures shows.
		HJUserInfo.getInstance().setUserId("test|alice");
		HJUserInfo.getInstance().setToken("tok1");
	}

	@Test
	public void payGetsOrderAndPostsCallback() {
		login();
		pay("6.499");
		// Waits for both the listener call and the callback post, which can arrive in either
		// order.
		await(() -> !got.isEmpty() && stub.lastRequest.containsKey("/pay_test.php"));
		assertEquals(10, got.get(0)[0]);
		assertEquals("PAY_SUCCESS", got.get(0)[1]);
		HJOrderInfo order = (HJOrderInfo) got.get(0)[2];
		// The amount 6.499 reaches the order request as 6.50 and comes back as the float 6.5, and
		// the callback carries the order id the listener received.
		assertEquals(6.5f, order.getOrderAmount(), 0f);
		assertEquals("6.50", stub.lastRequest.get("/orderid.php").get("HJMoney"));
		assertEquals(order.getOrderId(), stub.lastRequest.get("/pay_test.php").get("HJOrderId"));
	}

	@Test
	public void payFailures() {
		pay("6");
		// No await is needed: without a login, the answer arrives before pay returns.
		assertEquals("HJ_NOT_LOGIN", got.get(0)[1]);
		login();
		pay(null);
		// A null amount also fails before any request is made.
		assertEquals("PAY_FAILURE", got.get(1)[1]);
		stub.closedChannels = "test";
		// With the test channel closed, the failure comes from the back end, so it needs await and
		// carries code 11.
		pay("6");
		await(() -> got.size() == 3);
		assertEquals(11, got.get(2)[0]);
		assertEquals("PAY_FAILURE", got.get(2)[1]);
	}

	@Test
	public void payWithoutListenerOrCallbackAnswer() {
		login();
		HJPayInfo payInfo = new HJPayInfo();
		payInfo.setMoneyAmount(BigDecimal.ONE);
		// A null listener still leads to the callback post.
		HJWrapper.getInstance().pay(activity, payInfo, null);
		await(() -> stub.lastRequest.containsKey("/pay_test.php"));
		// Stopping the stub inside the listener makes the next callback post fail, which shows
		// only as a log line ending in null.
		HJWrapper.getInstance().pay(activity, payInfo, (code, msg, data) -> stub.stop());
		await(() -> ShadowLog.getLogs().stream().anyMatch(l -> "支付回调失败null".equals(l.msg)));
	}

	@Test
	public void configSwitchOnHJWrapper() {
		// A switch value of on gives SUCCESS with on as the data.
		stub.extendSwitch = "on";
		HJWrapper.getInstance().initGAEAConfig(activity, (code, msg, data) -> got.add(new Object[] { code, msg, data }));
		await(() -> got.size() == 1);
		assertEquals("SUCCESS", got.get(0)[1]);
		assertEquals("on", got.get(0)[2]);

		stub.extendSwitch = null;
		// With no switch and forbid_login set to Y, the result is -1 FAILED, and HJChannelCtrl's
		// dialog shows both forbid strings.
		stub.forbidLogin = "Y";
		HJWrapper.getInstance().initGAEAConfig(activity, (code, msg, data) -> got.add(new Object[] { code, msg, data }));
		await(() -> got.size() == 2);
		assertEquals(-1, got.get(1)[0]);
		assertEquals("FAILED", got.get(1)[1]);
		ShadowAlertDialog forbid = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.forbid_login), forbid.getTitle());
		assertEquals(activity.getString(R.string.forbid_login_msg), forbid.getMessage());
	}

	private Bundle last;

	private Handler recorder() {
		// Clears last on each call, so await below can't pass on a bundle left from the previous
		// run.
		last = null;
		// Created on the main looper's thread, so its messages are handled when await idles that
		// looper.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				last = msg.getData();
			}
		};
	}

	@Test
	public void channelOrderThread() {
		HJPayInfo payInfo = new HJPayInfo();
		payInfo.setMoneyAmount(new BigDecimal("12.00"));
		payInfo.setChannelUserId("test|alice");
		// run() is called directly instead of start(), so the request finishes before this line
		// returns and only the handler message is left to deliver.
		new GetOrderIdThread(payInfo, HJInitInfo.getInstance(), "uc", recorder()).run();
		await(() -> last != null);
		for (String key : new String[] { "orderId", "orderTime", "orderSign", "orderNewSign", "orderInfo" }) {
			assertNotNull(key, last.getString(key));
		}
		assertNull(last.getString("payClosedMsg"));

		// With the uc channel closed, the bundle has no order fields, only payClosedMsg.
		stub.closedChannels = "uc";
		new GetOrderIdThread(payInfo, HJInitInfo.getInstance(), "uc", recorder()).run();
		await(() -> last != null);
		assertNull(last.getString("orderId"));
		assertTrue(last.getString("payClosedMsg").contains("closed"));
	}

	@Test
	public void verifyLoginTokenIsSigned() {
		login();
		new VerifyLoginTokenThread(HJUserInfo.getInstance(), "10001", "test", "demo_app_key_7f3a").run();
		// A TreeMap orders keys the way joinSorted does. Rebuilding key=value& from it without
		// HJSign and appending the key therefore reproduces the string getHJSign signs.
		Map<String, String> request = new TreeMap<>(stub.lastRequest.get("/verify.php"));
		String sign = request.remove("HJSign");
		assertEquals("tok1", request.get("HJToken"));
		StringBuilder signed = new StringBuilder();
		request.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
		assertEquals(BackendStub.md5(signed + "demo_app_key_7f3a"), sign);
	}
}
