/*
 * Lets the player choose one of the hero's units and a misc item, then sends a clone request for
 * that unit to the server. initGui builds every sprite once. onBringToFront takes the results
 * coming back from the unit and item pickers, or a Param from the view that opened this one.
 * updateDataToUI re-reads both slots and GameData.currentHero to redraw the progress, silver and
 * cost labels. onClick opens the pickers, clears slots or sends ProtocolCloneUnit, and
 * onMessageReceived handles the server's reply by its result and failure codes.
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
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.MiscData;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolCloneUnit;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.ItemSlotSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;
import com.lanbebex.kow2.sprite.UnitSlotSprite;

import java.util.ArrayList;

public class DoctorView extends GameView {

	/**
	 * Ids given to the two slot sprites and the two buttons; onClick dispatches on
	 * spriteClicked.getId() against these.
	 */
	private final int ID_BUTTON_CLONE = 430001;
	private final int ID_TARGET_UNIT = 430002;
	private final int ID_SOURCE_MISC = 430003;
	private final int ID_BUTTON_RANK = 430004;
	
	/**
	 * Passed to TipSprite as its max_length for the doctor tips.
	 */
	private final int TIP_MAX_LENGTH = 48;
	
	/**
	 * Usage codes handed to the picker views; onBringToFront checks only the unit usage and
	 * accepts any item picker result whatever its usage.
	 */
	private final int USAGE_SELECT_TARGET_UNIT 	= 111;
	private final int USAGE_SELECT_SOURCE_MISC 	= 112;
	/**
	 * Command value that onMessageViewResult reacts to.
	 */
	private final int SUCCESS = 1000;
	
	private UnitImageTextSprite personalSilver = null;
	private UnitImageTextSprite costSilver = null;
	private TipSprite tipSprite = null;
	private ItemSlotSprite sourceMiscSlotSprite = null;
	private UnitSlotSprite targetUnitSlotSprite = null;
	private GameTextSprite ingriedentTextSprite = null;
	private GameProgressBar progressBar = null;
	private GameTextSprite progressTextSprite = null;
	
	/**
	 * Stays null until the opener brings this view up with a Param; the back key reads its
	 * goBackViewId.
	 */
	private Param param = null;
	
	public DoctorView()
	{
		super();
		setId(ViewId.ID_DOCTOR_VIEW);
	}
	
	@Override
	public void initGui() {
		
		// All sizes are fractions of the screen, and widths come from each image's aspect ratio
		// through Utils.getImageRatioWidth.
		float unit_slot_height 	= 0.09f;
		float unit_slot_width	= Utils.getImageRatioWidth(unit_slot_height, "slot_bg");
		float metal_height 		= 0.05f;
		float metal_width		= 0.5f;
		
		float button_height		= 0.07f;
		float button_width		= Utils.getImageRatioWidth(button_height, "green_button_released");
		
		// With a 0.07 button this gives 0.87 - 0.07 = 0.80, so the background runs from 0.08 to
		// 0.88 and the buttons sit just below it.
		float up_panel_height		= 0.87000006f - button_height;
		
		float panel_width_ratio		= 0.70f;
		float panel_height			= 0.20f;
		
		float separation_height		= 0.12f;
		
		float lower_panel_width_ratio	= 0.80f;
		// The lower panel takes what is left after margins, the yellow panel and the gap: 0.80 -
		// 0.02 - 0.20 - 0.12 - 0.02 = 0.44.
		float lower_panel_height		= up_panel_height - 0.02f - panel_height - separation_height - 0.02f;
		
		float tip_height = panel_height - 0.02f;
		float tip_width = Utils.getImageRatioWidth(tip_height, "npc_000_0", this);

		// The tip text fills the yellow panel minus a 0.05 left inset, the portrait, a 0.01 gap
		// and a 0.05 right inset.
		float flow_text_width = panel_width_ratio - 0.05f - tip_width - 0.01f - 0.05f;
		float flow_text_height = panel_height - 0.02f;
		
		float progress_height	= 0.04f;
		float progress_width	= Utils.getImageRatioWidth(progress_height, "progressbar_empty");
		
		float text_height		= 0.05f;
		float text_width		= lower_panel_width_ratio/2;
			
		// Spare height in the lower panel is split into four equal gaps, for example (0.44 - 0.09
		// - 0.15 - 0.04 - 0.02 - 0.02) / 4 = 0.03.
		float inner_margin = (lower_panel_height - unit_slot_height - metal_height * 3- progress_height - 0.02f - 0.02f)/4;
		
		new BlueBackgroundSprite(GameResources.getString(R.string.doctor), 
				0.08f, up_panel_height, 
				new RectF(0, 0, 1, 1), this);

		float start_y = 0.099999994f;
		
		RectF bounds = new RectF();
		
		// Centres the yellow panel: (1 - 0.70) / 2 = 0.15 on each side.
		float start_x 			= (1f - panel_width_ratio)/2;
		float current_x;
		float current_y;
		int max_length;
		bounds.set(start_x, start_y, start_x + panel_width_ratio, start_y + panel_height);
		new GamePanel("panel_yellow", 1f, bounds, this);
		
		// the lower panel is placed relative to the top of the yellow panel
		float panel_top_y = start_y;
		start_y += 0.01f;
		start_x += 0.05f;
		current_x = start_x;
		current_y = start_y;
		float tip_width_unit = tip_width;
		// Portrait sits at the left of the yellow panel, and the tip text starts 0.01 to its
		// right.
		bounds = new RectF(current_x, current_y, current_x + tip_width, current_y + tip_height);
        new GameBmpSprite("npc_016_0", bounds, this);
		
		current_x += tip_width_unit + 0.01f;
        bounds = new RectF(current_x, current_y, current_x + flow_text_width, current_y + flow_text_height);
        max_length = TIP_MAX_LENGTH;
		tipSprite = new TipSprite(bounds, max_length, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip resource holds several tips separated by '#', and each piece is added as its own
		// tip.
		String[] tip_strings = GameResources.getString(R.string.doctor_view_tip).split("#");
		for(int i=0; i<tip_strings.length; i++)
			tipSprite.addTip(tip_strings[i]);
		
		// The lower panel starts 0.10 + 0.20 + 0.12 = 0.42 down and, at 0.44 high, ends at 0.86.
		start_y = panel_top_y + panel_height + separation_height;
		start_x = (1f - lower_panel_width_ratio)/2;
		current_x = start_x;
		current_y = start_y;
		new GamePanel("panel_dark_blue", 1.25f, 
				new RectF(current_x, current_y, current_x + lower_panel_width_ratio, current_y + lower_panel_height), this);
		
		start_y += 0.02f;
		
		start_x = (1f - lower_panel_width_ratio)/2;
        // Two headers split the lower panel into halves 0.40 wide; the right header is rewritten
        // by updateDataToUI with the unit's clone ingredient.
        GameTextSprite equipmentTextSprite = new GameTextSprite(GameResources.getString(R.string.companion), this);
        equipmentTextSprite.setBounds(new RectF(start_x, start_y, start_x + text_width, start_y + text_height));
        equipmentTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
		start_x += text_width;
        ingriedentTextSprite = new GameTextSprite("", this);
        ingriedentTextSprite.setBounds(new RectF(start_x, start_y, start_x + text_width, start_y + text_height));
        ingriedentTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		start_y += text_height;
        // Centres the unit slot under the left header: 0.10 + (0.40 - slot width) / 2. The misc
        // slot uses the same offset from 0.5, the start of the right half.
        start_x = (1f - lower_panel_width_ratio)/2 + (text_width - unit_slot_width)/2;
        current_x = start_x;
        current_y = start_y;
        targetUnitSlotSprite = new UnitSlotSprite(
        		new RectF(current_x, current_y, current_x + unit_slot_width, current_y + unit_slot_height), this);
        targetUnitSlotSprite.setHandleTouch(true);
        targetUnitSlotSprite.setId(ID_TARGET_UNIT);
		
        start_x = 0.5f + (text_width - unit_slot_width)/2;
        current_x = start_x;
        current_y = start_y;
        sourceMiscSlotSprite = new ItemSlotSprite(
	    		new RectF(current_x, current_y, current_x + unit_slot_width, current_y + unit_slot_height), this);
        sourceMiscSlotSprite.setHandleTouch(true);
        sourceMiscSlotSprite.setId(ID_SOURCE_MISC);

        start_y += unit_slot_height + inner_margin;
        start_x = (1f - progress_width)/2;
        current_x = start_x;
        current_y = start_y;
        progressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", 
        		new RectF(current_x, current_y, current_x + progress_width, current_y + progress_height), this);
        // The text sprite shares the bar's bounds so that "quantity/max" is drawn over the bar.
        progressTextSprite = new GameTextSprite("", 
        		new RectF(current_x, current_y, current_x + progress_width, current_y + progress_height), this);
        progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        // Rows below the bar advance by text_height, not by the row's own height.
        start_y += text_height + inner_margin;
        start_x = (1f - metal_width)/2;
        current_x = start_x;
        current_y = start_y;
        personalSilver = new UnitImageTextSprite(
        		"tag_silver", GameResources.getString(R.string.possession),
        		new RectF(current_x, current_y, current_x + metal_width, current_y + metal_height), this);
        personalSilver.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        start_y += text_height + inner_margin;
        start_x = (1f - metal_width)/2;
        current_x = start_x;
        current_y = start_y;
        costSilver = new UnitImageTextSprite(
        		"tag_silver", GameResources.getString(R.string.cost),
        		new RectF(current_x, current_y, current_x + metal_width, current_y + metal_height), this);
        costSilver.setTextColor(ViewConst.TEXT_COLOR_GOLD);

        // Centres the two buttons and the 0.06 gap between them.
        start_x = (1f - button_width * 2 - 0.06f)/2;
        // Buttons start 0.02 below the bottom of the blue background.
        start_y = 0.08f + up_panel_height + 0.02f;
        current_x = start_x;
        current_y = start_y;
        new GameButton(GameResources.getString(R.string.clone), "green_button_released", "green_button_pressed", 
        		new RectF(current_x, current_y, current_x + button_width, current_y + button_height), 
        		ID_BUTTON_CLONE, this);

        current_x += button_width + 0.06f;
        new GameButton(GameResources.getString(R.string.enhance_rank), "green_button_released", "green_button_pressed", 
        		new RectF(current_x, current_y, current_x + button_width, current_y + button_height), 
        		ID_BUTTON_RANK, this);
        
		// The base setup runs only after all of this view's sprites exist.
		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		// Runs on every return to the front, whichever param arrives.
		tipSprite.onEnd();
		
		// The param type decides what is updated; a null or unrecognised param leaves both slots
		// unchanged.
		if(param instanceof SelectUnitView.ReturnParam)
		{
			SelectUnitView.ReturnParam return_param = (SelectUnitView.ReturnParam)param;
			if(return_param != null && return_param.getUsage() == USAGE_SELECT_TARGET_UNIT)
			{
				// A unit whose maximum quantity is 0 is refused with a message, and the slot keeps
				// what it held before.
				if(return_param.getUnit().getQuantityMax() != 0)
				{
					targetUnitSlotSprite.setUnit(return_param.getUnit());
					// Picking a unit also fills the misc slot with the hero's own stock of that
					// unit's clone misc.
					fillInItemUnit();
					updateDataToUI();
				}
				else
				{
					MessageView.show(
							GameResources.getString(R.string.clone_not_enough_leadership), 
							this, 
							2, 
							-1, 
							null);
				}
			}
		}
		else if(param instanceof SelectItemView.ReturnParam)
		{
			SelectItemView.ReturnParam return_param = (SelectItemView.ReturnParam)param;
			if(return_param != null)
			{
				// The chosen item replaces the misc slot's content and is not checked against the
				// unit's clone misc.
				sourceMiscSlotSprite.setItemData(return_param.getItemData());
				updateDataToUI();
			}
		}
		else if(param instanceof Param)
		{
			// A fresh Param from the opener empties both slots before the labels are redrawn.
			targetUnitSlotSprite.setUnit(null);
			sourceMiscSlotSprite.setItemData(null);
			this.param = (Param)param;
			updateDataToUI();
		}
	}
	
	@Override
	public void updateDataToUI() {
		// Slots refresh first, so the checks below see their current content.
		targetUnitSlotSprite.refresh(null);
		sourceMiscSlotSprite.refresh(null, null);
		
		if(targetUnitSlotSprite.getUnit() != null)
		{
			progressBar.setVisible(true);
			progressTextSprite.setVisible(true);
		}
		else
		{
			progressBar.setVisible(false);
			progressTextSprite.setVisible(false);
		}
		
		// With a unit selected, the bar spans 0 to getQuantityMax and shows getQuantity, for
		// example 3 of 10 as "3/10".
		if(targetUnitSlotSprite.getUnit() != null)
		{
			ingriedentTextSprite.setText(targetUnitSlotSprite.getUnit().getCloneMiscStr());
			
			Unit unit = targetUnitSlotSprite.getUnit();
	    	progressBar.setMaxPosition(unit.getQuantityMax());
	    	progressBar.setCurrentPosition(unit.getQuantity());
	    	progressTextSprite.setText(
	    			new StringBuilder(String.valueOf(unit.getQuantity())).append("/")
	    			.append(unit.getQuantityMax()).toString());
	    	
	    	// The cost depends on the unit and on the hero's current level; with no unit the cost
	    	// reads 0.
	    	costSilver.setText(String.valueOf(unit.getCloneSilverCost(GameData.currentHero.getLevel())));
		}
		else
		{
			ingriedentTextSprite.setText(GameResources.getString(R.string.ingredient));
			costSilver.setText(String.valueOf(0));
		}
		
		// Silver is always read from GameData.currentHero, so a hero must be loaded whenever this
		// runs.
		personalSilver.setText(String.valueOf(GameData.currentHero.getSilver()));
	}
	
	@Override
	public void onMessageViewResult(int which, int command, Object param) {
		// Only the SUCCESS message answered with OK refills the slots.
		if(command == SUCCESS && which == MessageView.MESSAGE_RESULT_OK)
		{
			fillInItemUnit();
			updateDataToUI();
		}
	}
	
	/**
	 * Keeps the misc slot tied to the unit slot: it holds the hero's MiscData for the unit's clone
	 * misc, or null when no unit is chosen.
	 */
	public void fillInItemUnit() {
		if(targetUnitSlotSprite.getUnit() != null)
		{
			MiscData miscData = GameData.currentHero.getMiscDataByMisc(targetUnitSlotSprite.getUnit().getCloneMisc());
			sourceMiscSlotSprite.setItemData(miscData);
		}
		else
		{
			sourceMiscSlotSprite.setItemData(null);
		}
	}
	
	@Override
	public boolean onClick(GameSprite spriteClicked) {
		boolean clickHandled = true;
        // The base view gets the click first, and only clicks it leaves unhandled reach the checks
        // below.
        if(!super.onClick(spriteClicked))
        {
        	if(spriteClicked.getId() == ID_SOURCE_MISC)
    		{
    			// Tapping an empty misc slot opens the item picker, with an empty checked list and
    			// tab flag 4; tapping a filled one clears it.
    			if(sourceMiscSlotSprite.getItemData() == null)
    			{
    				SelectItemView.Param param = new SelectItemView.Param();
    				param.setGoBackViewId(getId());
    				param.setCheckedItemDataList(new ArrayList<>());
    				param.setUsage(USAGE_SELECT_SOURCE_MISC);
    				param.setTabFlag(4);
    				GameFramework.bringViewToFront(ViewId.ID_SELECT_ITEM_VIEW, param);
    			}
    			else
    			{
    				sourceMiscSlotSprite.setItemData(null);
    				updateDataToUI();
    			}
    		}
    		else if(spriteClicked.getId() == ID_TARGET_UNIT)
    		{
    			// Tapping an empty unit slot opens the unit picker, limited to the hero's clone
    			// unit list; tapping a filled one clears it.
    			if(targetUnitSlotSprite.getUnit() == null)
    			{
    				SelectUnitView.Param param = new SelectUnitView.Param();
    				param.setGoBackViewId(getId());
    				param.setUsage(USAGE_SELECT_TARGET_UNIT);
    				param.setUnitList(GameData.currentHero.getCloneUnitList());
    				GameFramework.bringViewToFront(ViewId.ID_SELECT_UNIT_VIEW, param);
    			}
    			else
    			{
    				targetUnitSlotSprite.setUnit(null);
    				updateDataToUI();
    			}
    		}
    		else if(spriteClicked.getId() == ID_BUTTON_CLONE)
    		{
    			// Cloning needs both slots filled; otherwise the click is still reported as
    			// handled but does nothing.
    			if(sourceMiscSlotSprite.getItemData() != null && targetUnitSlotSprite.getUnit() != null)
    			{
    				Unit unit = targetUnitSlotSprite.getUnit();
    				MiscData miscData = (MiscData)sourceMiscSlotSprite.getItemData();
    				ProtocolCloneUnit protocol = new ProtocolCloneUnit();
    				protocol.setUnit(unit);
    				protocol.setMiscData(miscData);
    				// ConnectingView sends the request, and the reply comes back through
    				// onMessageReceived.
    				ConnectingView.show(this, protocol);
    			}
    		}
    		else if(spriteClicked.getId() == ID_BUTTON_RANK)
    		{
    			// The rank view gets this view's id so that it can return here.
    			GameFramework.bringViewToFront(
    					ViewId.ID_ENHANCE_RANK_VIEW,
    					new EnhanceRankView.Param(getId()));
    		}
    		else
    		{
    			clickHandled = false;
    		}
        }
		return clickHandled;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param input) {
		boolean messageHandled = true;
		// As with clicks, the base view handles the message first.
		if(!super.onMessageReceived(input))
        {
        	if(input.protocol instanceof ProtocolCloneUnit)
    		{
    			ProtocolCloneUnit input_message = (ProtocolCloneUnit)input.protocol;
    			// 20001 is the success result; if it is absent, the failure reasons below are
    			// checked in order, each with its own error string.
    			if(input_message.getProcessResult() == 20001)
    			{
    				GameResources.playSound(R.raw.show_reward);
    				// After success, the misc slot and labels are read again from the hero's data.
    				fillInItemUnit();
    				updateDataToUI();
    			}
    			else if (input_message.getFailedReason() == 20020)
    			{
    				
    				MessageView.show(
    						GameResources.getString(R.string.error_not_enough_silver), 
    						this, 
    						2, 
    						-1, 
    						null);
    				
    				updateDataToUI();
    			}
    			else if (input_message.getFailedReason() == 20010)
    			{
    				MessageView.show(
    						GameResources.getString(R.string.error_misc_can_not_clone), 
    						this, 
    						2, 
    						-1, 
    						null);
    				updateDataToUI();
    			}
    			else if (input_message.getFailedReason() == 20009)
    			{
    				MessageView.show(
    						GameResources.getString(R.string.error_target_not_exist), 
    						this, 
    						2, 
    						-1, 
    						null);
    				// Only this failure also refills the misc slot from hero data; the other known
    				// failures only redraw the labels.
    				fillInItemUnit();
    				updateDataToUI();
    			}
    			else if (input_message.getFailedReason() == 20024)
    			{
    				MessageView.show(
    						GameResources.getString(R.string.error_not_enough_leadership_to_clone), 
    						this, 
    						2, 
    						-1, 
    						null);
    				updateDataToUI();
    			}
    			else
    			{
    				// An unrecognised failure shows a generic error and leaves the screen as it
    				// is.
    				MessageView.show(
    						GameResources.getString(R.string.error_unkown), 
    						this, 
    						2, 
    						-1, 
    						null);
    			}
    		}
    		else
    		{
    			messageHandled = false;
    		}
        }
		
		return messageHandled;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		
		boolean eventHandled = true;
    	if(!super.onKeyEvent(keyCode, event))
        {
    		// Back returns to the view stored in param and passes it null; this view must have
    		// received a Param before back is pressed, because param starts as null.
    		if(keyCode == KeyEvent.KEYCODE_BACK)
    		{
    	    	GameFramework.bringViewToFront(param.goBackViewId, null);
    		}
    		else
    		{
    			eventHandled = false;
    		}
        }
    	return eventHandled;
	}
	
	/**
	 * Sent by the opener to bring this view up; goBackViewId is 0 unless it is set.
	 */
	public static class Param {
		private int goBackViewId = 0;

		public int getGoBackViewId() {
			return goBackViewId;
		}

		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
	}
}
