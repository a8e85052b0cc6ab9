/*
 * Receives PayPal payment outcomes. For success, failure and cancellation alike, it only clears
 * the charge view's busy flag, and none of the payment details passed in are used.
 */
package com.lanbebex.kow2.paypal;

import com.lanbebex.kow2.view.ChargeGoldView;
import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public class ResultDelegate implements PayPalResultDelegate, Serializable {

    /**
     * An explicit id keeps the serialized form of this Serializable delegate stable.
     */
    private static final long serialVersionUID = 10001L;

    @Override
    public void onPaymentSucceeded(String payKey, String paymentStatus) {
        ChargeGoldView.setBusy(false);
    }
    @Override
    public void onPaymentFailed(String paymentStatus, String correlationID,String payKey, String errorID, String errorMessage) {
        ChargeGoldView.setBusy(false);
    }
    @Override
    public void onPaymentCanceled(String paymentStatus) {
        ChargeGoldView.setBusy(false);
    }

}
