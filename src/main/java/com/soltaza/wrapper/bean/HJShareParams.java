package com.soltaza.wrapper.bean;

/**
 * 分享参数，测试渠道不提供分享
 */
public class HJShareParams {
}
