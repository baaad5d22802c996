/*
 * The single callback that every SDK result passes through, with a payload type chosen per call.
 */
package com.soltaza.wrapper.listener;

/**
 * SDK 向游戏回调结果：code 为 HJConstant 中的状态码，msg 为 HJResultCode 的名称
 */
public interface HJResultDispatchListener<T> {
	public void dispatchResult(int code, String msg, T data);
}
