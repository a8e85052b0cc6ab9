package com.lanbebex.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.lanbebex.game.GameFramework;
import com.lanbebex.kow2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Paying shows the progress dialog, then the pay service's answer: not paid. */
@RunWith(RobolectricTestRunner.class)
public class AlixTest {

	@Test
	public void payShowsProgressThenUnpaidResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameFramework.intialize(activity);

		Alix.pay("partner=\"YOUR_PARTNER_ID\"&seller=\"YOUR_SELLER_ID\"&out_trade_no=\"0101120000-7-127.0.0.1\""
				+ "&subject=\"gold\"&body=\"gold\"&total_fee=\"5\"&notify_url=\"http://127.0.0.1/notify\""
				+ "&sign=\"c2lnbg==\"&sign_type=\"RSA\"");

		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());

		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(progress.isShowing());
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(result.isShowing());
		assertEquals("状态码:" + activity.getString(R.string.alipay_result_4006), shadowOf(result).getMessage());
	}
}
