/*
 * Screen that lets the player pick one item from the current hero's inventory and hand it back to
 * the view that opened it. A caller passes a Param to onBringToFront: its tab flag bits decide
 * which of the equipment, egg and misc tabs are shown and which one is selected first. Its checked
 * list marks items that the OK button will not return. Changing tabs loads the matching list into
 * the grid, clears the selection and page, and redraws the description. OK sends a ReturnParam
 * with the selected item and the caller's usage code to goBackViewId, then resets the Param.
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
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.DescriptionSprite;
import com.lanbebex.kow2.sprite.InventorySprite;

import java.util.ArrayList;

public class SelectItemView extends GameView {

	/**
	 * Id given to the OK button and matched in onClick to recognise it.
	 */
	private final int ID_BUTTON_OK = 371000;
	private final int ROW_COUNT = 3;
	private final int COLUMN_COUNT = 4;

	/**
	 * Bit flags combined in Param.tabFlag, one bit per tab; for example TAB_EQUIPMENT | TAB_MISC =
	 * 5 shows the first and third tabs and hides the egg tab.
	 */
	public static final int TAB_EQUIPMENT = 1;
	public static final int TAB_EGG = 2;
	public static final int TAB_MISC = 4;

	private InventoryTabSprite inventoryTabSprite = null;
	private GoodsSprite inventorySprite = null;

	private DescriptionSprite descriptionSprite = null;

	private GameBmpSprite pageUpBmpSprite = null;
	private GameBmpSprite pageDownBmpSprite = null;

	/**
	 * Last Param received; onBringToFront keeps it when a later call passes null or another type,
	 * and every handler dereferences it, so the first bringing to front must supply a Param.
	 */
	private Param param;

	public SelectItemView() {
		setId(ViewId.ID_SELECT_ITEM_VIEW);
	}

	/**
	 * Input from the calling view. equipmentData defaults to the current hero's equipment list,
	 * read when the Param is constructed, so GameData.currentHero must be set by then; a tabFlag
	 * of 0 hides all three tabs.
	 */
	public static class Param {
		private Unit unit = null;
		private int usage = -1;
		private int goBackViewId = 0;
		private ArrayList<EquipmentData> equipmentData = GameData.currentHero
				.getEquipmentDataList();
		private int tabFlag = 0;
		private ArrayList<ItemDataBase> checkedItemDataList = null;

		/**
		 * Clears only the checked list and the usage code; unit, goBackViewId, tabFlag and
		 * equipmentData carry over to the next use of the same Param.
		 */
		public void reset() {
			checkedItemDataList = null;
			usage = -1;
		}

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

		public ArrayList<ItemDataBase> getCheckedItemDataList() {
			return checkedItemDataList;
		}

		public void setCheckedItemDataList(
				ArrayList<ItemDataBase> checkedItemDataList) {
			this.checkedItemDataList = checkedItemDataList;
		}

		public int getUsage() {
			return usage;
		}

		public void setUsage(int usage) {
			this.usage = usage;
		}

		public int getTabFlag() {
			return tabFlag;
		}

		public void setTabFlag(int tabFlag) {
			this.tabFlag = tabFlag;
		}

		public ArrayList<EquipmentData> getEquipmentData() {
			return equipmentData;
		}

		public void setEquipmentData(ArrayList<EquipmentData> equipmentData) {
			this.equipmentData = equipmentData;
		}
	}

	/**
	 * Result handed to the go-back view: the chosen item plus the usage code copied from
	 * Param.getUsage().
	 */
	public static class ReturnParam {
		private ItemDataBase itemData = null;
		private int usage = -1;

		public ReturnParam(ItemDataBase itemData, int usage) {
			this.itemData = itemData;
			this.usage = usage;
		}

		public ItemDataBase getItemData() {
			return itemData;
		}

		public void setItemData(ItemDataBase itemData) {
			this.itemData = itemData;
		}

		public int getUsage() {
			return usage;
		}

		public void setUsage(int usage) {
			this.usage = usage;
		}
	}

	/**
	 * Sizes are fractions of the screen, as the full-screen RectF(0, 0, 1, 1) background shows;
	 * e.g. backgroundHeight = 0.97 - 0.07 - 0.02 = 0.88, which leaves 0.90 to 0.97 for the OK
	 * button row.
	 */
	@Override
	public void initGui() {
		float x;
		float y;
		float w;
		float h;

		float paddingX = 0.02f;
		float paddingY = 0.02f;
		float marginY = 0.01f;

		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight,
				"green_button_released");

		float tabSpriteX = 0.1f;
		float tabSpriteWidth = 0.48f;
		float tabSpriteHeight = Utils.getImageRatioHeight(0.16f,
				"tab_normal_frame");
		// always 1.0
		float tabSelectHeight = tabSpriteHeight / tabSpriteHeight;

		float backgroundHeight = 0.97f - buttonHeight - 0.02f;
		float listPanelWidth = 0.9f;
		float listPanelHeight = backgroundHeight - paddingY - tabSpriteHeight
				- 0.02f;

		float inventoryWidth = 1.0F;
		float inventoryHeight = 0.3f;

		float descriptionPaddingY = 0.005f;
		float descriptionPanelWidth = 0.55f;
		// Whatever height the list panel has left after the 0.3 grid, the margin and two paddings
		// goes to the description panel.
		float descriptionPanelHeight = listPanelHeight - paddingY
				- inventoryHeight - marginY - paddingY;

		float descriptionWidth = descriptionPanelWidth - 2 * paddingX;
		float descriptionHeight = descriptionPanelHeight - 2 * descriptionPaddingY;

		float pageHeight = 0.1f;
		float pageWidth = Utils.getImageRatioWidth(pageHeight, "page_down");

		new BlueBackgroundSprite("", 0.0F, backgroundHeight, false, true, new RectF(0.0F, 0.0F, 1.0F, 1.0F), this);

		x = tabSpriteX;
		y = 0.0f + paddingY;
		w = tabSpriteWidth;
		h = tabSpriteHeight;
		// One row of three cells; cells 0, 1 and 2 get the equipment, egg and misc labels,
		// matching the indices tested in selectedIndexChanged and onBringToFront.
		inventoryTabSprite = new InventoryTabSprite(new RectF(x, y, x + w, y + h),
				0, "tab_normal_frame", "tab_selected_frame", tabSelectHeight,
				1, 3, this);
		inventoryTabSprite.setText(0, 0, GameResources.getString(R.string.equipment));
		inventoryTabSprite.setText(0, 1, GameResources.getString(R.string.egg));
		inventoryTabSprite.setText(0, 2, GameResources.getString(R.string.misc));

		x = (1.0F - listPanelWidth) / 2;
		y += tabSpriteHeight;
		w = listPanelWidth;
		h = listPanelHeight;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(
				x, y, x + w, y + h), this);

		x = (1.0F - inventoryWidth) / 2;
		y += paddingY;
		w = inventoryWidth;
		h = inventoryHeight;
		inventorySprite = new GoodsSprite(new RectF(x, y, x + w, y + h), ROW_COUNT,
				COLUMN_COUNT, this);

		y += inventoryHeight + marginY;
		x = (1.0f - descriptionPanelWidth) / 2 + paddingX;
		y += descriptionPaddingY;
		w = descriptionWidth;
		h = descriptionHeight;
		descriptionSprite = new DescriptionSprite(new RectF(
				x, y, x + w, y + h), this);

		// page buttons are centered in the free space beside the description
		float gap = ((1.0f - descriptionWidth) / 2 - pageWidth) / 2;

		// The page-up arrow sits gap from the left edge and page-down mirrors it on the right;
		// with descriptionWidth = 0.55 - 0.04 = 0.51 each side strip is 0.245 wide and gap =
		// (0.245 - pageWidth) / 2.
		x = gap;
		// Centres the arrows vertically on the description box, then shifts them up by
		// descriptionPaddingY.
		y += (descriptionHeight - pageHeight) / 2 - descriptionPaddingY;
		w = pageWidth;
		h = pageHeight;

		pageUpBmpSprite = new GameBmpSprite("page_up", this);
		pageUpBmpSprite.setBounds(new RectF(x, y, x + w, y + h));
		pageUpBmpSprite.setHandleTouch(true);

		x = 1.0f - gap - pageWidth;

		pageDownBmpSprite = new GameBmpSprite("page_down", this);
		pageDownBmpSprite.setBounds(new RectF(x, y, x + w, y + h));
		pageDownBmpSprite.setHandleTouch(true);

		x = (1.0F - buttonWidth) / 2;
		y = backgroundHeight + 0.02f;
		w = buttonWidth;
		h = buttonHeight;
		new GameButton(GameResources.getString(R.string.ok),
				"green_button_released",
				"green_button_pressed", new RectF(x, y, x
						+ w, y + h), ID_BUTTON_OK, this);

		// Called only after every child sprite has been created.
		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);

		// The instanceof test already rejects null; any other value leaves the previous Param in
		// place.
		if (param != null && param instanceof Param) {
			this.param = (Param) param;
		}

		inventorySprite.setCheckedItemDataList(this.param.getCheckedItemDataList());

		// Tab visibility is set before the initial tab is chosen.
		refrashTab();

		// The first set bit, in the order equipment, egg, misc, picks the opening tab; e.g. flag 6
		// selects the egg tab at index 1. With flag 0 no tab is selected here and the grid keeps
		// whatever list it had.
		if ((this.param.getTabFlag() & TAB_EQUIPMENT) != 0) {
			inventoryTabSprite.setSelectedIndex(0);
		} else if ((this.param.getTabFlag() & TAB_EGG) != 0) {
			inventoryTabSprite.setSelectedIndex(1);
		} else if ((this.param.getTabFlag() & TAB_MISC) != 0) {
			inventoryTabSprite.setSelectedIndex(2);
		}

	}

	@Override
	public void updateDataToUI() {
		// The grid is refreshed first, then the description for its selection is wrapped to the
		// description sprite's absolute width; with no selection the list is set to null.
		inventorySprite.refresh();

		ItemDataBase itemData = inventorySprite.getSelectedData();

		descriptionSprite.setDescriptionList(itemData != null
				? itemData.getDescriptionList(descriptionSprite.getBoundsAbs().width())
				: null);
		descriptionSprite.refresh();
	}

	@Override
	public void onNextFrame() {

	}

	/**
	 * Linear scan by equals; null entries are skipped, and a null checked list means nothing is
	 * checked.
	 */
	public boolean isItemDataChecked(ItemDataBase itemData) {
		boolean checked = false;

		if (this.param.checkedItemDataList != null) {
			for (ItemDataBase i : this.param.checkedItemDataList) {
				if (i != null && i.equals(itemData)) {
					checked = true;
					break;
				}
			}
		}

		return checked;

	}

	/**
	 * The base class gets the click first. OK with no selection, or with a checked item, does
	 * nothing but still reports the click as handled.
	 */
	@Override
	public boolean onClick(GameSprite source) {
		boolean handled = true;

		if (!super.onClick(source))

		{
			if (source.getId() == ID_BUTTON_OK) {
				ItemDataBase itemData = inventorySprite.getSelectedData();
				
				if (itemData != null) {

					if (!isItemDataChecked(itemData)) {
						itemData = inventorySprite.getSelectedData();
						GameFramework.bringViewToFront(this.param.goBackViewId, new ReturnParam(
								itemData, this.param.getUsage()));
						// Reset runs after the go-back view is brought to front, so the
						// ReturnParam already holds the usage value it clears.
						this.param.reset();
					}

				}
			} else if (source.equals(pageUpBmpSprite)) {
				inventorySprite.pageUp();
			} else if (source.equals(pageDownBmpSprite)) {
				inventorySprite.pageDown();
			} else {
				handled = false;
			}
		}

		return handled;
	}

	/**
	 * Adds no handling of its own; the result simply mirrors the base class.
	 */
	@Override
	public boolean onMessageReceived(ClientHandler.Param message) {
		boolean handled = true;

		if (!super.onMessageReceived(message)) {
			handled = false;
		}

		return handled;
	}

	/**
	 * Each tab is visible only when its bit in the Param's tabFlag is set.
	 */
	public void refrashTab() {
		inventoryTabSprite.setVisible(0, 0,
				(this.param.getTabFlag() & TAB_EQUIPMENT) != 0);
		inventoryTabSprite.setVisible(0, 1,
				(this.param.getTabFlag() & TAB_EGG) != 0);
		inventoryTabSprite.setVisible(0, 2,
				(this.param.getTabFlag() & TAB_MISC) != 0);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = true;

		if (!super.onKeyEvent(keyCode, event)) {
			// Back returns to goBackViewId with a null result and does not reset the Param.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(this.param.goBackViewId, null);
			} else {
				handled = false;
			}
		}

		return handled;
	}

	/**
	 * Inner class, so it reads and writes the enclosing view's grid and Param directly.
	 */
	public class InventoryTabSprite extends GameTabSprite {

		public InventoryTabSprite(RectF bounds, int type, String unselectedBmpRes,
				String selectedBmpRes, float selectHeight, int rowCount, int columnCount,
				GameSprite parent) {
			super(bounds, type, unselectedBmpRes, selectedBmpRes,
					selectHeight, rowCount, columnCount, parent);
		}

		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();

			// Only the equipment tab uses the Param's list, which a caller may replace; eggs and
			// misc always come from the current hero.
			if (getSelectedIndex() == 0) {
				inventorySprite.setItemDataList(param.equipmentData);
			} else if (getSelectedIndex() == 1) {
				inventorySprite.setItemDataList(GameData.currentHero.getEggDataList());
			} else if (getSelectedIndex() == 2) {
				inventorySprite.setItemDataList(GameData.currentHero.getMiscDataList());
			}

			// Selection and page are cleared before the redraw, so the description never shows an
			// item from the previous tab.
			inventorySprite.setSelectedData(null);
			inventorySprite.setCurrentPageIndex(0);
			updateDataToUI();
		}

	}

	/**
	 * Redraws the whole view whenever the selection changes, which keeps the description in step
	 * with the grid.
	 */
	public class GoodsSprite extends InventorySprite {

		public GoodsSprite(RectF bounds, int rowCount, int columnCount, GameSprite parent) {
			super(bounds, rowCount, columnCount, parent);
		}

		@Override
		public void selectedDataChanged() {
			updateDataToUI();
		}

	}

}
