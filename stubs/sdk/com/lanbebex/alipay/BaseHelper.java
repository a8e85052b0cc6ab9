// Stand-in for the secure-pay service's sample BaseHelper, which Alix.java uses without an import
// and which no package registry serves: the progress and message dialogs Alix shows.
package com.lanbebex.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(strTitle)
				.setMessage(strText)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
