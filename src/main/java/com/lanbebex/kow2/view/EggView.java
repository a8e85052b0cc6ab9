/*
 * Screen for opening one egg and showing what it yields. initGui lays out an upper panel (egg
 * name, egg slot with a hammer overlay, open button) and a lower panel (reward image, highlight
 * frame, description), all in fractions of the view. onBringToFront fills the slot, and onClick
 * either opens the item selector or sends a ProtocolOpenEgg through ConnectingView.
 * onMessageReceived handles the reply and sets the result field. updateDataToUI reads that field
 * and the slot's item to decide what the reward area, hammer and name label show.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EggData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolOpenEgg;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.DescriptionSprite;
import com.lanbebex.kow2.sprite.ItemSlotSprite;

import java.util.ArrayList;

public class EggView extends GameView {

	/**
	 * Click ids that onClick compares against getId() to tell the open button from the egg slot.
	 */
	private final int ID_BUTTON_OPEN_EGG = 821000;
	private final int ID_SLOT_EGG = 821001;

	/**
	 * Values for the result field: no reward shown yet, last opened egg gave an item, or it gave a
	 * unit.
	 */
	private final int RESULT_NONE = -1;
	private final int RESULT_ITEM = 0;
	private final int RESULT_UNIT = 1;

	private GameTextSprite eggNameTextSprite = null;
	private ItemSlotSprite eggSlotSprite = null;
	private HammerSprite hammerSprite = null;
	private GameBmpSprite rewardBmpSprite = null;
	private GameBmpSprite frameBmpSprite = null; 
	private DescriptionSprite descriptionSprite = null;
	
	/**
	 * Shared between onMessageReceived, which sets it after a successful open, and updateDataToUI,
	 * which picks the reward display from it.
	 */
	private int result = RESULT_NONE;
	
	public EggView() {
		super();
		setId(ViewId.ID_EGG_VIEW);
	}

	@Override
	public void initGui() {
		float width, height;
		float offsetX, offsetY;
		
		height = 0.07f;
		width = Utils.getImageRatioWidth(height, "green_button_released");
		
		final float upperDarkPanelWidthRatio = 0.7f;
		final float upperDarkPanelHeightRatio = 0.3f;
		final float panelToButtomPaddingTop = 0.05f;
		final float lowerDarkPanelWidthRatio = 0.8f;
		final float containerHeight = 0.92f;
		// Leaves 0.92 - 0.04 - 0.3 - 0.05 = 0.53 of height for the lower panel.
		final float lowerDarkPanelHeightRatio = containerHeight - 0.04f - upperDarkPanelHeightRatio - panelToButtomPaddingTop;
		
		final float inventorySlotHeight = 0.09f;
		final float inventorySlotWidth = Utils.getImageRatioWidth(inventorySlotHeight, "slot_bg");
		final float hammerHeight = 0.1f;
		final float hammerWidth = Utils.getImageRatioWidth(hammerHeight, "hammer_0");
		final float panelLabelHeight = 0.05f;
		final float panelToSlotPaddingTop = 0.03f;
		// Splits the upper panel's spare height into two equal gaps: (0.3 - 0.06 - 0.09 - 0.07 -
		// 0.05) / 2 = 0.015. These sit between label and slot and between slot and button, with
		// 0.03 padding at the top and bottom.
		final float panelButtonPaddingTop = (upperDarkPanelHeightRatio - panelToSlotPaddingTop * 2 - inventorySlotHeight - height - panelLabelHeight) / 2;

		final float imageTreasureHeight = 0.2f;
		final float imageTreasureWidth = Utils.getImageRatioWidth(imageTreasureHeight, "image_emblem");
		final float rewardSlotHeight = 0.1f;
		final float rewardSlotWidth = Utils.getImageRatioWidth(rewardSlotHeight, "team_vacant");
		float y = 0;
		new BlueBackgroundSprite(GameResources.getString(R.string.egg_master), 0.08f, containerHeight, new RectF(0, 0, 1, 1), this);
		
		// Starts the upper panel just below the blue background's title area.
		y += 0.099999994f;
		{
			height = upperDarkPanelHeightRatio;
			width = upperDarkPanelWidthRatio;
			offsetX = (1.0f - width) / 2.0f;
			offsetY = y;
			new GamePanel("panel_dark_blue", 1.0f, new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);

			y += panelToSlotPaddingTop;
			{
				{
					height = panelLabelHeight;
					offsetX = 0.0f;
					offsetY = y;
					eggNameTextSprite = new GameTextSprite("", this);
					eggNameTextSprite.setBounds(new RectF(offsetX, offsetY, offsetX + 1, offsetY + height));
					eggNameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				}
				y += panelLabelHeight + panelButtonPaddingTop;
				
				{
					height = inventorySlotHeight;
					width = inventorySlotWidth;
					offsetX = (1.0f - width) / 2.0f;
					offsetY = y;
					eggSlotSprite = new ItemSlotSprite(new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);
					eggSlotSprite.setHandleTouch(true);
					eggSlotSprite.setId(ID_SLOT_EGG);
					
					width = hammerWidth;
					height = hammerHeight;
					// The hammer shares the slot's top-left corner, so it is drawn over the egg;
					// updateDataToUI shows it only while the slot holds an item.
					hammerSprite = new HammerSprite(new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);
					hammerSprite.addFrame("hammer_0");
					hammerSprite.addFrame("hammer_1");
				}
				y += inventorySlotHeight + panelButtonPaddingTop;
				
				{
					height = 0.07f;
					width = Utils.getImageRatioWidth(height, "green_button_released");
					offsetX = (1.0f - width) / 2.0f;
					offsetY = y;
					// green button
					new GameButton(
							GameResources.getString(R.string.open_egg), 
							"green_button_released", 
							"green_button_pressed", 
							new RectF(offsetX, offsetY, offsetX + width, offsetY + height), 
							ID_BUTTON_OPEN_EGG, 
							this); 
				}
			}
			
			// Resets y to the top of the lower panel, 0.1 + 0.3 + 0.05 = 0.45, so it spans 0.45 to
			// 0.98.
			y = 0.099999994f + upperDarkPanelHeightRatio + panelToButtomPaddingTop;
			{
				{
					height = lowerDarkPanelHeightRatio;
					width = lowerDarkPanelWidthRatio;
					offsetX = (1.0f - width) / 2.0f;
					offsetY = y;
					// dark panel
					new GamePanel("panel_dark_blue", 1.0f, new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);
				}
				y += 0.02f; 
				{
					{
						width = imageTreasureWidth;
						height = imageTreasureHeight;
						offsetX = (1.0f - width) / 2.0f;
						offsetY = y;
						// treasure bkg
						new GameBmpSprite("image_emblem", new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);
					}
					// centre align
					{
						width = rewardSlotWidth;
						height = rewardSlotHeight;
						offsetX = (1.0f - width) / 2.0f;
						// Centres the 0.1-high reward slot vertically inside the 0.2-high emblem,
						// offsetting it by 0.05.
						offsetY = y + (imageTreasureHeight - height) / 2.0f;
						// reward slot
						rewardBmpSprite = new GameBmpSprite("", new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);
						// The frame has the same bounds as the reward image so it overlays it;
						// updateDataToUI uses it for the item highlight.
						frameBmpSprite = new GameBmpSprite("", new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);
					}
					// Undoes the 0.05 centring offset and moves y to the bottom of the emblem,
					// where the description starts.
					y = offsetY - (imageTreasureHeight - height) / 2.0f + imageTreasureHeight;
				}
				{					
					width = lowerDarkPanelWidthRatio - 2 * 0.05f;
					// Gives the description 0.53 - 0.2 - 0.04 = 0.29 of height and a width of 0.8
					// - 0.1 = 0.7.
					height = lowerDarkPanelHeightRatio - 0.2f - 0.04f;
					offsetX = (1.0f - width) / 2;
					offsetY = y;
					// description
					descriptionSprite = new DescriptionSprite(new RectF(offsetX, offsetY, offsetX + width, offsetY + height), this);
				}
			}
		}
		super.initGui();
	}
	

	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		// A null param loads the first egg in the hero's list, or empties the slot when the list
		// is empty, and clears any shown reward.
		if(param == null) {			
			if(GameData.currentHero.getEggDataList().size() > 0) {
				eggSlotSprite.setItemData(GameData.currentHero.getEggDataList().get(0));
			} else {
				eggSlotSprite.setItemData(null);
			}
			result = RESULT_NONE;
		} else if(param instanceof SelectItemView.ReturnParam) {
			SelectItemView.ReturnParam castParam = (SelectItemView.ReturnParam)param;
			if(castParam != null) {
				eggSlotSprite.setItemData(castParam.getItemData());
				result = RESULT_NONE;
			}
		}
		updateDataToUI();
	}
	

	public void updateDataToUI() {
		// In the item and unit cases, the reward image and description are not touched here;
		// onMessageReceived sets them before calling this.
		if(result == RESULT_NONE ) {
			descriptionSprite.setDescriptionList(null);
			rewardBmpSprite.setBmpRes("team_vacant");
			frameBmpSprite.setVisible(false);
		} else if(result == RESULT_UNIT) {
			frameBmpSprite.setVisible(false);
		} else {
			frameBmpSprite.setBmpRes("slot_selected");
			frameBmpSprite.setVisible(true);
		}
		
		hammerSprite.setVisible(eggSlotSprite.getItemData() != null);
		
		if(eggSlotSprite.getItemData() != null) {
			eggNameTextSprite.setText(eggSlotSprite.getItemData().getName());			
		} else {
			eggNameTextSprite.setText(GameResources.getString(R.string.fill_in_egg));
		}
		eggSlotSprite.refresh(null, null);
		descriptionSprite.refresh();
	}
	
	@Override
	public boolean onClick(GameSprite clickedSprite) {
		// This local shadows the field of the same name; it only reports whether the click was
		// handled.
		boolean result = true;
		if(!super.onClick(clickedSprite)) {
			if (clickedSprite.getId() == ID_SLOT_EGG) {
				if (eggSlotSprite.getItemData() == null) {
					// An empty slot opens the item selector with this view as the go-back target.
					// The chosen item then returns through onBringToFront as a
					// SelectItemView.ReturnParam.
					SelectItemView.Param param = new SelectItemView.Param();
					param.setGoBackViewId(getId());
					param.setCheckedItemDataList(new ArrayList<ItemDataBase>());
					param.setUsage(0);
					param.setTabFlag(2);
					GameFramework.bringViewToFront(ViewId.ID_SELECT_ITEM_VIEW, param);
				} else {
					// Tapping a filled slot empties it. The result field is not reset, so a reward
					// from a previous open stays on screen.
					eggSlotSprite.setItemData(null);
					updateDataToUI();
				}
			} else if(clickedSprite.getId() == ID_BUTTON_OPEN_EGG) {
				if (eggSlotSprite.getItemData() != null) {
					// Assumes the slot only ever holds an EggData; any other item type would throw
					// ClassCastException here.
					EggData eggData = (EggData)eggSlotSprite.getItemData();
					// protocol
					ProtocolOpenEgg protocol = new ProtocolOpenEgg();
					protocol.setEggData(eggData);
					
					ConnectingView.show(this, protocol);
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean result = false;
		if(super.onMessageReceived(param)) {
			result = true;
		} else if (param.protocol instanceof ProtocolOpenEgg) {
			ProtocolOpenEgg protocol = (ProtocolOpenEgg) param.protocol;
			if (protocol.getProcessResult() == 20001) {
				GameResources.playSound(R.raw.show_reward);
				// get reward to panel
				if(protocol.getRewardType() == 2) {
					rewardBmpSprite.setBmpRes(protocol.getItemDataBase().getImage());
					descriptionSprite.setDescriptionList(protocol.getItemDataBase().getBriefDescriptionList(descriptionSprite.getBoundsAbs().width()));
					this.result = RESULT_ITEM;
				} else {
					rewardBmpSprite.setBmpRes(protocol.getUnit().getImage());
					descriptionSprite.setDescriptionList(protocol.getUnit().getDescriptionList());
					this.result = RESULT_UNIT;
				}
				// update egg data
				eggSlotSprite.setItemData(GameData.currentHero.getOpenEggData((EggData)eggSlotSprite.getItemData()));
				// remove opened egg
				GameData.currentHero.getEggDataList().remove(protocol.getEggData());
				
				updateDataToUI();
				
			} else if (protocol.getFailedReason() == 20011) {
				MessageView.show(GameResources.getString(R.string.error_out_bounds_companion), this, 2, -1, null);
				updateDataToUI();
			} else if (protocol.getFailedReason() == 20009) {
				MessageView.show(GameResources.getString(R.string.error_target_not_exist), this, 2, -1, null);
				updateDataToUI();
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean result = true;
		if(!super.onKeyEvent(keyCode, event)) {
			// Back always returns to the city view with a null param, unless the base view
			// consumed the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) { 
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null); 
			} else {
				result = false;
			}
		}
		return result;
	}
	
	////////////////////////////////////////////////////////////// inner class //////////////////////////////////////////////////////////////////////
	public class HammerSprite extends GameAnimationSprite {
		/**
		 * Adds nothing to GameAnimationSprite; its frames hammer_0 and hammer_1 are added in
		 * initGui.
		 */
		public HammerSprite(RectF bounds, GameSprite parent) {
			super(bounds, parent);
		}		
	}
	
}
