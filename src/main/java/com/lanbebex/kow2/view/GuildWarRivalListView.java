/*
 * Screen for choosing a rival guild and declaring guild war on it. initGui lays out a guild-id
 * search field, a panel holding the guild list and a refresh button, an action-point label and a
 * challenge button, all in fractions of the view size. onBringToFront takes a Param with the
 * starting list and action points. Each click sends one protocol through ConnectingView, and
 * onMessageReceived applies the reply: a search replaces the list with the single guild found, a
 * refresh replaces it with the server's list, and a successful declaration builds the hall view's
 * Param. That Param is used only after the success message is confirmed, while the back key
 * returns to the hall view with no Param.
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
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildWarTargetById;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildWarTargetList;
import com.lanbebex.kow2.protocol.protocolDeclareGuildWar;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.GuildRivalListItemSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

import java.util.ArrayList;

public class GuildWarRivalListView extends GameView {

	/**
	 * The two button ids are matched against clicked sprite ids in onClick; DECLARE_SUCCESS is the
	 * MessageView command that onMessageViewResult reacts to, whereas error messages pass -1 and
	 * are ignored there.
	 */
	private final int	ID_BUTTON_CHALLENGE	 					= 541000;
	private final int	ID_BUTTON_REFRESH	 					= 541004;
	private final int	DECLARE_SUCCESS							= 1000;

	private GameEditSprite												searchEditSprite							= null;
	private GameBmpSprite												searchBmpSprite								= null;
	private GameListSprite<Guild, GuildRivalListItemSprite>				listSprite									= null;
	private UnitImageTextSprite											actionTextSprite							= null;

	/**
	 * Input for onBringToFront; the view reads the fields directly, and guildList is handed to the
	 * list sprite as the list to show.
	 */
	public static class Param {

		private ArrayList<Guild>	guildList	 	= new ArrayList<Guild>();
		private int					actionPoint	 	= 0;

		public ArrayList<Guild> getGuildList() {

			return guildList;
		}

		public void setGuildList(ArrayList<Guild> nguildList) {

			guildList = nguildList;
		}

		public int getActionPoint() {

			return actionPoint;
		}

		public void setActionPoint(int nactionPoint) {

			actionPoint = nactionPoint;
		}

	}

	/**
	 * Stays null until onBringToFront receives a Param; updateDataToUI reads its actionPoint, so a
	 * Param must arrive before the first update.
	 */
	private Param		param = null;
	/**
	 * Height of the list area inside the panel, as a fraction of the view height; the refresh
	 * button is placed relative to it.
	 */
	public static final float	LIST_HEIGHT	 		 					= 0.550f;
	
	/**
	 * Set only when a declaration succeeds, and passed on when that success message is confirmed.
	 */
	private GuildWarHallView.Param		guildWarHallViewParam			= null;

	public GuildWarRivalListView() {

		super();
		param = null;
		guildWarHallViewParam = null;
		setId(ViewId.ID_GUILD_WAR_RIVAL_LIST_VIEW);
	}

	@Override
	public void initGui() {

		float layoutWidth = 1.0f;
		float sprite_height = 0.05f;

		float button_width;
		float button_height;
		button_height = 0.07f;
		button_width = Utils.getImageRatioWidth(button_height, "green_button_released");

		float button_margin = 0.030f;
		// 0.90000004 - 0.07 - 0.03 gives about 0.80, the height left above the challenge button.
		float content_height = 0.90000004f - button_height - button_margin;
		float text_width = 0.60f;
		float text_height = 0.05f;
		float edit_width = 0.60f;
		float sprite_margin;
		float text_margin;
		float top;
		float left;
		float right;
		float bottom;
		sprite_margin = 0.020f;
		new BlueBackgroundSprite(GameResources.getString(R.string.query_rival), 0.08f, content_height, new RectF(0, 0, 1, 1), this);

		text_margin = 0.010F;
		float panel_width = layoutWidth * 0.9f;
		left = (layoutWidth - panel_width) / 2.0f;
		right = left + edit_width;
		top = 0.099999994F;
		bottom = top + sprite_height;
		searchEditSprite = new GameEditSprite("edit_bg_blue", new RectF(left, top, right, bottom), this);
		// Together with setNumberOnly, this is what lets onClick parse any non-empty search text
		// as an int.
		searchEditSprite.setCanBeEmpty(false);
		searchEditSprite.setNumberOnly(true);
		searchEditSprite.setDefaultText(GameResources.getString(R.string.guild_id));
		left = right;
		float searchBmpWidth = Utils.getImageRatioWidth(sprite_height, "search");
		right = left + searchBmpWidth;
		searchBmpSprite = new GameBmpSprite("search", this);
		searchBmpSprite.setBounds(new RectF(left, top, right, bottom));
		searchBmpSprite.setHandleTouch(true);

		float list_margin_x = 0.024f;
		float list_margin_y = 0.015f;
		top += sprite_height + text_margin;
		// With the values above: 0.80 - 0.02 - 0.02 - 0.05 - 0.05 = 0.66, so the panel runs from
		// top 0.16 to 0.82.
		float panel_height = content_height - sprite_margin - text_margin * 2.0f - sprite_height - text_height;
		float panel_margin_left = (layoutWidth - panel_width) / 2.0f;
		float panel_margin_top = top;

		new GamePanel("panel_dark_blue", 1.25F, new RectF(panel_margin_left, panel_margin_top, panel_margin_left + panel_width, panel_margin_top
		        + panel_height), this);

		listSprite = new GameListSprite<Guild, GuildRivalListItemSprite>(new RectF(panel_margin_left + list_margin_x, panel_margin_top + list_margin_y, panel_margin_left
		        + panel_width - list_margin_x, panel_margin_top + LIST_HEIGHT - list_margin_y), false, false, 0.100F, GuildRivalListItemSprite.class, this);

		
		float refresh_button_width = panel_width - list_margin_x * 2.0f;
		float refresh_button_height = Utils.getImageRatioHeight(refresh_button_width, "dark_blue_button_released");
		// space left in the panel between the list and the refresh button
		float list_margin = panel_height - LIST_HEIGHT - refresh_button_height - list_margin_y;
		// Expanding list_margin, top equals panel top + panel_height - refresh_button_height -
		// list_margin_y, so the button's bottom sits list_margin_y above the panel's bottom edge
		// whatever the image ratio.
		top = panel_margin_top + LIST_HEIGHT + list_margin;
		left = (layoutWidth - refresh_button_width) / 2.0f;
		right = left + refresh_button_width;
		bottom = top + refresh_button_height;
		new GameButton(GameResources.getString(R.string.refresh), "dark_blue_button_released", "dark_blue_button_pressed", new RectF(left, top, right, bottom), ID_BUTTON_REFRESH, this);

		
		// The action-point label sits right below the panel, from 0.82 to 0.87.
		top = panel_margin_top + panel_height;
		left = (layoutWidth - text_width) / 2.0f;
		right = left + text_width;
		bottom = top + text_height;
		actionTextSprite = new UnitImageTextSprite("tag_energy", GameResources.getString(R.string.action_power), new RectF(left, top, right, bottom), this);

		left = (layoutWidth - button_width) / 2.0f;
		right = left + button_width;
		// 0.97 - 0.07 puts the challenge button between 0.90 and 0.97, under the action-point
		// label.
		top = 0.97f - button_height;
		bottom = top + button_height;
		new GameButton(GameResources.getString(R.string.challenge), "green_button_released", "green_button_pressed", new RectF(left, top, right, bottom), ID_BUTTON_CHALLENGE, this);

		// Called after every sprite has been created on this view.
		super.initGui();
	}

	@Override
	public void onBringToFront(Object params) {

		super.onBringToFront(params);

		// Any other params, null included, keep the previous Param and list; the UI is still
		// refreshed below.
		if (params != null && params instanceof Param) {
			param = (Param) params;
			listSprite.setDataList(param.guildList);
		}

		updateDataToUI();
	}

	@Override
	public void updateDataToUI() {

		listSprite.refresh();

		// Shows the action points from the last Param received; later replies never change this
		// value.
		actionTextSprite.setText("" + param.actionPoint);

	}


	@Override
	public boolean onClick(GameSprite sprite_clicked) {

		boolean result = false;

		if (super.onClick(sprite_clicked)) {
			result = true;
		} else if (sprite_clicked.getId() == ID_BUTTON_CHALLENGE) {
			// With no selected guild the click does nothing but is still reported as handled.
			if (null != listSprite.getSelectedData()) {
				protocolDeclareGuildWar protocol_declare_guild_war = new protocolDeclareGuildWar();
				protocol_declare_guild_war.setGuildId(listSprite.getSelectedData().getId());
				ConnectingView.show(GuildWarRivalListView.this, protocol_declare_guild_war);
			}
			result = true;
		} else if (sprite_clicked.equals(searchBmpSprite)) {
			// An empty field sends nothing, but the click is still consumed.
			if (null != searchEditSprite.getText() && searchEditSprite.getText().length() != 0) {
				ProtocolQueryGuildWarTargetById protocol_query_guild_war_target_by_id = new ProtocolQueryGuildWarTargetById();
				// The edit is number-only, so a non-empty text parses as an int.
				protocol_query_guild_war_target_by_id.setGuildId(Integer.parseInt(searchEditSprite.getText()));
				ConnectingView.show(GuildWarRivalListView.this, protocol_query_guild_war_target_by_id);
			}
			result = true;
		}else if (sprite_clicked.getId() == ID_BUTTON_REFRESH) {
			ProtocolQueryGuildWarTargetList protocolQueryGuildWarTargetList = new ProtocolQueryGuildWarTargetList();
			// The reply's guild list is what the list sprite shows when the refresh succeeds.
			protocolQueryGuildWarTargetList.setGuildList(listSprite.getDataList());
			protocolQueryGuildWarTargetList.setCountPerPage(listSprite.getItemCountPerPage());
			ConnectingView.show(GuildWarRivalListView.this, protocolQueryGuildWarTargetList);
			result = true;
		}

		return result;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {

		boolean result = false;
		if (super.onMessageReceived(param)) {
			result = true;
		}else if (param.protocol instanceof ProtocolQueryGuildWarTargetById) {
			ProtocolQueryGuildWarTargetById protocol = (ProtocolQueryGuildWarTargetById) param.protocol;
			// A process result of 20001 is the only case that takes the success path, here and in
			// the other two replies.
			if (protocol.getProcessResult() == 20001) {
				// The found guild replaces the whole list, so after a search the list holds
				// exactly one entry.
				listSprite.getDataList().clear();
				ArrayList<Guild> list = new ArrayList<Guild>();
				list.add(protocol.getGuild());
				listSprite.setDataList(list);
				updateDataToUI();
			} else {
				// Only failure reason 20009 has its own message; every other reason shows the
				// generic error.
				if (protocol.getFailedReason() == 20009) {
					MessageView.show(GameResources.getString(R.string.error_no_team), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			result = true;
		} else if (param.protocol instanceof ProtocolQueryGuildWarTargetList) {
			ProtocolQueryGuildWarTargetList protocol = (ProtocolQueryGuildWarTargetList) param.protocol;
			// A failed refresh shows no message and leaves the current list unchanged.
			if (protocol.getProcessResult() == 20001) {
				listSprite.setDataList(protocol.getGuildList());
				updateDataToUI();
			}
			result = true;
		} else if (param.protocol instanceof protocolDeclareGuildWar) {
			protocolDeclareGuildWar protocol = (protocolDeclareGuildWar) param.protocol;
			if (protocol.getProcessResult() == 20001) {
				// The rival is taken from the list selection at reply time, so the selection must
				// not change while the request is pending.
				guildWarHallViewParam = new GuildWarHallView.Param();
				// The hall view starts from the guild war preparation duration, with status id 1.
				guildWarHallViewParam.setRemainTime(GameData.getGuildWarPrepareDuration());
				guildWarHallViewParam.setRivalGuild(listSprite.getSelectedData());
				guildWarHallViewParam.setStatusId(1);
				// Passing DECLARE_SUCCESS makes confirming this message open the hall view with
				// the Param built above.
				MessageView.show(GameResources.getString(R.string.declare_guild_war_success), this, 2, DECLARE_SUCCESS, null);
			} else {
				// Each known failure reason gets its own message; the member-count ones format in
				// the required member count, and the time one formats in the war's begin and end
				// times.
				if (protocol.getFailedReason() == 20013) {
					MessageView.show(String.format(GameResources.getString(R.string.error_member_not_enough_in_guild_war),GameData.getGuildWarMemberRequirement()), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20014) {
					MessageView.show(String.format(GameResources.getString(R.string.error_rival_member_not_enough_in_guild_war),GameData.getGuildWarMemberRequirement()), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20010) {
					MessageView.show(GameResources.getString(R.string.error_not_enough_action_point), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20028) {
					MessageView.show(GameResources.getString(R.string.error_can_not_guild_war), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20023) {
					MessageView.show(GameResources.getString(R.string.error_rival_guild_can_not_guild_war), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20019) {
					MessageView.show(String.format(GameResources.getString(R.string.error_not_guild_war_time),GameData.getGuildWarTimeBegin(),GameData.getGuildWarTimeEnd() ), this, 2, -1, null);
				}  else if (protocol.getFailedReason() == 20006) {
					MessageView.show(GameResources.getString(R.string.error_guild_war_to_self), this, 2, -1, null);
				}  else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			result = true;
		}

		return result;
	}

	@Override
	public void onMessageViewResult(int result, int command, Object tag) {
		// Only the OK result of the success message moves on; every other command and result is
		// ignored.
		if (command == DECLARE_SUCCESS) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_HALL_VIEW, guildWarHallViewParam);
			} 
		} 
	}
	
	@Override
	public boolean onKeyEvent(int key_code, KeyEvent key_event) {
		// The key counts as handled when super handles it or when it is the back key, which
		// returns to the hall view with a null Param; any other key gives false.
		boolean result = true;
		if (super.onKeyEvent(key_code, key_event))
			;
		else if (key_code == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_HALL_VIEW, null);
		} else
			result = false;
		return result;
	}
	
}
