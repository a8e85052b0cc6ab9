/*
 * Builds and runs a shop screen where the player picks goods from one of three tabbed lists, pages
 * through them in a 3 by 3 grid and buys the selected item. Choosing a tab loads that list into
 * the grid, clears the selection and description, and redraws the gold total. Buying takes three
 * steps: the purchase button opens a confirmation message, an OK answer sends a purchase request
 * through ConnectingView, and the server's reply is shown as a success or error message. The tab
 * sprite, the grid and the description text share the grid's selected item, and updateDataToUI
 * reads it to refresh the screen.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolPurchaseMerchandise;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MarketInventorySprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class MerchantView extends GameView {

	/**
	 * Click ids for this view's touchable sprites; onClick tells them apart by these values alone.
	 */
	private final int ID_BUTTON_PURCHASE = 701000;
	private final int ID_BUTTON_GET_GOLD = 701001;
	private final int ID_BUTTON_PAGE_UP = 701002;
	private final int ID_BUTTON_PAGE_DOWN = 701003;

	/**
	 * Request id passed with the purchase confirmation, so onMessageViewResult can tell that
	 * answer apart from the result messages, which are shown with -1.
	 */
	private final int WARN = 1000;
	private final int ROW_COUNT = 3;
	private final int COLUMN_COUNT = 3;

	private InventoryTabSprite inventoryTabSprite = null;
	private GoodsSprite inventorySprite = null;
	private UnitImageTextSprite goldTextSprite = null;
	private GameTextSprite descriptionTextSprite = null;
	private GameBmpSprite pageUpBmpSprite = null;
	private GameBmpSprite pageDownBmpSprite = null;

	public MerchantView() {
		super();
		this.setId(ViewId.ID_MARKETPLACE_VIEW);
	}

	@Override
	public void initGui() {
		// All sizes below are fractions of the screen, and the top cursor moves down as each row
		// is placed. For example, backgroundHeight = 0.97 - 0.07 - 0.02 = 0.88, so the bottom
		// buttons start at 0.88 + 0.02 = 0.90 and end at 0.97.
		float left = 0;
		float top = 0;
		// buttons of bottom.
		float buttonsHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonsHeight,
				"green_button_released");
		float gapBetweenButtons = 0.06f;
		float buttonTopMargin = 0.02f;

		float tabTopMargin = 0.02f;
		float tabLeftKeepBlank = 0.1f;
		float tabWidth = 0.48f;
		float tabHeight = Utils.getImageRatioHeight(0.16f,
				"tab_normal_frame");
		float backgroundHeight = 0.97f - buttonsHeight - buttonTopMargin;

		float pageButtonHeight = 0.1f;
		float pageButtonWidth = Utils.getImageRatioWidth(pageButtonHeight,
				"page_down");

		float panelHeight = backgroundHeight - tabTopMargin
				- tabHeight - 0.05f;
		float panelWidth = 0.9f;

		// The grid leaves room below it for the page row, which is pageButtonHeight tall, plus
		// 0.03 of spacing.
		float innerPanelHeight = panelHeight - 0.03f - pageButtonHeight;
		float innerPanelWidth = panelWidth - 0.048f;

		float descriptionWidth = 0.6f;
		float descriptionHeight = pageButtonHeight;

		new BlueBackgroundSprite("", 0f, backgroundHeight, false, true,
				new RectF(0, 0, 1f, 1f), this);

		left = tabLeftKeepBlank;
		top += tabTopMargin;
		inventoryTabSprite = new InventoryTabSprite(new RectF(left, top, left
				+ tabWidth, top + tabHeight), 0,
				"tab_normal_frame", "tab_selected_frame", tabHeight / tabHeight, 1, 3,
				this);
		inventoryTabSprite.setText(0, 0, GameResources.getString(R.string.artifact));
		inventoryTabSprite.setText(0, 1, GameResources.getString(R.string.unit_egg));
		inventoryTabSprite.setText(0, 2, GameResources.getString(R.string.ingriedent_egg));

		left = (1 - panelWidth) / 2f;
		top += tabHeight;
		float panelTop = top;

		new GamePanel("panel_dark_blue", 1.25f, new RectF(left, top, left
				+ panelWidth, top + panelHeight), this);
		top += 0.02f;

		left = (1 - innerPanelWidth) / 2f;
		inventorySprite = new GoodsSprite(new RectF(left, top, left
				+ innerPanelWidth, top + innerPanelHeight), ROW_COUNT,
				COLUMN_COUNT, this);

		top += innerPanelHeight;
		// The page row reads page-up, description, page-down, from left to right. Starting at 0.2
		// minus one button width keeps the 0.6-wide description centred between 0.2 and 0.8.
		left = (1 - descriptionWidth) / 2f - pageButtonWidth;
		pageUpBmpSprite = new GameBmpSprite("page_up", this);
		pageUpBmpSprite.setBounds(new RectF(left, top, left + pageButtonWidth,
				top + pageButtonHeight));
		pageUpBmpSprite.setHandleTouch(true);
		pageUpBmpSprite.setId(ID_BUTTON_PAGE_UP);

		left += pageButtonWidth;
		descriptionTextSprite = new GameTextSprite("", new RectF(left, top, left
				+ descriptionWidth, top + descriptionHeight), this);
		descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		left += descriptionWidth;
		pageDownBmpSprite = new GameBmpSprite("page_down", this);
		pageDownBmpSprite.setBounds(new RectF(left, top, left
				+ pageButtonWidth, top + pageButtonHeight));
		pageDownBmpSprite.setHandleTouch(true);
		pageDownBmpSprite.setId(ID_BUTTON_PAGE_DOWN);

		// gold text.
		top = panelTop + panelHeight;
		left = 0.25f;

		goldTextSprite = new UnitImageTextSprite("tag_gold",
				GameResources.getString(R.string.possession),
				new RectF(left, top, 0.5f + left, 0.04f + top), this);
		goldTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// buttons of bottom.
		top = backgroundHeight + buttonTopMargin;

		// Centres both buttons and the 0.06 gap between them: each side gets (1 - 2w - 0.06) / 2.
		left = (1 - 2 * buttonWidth - gapBetweenButtons) / 2.0f;
		new GameButton(GameResources.getString(R.string.get_gold),
				"green_button_released", "green_button_pressed", new RectF(
						left, top, left + buttonWidth, top + buttonsHeight),
				ID_BUTTON_GET_GOLD, this);

		left += buttonWidth + gapBetweenButtons;
		new GameButton(GameResources.getString(R.string.purchase),
				"green_button_released", "green_button_pressed", new RectF(
						left, top, left + buttonWidth, top + buttonsHeight),
				ID_BUTTON_PURCHASE, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object data) {
		super.onBringToFront(data);
		// Each time the view is shown, it goes back to the first tab.
		inventoryTabSprite.setSelectedIndex(0);
	}

	private class InventoryTabSprite extends GameTabSprite {
		public InventoryTabSprite(RectF bounds, int type,
				String st0BKBitmapName, String st1BKBitmapName,
				float st1Scale, int rows, int columns, GameSprite parent) {
			super(bounds, type, st0BKBitmapName, st1BKBitmapName, st1Scale,
					rows, columns, parent);

		}

		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();
			if (getSelectedIndex() == 0) {
				inventorySprite.setMerchandiseList(Merchandise
						.getArtifactList());
			} else if (getSelectedIndex() == 1) {
				inventorySprite.setMerchandiseList(Merchandise
						.getUnitEggList());
			} else if (getSelectedIndex() == 2) {
				inventorySprite.setMerchandiseList(Merchandise
						.getIngredientEggList());
			}
			descriptionTextSprite.setText("");
			inventorySprite.setSelectedData(null);
			inventorySprite.setCurrentPageIndex(0);

			updateDataToUI();
		}
	}

	@Override
	public void updateDataToUI() {
		goldTextSprite.setText(String.valueOf(GameData.currentHero.getGold()));
		inventorySprite.refresh();
		if(inventorySprite.getSelectedData()!=null){
			descriptionTextSprite.setText(inventorySprite.getSelectedData().getDescription());
		}
	}

	@Override
	public void onNextFrame() {
	}

	public class GoodsSprite extends
			MarketInventorySprite {
		public GoodsSprite(RectF bounds, int row, int column, GameSprite parent) {
			super(bounds, row, column, parent);
		}

		@Override
		public void selectedDataChanged() {
			updateDataToUI();

		}
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		if (super.onClick(spriteClicked)) {
			return true;
		} else if (spriteClicked.getId() == ID_BUTTON_PURCHASE) {
			// Without a selection the click is still consumed but does nothing. With one, a
			// confirmation opens, and its answer comes back through onMessageViewResult tagged
			// WARN.
			if (inventorySprite.getSelectedData() != null) {
				MessageView.show(
						GameResources.getString(R.string.purchase_warn), this,
						1, WARN, null);
			}
			return true;
		} else if (spriteClicked.getId() == ID_BUTTON_GET_GOLD) {
			GameFramework.bringViewToFront(ViewId.ID_CHARGE_GOLD_VIEW, null);
			return true;
		}else if(spriteClicked.getId()==ID_BUTTON_PAGE_UP){
			inventorySprite.pageUp();
			return true;
		}else if(spriteClicked.getId()==ID_BUTTON_PAGE_DOWN){
			inventorySprite.pageDown();
			return true;
		}
		return false;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param)) {
			return true;
		} else if (param.protocol instanceof ProtocolPurchaseMerchandise) {
			ProtocolPurchaseMerchandise protocol = (ProtocolPurchaseMerchandise) param.protocol;
			// A process result of 20001 counts as success and redraws the gold and grid. Otherwise
			// the failed reason picks the message: 20017 shows the not-enough-gold text, 20011 the
			// inventory-full text, and any other value the unknown-error text. The reply is
			// consumed in every case.
			if (protocol.getProcessResult() == 20001) {
				GameResources.playSound(R.raw.show_reward);
				MessageView.show(
						GameResources.getString(R.string.purchase_success),
						this, 2, -1, null);
				updateDataToUI();
			} else if (protocol.getFailedReason() == 20017) {
				MessageView.show(
						GameResources
								.getString(R.string.error_not_enough_gold),
						this, 2, -1, null);

			} else if (protocol.getFailedReason() == 20011) {
				MessageView.show(
						GameResources.getString(R.string.error_inventory_full),
						this, 2, -1, null);
			} else {
				MessageView.show(
						GameResources.getString(R.string.error_unkown), this,
						2, -1, null);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onMessageViewResult(int buttonId, int requestId, Object data) {
		// Only an OK on the purchase confirmation sends a request. It sends the id of the item
		// selected at that moment, which the purchase click had checked was non-null.
		if (requestId == WARN && buttonId == MessageView.MESSAGE_RESULT_OK) {
			ProtocolPurchaseMerchandise protocol = new ProtocolPurchaseMerchandise();
			protocol.setMerchandiseId(inventorySprite.getSelectedData().getId());
			ConnectingView.show(this, protocol);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key leaves the shop for the city view, unless the base class handles the
			// key first.
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
			return true;
		}
		return false;
	}
}
