/*
 * Holds the secure-pay server address as a shared string constant.
 */
package com.lanbebex.alipay;

public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
