/*
 * Shows one hero's items in a paged 3-by-4 grid split across three tabs, with a description panel
 * for the selected item and buttons to wield, unwield, auction or drop it. onBringToFront stores
 * the Param naming the hero and the view to return to. The tab choice loads one of that hero's
 * lists into the grid, and both tab and grid selection changes funnel into updateDataToUI, which
 * redraws the capacity bar, the description and the button visibility. Wield, unwield and drop
 * requests go out through ConnectingView, and onMessageReceived applies each answer to
 * GameData.currentHero before refreshing. Dropping first asks for confirmation through
 * MessageView, whose answer arrives in onMessageViewResult.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.Equipment;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolDropItem;
import com.lanbebex.kow2.protocol.ProtocolUnwieldEquipment;
import com.lanbebex.kow2.protocol.ProtocolWieldEquipment;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.DescriptionSprite;
import com.lanbebex.kow2.sprite.InventorySprite;

/**
 * Inventory screen whose layout values are all fractions placed into RectF bounds, measured
 * against a width of 1.
 */
public class InventoryView extends GameView
{
	////////////////////////////CONST///////////////////////////////////
	private final int ID_BUTTON_EQUIPT						= 351000;
	private final int ID_BUTTON_UNWIELD						= 351001;
	private final int ID_BUTTON_AUCTION						= 351002;
	private final int ID_BUTTON_DROP						= 351003;
	
	/**
	 * Id given to the drop confirmation MessageView, so onMessageViewResult can tell its answer
	 * apart from other message views.
	 */
	private final int DELETE								= 100;
	
	private final int ROW_COUNT								= 3;
	private final int COLUMN_COUNT							= 4;
	////////////////////////////FIELDS///////////////////////////////////
	private Param param										= null;
	
	/**
	 * Grid for the current tab; its selected item drives the description, the action buttons and
	 * the drop request.
	 */
	private GoodsSprite inventorySprite						= null;
	
	private TabSprite tabSprite								= null;
	
	/**
	 * Shows the wrapped description lines of the selected item, or nothing when no item is
	 * selected.
	 */
	private DescriptionSprite descriptionSprite				= null;

	
	/**
	 * These four are shown only when the hero being viewed is the current hero, as decided in
	 * updateDataToUI.
	 */
	private GameButton equiptButton							= null;
	private GameButton unwieldButton						= null;
	private GameButton auctionButton						= null;
	private GameButton dropButton							= null;
	
	
	/**
	 * Touchable arrows on either side of the description that page the grid.
	 */
	private GameBmpSprite pageUpBmpSprite					= null;
	private GameBmpSprite pageDownBmpSprite					= null;
	
	/**
	 * Bar and label showing the current hero's item count against its maximum.
	 */
	private GameProgressBar infoBar							= null;
	private GameTextSprite infoTextSprite					= null;
	
	public InventoryView()
	{
		super();
		// This id is also handed to the auction screen in onClick as the view to come back to.
		setId(ViewId.ID_INVENTORY_VIEW);
	}

	@Override
	public void initGui()
	{
		float left = 0f;
		float top = 0f;
		float width = 1f;
		
		float inventoryWidth		 = 1f;
		float listBorder			 = 0.3f;
		float listMargin			 = 0.01f;
		
		float listPadding			 = 0.02f;
		float listPaddingSmall	 	 = 0.005f;
		
		float lineHeight			= 0.07f;
		float lineWidth				= Utils.getImageRatioWidth(lineHeight, "green_button_released");
		float lineVMargin 			= 0.02f;
		float lineHMargin 			= 0.06f;
		
		float tabLeft 				= 0.1f;
		float tabWidth				= 0.48f;
		float tabHeight				= Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		
		float infoBarHeight			= tabHeight * 0.5f;
		float infoBarWidth			= 0.25f;
		
		// Reserves two button rows at the bottom: 0.97 - 0.07 - 0.02 - 0.07 - 0.02 = 0.79 of the
		// height is left for the blue content area.
		float bgContentHeight		= 0.97f - lineHeight - lineVMargin - lineHeight - 0.02f;
		
		float listBGWidth			= 0.9f;
		// Panel below the tabs: 0.79 minus top padding, tab height and a 0.02 margin, which comes
		// to 0.75 - tabHeight.
		float listBGHeight			= bgContentHeight - listPadding - tabHeight - 0.02f;
		
		float descriptionPanalWidth	= 0.55f;	    
	    // The description gets what the panel leaves after top padding, the 0.3 grid, the 0.01
	    // margin and bottom padding, which is listBGHeight - 0.35.
	    float descriptionPanalHeight= listBGHeight - listPadding - listBorder - listMargin - listPadding;
	    
		// 0.55 - 2 * 0.02 = 0.51 wide, with inner height 0.01 smaller than the panel.
		float descriptionWidth		= descriptionPanalWidth - listPadding * 2;
	    float descriptionHeight		= descriptionPanalHeight - listPaddingSmall * 2;
	    
	    float pageHeight			= 0.1f;
	    float pageWidth				= Utils.getImageRatioWidth(pageHeight, "page_down");
	    /**
	     * background
	     */
	    new BlueBackgroundSprite("", left, bgContentHeight, false, true, new RectF(0, 0, 1, 1), this);
	    /**
	     * tab
	     */
	    top += listPadding;
	    left = tabLeft;
	    // One row of three columns; text indexes 0, 1 and 2 match the lists chosen in
	    // TabSprite.selectedIndexChanged.
	    tabSprite = new TabSprite(new RectF(left, top, left + tabWidth, top + tabHeight), 0, "tab_normal_frame", "tab_selected_frame", tabHeight, 1, 3, this);
	    tabSprite.setText(0, 0, GameResources.getString(R.string.equipment));
	    tabSprite.setText(0, 1, GameResources.getString(R.string.egg));
	    tabSprite.setText(0, 2, GameResources.getString(R.string.misc));
	    
	    /**
	     * max item bar
	     */
	    top += tabHeight - infoBarHeight;
	    // Places the bar just right of the tabs, one list margin away.
	    left += tabWidth + listMargin;
	    infoBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", new RectF(left, top, left + infoBarWidth, top + infoBarHeight), this);
	    infoTextSprite = new GameTextSprite("", new RectF(left, top, left + infoBarWidth, top + infoBarHeight), this);
	    infoTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
	    
	    top = top - (tabHeight - infoBarHeight);
	    
	    /**
	     * list panel
	     */
	    left = (width - listBGWidth) / 2.0f;
	    // The list panel starts directly below the tab row.
	    top = top + tabHeight;
	    new GamePanel("panel_dark_blue", 1.25f, new RectF(left, top, left + listBGWidth, top + listBGHeight), this);
	    
	    left = (width - inventoryWidth) / 2.0f;
	    top += listPadding;
	    
	    // Spans the full width and 0.3 of the height, in 3 rows and 4 columns, the same as
	    // ROW_COUNT and COLUMN_COUNT.
	    inventorySprite = new GoodsSprite(new RectF(left, top, left + inventoryWidth, top + listBorder), 3, 4, this);
	    
	    top += listBorder + listMargin;
	    left = (width - descriptionPanalWidth) / 2.0f + listPadding;
	    top += listPaddingSmall;
	    
		descriptionSprite = new DescriptionSprite(new RectF(left, top, left + descriptionWidth, top + descriptionHeight), this);
		
		// Centres the page-up arrow in the gap left of the description: with a width of 0.51 the
		// gap is 0.245, so left = (0.245 - pageWidth) / 2.
		left = ((width - descriptionWidth) / 2.0f - pageWidth) / 2.0f;
		// Vertically centres both arrows on the description box.
		top += (descriptionHeight - pageHeight)/ 2.0f - listPaddingSmall;
		pageUpBmpSprite = new GameBmpSprite("page_up", this);
		pageUpBmpSprite.setBounds(new RectF(left, top, left + pageWidth, top + pageHeight));
		pageUpBmpSprite.setHandleTouch(true);
		
		// Mirrors the page-up position on the right side.
		left = width - ((width - descriptionWidth) / 2.0f - pageWidth) / 2.0f - pageWidth;
		pageDownBmpSprite = new GameBmpSprite("page_down", this);
		pageDownBmpSprite.setBounds(new RectF(left, top, left + pageWidth, top + pageHeight));
		pageDownBmpSprite.setHandleTouch(true);
		
		// Buttons start 0.02 below the content area, inside the space held back by
		// bgContentHeight.
		top = bgContentHeight + 0.02f;
		
		// Centres a pair of buttons with a 0.06 gap: left = (1 - 2 * lineWidth - 0.06) / 2; the
		// second row reuses the same start.
		left = (width - lineWidth * 2 - lineHMargin) / 2.0f;
		equiptButton = new GameButton(GameResources.getString(R.string.equipment), "green_button_released", "green_button_pressed", new RectF(left, top, left + lineWidth, top + lineHeight), ID_BUTTON_EQUIPT, this);
		
		left += lineHMargin + lineWidth;
		unwieldButton = new GameButton(GameResources.getString(R.string.unwield), "green_button_released", "green_button_pressed", new RectF(left, top, left + lineWidth, top + lineHeight), ID_BUTTON_UNWIELD, this);
		
		top += lineVMargin + lineHeight;
		
		left = (width - lineWidth * 2 - lineHMargin) / 2.0f;
		auctionButton = new GameButton(GameResources.getString(R.string.auction), "green_button_released", "green_button_pressed", new RectF(left, top, left + lineWidth, top + lineHeight), ID_BUTTON_AUCTION, this);
		
		left += lineHMargin + lineWidth;
		dropButton = new GameButton(GameResources.getString(R.string.drop), "green_button_released", "green_button_pressed", new RectF(left, top, left + lineWidth, top + lineHeight), ID_BUTTON_DROP, this);
		super.initGui();
	}
	
	
	@Override
	public void onBringToFront(Object param)
	{
		super.onBringToFront(param);
		
		// A call without a Param keeps the previous one.
		if (null != param && param instanceof Param)
		{
			this.param = (Param)param;
		}
		
		// Re-opens on the first tab each time the view is shown.
		tabSprite.setSelectedIndex(0);
	}
	
	
	@Override
	public void updateDataToUI()
	{
		// Capacity is read from currentHero, not param.hero, even when another hero's items are
		// listed.
		infoBar.setMaxPosition(GameData.currentHero.getFinalItemMax());
		infoBar.setCurrentPosition(GameData.currentHero.getItemCount());
		infoTextSprite.setText(GameData.currentHero.getItemCount() + "/" + GameData.currentHero.getFinalItemMax());
		
		inventorySprite.refresh();
		
		ItemDataBase data = inventorySprite.getSelectedData();
		// Description lines are wrapped to the panel's absolute width, and a null list clears the
		// panel when nothing is selected.
		descriptionSprite.setDescriptionList(null == data ? null : 
			data.getDescriptionList(descriptionSprite.getBoundsAbs().width()));
		descriptionSprite.refresh();
		
		// Actions are offered only when param.hero has the same id as the current hero.
		equiptButton.setVisible(param.hero.getId() == GameData.currentHero.getId());
		unwieldButton.setVisible(param.hero.getId() == GameData.currentHero.getId());
		auctionButton.setVisible(param.hero.getId() == GameData.currentHero.getId());
		dropButton.setVisible(param.hero.getId() == GameData.currentHero.getId());
	}
	
	
	/**
	 * Nothing changes per frame.
	 */
	@Override
	public void onNextFrame()
	{
		
	}
	
	
	@Override
	public boolean onClick(GameSprite spriteClicked)
	{
		// The base class gets the first chance; the result stays true only when one of the
		// branches below takes the click.
		boolean result = super.onClick(spriteClicked);
		if (!result)
		{
			result = true;
			if (spriteClicked.getId() == ID_BUTTON_DROP)
			{
				// Drop sends nothing yet: it asks for confirmation under the id DELETE, and the
				// answer arrives in onMessageViewResult.
				if (null != inventorySprite.getSelectedData())
				{
					MessageView.show(GameResources.getString(R.string.is_delete), this, 
							1, DELETE, null);
				}
			}
			else if (spriteClicked.getId() == ID_BUTTON_UNWIELD)
			{
				// Unwield is sent only for equipment the current hero has in use; any other
				// selection is ignored without a message.
				if (null != inventorySprite.getSelectedData() && 
						inventorySprite.getSelectedData() instanceof EquipmentData)
				{
					EquipmentData item = (EquipmentData)inventorySprite.getSelectedData();
					if (GameData.currentHero.isItemInUse(item))
					{
						ProtocolUnwieldEquipment protocol = new ProtocolUnwieldEquipment();
						protocol.setEquipmentData(item);
						ConnectingView.show(this, protocol);
					}
				}
			}
			else if (spriteClicked.getId() == ID_BUTTON_AUCTION)
			{
				if (null != inventorySprite.getSelectedData())
				{
					ItemDataBase data = inventorySprite.getSelectedData();
					// The auction screen gets the item and this view's id, so it can return here.
					AuctionStartView.Param auctionParam = new AuctionStartView.Param();
					auctionParam.setGoBackViewId(getId());
					auctionParam.setItemData(data);
					GameFramework.bringViewToFront(ViewId.ID_AUCTION_START_VIEW, auctionParam);
				}
			}
			else if (spriteClicked.getId() == ID_BUTTON_EQUIPT && 
					inventorySprite.getSelectedData() instanceof EquipmentData)
			{
				if (null != inventorySprite.getSelectedData())
				{
					EquipmentData equipment = (EquipmentData)inventorySprite.getSelectedData();
					// Wield is sent only for equipment that is not already in use.
					if (!GameData.currentHero.isItemInUse(equipment))
					{
						ProtocolWieldEquipment protocol = new ProtocolWieldEquipment();
						protocol.setEquipmentData(equipment);
						ConnectingView.show(this, protocol);
					}
				}
			}
			else if (spriteClicked.equals(pageUpBmpSprite))
			{
				inventorySprite.pageUp();
			}
			else if (spriteClicked.equals(pageDownBmpSprite))
			{
				inventorySprite.pageDown();
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param result)
	{
		// Same pattern as onClick: the base class first, then true only for the three protocol
		// types below.
		boolean processed = super.onMessageReceived(result);
		
		if (!processed)
		{
			processed = true;
			if (result.protocol instanceof ProtocolDropItem)
			{
				ProtocolDropItem protocol = (ProtocolDropItem)result.protocol;
				// A result of 20001 is taken as success in each branch here, with its success
				// message.
				if(protocol.getProcessResult() == 20001)
				{
					// Removes whatever is selected now, so this relies on the selection not
					// changing between the confirmation and this answer.
					ItemDataBase itemData = inventorySprite.getSelectedData();
					GameData.currentHero.removeItemData(itemData);
					descriptionSprite.setDescriptionList(null);
					
					updateDataToUI();
					
					MessageView.show(
							GameResources.getString(R.string.delete_item_success), 
							this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20009)
				{
					// Failure 20009 shows the no-item error, clears the description and redraws
					// the grid.
					MessageView.show(
							GameResources.getString(R.string.error_no_item), 
							this, 2, -1, null);
					descriptionSprite.setDescriptionList(null);
					updateDataToUI();
				}
				else if (protocol.getFailedReason() == 20023)
				{
					// Failure 20023 shows the in-use error and only redraws.
					MessageView.show(
							GameResources.getString(R.string.error_item_in_use), 
							this, 2, -1, null);
					updateDataToUI();
				}
				else
				{
					// Any other failure shows a generic message with no refresh.
					MessageView.show(
							GameResources.getString(R.string.error_unkown), 
							this, 2, -1, null);
				}
			}
			else if (result.protocol instanceof ProtocolUnwieldEquipment)
			{
				ProtocolUnwieldEquipment protocol = (ProtocolUnwieldEquipment)result.protocol;
				if (protocol.getProcessResult() == 20001)
				{
					updateDataToUI();
					MessageView.show(
							GameResources.getString(R.string.unwield_success), 
							this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20009)
				{
					MessageView.show(
							GameResources.getString(R.string.error_no_item), 
							this, 2, -1, null);
					updateDataToUI();
				}
				else
				{
					MessageView.show(
							GameResources.getString(R.string.error_unkown), 
							this, 2, -1, null);
				}
			}
			else if (result.protocol instanceof ProtocolWieldEquipment)
			{
				ProtocolWieldEquipment protocol = (ProtocolWieldEquipment)result.protocol;
				if (protocol.getProcessResult() == 20001)
				{
					// Equipment from the response goes into the hero slot chosen by its slot id: 0
					// weapon, 1 armor, 2 ring; any other id sets nothing but still refreshes.
					EquipmentData equipmentData = protocol.getEquipmentData();
					Equipment equipment = (Equipment)equipmentData.getItem();
					if (equipment.getSlotId() == 0)
					{
						GameData.currentHero.setWeapon(equipmentData);
					}
					else if (equipment.getSlotId() == 1)
					{
						GameData.currentHero.setArmor(equipmentData);
					}
					else if (equipment.getSlotId() == 2)
					{
						GameData.currentHero.setRing(equipmentData);
					}
					
					updateDataToUI();
		    		MessageView.show(
		    				GameResources.getString(R.string.wield_success), 
		    				this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20009)
				{
					MessageView.show(
    						GameResources.getString(R.string.error_no_item), 
    						this, 2, -1, null);
					updateDataToUI();
				}
				else if (protocol.getFailedReason() == 20022)
				{
					// Failure 20022 shows the level error.
					MessageView.show(
    						GameResources.getString(R.string.error_not_enough_level), 
    						this, 2, -1, null);
					updateDataToUI();
				}
				else
				{
					MessageView.show(
    						GameResources.getString(R.string.error_unkown), 
    						this, 2, -1, null);
				}
			}
			else
			{
				processed = false;
			}
		}
		
		return processed;
	}
	
	@Override
	public void onMessageViewResult(int result, int viewId, Object tag)
	{
		// Only OK on the drop confirmation acts; cancel and other message views are ignored.
		if (viewId == DELETE && result == MessageView.MESSAGE_RESULT_OK)
		{
			ItemDataBase itemData = inventorySprite.getSelectedData();
			
			ProtocolDropItem protocol = new ProtocolDropItem();
			// The request names the item by its type code and its id.
			int itemDataType = ItemDataBase.getItemDataType(itemData);
			protocol.setItemDataType(itemDataType);
			protocol.setItemDataId(itemData.getId());
			ConnectingView.show(this, protocol);
			
			// This refresh runs right after sending, before any answer; the removal itself happens
			// in onMessageReceived.
			updateDataToUI();
		}
	}
	
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		boolean processed = super.onKeyEvent(keyCode, event);
		if (!processed)
		{
			processed = true;
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back opens the view named in Param, passing it no param.
				GameFramework.bringViewToFront(param.goBackViewId, null);
			}
			else
			{
				processed = false;
			}
		}
		return processed;
	}
	
	/**
	 * Tabs that choose which of the hero's lists fills the grid.
	 */
	private class TabSprite extends GameTabSprite
	{
		public TabSprite(RectF bounds, int type, String backgroundUnSelectedBmpResouce, 
				String backgroundSelectedBmpResouces, float textHeight, int rowCount, int columnCount, GameSprite parent)
		{
			super(bounds, type, backgroundUnSelectedBmpResouce, backgroundSelectedBmpResouces, textHeight, 
					rowCount, columnCount, parent);
		}
		
		@Override
		public void selectedIndexChanged()
		{
			super.selectedIndexChanged();
			if (getSelectedIndex() == 0)
			{
				// Lists come from param.hero, which may be a different hero than currentHero.
				inventorySprite.setItemDataList(param.hero.getEquipmentDataList());
			}
			else if (getSelectedIndex() == 1)
			{
				inventorySprite.setItemDataList(param.hero.getEggDataList());
			}
			else if (getSelectedIndex() == 2)
			{
				inventorySprite.setItemDataList(param.hero.getMiscDataList());
			}
			
			// Clears the selection and goes back to page 0, so a selection or page index from the
			// previous list is not carried over.
			inventorySprite.setSelectedData(null);
			inventorySprite.setCurrentPageIndex(0);
			InventoryView.this.updateDataToUI();
		}
	}
	
	
	/**
	 * Grid that refreshes the whole view on each selection change, so the description and buttons
	 * follow the selected item.
	 */
	public class GoodsSprite extends InventorySprite
	{
		public GoodsSprite(RectF bounds, int rowCount,
				int columnCount, GameSprite parent)
		{
			super(bounds, rowCount, columnCount, parent);
		}
		@Override
		public void selectedDataChanged()
		{
			InventoryView.this.updateDataToUI();
		}
	}
	
	/**
	 * Passed to onBringToFront to name the hero whose items are shown and the view that back
	 * returns to.
	 */
	public static class Param
	{
		private Hero hero;
		/**
		 * Stays 0 unless set.
		 */
		private int goBackViewId = 0;
	
		public int getGoBackViewId()
		{
			return goBackViewId;
		}
		
		public void setGoBackViewId(int goBackViewId)
		{
			this.goBackViewId = goBackViewId;
		}
		
		public Hero getHero()
		{
			return hero;
		}
		
		public void setHero(Hero hero)
		{
			this.hero = hero;
		}
	}
}
