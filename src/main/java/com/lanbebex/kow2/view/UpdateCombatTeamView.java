/*
 * Lets the player rearrange units across six formation slots and submit the result to the server.
 * Each time the view comes to front, it copies the hero's equipped-unit array into a working
 * array, which the grid of UnitFormationSprite slots from initGui displays. Clicks pick a unit and
 * then swap it with, or move it into, another slot, editing only the copy. Submit sends the copy
 * in a ProtocolUpdateCombatTeam through ConnectingView. Only a success reply passes the copy to
 * the hero, and confirming that message returns to the companion view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolUpdateCombatTeam;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.UnitFormationSprite;

import java.util.ArrayList;

public class UpdateCombatTeamView extends GameView {
	private final int ID_BUTTON_SUBMIT = 501000;
	/**
	 * Slot sprites get ids ID_INVENTORY_0 + i, so subtracting ID_INVENTORY_0 gives both the list
	 * index and the array index.
	 */
	private final int ID_INVENTORY_0 = 501100;
	private final int SLOT_COUNT = 6;
	/**
	 * Command code given to the success message so onMessageViewResult can tell when that dialog
	 * closes.
	 */
	private final int SUCCESS = 1000;

	/**
	 * Slot sprites in slot order: index i holds the sprite with id ID_INVENTORY_0 + i.
	 */
	private ArrayList<UnitFormationSprite> unitFormationSpriteList = new ArrayList<UnitFormationSprite>();
	/**
	 * The unit picked by the first click of a move or swap, or null when nothing is picked.
	 */
	private Unit  selectedData = null;

	private CombatTeam combatTeam = null;

	/**
	 * Working copy of the hero's slots, indexed 0 to 5, which clicks edit until it is submitted.
	 */
	private Unit cloneUnitEquippedArray[] = new Unit[SLOT_COUNT];

	public UpdateCombatTeamView() {
		super();
		setId(ViewId.ID_UPDATE_COMBAT_TEAM_VIEW);
	}

	@Override
	public void initGui() {

		float top = 0;
		float left = 0;

		final float panel_padding = 0.02f;

		float slot_width = 0.42f;
		float slot_height = 0.23f;

		float button_height = 0.07f;
		float button_width = Utils.getImageRatioWidth(button_height,
				"green_button_released");

		// With a 0.07 button this is about 0.80.
		float content_height = 0.87000006f - button_height;

		new BlueBackgroundSprite(GameResources.getString(R.string.formation),
				0.08f,
				content_height, new RectF(0, 0, 1.0f, 1.0f), this);

		// slots, two per row, centred vertically
		top += 0.08f + (content_height - 3*slot_height - 2*panel_padding)/2;
		// Centres the three rows below the 0.08 title: top = 0.08 + (0.80 - 0.69 - 0.04) / 2 =
		// 0.115. The two 0.42 columns with a 0.02 gap start at left (1 - 0.84 - 0.02) / 2 = 0.07.
		left = (1 - 2*slot_width - panel_padding)/2;

		UnitFormationSprite unitFormationSprite = null;
		for(int i = 0; i < SLOT_COUNT; i++) {
			// An even i starts a row in the left column; an odd i goes 0.44 further right (to left
			// 0.51) and then moves top down one row.
			if(i%2 == 0) {
				left = (1 - 2*slot_width - panel_padding)/2;
				unitFormationSprite = new UnitFormationSprite(new RectF(left, top, left + slot_width, top + slot_height), 
						ID_INVENTORY_0 + i, this);
				unitFormationSpriteList.add(unitFormationSprite);
			} else {
				left += slot_width + panel_padding;
				unitFormationSprite = new UnitFormationSprite(new RectF(left, top, left + slot_width, top + slot_height), 
						ID_INVENTORY_0 + i, this);
				unitFormationSpriteList.add(unitFormationSprite);
				top += slot_height + panel_padding;
			}
		}

		// button
		top = 0.97f - button_height;
		left = (1 - button_width) / 2;
		new GameButton(GameResources.getString(R.string.submit),
				"green_button_released",
				"green_button_pressed", new RectF(left, top, left
						+ button_width, top + button_height),
						ID_BUTTON_SUBMIT, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object anything)
	{
		super.onBringToFront(anything);
		// A CombatTeam argument replaces the stored team and drops any pending selection; any
		// other argument keeps both.
		if(anything != null && anything instanceof CombatTeam) {
			combatTeam = (CombatTeam)anything;
			selectedData = null;
		}
		// Copying the array lets clicks reorder slots without touching the hero's array. The Unit
		// objects themselves are shared, because clone copies only the references.
		cloneUnitEquippedArray = GameData.currentHero.getUnitEquippedArray().clone();
		updateDataToUI();
	}

	public void clearItemData() {
		for(int i = 0; i < unitFormationSpriteList.size(); i++) {
			unitFormationSpriteList.get(i).setUnit(null);
		}
	}

	public int getIndexByUnit(Unit unit) {
		// Returns the first slot whose unit equals the given one, or -1 when none does.
		int result = -1;
		for(int i = 0; i < SLOT_COUNT; i++) {
			if(cloneUnitEquippedArray[i]!= null && cloneUnitEquippedArray[i].equals(unit)) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void updateDataToUI() {
		// Clearing first means a slot emptied by a move shows no leftover unit.
		clearItemData();
		for(int i = 0; i < SLOT_COUNT; i++) {
			if(cloneUnitEquippedArray[i] != null) {
				unitFormationSpriteList.get(i).setUnit(cloneUnitEquippedArray[i]);
			}
		}

		// Every slot, empty ones included, is refreshed with the current selection.
		for(int i = 0; i < unitFormationSpriteList.size(); i++) {
			unitFormationSpriteList.get(i).refresh(selectedData);
		}
	}

	@Override
	public boolean onClick(GameSprite sprite_clicked) {
		boolean result = true;

		if(super.onClick(sprite_clicked) == true) {

		} else if(sprite_clicked.getId() >= ID_INVENTORY_0 && sprite_clicked.getId() <= ID_INVENTORY_0 + 6) {
			// Example: with unit A selected in slot 0, clicking slot 3, which holds B, puts A in
			// slot 3 and B in slot 0, then clears the selection.
			int currentSlotId = sprite_clicked.getId() - ID_INVENTORY_0;
			Unit currentData = unitFormationSpriteList.get(sprite_clicked.getId()-ID_INVENTORY_0).getUnit();
			if (currentData != null) {
				if (selectedData != null) {
					// swap the selected unit with the one in the clicked slot
					int temp_slotId = getIndexByUnit(selectedData);

					cloneUnitEquippedArray[currentSlotId] = selectedData;
					cloneUnitEquippedArray[temp_slotId] = currentData;

					selectedData = null;
				} else {
					// With nothing selected, clicking an occupied slot selects its unit, and the
					// slot keeps it.
					selectedData = unitFormationSpriteList.get(currentSlotId).getUnit();
					cloneUnitEquippedArray[currentSlotId] = selectedData;
				}
			} else {
				// Clicking an empty slot with a unit selected moves that unit there and empties
				// its old slot; with nothing selected, nothing changes.
				if (selectedData != null) {
					// move the selected unit into the empty slot
					int temp_slotId = getIndexByUnit(selectedData);

					cloneUnitEquippedArray[temp_slotId] = null;
					cloneUnitEquippedArray[currentSlotId] = selectedData;

					selectedData = null;
				}
			}
			updateDataToUI();
		} else if (sprite_clicked.getId()  == ID_BUTTON_SUBMIT) {
			// The working array is sent now, but the hero is updated only when the reply reports
			// success.
			ProtocolUpdateCombatTeam protocol = new ProtocolUpdateCombatTeam();
			protocol.setCloneUnitEquippedArray(cloneUnitEquippedArray);
			ConnectingView.show(this,protocol);

		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean result = true;
		if(super.onMessageReceived(param) == true) {

		} else if(param.protocol instanceof ProtocolUpdateCombatTeam) {
			ProtocolUpdateCombatTeam protocol = (ProtocolUpdateCombatTeam)param.protocol;
			// On 20001 the working array goes to the hero's setter, and the dialog carries SUCCESS
			// so that its OK leads on. Failure reason 20009 shows error_no_item; any other reason
			// shows the unknown error.
			if (protocol.getProcessResult() == 20001) {
				GameData.currentHero.setUnitEquippedArray(cloneUnitEquippedArray);
				MessageView.show(GameResources.getString(R.string.update_combat_success), this, 2, SUCCESS, null);
				updateDataToUI();
			} else {
				if(protocol.getFailedReason() == 20009) {
					MessageView.show(GameResources.getString(R.string.error_no_item), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onMessageViewResult(int result_code,int cmd, Object tag) {
		super.onMessageViewResult(result_code, cmd, tag);
		// Only the OK result of the success dialog leaves this view; the other dialogs use command
		// -1.
		if(cmd == SUCCESS && result_code == MessageView.MESSAGE_RESULT_OK) {
			GameFramework.bringViewToFront(ViewId.ID_COMPANION_VIEW, null);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode,KeyEvent event)
	{
		boolean result = true;
		if(super.onKeyEvent(keyCode, event) == true)
		{

		}
		else
		{

			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back leaves without submitting, and the working copy is rebuilt from the hero
				// the next time the view is shown.
				GameFramework.bringViewToFront(ViewId.ID_COMPANION_VIEW, null);
				break;
			}
			default:
				result = false;
				break;
			}
		}
		return result;
	}

	public CombatTeam getCombatTeam() {
		return combatTeam;
	}

	public void setCombatTeam(CombatTeam combatTeam) {
		this.combatTeam = combatTeam;
	}

	public Unit[] getCloneUnitEquippedArray()
	{
		return cloneUnitEquippedArray;
	}

	/**
	 * onBringToFront replaces whatever array is set here with a fresh copy of the hero's.
	 */
	public void setCloneUnitEquippedArray(Unit cloneUnitEquippedArray[])
	{
		this.cloneUnitEquippedArray = cloneUnitEquippedArray;
	}

}
