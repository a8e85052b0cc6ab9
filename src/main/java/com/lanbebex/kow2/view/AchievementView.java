/*
 * Shows a hero's achievements in a scrolling list and lets the player open one's details or equip
 * one through a server request. The caller brings this view to front with a Param holding a
 * go-back view id and a hero. onBringToFront stores the Param as the list's tag, so each item's
 * refresh can read the hero and mark the equipped achievement, then reloads the list. The
 * start-use button opens a confirmation dialog, and confirming it sends protocolUseAchievement
 * through ConnectingView. The reply arrives in onMessageReceived, which updates the hero's current
 * achievement and shows a result dialog; the back key returns to the stored go-back view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameListSprite;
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
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.protocolUseAchievement;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;

public class AchievementView extends GameView
{
	public static final float LIST_HEIGHT = 0.52f;
	
	/**
	 * Button ids that onClick compares against the clicked sprite's id.
	 */
	private final int ID_BUTTON_START_USE = 671000;
	private final int ID_BUTTON_GET_INFO = ID_BUTTON_START_USE + 1;
	
	/**
	 * Command code given to the confirmation dialog and checked in onMessageViewResult, so only
	 * that dialog's OK result sends the request.
	 */
	private final int WARN = 1000;
		
	/**
	 * Stays null until onBringToFront receives a Param; updateDataToUI, onClick, onMessageReceived
	 * and onKeyEvent dereference it without a check.
	 */
	private Param param = null;
	
	public static class Param
	{
		private int goBackViewId = 0;
		
		public int getGoBackViewId() {
			return goBackViewId;
		}
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		public Hero getHero() {
			return hero;
		}
		public void setHero(Hero hero) {
			this.hero = hero;
		}
		private Hero hero;
	}
	
	private GameListSprite<Achievement, AchievementListItemSprite> listSprite = null;
	
	/**
	 * One list row, built by GameListSprite from its class object and filled again by refresh for
	 * each data entry.
	 */
	public static class AchievementListItemSprite extends GameListItemSprite<Achievement>
	{
		private GameBmpSprite bmpSprite = null;
		private GameTextSprite nameTextSpite = null;
		private GameProgressBar progressBar = null;
		private GameTextSprite progressTextSprite = null;
		private GameBmpSprite equippedBmpSprite = null;
		
		/**
		 * Taken once from GameData.currentHero when the row is constructed; level and MAX state
		 * are computed for this hero, while the equipped tag uses the Param's hero.
		 */
		private Hero hero = GameData.currentHero;
		
		@Override
		public void setParam(RectF initBounds, GameSprite parent) {
			super.setParam(initBounds, parent);
			
			// Sizes are fractions of the row's bounds; the icon is 70% of the row height and
			// centred vertically, so its top is (1 - 0.7) / 2 = 0.15.
			final float BITMAP_SIZE = 0.7f;
			final float BITMAP_LEFT = 0.13f;
			final float BITMAP_TOP = (1.0f - BITMAP_SIZE) / 2;
			final float BITMAP_WIDTH = Utils.getImageRatioWidth(BITMAP_SIZE, "achievement_0", this);
			
			// Measured from the row's left edge rather than the icon's right edge, so with an icon
			// width of 0.1 the name starts at 0.3 and the icon ends at 0.23.
			final float NAME_LEFT = BITMAP_WIDTH + 0.2f;
			final float NAME_TOP = 0.0f;
			final float NAME_WIDTH = 1.0f - NAME_LEFT;
			final float NAME_HEIGHT = 0.5f;
			
			final float PROGRESS_LEFT = NAME_LEFT;
			final float PROGRESS_TOP = NAME_TOP + NAME_HEIGHT;
			// Bar height is given in list coordinates and scaled down to the item
			final float PROGRESS_HEIGHT = 0.04f / initBounds.height() / parent.getHeight();
			// Width comes from the empty-bar image's aspect ratio so the bar keeps its proportions
			// at the scaled height.
			final float PROGRESS_WIDTH =  Utils.getImageRatioWidth(PROGRESS_HEIGHT, "progressbar_empty", this);
			
			bmpSprite = new GameBmpSprite("", this);
			bmpSprite.setBounds(
					new RectF(
							BITMAP_LEFT,
							BITMAP_TOP,
							BITMAP_LEFT + BITMAP_WIDTH,
							BITMAP_TOP + BITMAP_SIZE));
			
			nameTextSpite = new GameTextSprite("", this);
			nameTextSpite.setBounds(new RectF(NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH, NAME_TOP + NAME_HEIGHT));
			nameTextSpite.setAlign(Layout.Alignment.ALIGN_NORMAL);
			nameTextSpite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			
			progressBar = new GameProgressBar(
					"progressbar_green_full",
					"progressbar_empty",
					new RectF(
							PROGRESS_LEFT,
							PROGRESS_TOP,
							PROGRESS_LEFT + PROGRESS_WIDTH,
							PROGRESS_TOP + PROGRESS_HEIGHT),
					this);
			
			// Uses the same bounds as the bar so the count text is drawn over it.
			progressTextSprite = new GameTextSprite("",
					new RectF(
							PROGRESS_LEFT,
							PROGRESS_TOP,
							PROGRESS_LEFT + PROGRESS_WIDTH,
							PROGRESS_TOP + PROGRESS_HEIGHT),
					this);
			progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			
			{
				// Tag sits near the row's top-left corner, with its height taken from the tag
				// image's aspect ratio.
				final float EQUIPPED_BMP_WIDTH = 0.1f;
				final float EQUIPPED_BMP_HEIGHT = Utils.getImageRatioHeight(EQUIPPED_BMP_WIDTH, "tag_equipped", this);
				final float EQUIPPED_BMP_LEFT = 0.02f;
				final float EQUIPPED_BMP_TOP = 0.08f;
				equippedBmpSprite  = new GameBmpSprite("tag_equipped", this);
				equippedBmpSprite.setBounds(new RectF(
						EQUIPPED_BMP_LEFT,
						EQUIPPED_BMP_TOP,
						EQUIPPED_BMP_LEFT + EQUIPPED_BMP_WIDTH,
						EQUIPPED_BMP_TOP + EQUIPPED_BMP_HEIGHT));
			}		
		}
		
		@Override
		public void refresh(Achievement data)
		{
			super.refresh(data);
			
			// A null entry hides the whole row and returns early, because every later step
			// dereferences getData().
			if(getData() != null)
			{
				setVisible(true);
			}
			else
			{
				setVisible(false);
				return;
			}
			
			// The parent's tag is expected to be the Param that onBringToFront placed on the list
			// sprite.
			Param param = (Param) getParent().getTag();
			
			bmpSprite.setBmpRes(getData().getImage());
			
			nameTextSpite.setText(getData().getName() + " " + GameResources.getString(R.string.level)
					+ " " + getData().getLevel(hero));
			
			// At max level the bar is forced full at 1/1 and the text reads MAX instead of a
			// count.
			if(getData().exceedMaxLevel(hero))
			{
				progressBar.setMaxPosition(1);
				progressBar.setCurrentPosition(1);
				progressTextSprite.setText("MAX");
			}
			else
			{
				// Otherwise the bar spans one level. For example, a factor of 50 and a progress
				// string of "12" give "12/50". A non-numeric progress string makes parseInt throw
				// NumberFormatException.
				progressBar.setMaxPosition(getData().getFactorPerLevel());
				progressBar.setCurrentPosition(Integer.parseInt(getData().progressCurrentStr(GameData.currentHero)));
				progressTextSprite.setText(progressBar.getCurrentPosition() + "/" + getData().getFactorPerLevel());
			}
			
			// The tag shows only when the hero has an equipped achievement and its id matches this
			// row's id.
			if(param.hero.getCurrentAchievement() != null
					&& getData().getId() == param.hero.getCurrentAchievement().getId())
				equippedBmpSprite.setVisible(true);
			else
				equippedBmpSprite.setVisible(false);
		}

		public GameBmpSprite getBmpSprite() {
			return bmpSprite;
		}

		public void setBmpSprite(GameBmpSprite bmpSprite) {
			this.bmpSprite = bmpSprite;
		}

		public GameTextSprite getNameTextSpite() {
			return nameTextSpite;
		}

		public void setNameTextSpite(GameTextSprite nameTextSpite) {
			this.nameTextSpite = nameTextSpite;
		}

		public Hero getHero() {
			return hero;
		}

		public void setHero(Hero hero) {
			this.hero = hero;
		}

		public GameBmpSprite getEquippedBmpSprite() {
			return equippedBmpSprite;
		}

		public void setEquippedBmpSprite(GameBmpSprite equippedBmpSprite) {
			this.equippedBmpSprite = equippedBmpSprite;
		}		
	}
	
	private GameButton startUseButton = null;
	
	public AchievementView() {
		super();
		// GameFramework.bringViewToFront finds this view by this id.
		setId(ViewId.ID_ACHIEVEMENT_VIEW);
	}
	
	@Override
	public void initGui() {
		// Layout in screen fractions. The background is 0.9 - 0.07 - 0.03 = 0.8 high from 0.08.
		// The panel is inset 0.02 at top and bottom, giving 0.10 to 0.86, and is 0.9 wide starting
		// at 0.05. The list is inset 0.015 vertically (0.115 to 0.845) and 0.024 horizontally
		// inside the panel.
		final float BUTTON_HEIGHT = 0.07f;
		final float BUTTON_WIDTH = Utils.getImageRatioWidth(BUTTON_HEIGHT, "green_button_released");
		final float BUTTON_GAP = 0.06f;
		
		final float BG_TOP = 0.08f;
		final float BG_HEIGHT = 0.9f - BUTTON_HEIGHT - 0.03f;
		
		final float PANEL_WIDTH = 0.9f;
		final float PANEL_HEIGHT = BG_HEIGHT - 0.04f;
		final float PANEL_TOP = BG_TOP + 0.02f;
		final float PANEL_BOTTOM = PANEL_TOP + PANEL_HEIGHT;
		final float PANEL_LEFT = (1.0f - PANEL_WIDTH) / 2;
		final float PANEL_RIGHT = PANEL_LEFT + PANEL_WIDTH;
		
		final float LIST_CLIP = 0.024f;
		final float LIST_CLIP_Y = 0.015f;
		final float LIST_TOP = PANEL_TOP + LIST_CLIP_Y;
		final float LIST_BOTTOM = PANEL_BOTTOM - LIST_CLIP_Y;
		final float LIST_LEFT = PANEL_LEFT + LIST_CLIP;
		final float LIST_RIGHT = PANEL_RIGHT - LIST_CLIP;
		
		new BlueBackgroundSprite(GameResources.getString(R.string.achievement),
				BG_TOP,
				BG_HEIGHT,
				new RectF(0.0f, 0.0f, 1.0f, 1.0f),
				this);
		
		new GamePanel("panel_dark_blue",
				1.25f,
				new RectF(PANEL_LEFT, PANEL_TOP, PANEL_RIGHT, PANEL_BOTTOM),
				this);
        
        listSprite = new GameListSprite<Achievement, AchievementListItemSprite>(
        		new RectF(LIST_LEFT, LIST_TOP, LIST_RIGHT, LIST_BOTTOM),
        		0.125f,
        		AchievementListItemSprite.class,
        		this);
                
        // Both buttons sit 0.02 below the background, from 0.9 to 0.97. The pair plus the 0.06 gap
        // is centred, so the first button's left is (1 - 2 * width - 0.06) / 2.
        final float BUTTON_TOP = BG_TOP + BG_HEIGHT + 0.02f;
        final float BUTTON1_LEFT = (1.0f - BUTTON_WIDTH * 2 - BUTTON_GAP) / 2;
        final float BUTTON1_RIGHT = BUTTON1_LEFT + BUTTON_WIDTH;
        final float BUTTON1_TOP = BUTTON_TOP;
        final float BUTTON1_BOTTOM = BUTTON_TOP + BUTTON_HEIGHT;
        
        startUseButton = new GameButton(GameResources.getString(R.string.start_use),
        		"green_button_released", "green_button_pressed",
        		new RectF(BUTTON1_LEFT, BUTTON1_TOP, BUTTON1_RIGHT, BUTTON1_BOTTOM),
        		ID_BUTTON_START_USE,
        		this);
        
        final float BUTTON2_LEFT = BUTTON1_RIGHT + BUTTON_GAP;
        final float BUTTON2_RIGHT = BUTTON2_LEFT + BUTTON_WIDTH;
        final float BUTTON2_TOP = BUTTON_TOP;
        final float BUTTON2_BOTTOM = BUTTON_TOP + BUTTON_HEIGHT;
        new GameButton(GameResources.getString(R.string.get_info),
        		"green_button_released", "green_button_pressed",
        		new RectF(BUTTON2_LEFT, BUTTON2_TOP, BUTTON2_RIGHT, BUTTON2_BOTTOM),
        		ID_BUTTON_GET_INFO,
        		this);
        
        super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		// A null or non-Param argument keeps the previously stored Param and list tag.
		if(param != null && param instanceof Param)
		{
			this.param = (Param) param;
			listSprite.setTag(this.param);
		}
		
		// The list is reloaded on every bring-to-front, so returning from another view shows
		// current data.
		listSprite.setDataList(Achievement.getAchievementList());
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		listSprite.refresh();
		// Equipping is offered only when the shown hero is the player's current hero.
		startUseButton.setVisible(param.hero.getId() == GameData.currentHero.getId());
	}

	@Override
	public void onMessageViewResult(int result, int command, Object tag) {
		// The achievement id is read from the selection at confirmation time, not at button press.
		if(command == WARN && result == MessageView.MESSAGE_RESULT_OK)
		{
	        protocolUseAchievement protocol = new protocolUseAchievement();
	        protocol.setAchievementId(listSprite.getSelectedData().getId());

	        // ConnectingView handles the request; the server's reply is processed in
	        // onMessageReceived.
	        ConnectingView.show(this, protocol);
		}
	}
	
	@Override
	public boolean onClick(GameSprite sprite)
	{
		// The base view gets the click first; when it consumes the click, neither button is
		// handled here.
		if(super.onClick(sprite))
		{
			return true;
		}
		else
		{
			if(sprite.getId() == ID_BUTTON_GET_INFO)
			{
				// With nothing selected, the click is still consumed but does nothing.
				if(listSprite.getSelectedData() != null)
				{
					AchievementDetailView.Param detailViewParam =
							new AchievementDetailView.Param();
					detailViewParam.setAchievement(listSprite.getSelectedData());
					detailViewParam.setHero(param.hero);
					GameFramework.bringViewToFront(ViewId.ID_ACHIEVEMENT_DETAIL_VIEW, detailViewParam);
				}
				
				return true;
			}
			else if(sprite.getId() == ID_BUTTON_START_USE)
			{
				if(listSprite.getSelectedData() != null)
				{
			        // Opens the confirmation dialog tagged with WARN; the request is sent only
			        // from onMessageViewResult.
			        MessageView.show(
			        		GameResources.getString(R.string.apply_achievement_warn),
			        		this,
							1,
							WARN,
							null);	
				}

				return true;
			}		
		}
   	 	
		return false;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if(super.onMessageReceived(param))
			return true;
		else
		{
			// Every protocolUseAchievement reply is consumed, whatever its result.
			if(param.protocol instanceof protocolUseAchievement)
			{
				protocolUseAchievement protocol = (protocolUseAchievement) param.protocol;
				// A process result of 20001 is the success branch; otherwise the failed reason
				// picks between the level message (20022) and a generic error.
				if(protocol.getProcessResult() == 20001)
				{
					// Updates the local hero before refreshing, so the equipped tag moves to the
					// new row without reloading the list.
					this.param.hero.setCurrentAchievement(Achievement.getById(protocol.getAchievementId()));
					MessageView.show(
			        		GameResources.getString(R.string.apply_achievement_success),
			        		this,
							2,
							-1,
							null);
					updateDataToUI();
					return true;
				}
				else if(protocol.getFailedReason() == 20022)
				{
					MessageView.show(
			        		GameResources.getString(R.string.error_acheivement_not_enough_level),
			        		this,
							2,
							-1,
							null);
					return true;
				}
				else
				{
					MessageView.show(
			        		GameResources.getString(R.string.error_unkown),
			        		this,
							2,
							-1,
							null);
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		 if(super.onKeyEvent(keyCode, event))
			return true;
		 else
		 {
		     if(keyCode == KeyEvent.KEYCODE_BACK)
		     {
		    	 // The back key returns to the view id stored in the Param and passes it a null
		    	 // param.
		    	 GameFramework.bringViewToFront(param.goBackViewId, null);
		    	 return true;
		     }
		     else
		    	 return false;
		 }
	}
	
}
