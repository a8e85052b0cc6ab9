/*
 * Shows another player's hero profile and offers four actions on that hero: a friend request,
 * writing mail, blacklisting, and a rob or fight attack. initGui builds every sprite once, in
 * screen fractions from 0 to 1. onBringToFront stores the incoming Param and calls updateDataToUI,
 * which fills those sprites from the Param's hero, so initGui must run first. Button clicks either
 * open another view or send a protocol through ConnectingView. The server replies arrive in
 * onMessageReceived, which shows a message or opens the battlefield. A rob on a non-friend first
 * needs a confirmation that returns through onMessageViewResult.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolAddFriend;
import com.lanbebex.kow2.protocol.ProtocolFriendAttack;
import com.lanbebex.kow2.protocol.ProtocolHeroAttack;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class OtherHeroFunctionView extends GameView {
	// Type
	public static class Param {
		private int goBackViewId = 0;
		private Hero hero = null;
		private boolean isFriend = false;
		
		public Param() {}
		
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

		public boolean isFriend() {
			return isFriend;
		}

		public void setFriend(boolean isFriend) {
			this.isFriend = isFriend;
		}
	}
	
	// Const
	private final int ID_BUTTON_ROB = 191000;
	private final int ID_BUTTON_SHIELD = 191001;
	private final int ID_BUTTON_SWORN = 191002;
	private final int ID_BUTTON_MAIL = 191003;
	
	/**
	 * Command code given to the rob confirmation MessageView; onMessageViewResult compares against
	 * it to know the answer belongs to that dialog.
	 */
	private final int ROB_WARN = 100;
	
	// Members
	private Param param = null;
	
	/**
	 * Sprites below are null until initGui creates them and empty until updateDataToUI sets their
	 * images and text.
	 */
	private GameBmpSprite portraitBmpSprite = null;
	private GameTextSprite nicknameTextSprite = null;
	private GameBmpSprite guildBmpSprite = null;
	private GameTextSprite guildInfoSprite = null;
	private UnitImageTextSprite heroIdTextSprite = null;
	private UnitImageTextSprite guildIdTextSprite = null;
	private UnitImageTextSprite pvpRateTextSprite = null;
	private UnitImageTextSprite challengeRankTextSprite = null;
	private GameTextSprite profileTextSprite = null;
	/**
	 * Kept as a field because its label switches between fight and rob on each update, unlike the
	 * other buttons.
	 */
	private GameButton robButton = null;
	
	// Functions
	public OtherHeroFunctionView() {
		// This id is also handed to WriteView and BattlefieldView as their go-back target, so
		// those views return here.
		setId(ViewId.ID_OTHER_HERO_FUNCTION_VIEW);
	}

	/**
	 * Lays out the screen top to bottom, with curY tracking the running vertical position.
	 * super.initGui is called only after every sprite and button has been created.
	 */
	@Override
	public void initGui() {
		// Button
		final float BUTTON_HEIGHT = 0.07f;
		// Width comes from the image's aspect ratio at the given height, so buttons keep their
		// proportions on any screen.
		final float BTTTON_WIDTH = Utils.getImageRatioWidth(BUTTON_HEIGHT, "green_button_released");
		
		final float BUTTON_MARGIN_Y = 0.02f;
		final float BUTTON_MARGIN_X = 0.06f;
		
		// Guild Token
		final float GUILD_TOKEN_HEIGHT = 0.05f;
		final float GUILD_TOKEN_WIDTH = Utils.getImageRatioWidth(GUILD_TOKEN_HEIGHT, "guild_0");
		
		// Text Line
		final float TEXT_LINE_HEIGHT = 0.05f;
		
		// Rect - Background
		final float BACKGROUND_CONTENT_HEIGHT = 0.89000005f - BUTTON_HEIGHT - BUTTON_MARGIN_Y - BUTTON_HEIGHT - 0.02f;
		
		// Rect - Up Panel
		final float UP_PANEL_WIDTH = 0.9f;
		// The background content reserves room below it for two 0.07 button rows plus gaps: 0.89 -
		// 0.07 - 0.02 - 0.07 - 0.02 gives about 0.72. The up panel takes 45% of that, about 0.324.
		final float UP_PANEL_HEIGHT = BACKGROUND_CONTENT_HEIGHT * 0.45f;
		
		// Rect - Down Panel
		final float DOWN_PANEL_WIDTH = 0.9f;
		// What is left after the up panel, a 0.05 band for the title, and two 0.02 gaps: 0.72 -
		// 0.02 - 0.324 - 0.05 - 0.02 is about 0.306.
		final float DOWN_PANEL_HEIGHT = BACKGROUND_CONTENT_HEIGHT - 0.02f - UP_PANEL_HEIGHT - 0.05f - 0.02f;
		
		// Rect - Portrait
		final float PORTRAIT_HEIGHT = 0.1f;
		final float PORTRAIT_WIDTH = Utils.getImageRatioWidth(PORTRAIT_HEIGHT, "portrait_0");
		
		// Const
		final float ALIGN_LEFT_MARGIN = 0.02f;
		final float ALIGN_CENTER_MARGIN = 0.08f;
		
		final float TINY_UI_GAP = 0.01f;
		
		// Rect - Text Line
		final float INFO_TEXT_BUTTON_WIDTH = (UP_PANEL_WIDTH - ALIGN_LEFT_MARGIN - ALIGN_LEFT_MARGIN * 2) / 2;
		final float INFO_TEXT_BUTTON_HEIGHT = TEXT_LINE_HEIGHT;
		// Spare height in the up panel after the portrait, two text rows and two tiny gaps, split
		// into equal top and bottom padding: (0.324 - 0.1 - 0.1 - 0.02) / 2 is about 0.052. Each
		// info column is (0.9 - 0.02 - 0.04) / 2 = 0.42 wide.
		final float INFO_TEXT_BUTTON_GAP_Y = (UP_PANEL_HEIGHT - PORTRAIT_HEIGHT - 2 * TEXT_LINE_HEIGHT - 2 * TINY_UI_GAP) / 2;
		
		// Create Objects
		// - BackgroundSprite
		float curY = 0;
		final String title = GameResources.getString(R.string.profile);
		
		RectF rect = new RectF(0, 0, 1, 1);
		new BlueBackgroundSprite(title, 0.08f, BACKGROUND_CONTENT_HEIGHT, rect, this);
		// The up panel starts at about 0.1. The same literal is reused later to place the down
		// panel, so the two must change together.
		curY += 0.099999994f;
		
		// - Up Panel 
		final float UP_PANEL_LEFT_MARGIN = (1 - UP_PANEL_WIDTH) / 2;
		// Centres the 0.9-wide panel horizontally: (1 - 0.9) / 2 = 0.05 on each side.
		final float UP_PANEL_START_X = UP_PANEL_LEFT_MARGIN;
		final float UP_PANEL_START_Y = curY;
		
		rect = new RectF(UP_PANEL_START_X, UP_PANEL_START_Y,
				UP_PANEL_START_X + UP_PANEL_WIDTH,
				UP_PANEL_START_Y + UP_PANEL_HEIGHT);
		new GamePanel("panel_dark_blue", 1.0f, rect, this);
		
		// - Portrait
		final float PORTRAIT_START_X = UP_PANEL_LEFT_MARGIN + ALIGN_CENTER_MARGIN ;
		// The portrait sits one padding below the panel top, which centres the portrait and the
		// two info rows vertically in the panel.
		final float PORTRAIT_START_Y = curY + INFO_TEXT_BUTTON_GAP_Y;
		
		rect = new RectF(PORTRAIT_START_X, PORTRAIT_START_Y,
				PORTRAIT_START_X + PORTRAIT_WIDTH,
				PORTRAIT_START_Y + PORTRAIT_HEIGHT);
		// Created with no image; updateDataToUI sets the real portrait resource.
		portraitBmpSprite = new GameBmpSprite("", rect, this);
		
		// Moves curY past the top padding, the portrait and a tiny gap, so the first info row
		// starts just below the portrait.
		curY += INFO_TEXT_BUTTON_GAP_Y + PORTRAIT_HEIGHT + TINY_UI_GAP;
		
		// - TextSprite - Nickname
		final float NICKNAME_START_X = PORTRAIT_START_X + PORTRAIT_WIDTH + ALIGN_LEFT_MARGIN;
		final float NICKNAME_START_Y = PORTRAIT_START_Y;
		
		// The nickname fills the upper half of the portrait's height, from right of the portrait
		// to the screen edge.
		rect = new RectF(NICKNAME_START_X, NICKNAME_START_Y, 
				1.0f,
				NICKNAME_START_Y + PORTRAIT_HEIGHT / 2);
		nicknameTextSprite = new GameTextSprite("", rect, this);
		nicknameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		nicknameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		nicknameTextSprite.setTextSize(15.6f);
		
		// - Guild token and guild name
		final float GUILD_TOKEN_START_X = NICKNAME_START_X;
		final float GUILD_TOKEN_START_Y = NICKNAME_START_Y + PORTRAIT_HEIGHT / 2;
		
		// The token is centred vertically in the lower half of the portrait's height. With both
		// heights at 0.05 the offset is (0.05 - 0.05) / 2 = 0, so it fills that half exactly.
		rect = new RectF(GUILD_TOKEN_START_X, GUILD_TOKEN_START_Y + (PORTRAIT_HEIGHT / 2 - GUILD_TOKEN_HEIGHT) / 2,
				GUILD_TOKEN_START_X + GUILD_TOKEN_WIDTH,
				GUILD_TOKEN_START_Y + (PORTRAIT_HEIGHT / 2 - GUILD_TOKEN_HEIGHT) / 2 + GUILD_TOKEN_HEIGHT);
		guildBmpSprite = new GameBmpSprite("", rect, this);
		
		rect = new RectF(GUILD_TOKEN_START_X + GUILD_TOKEN_WIDTH + ALIGN_LEFT_MARGIN, GUILD_TOKEN_START_Y, 
				1.0f,
				GUILD_TOKEN_START_Y + PORTRAIT_HEIGHT / 2);
		guildInfoSprite = new GameTextSprite("", rect, this);
		guildInfoSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		guildInfoSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		guildInfoSprite.setTextSize(15.6f);
		
		// - Info Text 
		final float INFO_TEXT_START_X = (1 - INFO_TEXT_BUTTON_WIDTH * 2 - ALIGN_LEFT_MARGIN) / 2;
		final float INFO_TEXT_START_Y = curY;
		
		final String HERO_ID = GameResources.getString(R.string.hero_id);
		// Two columns 0.42 wide with a 0.02 gap. Left X is (1 - 0.84 - 0.02) / 2 = 0.07, so the
		// right column ends at 0.93, inside the panel's 0.05 to 0.95 span.
		rect = new RectF(INFO_TEXT_START_X, INFO_TEXT_START_Y,
				INFO_TEXT_START_X + INFO_TEXT_BUTTON_WIDTH,
				INFO_TEXT_START_Y + INFO_TEXT_BUTTON_HEIGHT);
		heroIdTextSprite = new UnitImageTextSprite("tag_common", HERO_ID, 0, false, rect, this);
		heroIdTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		final String GUILD_ID = GameResources.getString(R.string.guild_id);
		rect = new RectF(INFO_TEXT_START_X + INFO_TEXT_BUTTON_WIDTH + ALIGN_LEFT_MARGIN, INFO_TEXT_START_Y,
				INFO_TEXT_START_X + ALIGN_LEFT_MARGIN + INFO_TEXT_BUTTON_WIDTH * 2,
				INFO_TEXT_START_Y + INFO_TEXT_BUTTON_HEIGHT);
		guildIdTextSprite = new UnitImageTextSprite("tag_common", GUILD_ID, 0, false, rect, this);
		guildIdTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// Advances to the second info row, one row height plus a tiny gap lower.
		curY += INFO_TEXT_BUTTON_HEIGHT;
		curY += TINY_UI_GAP;
		
		final String PVP_WINS_RATE = GameResources.getString(R.string.pvp_wins_rate);
		rect = new RectF(INFO_TEXT_START_X, curY,
				INFO_TEXT_START_X + INFO_TEXT_BUTTON_WIDTH,
				curY + INFO_TEXT_BUTTON_HEIGHT);
		pvpRateTextSprite = new UnitImageTextSprite("tag_pvp", PVP_WINS_RATE, 0, false, rect, this);
		pvpRateTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		final String RANKING = GameResources.getString(R.string.my_rank);
		rect = new RectF(INFO_TEXT_START_X + INFO_TEXT_BUTTON_WIDTH + ALIGN_LEFT_MARGIN, curY,
				INFO_TEXT_START_X + ALIGN_LEFT_MARGIN + INFO_TEXT_BUTTON_WIDTH * 2,
				curY + INFO_TEXT_BUTTON_HEIGHT);
		challengeRankTextSprite = new UnitImageTextSprite("site_ente_mode_expert", RANKING, 0, false, rect, this);
		challengeRankTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// - Down Panel
		curY = 0.099999994f + UP_PANEL_HEIGHT + 0.05f;
		
		// The down panel starts at about 0.1 + 0.324 + 0.05 = 0.474, leaving the 0.05 band between
		// the panels.
		final float DOWN_PANEL_LEFT_MARGIN = (1 - DOWN_PANEL_WIDTH) / 2;
		final float DOWN_PANEL_START_X = DOWN_PANEL_LEFT_MARGIN;
		final float DOWN_PANEL_START_Y = curY;
		
		rect = new RectF(DOWN_PANEL_START_X, DOWN_PANEL_START_Y,
				DOWN_PANEL_START_X + DOWN_PANEL_WIDTH,
				DOWN_PANEL_START_Y + DOWN_PANEL_HEIGHT);
		new GamePanel("panel_dark_blue", 1.0f, rect, this);
		
		// - Title
		final String TITLE_RECRUIT = GameResources.getString(R.string.encounter_prompt);
		// The header straddles the down panel's top edge, 0.035 above and 0.035 below it.
		rect = new RectF(0, DOWN_PANEL_START_Y - 0.035f,
				1, DOWN_PANEL_START_Y + 0.035f);
		TitleSprite titleSprite = new TitleSprite(TITLE_RECRUIT, "red_header", rect, this);
		titleSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// - Profile
		rect = new RectF(DOWN_PANEL_START_X, DOWN_PANEL_START_Y,
				DOWN_PANEL_START_X + DOWN_PANEL_WIDTH,
				DOWN_PANEL_START_Y + DOWN_PANEL_HEIGHT);
		// Uses exactly the down panel's rectangle, so the profile text fills the whole panel.
		profileTextSprite = new GameTextSprite("", rect, this);
		profileTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		profileTextSprite.setTextSize(15.6f);
		
		// - Button
		final float BUTTON_AREA_START_Y = 0.08f + BACKGROUND_CONTENT_HEIGHT + 0.02f;
		
		// -- First line
		final float FIRST_LINE_START_X = (1 - BTTTON_WIDTH * 2 - BUTTON_MARGIN_X) / 2;
		// Buttons start at 0.08 + 0.72 + 0.02, about 0.82. The first row spans about 0.82 to 0.89.
		// Each row of two buttons is centred with (1 - 2 * width - 0.06) / 2.
		final float FIRST_LINE_START_Y = BUTTON_AREA_START_Y;
		
		final String SWORN = GameResources.getString(R.string.sworn);
		rect = new RectF(FIRST_LINE_START_X, FIRST_LINE_START_Y,
				FIRST_LINE_START_X + BTTTON_WIDTH,
				FIRST_LINE_START_Y + BUTTON_HEIGHT);
		new GameButton(SWORN, "green_button_released", "green_button_pressed", rect, ID_BUTTON_SWORN, this);
		
		final String WRITE_LETTER = GameResources.getString(R.string.write);
		rect = new RectF(FIRST_LINE_START_X + BTTTON_WIDTH + BUTTON_MARGIN_X, FIRST_LINE_START_Y,
				FIRST_LINE_START_X + BUTTON_MARGIN_X + BTTTON_WIDTH * 2,
				FIRST_LINE_START_Y + BUTTON_HEIGHT);
		new GameButton(WRITE_LETTER, "green_button_released", "green_button_pressed", rect, ID_BUTTON_MAIL, this);
		
		// -- Second line
		final float SECOND_LINE_START_X = (1 - 2 * BTTTON_WIDTH - BUTTON_MARGIN_X) / 2;
		// The second row starts 0.07 + 0.02 below the first, about 0.91, and ends near 0.98.
		final float SECOND_LINE_START_Y = FIRST_LINE_START_Y + BUTTON_HEIGHT + BUTTON_MARGIN_Y;
		
		final String SHIELD = GameResources.getString(R.string.shield);
		rect = new RectF(SECOND_LINE_START_X, SECOND_LINE_START_Y,
				SECOND_LINE_START_X + BTTTON_WIDTH,
				SECOND_LINE_START_Y + BUTTON_HEIGHT);
		new GameButton(SHIELD, "green_button_released", "green_button_pressed", rect, ID_BUTTON_SHIELD, this);
		
		// Text is set in updateDataToUI (fight or rob)
		rect = new RectF(SECOND_LINE_START_X + BTTTON_WIDTH + BUTTON_MARGIN_X, SECOND_LINE_START_Y,
				SECOND_LINE_START_X + BUTTON_MARGIN_X + BTTTON_WIDTH * 2,
				SECOND_LINE_START_Y + BUTTON_HEIGHT);
		robButton = new GameButton("", "green_button_released", "green_button_pressed", rect, ID_BUTTON_ROB, this);
		
		// Super
		super.initGui();
	}
	
	/**
	 * The stored Param is replaced only when a Param instance is passed. Any other argument,
	 * including null, keeps the previous one and redisplays that hero, so the first call must
	 * carry a Param.
	 */
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		if (param != null && param instanceof Param) {
			this.param = (Param)param;
		}
		// refresh the current hero's status
		GameData.currentHero.updateStatus();
		
		// Runs after the current hero's status refresh, so the displayed data follows it.
		updateDataToUI();
	}
	
	/**
	 * Reads every value from param.hero, so param and the sprites from initGui must both exist
	 * before this runs.
	 */
	@Override
	public void updateDataToUI() {
		// Update data to UI
		portraitBmpSprite.setBmpRes("portrait_" + param.hero.getPortraitId());
		nicknameTextSprite.setText(param.hero.getNickname() + " Lv" + param.hero.getLevel());

		// A guild id of -1 marks a hero without a guild. It then shows the vacant token, the
		// no-guild text, and an empty guild id.
		if (param.hero.getGuildId() != -1) {
			guildBmpSprite.setBmpRes("guild_" + param.hero.getGuildTokenId());
			guildInfoSprite.setText(param.hero.getGuildName());
		} else {
			guildBmpSprite.setBmpRes("team_vacant");
			guildInfoSprite.setText(GameResources.getString(R.string.no_guild));
		}
		heroIdTextSprite.setText(String.valueOf(param.hero.getId()));
		guildIdTextSprite.setText(param.hero.getGuildId() != -1 ? String.valueOf(param.hero.getGuildId()) : "");

		final int totalPvpTimes = param.hero.getArenaWinTimes() + param.hero.getArenaLoseTimes();
		// Integer division truncates. For example, 7 wins and 2 losses give 700 / 9 = 77, shown as
		// "77%". With no games the rate is 0, which avoids dividing by zero.
		int rate = totalPvpTimes != 0 ? param.hero.getArenaWinTimes() * 100 / totalPvpTimes : 0;
		pvpRateTextSprite.setText(String.format("%d%%", rate));
		
		// A rank of -1 means unranked and shows the no-rank text instead of a number.
		challengeRankTextSprite.setText(param.hero.getOtherHeroChallengeRank() != -1 ?
				String.valueOf(param.hero.getOtherHeroChallengeRank()) : GameResources.getString(R.string.no_rank));
		
		// An empty encounter prompt falls back to the no-profile text.
		profileTextSprite.setText(param.hero.getEncounterPrompt().length() != 0
				? param.hero.getEncounterPrompt() : GameResources.getString(R.string.no_profile));

		// The same isFriend flag decides in onClick whether the button fights directly or asks for
		// rob confirmation.
		if (param.isFriend)
			robButton.setText(GameResources.getString(R.string.fight));
		else robButton.setText(GameResources.getString(R.string.rob));
	}

	/**
	 * The base view gets the click first. ret is false only when neither it nor any of the four
	 * button ids handled the sprite.
	 */
	@Override
	public boolean onClick(GameSprite spriteClicked) {
		boolean ret = true;
		if (!super.onClick(spriteClicked)) {
			if (spriteClicked.getId() == ID_BUTTON_MAIL) {
				// WriteView receives the displayed hero and this view's id, so it can return here.
				WriteView.Param param = new WriteView.Param();
				param.setHero(this.param.hero);
				param.setGoBackViewId(getId());
				GameFramework.bringViewToFront(ViewId.ID_WRITE_VIEW, param);
				
			} else if (spriteClicked.getId() == ID_BUTTON_SWORN) {
				// Sends a friend request for this hero's id; the reply is handled in the
				// ProtocolAddFriend branch of onMessageReceived.
				ProtocolAddFriend protocol = new ProtocolAddFriend();
				protocol.setFriendId(this.param.hero.getId());
				ConnectingView.show(this, protocol);
				
			} else if (spriteClicked.getId() == ID_BUTTON_SHIELD) {
				// Checks isBlack first so the same hero is not added twice. The blacklist entry is
				// a new Hero holding only the id, portrait id and nickname, added to the current
				// hero's list with no protocol sent.
				if (GameData.currentHero.isBlack(param.hero))
					MessageView.show(GameResources.getString(R.string.had_blacked), this, 2, -1, null);
				else {
					MessageView.show(GameResources.getString(R.string.success_blacked), this, 2, -1, null);
					Hero backlistHero = new Hero();
					backlistHero.setId(this.param.hero.getId());
					backlistHero.setPortraitId(this.param.hero.getPortraitId());
					backlistHero.setNickname(this.param.hero.getNickname());
					GameData.currentHero.getBlackList().add(backlistHero);
				}
				
			} else if (spriteClicked.getId() == ID_BUTTON_ROB) {
				// A friend is attacked at once with ProtocolFriendAttack. Otherwise a dialog
				// tagged ROB_WARN shows the morale cost per rob and the current morale, and the
				// attack is sent only after it is confirmed.
				if (param.isFriend) {
					ProtocolFriendAttack protocolFriendAttack = new ProtocolFriendAttack();
					protocolFriendAttack.setHero(this.param.hero);
					ConnectingView.show(this, protocolFriendAttack);
				} else {
					MessageView.show(String.format(GameResources.getString(R.string.rob_cost_warn), 
							GameData.getMoraleCostPerRob(), GameData.currentHero.getMorale()),
							this, 1, ROB_WARN, null);
				}
			} else ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Success is result code 20001; other outcomes are matched on the failure reason, and
	 * unmatched reasons show the unknown-error text. Reason 20013 means a too-fast request for a
	 * friend request but not enough morale for a hero attack.
	 */
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean ret = true;
		if (!super.onMessageReceived(param)) {
			if (param.protocol instanceof ProtocolAddFriend) {
				final ProtocolAddFriend protocol = (ProtocolAddFriend)param.protocol;
				
				if (protocol.getProcessResult() == 20001) {
					MessageView.show(GameResources.getString(R.string.request_success), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20013) {
					MessageView.show(GameResources.getString(R.string.error_request_too_fast), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20019) {
					MessageView.show(GameResources.getString(R.string.error_already_friend), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20011) {
					MessageView.show(GameResources.getString(R.string.error_friend_member_max), this, 2, -1, null);
				} else MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			} else if (param.protocol instanceof ProtocolHeroAttack) {
				final ProtocolHeroAttack protocol = (ProtocolHeroAttack)param.protocol;
				
				if (protocol.getProcessResult() == 20001) {
					// Battle
					final EntryLocationOnMap entryLocation = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId());
					
					// The battle opens with the server's result, returns here, and centres the
					// camera on the map position of the current hero's location.
					final BattlefieldView.Param battlefieldViewParam = new BattlefieldView.Param();
					battlefieldViewParam.setBattleResult(protocol.getBattleResult());
					battlefieldViewParam.setGoBackViewId(getId());
					battlefieldViewParam.setCameraWorldBounds(MapSprite.worldPosition2CameraWorldBounds(
							entryLocation.getPositionX(), entryLocation.getPositionY()));
					GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW, battlefieldViewParam);
					
				} else if (protocol.getFailedReason() == 20013) {
					MessageView.show(String.format(GameResources.getString(R.string.error_not_enough_morale),
							GameData.getMoraleCostPerRob()), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20026) {
					MessageView.show(GameResources.getString(R.string.get_info_off_line), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20022) {
					MessageView.show(String.format(GameResources.getString(R.string.error_hero_attack_not_enough_level),
							GameData.getRobLevelRequirement()), this, 2, -1, null);
				} else MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			} else if (param.protocol instanceof ProtocolFriendAttack) {
				// Mirrors the hero-attack branch on success but maps its own failure reasons,
				// 20026 and 20009.
				final ProtocolFriendAttack protocol = (ProtocolFriendAttack)param.protocol;
				
				if (protocol.getProcessResult() == 20001) {
					// Battle
					final EntryLocationOnMap entryLocation = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId());
					
					final BattlefieldView.Param battlefieldViewParam = new BattlefieldView.Param();
					battlefieldViewParam.setBattleResult(protocol.getBattleResult());
					battlefieldViewParam.setGoBackViewId(getId());
					battlefieldViewParam.setCameraWorldBounds(MapSprite.worldPosition2CameraWorldBounds(
							entryLocation.getPositionX(), entryLocation.getPositionY()));
					GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW, battlefieldViewParam);
					
				} else if (protocol.getFailedReason() == 20026) {
					MessageView.show(GameResources.getString(R.string.get_info_off_line), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20009) {
					MessageView.show(GameResources.getString(R.string.error_hero_not_exist), this, 2, -1, null);
				} else MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			} else ret = false;
		}
		
		return ret;
	}

	/**
	 * Only an OK on the rob confirmation sends ProtocolHeroAttack; any other result or command
	 * does nothing.
	 */
	@Override
	public void onMessageViewResult(int result, int command, Object tag) {
		if (command == ROB_WARN && result == MessageView.MESSAGE_RESULT_OK) {
			ProtocolHeroAttack protocolHeroAttack = new ProtocolHeroAttack();
			protocolHeroAttack.setHero(this.param.hero);
			ConnectingView.show(this, protocolHeroAttack);
		}
	}

	/**
	 * The back key returns to the Param's goBackViewId and passes a boxed false as that view's
	 * argument. Other keys return false unless the base view handled them.
	 */
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		if (!super.onKeyEvent(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				boolean toCommunicationView = false;
				GameFramework.bringViewToFront(param.goBackViewId, toCommunicationView);
			} else ret = false;
		}
		
		return ret;
	}
}
