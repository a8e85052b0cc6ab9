/*
 * Builds and drives a guild-war team screen: two info panels compare the player's guild with the
 * rival guild, and up to three combat-team rows sit below them, above four buttons. The shown data
 * comes from a Param, either handed in by onBringToFront or taken from a ProtocolQueryGuildWarTeam
 * reply, and updateDataToUI copies it into the panels and rows. The buttons and server replies
 * either send a protocol through ConnectingView or switch to another view. A stored guild-war
 * combat mail, found on entry or announced by a pushed mail, is turned into a battle-result
 * request whose reply opens the battlefield view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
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
import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.mail.MailCombatResult;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolPushMail;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildWarTeam;
import com.lanbebex.kow2.protocol.ProtocolQuitGuildWarTeam;
import com.lanbebex.kow2.protocol.ProtocolViewBattleResult;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.GuildWarTeamDetailSprite;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

import java.util.ArrayList;

/*
* 公会战队View
* */
public class GuildWarTeamView extends GameView
{
	/**
	 * Sprite ids that onClick matches to decide which button was pressed.
	 */
	private final int ID_BUTTON_CHAT				= 861000;
	private final int ID_BUTTON_REFRESH				= 861001;
	private final int ID_BUTTON_LEAVE_TEAM			= 861002;
	private final int ID_BUTTON_LEAVE_VIEW			= 861003;
	
	/**
	 * Command id given to the message box shown when the team query fails with reason 20019;
	 * onMessageViewResult uses it to go back to the war hall once the box is confirmed.
	 */
	private final int WAR_OVER				= 100;
	
	/**
	 * The two info panels are created in initGui and get their guild set later, by onBringToFront
	 * or a query reply, before update() fills them in.
	 */
	private GuildInfo			myGuildInfo										= null;
	private GuildInfo			rivalGuildInfo									= null;
	/**
	 * The last data shown, kept between visits; updateDataToUI reads its team list, so it must be
	 * set before that runs.
	 */
	private Param				param											= null;
	
	/**
	 * Holds exactly three row sprites, built in initGui; updateDataToUI indexes 0 to 2, so initGui
	 * must have run first.
	 */
	private ArrayList<GuildWarTeamDetailSprite> guildTeamDerailList				= new ArrayList<GuildWarTeamDetailSprite>();

	public GuildWarTeamView()
	{
		super();
		this.setId(ViewId.ID_GUILD_WAR_TEAM_VIEW);
	}

	@Override
	public void initGui()
	{
		// All sizes are fractions of the view; button width keeps the green button image's aspect
		// ratio at 7% height.
		float fButtonHeight = 0.07f;//按钮尺寸
		float fButtonWidth = Utils.getImageRatioWidth(fButtonHeight, "green_button_released");
		float fButtonMarginY = 0.02f;
		float fButtonMarginX = 0.06f;
		
		float fHeaderHeight = 0.08f;
		// With the values above this is 0.89 - 0.14 - 0.02 - 0.02 = 0.71 of the screen height.
		float fContentHeight = 0.89000005f - fButtonHeight * 2 - fButtonMarginY - 0.02f;
		
		float yellowPanelWidth = 0.35f;
		float yellowPanelHeight = 0.17f;
		float fTextLineMarginY = 0.02f;
		
		float tempMarginY = 0.05f;//上下两块距离
		float horizontalMargin = 0.05f;
		float blackPanelWidth = 0.8f;
		// Whatever the yellow panels and gaps leave: 0.71 - 0.02 - 0.17 - 0.05 - 0.02 = 0.45.
		float blackPanelHeight = fContentHeight - fTextLineMarginY - yellowPanelHeight - tempMarginY - fTextLineMarginY;
		
		float topMargin = 0f;
		// Centres the two yellow panels and the gap between them: (1 - 0.70 - 0.05) / 2 = 0.125.
		float leftMargin = (1f - yellowPanelWidth*2 - horizontalMargin) / 2;
		float infoHeight = yellowPanelHeight - 0.04f;
		
		float tempDetailHeight = 0.13f;
		float tempDetailWidth = blackPanelWidth;
		// Splits the space left in the dark panel into two gaps between the three rows: (0.45 -
		// 0.04 - 0.39) / 2 = 0.01.
		float tempDetailMarginY = (blackPanelHeight - fTextLineMarginY*2 - tempDetailHeight*3)/2;
		
		BlueBackgroundSprite blueBackground = new BlueBackgroundSprite(GameResources.getString(R.string.guild_war), fHeaderHeight, fContentHeight,
				new RectF(0f, 0f, 1f, 1f), this);
		blueBackground.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		topMargin += 0.099999994f;
		
		new GamePanel("panel_yellow", 1.0f, new RectF(leftMargin, topMargin, leftMargin+yellowPanelWidth, topMargin+yellowPanelHeight), this);
		// Stores the panels' top edge, because topMargin is shifted for the info sprites and the
		// dark panel is placed from this value.
		float infoTopMargin = topMargin;
		topMargin += fTextLineMarginY;
		myGuildInfo = new GuildInfo(new RectF(leftMargin, topMargin, leftMargin+yellowPanelWidth, topMargin+infoHeight), this);
		// Undoes the inner offset so the rival's yellow panel lines up with the player's one.
		topMargin -= fTextLineMarginY;
		
		// Moves right by one panel width plus the gap, so the rival panel starts at 0.125 + 0.35 +
		// 0.05 = 0.525.
		leftMargin += (horizontalMargin + yellowPanelWidth);
		
		new GamePanel("panel_yellow", 1.0f, new RectF(leftMargin, topMargin, leftMargin+yellowPanelWidth, topMargin+yellowPanelHeight), this);
		topMargin += fTextLineMarginY;
		rivalGuildInfo = new GuildInfo(new RectF(leftMargin, topMargin, leftMargin+yellowPanelWidth, topMargin+infoHeight), this);
		
		// Taken again from the stored top because topMargin still carries the 0.02 offset added
		// for the rival info: 0.1 + 0.17 + 0.05 = 0.32.
		topMargin = infoTopMargin + yellowPanelHeight + tempMarginY;
		leftMargin = (1f - blackPanelWidth) / 2;
		
		new GamePanel("panel_dark_blue", 1.0f, new RectF(leftMargin, topMargin, leftMargin+blackPanelWidth, topMargin+blackPanelHeight), this);
		
		TitleSprite panelTitle = new TitleSprite(GameResources.getString(R.string.my_guild_war_team), "red_header",
				new RectF(0.0f, topMargin-0.035f, 1f, topMargin+0.035f), this);
		panelTitle.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		topMargin += fTextLineMarginY;
		
		guildTeamDerailList.add(new GuildWarTeamDetailSprite(new RectF(leftMargin, topMargin, leftMargin+tempDetailWidth, topMargin+tempDetailHeight), this));
		topMargin += (tempDetailHeight + tempDetailMarginY);
		
		guildTeamDerailList.add(new GuildWarTeamDetailSprite(new RectF(leftMargin, topMargin, leftMargin+tempDetailWidth, topMargin+tempDetailHeight), this));
		topMargin += (tempDetailHeight + tempDetailMarginY);
		
		guildTeamDerailList.add(new GuildWarTeamDetailSprite(new RectF(leftMargin, topMargin, leftMargin+tempDetailWidth, topMargin+tempDetailHeight), this));
		
		// Two button rows end at 0.97: the first starts at 0.97 - 0.14 - 0.02 = 0.81 and the
		// second at 0.90.
		topMargin = 0.97f - fButtonHeight * 2 - fButtonMarginY;
		leftMargin = (1f - fButtonWidth * 2 - fButtonMarginX) / 2;
		GameButton buttonChat = new GameButton(GameResources.getString(R.string.chat), "green_button_released", "green_button_pressed",
				new RectF(leftMargin, topMargin, leftMargin + fButtonWidth, topMargin + fButtonHeight),
				ID_BUTTON_CHAT, this);
		
		leftMargin += (fButtonWidth + fButtonMarginX);
		GameButton buttonRefresh= new GameButton(GameResources.getString(R.string.refresh), "green_button_released", "green_button_pressed",
				new RectF(leftMargin, topMargin, leftMargin + fButtonWidth, topMargin + fButtonHeight),
				ID_BUTTON_REFRESH, this);
		
		topMargin += (fButtonHeight + fButtonMarginY);
		leftMargin = (1f - fButtonWidth * 2 - fButtonMarginX) / 2;
		
		GameButton buttonLeaveTeam = new GameButton(GameResources.getString(R.string.leave_team), "green_button_released", "green_button_pressed",
				new RectF(leftMargin, topMargin, leftMargin + fButtonWidth, topMargin + fButtonHeight),
				ID_BUTTON_LEAVE_TEAM, this);
		
		leftMargin += (fButtonWidth + fButtonMarginX);
		GameButton buttonLeaveView = new GameButton(GameResources.getString(R.string.step_out_team), "green_button_released", "green_button_pressed",
				new RectF(leftMargin, topMargin, leftMargin + fButtonWidth, topMargin + fButtonHeight),
				ID_BUTTON_LEAVE_VIEW, this);

		// Called after every child is added.
		super.initGui();
	}

	@Override
	public void onBringToFront(Object obj)
	{
		super.onBringToFront(obj);
		// A non-Param argument keeps the previous param and guilds, so the screen shows the last
		// data it had.
		if(obj != null && obj instanceof GuildWarTeamView.Param)
		{
			param = (GuildWarTeamView.Param)obj;
			myGuildInfo.guild = param.myGuild;
			rivalGuildInfo.guild = param.rivalGuild;
		}
		
		// A guild-war mail stored on the hero is replayed as soon as the screen is shown;
		// turnToBattleView clears it so it plays only once.
		if(GameData.currentHero.getGuildWarMail() != null)
		{
			turnToBattleView();
		}
		
		updateDataToUI();
	}
	
	/**
	 * Sends a request for the battle result of the stored guild-war mail, shown with a connecting
	 * screen; the reply is handled in the ProtocolViewBattleResult branch of onMessageReceived.
	 */
	public void turnToBattleView()
	{
		MailCombatResult mail = GameData.currentHero.getGuildWarMail();
		if (mail == null)
			return;
		ProtocolViewBattleResult protocol = new ProtocolViewBattleResult();
		protocol.setBattleResultId(mail.getBattleResultId());
		ConnectingView.show(this, protocol);

		// Clearing the stored mail makes later calls return early, so one mail triggers one
		// request.
		GameData.currentHero.setGuildWarMail(null);
	}
	
	@Override
	public void updateDataToUI()
	{
		myGuildInfo.update();
		rivalGuildInfo.update();
		// Row i is shown only when the list has more than i teams: with two teams rows 0 and 1
		// show and row 2 hides; teams past the third are not shown.
		for(int i = 0; i < 3; i++){
			if(i <= param.combatTeamList.size()-1){
				guildTeamDerailList.get(i).setVisible(true);
				guildTeamDerailList.get(i).setCombatTeam(param.combatTeamList.get(i));
				guildTeamDerailList.get(i).refresh();
			}
			else
				guildTeamDerailList.get(i).setVisible(false);
		}
	}
	
	@Override
	public void onNextFrame()
	{
		// Forwards the frame tick so both panels can count down their remaining time.
		myGuildInfo.onNextFrame();
		rivalGuildInfo.onNextFrame();
	}

	@Override
	public boolean onClick(GameSprite sprite)
	{
		boolean ret = true;
		
		// The base view gets the click first; a click it handles returns true without reaching
		// these branches.
		if(!super.onClick(sprite))
		{
			if(sprite.getId() == ID_BUTTON_REFRESH)
			{
				ProtocolQueryGuildWarTeam protocol = new ProtocolQueryGuildWarTeam();
				ConnectingView.show(this, protocol);
			}
			else if(sprite.getId() == ID_BUTTON_LEAVE_TEAM)
			{
				ProtocolQuitGuildWarTeam protocol = new ProtocolQuitGuildWarTeam();
				ConnectingView.show(this, protocol);
			}
			else if(sprite.getId() == ID_BUTTON_LEAVE_VIEW)
			{
				// Leaves the team screen without quitting the team, unlike the leave-team button,
				// which sends a quit request.
				GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_HALL_VIEW, null);
			}
			else if(sprite.getId() == ID_BUTTON_CHAT)
			{
				ChatView.Param param = new ChatView.Param();
				// Tells the chat view to come back to this screen.
				param.setGoBackViewId(this.getId());
				GameFramework.bringViewToFront(ViewId.ID_CHAT_VIEW, param);
				
				//进入聊天界面时更新人物状态
				GameData.getCurrentHero().setStatus(4, false);
			}
			else
			{
				// False tells the caller this click was not handled here.
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		boolean ret = true;
		// Only replies the base view did not handle are checked here.
		if (!super.onMessageReceived(param))
		{
			if (param.protocol instanceof ProtocolQueryGuildWarTeam)
			{
				ProtocolQueryGuildWarTeam protocol = (ProtocolQueryGuildWarTeam) param.protocol;

				// On 20001 the reply's Param replaces the stored one and both panels are
				// re-pointed at its guilds before refreshing.
				if (protocol.getProcessResult() == 20001)
				{
					this.param = protocol.getParam();
					myGuildInfo.guild = this.param.myGuild;
					rivalGuildInfo.guild = this.param.rivalGuild;
					
					updateDataToUI();
				}
				else if(protocol.getFailedReason() == 20019)
				{
					// Uses the WAR_OVER command so confirming the box returns to the war hall.
					MessageView.show(GameResources.getString(R.string.error_not_in_guild_war), this, 2, WAR_OVER, null);
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			else if (param.protocol instanceof ProtocolQuitGuildWarTeam)
			{
				ProtocolQuitGuildWarTeam protocol = (ProtocolQuitGuildWarTeam) param.protocol;

				if (protocol.getProcessResult() == 20001)
				{
					GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_HALL_VIEW, null);
				}
				else if(protocol.getFailedReason() == 20019)
				{
					// Same reason as in the query branch, but command -1 leaves the player on this
					// screen after the box.
					MessageView.show(GameResources.getString(R.string.error_not_in_guild_war), this, 2, -1, null);
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			else if (param.protocol instanceof ProtocolViewBattleResult)
			{
				ProtocolViewBattleResult protocol = (ProtocolViewBattleResult) param.protocol;
				// Looked up before the result check; on success its map position sets the
				// battlefield camera bounds.
				EntryLocationOnMap entry = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId());
				
				if (protocol.getProcessResult() == 20001)
				{
					BattlefieldView.Param battlefieldViewParam = new BattlefieldView.Param();
					battlefieldViewParam.setBattleResult(protocol.getBattleResult());
					// After watching the battle the player returns to the war hall, not to this
					// screen.
					battlefieldViewParam.setGoBackViewId(ViewId.ID_GUILD_WAR_HALL_VIEW);
					battlefieldViewParam.setCameraWorldBounds(MapSprite.worldPosition2CameraWorldBounds(entry.getPositionX(), entry.getPositionY()));
					GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW, battlefieldViewParam);
				}
				else if (protocol.getFailedReason() == 20009)
				{
					MessageView.show(GameResources.getString(R.string.error_view_battle_result_past), this, 2, -1, null);
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			else
			{
				ret = false;
			}
		}
		return ret;
	}
	
	@Override
	public boolean onPushProtocolReceived(Protocol protocol)
	{
		if (protocol instanceof ProtocolPushMail)
		{
			ProtocolPushMail pushMail = (ProtocolPushMail) protocol;

			// Every pushed mail with usage 12 calls turnToBattleView, but that call sends a
			// request only while a guild-war mail is stored and then clears it.
			for (int i = 0; i < pushMail.getMailList().size(); i++)
			{
				//弹出战报
				if (((Mail) pushMail.getMailList().get(i)).getUsage() == 12)
				{
					turnToBattleView();
				}
			}
		}
		// Always false, so the push is also reported as not handled here.
		return false;
	}

	@Override
	public void onMessageViewResult(int result, int command, Object tag)
	{
		// Only an OK on the WAR_OVER box navigates; other boxes from this view use -1 and do
		// nothing.
		if(command == WAR_OVER && result == MessageView.MESSAGE_RESULT_OK)
		{
			GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_HALL_VIEW, null);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event){
		boolean ret = true;
		
		if(!super.onKeyEvent(keyCode, event))
		{
			// Back returns to the war hall, the same as the step-out button.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_HALL_VIEW, null);
			}
			else
				ret = false;
		}

		return ret;
	}
	
	/**
	 * Data the view shows: both guilds and the player's combat teams; the outer view reads its
	 * fields directly.
	 */
	public static class Param
	{
		private Guild myGuild							= null;
		private Guild rivalGuild						= null;
		private ArrayList<CombatTeam> combatTeamList	= null;
		
		public Guild getMyGuild()
		{
			return myGuild;
		}
		public void setMyGuild(Guild myGuild)
		{
			this.myGuild = myGuild;
		}
		public Guild getRivalGuild()
		{
			return rivalGuild;
		}
		public void setRivalGuild(Guild rivalGuild)
		{
			this.rivalGuild = rivalGuild;
		}
		public ArrayList<CombatTeam> getCombatTeamList() {
			return combatTeamList;
		}
		public void setCombatTeamList(ArrayList<CombatTeam> combatTeamList) {
			this.combatTeamList = combatTeamList;
		}
	}
	
	/**
	 * Panel for one guild: name, war-score bar with a "score/max" label, and a remaining-time bar
	 * with a minutes-and-seconds label that counts down each frame.
	 */
	public class GuildInfo extends GameSprite
	{
		/**
		 * Set by the outer view; update() does nothing while it is null.
		 */
		private Guild guild													= null;
		
		private GameTextSprite nameTextSprite								= null;
		private GameProgressBar guildWarScoreProgressBar					= null;
		private GameTextSprite guildWarScoreTextSprite						= null;
		private GameProgressBar remainTimeProgressBar						= null;
		private GameTextSprite remainTimeTextSprite							= null;
		
		/**
		 * Remaining time in milliseconds, counted down locally between server updates;
		 * lastShowTime is when it was last adjusted.
		 */
		private int remainTime												= 0;
		private long lastShowTime											= 0;
		
		public GuildInfo(RectF bounds, GameView view)
		{
			setVisible(true);
			setPaused(false);
			setHandleTouch(true);
			setBounds(bounds);
			view.addChild(this);

			float fX = 0.0f;
			float fY = 0.0f;
			float fWidth = 0.0f;
			float fHeight = 0.0f;
			float topMargin = 0.02f;
			
			// Child bounds are measured relative to this sprite's bounds.
			fHeight = (0.05f / bounds.height()) / view.getHeight();
			fWidth = 1.0f;
			nameTextSprite = new GameTextSprite("", this);
			nameTextSprite.setBounds(new RectF(fX, fY, fX+fWidth, fY+fHeight));
			fY += (fHeight + topMargin);
			
			fHeight = (0.04f / bounds.height()) / view.getHeight();
			fWidth = 0.9f;
			fX = (1.0f - fWidth) / 2;
			// Each label shares its bar's rectangle, so the text is drawn over the bar.
			guildWarScoreProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", new RectF(fX, fY, fX + fWidth, fY + fHeight), this);
			// The score bar's maximum is the game-data win maximum, and the label shows position
			// against it.
			guildWarScoreProgressBar.setMaxPosition(GameData.getGuildWarWinMax());
			guildWarScoreTextSprite = new GameTextSprite("", new RectF(fX, fY, fX + fWidth, fY + fHeight), this);
			guildWarScoreTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			fY += fHeight;
			
			remainTimeProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", new RectF(fX, fY, fX + fWidth, fY + fHeight), this);
			remainTimeProgressBar.setMaxPosition(GameData.getGuildCombatAcceptDuration());
			remainTimeTextSprite = new GameTextSprite("", new RectF(fX, fY, fX + fWidth, fY + fHeight), this);
			remainTimeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		}
		
		public void update()
		{
			if(guild != null)
			{
				nameTextSprite.setText(guild.getName());
				guildWarScoreProgressBar.setCurrentPosition(guild.getWarScore());
				guildWarScoreTextSprite.setText(guildWarScoreProgressBar.getCurrentPosition() + "/" + guildWarScoreProgressBar.getMaxPosition());
				// -1 means no countdown: the bar shows the full accept duration and the timer is
				// frozen.
				if(guild.getWarStatusRemainTime() == -1)
				{
					remainTimeProgressBar.setCurrentPosition(GameData.getGuildCombatAcceptDuration());
					// Times are in milliseconds: 90500 shows as 90500 / 1000 / 60 = 1 minute and
					// 90500 / 1000 % 60 = 30 seconds.
					remainTimeTextSprite.setText(String.format(GameResources.getString(R.string.remain_time), GameData.getGuildCombatAcceptDuration() / 1000 / 60, GameData.getGuildCombatAcceptDuration() / 1000 % 60));
					remainTime = -1;
				}
				else
				{
					remainTimeProgressBar.setCurrentPosition(guild.getWarStatusRemainTime());
					remainTimeTextSprite.setText(String.format(GameResources.getString(R.string.remain_time), guild.getWarStatusRemainTime() / 1000 / 60, guild.getWarStatusRemainTime() / 1000 % 60));
					remainTime = guild.getWarStatusRemainTime();
					// Starts the clock that onNextFrame measures elapsed time from.
					lastShowTime = System.currentTimeMillis();
				}
			}
		}
		
		@Override
		public void onNextFrame()
		{
			// The guild's value only decides whether to count; the shown time comes from the local
			// remainTime.
			if(guild.getWarStatusRemainTime() != -1)
			{
				// Subtracts the milliseconds since the last frame, so if frames come 16 ms apart,
				// 90500 becomes 90484.
				remainTime -= (int) (System.currentTimeMillis() - lastShowTime);
				remainTimeTextSprite.setText(String.format(GameResources.getString(R.string.remain_time), remainTime / 1000 / 60, remainTime / 1000 % 60));
				remainTimeProgressBar.setCurrentPosition(remainTime);
				lastShowTime = System.currentTimeMillis();
			}
		}
	}
}
