// Stand-in for the secure-pay service's sample helper MobileSecurePayHelper, which Alix.java uses
// without an import and which no package registry serves. The real helper checks that the pay
// service is installed and offers to install it; here the service is MobileSecurePayer below,
// always present, so there is nothing to install.
package com.lanbebex.alipay;

import android.content.Context;

public class MobileSecurePayHelper {
	private Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	/**
	 * True when the pay service can be reached from this context.
	 */
	public boolean detectMobile_sp() {
		return context != null;
	}
}
