/*
 * A guild war hall screen: initGui lays out an NPC tip panel, a countdown bar with its label, four
 * action buttons, a win count and a refresh button, all in screen fractions. The war state lives
 * in one Param that comes from onBringToFront or from a status reply, and is redrawn by
 * updateDataToUI. Each button sends a protocol request through ConnectingView, and
 * onMessageReceived turns each reply into a view switch, an error message or a state update.
 * onNextFrame counts the remaining milliseconds down against lastShowTime and moves to the next
 * state locally when the count runs out.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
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
import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolAvoidGuildWar;
import com.lanbebex.kow2.protocol.ProtocolJoinGuildWarTeam;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildWarStatus;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildWarTargetList;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildWarTeam;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

import java.util.ArrayList;

public class GuildWarHallView extends GameView
{
	/**
	 * The button ids must differ from each other, because onClick picks the action by comparing
	 * the clicked sprite's id.
	 */
	private final int ID_BUTTON_SEARCH    = 841000;
	private final int ID_BUTTON_JOIN      = 841001;
	private final int ID_BUTTON_QUERY     = 841002;
	private final int ID_BUTTON_AVOID     = 841003;
	private final int ID_BUTTON_REFRESH   = 841004;
	/**
	 * Message id given to the avoid confirmation dialog; onMessageViewResult matches it to know
	 * which dialog was answered.
	 */
	private final int AVOID_WARN          = 1000;
	private final int TIP_MAX_LENGTH      = 48;
	private TipSprite tipSprite           = null;
	private GameProgressBar remainTimeProgressBar = null;
	private GameTextSprite remainTimeTextSprite = null;
	private GameTextSprite guildWinTimes  = null;
	/**
	 * Current war state, shared by the display, the per-frame countdown and the server replies;
	 * onBringToFront replaces it when given a Param.
	 */
	private Param param                   = null;
	/**
	 * Wall-clock time in milliseconds of the last countdown step; onNextFrame subtracts only the
	 * time passed since this value, so it must be reset whenever remainTime is set.
	 */
	private long lastShowTime             = 0;
	
	/**
	 * War state passed between views and filled from server replies; updateDataToUI and
	 * onNextFrame read statusId as 0 idle, 1 preparing, 2 combating and 3 avoiding.
	 */
	public static class Param
	{
		private int statusId     = -1;
		/**
		 * Remaining time of the current state in milliseconds; the -1 default stops onNextFrame
		 * from counting until real data arrives.
		 */
		private int remainTime   = -1;
		private Guild rivalGuild = null;
		private int guildWinTimes= 0;
		
		public int getStatusId(){return statusId;}
		public void setStatusId(int statusId){this.statusId = statusId;}

		public int getRemainTime(){return remainTime;}
		public void setRemainTime(int remainTime){this.remainTime = remainTime;}

		public Guild getRivalGuild(){return rivalGuild;}
		public void setRivalGuild(Guild rivalGuild){this.rivalGuild = rivalGuild;}
		
		public int getGuildWinTimes(){return guildWinTimes;}
		public void setGuildWinTimes(int guildWinTimes){this.guildWinTimes = guildWinTimes;}
	}
	
	public GuildWarHallView()
	{
		setId(ViewId.ID_GUILD_WAR_HALL_VIEW);
	}
	
	@Override
	public void initGui()
	{
		float buttonLongWidth   = 0.752f;
		float buttonLongHeight  = Utils.getImageRatioHeight(buttonLongWidth, "dark_blue_button_pressed");
		float buttonHeight      = 0.07f;
		float buttonWidth       = Utils.getImageRatioWidth(buttonHeight, "green_button_pressed");
		float panelUpperWidth   = 0.7f;
		float panelUpperHeight  = 0.2f;
		float panelUpperHeightMargin = 0.05f;
		float panelLowerWidth   = 0.8f;
		// The lower panel gets whatever height is left after the upper panel, its margin, two
		// small gaps and the refresh button strip; with these values it is about 0.9 - 0.2 - 0.05
		// - 0.05 - 0.02 - 0.07 - 0.03 = 0.48.
		float panelLowerHeight  = 0.90000004f - panelUpperHeight - panelUpperHeightMargin - 0.05f - 0.02f - buttonHeight - 0.03f;
		float faceHeight        = panelUpperHeight - 0.02f;
		float faceWidth         = Utils.getImageRatioWidth(faceHeight, "npc_000_0", this);
		float tipWidth          = panelUpperWidth - 0.05f - faceWidth - 0.01f - 0.05f;
		float tipHeight         = panelUpperHeight - 0.02f;
		float progressBarHeight = 0.04f;
		float progressBarWidth  = Utils.getImageRatioWidth(progressBarHeight, "progressbar_empty");
		// Splits the spare height of the lower panel evenly above and below the progress bar,
		// after the 0.02 top gap, the four long buttons and a 0.015 bottom gap are taken out.
		float progressBarHeightMargin = (panelLowerHeight - buttonLongHeight * 4 - 0.02f - 0.015f - progressBarHeight) / 2;
		float top               = 0;
		float left              = 0;
		
		// The blue background stops above the refresh button strip at the bottom.
		float oneHeight         = 0.90000004f - buttonHeight - 0.03f;
		new BlueBackgroundSprite(GameResources.getString(R.string.guild_war),0.08f,oneHeight,new RectF(0,0,1.0f,1.0f), this);
		
		top      += 0.099999994f;
		
		left      = (1.0f - panelUpperWidth) / 2;
		new GamePanel("panel_yellow", 1.0f, new RectF(left, top, left + panelUpperWidth, top + panelUpperHeight), this);
		
		float savedTop = top;
		top += 0.01f;
		left += 0.05f;
		new GameBmpSprite("npc_013_0", new RectF(left, top, left + faceWidth, top + faceHeight), this);
				
		left += faceWidth + 0.01f;
		tipSprite = new TipSprite(new RectF(left, top, left + tipWidth, top + tipHeight), TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip resource holds several tips separated by '#', and each part is added as its own
		// tip.
		String[] tipStr = GameResources.getString(R.string.guild_war_hall_view_tip).split("#");
		for(int i = 0; i < tipStr.length; i++)
		{
			tipSprite.addTip(tipStr[i]);
		}
		
		// Restarts from savedTop because top was shifted by 0.01 for the face and tip inside the
		// upper panel.
		top   = savedTop + panelUpperHeight + panelUpperHeightMargin;
		left  = (1.0f - panelLowerWidth) / 2;
		new GamePanel("panel_dark_blue",1.25f, new RectF(left, top, left + panelLowerWidth, top + panelLowerHeight), this);
		
		// Header strip centred on the lower panel's top edge, reaching 0.035 above it and 0.035
		// below it.
		new TitleSprite("", "red_header", new RectF(0, top - 0.035f, 1.0f, 0.035f + top), this);
		
		// Progress bar for the remaining time of the current status.
		top  += 0.02f + progressBarHeightMargin;
		
		left  = (1.0f - progressBarWidth) / 2;
		remainTimeProgressBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty", this);
		remainTimeProgressBar.setBounds(new RectF(left, top, left + progressBarWidth, top + progressBarHeight));
		
		remainTimeTextSprite = new GameTextSprite("", this);
		// The label shares the bar's bounds, so the state text and countdown are drawn over the
		// bar.
		remainTimeTextSprite.setBounds(new RectF(left, top, left + progressBarWidth, top + progressBarHeight));
		remainTimeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// button : search guild
		top  += progressBarHeight + progressBarHeightMargin;
		left  = (1.0f - buttonLongWidth) / 2;
		new GameButton(GameResources.getString(R.string.guild_war_search), "dark_blue_button_pressed", "dark_blue_button_released", new RectF(left, top, left + buttonLongWidth, top + buttonLongHeight), ID_BUTTON_SEARCH,this);
				
		// button: join war
		top  += buttonLongHeight;
		new GameButton(GameResources.getString(R.string.guild_war_join), "dark_blue_button_pressed", "dark_blue_button_released", new RectF(left, top, left + buttonLongWidth, top + buttonLongHeight), ID_BUTTON_JOIN,this);
		
		// button: query guild war team
		top  += buttonLongHeight;
		new GameButton(GameResources.getString(R.string.guild_war_query), "dark_blue_button_pressed", "dark_blue_button_released", new RectF(left, top, left + buttonLongWidth, top + buttonLongHeight), ID_BUTTON_QUERY,this);
		
		// button: avoid guild war
		top  += buttonLongHeight;
		new GameButton(GameResources.getString(R.string.guild_war_avoid), "dark_blue_button_pressed", "dark_blue_button_released", new RectF(left, top, left + buttonLongWidth, top + buttonLongHeight), ID_BUTTON_AVOID,this);
		
		// text: win times of the guild war
		top  = savedTop + panelUpperHeight + panelUpperHeightMargin + panelLowerHeight;
		guildWinTimes = new GameTextSprite("", this);
		guildWinTimes.setBounds(new RectF(0, top, 1.0f, top + 0.05f));
		guildWinTimes.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// button: refresh
		top  = 0.97f - buttonHeight;
		left = (1.0f - buttonWidth) / 2;
		new GameButton(GameResources.getString(R.string.refresh), "green_button_released", "green_button_pressed", new RectF(left, top, left+buttonWidth, top+buttonHeight), ID_BUTTON_REFRESH, this);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object arg)
	{
		// With no argument the view asks the server for the status; a Param argument is used as
		// is, and the countdown starts from now.
		super.onBringToFront(arg);
		
		if(arg == null)
		{
			refresh();
		}
		else if(arg instanceof Param)
		{
			param = (Param)arg;
			lastShowTime = System.currentTimeMillis();
		}
		tipSprite.onEnd();
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI()
	{
		// Sets only what each state needs: idle hides the bar, and the other states set the bar's
		// maximum from the matching GameData duration so onNextFrame can show the remaining
		// fraction. States 1 and 3 leave the label text to onNextFrame, which rewrites it every
		// frame.
		switch(param.statusId)
		{
		case 0:
			remainTimeTextSprite.setText(GameResources.getString(R.string.guild_war_state_idle));
			remainTimeProgressBar.setVisible(false);
			break;
			
		case 1:
			remainTimeProgressBar.setVisible(true);
			remainTimeProgressBar.setMaxPosition(GameData.getGuildWarPrepareDuration());
			break;
			
		case 2:
			remainTimeTextSprite.setText(GameResources.getString(R.string.guild_war_state_combating));
			// Combat without remaining time, such as after the preparing countdown ends in
			// onNextFrame, shows only the combat text with no bar.
			if(param.remainTime > 0){
				remainTimeProgressBar.setVisible(true);
				remainTimeProgressBar.setMaxPosition(GameData.getGuildCombatAcceptDuration());
			}else{
				remainTimeProgressBar.setVisible(false);
			}
			break;
			
		case 3:
			remainTimeProgressBar.setVisible(true);
			remainTimeProgressBar.setMaxPosition(GameData.getGuildWarAvoidDuation());
			break;
			
		default:
			break;
		}
		// Runs for every state, unknown ones included, so the win count is always refreshed.
		guildWinTimes.setText(new StringBuilder().append(GameResources.getString(R.string.guild_war_win_times)).append(" ").append(param.guildWinTimes).toString());
	}
	
	@Override
	public void onMessageViewResult(int buttonId, int messageId, Object arg)
	{
		// Only the OK answer to the avoid warning sends the request; any other answer or dialog
		// does nothing.
		if(messageId == AVOID_WARN && buttonId == MessageView.MESSAGE_RESULT_OK)
		{
			ProtocolAvoidGuildWar protocol= new ProtocolAvoidGuildWar();
			ConnectingView.show(this,protocol);
		}
	}
	
	@Override
	public void onNextFrame()
	{
		// Counting stops once remainTime reaches zero or below, so a finished state is not ticked
		// again.
		if(param.remainTime > 0)
		{
			switch(param.statusId)
			{
			case 1:
				// Subtracts the milliseconds since the last step, so the countdown follows real
				// time even if frames are uneven; the compound assignment narrows the long
				// difference back to int.
				param.remainTime -= System.currentTimeMillis() - lastShowTime;
				// The three format arguments are hours, minutes and seconds from milliseconds:
				// 3,725,000 ms is 3725 s, giving 1, 62 % 60 = 2 and 3725 % 60 = 5.
				remainTimeTextSprite.setText(new StringBuilder().append(GameResources.getString(R.string.guild_war_state_preparing)).append(" ").append(String.format(GameResources.getString(R.string.time_hour), param.remainTime / 1000 / 60 / 60, param.remainTime / 1000 / 60 % 60, param.remainTime / 1000 % 60)).toString());
				remainTimeProgressBar.setCurrentPosition(param.remainTime);
				lastShowTime = System.currentTimeMillis();
				if(param.remainTime <= 0)
				{
					// When preparing ends, the view moves to combat locally without asking the
					// server; with remainTime now at or below zero, combat is shown without a bar.
					param.statusId = 2;
					updateDataToUI();
				}
				break;
				
			case 2:
				param.remainTime -= System.currentTimeMillis() - lastShowTime;
				remainTimeTextSprite.setText(new StringBuilder().append(GameResources.getString(R.string.guild_war_state_combating)).append(" ").append(String.format(GameResources.getString(R.string.time_hour), param.remainTime / 1000 / 60 / 60, param.remainTime / 1000 / 60 % 60, param.remainTime / 1000 % 60)).toString());
				remainTimeProgressBar.setCurrentPosition(param.remainTime);
				lastShowTime = System.currentTimeMillis();
				if(param.remainTime <= 0)
				{
					// When combat ends the view goes back to idle locally.
					param.statusId = 0;
					updateDataToUI();
				}
				break;
				
			case 3:
				param.remainTime -= System.currentTimeMillis() - lastShowTime;
				remainTimeTextSprite.setText(new StringBuilder().append(GameResources.getString(R.string.guild_war_state_avoiding)).append(" ").append(String.format(GameResources.getString(R.string.time_hour), param.remainTime / 1000 / 60 / 60, param.remainTime / 1000 / 60 % 60, param.remainTime / 1000 % 60)).toString());
				remainTimeProgressBar.setCurrentPosition(param.remainTime);
				lastShowTime = System.currentTimeMillis();
				if(param.remainTime <= 0)
				{
					param.statusId = 0; // Update to idle.
					updateDataToUI();
				}
				break;
				
			default:
				break;
			}
			
		}
	}
	
	public void refresh()
	{
		// The reply comes back through onMessageReceived, which copies the status into param.
		ProtocolQueryGuildWarStatus protocolQueryGuildWarStatus = new ProtocolQueryGuildWarStatus();
		ConnectingView.show(this,protocolQueryGuildWarStatus);
	}
	
	@Override
	public boolean onClick(GameSprite clicked)
	{
		// The base view gets the click first; only clicks it does not handle reach the buttons
		// here.
		if(super.onClick(clicked)) return true;
		if(clicked.getId() == ID_BUTTON_AVOID)
		{
			// Asks for confirmation, showing the avoid cost in gold and the hero's current gold;
			// the request is sent only from onMessageViewResult.
			MessageView.show(String.format(GameResources.getString(R.string.guild_war_avoid_warn), GameData.getGoldCostOnGuildWarAvoid(), GameData.currentHero.getGold()), this, 1, AVOID_WARN, null);
		}
		else if(clicked.getId() == ID_BUTTON_SEARCH)
		{
			// Query war target list.
			ProtocolQueryGuildWarTargetList protocolQueryGuildWarTargetList = new ProtocolQueryGuildWarTargetList();
			// Starts with an empty list for the reply to fill; the page size comes from
			// GameListSprite.calculateItemCount with the given sizes.
			protocolQueryGuildWarTargetList.setGuildList(new ArrayList<Guild>());
			protocolQueryGuildWarTargetList.setCountPerPage(GameListSprite.calculateItemCount(0.55f, 0.1f));
			ConnectingView.show(this,protocolQueryGuildWarTargetList);
		}
		else if(clicked.getId() == ID_BUTTON_REFRESH)
		{
			refresh();
		}
		else if(clicked.getId() == ID_BUTTON_JOIN)
		{
			ProtocolJoinGuildWarTeam protocolJoinGuildWarTeam = new ProtocolJoinGuildWarTeam();
			ConnectingView.show(this,protocolJoinGuildWarTeam);
		}
		else if(clicked.getId() == ID_BUTTON_QUERY)
		{
			ProtocolQueryGuildWarTeam protocolQueryGuildWarTeam = new ProtocolQueryGuildWarTeam();
			ConnectingView.show(this,protocolQueryGuildWarTeam);
		}
		else return false;
		
		return true;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param message)
	{
		// Replies are checked by protocol type; a process result of 20001 counts as success, and
		// failures are chosen by their failed reason.
		if(super.onMessageReceived(message)) return true;
		if(message.protocol instanceof ProtocolAvoidGuildWar)
		{
			ProtocolAvoidGuildWar protocolAvoidGuildWar = (ProtocolAvoidGuildWar)message.protocol;
			if(protocolAvoidGuildWar.getProcessResult() == 20001)
			{
				MessageView.show(GameResources.getString(R.string.guild_war_avoid_success), this, 2, -1, null);
				
				// On success the avoid state is set locally with the full avoid duration and a
				// fresh start time, so the countdown begins at once without a new status query.
				param.statusId = 3;
				param.remainTime = GameData.getGuildWarAvoidDuation();
				lastShowTime = System.currentTimeMillis();
				updateDataToUI();
				
			}
			else if(protocolAvoidGuildWar.getFailedReason() == 20025){
				MessageView.show(GameResources.getString(R.string.error_not_enough_right), this, 2, -1, null);
			}
			else if(protocolAvoidGuildWar.getFailedReason() == 20017){
				MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
			}
			else if(protocolAvoidGuildWar.getFailedReason() == 20023){
				MessageView.show(GameResources.getString(R.string.error_can_not_avoid_guild_war), this, 2, -1, null);
			}
			else{
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		}
		else if(message.protocol instanceof ProtocolQueryGuildWarTargetList)
		{
			ProtocolQueryGuildWarTargetList protocolQueryGuildWarTargetList = (ProtocolQueryGuildWarTargetList)message.protocol;
			if(protocolQueryGuildWarTargetList.getProcessResult() == 20001)
			{
				// Hands the action points and the fetched guild list to the rival list view, then
				// brings it to the front.
				GuildWarRivalListView.Param guildWarRivalListViewParam = new GuildWarRivalListView.Param();
				guildWarRivalListViewParam.setActionPoint(protocolQueryGuildWarTargetList.getWarActionPoint());
				guildWarRivalListViewParam.setGuildList(protocolQueryGuildWarTargetList.getGuildList());
				GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_RIVAL_LIST_VIEW, guildWarRivalListViewParam);
			}
			else if(protocolQueryGuildWarTargetList.getFailedReason() == 20023)
			{
				MessageView.show(GameResources.getString(R.string.error_can_not_guild_war), this, 2, -1, null);
			}
			else
			{
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		}
		else if(message.protocol instanceof ProtocolQueryGuildWarStatus)
		{
			ProtocolQueryGuildWarStatus protocolQueryGuildWarStatus = (ProtocolQueryGuildWarStatus)message.protocol;
			if(protocolQueryGuildWarStatus.getProcessResult() == 20001)
			{
				// lastShowTime is reset together with remainTime so the next frame subtracts only
				// the time since this reply.
				param.remainTime = protocolQueryGuildWarStatus.getRemainTime();
				lastShowTime = System.currentTimeMillis();
				param.statusId   = protocolQueryGuildWarStatus.getStatusId();
				param.rivalGuild = protocolQueryGuildWarStatus.getRivalGuild();
				param.guildWinTimes = protocolQueryGuildWarStatus.getGuildWinTimes();
				updateDataToUI();
				
			}
			else if(protocolQueryGuildWarStatus.getFailedReason() != 20025)
			{
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		}
		else if(message.protocol instanceof ProtocolJoinGuildWarTeam)
		{
			ProtocolJoinGuildWarTeam protocolJoinGuildWarTeam = (ProtocolJoinGuildWarTeam)message.protocol;
			if(protocolJoinGuildWarTeam.getProcessResult() == 20001)
			{
				GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_TEAM_VIEW, protocolJoinGuildWarTeam.getParam());
			}
			else if(protocolJoinGuildWarTeam.getFailedReason() == 20014)
			{
				MessageView.show(GameResources.getString(R.string.error_join_guild_war_member_exceed), this, 2, -1, null);
			}
			else if(protocolJoinGuildWarTeam.getFailedReason() == 20025)
			{
				MessageView.show(GameResources.getString(R.string.error_not_enough_right), this, 2, -1, null);
			}
			else if(protocolJoinGuildWarTeam.getFailedReason() == 20011)
			{
				MessageView.show(GameResources.getString(R.string.error_guild_war_win_times_exceed), this, 2, -1, null);
			}
			else if(protocolJoinGuildWarTeam.getFailedReason() == 20019)
			{
				MessageView.show(GameResources.getString(R.string.error_not_in_guild_war), this, 2, -1, null);
			}
			else if(protocolJoinGuildWarTeam.getFailedReason() == 20028)
			{
				GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_TEAM_VIEW, protocolJoinGuildWarTeam.getParam());
			}
			else
			{
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		}
		else if(message.protocol instanceof ProtocolQueryGuildWarTeam)
		{
			ProtocolQueryGuildWarTeam protocolQueryGuildWarTeam = (ProtocolQueryGuildWarTeam)message.protocol;
			if(protocolQueryGuildWarTeam.getProcessResult() == 20001)
			{
				GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_TEAM_VIEW, protocolQueryGuildWarTeam.getParam());
			}
			else if(protocolQueryGuildWarTeam.getFailedReason() == 20019)
			{
				MessageView.show(GameResources.getString(R.string.error_not_in_guild_war), this, 2, -1, null);
			}
			else
			{
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		}
		else return false;
		
		return true;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		if(super.onKeyEvent(keyCode, event)) return true;
		// The back key returns to the guild detail view with no argument; any other key is left
		// unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			GameFramework.bringViewToFront(ViewId.ID_GUILD_DETAIL_VIEW, null);
		}
		else return false;
		
		return true;
	}
}
