/*
 * Shows guild merchandise in a tabbed, paged 3-by-3 grid and lets the hero exchange guild points
 * for the selected item. Choosing a tab loads that tab's merchandise list into the goods sprite
 * and resets the selection and the page. Both tab changes and selection changes lead to
 * updateDataToUI, which redraws the point total, the grid, and the selected item's level
 * requirement and description. A purchase takes three steps. The exchange button opens a
 * confirmation dialog tagged WARN, an OK answer sends a purchase request for the selected item's
 * id through ConnectingView, and the server reply arrives in onMessageReceived, which reports the
 * outcome and refreshes the view.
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
import com.lanbebex.kow2.protocol.ProtocolPurchaseGuildMerchandise;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MarketInventorySprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class GuildMerchantView extends GameView
{
	/**
	 * Sprite ids compared in onClick, which only sees clicks that the base view's onClick has not
	 * already handled.
	 */
	private final int ID_BUTTON_EXCHANGE = 701000;

	private final int ID_BUTTON_PAGE_UP = 701002;

	private final int ID_BUTTON_PAGE_DOWN = 701003;

	/**
	 * Message id given to the purchase confirmation dialog so onMessageViewResult can tell its
	 * answer apart from the result dialogs, which all use -1.
	 */
	private final int WARN = 1000;

	/**
	 * Passed with COLUMN_COUNT to the goods sprite as its 3 rows by 3 columns.
	 */
	private final int ROW_COUNT = 3;

	private final int COLUMN_COUNT = 3;

	private InventoryTabSprite inventoryTabSprite = null;

	private GoodsSprite inventorySprite = null;

	private UnitImageTextSprite guildPointTextSprite = null;

	private GameTextSprite descriptionTextSprite = null;

	private GameBmpSprite pageUpBmpSprite = null;

	private GameBmpSprite pageDownBmpSprite = null;

	@Override
	public void initGui()
	{
		float left = 0;
		float top = 0;
		float buttonHeightRatio = 0.07f;
		float buttonWidthRatio = 0;
		// 背景蓝框上下边沿留白占总宽的比重
		float marginY = 0.02f;

		buttonWidthRatio = Utils.getImageRatioWidth(buttonHeightRatio, "green_button_released");
		float inventoryTabWidthRatio = 0.48f;
		float inventoryTabHeightRatio = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		// With the 0.07 button height this leaves 0.97 - 0.07 - 0.02 = 0.88 of the height for the
		// blue background, so the exchange button below it sits at 0.90 to 0.97.
		float backgroundPanelHeightRatio = 0.97f - buttonHeightRatio - 0.02f;
		float inventoryPageHeightRatio = 0.1f;
		float inventoryPageWidthRatio = Utils.getImageRatioWidth(inventoryPageHeightRatio, "page_down");
		float inventoryBackgroundPanelWidthRatio = 0.9f;
		// The inner panel gets what is left after the top margin, the tab row and a 0.05 strip for
		// the guild point line, that is 0.81 minus the tab height.
		float inventoryBackgroundPanelHeightRatio = backgroundPanelHeightRatio - marginY - inventoryTabHeightRatio - 0.05f;

		float inventoryWidthRatio = inventoryBackgroundPanelWidthRatio - 0.04f;
		// The grid is inset 0.02 from the inner panel and gives up a 0.1 row at the bottom for the
		// page buttons and the description.
		float inventoryHeightRatio = inventoryBackgroundPanelHeightRatio - 0.04f - inventoryPageHeightRatio;
		float descriptionTextWidthRatio = 0.6f;
		float descriptionTextHeightRatio = inventoryPageHeightRatio;

		BlueBackgroundSprite backgroundBlueSprite = new BlueBackgroundSprite("", 0, backgroundPanelHeightRatio, false, true,
				new RectF(0, 0, 1, 1), this);

		left = 0.1f;
		top += marginY;
		inventoryTabSprite = new InventoryTabSprite(new RectF(left, top, left + inventoryTabWidthRatio, top + inventoryTabHeightRatio),
				0, "tab_normal_frame", "tab_selected_frame", inventoryTabHeightRatio / inventoryTabHeightRatio, 1, 3, this);
		inventoryTabSprite.setText(0, 0, GameResources.getString(R.string.artifact));
		inventoryTabSprite.setText(0, 1, GameResources.getString(R.string.unit_egg));
		inventoryTabSprite.setText(0, 2, GameResources.getString(R.string.ingriedent_egg));

		// Centers the 0.9-wide inner panel: left = (1 - 0.9) / 2 = 0.05.
		left = (1 - inventoryBackgroundPanelWidthRatio) / 2;
		top += inventoryTabHeightRatio;
		// Saved so the guild point line can be placed right under the inner panel after top has
		// moved on through the grid and the page row.
		float inventoryPanelTop = top;
		GamePanel inventoryPanel = new GamePanel("panel_dark_blue", 1.25f,
				new RectF(left, top, left + inventoryBackgroundPanelWidthRatio, top + inventoryBackgroundPanelHeightRatio), this);

		top += 0.02f;
		left = (1 - inventoryWidthRatio) / 2;
		inventorySprite = new GoodsSprite(new RectF(left, top, left + inventoryWidthRatio, top + inventoryHeightRatio), ROW_COUNT,
				COLUMN_COUNT, this);

		top += inventoryHeightRatio;
		// The page row is laid out around a centered 0.6-wide description: page up ends at 0.2,
		// the text spans 0.2 to 0.8 and page down starts at 0.8, so the row stays symmetric
		// whatever the image width.
		left = (1 - descriptionTextWidthRatio) / 2 - inventoryPageWidthRatio;
		pageUpBmpSprite = new GameBmpSprite("page_up", this);
		pageUpBmpSprite.setBounds(new RectF(left, top, left + inventoryPageWidthRatio, top + inventoryPageHeightRatio));
		// Touch handling is turned on and the id is set so that onClick can match taps on this
		// bitmap to ID_BUTTON_PAGE_UP.
		pageUpBmpSprite.setHandleTouch(true);
		pageUpBmpSprite.setId(ID_BUTTON_PAGE_UP);

		left += inventoryPageWidthRatio;
		descriptionTextSprite = new GameTextSprite("", new RectF(left, top, left + descriptionTextWidthRatio, top
				+ descriptionTextHeightRatio), this);
		descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		left += descriptionTextWidthRatio;
		pageDownBmpSprite = new GameBmpSprite("page_down", this);
		pageDownBmpSprite.setBounds(new RectF(left, top, left + inventoryPageWidthRatio, top + inventoryPageHeightRatio));
		pageDownBmpSprite.setHandleTouch(true);
		pageDownBmpSprite.setId(ID_BUTTON_PAGE_DOWN);

		// Measured from the saved panel top rather than the running top, which by now is at the
		// bottom of the page row.
		top = inventoryPanelTop + inventoryBackgroundPanelHeightRatio;
		left = 0.25f;

		guildPointTextSprite = new UnitImageTextSprite("tag_guild_point", GameResources.getString(R.string.possession),
				new RectF(left, top, left + 0.5f, top + 0.04f), this);
		guildPointTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		top = backgroundPanelHeightRatio + marginY;
		left = (1 - buttonWidthRatio) / 2;
		GameButton exchangeButton = new GameButton(GameResources.getString(R.string.guild_exchange),
				"green_button_released", "green_button_pressed",
				new RectF(left, top, left + buttonWidthRatio, top + buttonHeightRatio), ID_BUTTON_EXCHANGE, this);

		super.initGui();
	}

	public GuildMerchantView()
	{
		super();
		this.setId(ViewId.ID_GUILD_EXCHANGE_VIEW);
	}

	/**
	 * Tab bar with one row of three tabs: artifacts, unit eggs and ingredient eggs.
	 */
	private class InventoryTabSprite extends GameTabSprite
	{
		public InventoryTabSprite(RectF bounds, int type, String unselectedBmpRes, String selectedBmpRes, float selectHeight,
				int tabRowCount, int tabColumnCount, GameSprite parent)
		{
			super(bounds, type, unselectedBmpRes, selectedBmpRes, selectHeight, tabRowCount, tabColumnCount, parent);
		}

		@Override
		public void selectedIndexChanged()
		{
			super.selectedIndexChanged();

			// The tab index picks the guild list to show: 0 artifacts, 1 unit eggs, 2 ingredient
			// eggs; any other index falls through to the equipment egg list.
			if (this.getSelectedIndex() == 0)
				inventorySprite.setMerchandiseList(Merchandise.getGuildArtifactList());
			else if (this.getSelectedIndex() == 1)
				inventorySprite.setMerchandiseList(Merchandise.getGuildUnitEggList());
			else if (this.getSelectedIndex() == 2)
				inventorySprite.setMerchandiseList(Merchandise.getGuildIngredientEggList());
			else
				inventorySprite.setMerchandiseList(Merchandise.getGuildEquipmentEggList());
			// Cleared here because updateDataToUI only writes the description when an item is
			// selected, so without this the previous tab's text would stay visible.
			descriptionTextSprite.setText("");

			// A new list starts with no selection on its first page; the refresh that follows then
			// redraws the grid and the point total.
			inventorySprite.setSelectedData(null);
			inventorySprite.setCurrentPageIndex(0);
			updateDataToUI();
		}
	}

	/**
	 * Goods grid that redraws the whole view whenever its selected item changes, so the
	 * description follows the selection.
	 */
	public class GoodsSprite extends MarketInventorySprite
	{
		public GoodsSprite(RectF bounds, int rowCount, int columnCount, GameSprite parent)
		{
			super(bounds, rowCount, columnCount, parent);
		}

		@Override
		public void selectedDataChanged()
		{
			updateDataToUI();
		}
	}

	@Override
	public void onBringToFront(Object parameter)
	{
		super.onBringToFront(parameter);

		// Each time the view comes forward, the tab selection is reset to index 0, the artifact
		// list.
		inventoryTabSprite.setSelectedIndex(0);
	}

	@Override
	public void updateDataToUI()
	{
		// Guild points are read again from the current hero on every call, so calling this after a
		// successful purchase shows the new total.
		guildPointTextSprite.setText(String.valueOf(GameData.currentHero.getGuildPoint()));
		inventorySprite.refresh();
		
		// The description becomes the formatted level requirement, a space, then the item
		// description; with no selection the text is left as it was.
		if (inventorySprite.getSelectedData() != null)
		{
			descriptionTextSprite.setText(String.format(GameResources.getString(R.string.guild_exchange_require_level),
					inventorySprite.getSelectedData().getLevelRequirement())
					+ " "
					+ inventorySprite.getSelectedData().getDescription());
		}
	}

	@Override
	public void onNextFrame()
	{
	}

	@Override
	public boolean onClick(GameSprite spriteClicked)
	{
		// Returns true when this view or the base view handled the click, and false for sprites
		// neither one knows.
		boolean flag = true;

		if (super.onClick(spriteClicked) == false)
		{
			if (spriteClicked.getId() == ID_BUTTON_EXCHANGE)
			{
				// The exchange button does nothing without a selection; with one it only asks for
				// confirmation, and the request itself is sent from onMessageViewResult.
				if (inventorySprite.getSelectedData() != null)
					MessageView.show(GameResources.getString(R.string.purchase_warn), this, 1, WARN, null);
			}
			else if (spriteClicked.getId() == ID_BUTTON_PAGE_UP)
				inventorySprite.pageUp();
			else if (spriteClicked.getId() == ID_BUTTON_PAGE_DOWN)
				inventorySprite.pageDown();
			else
			{
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		boolean flag = true;
		if (super.onMessageReceived(param) == false)
		{
			if (param.protocol instanceof ProtocolPurchaseGuildMerchandise)
			{
				// A process result of 20001 counts as success; any other result is reported by its
				// failure reason code.
				ProtocolPurchaseGuildMerchandise protocol = (ProtocolPurchaseGuildMerchandise)param.protocol;
				// 处理购买公会商品的回复
				if (protocol.getProcessResult() == 20001)
				{
					GameResources.playSound(R.raw.show_reward);
					MessageView.show(GameResources.getString(R.string.purchase_success), this, 2, -1, null);
					// Refreshes the view so the point total reflects the purchase.
					updateDataToUI();
				}
				// 处理返回失败信息
				else
				{
					// Each known failure reason code has its own message and any other code gets
					// the unknown-error text; these dialogs use msg -1, so dismissing them
					// triggers nothing more.
					if (protocol.getFailedReason() == 20025)
						MessageView.show(GameResources.getString(R.string.error_guild_exchange_not_exist), this,
								2, -1, null);
					else if (protocol.getFailedReason() == 20011)
						MessageView.show(GameResources.getString(R.string.error_inventory_full), this, 2, -1,
								null);
					else if (protocol.getFailedReason() == 20022)
						MessageView.show(GameResources.getString(R.string.error_guild_not_enough_level), this,
								2, -1, null);
					else if (protocol.getFailedReason() == 20013)
						MessageView
								.show(GameResources.getString(R.string.error_guild_not_enough_guild_point), this,
										2, -1, null);
					else
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			else
			{
				// Replies of other protocol types are not handled here, so the method returns
				// false.
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public void onMessageViewResult(int whichButtonClicked, int msg, Object attachment)
	{
		// Only the OK answer to the WARN dialog sends a purchase, and the item id is read from the
		// grid's selection at that moment.
		if (msg == WARN && whichButtonClicked == MessageView.MESSAGE_RESULT_OK)
		{
			ProtocolPurchaseGuildMerchandise protocol = new ProtocolPurchaseGuildMerchandise();
			protocol.setMerchandiseId(inventorySprite.getSelectedData().getId());
			// The reply to this request is handled as a ProtocolPurchaseGuildMerchandise in
			// onMessageReceived.
			ConnectingView.show(this, protocol);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		boolean flag = true;

		// Only keys the base view did not handle reach this point; anything other than Back
		// returns false so the key is passed on.
		if (super.onKeyEvent(keyCode, event) == false)
		{
			// Back returns to view 550000.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				GameFramework.bringViewToFront(ViewId.ID_GUILD_DETAIL_VIEW, null);
			else
				flag = false;
		}
		return flag;
	}
}
