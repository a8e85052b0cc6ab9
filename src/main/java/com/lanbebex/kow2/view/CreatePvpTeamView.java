/*
 * Builds the screen where the current hero creates a password-protected arena team. initGui lays
 * out a header, a tip panel, a cost and holdings panel with a numeric password field, and an OK
 * button, all sized in fractions of the screen. Pressing OK opens a confirmation tagged WARN.
 * Confirming sends a create-team request through ConnectingView, and the server reply reaches
 * onMessageReceived, which either opens the team detail view or shows an error. onBringToFront
 * clears the password and refreshes the morale figures each time the view is shown.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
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
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolCreateArenaTeam;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class CreatePvpTeamView extends GameView
{
	/**
	 * Id given to the OK button and matched in onClick.
	 */
	private final int ID_BUTTON_OK = 731000;
	/**
	 * Command tag passed to MessageView.show and checked in onMessageViewResult, so only this
	 * confirmation triggers the request.
	 */
	private final int WARN = 1000;
	private final int TIP_MAX_LENGTH = 48;
	
	/**
	 * These four sprites are created in initGui, so onBringToFront and updateDataToUI depend on
	 * initGui having run first.
	 */
	private TipSprite tipSprite = null;
	private GameEditSprite passwordEditSprite = null;
	private UnitImageTextSprite personalFortune = null;
	private UnitImageTextSprite costFortune = null;
	
	public CreatePvpTeamView()
	{
		super();
		this.setId(ViewId.ID_CREATE_PVP_TEAM_VIEW);
	}
	
	@Override
	public void initGui()
	{
		final float BUTTON_HEIGHT = 0.07f;
		// Width comes from the button image's aspect ratio at 0.07 height, so the button keeps its
		// proportions.
		final float BUTTON_WIDTH = Utils.getImageRatioWidth(BUTTON_HEIGHT, "green_button_released");
		
		final float PANEL_UPPER_LOWER_WIDTH = 0.7f;
		final float PANEL_UPPER_HEIGHT = 0.2f;
		final float PANEL_MIDDLE_HEIGHT = 0.1f;
		final float PANEL_LOWER_WIDTH = 0.8f;
		final float PANEL_LOWER_HEIGHT = 0.35f;
		
		//顶部panel
		float panelUpperTop = 0.0f;
		{
			final float HEADER_HEIGHT = 0.08f;
			
			//背景板
			new BlueBackgroundSprite(GameResources.getString(R.string.pvp_choice),
				HEADER_HEIGHT, 0.89f - BUTTON_HEIGHT - 0.02f, new RectF(0, 0, 1, 1), this);
			// The upper panel starts 0.02 below the header, at 0.08 + 0.02 = 0.10.
			panelUpperTop += HEADER_HEIGHT + 0.02f;
			
			//上panel
			{
				// Centres the panel horizontally: (1 - 0.7) / 2 = 0.15, so it spans 0.15 to 0.85.
				float PANEL_UPPER_LEFT = (1.0f - PANEL_UPPER_LOWER_WIDTH) / 2;
				new GamePanel("panel_yellow", 1, new RectF(PANEL_UPPER_LEFT, panelUpperTop,
								PANEL_UPPER_LEFT + PANEL_UPPER_LOWER_WIDTH, panelUpperTop + PANEL_UPPER_HEIGHT), this);
				
				float left = PANEL_UPPER_LEFT;
				float top = panelUpperTop;
				left += 0.05f;
				top += 0.01f;
				// Leaves a 0.01 margin above and below the portrait inside the 0.2-high panel.
				float heroImageHeight = PANEL_UPPER_HEIGHT - 0.02f;
				// Width follows the aspect ratio of a reference portrait image
				float heroImageWidth = Utils.getImageRatioWidth(heroImageHeight, "npc_000_0", this);
				{
					String imageName = "npc_003"  + "_0";
					new GameBmpSprite(imageName, new RectF(left, top, 
						left + heroImageWidth, top + heroImageHeight), this);
				
					left += heroImageWidth + 0.01f;
				}
				
				// The text takes what remains of the panel after a 0.05 left margin, the portrait,
				// a 0.01 gap and a 0.05 right margin.
				float textWidth = (PANEL_UPPER_LOWER_WIDTH - 0.05f - heroImageWidth
					- 0.01f - 0.05f);
				float textHeight = PANEL_UPPER_HEIGHT - 0.02f;
				tipSprite = new TipSprite(new RectF(left, top, left + textWidth, top + textHeight), TIP_MAX_LENGTH, this);
				tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
				// The tip resource is split on '#', and each piece is added as a separate tip in
				// order.
				String[] tipStr = GameResources.getString(R.string.create_pvp_team_view_tip).split("#");
				for (int i = 0; i < tipStr.length; ++i) 
				{
					tipSprite.addTip(tipStr[i]);
				}
			}
		}
		
		//中部panel
		float panelMiddleTop = 0.0f;
		{
			// The middle panel uses the 0.8 lower width, so it spans 0.1 to 0.9.
			float PANEL_MIDDLE_LEFT = (1.0f - PANEL_LOWER_WIDTH) / 2.0f;
			// With these margins, four text rows and one edit row, the gap works out as (0.35 -
			// 0.03 - 0.02 - 0.2 - 0.05) / 4 = 0.0125.
			float COMP_TOP_DELTA = 0.03f;
			float COMP_BOTTOM_DELTA = 0.02f;
			float TEXT_HEIGHT = 0.05f;
			final float EDIT_HEIGHT = 0.05f;
			// Spread the remaining panel height evenly between the components
			float COMP_DELTA = (PANEL_LOWER_HEIGHT - COMP_TOP_DELTA - COMP_BOTTOM_DELTA - 
								TEXT_HEIGHT * 4 - EDIT_HEIGHT) / 4.0f;
			
			// The panel sits below the upper panel plus a 0.1 gap: 0.10 + 0.2 + 0.1 = 0.40, so it
			// ends at 0.75.
			panelMiddleTop = panelUpperTop + PANEL_UPPER_HEIGHT + PANEL_MIDDLE_HEIGHT ;
			
			new GamePanel("panel_dark_blue", 1,
				new RectF(PANEL_MIDDLE_LEFT, panelMiddleTop, PANEL_MIDDLE_LEFT + PANEL_LOWER_WIDTH, panelMiddleTop + PANEL_LOWER_HEIGHT), this);
			
			//抬头
			{
				// The title strip spans the full width and straddles the panel's top edge, half
				// above and half below it.
				float TITLE_HEIGHT = 0.07f;
				
				//抬头背景
				new TitleSprite("", "red_header", new RectF(0, panelMiddleTop - TITLE_HEIGHT * 0.5f, 1, TITLE_HEIGHT * 0.5f + panelMiddleTop), this);
			}
			
			float top = panelMiddleTop + COMP_TOP_DELTA;
			{
				GameTextSprite walletSprite = new GameTextSprite(GameResources.getString(R.string.pvp_team_count), this);
				walletSprite.setBounds(new RectF(0, top, 1, top + TEXT_HEIGHT));
				walletSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				// Each row moves the cursor down by one text height plus the shared gap.
				top += TEXT_HEIGHT + COMP_DELTA;
			}
			
			//消费
			{
				float left = 0.25f;
				float width = 0.5f;
				costFortune = new UnitImageTextSprite("tag_morale", 
					GameResources.getString(R.string.cost), new RectF(left, top, left + width, top + TEXT_HEIGHT), this);
				costFortune.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				top += TEXT_HEIGHT + COMP_DELTA;
			}
			
			//持有
			{
				float left = 0.25f;
				float width = 0.5f;
				personalFortune = new UnitImageTextSprite("tag_morale", 
					GameResources.getString(R.string.possession), new RectF(left, top, left + width, top + TEXT_HEIGHT), this);
				personalFortune.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				top += TEXT_HEIGHT + COMP_DELTA;
			}
			
			//输入密码
			{
				GameTextSprite walletSprite = new GameTextSprite(GameResources.getString(R.string.input_pvp_password), this);
				walletSprite.setBounds(new RectF(0, top, 1, top + TEXT_HEIGHT));
				walletSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				
				final float EDIT_WIDTH = 0.6f;
				float left = (1.0f - EDIT_WIDTH) / 2.0f;
				// The cursor advances past the label before the edit field is placed, so the field
				// sits on its own row below it.
				top += TEXT_HEIGHT + COMP_DELTA;
				passwordEditSprite = new GameEditSprite("edit_bg_blue", new RectF(left, top, left + EDIT_WIDTH, 
					top + EDIT_HEIGHT), this);
				// The password must be digits only, may not be empty, and is limited to six
				// characters.
				passwordEditSprite.setNumberOnly(true);
				passwordEditSprite.setCanBeEmpty(false);
				passwordEditSprite.isPassword();
				passwordEditSprite.setMaxLength(6);
				passwordEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
			}
		}
		
		//底部panel
		float panelLowerTop = 0.0f;
		{
			// The button bottom sits at 0.97, so with 0.07 height it spans 0.90 to 0.97, below the
			// background body.
			panelLowerTop = 0.97f - BUTTON_HEIGHT;
			// Centres the button horizontally.
			float left = (1.0f - BUTTON_WIDTH) / 2;
			GameButton okButton = new GameButton(GameResources.getString(R.string.ok), 
				"green_button_released", "green_button_pressed", new RectF(left, panelLowerTop, 
				left + BUTTON_WIDTH, panelLowerTop + BUTTON_HEIGHT), ID_BUTTON_OK,
				this);
			okButton.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			
		}
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param)
	{
		super.onBringToFront(param);
		// Clears any password left over from an earlier visit before the view is shown again.
		passwordEditSprite.setText("");
		tipSprite.onEnd();
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI()
	{
		// Cost comes from GameData and holdings from the current hero's morale, converted to text
		// by string concatenation.
		costFortune.setText(GameData.getArenaMoraleCost() + "");
		personalFortune.setText(GameData.currentHero.getMorale() + "");
	}
	
	@Override
	public void onNextFrame()
	{
		
	}
	
	@Override
	public boolean onClick(GameSprite spriteClicked)
	{
		// The base class handles the click first; only clicks it leaves unhandled are checked
		// here.
		if (super.onClick(spriteClicked))
		{
			return true;
		}
		
		if (spriteClicked.getId() == ID_BUTTON_OK)
		{
			// Only asks for confirmation; the request is sent later, from onMessageViewResult,
			// when the user confirms.
			MessageView.show(GameResources.getString(R.string.is_create_pvp_team), this, 1,
				WARN, null);
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		if (super.onMessageReceived(param))
		{
			return true;
		}
		
		if (param.protocol instanceof ProtocolCreateArenaTeam)
		{
			ProtocolCreateArenaTeam arenaTeamDetai = (ProtocolCreateArenaTeam)param.protocol;
			// Result code 20001 is the branch that builds the team and leaves this view; any other
			// code falls to the failure reasons.
			if (arenaTeamDetai.getProcessResult() == 20001)
			{
				ArenaTeamDetaiView.Param arenaDetaiViewParam = new ArenaTeamDetaiView.Param();
				ArenaTeam arenaTeam = new ArenaTeam();
				// The local team starts with only the current hero's combat team; its id, member
				// count and password are taken from the reply.
				arenaTeam.getCombatTeamList().add(GameData.currentHero.createCombatTeam());
				arenaTeam.setId(arenaTeamDetai.getId());
				arenaTeam.setArenaType(0);
				arenaTeam.setMemberNeeded(arenaTeamDetai.getTeamMemberCount());
				arenaTeam.setPassword(arenaTeamDetai.getPassword());
				arenaDetaiViewParam.setArenaTeam(arenaTeam);
				GameFramework.bringViewToFront(ViewId.ID_ARENA_TEAM_DETAIL_VIEW, arenaDetaiViewParam);
			}
			else
			{
				// Each recognised failure reason shows its own message and refreshes the displayed
				// figures. An unrecognised reason shows a generic error without refreshing.
				if (arenaTeamDetai.getFailedReason() == 20013)
				{
					MessageView.show(String.format(GameResources.getString(R.string.error_not_enough_morale), 
						GameData.getArenaMoraleCost()), this, 2, -1, null);
					updateDataToUI();
				}
				else if (arenaTeamDetai.getFailedReason() == 20017)
				{
					MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
					updateDataToUI();
				}
				else if (arenaTeamDetai.getFailedReason() == 20020)
				{
					MessageView.show(GameResources.getString(R.string.error_not_enough_silver), this, 2, -1, null);
					updateDataToUI();
				}
				else if (arenaTeamDetai.getFailedReason() == 20008)
				{
					MessageView.show(GameResources.getString(R.string.error_had_in_team), this, 2, -1, null);
					updateDataToUI();
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			// Every create-team reply is consumed here, whether it succeeded or failed.
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onMessageViewResult(int result, int command, Object param)
	{
		// Replies to other commands, and any result other than OK, send nothing.
		if (WARN == command)
		{
			if (result == MessageView.MESSAGE_RESULT_OK)
			{
				ProtocolCreateArenaTeam protocol = new ProtocolCreateArenaTeam();
				protocol.setArenaType(0);
				// Requests arena type 0 with three members, using the password currently typed in
				// the field.
				protocol.setTeamMemberCount(3);
				protocol.setPassword(passwordEditSprite.getText());
				// ConnectingView sends the request, and the server's reply comes back through
				// onMessageReceived.
				ConnectingView.show(this, protocol);
			}
		}
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		if (super.onKeyEvent(keyCode, event))
		{
			return true;
		}
		
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Back returns to the arena list without a parameter.
			GameFramework.bringViewToFront(ViewId.ID_ARENA_LIST_VIEW, null);
			return true;
		}
		
		return false;
	}
}
