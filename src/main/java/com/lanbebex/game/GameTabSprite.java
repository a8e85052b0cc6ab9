/*
 * Lays out a grid of tab cells inside its own bounds and tracks which cell is selected. Both
 * constructors build one content sprite per cell in row-major order, so the cell at row r, column
 * c is list index columnCount*r + c. The image-pair constructor also builds a matching unselected
 * image per cell at the same index. A click on a visible cell goes through setSelectedIndex, which
 * first updates the stored index and the unselected images, then recenters the selection bar on
 * the chosen cell in absolute pixels.
 */
package com.lanbebex.game;

import android.graphics.Rect;
import android.graphics.RectF;

import com.lanbebex.kow2.sprite.TabContentSprite;

import java.util.ArrayList;

/**
 * 装载标签页的标签内容
 */
public /*virtual*/ class GameTabSprite extends GameSprite
{
	/**
	 * The type values 0 and 2 tested in onClick and updataSelectedIndex equal ONLY_TEXT and
	 * ONLY_IMAGE; any other type value never selects a cell on click.
	 */
	public static final int ONLY_TEXT = 0;
	public static final int TEXT_AND_IMAGE = 1;
	public static final int ONLY_IMAGE = 2;
	
	private int contentType = 0;
	
	private int selectedIndex = 0;
	
	private GameBmpSprite selectBar = null;
	
	private ArrayList<TabContentSprite> contentSpriteList = new ArrayList<TabContentSprite>();
	
	private ArrayList<GameBmpSprite> unselectBmpList = new ArrayList<GameBmpSprite>();
	
	private int rowCount = 0;
	
	private int columnCount = 0;
	
	private int type = 0;

	/**
	 * 使用选中条子的标签页
	 * @param parent
	 */
	public GameTabSprite(RectF rect,int type, String barBmpRes, float barHeight, int rowCount, int columnCount,GameSprite parent) 
	{
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		
		//设置父parent和矩形
		setBounds(rect);
		parent.addChild(this);
		this.type = type;
		
		// Cells are sized in fractions of this sprite's bounds: with columnCount 4 each cell is
		// 0.25 wide, and the x offset restarts at 0 on every row.
		float interval_x = 1f / columnCount;
		float interval_y = 1f / rowCount;
		float margin_x;
		float margin_y = 0;
		// Bar width is derived from barHeight and the bar image by Utils.getImageRatioWidth.
		float barWidth = Utils.getImageRatioWidth(barHeight, barBmpRes, this);
		TabContentSprite ts;
		RectF contentRect = new RectF();
		
		for (int y = 0; y < rowCount; ++y){
			margin_x = 0;
			//初始化标签页内的内容
			for (int x = 0; x < columnCount; ++x){
				contentRect = new RectF(margin_x, margin_y, margin_x + interval_x, margin_y + interval_y);
				ts = new TabContentSprite(type , contentRect, this);
				ts.setHandleTouch(true);
				
				contentSpriteList.add(ts);	
				margin_x += interval_x;
				
			}
			margin_y += interval_y;			
		}
		
		//载入选中的条子
		selectBar = new GameBmpSprite(barBmpRes,new RectF(0, 0, barWidth, barHeight), this);
		
		
	}

	/**
	 * 使用选中图片和未选中图片的标签页
	 * @param parent
	 */
	public GameTabSprite(RectF rect, int type, String unselectedBmpRes, String selectedBmpRes, float selectHeight, int rowCount, int columnCount, GameSprite parent) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		
		//设置父parent和矩形
		setBounds(rect);
		parent.addChild(this);
		this.type = type;
		
		TabContentSprite ts;
		
		float interval_x = 1f / columnCount;
		float interval_y = 1f / rowCount;
		float margin_x;
		float margin_y = 0;
		RectF contentRect = new RectF();
		
		// The selected image is one cell in size and starts over the top-left cell; refreshTab
		// later moves it onto the selected cell.
		GameBmpSprite bmpSprite = new GameBmpSprite(selectedBmpRes,new RectF(0, 0, interval_x, interval_y), this);
		selectBar = bmpSprite;
		
		//初始化标签页内的内容
		for (int y = 0; y < rowCount; ++y){
			
			margin_x = 0;
			//初始化标签Sprite
			for (int x = 0; x < columnCount; ++x){

				// Each unselected image gets the same rectangle as its content cell and is added
				// at the same index, keeping unselectBmpList parallel to contentSpriteList.
				bmpSprite = new GameBmpSprite(unselectedBmpRes, this);
				bmpSprite.setBounds(new RectF(margin_x, margin_y, margin_x + interval_x, margin_y + interval_y));			
				unselectBmpList.add(bmpSprite);
				
				contentRect = new RectF(margin_x, margin_y, margin_x + interval_x, margin_y + interval_y);
				ts = new TabContentSprite(type , contentRect, this);
				ts.setHandleTouch(true);
				
				contentSpriteList.add(ts);
				margin_x += interval_x;
				
			}
			margin_y += interval_y;			
		}
				
	}
		
	/**
	 * 更改GameSprite(所有sprite)段落id
	 * @param id
	 */
	@Override
	public void setId(int id) {
		// Cells take the consecutive ids after this sprite's own: with id 300 and six cells they
		// become 301 to 306, so those ids must not go to other sprites.
		super.setId(id);
		for (int i = 0; i < contentSpriteList.size(); ++i){
			contentSpriteList.get(i).setId(id + i + 1);
		}
	}
	/**
	 * 设置TextSprite中内容
	 * @param columnIndex
	 * @param text
	 */
	public void setText(int rowIndex,int columnIndex,String text){
		// Requires the cell to have a text sprite; an index outside the grid throws
		// IndexOutOfBoundsException from the list.
		contentSpriteList.get(columnCount*rowIndex+columnIndex).getTextSprite().setText(text);
	}
	
	/**
	 * 设置TabContnetSprite中BmpSprite内容
	 * @param columnIndex
	 * @param image
	 */
	public void setImage(int rowIndex,int columnIndex,String image){
		contentSpriteList.get(columnCount*rowIndex+columnIndex).getBmpSprite().setBmpRes(image);
	}
	
	/**
	 * 设置TabContnetSprite是否可见，以及对应未选中图片的可见性
	 * @param visible
	 */
	public void setVisible(int rowIndex,int columnIndex,boolean visible){
		// A cell with an image sprite only has that image toggled; its text sprite is changed only
		// when there is no image sprite.
		if(contentSpriteList.get(columnCount*rowIndex+columnIndex).getBmpSprite()!= null){
			contentSpriteList.get(columnCount*rowIndex+columnIndex).getBmpSprite().setVisible(visible);
		}else if(contentSpriteList.get(columnCount*rowIndex+columnIndex).getTextSprite() != null){
			contentSpriteList.get(columnCount*rowIndex+columnIndex).getTextSprite().setVisible(visible);
		}
		
		// The list is empty after the bar constructor, so only the image-pair form also toggles
		// the cell's unselected image.
		if(unselectBmpList.size() != 0){
			unselectBmpList.get(columnCount*rowIndex+columnIndex).setVisible(visible);
		}
	}	
	
	/**
	 * 点击事件
	 */
	@Override
	public /*virtual*/ boolean onClick(GameSprite spriteClicked) {
		//可见的标签才能选中
		for (int i = 0; i < contentSpriteList.size(); ++i){
			// A cell is selected only if it is the clicked sprite and its image (type 2) or text
			// (type 0) sprite is visible; the method returns false even after selecting.
			if(type == 2){
				if (contentSpriteList.get(i).getBmpSprite().isVisible() && contentSpriteList.get(i).equals(spriteClicked)){
					setSelectedIndex(i);
				}
			}else if(type == 0){
				if (contentSpriteList.get(i).getTextSprite().isVisible() && contentSpriteList.get(i).equals(spriteClicked)){
					setSelectedIndex(i);
				}
			}
		}
		
		return false;
	}
	
	public void refreshTab() {
        // Reads the stored index, so updataSelectedIndex must run first; the list lookup throws if
        // the index is outside the grid.
        Rect rectTabContent = contentSpriteList.get(getSelectedIndex()).getBoundsAbs();
        //得到bmpsprite放到TabPageContent的中间
        int bmpSpriteWidth=selectBar.getBoundsAbs().width();
        int bmpSpriteHeight=selectBar.getBoundsAbs().height();
        // Centers the bar by splitting the spare space evenly: a cell at left 100 that is 80 wide
        // with a 60-wide bar gives left 110; a bar wider than the cell overhangs both sides
        // equally.
        int left=rectTabContent.left + ((rectTabContent.width() - bmpSpriteWidth) / 2);
        int top=rectTabContent.top + ((rectTabContent.height() - bmpSpriteHeight) / 2);

        selectBar.setBoundsAbs(new Rect(left, top, left + bmpSpriteWidth, top + bmpSpriteHeight));
    }
	
	/**
	 * 改变选中索引
	 * 标签按钮显示
	 * @param selectedIndex
	 */
	public void updataSelectedIndex(int selectedIndex){
		// Only stores the index and updates unselected images; the bar is moved by
		// setSelectedIndex through selectedIndexChanged.
		this.selectedIndex = selectedIndex;
		
        if(unselectBmpList.size() !=0 ){
			for(int i = 0; i < unselectBmpList.size();i++){
				// The selected cell hides its unselected image; other cells show theirs only while
				// their content sprite is visible, and for other type values they keep their
				// current visibility.
				if(selectedIndex == i){
					unselectBmpList.get(i).setVisible(false);
				}
			    else if(type == 0){
					if(contentSpriteList.get(i).getTextSprite().isVisible()){
						unselectBmpList.get(i).setVisible(true);
					}else{
						unselectBmpList.get(i).setVisible(false);
					}
				}
			    else if(type == 2){
					if(contentSpriteList.get(i).getBmpSprite().isVisible()){
						unselectBmpList.get(i).setVisible(true);
					}else{
						unselectBmpList.get(i).setVisible(false);
					}
				}
			}
		}
	}
	
	/**
	 * 选中时sprite的变化
	 */
	public void selectedIndexChanged(boolean iScommunication) {
        refreshTab();
	}

	/**
	 * 改变Id并更新
	 * @param id
	 * @param iScommunication
	 */
	public void setSelectedIndex(int id, boolean iScommunication) {
		updataSelectedIndex(id);
		selectedIndexChanged(iScommunication);
	}
	
	/**
	 * 改变Id并更新
	 * @param id
	 */
	public void setSelectedIndex(int id) {
		updataSelectedIndex(id);
		selectedIndexChanged();
	}
	
	public void selectedIndexChanged() {
		selectedIndexChanged(true);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public ArrayList<TabContentSprite> getContentSpriteList() {
		return contentSpriteList;
	}

	/**
	 * A replacement list must still hold rowCount*columnCount cells in row-major order, because
	 * every row/column accessor indexes it by columnCount.
	 */
	public void setContentSpriteList(ArrayList<TabContentSprite> contentSpriteList) {
		this.contentSpriteList = contentSpriteList;
	}

	public GameBmpSprite getSelectBar() {
		return selectBar;
	}

	public void setSelectBar(GameBmpSprite selectBar) {
		this.selectBar = selectBar;
	}

	public ArrayList<GameBmpSprite> getUnselectBmpList() {
		return unselectBmpList;
	}

	public void setUnselectBmpList(ArrayList<GameBmpSprite> unselectBmpList) {
		this.unselectBmpList = unselectBmpList;
	}
}
