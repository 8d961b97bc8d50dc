/*
 * Integer codes for the two payment channels, 100 and 101.
 */
package com.uu.sdk.constant;

public interface PayChannel {

    public static final int PAY_CHANNEL_WECHAT = 100;

    public static final int PAY_CHANNEL_ALIPAY = 101;
}
