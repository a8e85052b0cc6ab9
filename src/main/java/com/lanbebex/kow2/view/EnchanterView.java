/*
 * A screen where the player picks either a piece of equipment or a companion unit and asks the
 * server to enchant it. initGui lays out a portrait tip panel, a two-tab selector, two slot
 * sprites sharing one position, an image of the current enchant, silver labels and an enchant
 * button. Tapping an empty slot opens the item or unit picker, whose choice comes back through
 * onBringToFront, and updateDataToUI then redraws from the selected tab and slot. The enchant
 * button sends a ProtocolEnchant through ConnectingView, and onMessageReceived turns each server
 * reply into a message box.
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
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolEnchant;
import com.lanbebex.kow2.protocol.ProtocolPurify;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.ItemSlotSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;
import com.lanbebex.kow2.sprite.UnitSlotSprite;

import java.util.ArrayList;

public class EnchanterView extends GameView {
	private final int ID_BUTTON_ENCHANT = 411000;
	/**
	 * Both slot sprites are given this same id, so onClick tells them apart by the selected tab,
	 * not by the id.
	 */
	private final int ID_INVENTORY_0 = 411010;
	private final int TIP_MAX_LENGTH = 12*4;
	/**
	 * Message id that onMessageViewResult answers by sending a purify request for whatever slot is
	 * filled.
	 */
	private final int WARN = 1000;
	private TabSprite tabSprite = null;
	/**
	 * Only one of these two slots can hold data at a time, because TabSprite clears the other slot
	 * whenever the tab changes.
	 */
	private ItemSlotSprite equipmentSlotSprite = null; 
	private UnitSlotSprite unitSlotSprite = null; 
	private TipSprite tipSprite = null;
	private GameBmpSprite enchantBmpSprite = null;
	private UnitImageTextSprite personalSilver = null;
	private UnitImageTextSprite enchantCostSilver = null;
	public EnchanterView() {
		setId(ViewId.ID_ENCHANTER_VIEW);
	}

	@Override
	public void initGui() {
		// All layout values are fractions of the screen, and y is a cursor moved from top to
		// bottom as sprites are placed.
		float y = 0;
		float h = 0.07f;
		float w = Utils.getImageRatioWidth(h, "green_button_released");
		float spaceX = 0.05f;
		float tabX = 0.15f;
		float tabWidth = 0.32f;
		float tabHeight = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		// 0.08f is the title height of the background, followed by its margins
		float backgrounImageHeight = 1.0f - 0.08f - 0.02f - 0.03f - h;
		float equipmentSlotHeight = 0.09f;
		float equipmentSlotWidth = Utils.getImageRatioWidth(equipmentSlotHeight, "slot_bg");
		float panelWidth = 0.7f;
		float panelTopHeight = 0.2f;
		float panelMiddleY = 0.1f;
		float panelMiddleWidth = 0.8f;
		// Worked with the values above: 1 - 0.08 - 0.02 - 0.2 - 0.1 - 0.02 - 0.02 - 0.07 - 0.03 =
		// 0.46.
		float panelMiddleHeght = 1.0f - 0.08f - 0.02f - panelTopHeight - panelMiddleY - 0.02f - 0.02f - h - 0.03f;
		float portraitHeight = panelTopHeight - 0.02f;
		float portraitWidth = Utils.getImageRatioWidth(portraitHeight, "npc_000_0", this);
		float panelTagWidth = panelWidth - spaceX - portraitWidth - 0.01f - spaceX;
		float panelTagHeight = panelTopHeight - 0.02f;
		float buttonGapY = 0.06f;
		float buttonWidth = 0.5f;
		float buttonHeight = 0.05f; 
		// Splits the height left in the middle panel into three equal gaps, one after the slot,
		// one after the enchant image and one after the owned-silver label; with the values above,
		// (0.46 - 0.12 - 0.18 - 0.10) / 3 = 0.02.
		float enchantButtonStepY = (panelMiddleHeght - buttonGapY*2 - equipmentSlotHeight*2 - buttonHeight*2)/3;
		new BlueBackgroundSprite(GameResources.getString(R.string.enchanter_title),0.08f,backgrounImageHeight,new RectF(0,0,1,1),this);
		
		y+=0.08f + 0.02f;
		float x = (1 - panelWidth)/2;
		new GamePanel("panel_yellow", 1,new RectF( x, y, x+panelWidth ,y+panelTopHeight), this);
		float temp = y;
		y += 0.01f;
		x += spaceX;
		new GameBmpSprite("npc_009_0",new RectF( x, y, x + portraitWidth, y + portraitHeight), this);
		x += 0.01f + portraitWidth;
		tipSprite = new TipSprite(new RectF( x, y, x + panelTagWidth, y + panelTagHeight), TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip text holds several tips separated by '#', and each part is added as its own tip.
		String [] t = GameResources.getString(R.string.enchater_view_tip).split("#");
		for(int i = 0; i < t.length; i ++) {
			tipSprite.addTip(t[i]);
		}
		
		// Places the tabs so their bottom edge lands exactly on the top of the middle panel, which
		// starts at temp + panelTopHeight + panelMiddleY once tabHeight is added back.
		y = temp + panelTopHeight + panelMiddleY - tabHeight;
		// One row and two columns: index 0 is the equipment tab and index 1 the companion tab.
		tabSprite = new TabSprite(new RectF(tabX,y,tabX+tabWidth,y+tabHeight), 0, "tab_normal_frame", 
				"tab_selected_frame",tabHeight,1,2,this);
		tabSprite.setText(0, 0, GameResources.getString(R.string.equipment));
		tabSprite.setText(0, 1, GameResources.getString(R.string.companion));
		y+=tabHeight;
		x = (1 - panelMiddleWidth)/2;
		new GamePanel("panel_dark_blue",1.25f,new RectF(x,y,x+panelMiddleWidth,y+panelMiddleHeght),this);
		
		y+=buttonGapY ;
		x = (1 - equipmentSlotWidth)/2;
		equipmentSlotSprite = new ItemSlotSprite(new RectF(x,y,x+equipmentSlotWidth,y+equipmentSlotHeight),this);
		equipmentSlotSprite.setHandleTouch(true);
		equipmentSlotSprite.setId(ID_INVENTORY_0);

		// Uses the same rectangle and id as the equipment slot; updateDataToUI shows only the slot
		// that matches the selected tab.
		unitSlotSprite = new UnitSlotSprite(new RectF(x,y,x+equipmentSlotWidth,y+equipmentSlotHeight),this);
		unitSlotSprite.setHandleTouch(true);
		unitSlotSprite.setId(ID_INVENTORY_0);
		
		y+=equipmentSlotHeight+enchantButtonStepY;
		x = (1 - equipmentSlotWidth)/2;
		// Starts with no image; updateDataToUI sets the bitmap and shows it once a slot is filled.
		enchantBmpSprite = new GameBmpSprite("",new RectF(x, y, x+equipmentSlotWidth, y+equipmentSlotHeight),this);
		
		y+=equipmentSlotHeight+enchantButtonStepY;
		x = (1 - buttonWidth)/2;
		personalSilver = new UnitImageTextSprite("tag_silver",GameResources.getString(R.string.possession),
				new RectF(x,y,x+buttonWidth,y+buttonHeight),this);
		personalSilver.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		y+=(buttonHeight+enchantButtonStepY);
		enchantCostSilver = new UnitImageTextSprite("tag_silver",GameResources.getString(R.string.enchant_cost),
				new RectF(x,y,x+buttonWidth,y+buttonHeight),this);
		enchantCostSilver.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		y+=(buttonHeight+enchantButtonStepY);
		// Overwrites the cursor so the button sits just under the background: 0.08 + 0.80 + 0.02 =
		// 0.90, ending at 0.97 with h at 0.07.
		y = 0.08f + backgrounImageHeight + 0.02f;
		x = (1 - w)/2;
		new GameButton(GameResources.getString(R.string.enchant),
                "green_button_released", 
                "green_button_pressed",
                new RectF(x,y,x+w,y+h),
                ID_BUTTON_ENCHANT,
                this);

		// Called after every child sprite has been created.
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		tipSprite.onEnd();
		// Init the data
		if(param == null) {
			if(equipmentSlotSprite != null) {
				equipmentSlotSprite.setItemData(null);
			}
			if (unitSlotSprite!=null) {
				unitSlotSprite.setUnit(null);
			}
			tabSprite.setSelectedIndex(0);
		}
		if (param!=null) {
			// Results from the pickers fill only the matching slot, then the whole UI is redrawn
			// from that slot.
			if (param instanceof SelectItemView.ReturnParam) {
				SelectItemView.ReturnParam itemReturnParam = (SelectItemView.ReturnParam) param;
				equipmentSlotSprite.setItemData(itemReturnParam.getItemData());
				updateDataToUI();
			}
			if (param instanceof SelectUnitView.ReturnParam) {
				SelectUnitView.ReturnParam unitReturnParam = (SelectUnitView.ReturnParam) param;
				unitSlotSprite.setUnit(unitReturnParam.getUnit());
				updateDataToUI();
			}
		}

	}
	
	@Override
	public void updateDataToUI() {
		equipmentSlotSprite.setVisible((tabSprite.getSelectedIndex()==0));;
		unitSlotSprite.setVisible((tabSprite.getSelectedIndex()==1));
		equipmentSlotSprite.refresh(null,null);
		unitSlotSprite.refresh(null);
		// Hidden while both slots are empty, so the cost label alone shows " 0" in that case.
		enchantBmpSprite.setVisible(equipmentSlotSprite.getItemData() != null || unitSlotSprite.getUnit() !=null);
		personalSilver.setText(" "+GameData.currentHero.getSilver());
		if (tabSprite.getSelectedIndex() == 0) {
			if (equipmentSlotSprite.getItemData() != null) {
				// The cast relies on the item picker returning equipment, which onClick asks for
				// by setting tab flag 1.
				EquipmentData equipmentData = (EquipmentData) equipmentSlotSprite.getItemData();
				enchantCostSilver.setText(" "+equipmentData.getEnchantCost());
				if (equipmentData.getEnchantBonus()!=null) {
					// When an enchant bonus exists, the image comes from the status id of the
					// equipment's status bonus; otherwise a vacant placeholder is shown.
					enchantBmpSprite.setBmpRes(UnitClass.statusId2Image(equipmentData.getEquipment().getStatusBonus().getStatusId()));	
				}
				else {
					enchantBmpSprite.setBmpRes("team_vacant");	
				}
			}
			else {
				enchantCostSilver.setText(" 0");
			}
			
		}
		else if (tabSprite.getSelectedIndex() == 1) {
			// Same scheme as the equipment tab, but the image comes from the unit's enchant skill.
			if (unitSlotSprite.getUnit() != null) {
				Unit unit = unitSlotSprite.getUnit();
				enchantCostSilver.setText(" "+unit.getEnchantCost());
				if (unit.getEnchantSkill() != null) {
					enchantBmpSprite.setBmpRes(unit.getEnchantSkill().getImage());
				}
				else {
					enchantBmpSprite.setBmpRes("team_vacant");
				}
			}
			else {
				enchantCostSilver.setText(" 0");
			}
			
		}
	}
	
	/**
	 * Keeps the slots consistent with the tabs: leaving a tab empties its slot, so the enchant
	 * request built in onClick always matches the visible slot.
	 */
	private class TabSprite extends GameTabSprite {
		public TabSprite(RectF clientRect, int editType,
				String unselectImageBmpresourceId,
				String selectedImageBmpresourceId, float selectedImageHeight,
				int rowCount, int columnCount, GameSprite parent) {
			super(clientRect, editType, unselectImageBmpresourceId,
					selectedImageBmpresourceId, selectedImageHeight, rowCount,
					columnCount, parent);
		}
		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();
			// Index 0 clears the unit and any other index clears the item, then updateDataToUI
			// fixes visibility, cost and image.
			if (getSelectedIndex() == 0) {
				unitSlotSprite.setUnit(null);
			}
			else {
				equipmentSlotSprite.setItemData(null);
			}
			updateDataToUI();
		}
		
		
	}

	@Override
	public void onNextFrame() {
	}

	@Override
	public void onMessageViewResult(int result, int msgId, Object param) {
		// Purify uses the same type numbers as enchant, 2 for equipment and 3 for a unit, and the
		// item slot is checked first.
		if (msgId == WARN) {
			if(equipmentSlotSprite.getItemData() != null) {
				ProtocolPurify purify = new ProtocolPurify();
				ItemDataBase itemDataBase = equipmentSlotSprite.getItemData();
				purify.setType(2);
				purify.setEquipmentData((EquipmentData)itemDataBase);
				ConnectingView.show(this, purify);
			}
			else if (unitSlotSprite.getUnit() != null) {
				ProtocolPurify purify = new ProtocolPurify();
				Unit unit = unitSlotSprite.getUnit();
				purify.setType(3);
				purify.setUnit(unit);
				ConnectingView.show(this, purify);
			}
			
		}
	}

	@Override
	public boolean onClick(GameSprite sprite) {
		// Stays true unless neither the base class nor the slot or enchant button handles the
		// click.
		boolean isEventHandled = true;
		if(super.onClick(sprite) == false) {
			// A tap on an empty slot opens the picker for the current tab; a tap on a filled slot
			// empties it.
			if(sprite.getId() == ID_INVENTORY_0) {
				if (tabSprite.getSelectedIndex() == 0) {
					if(equipmentSlotSprite.getItemData() == null) {
						SelectItemView.Param param = new SelectItemView.Param();
						param.setGoBackViewId(getId()); // Remember to go back to this view.
						param.setCheckedItemDataList(new ArrayList<ItemDataBase>());
						// Both slots share ID_INVENTORY_0, so usage here is always 0 and tab flag
						// 1 is always set.
						param.setUsage(sprite.getId() - ID_INVENTORY_0);
						if(param.getUsage() == 0) {
							param.setTabFlag(1);
						}
						GameFramework.bringViewToFront(ViewId.ID_SELECT_ITEM_VIEW, param);
					}
					else {
						equipmentSlotSprite.setItemData(null);
						updateDataToUI();
					}
				}
				else if (tabSprite.getSelectedIndex() == 1) {
					if (unitSlotSprite.getUnit() == null) {
						SelectUnitView.Param param = new SelectUnitView.Param();
						param.setGoBackViewId(getId());
						// The chosen unit comes back as a SelectUnitView.ReturnParam in
						// onBringToFront.
						GameFramework.bringViewToFront(ViewId.ID_SELECT_UNIT_VIEW,param);
					}
					else {
						unitSlotSprite.setUnit(null);
						updateDataToUI();
					}
				}
			}
			else if(sprite.getId() == ID_BUTTON_ENCHANT) {
				// Does nothing when both slots are empty; the request type follows the selected
				// tab, which agrees with the filled slot because switching tabs clears the other
				// one.
				if(equipmentSlotSprite.getItemData() != null ||unitSlotSprite.getUnit() !=null) {
					ProtocolEnchant protocolEnchant = new ProtocolEnchant(); 
					if (tabSprite.getSelectedIndex() == 0) {
						ItemDataBase itemDataBase = equipmentSlotSprite.getItemData();
						protocolEnchant.setType(2);
						protocolEnchant.setEquipmentData((EquipmentData)itemDataBase);
					}
					else {
						Unit unit = unitSlotSprite.getUnit();
						protocolEnchant.setType(3);
						protocolEnchant.setUnit(unit);
						
					}
					// The reply to this request arrives in onMessageReceived.
					ConnectingView.show(this, protocolEnchant);
				}
			}
			else {
				isEventHandled = false;
			}
		}
		return isEventHandled;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param message) {
		boolean isEventProcessed = true;
		if(super.onMessageReceived(message) == false) {
			if (message.protocol instanceof ProtocolEnchant) {
				ProtocolEnchant enchant = (ProtocolEnchant) message.protocol;
				// A process result of 20001 is treated as success; the UI is redrawn so the silver
				// and enchant image reflect the server's answer.
				if(enchant.getProcessResult() == 20001) {
					GameResources.playSound(R.raw.show_reward);
					MessageView.show(GameResources.getString(R.string.enchant_success),
							this, 
							2, 
							-1, 
							null);
					updateDataToUI();
				}
				else {
					if (enchant.getFailedReason() == 20019) {
						MessageView.show(GameResources.getString(R.string.error_already_enchanted),
								this, 
								2, 
								-1, 
								null);
					}
					else if (enchant.getFailedReason() == 20020) {
						MessageView.show(GameResources.getString(R.string.error_not_enough_silver),
								this, 
								2, 
								-1, 
								null);
					}
					else if (enchant.getFailedReason() == 20009) {
						MessageView.show(GameResources.getString(R.string.error_enchant_not_exist),
								this, 
								2, 
								-1, 
								null);
					}
					else if (enchant.getFailedReason() == 20022) {
						// This failure reason fills the message with the level value carried in
						// the reply.
						MessageView.show(String.format(GameResources.getString(R.string.error_enchant_not_enough_level),enchant.getLevel()),
								this, 
								2, 
								-1, 
								null);
					}
					else {
						MessageView.show(GameResources.getString(R.string.error_unkown),
								this, 
								2, 
								-1, 
								null);
					}
				}
			}
			else if (message.protocol instanceof ProtocolPurify) {
				ProtocolPurify purify = (ProtocolPurify) message.protocol;
				// Handled like the enchant reply, with its own success text and a gold shortage
				// message for reason 20017.
				if(purify.getProcessResult() == 20001) {
					MessageView.show(GameResources.getString(R.string.purify_success),
							this, 
							2, 
							-1, 
							null);
					updateDataToUI();
				}
				else {
					if (purify.getFailedReason() == 20019) {
						MessageView.show(GameResources.getString(R.string.error_already_purified),
								this, 
								2, 
								-1, 
								null);
					}
					else if (purify.getFailedReason() == 20017) {
						MessageView.show(GameResources.getString(R.string.error_not_enough_gold),
								this, 
								2, 
								-1, 
								null);
					}
					else if (purify.getFailedReason() == 20009) {
						MessageView.show(GameResources.getString(R.string.error_enchant_not_exist),
								this, 
								2, 
								-1, 
								null);
					}
					else {
						MessageView.show(GameResources.getString(R.string.error_unkown),
								this, 
								2, 
								-1, 
								null);
					}
				}
			}
			else {
				// Protocols other than enchant and purify are left for other handlers.
				isEventProcessed = false;
			}
		}
		return isEventProcessed;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean result = true;
		// Key handling in the base class wins; otherwise the back key returns to the city view
		// with a null param, and any other key is reported as unhandled.
		if(super.onKeyEvent(keyCode, event)) {
			;
		}
		else if( keyCode == KeyEvent.KEYCODE_BACK ) {
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
		}
		else {
			result = false;
		}
		return result;
	}

}
