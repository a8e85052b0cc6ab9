/*
 * Shows one site the hero has entered on the map. The hero's team and the site's team face each
 * other, with bars for fatigue, energy, experience and site kill progress, and buttons to take a
 * quest, open a chest, attack or leave. onBringToFront stores the Param, loads both teams, calls
 * updateDataToUI and slides the hero's team in. updateDataToUI reads the stored Param and
 * GameData.currentHero, so it can only run after a Param has been received. Button presses send
 * protocols through ConnectingView, and onMessageReceived handles the replies by refreshing the
 * screen, showing a MessageView or RewardView, or switching view, while onNextFrame keeps the
 * three hero bars current.
 */
package com.lanbebex.kow2.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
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
import com.lanbebex.kow2.data.reward.RewardSilver;
import com.lanbebex.kow2.entry.EnterResult;
import com.lanbebex.kow2.entry.EnterResultSite;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolLocationOpenChestV3;
import com.lanbebex.kow2.protocol.ProtocolPushMail;
import com.lanbebex.kow2.protocol.ProtocolRechargeEnergy;
import com.lanbebex.kow2.protocol.ProtocolRestoreFatigue;
import com.lanbebex.kow2.protocol.ProtocolSiteAttackV3;
import com.lanbebex.kow2.protocol.ProtocolSiteQuestV3;
import com.lanbebex.kow2.sprite.AdventureSprite;
import com.lanbebex.kow2.sprite.HeroFunctionItem;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.SiteCombatTeamSprite;

/**
 * Layout positions in initGui are fractions of screen width (x) and height (y), while the team
 * slide animations convert those fractions to pixels with Utils.getScreenWidth and
 * Utils.getScreenHeight.
 */
public class SiteView extends GameView {
	/**
	 * Ids given to the touchable sprites in initGui; onClick dispatches on them.
	 */
	private final int ID_BUTTON_QUEST = 880100;
	private final int ID_BUTTON_OPEN_TREASURE = 880101;
	private final int ID_BUTTON_LEAVE = 880102;
	private final int ID_BUTTON_ATTACK = 880104;
	private final int ID_ICON_CHAT = 881000;

	/**
	 * MessageView command ids. NO_FATIGUE is passed when the fatigue-limit dialog is shown after a
	 * failed attack, and onMessageViewResult matches it when that dialog closes.
	 */
	private final int IGNORE_WARN = 1001;
	private final int NO_FATIGUE = 1004;

	/**
	 * Horizontal gap between the two team sprites, as a fraction of screen width. With
	 * combatTeamWidth 0.25 the teams occupy 0.2–0.45 and 0.55–0.8.
	 */
	private static float INTERVAL = 0.1f;
	/**
	 * Extra screen-width fraction beyond the edge where each slide animation starts, so a team
	 * begins fully off screen.
	 */
	private static float COMBET_TEAM_OFF_X = 0.3f;

	/**
	 * Duration argument passed to every straightMove call.
	 */
	private int MOVE_INTERVAL = 1000;

	/**
	 * Top of both team sprites as a fraction of screen height. It is fixed in initGui and
	 * converted to pixels for the slide animations.
	 */
	private float combatTeamTop = 0.0f;
	private float combatTeamWidth = 0.25f;

	private MapSprite mapSprite = null;

	private GameProgressBar energyProgressBar = null;
	private GameTextSprite energyTextSprite = null;
	private GameProgressBar expProgressBar = null;
	private GameTextSprite expTextSprite = null;
	private GameProgressBar fatigueProgressBar = null;
	private GameTextSprite fatigueTextSprite = null;

	private AdventureSprite questAdventureSprite = null;
	private AdventureSprite rewardAdventureSprite = null;
	private AdventureSprite attackAdventureSprite = null;
	private AdventureSprite leaveAdventureSprite = null;

	private GameTextSprite keyCountTextSprite = null;

	private GameProgressBar killTeamProgressBar = null;
	private GameTextSprite killTeamTextSprite = null;

	private GameTextSprite siteNameTextSprite = null;

	private Param param = null;

	private SiteCombatTeamSprite myCombatTeamSprite = null;
	private SiteCombatTeamSprite enemyCombatTeamSprite = null;

	/**
	 * Arguments for bringing this view to front. The camera bounds go to the map sprite and are
	 * forwarded to the friend selection and battlefield views, and the site entry result supplies
	 * the enemy team, site name and progress figures.
	 */
	public static class Param {
		private Rect cameraWorldBounds = null;
		private EnterResultSite enterResultSite = null;

		public Rect getCameraWorldBounds() {
			return cameraWorldBounds;
		}

		public void setCameraWorldBounds(Rect cameraWorldBounds) {
			this.cameraWorldBounds = cameraWorldBounds;
		}

		public EnterResultSite getEnterResultSite() {
			return enterResultSite;
		}

		public void setEnterResultSite(EnterResultSite enterResultSite) {
			this.enterResultSite = enterResultSite;
		}
	}

	/**
	 * The id set here is what getId() returns when other views are told to come back to this one.
	 */
	public SiteView() {
		super();
		setId(ViewId.ID_SITE_VIEW);
	}

	@Override
	public void initGui() {
		// Full-screen map used as a backdrop; it is not set to handle touches.
		mapSprite = new MapSprite(new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
		mapSprite.setHandleTouch(false);

		GameBmpSprite gameBmpSprite = new GameBmpSprite("connecting_bg", this);
		gameBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));

		float HERO_FUNCTION_ITEM_GAP_Y = 0.005f;

		float HERO_FUNCTION_ITEM_GAP_X = 0.02f;

		float PROGRESS_BAR_GAP_Y = 0.01f;

		float ICON_CHAT_GAP_X = 0.010000005f;
		float ICON_CHAT_GAP_Y = 0.005f;

		// 0.24 of screen width expressed as a fraction of screen height, so the 0.24-wide chat
		// icon is square in pixels. On an 800x480 screen this gives 0.24*800/480 = 0.4.
		float HERO_FUNCTION_BG_HEIGHT = 0.24f * Utils.getScreenWidth()
				/ Utils.getScreenHeight();

		// Three bars fill that height with two gaps between them. With 0.4, each bar is (0.4 -
		// 0.02)/3 ≈ 0.127 high.
		float HERO_FUNCTION_ITEM_HEIGHT = (HERO_FUNCTION_BG_HEIGHT - 2
				* PROGRESS_BAR_GAP_Y)
				/ 3.0f;

		float HERO_FUNCTION_ITEM_ICON_WIDTH = Utils.getImageRatioWidth(
				HERO_FUNCTION_ITEM_HEIGHT, "tag_exp");

		// Width left after the chat icon, its gaps and another 0.24: 1 - 0.04 - 0.48 - 0.02 ≈
		// 0.46.
		float PROGRESSBAR_WIDTH = 1.0f - 2 * HERO_FUNCTION_ITEM_GAP_X - 0.48f
				- 2 * ICON_CHAT_GAP_X;
		float PROGRESSBAR_HEIGHT = HERO_FUNCTION_ITEM_HEIGHT;

		float ADVENTURE_BUTTON_SIZE_X = 0.1f;

		// Despite the suffixes, every AdventureSprite below uses SIZE_X as the button height and
		// SIZE_Y as its width.
		float ADVENTURE_BUTTON_SIZE_Y = Utils.getImageRatioWidth(
				ADVENTURE_BUTTON_SIZE_X, "portrait_bg");

		float ADVENTURE_BUTTON_GAP_X = 0.08f;

		float ADVENTURE_BUTTON_DISTANCE = 0.03f;
		// Width between the quest button at the left edge and the treasure button at the right
		// edge. The treasure button then ends at 1 - ADVENTURE_BUTTON_DISTANCE, mirroring the
		// quest button.
		float KEY_TEXT_AREA_SIZE_X = 1.0f - 2 * ADVENTURE_BUTTON_DISTANCE - 2
				* ADVENTURE_BUTTON_SIZE_Y;

		float SITE_COLOR_AREA_SIZE_Y = 0.08f;
		float SITE_COLOR_AREA_SIZE_X = Utils.getImageRatioWidth(
				SITE_COLOR_AREA_SIZE_Y, "white_header");

		float KEY_ICON_SIZE_Y = 0.075f;
		float KEY_ICON_SIZE_X = Utils.getImageRatioWidth(KEY_ICON_SIZE_Y,
				"tag_key");

		float SECOND_ADVENTURE_BUTTON_GAP_Y = 0.03f;

		float COMBAT_TEAM_SIZE_Y = 0.55f;

		// The hero column starts to the right of the chat icon (see 172). Each bar and its text
		// sprite share one rectangle, so the text sits over the bar.
		float heroFunctionItemLeft = ICON_CHAT_GAP_X;
		float heroFunctionItemTop = HERO_FUNCTION_ITEM_GAP_Y;
		GameBmpSprite iconChatBmpSprite = new GameBmpSprite("icon_chat_on_map",
				this);
		iconChatBmpSprite.setBounds(new RectF(ICON_CHAT_GAP_X,
				ICON_CHAT_GAP_Y, 0.24f + ICON_CHAT_GAP_X,
				HERO_FUNCTION_BG_HEIGHT + ICON_CHAT_GAP_Y));

		iconChatBmpSprite.setHandleTouch(true);
		iconChatBmpSprite.setId(ID_ICON_CHAT);

		heroFunctionItemLeft += 0.24f + HERO_FUNCTION_ITEM_GAP_X;
		fatigueProgressBar = new GameProgressBar("progressbar_blue_full",
				"progressbar_empty", this);
		fatigueProgressBar.setBounds(new RectF(heroFunctionItemLeft,
				heroFunctionItemTop, heroFunctionItemLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));

		fatigueTextSprite = new GameTextSprite("", this);
		fatigueTextSprite.setBounds(new RectF(heroFunctionItemLeft,
				heroFunctionItemTop, heroFunctionItemLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));
		fatigueTextSprite.setTextColor(0xFFFFFFFF);

		// Steps down one row (bar height plus gap) for the energy bar; 198 does the same for the
		// exp bar.
		heroFunctionItemTop += PROGRESSBAR_HEIGHT + PROGRESS_BAR_GAP_Y;
		energyProgressBar = new GameProgressBar("progressbar_green_full",
				"progressbar_empty", this);
		energyProgressBar.setBounds(new RectF(heroFunctionItemLeft,
				heroFunctionItemTop, heroFunctionItemLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));

		energyTextSprite = new GameTextSprite("", this);
		energyTextSprite.setBounds(new RectF(heroFunctionItemLeft,
				heroFunctionItemTop, heroFunctionItemLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));
		energyTextSprite.setTextColor(0xFFFFFFFF);

		heroFunctionItemTop += PROGRESSBAR_HEIGHT + PROGRESS_BAR_GAP_Y;
		expProgressBar = new GameProgressBar("progressbar_green_full",
				"progressbar_empty", this);
		expProgressBar.setBounds(new RectF(heroFunctionItemLeft,
				heroFunctionItemTop, heroFunctionItemLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));

		expTextSprite = new GameTextSprite("", this);
		expTextSprite.setBounds(new RectF(heroFunctionItemLeft,
				heroFunctionItemTop, heroFunctionItemLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));
		expTextSprite.setTextColor(0xFFFFFFFF);

		// Moves back up two rows to the fatigue row, so the three tag icons cover the left ends of
		// the fatigue, energy and exp bars in that order.
		heroFunctionItemTop -= 2 * HERO_FUNCTION_ITEM_HEIGHT + 2
				* PROGRESS_BAR_GAP_Y;
		GameBmpSprite heroInfoBackgroundSprite = new GameBmpSprite("tag_fatigue",
				this);
		heroInfoBackgroundSprite
				.setBounds(new RectF(heroFunctionItemLeft,
						heroFunctionItemTop, heroFunctionItemLeft
								+ HERO_FUNCTION_ITEM_ICON_WIDTH,
						heroFunctionItemTop + HERO_FUNCTION_ITEM_HEIGHT));

		heroFunctionItemTop += HERO_FUNCTION_ITEM_HEIGHT + PROGRESS_BAR_GAP_Y;

		heroInfoBackgroundSprite = new GameBmpSprite("tag_energy", this);
		heroInfoBackgroundSprite
				.setBounds(new RectF(heroFunctionItemLeft,
						heroFunctionItemTop, heroFunctionItemLeft
								+ HERO_FUNCTION_ITEM_ICON_WIDTH,
						heroFunctionItemTop + HERO_FUNCTION_ITEM_HEIGHT));

		heroFunctionItemTop += HERO_FUNCTION_ITEM_HEIGHT + PROGRESS_BAR_GAP_Y;

		heroInfoBackgroundSprite = new GameBmpSprite("tag_exp", this);
		heroInfoBackgroundSprite
				.setBounds(new RectF(heroFunctionItemLeft,
						heroFunctionItemTop, heroFunctionItemLeft
								+ HERO_FUNCTION_ITEM_ICON_WIDTH,
						heroFunctionItemTop + HERO_FUNCTION_ITEM_HEIGHT));

		new HeroFunctionItem(this);

		float siteNameAreaLeft = (1.0f - SITE_COLOR_AREA_SIZE_X) / 2.0f;

		// After the exp row, this top equals ITEM_GAP_Y plus three rows and three gaps, which is
		// 0.01 below the chat icon's bottom. The site name header starts here.
		heroFunctionItemTop += HERO_FUNCTION_ITEM_HEIGHT + PROGRESS_BAR_GAP_Y;
		GameBmpSprite siteNameColorBackgroundSprite = new GameBmpSprite(
				"white_header", this);
		siteNameColorBackgroundSprite.setBounds(new RectF(siteNameAreaLeft,
				heroFunctionItemTop, siteNameAreaLeft
						+ SITE_COLOR_AREA_SIZE_X, heroFunctionItemTop
						+ SITE_COLOR_AREA_SIZE_Y));

		siteNameTextSprite = new GameTextSprite("", this);
		// The text spans the full width, so centred text lines up with the centred header; its top
		// is inset by the bar gap.
		siteNameTextSprite.setBounds(new RectF(0.0f, heroFunctionItemTop
				+ PROGRESS_BAR_GAP_Y, 1.0f, heroFunctionItemTop
				+ SITE_COLOR_AREA_SIZE_Y));
		siteNameTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		siteNameTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
		siteNameTextSprite.setTextSize(15.6f);

		// The team sprites start at the same top as the site name header; combatTeamTop keeps this
		// value for the slide animations.
		combatTeamTop = heroFunctionItemTop;
		// Centres both teams and the gap between them: (1 - 0.5 - 0.1)/2 = 0.2.
		float combatTeamLeft = (1.0f - 2 * combatTeamWidth - INTERVAL) / 2.0f;

		myCombatTeamSprite = new SiteCombatTeamSprite(new RectF(combatTeamLeft,
				heroFunctionItemTop, combatTeamLeft + combatTeamWidth,
				heroFunctionItemTop + COMBAT_TEAM_SIZE_Y), this);

		combatTeamLeft += combatTeamWidth + INTERVAL;
		enemyCombatTeamSprite = new SiteCombatTeamSprite(new RectF(
				combatTeamLeft, heroFunctionItemTop, combatTeamLeft
						+ combatTeamWidth, heroFunctionItemTop
						+ COMBAT_TEAM_SIZE_Y), this);
		// Mirrored so the enemy team faces the hero's team.
		enemyCombatTeamSprite.setHorizontalInvert(true);

		heroFunctionItemTop += COMBAT_TEAM_SIZE_Y;

		float firstButtonLeft = ADVENTURE_BUTTON_DISTANCE;

		questAdventureSprite = new AdventureSprite(new RectF(firstButtonLeft,
				heroFunctionItemTop, firstButtonLeft
						+ ADVENTURE_BUTTON_SIZE_Y, heroFunctionItemTop
						+ ADVENTURE_BUTTON_SIZE_X), "adv_quest",
				GameResources.getString(R.string.quest), this);

		questAdventureSprite.setHandleTouch(true);
		questAdventureSprite.setId(ID_BUTTON_QUEST);

		// The key icon sits left of centre by ADVENTURE_BUTTON_GAP_X. It is centred vertically in
		// the first button row, (0.1 - 0.075)/2 = 0.0125 below the row top.
		float keyIconLeft = (1.0f - KEY_ICON_SIZE_X) / 2 - ADVENTURE_BUTTON_GAP_X;

		heroFunctionItemTop += (ADVENTURE_BUTTON_SIZE_X - KEY_ICON_SIZE_Y) / 2.0f;
		GameBmpSprite keyIconBackgroundSprite = new GameBmpSprite("tag_key",
				this);
		keyIconBackgroundSprite.setBounds(new RectF(keyIconLeft,
				heroFunctionItemTop, keyIconLeft + KEY_ICON_SIZE_X,
				heroFunctionItemTop + KEY_ICON_SIZE_Y));

		keyIconLeft += KEY_ICON_SIZE_X;
		keyCountTextSprite = new GameTextSprite("", this);
		keyCountTextSprite.setBounds(new RectF(keyIconLeft, heroFunctionItemTop,
				keyIconLeft + KEY_TEXT_AREA_SIZE_X, heroFunctionItemTop
						+ KEY_ICON_SIZE_Y));
		keyCountTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		keyCountTextSprite.setTextSize(15.6f);
		keyCountTextSprite.setTextColor(0xFFFFFFFF);

		heroFunctionItemTop += KEY_ICON_SIZE_Y;
		// Centres the kill progress bar horizontally below the key icon: (1 - 0.46)/2 = 0.27.
		firstButtonLeft = (1.0f - PROGRESSBAR_WIDTH) / 2;
		killTeamProgressBar = new GameProgressBar("progressbar_green_full",
				"progressbar_empty", this);
		killTeamProgressBar.setBounds(new RectF(firstButtonLeft,
				heroFunctionItemTop, firstButtonLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));

		killTeamTextSprite = new GameTextSprite("", this);
		killTeamTextSprite.setBounds(new RectF(firstButtonLeft,
				heroFunctionItemTop, firstButtonLeft + PROGRESSBAR_WIDTH,
				heroFunctionItemTop + PROGRESSBAR_HEIGHT));
		killTeamTextSprite.setTextColor(0xFFFFFFFF);

		// Undoes both downward steps, so the top is back on the first button row for the treasure
		// button.
		heroFunctionItemTop -= (ADVENTURE_BUTTON_SIZE_X - KEY_ICON_SIZE_Y) / 2.0f
				+ KEY_ICON_SIZE_Y;

		firstButtonLeft = ADVENTURE_BUTTON_DISTANCE + ADVENTURE_BUTTON_SIZE_Y
				+ KEY_TEXT_AREA_SIZE_X;

		rewardAdventureSprite = new AdventureSprite(new RectF(firstButtonLeft,
				heroFunctionItemTop, firstButtonLeft
						+ ADVENTURE_BUTTON_SIZE_Y, heroFunctionItemTop
						+ ADVENTURE_BUTTON_SIZE_X), "adv_treasure",
				GameResources.getString(R.string.treasure), this);

		rewardAdventureSprite.setHandleTouch(true);
		rewardAdventureSprite.setId(ID_BUTTON_OPEN_TREASURE);

		// The second button row sits below the first by the button height plus a 0.03 gap.
		heroFunctionItemTop += ADVENTURE_BUTTON_SIZE_X
				+ SECOND_ADVENTURE_BUTTON_GAP_Y;

		// Lays out three button-wide slots with two gaps, centred on screen. Attack takes the
		// first slot, the two increments at 346 and 348 skip the middle slot, and leave takes the
		// third.
		firstButtonLeft = (1.0f - 3 * ADVENTURE_BUTTON_SIZE_Y - 2 * ADVENTURE_BUTTON_GAP_X) / 2;
		attackAdventureSprite = new AdventureSprite(new RectF(firstButtonLeft,
				heroFunctionItemTop, firstButtonLeft
						+ ADVENTURE_BUTTON_SIZE_Y, heroFunctionItemTop
						+ ADVENTURE_BUTTON_SIZE_X), "adv_attack",
				GameResources.getString(R.string.attack), this);

		attackAdventureSprite.setHandleTouch(true);
		attackAdventureSprite.setId(ID_BUTTON_ATTACK);

		firstButtonLeft += ADVENTURE_BUTTON_SIZE_Y + ADVENTURE_BUTTON_GAP_X;

		firstButtonLeft += ADVENTURE_BUTTON_SIZE_Y + ADVENTURE_BUTTON_GAP_X;
		leaveAdventureSprite = new AdventureSprite(new RectF(firstButtonLeft,
				heroFunctionItemTop, firstButtonLeft
						+ ADVENTURE_BUTTON_SIZE_Y, heroFunctionItemTop
						+ ADVENTURE_BUTTON_SIZE_X), "adv_leave",
				GameResources.getString(R.string.leave), this);

		leaveAdventureSprite.setHandleTouch(true);
		leaveAdventureSprite.setId(ID_BUTTON_LEAVE);
		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		if (param != null && param instanceof Param) {
			this.param = (Param) param;

			mapSprite.setCameraWorldBounds(this.param.getCameraWorldBounds());
		}

		// The hero's team is rebuilt from the current hero each time; the enemy team comes from
		// the stored site.
		myCombatTeamSprite
				.setCombatTeam(GameData.currentHero.createCombatTeam());
		enemyCombatTeamSprite.setCombatTeam(this.param.enterResultSite
				.getNpcCombatTeam());

		updateDataToUI();
		// The hero's team slides from x = -(0.3 + 0.25) = -0.55 screen widths to (0.5 - 0.05 -
		// 0.25) = 0.2, the left edge set in initGui. This slide runs only here, whereas the enemy
		// slide in updateDataToUI replays on every refresh.
		myCombatTeamSprite.straightMove(
				-((int) (Utils.getScreenWidth() * (COMBET_TEAM_OFF_X + combatTeamWidth))),
				(int) (combatTeamTop * Utils.getScreenHeight()),
				(int) ((0.50f - INTERVAL / 2.0f - combatTeamWidth) * Utils
						.getScreenWidth()),
				(int) (combatTeamTop * Utils.getScreenHeight()), MOVE_INTERVAL);
	}

	@Override
	public void updateDataToUI() {
		killTeamProgressBar.setMaxPosition(param.enterResultSite
				.getProgressMax());
		// Kill progress is the hero's total minus the site's starting total, capped at
		// progressMax. Mode 0 uses the normal totals, mode 1 the expert totals, and any other mode
		// leaves the bar's earlier position. With a site total of 40 and a max of 10, a hero total
		// of 45 shows 5 and 55 shows 10.
		if (GameData.currentHero.getLocationEnterMode() == 0) {
			killTeamProgressBar.setCurrentPosition(GameData.currentHero
					.getTotalProgress() > param.enterResultSite
					.getTotalProgress()
					+ param.enterResultSite.getProgressMax() ? param.enterResultSite
					.getProgressMax() : GameData.currentHero
					.getTotalProgress()
					- param.enterResultSite.getTotalProgress());
		} else if (GameData.currentHero.getLocationEnterMode() == 1) {
			killTeamProgressBar
					.setCurrentPosition(GameData.currentHero
							.getTotalProgressExpert() > param.enterResultSite
							.getTotalProgressExpert()
							+ param.enterResultSite.getProgressMax() ? param.enterResultSite
							.getProgressMax()
							: GameData.currentHero.getTotalProgressExpert()
									- param.enterResultSite
											.getTotalProgressExpert());
		}

		killTeamTextSprite.setText(killTeamProgressBar.getCurrentPosition()
				+ "/" + killTeamProgressBar.getMaxPosition());
		siteNameTextSprite.setText(param.enterResultSite.getName());

		keyCountTextSprite.setText(GameData.currentHero.getKeyCount() + "/"
				+ GameData.getKeyMax());

		myCombatTeamSprite.refresh();
		enemyCombatTeamSprite.refresh();

		// The enemy team slides from 1.3 screen widths to 0.55, its left edge from initGui.
		enemyCombatTeamSprite.straightMove(
				(int) (Utils.getScreenWidth() * (COMBET_TEAM_OFF_X + 1.0f)),
				(int) (combatTeamTop * Utils.getScreenHeight()),
				(int) ((0.50f + INTERVAL / 2.0f) * Utils.getScreenWidth()),
				(int) (combatTeamTop * Utils.getScreenHeight()), MOVE_INTERVAL);
	}

	@Override
	public void onNextFrame() {
		// Values are read from GameData.currentHero on every call, so changes to the hero show up
		// without a call to updateDataToUI.
		energyProgressBar.setCurrentPosition(GameData.currentHero.getEnergy());
		energyProgressBar.setMaxPosition(GameData.currentHero.getEnergyMax());
		energyTextSprite.setText(GameData.getHundredMarkSystem(
				energyProgressBar.getCurrentPosition(),
				energyProgressBar.getMaxPosition()));

		expProgressBar.setCurrentPosition(GameData.currentHero.getExp());
		expProgressBar.setMaxPosition(GameData.currentHero.getExpMax());
		expTextSprite.setText(GameData.getHundredMarkSystem(
				expProgressBar.getCurrentPosition(),
				expProgressBar.getMaxPosition()));

		// updateStatus runs before the fatigue reads below, so they see the state it leaves. The
		// fatigue bar tracks the remaining recover time against the final recover time, while its
		// text shows the fatigue count against GameData.getFatigueMax().
		GameData.currentHero.updateStatus();
		fatigueProgressBar.setCurrentPosition(GameData.currentHero
				.getFatigueRecoverTimeRemain());
		fatigueProgressBar.setMaxPosition(GameData.currentHero
				.getFinalFatigueRecover());
		fatigueTextSprite.setText(GameData.currentHero.getFatigue() + "/"
				+ GameData.getFatigueMax());
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		boolean retVal = true;
		if (!super.onClick(spriteClicked)) {
			if (spriteClicked.getId() == ID_BUTTON_LEAVE) {
				// Leave does the same as the back key: it brings the map view to front with a null
				// param.
				GameFramework.bringViewToFront(ViewId.ID_MAP_VIEW, null);
			} else if (spriteClicked.getId() == ID_BUTTON_OPEN_TREASURE) {
				ProtocolLocationOpenChestV3 protocol = new ProtocolLocationOpenChestV3();
				ConnectingView.show(this, protocol);
			} else if (spriteClicked.getId() == ID_BUTTON_QUEST) {
				ProtocolSiteQuestV3 protocol = new ProtocolSiteQuestV3();
				ConnectingView.show(this, protocol);
			} else if (spriteClicked.getId() == ID_BUTTON_ATTACK) {
				// Modes 1 and 2 go through friend selection before attacking
				if (GameData.currentHero.getNpcCombatTeam().getMode() == 1
						|| GameData.currentHero.getNpcCombatTeam().getMode() == 2) {
					// The friend selection view gets this view's id to return to and the camera
					// bounds to pass along.
					SelectFriendView.Param param = new SelectFriendView.Param();
					param.setGoBackViewId(getId());
					param.setCameraWorldBounds(this.param.cameraWorldBounds);
					GameFramework.bringViewToFront(ViewId.ID_SELECT_FRIEND_VIEW,
							param);
				} else {
					ProtocolSiteAttackV3 protocol = new ProtocolSiteAttackV3();
					ConnectingView.show(this, protocol);
				}
			} else if (spriteClicked.getId() == ID_ICON_CHAT) {
				ChatView.Param param = new ChatView.Param();
				param.setGoBackViewId(this.getId());
				GameFramework.bringViewToFront(ViewId.ID_CHAT_VIEW, param);
			} else {
				retVal = false;
			}
		}
		return retVal;
	}

	@Override
	public void onMessageViewResult(int buttonId, int commandId, Object obj) {
		super.onMessageViewResult(buttonId, commandId, obj);
		if (commandId == IGNORE_WARN) {
			if (buttonId == MessageView.MESSAGE_RESULT_OK) {
				updateDataToUI();
			}
		} else if (commandId == NO_FATIGUE) {
			if (buttonId == MessageView.MESSAGE_RESULT_OK) {
				// The reply to this request is handled in the ProtocolRestoreFatigue branch of
				// onMessageReceived.
				ProtocolRestoreFatigue protocol = new ProtocolRestoreFatigue();
				ConnectingView.show(this, protocol);
			}
		}
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean retVal = true;

		if (!super.onMessageReceived(param)) {
			if (param.protocol instanceof ProtocolLocationOpenChestV3) {
				ProtocolLocationOpenChestV3 protocol = (ProtocolLocationOpenChestV3) param.protocol;
				if (protocol.getProcessResult() == 20001) {
					// Silver rewards show the amount before the name; other rewards show the name
					// only and pass true instead of false as the third argument.
					if (protocol.getReward() instanceof RewardSilver) {
						RewardView.show(protocol.getReward().getImage(),
								protocol.getReward().getAmount()
										+ protocol.getReward().getName(),
								false, this);
					} else {
						RewardView.show(protocol.getReward().getImage(),
								protocol.getReward().getName(), true, this);
					}

					// Refreshes so the key count and kill progress reflect the opened chest.
					updateDataToUI();
				} else {

					// The same failed-reason number can map to different messages in different
					// protocols: 20013 shows the key shortage here but the energy shortage for an
					// attack.
					if (protocol.getFailedReason() == 20013) {
						MessageView.show(String.format(
								GameResources
										.getString(R.string.error_reward_not_enough_key),
								GameData.currentHero
										.getFinalOpenChestKeyRequirement()),
								this, 2, -1, null);
					} else if (protocol.getFailedReason() == 20010) {
						// Switches view according to the adventure result's type, passing the
						// map's current camera bounds.
						EnterResult.changeViewByEntryLocationOnMap(protocol
								.getAdventureResult().getType(), protocol
								.getAdventureResult(),
								mapSprite.getCameraWorldBounds());
					} else if (protocol.getFailedReason() == 20011) {
						MessageView.show(GameResources
								.getString(R.string.error_inventory_full),
								this, 2, -1, null);
					} else {
						MessageView.show(GameResources
								.getString(R.string.error_unkown), this,
								2, -1, null);
					}
				}
			} else if (param.protocol instanceof ProtocolSiteQuestV3) {
				ProtocolSiteQuestV3 protocol = (ProtocolSiteQuestV3) param.protocol;
				if (protocol.getProcessResult() == 20001) {
					// The quest puts a new enemy team on the hero. Copying it into the stored site
					// keeps onBringToFront and the attack mode check in agreement, and
					// updateDataToUI then slides the new team in.
					this.param.enterResultSite.setNpcCombatTeam(GameData.currentHero.getNpcCombatTeam());
					this.enemyCombatTeamSprite.setCombatTeam(this.param.enterResultSite.getNpcCombatTeam());
					updateDataToUI();
				} else {
					if (protocol.getFailedReason() == 20009) {
						MessageView.show(GameResources
								.getString(R.string.error_no_side_quest), this,
								2, -1, null);
					} else if (protocol.getFailedReason() == 20010) {
						EnterResult.changeViewByEntryLocationOnMap(protocol
								.getAdventureResult().getType(), protocol
								.getAdventureResult(),
								mapSprite.getCameraWorldBounds());
					} else {
						MessageView.show(GameResources
								.getString(R.string.error_unkown), this,
								2, -1, null);
					}
				}
			} else if (param.protocol instanceof ProtocolSiteAttackV3) {
				ProtocolSiteAttackV3 protocol = (ProtocolSiteAttackV3) param.protocol;
				if (protocol.getProcessResult() == 20001) {
					// Copied before leaving, so that when the battlefield returns to this view,
					// onBringToFront loads the hero's current npc team from the stored site.
					this.param.enterResultSite.setNpcCombatTeam(GameData.currentHero.getNpcCombatTeam());

					BattlefieldView.Param params = new BattlefieldView.Param();
					params.setBattleResult(protocol.getBattleResult());
					params.setGoBackViewId(getId());
					params.setCameraWorldBounds(this.param.cameraWorldBounds);
					params.setLevelUp(protocol.isLevelUp());
					GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW,
							params);

				} else {

					if (protocol.getFailedReason() == 20013) {
						MessageView.show(GameResources
								.getString(R.string.error_not_enough_energy),
								this, 2, -1, null);
					} else if (protocol.getFailedReason() == 20011) {
						// Passes type 1 and NO_FATIGUE so that OK on this dialog starts a fatigue
						// restore through onMessageViewResult. The format arguments are the
						// restore max, the restore rate divided by 10, the gold cost and the
						// hero's gold.
						MessageView
								.show(String
										.format(GameResources
												.getString(R.string.error_fatigue_exceed_limitation),
												GameData.getFatigueRestoreMax(),
												GameData
														.getFatigueRestoreRate() / 10,
												GameData.getGoldCostOnFatigueRestore(),
												GameData.currentHero.getGold()),
										this, 1,
										NO_FATIGUE, null);
					} else {
						MessageView.show(GameResources
								.getString(R.string.error_unkown), this,
								2, -1, null);
					}
				}

			} else if (param.protocol instanceof ProtocolRechargeEnergy) {
				ProtocolRechargeEnergy protocol = (ProtocolRechargeEnergy) param.protocol;
				// Failed reason 20019 below shows the same success text as processResult 20001.
				if (protocol.getProcessResult() == 20001) {
					MessageView.show(GameResources
							.getString(R.string.recharge_energy_success), this,
							2, -1, null);
				} else {
					if (protocol.getFailedReason() == 20019) {
						MessageView.show(GameResources
								.getString(R.string.recharge_energy_success),
								this, 2, -1, null);
					} else if (protocol.getFailedReason() == 20017) {
						MessageView.show(GameResources
								.getString(R.string.error_not_enough_gold),
								this, 2, -1, null);
					} else {
						MessageView.show(GameResources
								.getString(R.string.error_unkown), this,
								2, -1, null);
					}
				}
			} else if (param.protocol instanceof ProtocolRestoreFatigue) {
				ProtocolRestoreFatigue protocol = (ProtocolRestoreFatigue) param.protocol;
				if (protocol.getProcessResult() == 20001) {
					MessageView.show(GameResources
							.getString(R.string.fatigue_success), this,
							2, -1, null);
				} else {
					// As with energy recharge, failed reason 20019 shows the same text as
					// processResult 20001.
					if (protocol.getFailedReason() == 20019) {
						MessageView.show(GameResources
								.getString(R.string.fatigue_success), this,
								2, -1, null);
					} else if (protocol.getFailedReason() == 20017) {
						MessageView.show(GameResources
								.getString(R.string.error_not_enough_gold),
								this, 2, -1, null);
					} else if (protocol.getFailedReason() == 20011) {
						MessageView
								.show(String
										.format(GameResources
												.getString(R.string.error_not_enough_fatigue_times),
												GameData
														.getFatigueRestoreMax()),
										this, 2, -1, null);
					} else {
						MessageView.show(GameResources
								.getString(R.string.error_unkown), this,
								2, -1, null);
					}
				}
			} else {
				retVal = false;
			}
		}

		return retVal;
	}

	@Override
	public boolean onPushProtocolReceived(Protocol protocol) {
		boolean retVal = false;
		if (protocol instanceof ProtocolPushMail) {
			// Update UI
			ProtocolPushMail protocolPushMail = (ProtocolPushMail) protocol;

			for (int i = 0; i < protocolPushMail.getMailList().size(); i++) {
				if (((Mail) protocolPushMail.getMailList().get(i)).getUsage() == 1) {
					updateDataToUI();
				}
			}

			retVal = true;
		}
		return retVal;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean retVal = true;

		if (!super.onKeyEvent(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(ViewId.ID_MAP_VIEW, null);
			} else {
				retVal = false;
			}
		}

		return retVal;
	}
}
