// Stand-in for the secure-pay service's sample client MobileSecurePayer, which Alix.java uses
// without an import and which no package registry serves. It is a billing service that never
// takes money: every order is answered unpaid. The answer arrives later on the caller's handler,
// with msg.what = the given code and msg.obj = "resultStatus=<code>;memo=<text>;result=", where
// the code is 4001 (order data malformed: a required field is missing) or else 4006 (order not
// paid).
package com.lanbebex.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	// Fields every order must carry, as the order string gives them (key="value", joined by &).
	private static final String[] REQUIRED_FIELDS = { "partner", "seller", "out_trade_no", "total_fee" };

	/**
	 * Returns false, and answers nothing, when there is no order, handler or activity; otherwise
	 * queues the answer on the handler and returns true.
	 */
	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		if (strOrderInfo == null || callback == null || activity == null) {
			return false;
		}

		String result;
		if (hasRequiredFields(strOrderInfo)) {
			result = "resultStatus=4006;memo=order not paid;result=";
		} else {
			result = "resultStatus=4001;memo=order data malformed;result=";
		}
		callback.sendMessage(callback.obtainMessage(myWhat, result));
		return true;
	}

	private static boolean hasRequiredFields(String orderInfo) {
		for (String field : REQUIRED_FIELDS) {
			boolean found = false;
			for (String pair : orderInfo.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(field) && pair.length() > eq + 1) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}
}
