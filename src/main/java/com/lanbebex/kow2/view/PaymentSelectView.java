/*
 * Shows a screen with two image buttons for choosing a payment method, placed below a titled blue
 * background. Tapping either button opens the charge-gold view with a Param whose paymentMode
 * records the choice. The PayPal route is taken only when the PayPal singleton exists; otherwise
 * an error message is shown. The back key returns to the marketplace view, and the base view gets
 * each click and key first.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.paypal.android.MEP.PayPal;

public class PaymentSelectView extends GameView {

	private static final int ID_BUTTON_ALIPAY = 970100;
	private static final int ID_BUTTON_PAYPAL = 970101;

	public PaymentSelectView(){
		setId(970000);
	}
	
	@Override
	public void initGui(){
		float buttonHeight = 0.15f;
		// The width comes from the Alipay image's aspect ratio and is reused for the PayPal
		// button, so both buttons are the same size and share one centered x.
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "payment_alipay");
		float buttonMarginY = 0.05f;
		
		float paddingY = 0.05f;

		float bgContentHeight = 0.92f;

		new BlueBackgroundSprite(GameResources.getString(R.string.payment_select), 0.08f, bgContentHeight, true, true, new RectF(0f, 0f, 1f, 1f), this);
		
		float y = 0.08f + paddingY;
		float x = (1f - buttonWidth) / 2f;

		GameBmpSprite alipayButton = new GameBmpSprite("payment_alipay", new RectF(x, y, x + buttonWidth, y + buttonHeight), this);
		alipayButton.setId(ID_BUTTON_ALIPAY);
		alipayButton.setHandleTouch(true);

		// For example, y starts at 0.08 + 0.05 = 0.13, so Alipay spans 0.13 to 0.28 and PayPal
		// starts at 0.28 + 0.05 = 0.33.
		y = y + buttonHeight + buttonMarginY;
		
		GameBmpSprite paypalButton = new GameBmpSprite("payment_paypal", new RectF(x, y, x + buttonWidth, y + buttonHeight), this);
		paypalButton.setId(ID_BUTTON_PAYPAL);
		paypalButton.setHandleTouch(true);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param){
		super.onBringToFront(param);
	}
	
	@Override
    public boolean onClick(GameSprite spriteClicked) {
		boolean ret = true;
		// Returns true when the base view or either button consumes the tap; any other sprite
		// yields false.
		if (super.onClick(spriteClicked)){
			// handled by the base view
		} else if (spriteClicked.getId() == ID_BUTTON_ALIPAY){
			ChargeGoldView.Param param = new ChargeGoldView.Param();
			param.paymentMode = 0;
        	GameFramework.bringViewToFront(ViewId.ID_CHARGE_GOLD_VIEW, param);
		} else if (spriteClicked.getId() == ID_BUTTON_PAYPAL){
			// A null instance means PayPal is unavailable, so the charge view is not opened.
			if (PayPal.getInstance() != null){
				ChargeGoldView.Param param = new ChargeGoldView.Param();
				param.paymentMode = 1;
				GameFramework.bringViewToFront(ViewId.ID_CHARGE_GOLD_VIEW, param);
			}else{
        		MessageView.show(GameResources.getString(R.string.paypal_init_failed), this, 2, -1, null);
			}
		}else
			ret = false;
		return ret;
    }

    @Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
    	boolean ret = true;
    	if (super.onKeyEvent(keyCode, keyEvent)){
    		// handled by the base view
    	} else if (keyCode == KeyEvent.KEYCODE_BACK){
    		GameFramework.bringViewToFront(ViewId.ID_MARKETPLACE_VIEW, null);
    	}else
    		ret = false;
		return ret;
	}
}
