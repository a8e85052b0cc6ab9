/*
 * Runs the gold recharge screen, where the player picks a user id and an amount, sees the gold
 * that amount buys, and starts a payment. initGui builds the layout once, onBringToFront refills
 * the rule text and both fields each time the view is shown, and onNextFrame keeps the reward
 * label in step with the amount field. Pressing the charge button sends a ProtocolGetChargeSign
 * request carrying the order string from getOrderInfo through ConnectingView. onMessageReceived
 * then hands the signed content to the activity's main handler wrapped in Param.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.os.Message;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.KOW2Activity;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.Vip;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolGetChargeSign;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargeGoldView extends GameView {
	/**
	 * Sprite ids matched in onClick; the three add buttons raise the amount by 1, 5 and 20.
	 */
	private final int ID_BUTTON_ADD_ACCOUNT_1 = 711000;
	private final int ID_BUTTON_ADD_ACCOUNT_5 = 711001;
	private final int ID_BUTTON_ADD_ACCOUNT_20 = 711002;
	
	private final int ID_BUTTON_RESET = 711010;
	private final int ID_BUTTON_GET_VIP = 711011;
	private final int ID_BUTTON_CHARGE = 711012;
	
	/**
	 * Both edit fields are created in initGui, so onBringToFront, onNextFrame and onClick rely on
	 * initGui having run first.
	 */
	private GameEditSprite userIdEditSprite = null;
	private GameEditSprite amountEditSprite = null;
	
	private UnitImageTextSprite getGoldTextSprite = null;
	
	private GameTextSprite ruleTextSprite = null;
	
	public ChargeGoldView(){
		super();
		
		setId(ViewId.ID_CHARGE_GOLD_VIEW);
	}
	
	@Override
	public void initGui() {
		// Sizes are in units where 1 is the full width or height, as the (1 - width) / 2 centering
		// below shows.
		float textMarginX = 0.05f;
		float textMarginY = 0.01f;
		float textHeight = 0.05f;
		float textWidth = 0.5f;
		float buttonMarginY = 0.02f;
		float buttonMarginX = 0.06f;
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float upperPanelWidth = 0.7f;
		float upperPanelHeight = 0.2f;
		
		float progressMarginY = 0.05f;
		
		// Whatever the three button rows and their gaps leave becomes the background content
		// height: 1 - 0.08 - 0.02 - 0.21 - 0.04 - 0.03 = 0.62.
		float bgContentHeight = 1 - 0.08f - 0.02f - 3 * buttonHeight - 2 * buttonMarginY - 0.03f;
		// With a 0.62 content height this gives 0.62 - 0.02 - 0.2 - 0.05 - 0.02 = 0.33 for the
		// lower panel.
		float lowerPanelHeight = bgContentHeight - 0.02f - upperPanelHeight - progressMarginY - 0.02f;
		float lowerPanelWidth = 0.8f;
		
		float editHeight = 0.05f;
		float editWidth = 0.6f;
		
		// Splits the lower panel's leftover height over four gaps between the rows: (0.33 - 0.03 -
		// 0.10 - 0.15 - 0.02) / 4 = 0.0075.
		float marginY = (lowerPanelHeight - 0.03f - 2 * editHeight - 3 * textHeight - 0.02f) / 4;
		
		float beginX = 0f, beginY = 0f;
		new BlueBackgroundSprite(GameResources.getString(R.string.gold_market), 0.08f, bgContentHeight, new RectF(beginX, beginY, 1, 1), this);
		
		// Starts the yellow rule panel at 0.10, below the background's title strip.
		beginY += 0.06f + 0.04f;
		
		beginX = (1 - upperPanelWidth) / 2;
		new GamePanel("panel_yellow", 1, new RectF(beginX, beginY, beginX + upperPanelWidth, beginY + upperPanelHeight), this);
		float panelTop = beginY;
		beginX += textMarginX;
		beginY += textMarginY;
		// Text stays empty until onBringToFront fills in the current bonus rates.
		ruleTextSprite = new GameTextSprite("", this);
		ruleTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		ruleTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
		ruleTextSprite.setBounds(new RectF(beginX, beginY, beginX + (upperPanelWidth - 0.1f), beginY + (upperPanelHeight - 0.02f)));
		ruleTextSprite.setTextSize(15.6f);
		ruleTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		beginY = panelTop + upperPanelHeight + progressMarginY;
		beginX = (1 - lowerPanelWidth) / 2;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(beginX, beginY, beginX + lowerPanelWidth, beginY + lowerPanelHeight), this);
		
		// Header straddles the lower panel's top edge, 0.035 above and below it.
		new TitleSprite("", "red_header", new RectF(0, beginY - 0.035f, 1, beginY + 0.035f), this);
		beginX = 0;
		beginY += 0.03f;
		GameTextSprite textSprite = new GameTextSprite(GameResources.getString(R.string.recharge_user_id), this);
		textSprite.setBounds(new RectF(beginX, beginY, beginX + 1, beginY + textHeight));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		beginY += textHeight + marginY;
		beginX = (1 - editWidth) / 2;
		userIdEditSprite = new GameEditSprite("edit_bg_blue", new RectF(beginX, beginY, beginX + editWidth, beginY + editHeight), this);
		userIdEditSprite.setNumberOnly(true);
		userIdEditSprite.setCanBeEmpty(false);
		userIdEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		beginY += editHeight + marginY;
		beginX = 0;
		textSprite = new GameTextSprite(GameResources.getString(R.string.recharge_amount), this);
		textSprite.setBounds(new RectF(beginX, beginY, beginX + 1, beginY + textHeight));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		beginY += textHeight + marginY;
		beginX = (1 - editWidth) / 2;
		amountEditSprite = new GameEditSprite("edit_bg_blue", new RectF(beginX, beginY, beginX + editWidth, beginY + editHeight), this);
		amountEditSprite.setNumberOnly(true);
		amountEditSprite.setCanBeEmpty(false);
		amountEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		beginY += editHeight + marginY;
		getGoldTextSprite = new UnitImageTextSprite("tag_gold", GameResources.getString(R.string.earn), 
				new RectF(beginX, beginY, beginX + textWidth, beginY + textHeight), this);
		getGoldTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// Centers a pair of buttons separated by 0.06, the same gap as buttonMarginX.
		beginX = (1 - 2 * buttonWidth - 0.06f) / 2;
		// Button rows start just under the background content, at 0.72, then 0.81 and 0.90 once
		// each row advances by buttonHeight + buttonMarginY.
		beginY = 0.08f + bgContentHeight + 0.02f;
		new GameButton(GameResources.getString(R.string.recharge_1), "green_button_released", "green_button_pressed", 
				new RectF(beginX, beginY, beginX + buttonWidth, beginY + buttonHeight), ID_BUTTON_ADD_ACCOUNT_1, this);
		
		beginX += buttonWidth + buttonMarginX;
		new GameButton(GameResources.getString(R.string.recharge_5), "green_button_released", "green_button_pressed", 
				new RectF(beginX, beginY, beginX + buttonWidth, beginY + buttonHeight), ID_BUTTON_ADD_ACCOUNT_5, this);
		
		beginY += buttonHeight + buttonMarginY;
		
		beginX = (1 - 2 * buttonWidth - 0.06f) / 2;
		new GameButton(GameResources.getString(R.string.recharge_20), "green_button_released", "green_button_pressed", 
				new RectF(beginX, beginY, beginX + buttonWidth, beginY + buttonHeight), ID_BUTTON_ADD_ACCOUNT_20, this);
		
		beginX += buttonWidth + buttonMarginX;
		new GameButton(GameResources.getString(R.string.reset), "green_button_released", "green_button_pressed", 
				new RectF(beginX, beginY, beginX + buttonWidth, beginY + buttonHeight), ID_BUTTON_RESET, this);
		
		beginY += buttonHeight + buttonMarginY;
		
		beginX = (1 - 2 * buttonWidth - 0.06f) / 2;
		new GameButton(GameResources.getString(R.string.vip_benefit), "green_button_released", "green_button_pressed", 
				new RectF(beginX, beginY, beginX + buttonWidth, beginY + buttonHeight), ID_BUTTON_GET_VIP, this);
		
		beginX += buttonWidth + buttonMarginX;
		new GameButton(GameResources.getString(R.string.recharge), "green_button_released", "green_button_pressed", 
				new RectF(beginX, beginY, beginX + buttonWidth, beginY + buttonHeight), ID_BUTTON_CHARGE, this);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		// Bonus rates are stored per thousand, and dividing by 10 turns them into percent for the
		// tip, so a rate of 50 shows as 5; the last argument is the charge amount of the first VIP
		// level.
		ruleTextSprite.setText(String.format(GameResources.getString(R.string.charge_gold_view_tip), 
				GameData.getRmbTen2GoldBonusRate() / 10, 
				GameData.getRmbOneHundred2GoldBonusRate() / 10, 
				GameData.getRmbFiveHundred2GoldBonusRate() / 10,
				Vip.getVipList().get(0).getChargeAmount()));
		
		// Each time the view is shown, the user id is reset to the current hero and the amount to
		// zero.
		userIdEditSprite.setText("" + GameData.currentHero.getId());
		amountEditSprite.setText("0");
	}
	
	/**
	 * Converts the amount into gold and applies the highest bonus tier the amount reaches, at 500,
	 * 100 or 10 units. Comparing gold against threshold times rate is the same as comparing the
	 * amount against the threshold. Example with rmb2Gold 10, amount 120 and a hundred-tier rate
	 * of 50: 1200 is at least 1000, so the result is 1200 * 1050 / 1000 = 1260. Below 10 units no
	 * bonus is applied.
	 */
	public int getRewardGole() {
		int reward = Integer.parseInt(amountEditSprite.getText()) * GameData.getRmb2Gold();
		if (reward >= 500 * GameData.getRmb2Gold()) {
			// Multiplying by 1L does the product in long, so reward times (rate + 1000) cannot
			// wrap around before the division.
			reward = (int) (reward * 1L * (GameData.getRmbFiveHundred2GoldBonusRate() + 1000) / 1000);
		} else if (reward >= 100 * GameData.getRmb2Gold()) {
			reward = (int) (reward * 1L * (GameData.getRmbOneHundred2GoldBonusRate() + 1000) / 1000);
		} else if (reward >= 10 * GameData.getRmb2Gold()) {
			reward = (int) (reward * 1L * (GameData.getRmbTen2GoldBonusRate() + 1000) / 1000);
		}
		return reward;
	}
	
	@Override
	public void onNextFrame() {
		// Recomputed on every frame, so typing in the amount field updates the label without any
		// listener.
		getGoldTextSprite.setText("" + getRewardGole());
	}
	
	@Override
	public boolean onClick(GameSprite sprite) {
		// The do/while(false) lets break skip the button checks once the base class has handled
		// the click; ret stays true unless no id matches.
		boolean ret = true;

		do {
			if (super.onClick(sprite)) {
				break;
			}
			
			if (sprite.getId() == ID_BUTTON_ADD_ACCOUNT_1) {
				// Each add button reads the current amount back from the field and writes the sum
				// as text.
				amountEditSprite.setText("" + (Integer.parseInt(amountEditSprite.getText()) + 1));
			} else if (sprite.getId() == ID_BUTTON_ADD_ACCOUNT_5) {
				amountEditSprite.setText("" + (Integer.parseInt(amountEditSprite.getText()) + 5));
			} else if (sprite.getId() == ID_BUTTON_ADD_ACCOUNT_20) {
				amountEditSprite.setText("" + (Integer.parseInt(amountEditSprite.getText()) + 20));
			} else if (sprite.getId() == ID_BUTTON_RESET) {
				amountEditSprite.setText("0");
			} else if(sprite.getId() == ID_BUTTON_CHARGE) {
				int amount = Integer.parseInt(amountEditSprite.getText());
				int userId = Integer.parseInt(userIdEditSprite.getText());
				// A payment starts only for a positive amount and a non-negative user id;
				// otherwise a message showing the amount label is displayed.
				if(amount > 0 && userId >= 0){
					ProtocolGetChargeSign protocol = new ProtocolGetChargeSign();
					// The order string travels as the request content, and ConnectingView
					// presumably sends it while the reply is awaited.
					protocol.setContent(getOrderInfo(userId, amount));
					ConnectingView.show(this, protocol);
				}else{
					MessageView.show(GameResources.getString(R.string.recharge_amount), this, 2, -1, null);
				}
				
			}else if(sprite.getId() == ID_BUTTON_GET_VIP) {
				GameFramework.bringViewToFront(ViewId.ID_VIP_VIEW, null);
			} else {
				ret = false;
			}
		} while (false);

		return ret;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param){
		boolean ret = false; 
		
		do{
			if(super.onMessageReceived(param)){
				ret = true;
				break;
			}
			
			if(param.protocol instanceof ProtocolGetChargeSign){
				ret = true;
				ProtocolGetChargeSign protocol = (ProtocolGetChargeSign) param.protocol;
				// Only processing result 20001 forwards the returned content; any other result
				// shows the unknown-error message.
				if(protocol.getProcessResult() == 20001){
					Message msg = new Message();
					// The main handler receives the protocol's returned content wrapped in Param,
					// leaving msg.what at its default.
					msg.obj =  new Param(protocol.getContent());
					((KOW2Activity)GameFramework.getActivity()).getMainHandler().sendMessage(msg);
				}else{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
				break;
			}
		}while(false);
		return ret;
	}

    /**
     * Inner class, so each instance is bound to a ChargeGoldView; it only carries the pay string
     * to the activity handler.
     */
    public class Param{
        public  String payInfo = "";

        public Param(String info) {
            payInfo = info;
        }
    }


	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean ret = true;

		do {
			if (super.onKeyEvent(keyCode, event)) {
				break;
			}

			// Back returns to the marketplace view, and every other key not consumed by the base
			// class is reported as unhandled.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(ViewId.ID_MARKETPLACE_VIEW, null);
			} else {
				ret = false;
			}
		} while (false);

		return ret;
	}
	
	 /**
	  * Builds the order as key="value" pairs joined by &, with the fee used in the subject, body
	  * and total_fee. The notify URL is picked at random from GameData's list, so that list must
	  * not be empty.
	  */
	 public String getOrderInfo(int userId, int fee) {  
		 	String outTradeNo = getOutTradeNo(userId);
	        String strOrderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "seller=" + "\"" + "YOUR_SELLER_ID" + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "out_trade_no=" + "\"" + outTradeNo + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "subject=" + "\"" + "充值" + fee +"元" + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "body=" + "\"" +  fee +"RMB" + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "total_fee=" + "\"" + fee + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "notify_url=" + "\"" +  GameData.getNotifyUrls()[Utils.getRandomNumber(GameData.getNotifyUrls().length)] + "\"";  
	          
	  
	        return strOrderInfo;  
	    }  
	 
	    /**
	     * Makes the trade number from the time as MMddHHmmss (ten digits), then "Z" plus the user
	     * id, then "Z" plus each dot-separated part of the selected IP. Example: user 42 with IP
	     * a.b.c.d gives the ten digits followed by Z42ZaZbZcZd.
	     */
	    public String getOutTradeNo(int userId) {  
	        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");  
	        Date date = new Date();  
	        String key = format.format(date);  
	        key += "Z" + userId;
	        // split takes a regex, so the dot must be escaped to split on literal dots.
	        String[] tempArray = GameData.getSelectIp().split("\\.");
	        for(String temp : tempArray){
	        	key += "Z" + temp;
	        }
	        return key;  
	    }  
}
