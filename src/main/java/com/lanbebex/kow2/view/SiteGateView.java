/*
 * Shows a gate screen listing location sites the hero can try to enter. Above the list it shows
 * energy, experience and fatigue bars, and below it are buttons for paging, switching between
 * normal and expert entry mode, leaving and opening chat. initGui builds every sprite once in 0–1
 * screen fractions. Later, onBringToFront must receive a Param carrying the site list and camera
 * bounds before the list can be filled. Choosing a list item checks the hero's progress for the
 * current mode, then hands an enter-location protocol to ConnectingView. The
 * ProtocolEnterLocationV3 reply either switches view or shows an error. The entry mode is stored
 * on GameData.currentHero and is read by the title, the toggle button and the progress check.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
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
import com.lanbebex.kow2.entry.EnterResultSiteGate;
import com.lanbebex.kow2.entry.LocationSite;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolEnterLocationV3;
import com.lanbebex.kow2.sprite.AdventureSprite;
import com.lanbebex.kow2.sprite.HeroFunctionItem;
import com.lanbebex.kow2.sprite.LocationSiteListItemSprite;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class SiteGateView extends GameView {
	/**
	 * Sprite ids that onClick compares against to route touches. Each value is distinct so that no
	 * two buttons can match the same branch.
	 */
	private final int ID_BUTTON_LEAVE = 871000;
	private final int ID_BUTTON_PAGE_UP = 871001;
	private final int ID_BUTTON_PAGE_DOWN = 871002;
	private final int ID_ICON_CHAT = 871003;
	private final static int ID_BATTLE_MODE = 871004;
	private final int ID_LIST = 871010;
	
	private MapSprite mapSprite = null;
	private GameProgressBar energyProgressBar = null;
	private GameTextSprite energyTextSprite = null;
	private GameProgressBar expProgressBar = null;
	private GameTextSprite expTextSprite = null;
	private GameProgressBar fatigueProgressBar = null;
	private GameTextSprite fatigueTextSprite = null;
	private AdventureSprite leaveAdventureSprite = null;
	private AdventureSprite battleModeAdventureSprite = null;
	private AdventureSprite pageUpAdventureSprite = null;
	private AdventureSprite pageDownAdventureSprite = null;
	private TitleSprite titleSprite = null;
	private ListSprite listSprite = null;
	/**
	 * Set only when onBringToFront gets a Param. A non-Param argument leaves the previous value in
	 * place, and onBringToFront dereferences it, so the first bring-to-front must pass a Param.
	 */
	private Param param = null;	

	/**
	 * Input for onBringToFront: the map camera bounds and the gate result whose site list fills
	 * the list sprite.
	 */
	public static class Param {
		private Rect cameraWorldBounds = null;
		private EnterResultSiteGate enterResultSiteGate = null;

		public Rect getCameraWorldBounds() {
			return cameraWorldBounds;
		}

		public void setCameraWorldBounds(Rect cameraWorldBounds) {
			this.cameraWorldBounds = cameraWorldBounds;
		}

		public EnterResultSiteGate getEnterResultSiteGate() {
			return enterResultSiteGate;
		}

		public void setEnterResultSiteGate(EnterResultSiteGate enterResultSiteGate) {
			this.enterResultSiteGate = enterResultSiteGate;
		}
	}	
    
	public SiteGateView() {
		super();
		setId(ViewId.ID_SITE_GATE_VIEW);		
	}

	@Override
	public void initGui() {
		// Full-screen map sprite that takes no touches. It keeps the camera world bounds, which
		// are later passed to EnterResult when an entry succeeds.
		mapSprite = new MapSprite(new RectF(0, 0, 1, 1), this);
		mapSprite.setHandleTouch(false);			
		
		GameBmpSprite bgSprite = new GameBmpSprite("connecting_bg", this);
		bgSprite.setBounds(new RectF(0, 0, 1, 1));				
		
		float marginTop = 0.005f;
		float marginBottom = 0.01f;
		float marginLeft = 0.02f;
		// Converts a width of 0.24 into a height fraction so the block is square on screen. On
		// 1280x720 this gives 0.24*1280/720 ≈ 0.4267, so each of the three bars is (0.4267-0.02)/3
		// ≈ 0.1356 high.
		float functionHeight = 0.24f * Utils.getScreenWidth() / Utils.getScreenHeight();
		float progressbarHeight = (functionHeight - 2 * 0.01f) / 3;
		float progressbarWidth = Utils.getImageRatioWidth(progressbarHeight, "tag_exp");
		float littlePictureWidth = progressbarHeight;
		float spin = 0.01f;
		
		float imageWidth = 0.24f;
		// The same width-to-height conversion keeps the chat icon square.
		float imageHeight =  imageWidth * Utils.getScreenWidth() / Utils.getScreenHeight();
		
		float positionX = spin;		
		float positionY = marginTop;
		
		GameBmpSprite chatIconSprite = new GameBmpSprite("icon_chat_on_map", this);
		chatIconSprite.setBounds(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));		
		chatIconSprite.setHandleTouch(true);
		chatIconSprite.setId(ID_ICON_CHAT);
		
		positionX += 0.24f;
		positionX += marginLeft;
		
		// Bar width is what remains after the chat icon column, a second 0.24 column, two left
		// margins and two spins: 1-0.04-0.48-0.02 = 0.46.
		float textWidth = 1.0f - marginLeft * 2 - 0.24f - 0.24f - spin * 2;
		
		fatigueProgressBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty", this);
		fatigueProgressBar.setBounds(new RectF(positionX, positionY, positionX + textWidth, positionY + progressbarHeight));
		
		// Uses the same bounds as the bar, so the value text is drawn over the bar.
		fatigueTextSprite = new GameTextSprite("", this);
		fatigueTextSprite.setBounds(new RectF(positionX, positionY, positionX + textWidth, positionY + progressbarHeight));
		fatigueTextSprite.setTextColor(Color.WHITE);
		
		// Steps down one bar height plus the bottom margin to the next bar row.
		positionY += progressbarHeight + marginBottom;
		
		energyProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", this);
		energyProgressBar.setBounds(new RectF(positionX, positionY, positionX + textWidth, positionY + progressbarHeight));
		
		energyTextSprite = new GameTextSprite("", this);
		energyTextSprite.setBounds(new RectF(positionX, positionY, positionX + textWidth, positionY + progressbarHeight));
		energyTextSprite.setTextColor(Color.WHITE);	
		
		positionY += progressbarHeight + marginBottom;
		
		expProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", this);
		expProgressBar.setBounds(new RectF(positionX, positionY, positionX + textWidth, positionY + progressbarHeight));
		
		expTextSprite = new GameTextSprite("", this);
		expTextSprite.setBounds(new RectF(positionX, positionY, positionX + textWidth, positionY + progressbarHeight));
		expTextSprite.setTextColor(Color.WHITE);
		
		// Rewinds to the first bar row so the three tag icons sit at the left end of the fatigue,
		// energy and experience bars in the same order.
		positionY -= 2 * progressbarHeight + 2 * marginBottom;		
		GameBmpSprite flesh = new GameBmpSprite("tag_fatigue", this);
		flesh.setBounds(new RectF(positionX, positionY, positionX + progressbarWidth, positionY + littlePictureWidth));
		
		positionY += progressbarHeight + marginBottom;
		
		GameBmpSprite potions = new GameBmpSprite("tag_energy", this);
		potions.setBounds(new RectF(positionX, positionY, positionX + progressbarWidth, positionY + littlePictureWidth));
		
		positionY += progressbarHeight + marginBottom;
		
		GameBmpSprite exp = new GameBmpSprite("tag_exp", this);
		exp.setBounds(new RectF(positionX, positionY, positionX + progressbarWidth, positionY + littlePictureWidth));
		
		
		new HeroFunctionItem(this);
		
		// Places the title just below the last tag icon row.
		positionY = positionY + littlePictureWidth + spin;
		
		titleSprite = new TitleSprite("", "red_header", new RectF(0, positionY, 1, positionY + 0.08f), this);		
		titleSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);									
		
		positionY += 0.08f;
		
		float listWidth = 0.9f;
		float listHeight = 0.6f;
		float x = (1.0f - listWidth) / 2;				
		float spacing = 0.024f;
		float spacingTop = 0.015f;
		float spacingBottom = spacingTop;
		// List area is a 0.9 by 0.6 box centred horizontally and inset by spacing on the sides and
		// spacingTop/spacingBottom vertically. Each item is 0.125 high.
		listSprite = new ListSprite(new RectF(x + spacing, 
												positionY + spacingTop, 
												x + listWidth - spacing, 
												positionY + listHeight - spacingBottom),
							 						false,
							 						false,
							 						0.125f, 
							 						LocationSiteListItemSprite.class, 
							 						this);			
		listSprite.setId(ID_LIST);		
		
		imageHeight = 0.1f;
		imageWidth = Utils.getImageRatioWidth(imageHeight, "portrait_bg");
		float marginImage = 0.08f;
		// Centres four buttons with three gaps between them. x is half of the width left after 4
		// button widths and 3 gaps of 0.08.
		x = (1.0f - 4 * imageWidth - 3 * marginImage) / 2;
		positionY = positionY + listHeight;
		
		pageUpAdventureSprite = new AdventureSprite(new RectF(x, positionY, x + imageWidth, positionY + imageHeight), "icon_page_round", GameResources.getString(R.string.page_up), this);
		pageUpAdventureSprite.setHandleTouch(true);
		pageUpAdventureSprite.setId(ID_BUTTON_PAGE_UP);
		
		x += imageWidth + marginImage;
		
		// Created with no image or text. updateDataToUI fills both according to the current entry
		// mode.
		battleModeAdventureSprite = new AdventureSprite(new RectF(x, positionY, x + imageWidth, positionY + imageHeight), "", "", this);
		battleModeAdventureSprite.setHandleTouch(true);
		battleModeAdventureSprite.setId(ID_BATTLE_MODE);
		
		x += imageWidth + marginImage;
		
		leaveAdventureSprite = new AdventureSprite(new RectF(x, positionY, x + imageWidth, positionY + imageHeight), "adv_leave", GameResources.getString(R.string.leave), this);
		leaveAdventureSprite.setHandleTouch(true);
		leaveAdventureSprite.setId(ID_BUTTON_LEAVE);
		
		x += imageWidth + marginImage;
		
		pageDownAdventureSprite = new AdventureSprite(new RectF(x, positionY, x + imageWidth, positionY + imageHeight), "icon_page_round", GameResources.getString(R.string.page_down), this);
		pageDownAdventureSprite.setHandleTouch(true);
		pageDownAdventureSprite.setId(ID_BUTTON_PAGE_DOWN);
				
		// Called after all child sprites exist.
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object _param) {
		super.onBringToFront(_param);
		
		// instanceof is false for null, so only a real Param replaces the stored one.
		if(_param != null && _param instanceof Param) {
			param = (Param)_param;
			mapSprite.setCameraWorldBounds(param.getCameraWorldBounds());
		}		
		
		// Every time the view is shown, it goes back to the first page and normal entry mode.
		listSprite.setCurrentPageIndex(0);
		
		// enter mode: 0 = normal, 1 = expert
		GameData.currentHero.setLocationEnterMode(0);
		
		// Needs param to be set, either now or by an earlier call.
		listSprite.setDataList(param.enterResultSiteGate.getLocationSiteList());
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		listSprite.refresh();		
		
		// The title names the current mode, while the toggle button shows the mode it switches to.
		// Mode values other than 0 or 1 leave both unchanged.
		if(GameData.currentHero.getLocationEnterMode() == 0) {
			titleSprite.setText(GameResources.getString(R.string.battle_mode_normal) + GameResources.getString(R.string.select_level));
			battleModeAdventureSprite.setImage("site_ente_mode_expert");
			battleModeAdventureSprite.setText(GameResources.getString(R.string.battle_mode_expert));			
		} else if(GameData.currentHero.getLocationEnterMode() == 1) {
			titleSprite.setText(GameResources.getString(R.string.battle_mode_expert) + GameResources.getString(R.string.select_level));
			battleModeAdventureSprite.setImage("site_ente_mode_normal");
			battleModeAdventureSprite.setText(GameResources.getString(R.string.battle_mode_normal));
		}
	}
	
	@Override
	public void onNextFrame() {
		// Refreshed every frame. The text shows getHundredMarkSystem of the bar's current and max
		// positions.
		energyProgressBar.setCurrentPosition(GameData.currentHero.getEnergy());
		energyProgressBar.setMaxPosition(GameData.currentHero.getEnergyMax());
		energyTextSprite.setText(GameData.getHundredMarkSystem(energyProgressBar.getCurrentPosition(), energyProgressBar.getMaxPosition()));
		
		expProgressBar.setCurrentPosition(GameData.currentHero.getExp());
		expProgressBar.setMaxPosition(GameData.currentHero.getExpMax());
		expTextSprite.setText(GameData.getHundredMarkSystem(expProgressBar.getCurrentPosition(), expProgressBar.getMaxPosition()));
		
		// updateStatus runs before the fatigue values are read so the bar uses current numbers.
		// The bar shows remaining recover time against the final recover time, while the text
		// shows fatigue over its max.
		GameData.currentHero.updateStatus();		
		fatigueProgressBar.setCurrentPosition(GameData.currentHero.getFatigueRecoverTimeRemain());
		fatigueProgressBar.setMaxPosition(GameData.currentHero.getFinalFatigueRecover());
		fatigueTextSprite.setText(GameData.currentHero.getFatigue() + "/" + GameData.getFatigueMax());
	}	
	
	@Override
	public boolean onClick(GameSprite sprite) {
		// The base view gets the click first. If it handles the click, this method returns true
		// without checking the ids.
		if(super.onClick(sprite) == false) {		
			if(sprite.getId() == ID_BUTTON_LEAVE) {
				GameFramework.bringViewToFront(ViewId.ID_MAP_VIEW, null);
				return true;
			} else if(sprite.getId() == ID_BUTTON_PAGE_UP) {
				listSprite.pageUp();
				return true;
			} else if(sprite.getId() == ID_BUTTON_PAGE_DOWN) {
				listSprite.pageDown();
				return true;
			} else if(sprite.getId() == ID_ICON_CHAT) {
				// Gives chat this view's id so it can return here.
				ChatView.Param param = new ChatView.Param();
				param.setGoBackViewId(this.getId());
				GameFramework.bringViewToFront(ViewId.ID_CHAT_VIEW, param);
	    		return true;
			} else if (sprite.getId() == ID_BATTLE_MODE) {
				// Flips between mode 0 and mode 1, goes back to the first page and redraws the
				// title and button. Any other mode value falls through and returns false.
				if (GameData.currentHero.getLocationEnterMode() == 0) {
					GameData.currentHero.setLocationEnterMode(1);
					listSprite.setCurrentPageIndex(0);
					updateDataToUI();
					return true;
				} else if(GameData.currentHero.getLocationEnterMode() == 1) {
					GameData.currentHero.setLocationEnterMode(0);
					listSprite.setCurrentPageIndex(0);
					updateDataToUI();
					return true;
				}
			}
		} else {
			return true;
		}
		
		return false;		
	}	
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param message) {
		if(super.onMessageReceived(message) == false) {
			if(message.protocol instanceof ProtocolEnterLocationV3) {
				ProtocolEnterLocationV3 tmpProtocol = (ProtocolEnterLocationV3)message.protocol;
				// 20001 means success and opens the view for the adventure result type, passing
				// the map's camera bounds. Failure reason 20010 takes the same path. 20022 and
				// 20013 show the level and kill-team messages, and any other reason shows the
				// unknown error.
				if(tmpProtocol.getProcessResult() == 20001) {									
					EnterResult.changeViewByEntryLocationOnMap(tmpProtocol.getAdventureResult().getType(), tmpProtocol.getAdventureResult(), mapSprite.getCameraWorldBounds());									
				} else {
					if(tmpProtocol.getFailedReason() == 20022) {
						MessageView.show(GameResources.getString(R.string.error_entry_not_enough_level), this, 2, -1, null);
					} else if(tmpProtocol.getFailedReason() == 20013) {
						MessageView.show(GameResources.getString(R.string.error_entry_not_enough_kill_team), this, 2, -1, null);
					} else if (tmpProtocol.getFailedReason() == 20010) {
						EnterResult.changeViewByEntryLocationOnMap(tmpProtocol.getAdventureResult().getType(), tmpProtocol.getAdventureResult(), mapSprite.getCameraWorldBounds());
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
					}
				}
				
				// Every ProtocolEnterLocationV3 reply is treated as handled, whatever its outcome.
				return true;
			}
		} else {
			return true;
		}
		
		return false;		
	}
    
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if(super.onKeyEvent(keyCode, event) == false) {
			// Back goes to the map view, the same as the leave button.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(ViewId.ID_MAP_VIEW, null);
				return true;
			}
		} else {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Inner list class with access to the enclosing view's state. It shows LocationSite data
	 * through LocationSiteListItemSprite items.
	 */
	public class ListSprite extends GameListSprite<LocationSite, LocationSiteListItemSprite> {
		public ListSprite(RectF bounds, boolean showScrollBar, boolean showPageInfo, float itemHeight, Class<LocationSiteListItemSprite> itemClass, GameSprite parent) {
			super(bounds, showScrollBar, showPageInfo, itemHeight, itemClass, parent);			
		}		
		
		@Override
		public void clickData() {
			// Compares the hero's progress with the selected site's requirement for the current
			// mode, where any mode other than 0 uses the expert values. Meeting the requirement
			// exactly is enough: a hero at 5 can enter a site needing 5, but a site needing 6
			// shows the not-in-use message.
			int buildingResource = 0;
			int ceil = 0;
			if (GameData.currentHero.getLocationEnterMode() == 0) {
				buildingResource = GameData.currentHero.getTotalProgress();
				ceil = ((LocationSite)getSelectedData()).getTotalProgress();
			} else {
				buildingResource = GameData.currentHero.getTotalProgressExpert();
				ceil = ((LocationSite)getSelectedData()).getTotalProgressExpert();
			}
			if(buildingResource >= ceil) {
				ProtocolEnterLocationV3 ProtocolEnterLocationV3 = new ProtocolEnterLocationV3();
				ProtocolEnterLocationV3.setLocationId(((LocationSite)getSelectedData()).getId());
				ConnectingView.show((GameView)getParent(), ProtocolEnterLocationV3);
			} else {
				MessageView.show(GameResources.getString(R.string.site_not_in_use), (GameView)getParent(), 2, -1, null);
			}						
		}
	}
}
