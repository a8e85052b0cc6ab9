/*
 * Paged grid of merchandise slots. The constructor fills the area with rowCount by columnCount
 * MerchandiseSprite cells, and refresh maps the current page of merchandiseList onto them. A click
 * on a filled slot makes its item the selection, which fires the overridable selectedDataChanged
 * hook and redraws. Setting the list or the page index does not redraw, so refresh must be called
 * afterwards.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameSprite;
import com.lanbebex.kow2.merchandise.Merchandise;

import java.util.ArrayList;

/**
 * 市场兑换品展览显示
 * 
 */
public class MarketInventorySprite extends GameSprite {

	// 全部可以展览兑换品
	private ArrayList<Merchandise> merchandiseList = new ArrayList<Merchandise>();
	// 槽位兑换品砖
	private ArrayList<MerchandiseSprite> inventoryList = new ArrayList<MerchandiseSprite>();

	// 选择中的数据
	private Merchandise selectedData = null;
	// 当前显示所在页
	private int currentPageIndex = 0;

	/**
	 * 构造
	 * 
	 * @param bounds
	 * @param rowCount
	 * @param columnCount
	 * @param parentSprite
	 */
	public MarketInventorySprite(RectF bounds, int rowCount, int columnCount,
			GameSprite parentSprite) {
		this.setVisible(true);
		this.setPaused(false);
		this.setHandleTouch(true);
		this.setBounds(bounds);

		// 将自己加进父精灵的列表中
		parentSprite.addChild(this);

		float mBetweenWidth = 0F;
		float mBetweenHeight = 0F;
		float mBoxWidth = 1.0F / columnCount;
		float mBoxHeight = 1.0F / rowCount;

		float top = 0F;
		for (int m = 0; m < rowCount; m++) {
			// With no gaps, each cell is 1/columnCount wide, so each row starts at about 0 and its
			// cells fill the width.
			float lefst = (1.0F - columnCount * mBoxWidth - (rowCount - 1)
					* mBetweenWidth) / 2;
			for (int n = 0; n < columnCount; n++) {
				MerchandiseSprite mUnitsInventorySprite = new MerchandiseSprite(
						new RectF(lefst, top, lefst + mBoxWidth, top
								+ mBoxHeight), this);
				mUnitsInventorySprite.setHandleTouch(true);

				inventoryList.add(mUnitsInventorySprite);
				lefst += mBoxWidth + mBetweenWidth;
			}
			top += mBoxHeight + mBetweenHeight;
		}		
	}

	/**
	 * 点击处理
	 */
	@Override
	public boolean onClick(GameSprite spriteClicked) {
		for (int i = 0; i < inventoryList.size(); i++) {
			// Slots are matched by equals. An empty slot, or a sprite that is not a slot, leaves
			// the selection unchanged and returns false.
			if (inventoryList.get(i).equals(spriteClicked)
					&& inventoryList.get(i).getMerchandise() != null) {
				setSelectedData(inventoryList.get(i).getMerchandise());
				// The selection hook has already run when the cells redraw. The selection is kept
				// as data, so it survives page changes.
				refresh();
				return true;
			}
		}

		return false;
	}

	/**
	 * 向上翻页
	 */
	public void pageUp() {
		currentPageIndex--;

		if (currentPageIndex < 0) {
			currentPageIndex = 0;
		}

		refresh();
	}

	/**
	 * 向下翻页
	 */
	public void pageDown() {
		currentPageIndex++;

		// The last page is (size-1)/slots; for example, 14 items in 6 slots gives page 2.
		if (currentPageIndex > (merchandiseList.size() - 1)
				/ inventoryList.size()) {
			currentPageIndex = (merchandiseList.size() - 1)
					/ inventoryList.size();
		}

		refresh();
	}
	
	/**
	 * 子类可复写此函数，以当选择项变化时自动触发
	 */
	public void selectedDataChanged() {
		
	}

	/**
	 * 全盘刷新显示
	 */
	public void refresh() {
		for (int i = 0; i < inventoryList.size(); i++) {
			// Slot i on page p shows item p*slots+i. With 6 slots, 14 items and page 2, the slots
			// show items 12 and 13, and the other four get a null merchandise and are hidden.
			if (currentPageIndex * inventoryList.size() + i >= 0
					&& currentPageIndex * inventoryList.size() + i < merchandiseList
							.size()) {
				inventoryList.get(i)
						.setMerchandise(
								merchandiseList.get(currentPageIndex
										* inventoryList.size() + i));
			} else {
				inventoryList.get(i).setMerchandise(null);
			}

			inventoryList.get(i).refresh(selectedData);
		}
	}

	public Merchandise getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(Merchandise selectedData) {
		this.selectedData = selectedData;
		
		selectedDataChanged();
	}

	public ArrayList<Merchandise> getMerchandiseList() {
		return merchandiseList;
	}

	public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
		this.merchandiseList = merchandiseList;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public ArrayList<MerchandiseSprite> getInventoryList() {
		return inventoryList;
	}

	public void setInventoryList(ArrayList<MerchandiseSprite> inventoryList) {
		this.inventoryList = inventoryList;
	}

}
