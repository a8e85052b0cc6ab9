/*
 * Builds and runs a guild browsing screen where the player can list guilds, look one up by numeric
 * id, and apply to join the selected guild. initGui lays out a search box, a scrollable guild
 * list, a refresh button and an apply button. Each time the view is brought to front it asks the
 * server for a guild list. onClick turns button presses into requests sent through ConnectingView,
 * and onMessageReceived handles each reply by filling the list or showing a message. The list
 * sprite is the state shared between these methods: replies write into it, and the apply button
 * reads its selected row.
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
import com.lanbebex.kow2.protocol.ProtocolJoinGuild;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildById;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildList;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.GuildListItemSprite;

import java.util.ArrayList;

/**
 * 联盟申请浏览界面
 * 
 */
public class GuildQueryListView extends GameView
{
	/**
	 * Distinct id that onClick matches to the apply button; the refresh button has its own id
	 * below.
	 */
	private final int ID_BUTTON_APPLY_FOR = 541000;

	private final int ID_BUTTON_REFRESH = 541004;

	/**
	 * private member
	 */
	private GameEditSprite searchEditSprite;

	private GameBmpSprite searchBmpSprite;

	private GameListSprite<Guild, GuildListItemSprite> listSprite;

	/**
	 * contructor
	 */
	{
		searchEditSprite = null;
		searchBmpSprite = null;
		listSprite = null;

		setId(ViewId.ID_GUILD_QUERY_LIST_VIEW);
	}

	@Override
	public void initGui()
	{
		final float EDIT_HEIGHT = 0.05f;
		final float EDIT_WIDTH = 0.6f;
		final float EDIT_TOP_MARGIN = 0.01f;
		final float SEARCH_BMP_WIDTH = Utils.getImageRatioWidth(EDIT_HEIGHT, "search");

		final float BUTTON_HEIGHT = 0.07f;
		final float BUTTON_WIDTH = Utils.getImageRatioWidth(BUTTON_HEIGHT, "green_button_released");
		final float BUTTON_BOTTOM_MARGIN = 0.03f;

		// Coordinates run from 0 to 1 across the view, so this gives 0.9 - 0.07 - 0.03 = 0.80 of
		// height for the list area above the apply button.
		final float CONTENT_HEIGHT = 0.90000004f - BUTTON_HEIGHT - BUTTON_BOTTOM_MARGIN;

		final float LIST_PADDING_X = 0.024f;
		final float LIST_PADDING_Y = 0.015f;
		final float LIST_PANEL_TOP_MARGIN = 0.02f;
		final float LIST_PANEL_WIDTH = 0.9f;
		// Takes the edit row and its margins out of the content height: 0.80 - 0.02 - 0.05 - 0.02
		// = 0.71.
		final float LIST_PANEL_HEIGHT = CONTENT_HEIGHT - 2 * EDIT_TOP_MARGIN - EDIT_HEIGHT - LIST_PANEL_TOP_MARGIN;

		final float LIST_BUTTON_WIDTH = LIST_PANEL_WIDTH - 2 * LIST_PADDING_X;
		final float LIST_BUTTON_HEIGHT = Utils.getImageRatioHeight(LIST_BUTTON_WIDTH, "dark_blue_button_released");

		final float LIST_WIDTH = LIST_PANEL_WIDTH - 2 * LIST_PADDING_X;
		// The refresh button sits inside the panel under the list, so its height and both paddings
		// are taken out of the panel height.
		final float LIST_HEIGHT = LIST_PANEL_HEIGHT - LIST_BUTTON_HEIGHT - 2 * LIST_PADDING_Y;

		float top = 0.08f;
		float left = 0.0f;

		// title
		new BlueBackgroundSprite(GameResources.getString(R.string.query_guild), 0.08f, CONTENT_HEIGHT, new RectF(
				0.0f, 0.0f, 1.0f, 1.0f), this);

		// The search row starts at 0.08 + 0.01 = 0.09, just under the title band.
		top += EDIT_TOP_MARGIN;
		// Centres the 0.9-wide panel, giving a left edge of 0.05 that the edit box and panel
		// share.
		left = (1.0f - LIST_PANEL_WIDTH) / 2;

		searchEditSprite = new GameEditSprite("edit_bg_blue", new RectF(left, top, left + EDIT_WIDTH, top
				+ EDIT_HEIGHT), this);
		searchEditSprite.setNumberOnly(true);
		searchEditSprite.setDefaultText(GameResources.getString(R.string.guild_id));

		// The search icon sits directly to the right of the edit box, with a width scaled from its
		// image to match the edit height.
		left += EDIT_WIDTH;
		searchBmpSprite = new GameBmpSprite("search", this);
		searchBmpSprite.setBounds(new RectF(left, top, left + SEARCH_BMP_WIDTH, top + EDIT_HEIGHT));
		// Lets the icon receive touches, so a tap reaches onClick as the search action.
		searchBmpSprite.setHandleTouch(true);

		top += EDIT_HEIGHT + EDIT_TOP_MARGIN;
		left = (1.0f - LIST_PANEL_WIDTH) / 2;

		new GamePanel("panel_dark_blue", 1.25f, new RectF(left, top, left + LIST_PANEL_WIDTH, top
				+ LIST_PANEL_HEIGHT), this);

		left += LIST_PADDING_X;
		top += LIST_PADDING_Y;

		listSprite = new GameListSprite<Guild, GuildListItemSprite>(new RectF(left, top, left + LIST_WIDTH, top
				+ LIST_HEIGHT), false, false, 0.10f, GuildListItemSprite.class, this);

		top += LIST_HEIGHT;
		left = (1.0f - LIST_BUTTON_WIDTH) / 2;

		new GameButton(GameResources.getString(R.string.refresh),
				"dark_blue_button_released", "dark_blue_button_pressed", new RectF(left, top, left + LIST_BUTTON_WIDTH,
						top + LIST_BUTTON_HEIGHT), ID_BUTTON_REFRESH, this);

		// Puts the apply button's bottom at 0.97, leaving the 0.03 bottom margin; its top is 0.90.
		top = 0.97f - BUTTON_HEIGHT;
		left = (1.0f - BUTTON_WIDTH) / 2;

		new GameButton(GameResources.getString(R.string.apply_for),
				"green_button_released", "green_button_pressed", new RectF(left, top, left + BUTTON_WIDTH, top
						+ BUTTON_HEIGHT), ID_BUTTON_APPLY_FOR, this);

		// Called after every sprite is created.
		super.initGui();
	}

	@Override
	public void onBringToFront(Object param)
	{
		super.onBringToFront(param);

		// Sends the list request each time the view comes forward, with the list sprite's data
		// list and page size.
		ProtocolQueryGuildList protocol = new ProtocolQueryGuildList();
		protocol.setGuildList(listSprite.getDataList());
		protocol.setCountPerPage(listSprite.getItemCountPerPage());

		ConnectingView.show(this, protocol);

		// Redraws at once with the data the list already holds, before the server reply arrives.
		updateDataToUI();
	}

	@Override
	public void updateDataToUI()
	{
		listSprite.refresh();
	}

	@Override
	public boolean onClick(GameSprite spriteClicked)
	{
		// The base view gets the click first; only clicks it does not consume reach the branches
		// below.
		if (super.onClick(spriteClicked))
		{
			return true;
		}
		else if (spriteClicked.getId() == ID_BUTTON_APPLY_FOR)
		{
			// With no row selected the click is consumed and nothing is sent.
			if (listSprite.getSelectedData() != null)
			{
				ProtocolJoinGuild protocol = new ProtocolJoinGuild();
				protocol.setGuildId(listSprite.getSelectedData().getId());
				ConnectingView.show(this, protocol);
			}

			return true;
		}
		else if (spriteClicked.equals(searchBmpSprite))
		{
			if (searchEditSprite.getText() != null)
			{
				// an empty or too long id is ignored
				try
				{
					int guildId = Integer.parseInt(searchEditSprite.getText());
					ProtocolQueryGuildById protocol = new ProtocolQueryGuildById();
					protocol.setGuildId(guildId);
					ConnectingView.show(this, protocol);
				}
				catch (NumberFormatException e)
				{
				}
			}

			return true;
		}
		else if (spriteClicked.getId() == ID_BUTTON_REFRESH)
		{
			ProtocolQueryGuildList protocol = new ProtocolQueryGuildList();
			protocol.setGuildList(listSprite.getDataList());
			protocol.setCountPerPage(listSprite.getItemCountPerPage());

			ConnectingView.show(this, protocol);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		if (super.onMessageReceived(param))
		{
			return true;
		}
		else
		{
			if (param.protocol instanceof ProtocolQueryGuildById)
			{
				ProtocolQueryGuildById protocol = (ProtocolQueryGuildById) param.protocol;
				// A result of 20001 replaces the list with just the found guild; otherwise the
				// failed reason picks the message.
				if (protocol.getProcessResult() == 20001)
				{
					// Empties the old list before handing the sprite a new one-item list.
					listSprite.getDataList().clear();

					ArrayList<Guild> guildList = new ArrayList<Guild>();
					guildList.add(protocol.getGuild());
					listSprite.setDataList(guildList);

					updateDataToUI();
				}
				else if (protocol.getFailedReason() == 20009)
				{
					MessageView.show(GameResources.getString(R.string.error_guild_not_exist), this, 2, -1, null);
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}

				return true;
			}
			else if (param.protocol instanceof ProtocolQueryGuildList)
			{
				ProtocolQueryGuildList protocol = (ProtocolQueryGuildList) param.protocol;
				// Other results are consumed without changing the list or showing a message.
				if (protocol.getProcessResult() == 20001)
				{
					listSprite.setDataList(protocol.getGuildList());
					updateDataToUI();
				}

				return true;
			}
			else if (param.protocol instanceof ProtocolJoinGuild)
			{
				ProtocolJoinGuild protocol = (ProtocolJoinGuild) param.protocol;
				if (protocol.getProcessResult() == 20001)
				{
					MessageView.show(GameResources.getString(R.string.apply_success), this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20019)
				{
					MessageView.show(GameResources.getString(R.string.error_already_in_guild), this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20009)
				{
					MessageView.show(GameResources.getString(R.string.error_guild_not_exist), this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20013)
				{
					MessageView.show(GameResources.getString(R.string.error_apply_guild_too_fast), this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20014)
				{
					// The interval is divided by 1000, 60 and 60, converting milliseconds to
					// hours, e.g. 86400000 becomes 24, and the result fills the message's format
					// slot.
					MessageView.show(String.format(GameResources.getString(R.string.error_add_guild_too_fast),
							GameData.getGuildJoinInterval() / 1000 / 60 / 60), this, 2, -1, null);
				}
				else if (protocol.getFailedReason() == 20011)
				{
					MessageView.show(String.format(GameResources.getString(R.string.guild_member_max), GameData
							.getGuildJoinInterval() / 1000 / 60 / 60), this, 2, -1, null);
				}
				else
				{
					// Any failed reason not matched above falls back to the generic error message.
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}

				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public boolean onKeyEvent(int key, KeyEvent event)
	{
		if (super.onKeyEvent(key, event))
		{
			return true;
		}
		else
		{
			// Back returns to the guild hall view and consumes the key, unless the base view
			// already took it.
			if (key == KeyEvent.KEYCODE_BACK)
			{
				GameFramework.bringViewToFront(ViewId.ID_GUILD_HALL_VIEW, null);

				return true;
			}
			else
			{
				return false;
			}
		}
	}
}
