/*
 * Shows one achievement in two panels. The upper panel holds its name, icon, current level and
 * effect. The lower panel holds the next level's effect, the requirement text and progress toward
 * the next level. initGui builds the sprites once in fractional view coordinates; onBringToFront
 * takes a Param with the achievement and hero, then updateDataToUI fills the sprites. The back key
 * returns to the achievement list.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.DescriptionSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class AchievementDetailView extends GameView {
	/**
	 * Passed to onBringToFront to choose what the view shows. The view keeps the last one it
	 * received.
	 */
	public static class Param {
		private Achievement achievement = null;
		private Hero hero;
		
		public Achievement getAchievement() {
			return achievement;
		}
		
		public void setAchievement(Achievement achievement) {
			this.achievement = achievement;
		}
		
		public Hero getHero() {
			return hero;
		}

		public void setHero(Hero hero) {
			this.hero = hero;
		}
	}
	
	private BlueBackgroundSprite backgroundTitleTextSprite = null;
	private GameBmpSprite bmpSprite = null;
	private GameTextSprite levelTextSprite = null;
	private DescriptionSprite effectTextSprite = null;
	private GameTextSprite nextLevelTextSprite = null;
	private DescriptionSprite nextEffectTextSprite = null;
	private GameTextSprite requireTextSprite = null;
	private GameProgressBar progressBar = null;
	private GameTextSprite progressTextSprite = null;
	private GameTextSprite currentEffectText = null;
	private Param param = null;

	public AchievementDetailView() {
		setId(ViewId.ID_ACHIEVEMENT_DETAIL_VIEW);
	}
	
	@Override
	public void initGui() {
		// coordinates
		float top = 0f;
		// All sizes are fractions of the view, from 0 to 1. top is advanced after each sprite so
		// the sprites stack downward in creation order.
		float left, right, bottom;
		
		// engine text height
		float textHeight = 0.05f; 
		
		// background
		float bgTitleTextHeight = 0.08f;
		float bgContentHeight = 0.92f;
		
		// bmp
		float bmpHeight = 0.1f;
		// The icon width comes from the achievement_0 image's aspect ratio at height 0.1, and that
		// width is used for every achievement icon.
		float bmpWidth = Utils.getImageRatioWidth(bmpHeight, "achievement_0", this);

		// progress
		float progressBarHeight = 0.04f;
		// The bar width follows the empty bar image's aspect ratio at height 0.04; the bar is
		// centred with that width further down.
		float progressBarWidth = Utils.getImageRatioWidth(progressBarHeight, "progressbar_empty");
		
		// dark blue pnael
		float darkBlueUpperPanelWidth = 0.7f;
		float darkBlueUpperPanelHeight = 0.30f;
		float darkBluePanelVerticalMargin = 0.05f;
		float darkBlueLowerPanelWidth = 0.8f;
		// With these constants this is 0.92 - 0.04 - 0.30 - 0.05 = 0.53.
		float darkBlueLowerPanelHeight = bgContentHeight - 0.04f
										 - darkBlueUpperPanelHeight 
										 - darkBluePanelVerticalMargin;
		
		// sprite heights
		float crossHeight = 0.04f;
		float headerHeight = 0.04f;
		
		// margins
		float upperMargin = (darkBlueUpperPanelHeight 
				      	     - bmpHeight
				  	         - textHeight * 4
				  	         - crossHeight) / 4;
		
		// upperMargin splits what is left of the upper panel, after the icon, four text rows and
		// the cross, into four gaps: (0.30 - 0.10 - 0.20 - 0.04) / 4 = -0.01. The lower panel
		// reuses that value.
		float lowerMargin = upperMargin;
		// Centres the header, the progress bar, seven text rows and seven margins vertically:
		// (0.53 - 0.04 - 0.04 - 0.35 + 0.07) / 2 = 0.085.
		float lowerPaddingTop = (darkBlueLowerPanelHeight
							 - headerHeight
							 - progressBarHeight
				  	         - textHeight * 7
				  	         - lowerMargin * 7) / 2;
		
		// others
		float effectTextSpriteWidth = 0.35f;
		 
		//------------------------------------------------------
		// background
		backgroundTitleTextSprite = new BlueBackgroundSprite(
				"",
				bgTitleTextHeight,
				bgContentHeight,
				new RectF(0, 0, 1, 1), 
				this);
		
		top += 0.099999994f;
	
		//------------------------------------------------------
		// dark blue panel - upper
		left = (1 - darkBlueUpperPanelWidth) / 2;
		new GamePanel(
				"panel_dark_blue", 
				1.25f,
				new RectF(left, top, left + darkBlueUpperPanelWidth, top + darkBlueUpperPanelHeight), 
				this);
		
		float upperPanelTop = top;
		top += 0.02f;
		
		// bmp
		left = (1 - bmpWidth) / 2;
		right = left + bmpWidth;
		bottom = top + bmpHeight;
		
		bmpSprite = new GameBmpSprite(
				"", 
				this);
		bmpSprite.setBounds(new RectF(left, top, right, bottom));
		
		top =  bottom + upperMargin;

		// level text
		levelTextSprite = new GameTextSprite(
				"", 
				this);
		bottom = top + textHeight;
		levelTextSprite.setBounds(new RectF(0, top, 1, bottom));
		levelTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		levelTextSprite.setTextSize(15.6f);
		
		top =  bottom + upperMargin;
		
		// current effect text
		currentEffectText = new GameTextSprite(
				GameResources.getString(R.string.current_effect), 
				new RectF(0, top, 1, top + textHeight), 
				this);
		
		currentEffectText.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		currentEffectText.setTextSize(15.6f);
		top =  top + textHeight + upperMargin;
	
		// effect text
		{
			left = (1 - effectTextSpriteWidth) / 2;
			right = left + effectTextSpriteWidth;
			// The effect box spans two text rows plus one margin.
			bottom = top + 2 * textHeight + upperMargin * 1;
		
			effectTextSprite = new DescriptionSprite(
				new RectF(left, top, right, bottom), 
				this);
		}
		// The lower panel is placed from the saved upper panel top, so changes to the upper
		// contents do not move it.
		top = upperPanelTop + darkBlueUpperPanelHeight + darkBluePanelVerticalMargin;

		//------------------------------------------------------
		// dark blue panel - lower
		left = (1 - darkBlueLowerPanelWidth) / 2;
		right = left + darkBlueLowerPanelWidth;
		bottom = top + darkBlueLowerPanelHeight;
		
		new GamePanel(
				"panel_dark_blue", 
				1.25f,
				new RectF(left, top, right, bottom), 
				this);
		
		// The header straddles the lower panel's top edge, reaching 0.04 above and 0.04 below it.
		new TitleSprite("", "red_header", new RectF(0, top - 0.04f, 1, top + 0.04f), this);
		
		top += 0.02f + lowerPaddingTop;
		
		// next level text sprite
		nextLevelTextSprite = new GameTextSprite("", this);
		bottom = top + textHeight;
		nextLevelTextSprite.setBounds(new RectF(0, top, 1, bottom));
		nextLevelTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		nextLevelTextSprite.setTextSize(15.6f);
		top = top + textHeight + lowerMargin;

		// next effect text
		{
			left = (1 - effectTextSpriteWidth) / 2;
			right = left + effectTextSpriteWidth;
			bottom = top + 2 * textHeight + lowerMargin * 1;
		
			nextEffectTextSprite = new DescriptionSprite(
				new RectF(left, top, right, bottom), 
				this);
		}
		
		// Moves past the two-row next-effect box.
		top += (textHeight + lowerMargin) * 2;

		// requirement title text sprite
		String reqString = GameResources.getString(R.string.requirement);  
		// This local shadows the requireTextSprite field. The field is assigned below to the
		// sprite that shows the requirement itself, and this title is not touched again.
		GameTextSprite requireTextSprite = new GameTextSprite(  
				reqString, 
				new RectF(0, top, 1, top + textHeight), 
				this);
		requireTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		requireTextSprite.setTextSize(15.6f);
		top =  top + textHeight + lowerMargin;

		// require text sprite
		this.requireTextSprite = new GameTextSprite(  
				"", 
				this);
		this.requireTextSprite.setBounds(new RectF(0, top, 1, top + textHeight));
		this.requireTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		this.requireTextSprite.setTextSize(15.6f);

		top =  top + (textHeight + lowerMargin) * 2;
		
		// progress title text sprite
		GameTextSprite progressTextSprite = new GameTextSprite(
				GameResources.getString(R.string.progress), 
				this);
		progressTextSprite.setBounds(new RectF(0, top, 1, top + textHeight));
		progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		progressTextSprite.setTextSize(15.6f);

		top = top + textHeight + lowerMargin;

		// progress bar
		left = (1 - progressBarWidth) / 2;
		right = left + progressBarWidth;
		bottom = top + progressBarHeight;
		
		this.progressBar = new GameProgressBar(
				"progressbar_green_full", 
				"progressbar_empty", 
				new RectF(left, top, right, bottom), 
				this);
		
		this.progressTextSprite = new GameTextSprite(
				"", 
				new RectF(left, top, right, bottom), 
				this);
		this.progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		//------------------------------------------------------

		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		// A missing or foreign param keeps the previous one. updateDataToUI dereferences
		// this.param, so a Param must have been passed at least once.
		if (param != null && param instanceof Param) {
			setParam((Param)param);
		}
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		backgroundTitleTextSprite.getTitleTextSprite().setText(this.param.achievement.getName());
		
		this.bmpSprite.setBmpRes("achievement_" + this.param.achievement.getId());
		this.levelTextSprite.setText(GameResources.getString(R.string.level)
							    + " "
							    + this.param.achievement.getLevel(GameData.currentHero));
		
		// Levels for the text come from GameData.currentHero, while the max-level check below uses
		// the hero in the Param. At level 0, the current effect and its caption are hidden.
		effectTextSprite.setDescriptionList(this.param.achievement.getDescription(this.param.achievement.getLevel(GameData.currentHero)));
		effectTextSprite.refresh();
		effectTextSprite.setVisible(this.param.achievement.getLevel(GameData.currentHero) != 0);
		currentEffectText.setVisible(this.param.achievement.getLevel(GameData.currentHero) != 0);
		
		// At max level, the next effect repeats the current one and the bar is drawn full as 1 of
		// 1, labelled MAX.
		if(this.param.achievement.exceedMaxLevel(this.param.hero) == true) {
			nextLevelTextSprite.setText(GameResources.getString(R.string.max_level));
			nextEffectTextSprite.setDescriptionList(this.param.achievement.getDescription(this.param.achievement.getLevel(GameData.currentHero)));
			progressBar.setMaxPosition(1);
			progressBar.setCurrentPosition(1);
			progressTextSprite.setText("MAX");
		}
		else {
			nextLevelTextSprite.setText(GameResources.getString(R.string.next_effect));
			nextEffectTextSprite.setDescriptionList(this.param.achievement.getDescription(this.param.achievement.getLevel(GameData.currentHero) + 1));
			progressBar.setMaxPosition(this.param.achievement.getFactorPerLevel());
			// progressCurrentStr must hold a plain integer or parseInt throws. For example, a
			// factor of 10 with progress "4" shows 4/10.
			progressBar.setCurrentPosition(Integer.parseInt(this.param.achievement.progressCurrentStr(GameData.currentHero)));
			progressTextSprite.setText(progressBar.getCurrentPosition()
								+ "/"
				  				+ this.param.achievement.getFactorPerLevel());
		}
		nextEffectTextSprite.refresh();
		
		this.requireTextSprite.setText(this.param.achievement.requireStr());
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		return super.onMessageReceived(param);
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean isMatched = true;
		// Returns true when the parent handled the key or the key was Back, which reopens the
		// achievement list with no param. Any other key returns false.
		if (!super.onKeyEvent(keyCode, event)){			
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				GameFramework.bringViewToFront(ViewId.ID_ACHIEVEMENT_VIEW, null);
				break;
			default:
				isMatched = false;
				break;
			}
		}
		return isMatched;
	}

	public Param getParam() {
		return param;
	}

	public void setParam(Param param) {
		this.param = param;
	}
	
}
