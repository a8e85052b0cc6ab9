/*
 * Shows a grid of item slots that pages over a list of item data. The constructor creates rowCount
 * × columnCount ItemSlotSprite children once. refresh maps the current page of itemDataList onto
 * them and passes the selected item and checked list, so each slot can draw its markers. Clicking
 * a filled slot makes its item the selection and refreshes. The setters only store values, so
 * callers must call refresh after changing the list, page or checked items before the slots
 * change.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.item.ItemDataBase;

import java.util.ArrayList;

public class InventorySprite extends GameSprite {

	/**
	 * Stored by reference; the slots read from it on each refresh.
	 */
	private ArrayList<? extends ItemDataBase> itemDataList = new ArrayList<ItemDataBase>();
	private ArrayList<ItemDataBase> checkedItemDataList = new ArrayList<ItemDataBase>();
	private ArrayList<ItemSlotSprite> inventoryList = new ArrayList<ItemSlotSprite>();
	private ItemDataBase selectedData = null;

	private int currentPageIndex = 0;

	public InventorySprite(RectF bounds, int rowCount, int columnCount, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(bounds);
		parent.addChild(this);

		ItemSlotSprite unitInventorySprite = null;
		float interval = 0.02f;
		float heightGap = 0.02f;

		// Splits the height into equal rows after subtracting the gaps; with 3 rows, (1 - 2 ×
		// 0.02) / 3 = 0.32.
		float height = (1.0f - (rowCount - 1) * heightGap) / rowCount;
		float width = Utils.getImageRatioWidth(height, "slot_bg", this); 
		float currentTop = 0.0f;
		for (int j = 0; j < rowCount; j ++) {
			// Centres each row horizontally by halving the space left after the slot widths and
			// gaps.
			float currentLeft = (1.0f - (columnCount - 1) * interval - columnCount * width) / 2.0f;
			for (int i = 0; i < columnCount; i ++) {
				unitInventorySprite = new ItemSlotSprite(new RectF(currentLeft, currentTop, currentLeft + width, currentTop + height), this);
				unitInventorySprite.setHandleTouch(true);
				inventoryList.add(unitInventorySprite);
				currentLeft += width + interval;
			}
			currentTop += height + heightGap;
		}
	}

	public void pageUp() {
		currentPageIndex --;
		if (currentPageIndex < 0) {
			currentPageIndex = 0;
		}
		refresh();
	}

	public void pageDown() {
		currentPageIndex ++;
		// The last page index is (count - 1) / slots. With 20 items and 9 slots that is 19 / 9 =
		// 2, and with an empty list Java's truncating division gives -1 / 9 = 0.
		if (currentPageIndex > (itemDataList.size() - 1) / inventoryList.size()) {
			currentPageIndex = (itemDataList.size() - 1) / inventoryList.size();
		}
		refresh();
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		for (int i = 0; i < inventoryList.size(); i ++) {
			// Empty slots are skipped, so a click on one returns false and the selection stays.
			if (inventoryList.get(i).equals(spriteClicked) && inventoryList.get(i).getItemData() != null) {
				setSelectedData(inventoryList.get(i).getItemData());
				refresh();
				return true;
			}
		}
		return false;
	}

	/**
	 * Called after every setSelectedData; its body is empty here, so a subclass can override it to
	 * react.
	 */
	public void selectedDataChanged() {

	}

	public void refresh() {
		for (int i = 0; i < inventoryList.size(); i ++) {
			// Slot i shows item page × slots + i, and positions past the end of the list get null
			// so the slot draws as vacant. For example, page 1 with 9 slots and 12 items fills
			// slots 0–2 and clears slots 3–8.
			if (currentPageIndex * inventoryList.size() + i < 0 || currentPageIndex * inventoryList.size() + i >= itemDataList.size()) {
				inventoryList.get(i).setItemData(null);
			} else {
				inventoryList.get(i).setItemData(itemDataList.get(currentPageIndex * inventoryList.size() + i));
			}
			inventoryList.get(i).refresh(selectedData, checkedItemDataList);
		}
	}

	public ArrayList<? extends ItemDataBase> getItemDataList() {
		return itemDataList;
	}

	public void setItemDataList(ArrayList<? extends ItemDataBase> itemDataList) {
		this.itemDataList = itemDataList;
	}

	public ArrayList<ItemSlotSprite> getInventoryList() {
		return inventoryList;
	}

	public void setInventoryList(ArrayList<ItemSlotSprite> inventoryList) {
		this.inventoryList = inventoryList;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public ArrayList<ItemDataBase> getCheckedItemDataList() {
		return checkedItemDataList;
	}

	public void setCheckedItemDataList(ArrayList<ItemDataBase> checkedItemDataList) {
		this.checkedItemDataList = checkedItemDataList;
	}

	public ItemDataBase getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(ItemDataBase selectedData) {
		// Does not refresh the slots; onClick calls refresh itself afterwards.
		this.selectedData = selectedData;
		selectedDataChanged();
	}
}
