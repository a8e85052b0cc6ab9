/*
 * Holds the partner ID, the seller account and the plugin package file name as constants.
 */
package com.lanbebex.alipay;

public class PartnerConfig {
    //合作身份者ID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    
    //收款支付宝账号
    public static final String SELLER = "YOUR_SELLER_ID";

    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
