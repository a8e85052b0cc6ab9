/*
 * Lets the player create a PvE arena team guarded by a numeric password, showing the morale cost
 * and the morale the hero owns. initGui lays out panels at fixed screen fractions. onBringToFront
 * clears the password, calls onEnd on the tip sprite and reloads both morale numbers from
 * GameData. Pressing OK asks for confirmation under command WARN; confirming builds a
 * ProtocolCreateArenaTeam and hands it to ConnectingView, whose decoded response comes back
 * through onMessageReceived. Success opens the team detail view, failures show a message, and Back
 * returns to the arena list.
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

public class CreatePveTeamView extends GameView
{
	/**
	 * Button id that onClick matches against the clicked sprite's id.
	 */
	private final int ID_BUTTON_OK = 741000;

	private final int TIP_MAX_LENGTH = 48;
	private TipSprite tipSprite = null;
	private GameEditSprite passwordEditSprite = null;

	private UnitImageTextSprite costTextSprite = null;
	private UnitImageTextSprite personalFortune = null;

	/**
	 * Command id of the confirmation dialog; onMessageViewResult acts only on this id.
	 */
	private final int WARN = 1000;// 询问用户的时候使用

	public CreatePveTeamView()
	{
		this.setId(ViewId.ID_CREATE_PVE_TEAM_VIEW);
	}

	@Override
	public void initGui()
	{
		// All sizes below are fractions of the screen; r is the OK button's height and widthScale
		// its width from the image's aspect ratio.
		float r = 0.07f;// 按钮的高度占屏幕高度的百分比
		float widthScale = Utils.getImageRatioWidth(r,
				"green_button_released");// 计算当前高度对应的宽度
		float yellowUpperPanelWidth = 0.7f;
		float yellowUpperPanelHeight = 0.2f;
		float panelMarginY = 0.1f;// 两块面板之间的间距

		float darkBlueLowerPanelWidth = 0.8f;
		float darkBlueLowerPanelHeight = 0.35f;

		// 个人信息1
		float image1HeightScale = yellowUpperPanelHeight - 0.02f;
		float image1WidthScale = Utils.getImageRatioWidth(image1HeightScale,
				"npc_000_0", this);
		// Text width is what remains of the 0.7-wide yellow panel after a 0.05 left margin, the
		// portrait, a 0.01 gap and a 0.05 right margin.
		float panel2TextWidth = yellowUpperPanelWidth - 0.05f
				- image1WidthScale - 0.01f - 0.05f;
		float panel2TextHeight = yellowUpperPanelHeight - 0.02f;

		// 带有背景和标题的底板
		String title = GameResources.getString(R.string.pve_choice);

		new BlueBackgroundSprite(title,
				0.08f, 0.8600001f - r, new RectF(0, 0, 1.f, 1.f), this);
		// ////////////////////////////////
		// 黄色的上板///////
		// 更新目前顶部,准备创建另外一个面板
		float currentTop = 0.0f;
		// The yellow panel starts at 0.10: the same 0.08 passed to the background sprite plus a
		// 0.02 gap.
		currentTop += 0.08f + 0.02f;

		// 加入面板
		float panelLeft = (1.f - yellowUpperPanelWidth) / 2;
		new GamePanel("panel_yellow", 1.f,
				new RectF(panelLeft, currentTop, panelLeft
						+ yellowUpperPanelWidth, currentTop
						+ yellowUpperPanelHeight), this);
		float yellowUpperPanelTop = currentTop;

		// 左边是人的图像
		currentTop += 0.01f;
		panelLeft += 0.05f;
		new GameBmpSprite("npc_003_0", new RectF(panelLeft, currentTop,
				panelLeft + image1WidthScale, currentTop + image1HeightScale),
				this);

		// 文字说明
		panelLeft += 0.01f + image1WidthScale;

		tipSprite = new TipSprite(new RectF(panelLeft, currentTop, panelLeft
				+ panel2TextWidth, currentTop + panel2TextHeight), 48, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// 加入所有的提示
		String[] tipStr = GameResources.getString(
				R.string.create_pve_team_view_tip).split("#");
		// Each '#'-separated piece of the resource string becomes one tip.
		for (int i = 0; i < tipStr.length; i++)
		{
			tipSprite.addTip(tipStr[i]);
		}

		// ////////////////////////////////
		// 创建第二个面板
		currentTop = yellowUpperPanelTop + yellowUpperPanelHeight
				+ panelMarginY; // 更新到第二块面板开始位置
		panelLeft = (1.f - darkBlueLowerPanelWidth) / 2;
		new GamePanel("panel_dark_blue", 1.f,
				new RectF(panelLeft, currentTop, panelLeft
						+ darkBlueLowerPanelWidth, currentTop
						+ darkBlueLowerPanelHeight), this);

		// 加入一个标题条
		new TitleSprite("", "red_header", new RectF(0, currentTop - 0.035f, 1f,
				currentTop + 0.035f), this);

		// 更新到下一个开始
		currentTop += 0.03f;

		// 先加入花费信息
		float textHeight = 0.05f;

		// 创建图像加文字的提示消息
		panelLeft = 0.25f;
		UnitImageTextSprite unitImageTextSprite = new UnitImageTextSprite(
				"tag_morale", GameResources.getString(R.string.cost),
				new RectF(panelLeft, currentTop, panelLeft + 0.5f, currentTop
						+ textHeight), this);
		unitImageTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		costTextSprite = unitImageTextSprite;// 记录下来供以后作刷新之用
		float editHeight = 0.05f;
		float editWidth = 0.6f;
		// Spreads the panel's free height over the three gaps between four rows: (0.35 - 0.03 top
		// - 0.02 bottom - 3 * 0.05 text - 0.05 edit) / 3 = 0.10 / 3 ≈ 0.033. The rows then start
		// at 0.43, about 0.513 and 0.597, and the edit box sits from 0.68 to 0.73, leaving 0.02
		// above the panel's 0.75 bottom.
		float padding = (darkBlueLowerPanelHeight - 0.03f - 0.02f - 3
				* textHeight - editHeight) / 3;

		// 几个下一个开始
		currentTop += (textHeight + padding);
		unitImageTextSprite = new UnitImageTextSprite("tag_morale",
				GameResources.getString(R.string.possession), new RectF(
						panelLeft, currentTop, panelLeft + 0.5f, currentTop
								+ textHeight), this);
		unitImageTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		personalFortune = unitImageTextSprite;// 记录下来供以后作刷新之用
		// 加入一个标题
		currentTop += (textHeight + padding);
		GameTextSprite textSprite = new GameTextSprite(
				GameResources.getString(R.string.team_password), this);
		textSprite.setBounds(new RectF(0, currentTop, 1.f, currentTop
				+ textHeight));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		currentTop += (textHeight + padding);
		// 编辑框
		panelLeft = (1.f - editWidth) / 2;
		passwordEditSprite = new GameEditSprite("edit_bg_blue", new RectF(
				panelLeft, currentTop, panelLeft + editWidth, currentTop
						+ editHeight), this);
		// The password is digits only, at most 6 and not allowed empty; its text goes into the
		// request as typed.
		passwordEditSprite.setNumberOnly(true);
		passwordEditSprite.setCanBeEmpty(false);
		passwordEditSprite.isPassword();
		passwordEditSprite.setMaxLength(6);
		passwordEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);

		// 加入一个确认按钮
		currentTop = 0.97f - r;
		panelLeft = (1.f - widthScale) / 2;
		GameButton okButton = new GameButton(GameResources
				.getString(R.string.ok), "green_button_released",
				"green_button_pressed", new RectF(panelLeft, currentTop,
						panelLeft + widthScale, currentTop + r), ID_BUTTON_OK,
				this);
		okButton.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object arg)
	{
		super.onBringToFront(arg);
		// Each time the view comes to the front, the password is cleared and both morale figures
		// are reloaded, so nothing from an earlier visit remains.
		passwordEditSprite.setText("");
		tipSprite.onEnd();
		updateDataToUI();
	}

	@Override
	public void updateDataToUI()
	{
		costTextSprite.setText(String.valueOf(GameData.getArenaMoraleCost()));
		personalFortune.setText(String.valueOf(GameData.currentHero
				.getMorale()));
	}

	@Override
	public void onMessageViewResult(int result, int command, Object tag)
	{
		// Only the WARN dialog confirmed with its OK button sends the request. Any other result
		// is ignored.
		if (command == WARN && result == MessageView.MESSAGE_RESULT_OK)
		{
			ProtocolCreateArenaTeam protocol = new ProtocolCreateArenaTeam();
			// The same type 1 is set again on the local ArenaTeam built when the response reports
			// success.
			protocol.setArenaType(1);// 创建一个PVE类型的队伍
			protocol.setTeamMemberCount(3);
			protocol.setPassword(passwordEditSprite.getText());// 给密码
			// ConnectingView shows the waiting popup, and its decoded response reaches
			// onMessageReceived below.
			ConnectingView.show(this, protocol);
		}
	}

	@Override
	public boolean onClick(GameSprite gameSprite)
	{
		// Parent handling comes first; true marks the click consumed, and false is returned for
		// ids this view does not know.
		if (super.onClick(gameSprite))
		{
			return true;
		}

		switch (gameSprite.getId())
		{
		case ID_BUTTON_OK:
			// Only asks for confirmation; nothing is sent until onMessageViewResult sees WARN
			// together with OK.
			MessageView.show(GameResources.getString(R.string.is_create_pve_team), this,
					1, WARN, null);
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		if (super.onMessageReceived(param))
		{
			return true;
		}

		// The protocol here is the one ConnectingView decoded and attached to param; any other
		// message type returns false.
		if (param.protocol instanceof ProtocolCreateArenaTeam)
		{
			ProtocolCreateArenaTeam p = (ProtocolCreateArenaTeam) param.protocol;
			// 20001 means success. The detail view gets a locally built ArenaTeam holding only the
			// current hero's combat team, with id, member count and password read from the
			// protocol.
			if (p.getProcessResult() == 20001)
			{
				// 转到队伍详情界面
				ArenaTeamDetaiView.Param arenaTeamDetaiViewParam = new ArenaTeamDetaiView.Param();
				ArenaTeam arenaTeam = new ArenaTeam();
				arenaTeam.getCombatTeamList().add(
						GameData.currentHero.createCombatTeam());
				arenaTeam.setId(p.getId());
				arenaTeam.setArenaType(1);
				arenaTeam.setMemberNeeded(p.getTeamMemberCount());
				arenaTeam.setPassword(p.getPassword());
				arenaTeamDetaiViewParam.setArenaTeam(arenaTeam);
				GameFramework.bringViewToFront(
						ViewId.ID_ARENA_TEAM_DETAIL_VIEW,
						arenaTeamDetaiViewParam);
			}
			else
			{
				// Both 20013 and 20008 reload the morale figures after showing their message; any
				// other failure reason gets the generic error only.
				if (p.getFailedReason() == 20013)
				{
					MessageView.show(String.format(GameResources
							.getString(R.string.error_not_enough_morale),
							GameData.getArenaMoraleCost()), this,
							2, -1, null);
					// 钱不够了,所以更新一下
					updateDataToUI();
				}
				else if (p.getFailedReason() == 20008)
				{
					MessageView.show(
							GameResources
									.getString(R.string.error_had_in_team),
							this, 2, -1, null);
					// 已经在队伍中了,所以更新一下
					updateDataToUI();
				}
				else
				{
					MessageView.show(
							GameResources.getString(R.string.error_unkown),
							this, 2, -1, null);
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent)
	{
		if (super.onKeyEvent(keyCode, keyEvent))
		{
			return true;
		}

		switch (keyCode)
		{
		// Back goes to the arena list view without sending anything.
		case KeyEvent.KEYCODE_BACK:
			GameFramework.bringViewToFront(ViewId.ID_ARENA_LIST_VIEW, null);
			break;
		default:
			return false;
		}
		return true;
	}

}
