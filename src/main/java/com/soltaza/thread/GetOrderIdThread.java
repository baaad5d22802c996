/*
 * Requests a payment order for the given pay info and passes the server's order details to a
 * Handler in one Message. When the reply holds an order id, the Bundle carries orderId, orderTime,
 * orderSign, orderNewSign and orderInfo; otherwise it carries payClosedMsg. A null reply leaves
 * the Bundle empty. The message is sent in every case with what left at 0.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.Map;

import org.json.JSONObject;

public class GetOrderIdThread implements Runnable {
	private static String TAG = GetOrderIdThread.class.getName();
	private HJPayInfo pay = null;
	private HJInitInfo initInfo;
	private String channel;
	private Handler handler;

	public GetOrderIdThread(HJPayInfo pay, HJInitInfo initInfo, String channel, Handler handler) {
		this.pay = pay;
		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		try {
			Map<String, String> map = HJGameUtil.getPayOrderPara(pay, initInfo.getAppId(), channel, initInfo.getHjPublicKey());
			String ret = HJGameUtil.httpPost("https://api.gamesdk.example/orderid.php", map, "utf-8");

			if (ret != null) {
				String orderId = HJGameUtil.parseOrderIdFromPayResult(ret);
				String orderTime = HJGameUtil.parseOrderTimeFromPayResult(ret);
				String orderSign = HJGameUtil.parseOrderSignFromPayResult(ret);
				String order_info = HJGameUtil.parseOrderInfoFromPayResult(ret);
				String orderNewSign = parseOrderNewSign(ret);
				
				// Only orderId decides the branch; the other values are stored even when their
				// parsers returned null.
				if (orderId != null) {
					bundle.putString("orderId", orderId);
					bundle.putString("orderTime", orderTime);
					bundle.putString("orderSign", orderSign);
					bundle.putString("orderNewSign", orderNewSign);
					bundle.putString("orderInfo", order_info);
				} else {
					// Without an order id the reply is read for a closed-channel message, which is
					// passed on for the receiver to show.
					String payClosedMsg = HJGameUtil.parseChannelClosedFromPayResult(ret);
					bundle.putString("payClosedMsg", payClosedMsg);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Reads HJSign_V4 only when retCode is "0"; any other code gives null, and a reply that is not
	 * valid JSON is logged through HJLog and also gives null. With retCode "0" but no HJSign_V4,
	 * optString returns "".
	 */
	private String parseOrderNewSign(String ret) {
		try {
			JSONObject json = new JSONObject(ret);
			if (!"0".equals(json.optString("retCode"))) {
				return null;
			}
			return json.optString("HJSign_V4");
		} catch (Exception e) {
			HJLog.exception(e);
		}
		return null;
	}

}
