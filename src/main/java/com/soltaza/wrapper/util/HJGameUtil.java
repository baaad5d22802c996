/*
 * Shared HTTP and signing helpers used around each back-end exchange. A Para method builds a form
 * map from the app id, the channel and the call's fields, and signPara adds HJSign computed over
 * the sorted fields. httpPost sends the map relative to HJConstant.HJ_base_URL, and a parse method
 * reads one field from a reply whose retCode is 0. No state is kept between calls, so every
 * request builds a fresh map.
 */
package com.soltaza.wrapper.util;

import android.content.Context;

import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求、签名、请求参数与返回值解析、退出框
 */
public class HJGameUtil {

	/**
	 * 表单 POST，相对地址以 HJConstant.HJ_base_URL 为基准；返回响应内容，失败返回 null
	 */
	public static String httpPost(String url, Map<String, String> params, String charset) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() != null) {
						// Null values are left out. Keys and values are percent-encoded in the
						// given charset, so {a=1, b=x y} becomes a=1&b=x+y. Pair order follows the
						// map's iteration, which for the HashMaps built here is unspecified.
						body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), charset))
								.append("=").append(URLEncoder.encode(entry.getValue(), charset));
					}
				}
			}
			conn = (HttpURLConnection) new URL(new URL(HJConstant.HJ_base_URL), url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes(charset));
			os.close();
			// Any status other than 200, including other 2xx codes, fails before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				HJLog.e("httpPost " + url + " http code:" + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies the body in 4 KB chunks until read returns -1 at end of stream.
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			// Decodes the reply with the same charset used for the request body.
			return out.toString(charset);
		} catch (Exception e) {
			HJLog.e("httpPost " + url + ": " + e.toString());
			return null;
		} finally {
			// Runs on every path, including the early null returns, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 键排序后拼接非空的 key=value&，值可做 URL 编码 */
	private static String joinSorted(Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
		Object[] keys = params.keySet().toArray();
		// Sorting gives both sides of a signature the same string whatever the map order. Strings
		// sort by UTF-16 code unit, so HJAppId, HJChannel, HJMoney and HJUid come in that order.
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (Object key : keys) {
			String value = params.get(key);
			// Null or empty values are left out, so an empty field signs the same as an absent
			// one. Every kept pair ends with &, including the last.
			if (value != null && value.length() > 0) {
				sb.append(key).append("=").append(encode ? URLEncoder.encode(value, "UTF-8") : value).append("&");
			}
		}
		return sb.toString();
	}

	/**
	 * SDK 接口签名：排序后的 key=value& 串接上 key 取 MD5 小写；无参数或无 key 时返回 null
	 */
	public static String getHJSign(Map<String, String> params, String key) {
		if (params == null || key == null || key.length() == 0) {
			return null;
		}
		try {
			// For example, {HJChannel=test, HJAppId=10001} with key k signs
			// HJAppId=10001&HJChannel=test&k. MD5Util returns uppercase hex, hence toLowerCase; if
			// MD5 gives null, the exception is caught here and null is returned.
			return MD5Util.MD5(joinSorted(params, false) + key).toLowerCase();
		} catch (Exception e) {
			HJLog.e(e.toString(), e);
			return null;
		}
	}

	/**
	 * 论坛/客服签名（与 HJApi.showBBS 相同的算法），返回带 sign 的查询串
	 */
	public static String getBBSSign(Map<String, String> params, String key) {
		if (params == null || key == null || key.length() == 0) {
			return null;
		}
		try {
			// Unlike getHJSign, this appends the key as a key= pair after the trailing &, for
			// example a=1&b=2&key=k.
			String sign = MD5Util.MD5(joinSorted(params, false) + "key=" + key).toLowerCase();
			// The signature covers the raw values while the returned query carries encoded ones,
			// so {a=x y} signs a=x y& but returns a=x+y& followed by the sign pair.
			return joinSorted(params, true) + "sign=" + sign;
		} catch (Exception e) {
			HJLog.e(e.toString(), e);
			return null;
		}
	}

	/** retCode 为 0 时返回 JSON，否则返回 null */
	public static JSONObject parseResult2Json(String ret) {
		try {
			JSONObject json = new JSONObject(ret);
			// A missing retCode counts as -1, so only an explicit 0 passes. Text that doesn't
			// parse as a JSON object is caught, logged and gives null.
			return json.optInt("retCode", -1) == 0 ? json : null;
		} catch (Exception e) {
			HJLog.e("parseResult2Json: " + ret);
			return null;
		}
	}

	private static String optResult(String ret, String name) {
		JSONObject json = parseResult2Json(ret);
		// A missing field gives null, the same as a failed or non-zero reply, so callers can't
		// tell these cases apart.
		return json == null ? null : json.optString(name, null);
	}

	/**
	 * Every request map starts with these two fields.
	 */
	private static Map<String, String> basePara(String appId, String channel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("HJAppId", appId);
		map.put("HJChannel", channel);
		return map;
	}

	private static Map<String, String> signPara(Map<String, String> map, String key) {
		String sign = getHJSign(map, key);
		if (sign == null) {
			return null;
		}
		// Signs the map as it stands and only then adds HJSign, so the signature never covers
		// itself. When getHJSign fails, for example because the key is null or empty, no map is
		// returned.
		map.put("HJSign", sign);
		return map;
	}

	public static Map<String, String> CanOpenBBSPara(String appId, String channel, String forumCode, String key) {
		Map<String, String> map = basePara(appId, channel);
		// Forum switch request: the base fields plus HJForumCode.
		map.put("HJForumCode", forumCode);
		return signPara(map, key);
	}

	public static Map<String, String> GAEAConfigExtendSwitchnPara(String appId, String channel, String key) {
		return signPara(basePara(appId, channel), key);
	}

	public static Map<String, String> get37WanLoginPara(HJUserInfo user, String appId, String channel, String key) {
		Map<String, String> map = basePara(appId, channel);
		// A null id or token is put in the map, but it is kept out of both the signature and the
		// posted form.
		map.put("HJUid", user.getUserId());
		map.put("HJToken", user.getToken());
		return signPara(map, key);
	}

	public static Map<String, String> verifyLoginTokenPara(HJUserInfo user, String appId, String channel, String key) {
		// Token verification posts exactly the same signed fields as the login request.
		return get37WanLoginPara(user, appId, channel, key);
	}

	private static Map<String, String> payPara(HJPayInfo pay, String appId, String channel) {
		Map<String, String> map = basePara(appId, channel);
		map.put("HJUid", pay.getChannelUserId());
		// toPlainString keeps the scale and avoids exponent notation, so 6.50 is sent as 6.50 and
		// 1E+1 as 10. A null amount throws NullPointerException here.
		map.put("HJMoney", pay.getMoneyAmount().toPlainString());
		return map;
	}

	public static Map<String, String> getPayOrderPara(HJPayInfo pay, String appId, String channel, String key) {
		return signPara(payPara(pay, appId, channel), key);
	}

	public static Map<String, String> getPayCallbackPara(HJPayInfo pay, String appId, String channel, String orderId,
			String key) {
		Map<String, String> map = payPara(pay, appId, channel);
		// The callback repeats the order request's fields plus HJOrderId, all signed together.
		map.put("HJOrderId", orderId);
		return signPara(map, key);
	}

	public static String parseExtendSwitchResult(String ret) {
		// Each parser reads one named field from a reply that passed the retCode check.
		return optResult(ret, "extendSwitch");
	}

	public static String parseForbidloginResult(String ret) {
		return optResult(ret, "forbid_login");
	}

	public static String parseOrderIdFromPayResult(String ret) {
		return optResult(ret, "orderId");
	}

	public static String parseOrderTimeFromPayResult(String ret) {
		return optResult(ret, "orderTime");
	}

	public static String parseOrderSignFromPayResult(String ret) {
		return optResult(ret, "HJSign");
	}

	public static String parseOrderInfoFromPayResult(String ret) {
		return optResult(ret, "orderInfo");
	}

	/** 渠道支付关闭时（retCode 非 0）返回后台的提示 */
	public static String parseChannelClosedFromPayResult(String ret) {
		try {
			JSONObject json = new JSONObject(ret);
			// The reverse of parseResult2Json: retCode 0 gives null, while any other or missing
			// retCode yields msg. Text that doesn't parse gives null without logging.
			return json.optInt("retCode", -1) == 0 ? null : json.optString("msg", null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 退出框：确定 EXIT_SUCCESS，取消 EXIT_FAILED，关闭 EXIT_CANCEL
	 */
	public static void showExitDialog(Context context, final HJGameExitDialogListener listener) {
		// Each HJDialog button maps to one HJConstant exit code, passed to the listener captured
		// by the anonymous class.
		new HJDialog(context, new HJDialog.OnDialogClickListener() {
			public void positiveButtonClick() {
				listener.onComplete(HJConstant.EXIT_SUCCESS);
			}

			public void negativeButtonClick() {
				listener.onComplete(HJConstant.EXIT_FAILED);
			}

			public void closeButtonClick() {
				listener.onComplete(HJConstant.EXIT_CANCEL);
			}
		}, false).show();
	}

	public interface HJGameExitDialogListener {
		void onComplete(int code);
	}
}
