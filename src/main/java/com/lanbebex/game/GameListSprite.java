/*
 * Shows a list of data items one page at a time, using a fixed set of item sprites created to fit
 * the list height. It can add page up/down buttons and a "current/total" page label along the
 * bottom. refresh copies the current page's slice of the data list into the item sprites and marks
 * the one holding the selected data. Clicks go through a tutorial check first, then either change
 * the page or select an item, calling the itemClicked and clickData hooks before refreshing.
 * Subclasses can override itemClicked, clickData and pageIndexChanged.
 */
package com.lanbebex.game;

import android.graphics.RectF;

import com.lanbebex.kow2.tutorial.Tutorial;
import com.lanbebex.kow2.view.ViewConst;

import java.util.ArrayList;
import java.util.Iterator;

public class GameListSprite<DataType, ItemType extends GameListItemSprite<DataType>> extends GameSprite {

	public static final float PAGE_BUTTON_WIDTH = 0.15f;

	private int currentPageIndex = 0;

	private ArrayList<DataType> dataList = new ArrayList<DataType>();
	
	private ArrayList<ItemType> itemList = new ArrayList<ItemType>();
	
	private GameBmpSprite pageUpButton = null;
	private GameBmpSprite pageDownButton = null;
	private GameTextSprite pageInfoTextSprite = null;
	
	private DataType selectedData = null;
	
	private int itemCount = 0;

	/**
	 * Truncates, so leftover height smaller than one item is dropped: 470 and 50 give 9.
	 */
	public static int calculateItemCount(float totalHeight,float itemHeight){
		int ret = (int)(totalHeight / itemHeight);
		return ret;
	}
	
	public GameListSprite(RectF listBounds, boolean isVisible, boolean isShowPageInfo, float itemHeight,
			Class<ItemType> classType, GameSprite parent) {
		this.setVisible(true);
		this.setPaused(false);
		this.setHandleTouch(true);
		this.setBounds(listBounds);
		
		parent.addChild(this);
		
		float pageButtonWidth = 0;
		float pageButtonHeight = 0;

		float pageButtonLeft;
		float pageButtonTop;
		
		float pageButtonLeftMargin = GameListSprite.PAGE_BUTTON_WIDTH;
		
		// When the page controls are hidden, their height stays 0 and items fill the whole list
		// height.
		if (isVisible) {
			pageButtonHeight = itemHeight / listBounds.height();
			pageButtonWidth = Utils.getImageRatioWidth(pageButtonHeight, "page_up", this);
		}

		//create item
		pageButtonLeft = 0;
		pageButtonTop = 0;
		// Items share the height left above the button row. For example, a list height of 520 and
		// an item height of 50 give a button height of about 0.096, so 520 * 0.904 = 470, which
		// fits 9 items.
		this.itemCount = GameListSprite.calculateItemCount(listBounds.height() * (1f - pageButtonHeight), itemHeight);
		float itemRelWidth = 1;
		float itemRelHeight = itemHeight / listBounds.height();
		// The remaining relative height is split into equal gaps between items. In the example, (1
		// - 9 * 0.096 - 0.096) / 8 is about 0.005.
		float itemRelMargin = (1 - itemCount * itemRelHeight - pageButtonHeight) / (((float)itemCount) - 1f);
		
		for (int i = 0; i < this.itemCount; i++) {
			ItemType newItems = makeItem(classType);
			newItems.setParam(new RectF(pageButtonLeft, pageButtonTop, pageButtonLeft + itemRelWidth, pageButtonTop + itemRelHeight), this);
			this.itemList.add(newItems);

			pageButtonTop += itemRelHeight + itemRelMargin;
		}
		
		//create scroll button
		if (isVisible){
			//create pageUpButton
			pageButtonLeft = pageButtonLeftMargin;
			// Both buttons sit in the bottom row, each inset by PAGE_BUTTON_WIDTH from its side.
			pageButtonTop = (1f - pageButtonHeight);
			
			pageUpButton = new GameBmpSprite("page_up", new RectF(pageButtonLeft, pageButtonTop, pageButtonLeft + pageButtonWidth, pageButtonTop + pageButtonHeight), this);
			pageUpButton.setHandleTouch(true);
	
			//create pageDownButton
			pageButtonLeft = 1 - pageButtonWidth - pageButtonLeftMargin;
			pageDownButton = new GameBmpSprite("page_down", new RectF(pageButtonLeft, pageButtonTop, pageButtonLeft + pageButtonWidth, pageButtonTop + pageButtonHeight), this);
			pageDownButton.setHandleTouch(true);
			
			if (isShowPageInfo) {
				//create pageInfoTextSprite
				pageInfoTextSprite = new GameTextSprite("", new RectF(0f, pageButtonTop, 1f, pageButtonTop + pageButtonHeight), this);
				pageInfoTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			}
		}
	}
	
	public GameListSprite(RectF listBounds, float listItemHeight, Class<ItemType> classType, GameSprite parent) {
		this(listBounds, true, true, listItemHeight, classType, parent);
	}

	/**
	 * The item class needs a no-argument constructor that reflection can reach. Returns null if
	 * instantiation throws.
	 */
	private ItemType makeItem(Class<ItemType> classType) {
		ItemType ret = null;
		try {
			ret = classType.newInstance();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
		return ret;
	}

	@Override
	public void setId(int id) {
		super.setId(id);
		
		for (int i=0;i<this.itemList.size();i++){
			ItemType item = this.itemList.get(i);
			item.setId(id + i + 1);
		}
		
	}

	/**
	 * A click is only checked in tutorial mode, where Tutorial.checkSprite decides from the
	 * clicked sprite's id. Outside tutorial mode no click is discarded.
	 */
	public boolean shouldDiscardClick(GameSprite spriteClicked,boolean changeStepIndex) {
		boolean ret = false;
		if (!GameFramework.getActiveGameView().isTutorialMode()) {
			return ret;
		}
		ret = Tutorial.checkSprite(spriteClicked.getId(), changeStepIndex);
		return ret;
	}
	
	@Override
	public boolean onClick(GameSprite SpriteClicked) {
		boolean ret = true;

		if (shouldDiscardClick(SpriteClicked,true)) {
			return ret;
		}

		GameFramework.getActiveGameView().showArrow();
		GameFramework.getActiveGameView().showTutorialMessage();

		if (SpriteClicked.equals(this.pageUpButton)) {
			pageUp();
		} else if (SpriteClicked.equals(this.pageDownButton)) {
			pageDown();
		} else {
			// selectedData is updated after itemClicked and before clickData, so clickData sees
			// the new selection.
			ItemType newSelectedItem = getListItemBySprite(SpriteClicked);
			if (newSelectedItem != null) {
				itemClicked(newSelectedItem);
				selectedData =  newSelectedItem.getData();
				clickData();
				// must refresh
				refresh();
			}
			ret = false;
		}

		return ret;
	}

	public void clickData() {
	}

	public void pageUp() {
		this.currentPageIndex --;
		if (this.currentPageIndex < 0) {
			this.currentPageIndex = 0;
		}
	    refresh();

		pageIndexChanged(true);
	}
	
	public void pageDown() {
		this.currentPageIndex ++;
		// The last page index is (size - 1) / itemsPerPage. 25 items at 9 per page give 2, and an
		// empty list gives 0 because integer division rounds -1/9 toward zero.
		if (this.currentPageIndex > ((this.dataList.size() - 1) / this.itemList.size())){
			this.currentPageIndex = (this.dataList.size() - 1) / this.itemList.size();
		}
	    refresh();

		pageIndexChanged(false);
	}
	
	public ItemType getListItemBySprite(GameSprite SpriteClicked) {
		ItemType ret = null;

		Iterator<ItemType> iter = this.itemList.iterator();
		while (iter.hasNext()){
			GameListItemSprite<DataType> item = iter.next();
			if (item.equals(SpriteClicked)){
				ret = (ItemType) item;
				break;
			}
		}
		
		return ret;
	}
	
	public void pageIndexChanged(boolean isPageUp){
		this.selectedData = null;
	}
	
	public void itemClicked(ItemType ClickItem){
	}
	
	public int getItemCountPerPage(){
		return this.itemList.size();
	}
	
	public DataType getSelectedData() {
		return this.selectedData;
	}
	
	public void refresh(){
		for (int i=0;i<this.itemList.size();i++){
			// Item i shows dataList[page * itemsPerPage + i]. Slots past the end of the data get
			// null and hide themselves.
			if (((this.currentPageIndex * this.itemList.size() + i) >= 0)  && ((this.currentPageIndex * this.itemList.size() + i) < this.dataList.size())){
				itemList.get(i).setData(dataList.get(this.currentPageIndex * this.itemList.size() + i));
			} else {
				itemList.get(i).setData(null);
			}
			
			itemList.get(i).refresh(this.selectedData);

		}

		refreshPageInfo();
	}
	
	public void refreshPageInfo(){
		if (pageInfoTextSprite != null) {
			// The page count uses the same formula as pageDown plus one, so an empty list reads
			// "1/1".
			this.pageInfoTextSprite.setText((this.currentPageIndex + 1) + "/" + ((this.dataList.size() - 1) / this.itemList.size() + 1));
		}
	}

	public ArrayList<DataType> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<?> dataList) {
		// Keeps the given list itself, so later changes to it show up at the next refresh.
		this.dataList = (ArrayList<DataType>) dataList;
	}
	
	public void addItem(ItemType newItem){
		// Moves the new item down by one list height divided by the original item count, once for
		// each item already present.
		newItem.getBounds().offset(0, 1f * this.itemList.size() / this.itemCount);
		
		this.itemList.add(newItem);
	}

	public void setSelectedData(DataType selectedData) {
		this.selectedData = selectedData;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		// Neither clamps nor refreshes, so call refresh for the items to show the new page.
		// pageIndexChanged then runs, which in this class clears the selection.
		this.currentPageIndex = currentPageIndex;
		
		this.pageIndexChanged(true);
	}

	public ArrayList<ItemType> getItemList() {
		return itemList;
	}
	
	public GameTextSprite getPageInfoTextSprite() {
		return pageInfoTextSprite;
	}

	public void setPageInfoTextSprite(GameTextSprite pageInfoTextSprite) {
		this.pageInfoTextSprite = pageInfoTextSprite;
	}
}
