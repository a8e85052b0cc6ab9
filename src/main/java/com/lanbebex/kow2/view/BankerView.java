/*
 * Builds the bank screen, where the current hero moves silver between wallet and deposit and buys
 * a higher deposit limit. initGui lays out the sprites once and keeps the labels and input box in
 * fields. updateDataToUI later refills those labels from GameData.currentHero. Clicks become
 * ProtocloBankTransaction or ProtocolUpgradeBank requests sent through ConnectingView, and the
 * upgrade first waits for a MessageView confirmation. onMessageReceived turns the server's result
 * codes into a refresh plus a message box.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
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
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocloBankTransaction;
import com.lanbebex.kow2.protocol.ProtocolUpgradeBank;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class BankerView extends GameView {
	/**
	 * Button ids, matched against GameSprite.getId() in onClick to choose the action.
	 */
	private final int ID_BUTTON_DESPOSIT = 211000;
	private final int ID_BUTTON_CASH = 211001;
	private final int ID_BUTTON_EXPANSION = 211002;
	private final int ID_BUTTON_BACK = 211003;
	
	private final int TIP_MAX_LENGTH = 48;
	
	/**
	 * Message type tag passed to MessageView.show for the upgrade confirmation, so
	 * onMessageViewResult can tell that dialog's answer from the plain notices, which pass -1.
	 */
	private final int BANK_UPGRADE = 10000;
	
	/**
	 * Label fields are kept so updateDataToUI can rewrite their text after initGui has placed
	 * them.
	 */
	private UnitImageTextSprite depositTextSprite;
	private UnitImageTextSprite depositMaxTextSprite;
	private UnitImageTextSprite silverTextSprite;
	private UnitImageTextSprite goldTextSprite;
	private GameEditSprite inputEditSprite;
	
	private TipSprite tipSprite = null;
	
	public BankerView() {
		super();
		this.setId(ViewId.ID_BANKER_VIEW);

	}

	@Override
	public void initGui(){
		//background
		float top = 0;
		
		//button
		float button_height = 0.07f;
		float button_top_medium_width = Utils.getImageRatioWidth(button_height, "green_button_released");
		float button_top_right_medium_space = 0.06f;
		
		//panel 1
		float panel_1_width = 0.7f;
		float panel_1_height = 0.20f;
		float panel_1_top = 0.05f;
		
		float npc_width = Utils.getImageRatioWidth(panel_1_height - 0.02f, "npc_000_0", this);
		float npc_left_space = 0.05f;
		float flow_text_width = panel_1_width - npc_left_space - npc_width - 0.01f - npc_left_space;
		
		//panel 2
		float panel_2_width = 0.8f;
		// Height left for the middle panel after the bottom buttons, margins, the top panel and
		// its gap: 0.9 - 0.07 - 0.03 - 0.02 - 0.20 - 0.05 - 0.02 = 0.51.
		float panel_2_height = 0.9f - button_height - 0.03f - 0.02f - panel_1_height - panel_1_top - 0.02f;
		
		float left;
		
		float levelup_width = Utils.getImageRatioWidth(button_height, "button_level_up_pressed");
		
		float text_height = 0.05f;
		float text_top_large_space = 0.1f;
		float text_width = panel_2_width - 2 * text_top_large_space;
		float edit_width = 0.6f;
		float edit_height = text_height;
		// Vertical gap shared by the five steps between the middle rows: the panel height minus
		// the 0.03 and 0.02 margins, the edit box, five text rows and the upgrade button, split
		// five ways. With the numbers above, (0.51 - 0.42) / 5 = 0.018.
		float text_top_medium_space = (panel_2_height - 0.03f - 0.02f - edit_height - text_height * 5 - button_height) / 5.0f;
		
		left = 0;
		top += 0;
		new BlueBackgroundSprite(
			GameResources.getString(R.string.bank), 
	    		0.08f, 
	    		0.9f - button_height - 0.03f, 
	    		new RectF(left, top, left + 1.0f, top + 1.0f), 
	    		this);

		// ......................................................................................................
		// front
		top += 0.1f;
		// Centers the top panel horizontally: (1.0 - 0.7) / 2 = 0.15.
		left = (1.0f - panel_1_width) / 2.0f;
		new GamePanel(
			"panel_yellow", 
				1.0f, 
				new RectF(left, top, left + panel_1_width, top + panel_1_height), 
				this);
		
		// Remembers the top panel's top edge, because top is shifted by 0.01 for the inner sprites
		// and the middle panel is placed from the unshifted value.
		float tempTop = top;
		top += 0.01f;
		left += npc_left_space;
		
		new GameBmpSprite(
				"npc_012_0", 
				new RectF(left, top, left + npc_width, top + panel_1_height - 0.02f), 
				this);
		
		left += npc_width + 0.01f;
		tipSprite = new TipSprite(
				new RectF(left, top, left + flow_text_width, top + panel_1_height - 0.02f), 
				TIP_MAX_LENGTH, 
				this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip resource holds several tips separated by '#', and each piece is added as its own
		// entry.
		String[] tmp = GameResources.getString(R.string.backer_view_tip).split("#");
		for(int i = 0; i < tmp.length; i++){
			tipSprite.addTip(tmp[i]);
		}
		
		// ......................................................................................................
		// mid
		top = tempTop + panel_1_height + panel_1_top;
		left = (1.0f - panel_2_width) / 2.0f;
		new GamePanel(
				"panel_dark_blue", 
				1.0f, 
				new RectF(left, top, left + panel_2_width, top + panel_2_height), 
				this);

		
		
		//title
		new TitleSprite(
	    		"", 
	    		"red_header", 
	    		new RectF(0, top - 0.035f, 1.0f, 0.07f / 2.0f + top), 
	    		this);
		
	
		top += 0.03f;
		left = (1.0f - text_width) / 2.0f;
		depositTextSprite = new UnitImageTextSprite(
				"tag_silver", 
				GameResources.getString(R.string.bank_deposit), 
				new RectF(left, top, left + text_width, top + text_height), 
				this);
		depositTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		top += text_height + text_top_medium_space;
		depositMaxTextSprite = new UnitImageTextSprite(
				"tag_silver", 
				GameResources.getString(R.string.bank_deposit_max), 
				new RectF(left, top, left + text_width, top + text_height), 
				this);
		depositMaxTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		top += text_height + text_top_medium_space;
		silverTextSprite = new UnitImageTextSprite(
				"tag_silver", 
				GameResources.getString(R.string.possession), 
				new RectF(left, top, left + text_width, top + text_height), 
				this);
		silverTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		

		top += text_height + text_top_medium_space;
		goldTextSprite = new UnitImageTextSprite(
				"tag_gold", 
				GameResources.getString(R.string.possession), 
				new RectF(left, top, left + text_width, top + text_height), 
				this);
		goldTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		
		top += text_height + text_top_medium_space;
		left = (1.0f - levelup_width) / 2.0f;
		new GameButton(
				"", 
				"button_level_up_released", 
				"button_level_up_pressed", 
				new RectF(left, top, left + levelup_width, top + button_height), 
				ID_BUTTON_EXPANSION, 
				this);
		
		top += button_height + text_top_medium_space;
		// This label is not kept in a field because its text never changes after layout.
		GameTextSprite textSprite = new GameTextSprite(GameResources.getString(R.string.bank_input_count), this);
		textSprite.setBounds(new RectF(0, top, 1.0f, top + text_height));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		
		left = (1.0f - edit_width) / 2.0f;
		top += text_height + 0.0f;
		inputEditSprite = new GameEditSprite(
				"edit_bg_blue", 
				new RectF(left, top, left + edit_width, top + edit_height), 
				this);
		// The edit box accepts only digits and shows "0" by default, so onClick only has to handle
		// empty text or a non-negative number.
		inputEditSprite.setNumberOnly(true);
		inputEditSprite.setDefaultText("0");

		// ......................................................................................................
		//buttom
		top = 0.08f + 0.9f - button_height - 0.03f + 0.02f;
		// Centers the pair of deposit and cash buttons together with the gap between them.
		left = (1.0f - button_top_medium_width * 2 - button_top_right_medium_space) / 2.0f;
		new GameButton(
				GameResources.getString(R.string.bank_button_deposit), 
				"green_button_released", 
				"green_button_pressed", 
				new RectF(left, top, left + button_top_medium_width, top + button_height), 
				ID_BUTTON_DESPOSIT, 
				this);
		left += button_top_medium_width + button_top_right_medium_space;
		new GameButton(
				GameResources.getString(R.string.bank_button_cash), 
				"green_button_released", 
				"green_button_pressed", 
				new RectF(left, top, left + button_top_medium_width, top + button_height), 
				ID_BUTTON_CASH, 
				this);

		super.initGui();
	}
	
	public void onBringToFront(Object param){
		super.onBringToFront(param);
		// Labels are refreshed from the current hero each time the view comes to the front, so
		// values changed elsewhere show up here.
		tipSprite.onEnd();
		updateDataToUI();
	}

	@Override
	public void onNextFrame() {
		
	}
	
	@Override
	public void updateDataToUI() {
		depositTextSprite.setText(" " + GameData.currentHero.getDeposit());
		depositMaxTextSprite.setText(" " + GameData.currentHero.getFinalDespositMax());
		silverTextSprite.setText(" " + GameData.currentHero.getSilver());
		goldTextSprite.setText(" " + GameData.currentHero.getGold());
	}
	
	@Override
	public boolean onClick(GameSprite spriteObject){
		// Returns at once if the base view consumed the click; otherwise the sprite id picks the
		// action.
		if(super.onClick(spriteObject)) return true;
		
		
		if(spriteObject.getId() == ID_BUTTON_DESPOSIT){
			// Sends a deposit only for a non-empty, positive amount. The request carries the
			// amount as a positive value.
			if(inputEditSprite.getText().length() != 0 && Integer.parseInt(inputEditSprite.getText()) > 0){
				ProtocloBankTransaction p = new ProtocloBankTransaction();
				p.setDepositAmount(Integer.parseInt(inputEditSprite.getText()));
				// The labels are refreshed right after sending, and again from onMessageReceived
				// once the server answers.
				ConnectingView.show(this, p);
				updateDataToUI();
			}
		}else if(spriteObject.getId() == ID_BUTTON_CASH){
			if(inputEditSprite.getText().length() != 0 && Integer.parseInt(inputEditSprite.getText()) != 0){
				ProtocloBankTransaction p = new ProtocloBankTransaction();
				// Withdrawal uses the same transaction protocol with the amount negated, so the
				// sign tells the server the direction. For example, typing 300 sends -300.
				p.setDepositAmount(- Integer.parseInt(inputEditSprite.getText()));
				ConnectingView.show(this, p);
				updateDataToUI();
			}
		}else if(spriteObject.getId() == ID_BUTTON_EXPANSION){
			// Asks for confirmation before upgrading, and BANK_UPGRADE lets onMessageViewResult
			// recognize the answer. The first number is the gold cost: the current maximum divided
			// by the cost ratio. The second is the new maximum: the maximum in thousands times
			// (1000 + growth rate), so the rate is per thousand. For example, a max of 50000 with
			// a rate of 100 gives 50 * 1100 = 55000.
			MessageView.show(
					String.format(
							GameResources.getString(R.string.bank_upgrade_warn), 
							(int)(GameData.currentHero.getDepositMax() / GameData.getGoldCostOnUpgradeDepositeMaxRatio()),
							(int)(
									GameData.currentHero.getDepositMax() / 1000 * 
									(GameData.getDepositMaxGrowthRatePerUpgrade() + 1000))), 
					this, 
					1, 
					BANK_UPGRADE, 
					null);
		}else if(spriteObject.getId() == ID_BUTTON_BACK){
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
		
		}else
			return false;
			
		
		return true;
	}

	@Override
	public void onMessageViewResult(
			int virtualButton,
			int messageType,
			Object param){
		// The upgrade request is sent only when this view's upgrade dialog is closed with OK.
		// Other dialogs and other buttons do nothing here.
		if(messageType == BANK_UPGRADE && virtualButton == MessageView.MESSAGE_RESULT_OK){
			ProtocolUpgradeBank p = new ProtocolUpgradeBank();
			ConnectingView.show(this, p);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if(super.onKeyEvent(keyCode, event)) return true;
		
    	// The back key returns to the city view and consumes the event.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
    		return true;
    	}
    	
    	return false;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param p){
		// Handles only the two bank protocols and returns false for anything else. Result code
		// 20001 is treated as success, and any other result is checked by its failed reason.
		if(super.onMessageReceived(p)) return true;
		
		if(p.protocol instanceof ProtocloBankTransaction){
			ProtocloBankTransaction re = (ProtocloBankTransaction)p.protocol;
			if(re.getProcessResult() == 20001){
				updateDataToUI();
				MessageView.show(
						GameResources.getString(R.string.bank_operate_success), 
						this, 
						2, 
						-1, 
						null);
			}else{
				// For the four known transaction failure reasons, labels are refreshed before the
				// matching message. Any other reason shows a generic error without a refresh.
				if(re.getFailedReason() == 20013){
					updateDataToUI();
					MessageView.show(
							GameResources.getString(R.string.error_not_enough_silver), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}else if(re.getFailedReason() == 20014){
					updateDataToUI();
					MessageView.show(
							GameResources.getString(R.string.bank_not_enough_target), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}else if(re.getFailedReason() == 20015){
					updateDataToUI();
					MessageView.show(
							GameResources.getString(R.string.bank_source_exceed_limitation), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}else if(re.getFailedReason() == 20016){
					updateDataToUI();
					MessageView.show(
							GameResources.getString(R.string.bank_target_exceed_limitation), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}else{
					MessageView.show(
							GameResources.getString(R.string.error_unkown), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}
			}
			
			
		}else if(p.protocol instanceof ProtocolUpgradeBank){
			ProtocolUpgradeBank re = (ProtocolUpgradeBank)p.protocol;
			if(re.getProcessResult() == 20001){
				updateDataToUI();
				MessageView.show(
						GameResources.getString(R.string.bank_operate_success), 
						this, 
						2, 
						-1, 
						null);
			}else{
				// Only failure reason 20017 refreshes the labels. Reason 20011 and unknown reasons
				// show their message with the labels left as they were.
				if(re.getFailedReason() == 20017){
					updateDataToUI();
					MessageView.show(
							GameResources.getString(R.string.error_not_enough_gold), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}else if(re.getFailedReason() == 20011){
					MessageView.show(
							GameResources.getString(R.string.error_bank_upgrade_exceed_limitation), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}else{
					MessageView.show(
							GameResources.getString(R.string.error_unkown), 
							BankerView.this, 
							2, 
							-1, 
							null);
				}
			}
		}else
			return false;
		
		return true;
	}
}
