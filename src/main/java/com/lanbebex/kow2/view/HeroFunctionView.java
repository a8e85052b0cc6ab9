/*
 * Builds the hero hub screen. The upper panel shows the hero's nickname, portrait, current
 * achievement, level and experience bar, and eight panel buttons below it open other views.
 * initGui creates every sprite once and keeps references to the ones it later updates.
 * onBringToFront stores the incoming Param and calls updateDataToUI, which reads the hero from
 * that stored Param, so a Param must have arrived before then. onNextFrame lights each button from
 * the current hero's status flag of the same index, and onClick clears the matching flag as it
 * opens a view. The quest button sends a query whose reply onMessageReceived turns into the main
 * quest view or an error message.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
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
import com.lanbebex.kow2.data.quest.MainQuest;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryMyQuest;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.PanelButton;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

import java.util.ArrayList;

public class HeroFunctionView extends GameView {
	/**
	 * Sprite ids given to the eight panel buttons and compared with the clicked sprite's id in
	 * onClick, so each must be distinct.
	 */
	private final int ID_BUTTON_CHARACTER = 191000;
	private final int ID_BUTTON_COMPANION = 191001;
	private final int ID_BUTTON_QUEST = 191002;
	private final int ID_BUTTON_INVENTORY = 191003;
	private final int ID_BUTTON_CHAT = 191004;
	private final int ID_BUTTON_MAIL = 191005;
	private final int ID_BUTTON_SOCIAL = 191006;
	private final int ID_BUTTON_ACHIEVEMENT = 191007;
	
	/**
	 * Carries the hero to display and the view id the back key returns to.
	 */
	public static class Param {
		private Hero hero = null;
		private int goBackViewId = 0;
		
		public Param() {
			
		}
		
		public Param(Hero hero, int goBackViewId) {
			this.hero = hero;
			this.goBackViewId = goBackViewId;
		}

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
	}

	/**
	 * Last Param received; stays null until onBringToFront is given one, and updateDataToUI and
	 * the back key dereference it.
	 */
	private Param param = null;
	private TitleSprite titleSprite = null;
	private GameBmpSprite portratitSprite = null;
	private UnitImageTextSprite achievementTextSprite = null;
	private GameTextSprite levelTextSprite = null;
	private GameProgressBar expProgressBar = null;
	
	/**
	 * Insertion order matters: onNextFrame uses list index i as hero status flag i (0 character, 1
	 * companion, 2 quest, 3 inventory, 4 chat, 5 mail, 6 social, 7 achievement).
	 */
	private ArrayList<PanelButton> panelButtonList = new ArrayList<PanelButton>();

	public HeroFunctionView() {
		setId(ViewId.ID_HERO_FUNCTION_VIEW);
	}
	
	@Override
    public void initGui() {
		// All positions and sizes are fractions of the screen from 0 to 1; widths taken from image
		// ratios keep each bitmap's aspect at the chosen height.
		final float UPPER_PANEL_WIDTH = .8f;
		final float UPPER_PANEL_HEIGHT = .22f;
		final float PORTRAIT_HEIGHT = .15f;
		final float PORTRAIT_WIDTH = Utils.getImageRatioWidth(PORTRAIT_HEIGHT, "portrait_0");
		final float UPPER_RIGHT_TEXT_WIDTH = .4f;
		final float UPPER_RIGHT_TEXT_HEIGHT = .06f;
		final float UPPERLEFT_MARGIN_X = .05f;
		// Centres the portrait vertically in the panel: (0.22 - 0.15) / 2 = 0.035.
		final float UPPERLEFT_MARGIN_Y = (UPPER_PANEL_HEIGHT - PORTRAIT_HEIGHT) / 2f;
		final float EXP_BAR_HEIGHT = .04f;
		final float EXP_BAR_WIDTH = Utils.getImageRatioWidth(EXP_BAR_HEIGHT, "progressbar_exp_empty");
		// Splits the portrait's height left over after the achievement line, the 0.05 level line
		// and the bar: (0.15 - 0.06 - 0.05 - 0.04) / 2 = 0, so the three stack with no gap.
		final float UPPERRIGHT_MARGIN_Y = (PORTRAIT_HEIGHT - UPPER_RIGHT_TEXT_HEIGHT - .05f - EXP_BAR_HEIGHT) / 2f;
		final float LOWER_BUTTON_HEIGHT = .12f;
		final float LOWER_BUTTON_WIDTH = Utils.getImageRatioWidth(LOWER_BUTTON_HEIGHT, "bg_panel_button");
		final float LOWER_TOP_PADDING = .04f;
		final float LOWER_BOTTOM_PADDING = .05f;
		final float LOWER_BUTTON_MARGIN_X = .04f;
		// Vertical gap between the four button rows: (1 - 0.22 - 0.08 - 0.48 - 0.04 - 0.05) / 3 =
		// 0.13 / 3, about 0.043.
		final float LOWER_BUTTON_MARGIN_Y = (1f - UPPER_PANEL_HEIGHT - .08f - LOWER_BUTTON_HEIGHT * 4 - LOWER_TOP_PADDING - LOWER_BOTTOM_PADDING) / 3f;
		// Side padding that centres two buttons and the gap between them across the full width.
		final float LOWER_PADDING_X = (1f - LOWER_BUTTON_MARGIN_X - LOWER_BUTTON_WIDTH * 2) / 2f;
	     
        new BlueBackgroundSprite("", 0f, 1f, false, true, new RectF(0f, 0f, 1f, 1f), this);

        float top = .08f, left = 0f;
        // Remembers the panel top so later rows are measured from it after top is overwritten.
        float topTemp = top;
        
        left = (1f - UPPER_PANEL_WIDTH) / 2f;
        new GamePanel("panel_yellow", 1f, new RectF(left, top, left + UPPER_PANEL_WIDTH, top + UPPER_PANEL_HEIGHT), this);
     
        // The title band straddles the panel's top edge, 0.035 above and below it.
        titleSprite = new TitleSprite("", new RectF(0, top - .035f, 1f, top + .035f), this);
        titleSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
        
        top = topTemp + UPPERLEFT_MARGIN_Y;
        left = (1f - UPPER_PANEL_WIDTH) / 2f + UPPERLEFT_MARGIN_X;
        portratitSprite = new GameBmpSprite("", new RectF(left, top, left + PORTRAIT_WIDTH, top + PORTRAIT_HEIGHT), this);
        
        top = topTemp + UPPERLEFT_MARGIN_Y;
        left = left + PORTRAIT_WIDTH;
        // Centres the achievement text between the portrait's right edge and the panel's right
        // edge at (1 + 0.8) / 2 = 0.9.
        left += ((1f + UPPER_PANEL_WIDTH) / 2f - left - UPPER_RIGHT_TEXT_WIDTH) / 2f;
        achievementTextSprite = new UnitImageTextSprite("", "", 0f, false, new RectF(left, top, left + UPPER_RIGHT_TEXT_WIDTH, top + UPPER_RIGHT_TEXT_HEIGHT), this);
        achievementTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
        
        top = top + UPPER_RIGHT_TEXT_HEIGHT + UPPERRIGHT_MARGIN_Y;
        // Recomputes left from scratch because the previous step shifted it by the text's centring
        // offset.
        left = (1f - UPPER_PANEL_WIDTH) / 2f + UPPERLEFT_MARGIN_X + PORTRAIT_WIDTH;
        left += ((1f + UPPER_PANEL_WIDTH) / 2f - left - EXP_BAR_WIDTH) / 2f;
        levelTextSprite = new GameTextSprite("", new RectF(left, top, left + EXP_BAR_WIDTH, top + .05f), this);
        levelTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
        levelTextSprite.setTextSize(15.6f);
        
        top = top + .05f + UPPERRIGHT_MARGIN_Y;
        // The bar uses the same width as the level text, so the same centring puts it directly
        // under the level line.
        left = (1f - UPPER_PANEL_WIDTH) / 2f + UPPERLEFT_MARGIN_X + PORTRAIT_WIDTH;
        left += ((1f + UPPER_PANEL_WIDTH) / 2f - left - EXP_BAR_WIDTH) / 2f;
        expProgressBar = new GameProgressBar("progressbar_exp_full", "progressbar_exp_empty", new RectF(left, top, left + EXP_BAR_WIDTH, top + EXP_BAR_HEIGHT), this);
        
        // Buttons start below the panel plus padding: 0.08 + 0.22 + 0.04 = 0.34.
        top = topTemp + UPPER_PANEL_HEIGHT + LOWER_TOP_PADDING;
        left = LOWER_PADDING_X;
        // Two buttons per row, left column at LOWER_PADDING_X, right column one button width plus
        // margin further; top advances after each second button.
        panelButtonList.add(new PanelButton("icon_status", GameResources.getString(R.string.character), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_CHARACTER));
        left = LOWER_PADDING_X + LOWER_BUTTON_WIDTH + LOWER_BUTTON_MARGIN_X;
        panelButtonList.add(new PanelButton("icon_companion", GameResources.getString(R.string.companion), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_COMPANION));
        top += LOWER_BUTTON_HEIGHT + LOWER_BUTTON_MARGIN_Y;
        left = LOWER_PADDING_X;
        panelButtonList.add(new PanelButton("icon_quest", GameResources.getString(R.string.quest), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_QUEST));
        left = LOWER_PADDING_X + LOWER_BUTTON_WIDTH + LOWER_BUTTON_MARGIN_X;
        panelButtonList.add(new PanelButton("icon_inventory", GameResources.getString(R.string.inventory), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_INVENTORY));
        top += LOWER_BUTTON_HEIGHT + LOWER_BUTTON_MARGIN_Y;
        left = LOWER_PADDING_X;
        panelButtonList.add(new PanelButton("icon_chat", GameResources.getString(R.string.chat), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_CHAT));
        left = LOWER_PADDING_X + LOWER_BUTTON_WIDTH + LOWER_BUTTON_MARGIN_X;
        panelButtonList.add(new PanelButton("icon_mail", GameResources.getString(R.string.mail), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_MAIL));
        top += LOWER_BUTTON_HEIGHT + LOWER_BUTTON_MARGIN_Y;
        left = LOWER_PADDING_X;
        panelButtonList.add(new PanelButton("icon_social", GameResources.getString(R.string.social), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_SOCIAL));
        left = LOWER_PADDING_X + LOWER_BUTTON_WIDTH + LOWER_BUTTON_MARGIN_X;
        panelButtonList.add(new PanelButton("icon_achievement", GameResources.getString(R.string.achievement), new RectF(left, top, left + LOWER_BUTTON_WIDTH, top + LOWER_BUTTON_HEIGHT), this, ID_BUTTON_ACHIEVEMENT));
        
        super.initGui();
    }
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		// Only a Param replaces the stored one; null or any other object keeps the previous hero
		// and back target, which are then shown again.
		if (null != param && param instanceof Param) {
			this.param = (Param)param;
		}
		
        updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		// Assumes param and its hero are non-null; either being null throws here.
		titleSprite.setText(param.getHero().getNickname());
		portratitSprite.setBmpRes("portrait_" + param.getHero().getPortraitId());
		levelTextSprite.setText(GameResources.getString(R.string.level) + " " + param.getHero().getLevel());
		expProgressBar.setMaxPosition(param.getHero().getExpMax());
		expProgressBar.setCurrentPosition(param.getHero().getExp());
		// With no current achievement a placeholder text and the "team_vacant" image are shown;
		// otherwise the image name is built from the id, e.g. id 5 gives "achievement_5".
		if (null != param.getHero().getCurrentAchievement()) {
			achievementTextSprite.setName(param.getHero().getCurrentAchievement().getName());
			achievementTextSprite.setImage("achievement_"+param.getHero().getCurrentAchievement().getId());
		} else {
			achievementTextSprite.setName(GameResources.getString(R.string.no_achievement));
			achievementTextSprite.setImage("team_vacant");
		}
	}
	
	@Override
	public void onNextFrame() {
		// Runs every frame with a fixed count of 8 that matches the buttons added in initGui;
		// flags come from GameData's current hero, not the hero in param.
		for (int i = 0; i < 8; i++) {
			panelButtonList.get(i).setGlowVisible(GameData.getCurrentHero().getStatus(i));
		}
	}
	
	@Override
	public boolean onClick(GameSprite spriteClicked) {
		// Inside the else branch processed is set true up front and reset to false only when no
		// button id matches.
		boolean processed = false;
		
		if (super.onClick(spriteClicked)) {
			processed = true;
		} else {
			processed = true;
			if (spriteClicked.getId() == ID_BUTTON_CHARACTER) {
				HeroStatusView.Param param = new HeroStatusView.Param();
		    	param.setGoBackViewId(getId());
		        GameFramework.bringViewToFront(ViewId.ID_HERO_STATUS_VIEW, param);
		        GameData.getCurrentHero().setStatus(0, false);
			} else if (spriteClicked.getId() == ID_BUTTON_CHAT) {
				ChatView.Param param = new ChatView.Param();
		    	param.setGoBackViewId(getId());
		        GameFramework.bringViewToFront(ViewId.ID_CHAT_VIEW, param);
		        GameData.getCurrentHero().setStatus(4, false);
			} else if(spriteClicked.getId() == ID_BUTTON_MAIL) {
				MailListView.Param param = new MailListView.Param();
				param.setGoBackViewId(getId());
	            GameFramework.bringViewToFront(ViewId.ID_MAIL_LIST_VIEW, param);
			} else if(spriteClicked.getId() == ID_BUTTON_SOCIAL) {
				SocialView.Param socialViewParam = new SocialView.Param();
				socialViewParam.setGoBackViewId(getId());
	            GameFramework.bringViewToFront(ViewId.ID_SOCIAL_VIEW, socialViewParam);
	            GameData.getCurrentHero().setStatus(6, false);
			} else if(spriteClicked.getId() == ID_BUTTON_INVENTORY) {
				InventoryView.Param param = new InventoryView.Param();
				param.setGoBackViewId(getId());
				// Inventory and companion views get GameData's current hero, while the achievement
				// view below gets the hero from this view's Param.
				param.setHero(GameData.currentHero);
	            GameFramework.bringViewToFront(ViewId.ID_INVENTORY_VIEW, param);
	            GameData.getCurrentHero().setStatus(3, false);
			} else if(spriteClicked.getId() == ID_BUTTON_COMPANION) {
				UnitListView.Param param = new UnitListView.Param();
				param.setGoBackViewId(getId());
				param.setHero(GameData.currentHero);
	            GameFramework.bringViewToFront(ViewId.ID_COMPANION_VIEW, param);
	            GameData.getCurrentHero().setStatus(1, false);
			} else if(spriteClicked.getId() == ID_BUTTON_QUEST) {
				// The quest button opens no view here; it sends a main-quest query without a
				// location check through ConnectingView, and the reply is handled in
				// onMessageReceived.
				ProtocolQueryMyQuest protocol = new ProtocolQueryMyQuest();
	    		protocol.setMain(true);
	    		protocol.setCheckLocation(false);
	    		ConnectingView.show(this, protocol);
	    		
	    		GameData.getCurrentHero().setStatus(2, false);
			} else if(spriteClicked.getId() == ID_BUTTON_ACHIEVEMENT) {
				AchievementView.Param param = new AchievementView.Param();
				param.setGoBackViewId(getId());
				param.setHero(this.param.getHero());
	            GameFramework.bringViewToFront(ViewId.ID_ACHIEVEMENT_VIEW, param);
	            GameData.getCurrentHero().setStatus(7, false);
			} else {
				processed = false;
			}
		}
		
		return processed;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param message) {
		boolean processed = false;
		
		if (super.onMessageReceived(message)) {
			processed = true;
		} else if (message.protocol instanceof ProtocolQueryMyQuest) {
			ProtocolQueryMyQuest protocol = (ProtocolQueryMyQuest) message.protocol;
			// Result code 20001 opens the main quest view with the returned quest cast to
			// MainQuest plus its parameter; otherwise an error message is shown unless the failure
			// reason is 20019.
			if (protocol.getProcessResult() == 20001) {
				MainQuestView.Param mainQuestViewParam = new MainQuestView.Param();
				mainQuestViewParam.setMainQuest((MainQuest)protocol.getQuest());
				mainQuestViewParam.setQuestParam(protocol.getQuestParam());
				GameFramework.bringViewToFront(ViewId.ID_MAIN_QUEST_VIEW, mainQuestViewParam);
			} else if (protocol.getFailedReason() != 20019) {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			
			// Every ProtocolQueryMyQuest reply counts as handled, whether it opened a view, showed
			// an error or was silently dropped.
			processed = true;
		}
		
		return processed;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean isProcessed = false;

		if (super.onKeyEvent(keyCode, event)) {
			isProcessed = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back returns to the stored view id with a null parameter, so param must have
				// been set by an earlier onBringToFront.
				GameFramework.bringViewToFront(param.goBackViewId, null);
				isProcessed = true;
			}
		}

		return isProcessed;
	}
}
