/*
 * Shows the world map screen: a map of entry locations, a chat icon, and three labelled bars for
 * fatigue, energy and experience across the top. initGui lays out the sprites once, and
 * onBringToFront rebuilds the map's location items from GameData each time the view is shown.
 * onNextFrame refreshes the bars every frame. Tapping a location either walks the hero there or
 * sends an enter-location request through ConnectingView, and onMessageReceived handles the reply
 * by switching views or showing an error.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.entry.EnterResult;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolEnterLocationV3;
import com.lanbebex.kow2.sprite.HeroFunctionItem;
import com.lanbebex.kow2.sprite.MapLocationSprite;
import com.lanbebex.kow2.sprite.MapSprite;

public class MapView extends GameView {

	/**
	 * Base id for unlocked location items; the item for list index i gets ID_ITEM_0 + i, so
	 * onClick can recover i by subtraction.
	 */
	private final int ID_ITEM_0 = 100100;
	private final int ID_ICON_CHAT = 101000;

	private MapSprite mapSprite = null;

	private GameProgressBar energyProgressBar = null;
	private GameTextSprite energyTextSprite = null;

	private GameProgressBar expProgressBar = null;
	private GameTextSprite expTextSprite = null;

	private GameProgressBar fatigueProgressBar = null;
	private GameTextSprite fatigueTextSprite = null;

	public MapView() {
		setId(ViewId.ID_MAP_VIEW);
	}

	@Override
	public void initGui() {
		// Bounds are fractions of the screen (0 to 1), so the map covers the whole view and the
		// other sprites sit on top of it.
		mapSprite = new MapSprite(new RectF(0, 0, 1, 1), this);

		float topPadding = 0.005f;
		float leftPadding = 0.01f;
		float rightPadding = 0.01f;
		float vertPadding = 0.01f;
		float functionBgWidthRate = 0.24f;
		// Converts the width fraction into a height fraction using the screen aspect ratio, so the
		// chat icon is square in pixels; at 1280x720 this is 0.24 * 1280 / 720 ≈ 0.427.
		float functionBgHeightRate = functionBgWidthRate * Utils.getScreenWidth() / Utils.getScreenHeight();
		float chatIconContentTagHorzPadding = 0.010000005f;

		// The three bar rows and their two gaps fill the icon's height; with the 1280x720 figures,
		// (0.427 - 0.02) / 3 ≈ 0.136.
		float tagHeight = (functionBgHeightRate - vertPadding * 2) / 3;
		float tagWidth = Utils.getImageRatioWidth(tagHeight, "tag_exp");

		// The bars take the width left after the side paddings, two icon widths and two icon gaps:
		// 1 - 0.02 - 0.48 - 0.02 ≈ 0.48.
		float progressbarWidthRate = 1 - (leftPadding + rightPadding) - functionBgWidthRate * 2 - chatIconContentTagHorzPadding * 2;
		float progressbarHeight = tagHeight;

		float x = chatIconContentTagHorzPadding;
		float y = topPadding;
		GameBmpSprite gbsIconChat = new GameBmpSprite("icon_chat_on_map", this);
		gbsIconChat.setBounds(new RectF(x, y, x + functionBgWidthRate, y + functionBgHeightRate));
		gbsIconChat.setHandleTouch(true);
		gbsIconChat.setId(ID_ICON_CHAT);

		// The bars start right of the chat icon, and the fatigue, energy and experience rows stack
		// downward, each a bar height plus vertPadding lower.
		x += functionBgWidthRate + leftPadding;
		fatigueProgressBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty", this);
		fatigueProgressBar.setBounds(new RectF(x, y, x + progressbarWidthRate, y + progressbarHeight));

		fatigueTextSprite = new GameTextSprite("", this);
		fatigueTextSprite.setBounds(new RectF(x, y, x + progressbarWidthRate, y + progressbarHeight));
		fatigueTextSprite.setTextColor(Color.WHITE);

		y += progressbarHeight + vertPadding;
		energyProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", this);
		energyProgressBar.setBounds(new RectF(x, y, x + progressbarWidthRate, y + progressbarHeight));

		energyTextSprite = new GameTextSprite("", this);
		energyTextSprite.setBounds(new RectF(x, y, x + progressbarWidthRate, y + progressbarHeight));
		energyTextSprite.setTextColor(Color.WHITE);

		y += progressbarHeight + vertPadding;
		expProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", this);
		expProgressBar.setBounds(new RectF(x, y, x + progressbarWidthRate, y + progressbarHeight));

		expTextSprite = new GameTextSprite("", this);
		expTextSprite.setBounds(new RectF(x, y, x + progressbarWidthRate, y + progressbarHeight));
		expTextSprite.setTextColor(Color.WHITE);

		// back to the first row for the tags drawn over the bars
		y -= progressbarHeight * 2 + vertPadding * 2;
		// The tags share x with the bars, so they overlay each bar's left end; tagHeight equals
		// progressbarHeight, so each tag row lines up with its bar.
		GameBmpSprite gbsFatigue = new GameBmpSprite("tag_fatigue", this);
		gbsFatigue.setBounds(new RectF(x, y, x + tagWidth, y + tagHeight));
		y += tagHeight + vertPadding;
		GameBmpSprite gbsEnergy = new GameBmpSprite("tag_energy", this);
		gbsEnergy.setBounds(new RectF(x, y, x + tagWidth, y + tagHeight));
		y += tagHeight + vertPadding;
		GameBmpSprite gbsExp = new GameBmpSprite("tag_exp", this);
		gbsExp.setBounds(new RectF(x, y, x + tagWidth, y + tagHeight));

		new HeroFunctionItem(this);

		// Called only after every sprite has been constructed.
		super.initGui();
	}

	@Override
	public void onBringToFront(Object bundle) {
		super.onBringToFront(bundle);
		// add entry locations according to hero's level
		mapSprite.clearAllItems();
		for (int i = 0; i < GameData.entryLocationList.size(); i++) {
			if (GameData.currentHero.getLevel() >= GameData.entryLocationList.get(i).getLevel()) {
				mapSprite.addMapItem(1, GameData.entryLocationList.get(i).getText(), GameData.entryLocationList.get(i).getImage(),
						GameData.entryLocationList.get(i).getPositionX(), GameData.entryLocationList.get(i).getPositionY(), ID_ITEM_0 + i);
			} else {
				// A locked location shows the required level with a lock image and gets id -1,
				// which falls outside the id range onClick accepts, so it cannot be entered.
				mapSprite.addMapItem(1, String.format(GameResources.getString(R.string.map_open_level),
						GameData.entryLocationList.get(i).getLevel()), "tag_lock", GameData.entryLocationList.get(i).getPositionX(),
						GameData.entryLocationList.get(i).getPositionY(), -1);
			}
		}

		// Places the hero at the entry location whose param matches the hero's current location
		// id.
		mapSprite.addMainCharacter(
				GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId()).getPositionX(),
				GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId()).getPositionY());
		mapSprite.onNextFrame();
		showArrow();
		showTutorialMessage();

		// Touch-move events (used for dragging the map) stay off during the tutorial; onTakeToBack
		// turns them off again when the view leaves.
		if(!isTutorialMode()) {
			GameFramework.setReceiveTouchMoveEvent(true);
		}
	}

	@Override
	public void onTakeToBack() {
		super.onTakeToBack();
		GameFramework.setReceiveTouchMoveEvent(false);
	}

	@Override
	public void onNextFrame() {
		// The text values are read back from the bars after current and max are set, so the label
		// always matches what the bar draws.
		energyProgressBar.setCurrentPosition(GameData.currentHero.getEnergy());
		energyProgressBar.setMaxPosition(GameData.currentHero.getEnergyMax());
		energyTextSprite.setText(GameData.getHundredMarkSystem(energyProgressBar.getCurrentPosition(), energyProgressBar.getMaxPosition()));

		expProgressBar.setCurrentPosition(GameData.currentHero.getExp());
		expProgressBar.setMaxPosition(GameData.currentHero.getExpMax());
		expTextSprite.setText(GameData.getHundredMarkSystem(expProgressBar.getCurrentPosition(), expProgressBar.getMaxPosition()));

		// Updates the hero's status before the fatigue values are read, so the recovery countdown
		// and fatigue count are current for this frame.
		GameData.currentHero.updateStatus();
		fatigueProgressBar.setCurrentPosition(GameData.currentHero.getFatigueRecoverTimeRemain());
		fatigueProgressBar.setMaxPosition(GameData.currentHero.getFinalFatigueRecover());
		// The fatigue bar tracks recovery time remaining, but its text shows the fatigue count
		// against the maximum.
		fatigueTextSprite.setText(GameData.currentHero.getFatigue() + "/" + GameData.getFatigueMax());
	}

	@Override
	public boolean onClick(GameSprite sprite) {
		if (super.onClick(sprite)) {
			return true;
		} else {
			// Only ids in [ID_ITEM_0, ID_ITEM_0 + list size) count as locations; with 5 locations
			// that is 100100 to 100104, and locked items (-1) are excluded.
			if (sprite.getId() >= ID_ITEM_0 && sprite.getId() < ID_ITEM_0 + GameData.entryLocationList.size()) {
				// enter the location only when the character already stands on it, otherwise walk there
				if (((MapLocationSprite) sprite).getWorldPosition().x == mapSprite.getMainCharacter().getWorldPosition().x
						&& ((MapLocationSprite) sprite).getWorldPosition().y == mapSprite.getMainCharacter().getWorldPosition().y) {
					// The request is sent through ConnectingView, and the server reply comes back
					// to onMessageReceived.
					ProtocolEnterLocationV3 p = new ProtocolEnterLocationV3();
					p.setLocationId(GameData.entryLocationList.get(sprite.getId() - ID_ITEM_0).getParam());
					ConnectingView.show(this, p);
				} else {
					// World positions are compared with exact float equality, so a tap enters only
					// once the hero has reached the exact point. Until then a tap starts a
					// straight-line walk.
					mapSprite.getMainCharacter().straightMoveTo(((MapLocationSprite) sprite).getWorldPosition());
				}
				return true;
			} else if (sprite.getId() == ID_ICON_CHAT) {
				ChatView.Param p = new ChatView.Param();
				// Passes this view's id so the chat view can bring this view back.
				p.setGoBackViewId(getId());
				GameFramework.bringViewToFront(ViewId.ID_CHAT_VIEW, p);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param)) {
			return true;
		} else {

			if (param.protocol instanceof ProtocolEnterLocationV3) {
				ProtocolEnterLocationV3 p = (ProtocolEnterLocationV3) param.protocol;
				// A process result of 20001 switches views using the adventure result and the
				// current camera bounds.
				if (p.getProcessResult() == 20001) {
					EnterResult.changeViewByEntryLocationOnMap(p.getAdventureResult().getType(), p.getAdventureResult(), mapSprite.getCameraWorldBounds());
				} else {
					// The reasons 20013 and 20010 show the same message; any other failure reason
					// is handled like success, by switching views from the adventure result.
					if (p.getFailedReason() == 20022) {
						MessageView.show(GameResources.getString(R.string.error_entry_not_enough_level), this, 2, -1, null);
					} else if (p.getFailedReason() == 20013) {
						MessageView.show(GameResources.getString(R.string.error_entry_not_enough_kill_team), this, 2, -1, null);
					} else if (p.getFailedReason() == 20010) {
						MessageView.show(GameResources.getString(R.string.error_entry_not_enough_kill_team), this, 2, -1, null);
					} else {
						EnterResult.changeViewByEntryLocationOnMap(p.getAdventureResult().getType(), p.getAdventureResult(), mapSprite.getCameraWorldBounds());
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Saves the hero before going back to the login view.
				GameData.currentHero.saveAll();
				GameFramework.bringViewToFront(ViewId.ID_LOGIN_VIEW, null);
				return true;
			}
		}

		return false;
	}

}
