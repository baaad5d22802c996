/*
 * Order id and amount handed back to the game after payment. The amount is a float, so 6.50
 * arrives as 6.5.
 */
package com.soltaza.wrapper.bean;

/**
 * 支付成功后回调给游戏的订单信息
 */
public class HJOrderInfo {
	private String orderId;
	private float orderAmount;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}
}
