/*
 * Holds fixed PayPal settings as static constants (app id, merchant name, currency, recipient,
 * language and notification URL) that are read without creating an instance.
 */
package com.lanbebex.kow2.paypal;

public class PaypalParam {
    public static final int ENV = 1;
    public static final String APP_ID = "YOUR_PAYPAL_APP_ID";
    public static final String MERCHANT_NAME = "Example Merchant";
    public static final String CURRENCY = "USD";
    public static final String RECIPIENT = "merchant@payments.example";
    public static final String LANGUAGE = "en_US";
    public static final String IPN_URL = "http://payments.example/Paypal/trade.jsp";
}
