/*
 * Screen for putting one item or one unit up for auction. The caller hands a Param to
 * onBringToFront, which picks the visible slot and fills the description. The player types a
 * numeric base price, and updateDataToUI derives the shown auction and deal prices from it using
 * per-mille rates from GameData. The auction button checks a minimum price and then asks for
 * confirmation. On OK, onMessageViewResult builds a ProtocolAuctionItem or ProtocolAuctionUnit and
 * passes it to ConnectingView.show, and onMessageReceived turns the server's result code into a
 * message. The success message's OK and the back key both return to the view id held in Param.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.InputActivity;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolAuctionItem;
import com.lanbebex.kow2.protocol.ProtocolAuctionUnit;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.DescriptionSprite;
import com.lanbebex.kow2.sprite.ItemSlotSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;
import com.lanbebex.kow2.sprite.UnitSlotSprite;

public class AuctionStartView extends GameView {
	/**
	 * Carries what to auction and where to return. When both itemData and unit are set, the item
	 * wins: onBringToFront and onMessageViewResult test itemData first with else-if.
	 */
	public static class Param { 
		/**
		 * View id that the back key and the success box's OK bring to the front; stays 0 unless
		 * set.
		 */
		private int goBackViewId = 0;
		private ItemDataBase itemData = null;
		private Unit unit = null;
		public int getGoBackViewId() {
			return goBackViewId;
		}
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		public Unit getUnit() {
			return unit;
		}
		public void setUnit(Unit unit) {
			this.unit = unit;
		}
		public ItemDataBase getItemData() {
			return itemData;
		}
		public void setItemData(ItemDataBase itemData) {
			this.itemData = itemData;
		}
	}
	/**
	 * Sprite ids; onClick in this class tests only ID_BUTTON_AUCTION, so clicks on the slots fall
	 * through as unhandled unless super handles them.
	 */
	private final int ID_BUTTON_AUCTION = 481000;
	private final int ID_SLOT_ITEM = 481001;
	private final int ID_SLOT_UNIT = 481002;
	/**
	 * Box ids passed to MessageView.show and matched in onMessageViewResult; boxes shown with -1
	 * need no follow-up.
	 */
	private final int SUCCESS = 100;	
	private final int WARN = 101;	
	/**
	 * Stays null until onBringToFront receives a Param, and onMessageViewResult and onKeyEvent
	 * read its fields directly, so a Param must arrive before they run.
	 */
	private Param param = null;
	////////////////////////////////////////////////////////////////////////////////////
	//UI elements
	//////////////////////////////////////////////////////////////////////////////////
	private GameEditSprite editSprite = null;
	/**
	 * Both slot sprites share one rectangle; onBringToFront makes visible only the one whose data
	 * is present in Param.
	 */
	private UnitSlotSprite unitSlotSprite = null;
	private ItemSlotSprite itemSlotSprite = null;
	private DescriptionSprite descriptionSprite = null;
	private UnitImageTextSprite auctionPriceTextSprite = null;
	private UnitImageTextSprite dealPriceTextSprite = null;
	//////////////////////////////////////////////////////////////////////////////////
	//Constructor & Initialization
	//////////////////////////////////////////////////////////////////////////////////
	public AuctionStartView() {
		super();
		setId(ViewId.ID_AUCTION_START_VIEW);
	}

	//初始化UI对象
	@Override
	public void initGui() {
		// Every layout value is a fraction of the view's width or height, from 0 to 1.
		final float PADDING_X = 0.08f;
		final float MSG_HEIGHT = 0.87000006f;
		final float MARGIN_Y = 0.02f;
		final float EDIT_WIDTH = 0.6f;
		final float EDIT_HEIGHT = 0.05f;
		final float TEXT_HEIGHT = 0.05f;
		final float TEXT_WIDTH = 0.6f;

		final float BUTTON_HEIGHT = 0.07f;
		final float BUTTON_WIDTH = Utils.getImageRatioWidth(BUTTON_HEIGHT, "green_button_released");
		final float UP_PANEL_WIDTH = 0.7f;
		final float UP_PANEL_HEIGHT = 0.30f;
		final float MARGIN = 0.05f;
		final float DOWN_PANEL_WIDTH = 0.8f;
		// Whatever height is left below the upper panel: 0.87 - 0.07 - 0.04 - 0.30 - 0.05 = 0.41.
		final float DOWN_PANEL_HEIGHT = MSG_HEIGHT - BUTTON_HEIGHT - 0.04f - UP_PANEL_HEIGHT - MARGIN;
		
		final float UNIT_SLOT_HEIGHT = 0.09f;
		final float UNIT_SLOT_WIDTH = Utils.getImageRatioWidth(UNIT_SLOT_HEIGHT, "slot_bg");
		
		final float DETAIL_WIDTH = UP_PANEL_WIDTH - 2 * PADDING_X;
		final float DETAIL_HEIGHT = UP_PANEL_HEIGHT - MARGIN_Y - 0.04f;
		
		float next_x = 0.0f;
		float next_y = 0.0f;
		//create background message box
		new BlueBackgroundSprite(GameResources.getString(R.string.auction_begin), 0.08f, MSG_HEIGHT - BUTTON_HEIGHT, new RectF(0, 0, 1.0f, 1.0f), this);			
		
		next_y += 0.099999994f;
		
		//draw item business card
		next_x = (1.0f - UP_PANEL_WIDTH) * 0.5f;
		//global UI container sprite
		GamePanel global_item_panel = new GamePanel("panel_dark_blue", 1.0f, new RectF(next_x, next_y, next_x + UP_PANEL_WIDTH, next_y + UP_PANEL_HEIGHT), this);
		
		// Saved so the lower panel can be placed from the upper panel's top, not from wherever the
		// slot and description rows end.
		float item_panel_base_y = next_y;
		
		
		next_y += 0.02f;
		next_x = (1.0f - UNIT_SLOT_WIDTH) * 0.5f;
		
		itemSlotSprite = new ItemSlotSprite(new RectF(next_x, next_y, next_x + UNIT_SLOT_WIDTH, next_y + UNIT_SLOT_HEIGHT), this);
		itemSlotSprite.setHandleTouch(true);
		itemSlotSprite.setId(ID_SLOT_ITEM);

		// Same rectangle as the item slot, so the two overlap, and only one should be visible at a
		// time.
		unitSlotSprite = new UnitSlotSprite(new RectF(next_x, next_y, next_x + UNIT_SLOT_WIDTH, next_y + UNIT_SLOT_HEIGHT), this);
		unitSlotSprite.setHandleTouch(true);
		unitSlotSprite.setId(ID_SLOT_UNIT);
		
		next_y += UNIT_SLOT_HEIGHT;
		next_y += MARGIN_Y;
		
		next_x = (1.0f - DETAIL_WIDTH) * 0.5f;
		descriptionSprite = new DescriptionSprite(new RectF(next_x, next_y, next_x + DETAIL_WIDTH, next_y + DETAIL_HEIGHT), this);
		
		
		
		// 0.1 + 0.30 + 0.05 = 0.45, so the lower panel begins MARGIN below the upper one.
		next_y = item_panel_base_y + UP_PANEL_HEIGHT + MARGIN;
		
		next_x = (1.0f - DOWN_PANEL_WIDTH) * 0.5f;
		//global UI container sprite
		GamePanel global_panel = new GamePanel("panel_dark_blue", 1.0f, new RectF(next_x, next_y, next_x + DOWN_PANEL_WIDTH, next_y + DOWN_PANEL_HEIGHT), this);
		
		//////////////////////////////////////////////////////////////////////////////////
		//Title
		//////////////////////////////////////////////////////////////////////////////////
		TitleSprite title = new TitleSprite("", "red_header", 
				new RectF(0, next_y - 0.035f, 1.0f, next_y + 0.035f), this);
		
		next_y += MARGIN_Y;
		
		GameTextSprite textSprite = new GameTextSprite(GameResources.getString(R.string.base_rate), this);
		textSprite.setBounds(new RectF(0, next_y, 1.0f, next_y + TEXT_HEIGHT));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// Spreads the rows evenly over the lower panel: (0.41 - 0.15 - 0.05 - 0.04) / 4 = 0.0425
		// is added after each of the three rows.
		next_y += TEXT_HEIGHT + (DOWN_PANEL_HEIGHT - 3 * TEXT_HEIGHT - EDIT_HEIGHT - MARGIN_Y - MARGIN_Y) / 4;
		
		next_x = (1.0f - EDIT_WIDTH) * 0.5f;
		
		editSprite = new GameEditSprite("edit_bg_blue", new RectF(next_x, next_y, next_x + EDIT_WIDTH, next_y + EDIT_HEIGHT), this);
		// The Integer.parseInt calls in updateDataToUI, onClick and onMessageViewResult depend on
		// this field holding a non-empty number.
		editSprite.setCanBeEmpty(false);
		editSprite.setNumberOnly(true);

		next_y += EDIT_HEIGHT + (DOWN_PANEL_HEIGHT - 3 * TEXT_HEIGHT - EDIT_HEIGHT - MARGIN_Y - MARGIN_Y) / 4;		

		next_x = (1.0f - TEXT_WIDTH) * 0.5f;
		auctionPriceTextSprite = new UnitImageTextSprite("tag_gold", GameResources.getString(R.string.auction_price), new RectF(next_x, next_y, next_x + TEXT_WIDTH, next_y + TEXT_HEIGHT), this);
		auctionPriceTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);		
		next_y += TEXT_HEIGHT + (DOWN_PANEL_HEIGHT - 3 * TEXT_HEIGHT - EDIT_HEIGHT - MARGIN_Y - MARGIN_Y) / 4;
		dealPriceTextSprite = new UnitImageTextSprite("tag_gold", GameResources.getString(R.string.deal_price), new RectF(next_x, next_y, next_x + TEXT_WIDTH, next_y + TEXT_HEIGHT), this);
		dealPriceTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// Puts the button's bottom edge at 0.97 of the view height.
		next_y = 0.97f - BUTTON_HEIGHT;
		next_x = (1.0f - BUTTON_WIDTH) * 0.5f;
		GameButton button_start_auction = new GameButton(GameResources.getString(R.string.auction), "green_button_released", "green_button_pressed",new RectF(next_x, next_y, next_x + BUTTON_WIDTH, next_y + BUTTON_HEIGHT), ID_BUTTON_AUCTION, this);
		super.initGui();
	}

	//////////////////////////////////////////////////////////////////////////////////
	//Overidde methods
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		// A null or non-Param argument keeps whatever Param was stored before.
		if (param != null) {
			if (param instanceof Param) {
				
				this.param = (Param)param;
				itemSlotSprite.setVisible(this.param.itemData != null);
				unitSlotSprite.setVisible(this.param.unit != null);
				if (this.param.itemData != null) { 
					itemSlotSprite.setItemData(this.param.itemData);
					// Item descriptions are wrapped to the description sprite's absolute width;
					// unit descriptions are taken as given.
					descriptionSprite.setDescriptionList(this.param.getItemData().getBriefDescriptionList(descriptionSprite.getBoundsAbs().width()));
				}
				else if (this.param.unit != null) {
					unitSlotSprite.setUnit(this.param.unit);
					descriptionSprite.setDescriptionList(this.param.getUnit().getDescriptionList());
				}
			}
		}
		// Each time the view is shown, the price resets to 0, so both derived prices start at 0.
		editSprite.setText("0");
		updateDataToUI();
	}
	@Override
	public void updateDataToUI() {
		itemSlotSprite.refresh(null, null);
		unitSlotSprite.refresh(null);
		descriptionSprite.refresh();
		// Auction price is base * (1000 + rate) / 1000, computed in long so the product cannot
		// overflow int before dividing. With rate 50 and base 2000: 1050 * 2000 / 1000 = 2100.
		auctionPriceTextSprite.setText(String.valueOf((int) (((long)(GameData.getPriceGrowthRateOnBid() + 1000)) * ((long)Integer.parseInt(editSprite.getText())) / 1000L)));
		// Deal price is base * rate / 1000 in per-mille. With rate 1500 and base 2000: 1500 * 2000
		// / 1000 = 3000.
		dealPriceTextSprite.setText(String.valueOf((int) (((long)GameData.getBasePrice2SeckillRate()) * ((long)Integer.parseInt(editSprite.getText())) / 1000L)));
	}
	@Override
	public boolean onInputResult(InputActivity.InputResult event) {
		// Any result from the input activity only recomputes the derived prices from the edited
		// text.
		updateDataToUI();
		return true;
	}
	@Override
	public void onNextFrame() {
		
	}
	@Override
	public boolean onClick(GameSprite spriteClicked) {
		boolean isHandled = true;
		// The assignment inside the condition lets the base class handle the click first, and this
		// class acts only when it declines.
		if (isHandled = super.onClick(spriteClicked)) {
			//handled
			return isHandled;
		}
		if (spriteClicked.getId() == (ID_BUTTON_AUCTION)) {
			// Integer division: rate 50 gives a minimum of 20, and rate 300 gives 3.
			final int MIN_PRICE = 1000 / GameData.getPriceGrowthRateOnBid();
			if (Integer.parseInt(editSprite.getText()) < MIN_PRICE) {
				MessageView.show(String.format(GameResources.getString(R.string.auction_price_too_low), 1000 / GameData.getPriceGrowthRateOnBid()), this, 2, -1, null);
			} else {
				// Clicking only asks for confirmation; nothing is sent until the WARN box returns
				// OK in onMessageViewResult.
				MessageView.show(GameResources.getString(R.string.auction_warn), this, 1, WARN, null);
			}
			isHandled = true;
		} else {
			isHandled = false;
		}
		return isHandled;
	}
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean isHandled = true;
		if (isHandled = super.onMessageReceived(param)) {
			//handled
			return isHandled;
		}
		if (param.protocol instanceof ProtocolAuctionItem) {
			ProtocolAuctionItem temp = (ProtocolAuctionItem) param.protocol;
 			// 20001 means success: the price resets, the SUCCESS box is shown, and its OK leads
 			// back to goBackViewId. The other codes are read through getFailedReason and each maps
 			// to its own error string. The 20009 branch and the unknown-code branch leave the UI
 			// unrefreshed.
 			if (temp.getProcessResult() == 20001) {
				editSprite.setText("0");
				MessageView.show(GameResources.getString(R.string.auction_success), this, 2, SUCCESS, null);
 				updateDataToUI(); 				
			} else if (temp.getFailedReason() == 20009) {
 				MessageView.show(GameResources.getString(R.string.error_no_item), this, 2, -1, null);
			} else if (temp.getFailedReason() == 20023) {
 				MessageView.show(GameResources.getString(R.string.error_item_in_use), this, 2, -1, null);
 				updateDataToUI(); 				
			} else if (temp.getFailedReason() == 20011) {
 				MessageView.show(GameResources.getString(R.string.error_price_exceed_limitation), this, 2, -1, null);
 				updateDataToUI(); 				
			} else if (temp.getFailedReason() == 20013) {
 				MessageView.show(GameResources.getString(R.string.error_auction_count_exceed_limitation), this, 2, -1, null);
 				updateDataToUI(); 				
			} else {
 				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		} else if (param.protocol instanceof ProtocolAuctionUnit) {
			// Uses the same code-to-message mapping as items. The 20013 and 20011 tests come in
			// the other order, but since each code matches only one branch, the outcome is the
			// same.
			ProtocolAuctionUnit temp = (ProtocolAuctionUnit) param.protocol;
 			if (temp.getProcessResult() == 20001) {
				editSprite.setText("0");
				MessageView.show(GameResources.getString(R.string.auction_success), this, 2, SUCCESS, null);
 				updateDataToUI(); 				
			} else if (temp.getFailedReason() == 20009) {
 				MessageView.show(GameResources.getString(R.string.error_no_item), this, 2, -1, null);
			} else if (temp.getFailedReason() == 20023) {
 				MessageView.show(GameResources.getString(R.string.error_item_in_use), this, 2, -1, null);
 				updateDataToUI(); 				
			} else if (temp.getFailedReason() == 20013) {
 				MessageView.show(GameResources.getString(R.string.error_auction_count_exceed_limitation), this, 2, -1, null);
 				updateDataToUI(); 				
			} else if (temp.getFailedReason() == 20011) {
 				MessageView.show(GameResources.getString(R.string.error_price_exceed_limitation), this, 2, -1, null);
 				updateDataToUI(); 				
			} else {
 				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		} else {			
			isHandled = false;
		}
		return isHandled;
	}
	@Override
	public void onMessageViewResult(int buttonId, int boxId, Object param) {
		if (boxId == SUCCESS) {
			if (buttonId == MessageView.MESSAGE_RESULT_OK) {
				// The target view receives a null param.
				GameFramework.bringViewToFront(this.param.goBackViewId, null);
			}
		} else if (boxId == WARN) {
			if (buttonId == MessageView.MESSAGE_RESULT_OK) {
				// The price is read from the edit field again at confirmation time, so it reflects
				// the text as it stands when OK is pressed.
				if (this.param.itemData != null) {
					ProtocolAuctionItem temp = new ProtocolAuctionItem();
					temp.setItemData(this.param.itemData);
					temp.setPrice(Integer.parseInt(editSprite.getText()));
					ConnectingView.show(this,temp);
				} else if (this.param.unit != null) {
					ProtocolAuctionUnit temp = new ProtocolAuctionUnit();
					temp.setUnit(this.param.unit);
					temp.setPrice(Integer.parseInt(editSprite.getText()));
					ConnectingView.show(this,temp);
				}
			}
		}
	}
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		if (isHandled = super.onKeyEvent(keyCode, event)) {
			//handled
			return isHandled;
		}
		// Back returns to goBackViewId; every other key is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(this.param.goBackViewId, null);
		} else {
			isHandled = false;
		}
		return isHandled;
	}

}
