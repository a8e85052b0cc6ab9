/*
 * Shows one arena team's details and lets the player leave the team or step back to the arena
 * hall. initGui builds a fixed layout of four stacked panels: a header with id, password and state
 * text plus three member slots, and three panels below holding per-member detail sprites.
 * onBringToFront stores the incoming Param, sets the state and title text, and calls
 * updateDataToUI, which maps the team's combat team list onto the slots by index. Quit and
 * battle-result requests go out through ConnectingView, and their replies are handled in
 * onMessageReceived; pushed combat-result mails start such a battle-result request.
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
import com.lanbebex.kow2.data.ArenaTeam;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.mail.MailCombatResult;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolPushMail;
import com.lanbebex.kow2.protocol.ProtocolQuitArenaTeam;
import com.lanbebex.kow2.protocol.ProtocolViewBattleResult;
import com.lanbebex.kow2.sprite.ArenaTeamDetailSprite;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MapSprite;

import java.util.ArrayList;

public class ArenaTeamDetaiView extends GameView {

	/**
	 * Sprite ids given to the two buttons in initGui and compared in onClick to tell which button
	 * was pressed.
	 */
	private final int ID_BUTTON_LEAVE_TEAM = 771000;
	private final int ID_BUTTON_STEP_OUT = 771001;

	private BlueBackgroundSprite backgroundSprite = null;
	private GameTextSprite idTextSprite = null;
	private GameTextSprite passwordTextSprite = null;
	private GameTextSprite stateTextSprite = null;
	/**
	 * Three member slots built in initGui; slot i shows member i of the team and pairs with entry
	 * i of arenaTeamDerailList.
	 */
	private ArrayList<GameBmpSprite> slotSpriteList = new ArrayList<GameBmpSprite>();
	/**
	 * Three detail sprites, one per lower panel, indexed like slotSpriteList so updateDataToUI can
	 * use one index for both lists.
	 */
	private ArrayList<ArenaTeamDetailSprite> arenaTeamDerailList = new ArrayList<ArenaTeamDetailSprite>();

	/**
	 * Carries the team to display into onBringToFront.
	 */
	public static class Param {
		private ArenaTeam arenaTeam = null;

		public ArenaTeam getArenaTeam() {
			return arenaTeam;
		}

		public void setArenaTeam(ArenaTeam arenaTeam) {
			this.arenaTeam = arenaTeam;
		}
	}

	/**
	 * Last Param received, kept so a later onBringToFront without a Param redisplays the same
	 * team.
	 */
	private Param param = null;

	public ArenaTeamDetaiView() {
		super();
		setId(ViewId.ID_ARENA_TEAM_DETAIL_VIEW);
	}

	@Override
	public void initGui() {
		float panelTop;
		float panelLeft;
		float panelWidth;
		float panelHeight;

		float heightProportion;
		float leftProportion;
		float topProportion;
		float aspectRatio;

		float textHeight;
		float textWidth;
		float memberHeight;
		float tempTop;
		float tempLeft;
		float marginX;
		float marginY;
		float memberWidth;

		float buttonHeight;
		float buttonWidth;
		float buttonMarginX;
		float buttonMarginY;

		buttonHeight = 0.07f;
		buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		buttonMarginX = 0.06f;
		buttonMarginY = 0.03f;

		// Height left for the panels after the button row: 0.9 - 0.07 - 0.03 = 0.8 of the screen.
		heightProportion = 0.90000004f - buttonHeight - buttonMarginY;
		leftProportion = 0.0f;
		topProportion = 0.0f;
		aspectRatio = 1.0f;

		float panelTopMargin = 0.02f;
		marginX = 0.01f;
		panelWidth = 0.9f;
		float panelMarginY = 0.02f;

		// Splits the panel height into four equal panels with three 0.02 gaps, e.g. (0.8 - 0.04 -
		// 0.06) / 4 = 0.175.
		panelHeight = (heightProportion - 0.02f - 0.02f - 3 * panelMarginY) / 4;

		float panelLeftMargin = 0.024f;

		memberHeight = 0.08f;
		memberWidth = Utils.getImageRatioWidth(memberHeight, "slot_bg");
		// Three text lines fill the header panel, so each is 0.175 / 3 ≈ 0.058 high.
		textHeight = panelHeight / 3;
		// Text column takes the panel width minus side margins, three slot widths and two gaps
		// between slots, so the slots fit on the right.
		textWidth = panelWidth - 2 * panelLeftMargin - 3 * memberWidth - 2 * marginX;

		// vertical gap between the first text line and the member slots
		marginY = panelHeight - textHeight - panelTopMargin - memberHeight;

		// backgroundPanel
		backgroundSprite = new BlueBackgroundSprite(GameResources.getString(R.string.team_detail), 0.08f, heightProportion, new RectF(leftProportion, topProportion, leftProportion + aspectRatio,
				topProportion + aspectRatio), this);

		// Panels start 0.1 down, below the background's title area.
		topProportion += 0.099999994f;

		panelTop = topProportion;
		// Centers the 0.9-wide panels: (1.0 - 0.9) / 2 = 0.05.
		panelLeft = (1.0f - panelWidth) / 2;

		new GamePanel("panel_dark_blue", aspectRatio, new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this);

		tempTop = panelTop;
		panelLeft = panelLeft + panelLeftMargin;

		idTextSprite = new GameTextSprite("", this);
		idTextSprite.setBounds(new RectF(panelLeft, panelTop, panelLeft + textWidth, panelTop + textHeight));
		idTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		idTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// Remembers the text column's left edge so it can be restored and used to place the slots
		// right after the text column.
		tempLeft = panelLeft;

		panelTop = panelTop + textHeight;

		passwordTextSprite = new GameTextSprite("", this);
		passwordTextSprite.setBounds(new RectF(panelLeft, panelTop, panelLeft + textWidth, panelTop + textHeight));
		passwordTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		passwordTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		panelTop = panelTop + textHeight;
		panelLeft = tempLeft;

		stateTextSprite = new GameTextSprite("", this);
		stateTextSprite.setBounds(new RectF(panelLeft, panelTop, panelLeft + textWidth, panelTop + textHeight));
		stateTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		stateTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// Slot row bottom lands at tempTop + panelHeight - panelTopMargin, because marginY was
		// derived from those sizes, so the slots sit 0.02 above the header panel's bottom.
		panelTop = tempTop + textHeight + marginY;
		panelLeft = tempLeft + textWidth;

		slotSpriteList.add(new GameBmpSprite("", new RectF(panelLeft, panelTop, panelLeft + memberWidth, panelTop + memberHeight), this));

		panelLeft = panelLeft + marginX + memberWidth;

		slotSpriteList.add(new GameBmpSprite("", new RectF(panelLeft, panelTop, panelLeft + memberWidth, panelTop + memberHeight), this));

		panelLeft = panelLeft + marginX + memberWidth;

		slotSpriteList.add(new GameBmpSprite("", new RectF(panelLeft, panelTop, panelLeft + memberWidth, panelTop + memberHeight), this));

		// Each next panel starts one panel height plus a 0.02 gap below the previous one's top.
		panelTop = tempTop + panelMarginY + panelHeight;
		panelLeft = (1.0f - panelWidth) / 2;

		new GamePanel("panel_dark_blue", aspectRatio, new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this);

		tempTop = panelTop;

		// The detail sprite covers its whole panel; updateDataToUI fills it with a combat team.
		arenaTeamDerailList.add(new ArenaTeamDetailSprite(new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this));

		panelTop = tempTop + panelMarginY + panelHeight;
		panelLeft = (1.0f - panelWidth) / 2;

		new GamePanel("panel_dark_blue", aspectRatio, new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this);

		tempTop = panelTop;

		arenaTeamDerailList.add(new ArenaTeamDetailSprite(new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this));

		panelTop = tempTop + panelMarginY + panelHeight;
		panelLeft = (1.0f - panelWidth) / 2;

		new GamePanel("panel_dark_blue", aspectRatio, new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this);

		arenaTeamDerailList.add(new ArenaTeamDetailSprite(new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this));

		// 按钮
		topProportion = 0.08f + heightProportion + 0.02f;
		// Centers both buttons as a pair: total width is two button widths plus the 0.06 gap
		// between them.
		leftProportion = (1.0f - 2 * buttonWidth - buttonMarginX) / 2;

		new GameButton(GameResources.getString(R.string.leave_team), "green_button_released", "green_button_pressed", new RectF(leftProportion, topProportion, leftProportion + buttonWidth, topProportion
				+ buttonHeight), ID_BUTTON_LEAVE_TEAM, this);

		leftProportion = leftProportion + buttonWidth + buttonMarginX;

		new GameButton(GameResources.getString(R.string.step_out_team), "green_button_released", "green_button_pressed", new RectF(leftProportion, topProportion, leftProportion + buttonWidth,
				topProportion + buttonHeight), ID_BUTTON_STEP_OUT, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);

		// Only a Param replaces the stored one; null or any other object keeps the previous team,
		// so a Param must have arrived in this or an earlier call.
		if (param != null && param instanceof Param) {
			this.param = (Param) param;
		}

		// The team counts as matching once the number of joined combat teams equals the members
		// needed; otherwise it has not begun.
		if (this.param.arenaTeam.getMemberNeeded() == this.param.arenaTeam.getCombatTeamList().size()) {
			stateTextSprite.setText(GameResources.getString(R.string.arena_matching));
		} else {
			stateTextSprite.setText(GameResources.getString(R.string.arena_not_begin));
		}

		// Arena type 1 titles the view as PvE; any other value shows the PvP title.
		backgroundSprite.setText(this.param.arenaTeam.getArenaType() == 1 ? GameResources.getString(R.string.pve_choice) : GameResources.getString(R.string.pvp_choice));

		updateDataToUI();
	}

	@Override
	public void updateDataToUI() {
		idTextSprite.setText(GameResources.getString(R.string.id) + " " + this.param.arenaTeam.getId());
		passwordTextSprite.setText(GameResources.getString(R.string.password) + this.param.arenaTeam.getPassword());

		// For each slot index: beyond memberNeeded the slot and its detail sprite are hidden;
		// otherwise an existing combat team shows its portrait and details, and a missing one
		// shows a vacant image. Example: memberNeeded 2 with one team gives slot 0 a portrait,
		// slot 1 vacant, slot 2 hidden.
		for (int i = 0; i < slotSpriteList.size(); i++) {
			if (i < this.param.arenaTeam.getMemberNeeded()) {
				slotSpriteList.get(i).setVisible(true);
			} else {
				slotSpriteList.get(i).setVisible(false);
				arenaTeamDerailList.get(i).setVisible(false);
				continue;
			}

			if (i < this.param.arenaTeam.getCombatTeamList().size()) {
				// Portrait resource name is built from the owner hero's portrait id.
				slotSpriteList.get(i).setBmpRes("portrait_" + this.param.arenaTeam.getCombatTeamList().get(i).getOwnerHero().getPortraitId());
				arenaTeamDerailList.get(i).setVisible(true);
				arenaTeamDerailList.get(i).setCombatTeam(this.param.arenaTeam.getCombatTeamList().get(i));
				// Refresh runs after setCombatTeam so the sprite redraws from the newly assigned
				// team.
				arenaTeamDerailList.get(i).refresh();
			} else {
				slotSpriteList.get(i).setBmpRes("team_vacant");
				arenaTeamDerailList.get(i).setVisible(false);
			}
		}
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		// Returns true when this view or super handled the click; super gets the first chance.
		boolean ret = true;

		if (!super.onClick(spriteClicked)) {
			if (spriteClicked.getId() == ID_BUTTON_LEAVE_TEAM) {
				ProtocolQuitArenaTeam protocol = new ProtocolQuitArenaTeam();
				// ConnectingView sends the quit request; its reply is handled in
				// onMessageReceived.
				ConnectingView.show(this, protocol);
			} else if (spriteClicked.getId() == ID_BUTTON_STEP_OUT) {
				// Stepping out only switches views, with no request to the server, so the player
				// stays in the team.
				GameFramework.bringViewToFront(ViewId.ID_ARENA_HALL_VIEW, null);
			} else {
				ret = false;
			}
		}

		return ret;
	}

	@Override
	public boolean onPushProtocolReceived(Protocol protocol) {
		if (protocol instanceof ProtocolPushMail) {
			ProtocolPushMail protocolPushMail = (ProtocolPushMail) protocol;
			for (int i = 0; i < protocolPushMail.getMailList().size(); i++) {
				// Mails with usage 10 or 11 are treated as combat results; each one in the push
				// starts its own battle-result request. Any ProtocolPushMail is reported as
				// handled, even with no such mail.
				if (protocolPushMail.getMailList().get(i).getUsage() == 10 || protocolPushMail.getMailList().get(i).getUsage() == 11) {
					MailCombatResult mailCombatResult = (MailCombatResult) protocolPushMail.getMailList().get(i);

					ProtocolViewBattleResult protocolViewBattleResult = new ProtocolViewBattleResult();
					protocolViewBattleResult.setBattleResultId(mailCombatResult.getBattleResultId());

					ConnectingView.show(this, protocolViewBattleResult);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {

		boolean ret = true;

		if (!super.onMessageReceived(param)) {
			if (param.protocol instanceof ProtocolQuitArenaTeam) {
				ProtocolQuitArenaTeam protocol = (ProtocolQuitArenaTeam) param.protocol;
				// Result 20001 means the quit succeeded, so the view moves to the arena list;
				// failed reason 20009 shows the not-in-team error, anything else a generic error.
				if (protocol.getProcessResult() == 20001) {
					GameFramework.bringViewToFront(ViewId.ID_ARENA_LIST_VIEW, null);
				} else if (protocol.getFailedReason() == 20009) {
					MessageView.show(GameResources.getString(R.string.error_not_in_team), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			} else if (param.protocol instanceof ProtocolViewBattleResult) {
				ProtocolViewBattleResult protocol = (ProtocolViewBattleResult) param.protocol;
				// The current hero's map location is used to center the battlefield camera on that
				// spot.
				EntryLocationOnMap entry = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId());
				if (protocol.getProcessResult() == 20001) {
					BattlefieldView.Param battlefieldViewParam = new BattlefieldView.Param();
					battlefieldViewParam.setBattleResult(protocol.getBattleResult());
					// After the battle replay the battlefield returns to the arena list view, not
					// to this view.
					battlefieldViewParam.setGoBackViewId(ViewId.ID_ARENA_LIST_VIEW);
					battlefieldViewParam.setCameraWorldBounds(MapSprite.worldPosition2CameraWorldBounds(entry.getPositionX(), entry.getPositionY()));
					GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW, battlefieldViewParam);
				} else if (protocol.getFailedReason() == 20009) {
					// Failed reason 20009 here means the battle result can no longer be viewed.
					MessageView.show(GameResources.getString(R.string.error_view_battle_result_past), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			} else {
				ret = false;
			}
		}

		return ret;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (!super.onKeyEvent(keyCode, event)) {
			switch (keyCode) {
			// Back key behaves like the step-out button and returns to the arena hall.
			case KeyEvent.KEYCODE_BACK:
				GameFramework.bringViewToFront(ViewId.ID_ARENA_HALL_VIEW, null);
				break;
			default:
				ret = false;
			}
		}
		return ret;
	}
}
