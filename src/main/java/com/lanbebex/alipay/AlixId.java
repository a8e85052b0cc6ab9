/*
 * Request codes used as Message.what values: pay is 1 and install check is 2.
 */
package com.lanbebex.alipay;

public final class AlixId {
    public final static int BASE_ID = 0x0;
    public final static int RQF_PAY = BASE_ID + 1;
    public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
