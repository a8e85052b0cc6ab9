/*
 * Plays the story as a slideshow in which each entry of GameData's scenario list supplies an image
 * and a text. A flowing text sprite reveals the text, and the end of each text advances to the
 * next entry. When the list runs out, it opens the city view centred on the current hero's
 * location. It also forwards the adventure result from the Param it was brought to front with.
 * Campaign music is paused while the view is in front and resumed when it leaves. The view and its
 * inner text sprite share the scenario index, and the sprite drives all progression.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFlowTextSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.Scenario;
import com.lanbebex.kow2.entry.EnterResultCity;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.sprite.MapSprite;

public class ScenarioView extends GameView {
	
	/**
	 * Maximum length handed to the flowing text sprite.
	 */
	private final int TIP_MAX_LENGTH = 108;
	
	private GameBmpSprite imageBmpSprite = null;
	private ScenarioTextSprite tipSprite = null;
	
	private Param param = null;
	/**
	 * Index into GameData.getScenarioList(), read at bring-to-front and advanced by
	 * ScenarioTextSprite.onEnd.
	 */
	private int currentIndex = 0;
	

	public ScenarioView() {
		super();
		
		setId(ViewId.ID_SCENARIO_VIEW);
	}
	
	@Override
	public void initGui() {
		float left = 0.0f;
		float top = 0.0f;

		// ----------- background ---------------------------------------------------	
		GameBmpSprite backgroundSprite = new GameBmpSprite("bg_black_opaque", this);
		backgroundSprite.setBounds(
				new RectF(
						left,
						top,
						left + 1.00f,
						top + 1.00f
				));
		top += 0.02f;
		
		// ----------- image ---------------------------------------------------	
		float imageHeight = Utils.getImageRatioHeight(0.90f, "scenario_0");
		
		// Image height follows scenario_0's aspect ratio at 0.90 screen width; the image is
		// centred by (1.00 - 0.90) / 2 = 0.05.
		left = (1.00f - 0.90f) / 2;
		
		imageBmpSprite = new GameBmpSprite("", this);
		imageBmpSprite.setBounds(new RectF(left, top, left + 0.90f, top + imageHeight));
		// The text area starts 0.05 below the image.
		top += 0.05f + imageHeight;

		// ----------- content ---------------------------------------------------	
		float descriptionHeight = 0.30f;
		
		// Centres the 0.80-wide text area: (1.00 - 0.80) / 2 = 0.10.
		left = (1.00f - 0.80f) / 2;
		tipSprite = new ScenarioTextSprite(
				new RectF(left, top, left + 0.80f, top + descriptionHeight),
				TIP_MAX_LENGTH,
				this);
		
		tipSprite.setTextColor(Color.WHITE);
		tipSprite.setTextSize(26.0f);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		GameResources.pauseCompaignMusic();
		
		// The index is reset only when a Param arrives; the text always restarts from entry 0,
		// while the image uses the current index.
		if (param != null && param instanceof Param) {
			this.param = (Param) param;
			currentIndex = 0;
		}
		
		tipSprite.setText(GameData.getScenarioList().get(0).getText());
		imageBmpSprite.setBmpRes(GameData.getScenarioList().get(currentIndex).getImage());
	}
	
	@Override
	public void onTakeToBack() {
		super.onTakeToBack();
		GameResources.resumeCompaignMusic();
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param Message) {
		return super.onMessageReceived(Message);
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Consumes the back key, so the slideshow cannot be left that way.
		return super.onKeyEvent(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK;
	}
	
	//------- Class: Param (get,set) -------------------------------------------------------
	
	public static class Param {
		
		private Rect cameraWorldBounds = null;
		private EnterResultCity adventureResultEnterCity = null;
		
		public Rect getCameraWorldBounds() {
			return cameraWorldBounds;
		}
		public void setCameraWorldBounds(Rect cameraWorldBounds) {
			this.cameraWorldBounds = cameraWorldBounds;
		}
		
		public EnterResultCity getAdventureResultEnterCity() {
			return adventureResultEnterCity;
		}
		public void setAdventureResultEnterCity(EnterResultCity adventureResultEnterCity) {
			this.adventureResultEnterCity = adventureResultEnterCity;
		}
		
	}
	
	//------- Class: ScenarioTextSprite -------------------------------------------------------
	
	public class ScenarioTextSprite extends GameFlowTextSprite {

		public ScenarioTextSprite(RectF bounds, int maxLength, GameSprite parent) {
			super(bounds, maxLength, parent);
			
		}

		@Override
		public void onEnd() {
			// Restores the 100 interval that onClick may have set to 0.
			setInterval(100);

			// The next entry is shown only while the index is in range; once it reaches the list
			// size, the city view is opened instead.
			currentIndex++;
			if (currentIndex < GameData.getScenarioList().size()) {
				tipSprite.setText(GameData.getScenarioList().get(currentIndex).getText());
				imageBmpSprite.setBmpRes(GameData.getScenarioList().get(currentIndex).getImage());			
			}
			else {
				//  show city view --------------------------------
				EntryLocationOnMap entryLocationOnMap = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId());
				CityView.Param cityViewParam = new CityView.Param();
				// Needs a Param to have been passed to onBringToFront, since its adventure result
				// is forwarded here.
				cityViewParam.setAdventureResultEnterCity(ScenarioView.this.param.getAdventureResultEnterCity());
				// Camera bounds come from the hero's current map location, not from the Param's
				// cameraWorldBounds.
				cityViewParam.setCameraWorldBounds(
						MapSprite.worldPosition2CameraWorldBounds(entryLocationOnMap.getPositionX(), entryLocationOnMap.getPositionY())
						);
				GameFramework.bringViewToFront(
						ViewId.ID_CITY_VIEW, 
						cityViewParam); 
			}
		}

		@Override
		public boolean onClick(GameSprite SpriteClicked) {
			// A tap sets the interval to 0 and consumes the click; the next page-down or end of
			// text sets it back to 100.
			setInterval(0);
			return true;
		}
		
		@Override
		public void onPageDown() {
			setInterval(100);
		}

	}

	
}
