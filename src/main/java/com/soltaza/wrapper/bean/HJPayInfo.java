/*
 * Amount and channel user id of a payment request. The copy constructor shares both references,
 * which is enough because BigDecimal and String are immutable; the source must not be null.
 */
package com.soltaza.wrapper.bean;

import java.math.BigDecimal;

/**
 * 游戏发起支付的信息
 */
public class HJPayInfo {
	private BigDecimal moneyAmount;
	private String channelUserId;

	public HJPayInfo() {
	}

	public HJPayInfo(HJPayInfo other) {
		this.moneyAmount = other.moneyAmount;
		this.channelUserId = other.channelUserId;
	}

	public BigDecimal getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(BigDecimal moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}
}
