/*
 * Draws a single inventory cell. It stacks full-size bitmap layers (vacant background, item image,
 * occupied frame, selected and checked highlights) plus a small equipped tag in its top-left
 * corner. The parent sets the item with setItemData and then calls refresh with the current
 * selection and checked list. refresh decides each layer's visibility from those and from whether
 * GameData's current hero is using the item.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.ItemDataBase;

import java.util.ArrayList;

public class ItemSlotSprite extends GameSprite {

	private GameBmpSprite itemBmpSprte = null;
	private GameBmpSprite selectedBmpSprite = null;
	private GameBmpSprite equippedBmpSprite = null;
	private GameBmpSprite checkedBmpSprite = null;
	private GameBmpSprite vacantBmpSprite = null;
	private GameBmpSprite frameBmpSprite = null;

	private ItemDataBase itemData = null;

	public ItemSlotSprite(RectF bounds, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		setHandleTouch(true);
		parent.addChild(this);

		float width = 0.4f;
		// The equipped tag takes 40% of the slot width, with a height that follows the
		// tag_equipped image's ratio.
		float height = Utils.getImageRatioHeight(width, "tag_equipped", this);
		vacantBmpSprite = new GameBmpSprite("slot_bg", this);
		vacantBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
		itemBmpSprte = new GameBmpSprite("", this);
		itemBmpSprte.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
		frameBmpSprite = new GameBmpSprite("", this);
		frameBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
		selectedBmpSprite = new GameBmpSprite("slot_selected", this);
		selectedBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
		checkedBmpSprite = new GameBmpSprite("slot_checked", this);
		checkedBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
		float currentLeft = 0.0f;
		float currentTop = 0.0f;
		equippedBmpSprite = new GameBmpSprite("tag_equipped", this);
		equippedBmpSprite.setBounds(new RectF(currentLeft, currentTop, currentLeft + width, currentTop + height));
	}

	/**
	 * Compares with equals and skips null entries, so a null itemData never matches.
	 */
	public boolean isChecked(ArrayList<ItemDataBase> checkedItemDataList) {
		for (ItemDataBase checkedItemData : checkedItemDataList) {
			if (checkedItemData != null && checkedItemData.equals(itemData)) {
				return true;
			}
		}
		return false;
	}

	public void refresh(ItemDataBase selectedItemData, ArrayList<ItemDataBase> checkedItemDataList) {
		// A null item shows only the vacant background; every other layer is hidden.
		vacantBmpSprite.setVisible(itemData == null);
		frameBmpSprite.setVisible(itemData != null);
		itemBmpSprte.setVisible(itemData != null);
		equippedBmpSprite.setVisible(itemData != null && GameData.currentHero.isItemInUse(itemData));
		selectedBmpSprite.setVisible(itemData != null && itemData.equals(selectedItemData));
		// A null checked list hides the checked mark instead of being searched.
		checkedBmpSprite.setVisible(itemData != null && checkedItemDataList != null && isChecked(checkedItemDataList));

		// Bitmaps are set only when an item exists; for an empty slot the old bitmaps stay, but
		// their sprites are hidden above.
		if (this.itemData != null) {
			itemBmpSprte.setBmpRes(this.itemData.getImage());
			frameBmpSprite.setBmpRes("slot_occupied");
		}
	}

	public ItemDataBase getItemData() {
		return itemData;
	}

	public void setItemData(ItemDataBase itemData) {
		this.itemData = itemData;
	}
}
