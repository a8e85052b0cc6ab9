/*
 * Runs the enhancement screen, where the player puts a target and a source into two slots, either
 * equipment or companion units depending on the tab, and asks the server to enhance the target.
 * Tapping an empty slot opens a selection view with a usage code and this view's id. The pick
 * comes back through onBringToFront, which files it into the matching slot. updateDataToUI then
 * reads the four slot sprites and the tab index to show current and next bonus, success chance,
 * cost and silver held. The enhance button sends a ProtocolEnhance through ConnectingView, and
 * onMessageReceived reports the reply and clears the source slots.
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
import com.lanbebex.kow2.data.EquipmentEnhanceBonus;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.UnitEnhanceBonus;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolEnhance;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.ItemSlotSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;
import com.lanbebex.kow2.sprite.UnitSlotSprite;

import java.util.ArrayList;

public class EnhancerView extends GameView {
	/**
	 * The id set here is what getId() returns, and it is passed as the go-back id to the selection
	 * and rank views so they can return here.
	 */
	public EnhancerView() {
		setId(ViewId.ID_ENHANCER_VIEW);
	}

	/**
	 * Sprite ids that onClick compares against to decide which slot or button was tapped.
	 */
	private final int ID_BUTTON_ENHANCE 	= 811000;
	private final int ID_TARGET_UNIT 		= 811010;
	private final int ID_TARGET_EQUIPMENT	= 811011;
	private final int ID_SOURCE_EQUIPMENT	= 811012;	
	private final int ID_SOURCE_UNIT 		= 811013;
	private final int ID_BUTTON_RANK 		= 811014;
	private static final int ID_TAB			= 812000;
	
	/**
	 * Usage codes sent to the selection views and read back from their ReturnParam in
	 * onBringToFront, so one return path can tell which slot the pick belongs to.
	 */
	private final int USAGE_SELECT_TARGET_UNIT 			= 111;
	private final int USAGE_SELECT_TARGET_EQUIPMENT		= 112;
	private final int USAGE_SELECT_SOURCE_EQUIPMENT		= 113;
	private final int USAGE_SELECT_SOURCE_UNIT 			= 114;
	
	/**
	 * Passed to the TipSprite constructor in initGui.
	 */
	private final int TIP_MAX_LENGTH = 48;
	
	/**
	 * All sprite fields stay null until initGui runs, so updateDataToUI, the tab callback and the
	 * click and return handlers all need initGui to have run first.
	 */
	private UnitImageTextSprite 	currentEnhanceTextSprite = null;
	private UnitImageTextSprite 	nextEnhanceTextSprite = null;
	private UnitImageTextSprite 	successChanceTextSprite = null;
	private UnitImageTextSprite 	silverCostTextSprite = null;
	private UnitImageTextSprite 	silverTotalTextSprite = null;
	private TipSprite 				tipSprite = null;
	/**
	 * The equipment and unit slots of each side share the same bounds; updateDataToUI shows only
	 * the pair that matches the selected tab.
	 */
	private ItemSlotSprite 			targetEquipmentSlotSprite = null;
	private UnitSlotSprite 			targetUnitSlotSprite = null;
	private ItemSlotSprite 			sourceEquipmentSlotSprite = null;
	private UnitSlotSprite 			sourceUnitSlotSprite = null;
	private TabSprite				tabSprite = null;
	private GameTextSprite 			targetTextSprite = null;
	private GameTextSprite 			sourceTextSprite = null;
	
	/**
	 * Tab strip with one row and two columns: index 0 is equipment, index 1 is companion.
	 */
	private class TabSprite extends GameTabSprite{
		public TabSprite(RectF bounds, int type, String unselectedBmpRes,
				String selectedBmpRes, float selectHeight, int rowCount,
				int columnCount, GameSprite parent) {
			super(bounds, type, unselectedBmpRes, selectedBmpRes, selectHeight, rowCount,
					columnCount, parent);
		}

		@Override
		public void selectedIndexChanged() {
			// Changing tabs empties all four slots, so a selection made under the other mode can
			// never be sent with the new one, then redraws.
			super.selectedIndexChanged();
			targetEquipmentSlotSprite.setItemData(null);
			targetUnitSlotSprite.setUnit(null);
			sourceEquipmentSlotSprite.setItemData(null);
			sourceUnitSlotSprite.setUnit(null);
			updateDataToUI();
		}		
	}

	@Override
	public void initGui() {
		// Every coordinate is a fraction of the screen, matching the RectF(0, 0, 1, 1) given to
		// the background.
		float x = 0, y = 0;
		
		final float titleHeight 	= 0.08F;
		final float tabLeftPadding 	= 0.15F;
		final float tabWidth 		= 0.32F;
		final float tabHeight 		= Utils.getImageRatioHeight(0.16F, "tab_normal_frame");
		final float inventoryHeight = 0.09F;
		final float inventoryWidth 	= Utils.getImageRatioWidth(inventoryHeight, "slot_bg");
		final float textHeight 		= 0.05F;
		final float imageTextWidth 	= 0.5F;
		final float buttonHeight 	= 0.07F;
		final float buttonWidth 	= Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		final float buttonBottomPadding = 0.02F;
		// With buttonHeight 0.07 this is 0.80 of the screen height.
		final float blueBgHeight 	= 0.87000006F - buttonHeight;
		
		float topPanelWidth 	= 0.7F;
		float topPanelHeight 	= 0.2F;
		float topPanelTopPadding 	= 0.05F;
		float bottomPanelWidth	= 0.8F;
		// Whatever height the blue background leaves after the button padding, the top panel, its
		// top gap, the tab strip and a 0.02 margin; with blueBgHeight 0.80 this is 0.51 -
		// tabHeight.
		float bottomPanelHeight = blueBgHeight - buttonBottomPadding - topPanelHeight - topPanelTopPadding - tabHeight - 0.02F;
		float heroImageHeight 	= topPanelHeight - 0.02F;
		float heroImageWidth 	= Utils.getImageRatioWidth(heroImageHeight, "npc_000_0", this);		
		float heroImageRightPadding	= 0.01F;
		// Top panel width less the 0.05 left inset, the portrait, a 0.01 gap and a 0.05 right
		// margin: 0.59 - heroImageWidth.
		float flowTextWidth 	= topPanelWidth - 0.05F - heroImageWidth - 0.01F - 0.05F;
		float flowTextHeight 	= topPanelHeight - 0.02F;
		float itemInventoryHeight = inventoryHeight;
		float itemInventoryWidth  = inventoryWidth;	
		// The bottom panel holds one slot row and six text rows (the target/source labels plus
		// five info rows), with 0.02 above and 0.02 spare. What remains is split into six equal
		// gaps, one after each of the first six rows: (bottomPanelHeight - 0.09 - 0.30 - 0.04) /
		// 6.
		float textVerticalPadding  = (bottomPanelHeight - itemInventoryHeight - textHeight * 6 - 0.02F - 0.02F) / 6;
		// The panel is split into a target half on the left and a source half on the right.
		float textWidth = bottomPanelWidth / 2;
		
		//画布局
		new BlueBackgroundSprite(GameResources.getString(R.string.enhancer_title), titleHeight, blueBgHeight,
				new RectF(0, 0, 1, 1), this);
		
		// Starts the top panel just below the 0.08 title bar.
		y += 0.099999994F;
		
		//上面板
		x = (1 - topPanelWidth) / 2;
		new GamePanel("panel_yellow", 1F, new RectF(x, y, x + topPanelWidth, y + topPanelHeight), this);
		
		float top = y;
		y += 0.01F;
		x += 0.05F;
		
		//头像
		new GameBmpSprite("npc_017_0", new RectF(x, y, x + heroImageWidth, y + heroImageHeight), this);			
		x += heroImageWidth + heroImageRightPadding;
		
		//文字
		tipSprite = new TipSprite(new RectF(x, y, x + flowTextWidth, y + flowTextHeight), TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip resource holds several tips separated by '#'; each one is added in order.
		String[] tips = GameResources.getString(R.string.enhance_view_tip).split("#");
		for(int i = 0; i < tips.length; i++){
			tipSprite.addTip(tips[i]);
		}
		
		// Places the tab strip 0.05 below the top panel.
		y = top + topPanelHeight + 0.05F;
		x = tabLeftPadding;
		
		//tab
		tabSprite = new TabSprite(new RectF(x, y, x + tabWidth, y + tabHeight), 0,
				"tab_normal_frame", "tab_selected_frame", tabHeight, 1, 2, this);
		
		// Column 0 labels the equipment tab and column 1 the companion tab, matching the indexes
		// tested in updateDataToUI.
		tabSprite.setText(0, 0, GameResources.getString(R.string.equipment));
		tabSprite.setText(0, 1, GameResources.getString(R.string.companion));
		tabSprite.setId(ID_TAB);
		
		y += tabHeight;
		x = (1 - bottomPanelWidth) / 2;
		new GamePanel("panel_dark_blue", 1.25F, new RectF(x, y, x + bottomPanelWidth, y + bottomPanelHeight), this);

		// Despite its name, this keeps the top y of the bottom panel, used later to place the
		// buttons under it.
		float left = y;
		y += 0.02F;
		x = (1 - bottomPanelWidth) / 2;
		
		//目标对象文字
		targetTextSprite = new GameTextSprite(GameResources.getString(R.string.enhance_target), this);
		targetTextSprite.setBounds(new RectF(x, y, x + textWidth, y + textHeight));
		targetTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		x += textWidth;
		//素材对象文字
		sourceTextSprite = new GameTextSprite(GameResources.getString(R.string.enhance_source), this);
		sourceTextSprite.setBounds(new RectF(x, y, x + textWidth, y + textHeight));
		sourceTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				
		y += textHeight + textVerticalPadding;
		// Centres the target slot in the left half: the panel starts at (1 - 0.8) / 2 = 0.1, and
		// each half is 0.4 wide.
		x = (1 - bottomPanelWidth) / 2 + (textWidth - itemInventoryWidth) / 2;
		
		//目标装备
		targetEquipmentSlotSprite = new ItemSlotSprite(new RectF(x, y, x + itemInventoryWidth, y + itemInventoryHeight), this);
		targetEquipmentSlotSprite.setHandleTouch(true);
		targetEquipmentSlotSprite.setId(ID_TARGET_EQUIPMENT);
		
		//目标人物
		targetUnitSlotSprite = new UnitSlotSprite(new RectF(x, y, x + itemInventoryWidth, y + itemInventoryHeight), this);
		targetUnitSlotSprite.setHandleTouch(true);
		targetUnitSlotSprite.setId(ID_TARGET_UNIT);
		
		// The panel's right half begins at 0.1 + 0.4 = 0.5, so the source slot is centred there
		// the same way.
		x = 0.5F + (textWidth - itemInventoryWidth) / 2;
		
		//素材装备
		sourceEquipmentSlotSprite = new ItemSlotSprite(new RectF(x, y, x + itemInventoryWidth, y + itemInventoryHeight), this);
		sourceEquipmentSlotSprite.setHandleTouch(true);
		sourceEquipmentSlotSprite.setId(ID_SOURCE_EQUIPMENT);
		
		//素材人物
		sourceUnitSlotSprite = new UnitSlotSprite(new RectF(x, y, x + itemInventoryWidth, y + itemInventoryHeight), this);
		sourceUnitSlotSprite.setHandleTouch(true);
		sourceUnitSlotSprite.setId(ID_SOURCE_UNIT);
		
		y += itemInventoryHeight + textVerticalPadding;
		// Info rows are 0.5 wide and centred, so they start at x = 0.25.
		x = (1 - imageTextWidth) / 2;
		
		//当前等级
		currentEnhanceTextSprite = new UnitImageTextSprite("", "", new RectF(x, y, x + imageTextWidth, y + textHeight), this);
		currentEnhanceTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		y += textHeight + textVerticalPadding;
		
		//下一等级
		nextEnhanceTextSprite = new UnitImageTextSprite("", "", new RectF(x, y, x + imageTextWidth, y + textHeight), this);
		nextEnhanceTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);		
		
		y += textHeight + textVerticalPadding;
		
		//成功几率
		successChanceTextSprite = new UnitImageTextSprite("tag_chance", GameResources.getString(R.string.succsee_rate), new RectF(x, y, x + imageTextWidth, y + textHeight), this);
		successChanceTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		y += textHeight + textVerticalPadding;

		//费用
		silverCostTextSprite = new UnitImageTextSprite("tag_silver", GameResources.getString(R.string.cost), new RectF(x, y, x + imageTextWidth, y + textHeight), this);
		silverCostTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		y += textHeight + textVerticalPadding;
		
		//持有银币
		silverTotalTextSprite = new UnitImageTextSprite("tag_silver", GameResources.getString(R.string.possession), new RectF(x, y, x + imageTextWidth, y + textHeight), this);
		silverTotalTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// Buttons sit below the bottom panel, after the button padding and a further 0.02.
		y = left + bottomPanelHeight + buttonBottomPadding + 0.02F;
		float buttonLeftPadding = 0.06F;
		// Centres the two buttons and the 0.06 gap between them: x = (1 - 2 * buttonWidth - 0.06)
		// / 2.
		x = (1 - 2 * buttonWidth - buttonLeftPadding) / 2;
		
		//强化
		new GameButton(
			GameResources.getString(R.string.enhance),
			"green_button_released",
			"green_button_pressed",
			new RectF(x, y, x + buttonWidth, y + buttonHeight),
			ID_BUTTON_ENHANCE, this
		);
		
		x += buttonWidth + buttonLeftPadding;
		
		//强化排名
		new GameButton(
			GameResources.getString(R.string.enhance_rank),
			"green_button_released",
			"green_button_pressed",
			new RectF(x, y, x + buttonWidth, y + buttonHeight),
			ID_BUTTON_RANK, this
		);
		
		// Called after all child sprites exist.
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		tipSprite.onEnd();
		
		if(param == null){
			targetEquipmentSlotSprite.setItemData(null);
			tabSprite.setSelectedIndex(tabSprite.getSelectedIndex());
		}else if(param instanceof SelectUnitView.ReturnParam){
			SelectUnitView.ReturnParam p = (SelectUnitView.ReturnParam)param;
			
			if(p.getUsage() == USAGE_SELECT_TARGET_UNIT){
				// If the unit picked for the target has the same id as the one already in the
				// source slot, the target is emptied instead. For example, with source id 7 and a
				// pick of id 7, the target becomes null. This keeps one unit from filling both
				// slots.
				if(sourceUnitSlotSprite.getUnit() != null && sourceUnitSlotSprite.getUnit().getId() == p.getUnit().getId()){
					targetUnitSlotSprite.setUnit(null);
				}else{
					targetUnitSlotSprite.setUnit(p.getUnit());
				}
			}else if(p.getUsage() == USAGE_SELECT_SOURCE_UNIT){
				// Same guard in the other direction: a source pick that matches the target's id
				// empties the source.
				if(targetUnitSlotSprite.getUnit() != null && targetUnitSlotSprite.getUnit().getId() == p.getUnit().getId()){
					sourceUnitSlotSprite.setUnit(null);
				}else{
					sourceUnitSlotSprite.setUnit(p.getUnit());
				}
			}
			
			updateDataToUI();
		}else if(param instanceof SelectItemView.ReturnParam){
			SelectItemView.ReturnParam p = (SelectItemView.ReturnParam)param;
			
			if(p.getUsage() == USAGE_SELECT_TARGET_EQUIPMENT){
				// Equipment picks are checked against the opposite slot by item id, just as units
				// are.
				if(sourceEquipmentSlotSprite.getItemData() != null && sourceEquipmentSlotSprite.getItemData().getId() == p.getItemData().getId()){
					targetEquipmentSlotSprite.setItemData(null);
				}else{
					targetEquipmentSlotSprite.setItemData(p.getItemData());
				}
			}else if(p.getUsage() == USAGE_SELECT_SOURCE_EQUIPMENT){
				if(targetEquipmentSlotSprite.getItemData() != null && targetEquipmentSlotSprite.getItemData().getId() == p.getItemData().getId()){
					sourceEquipmentSlotSprite.setItemData(null);
				}else{
					sourceEquipmentSlotSprite.setItemData(p.getItemData());
				}
			}
			
			updateDataToUI();
		}
	}
	
	@Override
	public void updateDataToUI() {
		// Only the slot pair of the selected tab is shown.
		targetEquipmentSlotSprite.setVisible(tabSprite.getSelectedIndex() == 0);
		sourceEquipmentSlotSprite.setVisible(tabSprite.getSelectedIndex() == 0);
		targetUnitSlotSprite.setVisible(tabSprite.getSelectedIndex() == 1);
		sourceUnitSlotSprite.setVisible(tabSprite.getSelectedIndex() == 1);
		
		// The five info rows are shown only while one of the target slots holds something; the
		// source slots play no part here.
		currentEnhanceTextSprite.setVisible(targetEquipmentSlotSprite.getItemData() != null || targetUnitSlotSprite.getUnit() != null);
		nextEnhanceTextSprite.setVisible(targetEquipmentSlotSprite.getItemData() != null || targetUnitSlotSprite.getUnit() != null);
		successChanceTextSprite.setVisible(targetEquipmentSlotSprite.getItemData() != null || targetUnitSlotSprite.getUnit() != null);
		silverCostTextSprite.setVisible(targetEquipmentSlotSprite.getItemData() != null || targetUnitSlotSprite.getUnit() != null);
		silverTotalTextSprite.setVisible(targetEquipmentSlotSprite.getItemData() != null || targetUnitSlotSprite.getUnit() != null);
		
		if(tabSprite.getSelectedIndex() == 0){
			if(targetEquipmentSlotSprite.getItemData() != null){
				EquipmentData equipmentData = (EquipmentData)targetEquipmentSlotSprite.getItemData();
				EquipmentEnhanceBonus currentBonus = equipmentData.getEnhanceBonus();
				EquipmentEnhanceBonus nextBonus = null;
				
				// Choosing the next level: with no bonus yet, the first list entry is next. If the
				// current bonus equals the last entry, nextBonus stays null (maximum reached).
				// Otherwise the entry at currentBonus.getId() + 1 is used, so bonus ids must match
				// their list positions; for example, current id 2 gives list index 3.
				if(currentBonus == null){
					nextBonus = EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().get(0);
				}else{
					if(!EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().get(EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().size() - 1).equals(currentBonus)){
						nextBonus = EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().get(currentBonus.getId() + 1);
					}
				}
				
				if(currentBonus != null){
					// The icon comes from the status that the equipment's own bonus raises.
					// Equipment rates are formatted with true as rate2String's second argument,
					// while unit rates pass false.
					currentEnhanceTextSprite.setText(UnitClass.statusId2Image(equipmentData.getEquipment().getStatusBonus().getStatusId()),
						GameResources.getString(R.string.current_enhance), GameData.rate2String(currentBonus.getRate(), true));
				}else{
					currentEnhanceTextSprite.setText("team_vacant",
							GameResources.getString(R.string.current_enhance), GameResources.getString(R.string.nothing));
				}
				
				if(nextBonus != null){
					successChanceTextSprite.setText(GameData.rate2String(nextBonus.getSuccessChance(), true));
					nextEnhanceTextSprite.setText(UnitClass.statusId2Image(equipmentData.getEquipment().getStatusBonus().getStatusId()),
							GameResources.getString(R.string.next_enhance), GameData.rate2String(nextBonus.getRate(), true));
				}else{
					// At the top level there is no chance to show, and the next row shows the max
					// text with the vacant icon.
					successChanceTextSprite.setText(GameResources.getString(R.string.nothing));
					nextEnhanceTextSprite.setText("team_vacant", GameResources.getString(R.string.next_enhance), GameResources.getString(R.string.max));
				}
				
				// The cost is read from the equipment itself, not from the bonus entry.
				silverCostTextSprite.setText(String.valueOf(equipmentData.getEnhanceCost()));
			}
		}else if(tabSprite.getSelectedIndex() == 1){
			if(targetUnitSlotSprite.getUnit() != null){
				Unit unit = targetUnitSlotSprite.getUnit();
				// Same next-level rule as for equipment, applied to the unit bonus list.
				UnitEnhanceBonus currentBonus = unit.getEnhanceBonus();	
				UnitEnhanceBonus nextBonus = null;
				
				if(currentBonus == null){
					nextBonus = UnitEnhanceBonus.getEnhanceBonusList().get(0);
				}else{
					if(!UnitEnhanceBonus.getEnhanceBonusList().get(UnitEnhanceBonus.getEnhanceBonusList().size() - 1).equals(currentBonus)){
						nextBonus = UnitEnhanceBonus.getEnhanceBonusList().get(currentBonus.getId() + 1);
					}
				}
				
				if(currentBonus != null){
					// Unit bonuses always use the leadership icon, whatever the unit.
					currentEnhanceTextSprite.setText("tag_leadership", GameResources.getString(R.string.current_enhance), GameData.rate2String(currentBonus.getRate(), false));
				}else{
					currentEnhanceTextSprite.setText("team_vacant", GameResources.getString(R.string.current_enhance), GameResources.getString(R.string.nothing));
				}
				
				if(nextBonus != null){
					successChanceTextSprite.setText(GameData.rate2String(nextBonus.getSuccessChance(), true));
					nextEnhanceTextSprite.setText("tag_leadership", GameResources.getString(R.string.next_enhance), GameData.rate2String(nextBonus.getRate(), false));
				}else{
					successChanceTextSprite.setText(GameResources.getString(R.string.nothing));
					nextEnhanceTextSprite.setText("team_vacant", GameResources.getString(R.string.next_enhance), GameResources.getString(R.string.max));
				}
				
				silverCostTextSprite.setText(String.valueOf(unit.getEnhanceCost()));
			}
		}
		
		// Silver held is refreshed on every call, even when no target is set and the row is
		// hidden.
		silverTotalTextSprite.setText(String.valueOf(GameData.currentHero.getSilver()));	
		
		// Redraws all four slots so cleared or newly filled slots show their current content.
		targetEquipmentSlotSprite.refresh(null, null);
		sourceEquipmentSlotSprite.refresh(null, null);
		targetUnitSlotSprite.refresh(null);
		sourceUnitSlotSprite.refresh(null);
	}

	
	@Override
	public boolean onClick(GameSprite s) {
		if(super.onClick(s)){
			
		}else if(s.getId() == ID_SOURCE_EQUIPMENT){
			if(sourceEquipmentSlotSprite.getItemData() == null){
				SelectItemView.Param p = new SelectItemView.Param();
				
				p.setGoBackViewId(getId());
				p.setCheckedItemDataList(new ArrayList<>());
				p.setUsage(USAGE_SELECT_SOURCE_EQUIPMENT);
				p.setTabFlag(1);
				// The candidate list is built from the hero's data, given the equipment already in
				// the target slot, which may be null.
				p.setEquipmentData(GameData.currentHero.getEnhanceEquipmentDataList((EquipmentData)targetEquipmentSlotSprite.getItemData()));
				
				// The chosen item comes back through onBringToFront, carrying
				// USAGE_SELECT_SOURCE_EQUIPMENT.
				GameFramework.bringViewToFront(ViewId.ID_SELECT_ITEM_VIEW, p);
			}else{
				sourceEquipmentSlotSprite.setItemData(null);
				updateDataToUI();
			}
		}else if(s.getId() == ID_TARGET_UNIT){
			if(targetUnitSlotSprite.getUnit() == null){
				SelectUnitView.Param p = new SelectUnitView.Param();
				
				p.setGoBackViewId(getId());
				p.setUsage(USAGE_SELECT_TARGET_UNIT);
				// The unit list is built with the current source unit, which may be null.
				p.setUnitList(GameData.currentHero.getEnhanceUnitList(sourceUnitSlotSprite.getUnit()));
				
				GameFramework.bringViewToFront(ViewId.ID_SELECT_UNIT_VIEW, p);
			}else{
				targetUnitSlotSprite.setUnit(null);
				updateDataToUI();
			}
		}else if(s.getId() == ID_TARGET_EQUIPMENT){
			if(targetEquipmentSlotSprite.getItemData() == null){
				SelectItemView.Param p = new SelectItemView.Param();
				
				p.setGoBackViewId(getId());
				p.setUsage(USAGE_SELECT_TARGET_EQUIPMENT);
				p.setTabFlag(1);
				p.setCheckedItemDataList(new ArrayList<>());
				// Mirrors the source case, passing the equipment already in the source slot.
				p.setEquipmentData(GameData.currentHero.getEnhanceEquipmentDataList((EquipmentData)sourceEquipmentSlotSprite.getItemData()));
				
				GameFramework.bringViewToFront(ViewId.ID_SELECT_ITEM_VIEW, p);
			}else{
				targetEquipmentSlotSprite.setItemData(null);
				updateDataToUI();
			}
		}else if(s.getId() == ID_SOURCE_UNIT){
			if(sourceUnitSlotSprite.getUnit() == null){
				SelectUnitView.Param p = new SelectUnitView.Param();
				
				p.setGoBackViewId(getId());
				p.setUsage(USAGE_SELECT_SOURCE_UNIT);
				// Mirrors the target case, passing the unit already in the target slot.
				p.setUnitList(GameData.currentHero.getEnhanceUnitList(targetUnitSlotSprite.getUnit()));
				
				GameFramework.bringViewToFront(ViewId.ID_SELECT_UNIT_VIEW, p);
			}else{
				sourceUnitSlotSprite.setUnit(null);
				updateDataToUI();
			}
		}else if(s.getId() == ID_BUTTON_ENHANCE){
			// A request is sent only when both slots of the active tab are filled; otherwise the
			// tap is still consumed and nothing happens. Type 2 is used on the equipment tab and
			// type 3 on the companion tab.
			if(tabSprite.getSelectedIndex() == 0){
				if(targetEquipmentSlotSprite.getItemData() != null
					&& sourceEquipmentSlotSprite.getItemData() != null){
					ProtocolEnhance p = new ProtocolEnhance();
					EquipmentData sourceEquipmentData = (EquipmentData)sourceEquipmentSlotSprite.getItemData();
					EquipmentData targetEquipmentData = (EquipmentData)targetEquipmentSlotSprite.getItemData();
					
					p.setType(2);
					p.setTargetEquipemtData(targetEquipmentData);
					p.setSourceEquipemtData(sourceEquipmentData);

					// The ProtocolEnhance reply is handled in onMessageReceived.
					ConnectingView.show(this, p);
				}
			}else if(tabSprite.getSelectedIndex() == 1){
				if(targetUnitSlotSprite.getUnit() != null
					&& sourceUnitSlotSprite.getUnit() != null){
					ProtocolEnhance p = new ProtocolEnhance();
					Unit sourceUnit = sourceUnitSlotSprite.getUnit();
					Unit targetUnit = targetUnitSlotSprite.getUnit();
					
					p.setType(3);
					p.setSourceUnit(sourceUnit);
					p.setTargetUnit(targetUnit);

					ConnectingView.show(this, p);
				}
			}
		}else if(s.getId() == ID_BUTTON_RANK){
			// The rank view gets this view's id so it can return here.
			GameFramework.bringViewToFront(ViewId.ID_ENHANCE_RANK_VIEW, new EnhanceRankView.Param(getId()));
		}else{
			return false;
		}
		
		return true;			
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param p) {
		if(super.onMessageReceived(p) == true){
			
		}else if(p.protocol instanceof ProtocolEnhance){
			ProtocolEnhance protocol = (ProtocolEnhance)p.protocol;
		
			if(protocol.getProcessResult() == 20001){
				if(protocol.getResult() == 1){
					GameResources.playSound(R.raw.show_reward);
					MessageView.show(GameResources.getString(R.string.enhance_success), this, 2, -1, null);
					
					// Both outcomes empty the source slots but keep the target, so the refresh
					// below shows the target's new state.
					sourceEquipmentSlotSprite.setItemData(null);
					sourceUnitSlotSprite.setUnit(null);
				}else{
					MessageView.show(GameResources.getString(R.string.enhance_failed), this, 2, -1, null);
					
					sourceEquipmentSlotSprite.setItemData(null);
					sourceUnitSlotSprite.setUnit(null);
				}
				
				updateDataToUI();
				return false;
			}else{
				// Each known failure reason has its own message string; any other reason falls to
				// the generic error below.
				if(protocol.getFailedReason() == 20011){
					MessageView.show(GameResources.getString(R.string.error_out_bounds_enhance), this, 2, -1, null);
				}else if(protocol.getFailedReason() == 20010){
					MessageView.show(GameResources.getString(R.string.error_source_can_not_enhance), this, 2, -1, null);
				}else if(protocol.getFailedReason() == 20020){
					MessageView.show(GameResources.getString(R.string.error_not_enough_silver), this, 2, -1, null);
				}else if(protocol.getFailedReason() == 20023){
					MessageView.show(GameResources.getString(R.string.error_enhance_source_in_use), this, 2, -1, null);
				}else if(protocol.getFailedReason() == 20009){
					MessageView.show(GameResources.getString(R.string.error_target_not_exist), this, 2, -1, null);
				}else{
				    MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
		}else{
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onMessageViewResult(int result, int command, Object param){
		
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if(super.onKeyEvent(keyCode, event) == true){
			
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
		}else{
			return false;
		}
		
		return true;
	}
}
