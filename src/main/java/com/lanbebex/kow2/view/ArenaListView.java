/*
 * Lists the arena teams of one arena type and lets the player refresh the list, search a team by
 * numeric id, create a team, or join the selected team. initGui lays out every sprite once, in
 * fractions of the screen. onBringToFront stores the Param and sends a query through
 * ConnectingView. Server replies come back in onMessageReceived, which either fills the list or
 * opens the team detail view. Joining a team that has a password goes through InputActivity first
 * and resumes in onInputResult. The param field is shared by every handler and is read without a
 * null check, so a Param must have arrived on this or an earlier onBringToFront.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.InputActivity;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.ArenaTeam;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolJoinArenaTeam;
import com.lanbebex.kow2.protocol.ProtocolQueryArenaTeam;
import com.lanbebex.kow2.protocol.ProtocolQueryArenaTeamById;
import com.lanbebex.kow2.sprite.ArenaListItemSprite;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

import java.util.ArrayList;

public class ArenaListView extends GameView {

	/**
	 * Carries the arena type chosen by the caller. updateDataToUI titles the view as PvP for 0 and
	 * as PvE for any other value, while the create button reacts only to 0 or 1.
	 */
	public static class Param {

		private int arenaType = 0;

		public int getArenaType() {
			return arenaType;
		}

		public void setArenaType(int arenaType) {
			this.arenaType = arenaType;
		}

	}

	/**
	 * Command code handed to InputActivity for the password prompt; onInputResult only acts on
	 * results carrying this code.
	 */
	public final static int PASSWORD = 1000;

	public final static float LIST_HEIGHT = 0.6F;

	/**
	 * Button ids that onClick compares against getId() to tell the three buttons apart.
	 */
	private final int ID_BUTTON_CREATE = 761000;

	private final int ID_BUTTON_JOIN = 761001;

	private final int ID_BUTTON_REFRESH = 761002;

	private BlueBackgroundSprite blueBackgroundSprite = null;

	private GameListSprite<ArenaTeam, ArenaListItemSprite> listSprite = null;

	private UnitImageTextSprite wealthTextSprite = null;

	private GameEditSprite searchEditSprite = null;

	private GameBmpSprite searchBmpSprite = null;

	private Param param = null;

	public ArenaListView() {
		super();
		setId(ViewId.ID_ARENA_LIST_VIEW);
	}

	@Override
	public void initGui() {

		float top;

		float topMargin = 0.01F;

		float buttonHeight = 0.07F;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float buttonLeftMargin = 0.06F;

		float wealthWidth = 0.5F;
		float wealthHeight = 0.05F;

		// With the values above this is 0.89 - 0.07 - 0.02 = 0.80, so the background ends above
		// the bottom button row.
		float blueBackgroundHeight = 0.89000005F - buttonHeight - 2 * topMargin;

		float searchHeight = 0.05F;
		float searchWidth = 0.6F;
		float searchBmpWidth = Utils.getImageRatioWidth(searchHeight, "search");

		float listBGWidth = 0.9F;
		// The dark panel takes the background height minus the morale row and two margins: 0.80 -
		// 0.05 - 0.02 = 0.73.
		float listBGHeight = blueBackgroundHeight - wealthHeight - 2 * topMargin;

		float refreshWidth = listBGWidth - 0.048F;
		float refreshHeight = Utils.getImageRatioHeight(refreshWidth, "dark_blue_button_released");

		// Space for margins, the search row, the refresh button and a 0.015 gap is subtracted here
		// so those rows still fit inside the dark panel under the list.
		float listHeight = listBGHeight - 2 * topMargin - searchHeight - refreshHeight - 0.015F;
		float listLeftMargin = 0.024F;
		float listTopMargin = 0.015F;

		// Blue background
		top = 0.0F;
		blueBackgroundSprite = new BlueBackgroundSprite("", 0.08F,
				blueBackgroundHeight, true, true, new RectF(0.0F, 0.0F, 1.0F, 1.0F), this);
		// top advances by the same 0.08 given to the background, so the content starts below that
		// strip.
		top += 0.08F;

		// Morale text
		float left = (1.0F - wealthWidth) / 2;
		wealthTextSprite = new UnitImageTextSprite("tag_morale", GameResources
				.getString(R.string.possession), new RectF(left, top, left + wealthWidth,
				top + wealthHeight), this);
		wealthTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		top += wealthHeight;

		// Dark blue background
		left = (1.0F - listBGWidth) / 2;
		new GamePanel("panel_dark_blue", 1.25F, new RectF(left, top, left + listBGWidth,
				top + listBGHeight), this);
		// The list is inset by listLeftMargin on both sides and by listTopMargin at top and bottom
		// inside the panel.
		listSprite = new GameListSprite<ArenaTeam, ArenaListItemSprite>(new RectF(left
				+ listLeftMargin, top + listTopMargin, left + listBGWidth - listLeftMargin,
				top + listHeight - listTopMargin), false, false, 0.1F,
				ArenaListItemSprite.class, this);
		top += listHeight;

		// Search editor
		top += topMargin;
		left = (1.0F - searchWidth) / 2;
		searchEditSprite = new GameEditSprite("edit_bg_blue", new RectF(left, top, left
				+ searchWidth, top + searchHeight), this);
		searchEditSprite.setCanBeEmpty(false);
		// Number-only input is what lets onClick pass the text straight to Integer.parseInt.
		searchEditSprite.setNumberOnly(true);
		searchEditSprite.setDefaultText(GameResources.getString(R.string.arena_team_id));
		left += searchWidth;
		// The search icon sits directly right of the editor. It has no id, so onClick recognises
		// it by equals, and setHandleTouch lets it receive those clicks.
		searchBmpSprite = new GameBmpSprite("search", this);
		searchBmpSprite.setBounds(new RectF(left, top, left + searchBmpWidth, top + searchHeight));
		searchBmpSprite.setHandleTouch(true);

		// Refresh button
		top += searchHeight;
		top += topMargin;
		left = (1.0F - refreshWidth) / 2;
		new GameButton(GameResources.getString(R.string.refresh), "dark_blue_button_released",
				"dark_blue_button_pressed", new RectF(left, top, left + refreshWidth, top
						+ refreshHeight), ID_BUTTON_REFRESH, this);

		// Create button
		top = 0.97F - buttonHeight;
		left = (1.0F - 2 * buttonWidth - buttonLeftMargin) / 2;
		new GameButton(GameResources.getString(R.string.create_arena_team),
				"green_button_released", "green_button_pressed", new RectF(left, top, left
						+ buttonWidth, top + buttonHeight), ID_BUTTON_CREATE, this);

		// Join button
		left += buttonWidth;
		left += buttonLeftMargin;
		new GameButton(GameResources.getString(R.string.join_arena_team), "green_button_released",
				"green_button_pressed", new RectF(left, top, left + buttonWidth, top
						+ buttonHeight), ID_BUTTON_JOIN, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object data) {

		super.onBringToFront(data);

		// Data that is not a Param leaves the stored param as it was, so coming back with null
		// data keeps the earlier arena type.
		if (null != data && data instanceof Param) {
			param = (Param) data;
		}

		// Hero status is refreshed before updateDataToUI shows the hero's morale.
		GameData.currentHero.updateStatus();
		refreshArenaTeam();

		// The UI is redrawn straight away with the current list; the query reply redraws it again
		// later.
		updateDataToUI();
	}

	/**
	 * Sends the list's own data list and its page size with the query. The reply is handled in
	 * onMessageReceived.
	 */
	private void refreshArenaTeam() {
		ProtocolQueryArenaTeam request = new ProtocolQueryArenaTeam();
		request.setArenaTeamList(listSprite.getDataList());
		request.setArenaType(param.arenaType);
		request.setCountPerPage(listSprite.getItemCountPerPage());
		ConnectingView.show(this, request);
	}

	@Override
	public void updateDataToUI() {

		// Title by arena type
		if (0 == param.arenaType) {
			blueBackgroundSprite.setText(GameResources.getString(R.string.pvp_choice));
		} else {
			blueBackgroundSprite.setText(GameResources.getString(R.string.pve_choice));
		}

		// Possession
		wealthTextSprite.setText(GameData.currentHero.getMorale() + "");

		listSprite.refresh();
	}

	@Override
	public void onNextFrame() {

	}

	@Override
	public boolean onClick(GameSprite gameSprite) {

		boolean result = false;

		// The base view gets the first chance at the click; the checks below run only if it
		// declines.
		if (super.onClick(gameSprite)) {
			result = true;
		} else {
			if (gameSprite.getId() == ID_BUTTON_CREATE) {
				if (0 == param.arenaType) {
					GameFramework.bringViewToFront(ViewId.ID_CREATE_PVP_TEAM_VIEW, null);
				} else if (1 == param.arenaType) {
					GameFramework.bringViewToFront(ViewId.ID_CREATE_PVE_TEAM_VIEW, null);
				}
				result = true;
			} else if (gameSprite.getId() == ID_BUTTON_JOIN) {
				// With nothing selected the click is still consumed but does nothing.
				if (listSprite.getSelectedData() != null) {
					if (listSprite.getSelectedData().isPassword()) {
						// This local param shadows the field. Passing this as the tag lets
						// onInputResult match the reply to this view, and the password is capped
						// at 6 characters.
						InputActivity.Param param = new InputActivity.Param();
						param.setCommand(PASSWORD);
						param.setMaxLength(6);
						param.setNumberOnly(false);
						param.setCanBeEmpty(false);
						param.setTag(this);
						InputActivity.start(param);
					} else {
						ProtocolJoinArenaTeam request = new ProtocolJoinArenaTeam();
						request.setArenaTeamId(listSprite.getSelectedData().getId());
						request.setArenaTeam(listSprite.getSelectedData());
						// Teams without a password are joined with an empty password.
						request.setPassword("");
						ConnectingView.show(this, request);
					}
				}
				result = true;
			} else if (gameSprite.getId() == ID_BUTTON_REFRESH) {
				refreshArenaTeam();
				result = true;
			} else if (gameSprite.equals(searchBmpSprite)) {
				// The editor is number-only, but its text stays empty until the player enters one.
				if (searchEditSprite.getText() != null && searchEditSprite.getText().length() != 0) {
					ProtocolQueryArenaTeamById request = new ProtocolQueryArenaTeamById();
					request.setArenaTeamId(Integer.parseInt(searchEditSprite.getText()));
					ConnectingView.show(this, request);
				}
				result = true;
			}
		}

		return result;
	}

	@Override
	public boolean onInputResult(com.lanbebex.game.InputActivity.InputResult result) {
		// The prompt must succeed (result 1) and carry both the PASSWORD command and this view as
		// its tag. The team is read from the list selection again, so the selection must still be
		// there. The method returns false in every case.
		if (result.getResult() == 1
				&& result.getCommand() == PASSWORD && equals(result.getTag())) {
			ProtocolJoinArenaTeam request = new ProtocolJoinArenaTeam();
			request.setArenaTeamId(listSprite.getSelectedData().getId());
			request.setArenaTeam(listSprite.getSelectedData());
			request.setPassword(result.getInputText());
			ConnectingView.show(this, request);
		}
		return false;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {

		boolean result = false;

		if (super.onMessageReceived(param)) {
			result = true;
		} else {
			// Query arena team result
			if (param.protocol instanceof ProtocolQueryArenaTeam) {
				ProtocolQueryArenaTeam protocol = (ProtocolQueryArenaTeam) param.protocol;
				// 20001 marks a successful query. When getIsSelfTeam is 1 the player's own team is
				// opened in the detail view instead of listing teams.
				if (protocol.getProcessResult() == 20001) {
					if (protocol.getIsSelfTeam() == 1) {
						ArenaTeamDetaiView.Param data = new ArenaTeamDetaiView.Param();
						data.setArenaTeam(protocol.getArenaTeam());
						GameFramework.bringViewToFront(ViewId.ID_ARENA_TEAM_DETAIL_VIEW, data);
					} else {
						listSprite.setDataList(protocol.getArenaTeamList());
						updateDataToUI();
					}
				}
				// Query replies are consumed whether or not they succeeded.
				result = true;
			} else if (param.protocol instanceof ProtocolJoinArenaTeam) {
				ProtocolJoinArenaTeam protocol = (ProtocolJoinArenaTeam) param.protocol;
				// On success the detail view opens and the method returns false. Each failure
				// reason below shows its own message and returns true.
				if (protocol.getProcessResult() == 20001) {
					ArenaTeamDetaiView.Param viewParam = new ArenaTeamDetaiView.Param();
					viewParam.setArenaTeam(protocol.getArenaTeam());
					GameFramework.bringViewToFront(ViewId.ID_ARENA_TEAM_DETAIL_VIEW, viewParam);
				} else {
					if (protocol.getFailedReason() == 20009) {
						MessageView.show(GameResources.getString(R.string.error_no_team), this,
								2, -1, null);
					} else if (protocol.getFailedReason() == 20011) {
						MessageView.show(GameResources.getString(R.string.error_team_full), this,
								2, -1, null);
					} else if (protocol.getFailedReason() == 20010) {
						MessageView.show(GameResources.getString(R.string.password_wrong), this,
								2, -1, null);
					} else if (protocol.getFailedReason() == 20019) {
						MessageView.show(GameResources.getString(R.string.error_had_in_team), this,
								2, -1, null);
					} else if (protocol.getFailedReason() == 20013) {
						// The morale cost from GameData is formatted into the message.
						MessageView.show(String.format(GameResources
								.getString(R.string.error_not_enough_morale), GameData
								.getArenaMoraleCost()), this, 2, -1,
								null);
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), this,
								2, -1, null);
					}
					result = true;
				}
			} else if (param.protocol instanceof ProtocolQueryArenaTeamById) {
				ProtocolQueryArenaTeamById protocol = (ProtocolQueryArenaTeamById) param.protocol;
				if (protocol.getProcessResult() == 20001) {
					// The current list is emptied before being replaced by a one-item list that
					// holds only the found team.
					listSprite.getDataList().clear();
					ArrayList<ArenaTeam> searchResult = new ArrayList<ArenaTeam>();
					searchResult.add(protocol.getArenaTeam());
					listSprite.setDataList(searchResult);
					updateDataToUI();
				} else {
					if (protocol.getFailedReason() == 20009) {
						MessageView.show(GameResources.getString(R.string.error_no_team), this,
								2, -1, null);
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), this,
								2, -1, null);
					}
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {

		boolean result = false;

		if (super.onKeyEvent(keyCode, event)) {
			result = true;
		} else {
			// Back always returns to the arena hall view unless the base view already handled the
			// key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(ViewId.ID_ARENA_HALL_VIEW, null);
				result = true;
			}
		}

		return result;
	}

}
