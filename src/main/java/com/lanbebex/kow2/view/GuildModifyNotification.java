/*
 * Lets the player write a new guild notification, send it to the server and return to the guild
 * detail view with the new text. Each time the view comes forward, the edit box is emptied and the
 * tip sprite's onEnd is called. Submitting non-empty text sends a ProtocolSetGuildNitification
 * through ConnectingView. A successful reply opens a dialog tagged SUCCESS, and only the OK answer
 * to it hands the edit box's text to the detail view.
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
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolSetGuildNitification;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class GuildModifyNotification extends GameView
{
	/**
	 * Id of the submit button, matched in onClick.
	 */
	private final int ID_BUTTON_SUBMIT = 561000;

	/**
	 * Message id of the success dialog, checked in onMessageViewResult; the failure dialogs use -1
	 * and lead nowhere.
	 */
	private final int SUCCESS = 1000;

	/**
	 * Passed to TipSprite as its maximum length.
	 */
	private final int TIP_MAX_LENGTH = 48;

	private GameEditSprite contentEditSprite = null;

	private TipSprite tipSprite = null;

	@Override
	public void initGui()
	{
		float left = 0;
		float top = 0;
		float buttonHeightRatio = 0.07f;

		float textHeightRatio = 0.08f;
		float editWidthRatio = 0.6f;
		float editHeightRatio = 0.15f;

		float buttonWidthRatio = 0;

		buttonWidthRatio = Utils.getImageRatioWidth(buttonHeightRatio, "green_button_released");

		float yellowPanelWidthRatio = 0.7f;
		float yellowPanelHeightRatio = 0.2f;

		float middleMarginHeightRatio = 0.15f;

		float lowerPanelWidthRatio = 0.8f;
		float lowerPanelHeightRatio = 0.35f;

		// 主说明板特有属性
		float tipImageHeightRatio = yellowPanelHeightRatio - 0.02f;
		float tipImageWidthRatio = Utils.getImageRatioWidth(tipImageHeightRatio, "npc_000_0", this);

		// The tip text fills the yellow panel after a 0.05 left margin, the image, a 0.01 gap and
		// a 0.05 right margin: 0.59 minus the image width.
		float tipTextWidthRatio = yellowPanelWidthRatio - 0.05f - tipImageWidthRatio - 0.01f - 0.05f;
		float tipTextHeightRatio = yellowPanelHeightRatio - 0.02f;

		float marginY = 0.03f;
		// 背景蓝框高度占总高的比重
		float backgroundPanelHeightRatio = 0.97f - textHeightRatio - buttonHeightRatio - 0.02f;

		String title = GameResources.getString(R.string.guild_modify);
		RectF backgroundBounds = new RectF(0, 0, 1, 1);
		// The background height works out to 0.97 - 0.08 - 0.07 - 0.02 = 0.80, leaving room for
		// the 0.08 title and the button row.
		BlueBackgroundSprite blueBorderSprite = new BlueBackgroundSprite(title, textHeightRatio, backgroundPanelHeightRatio,
				backgroundBounds, this);

		// Content starts 0.02 below the title, at top = 0.10.
		top += textHeightRatio + 0.02f;

		left = (1 - yellowPanelWidthRatio) / 2;
		RectF panelBounds = new RectF(left, top, left + yellowPanelWidthRatio, top + yellowPanelHeightRatio);
		GamePanel panel = new GamePanel("panel_yellow", 1f, panelBounds, this);

		// Holds the yellow panel's top (0.10) so the lower panel can be placed from it after top
		// has moved inside the yellow panel.
		float lowerPanelTop = top;

		top += 0.01f;
		left += 0.05f;
		RectF tipImageBounds = new RectF(left, top, left + tipImageWidthRatio, top + tipImageHeightRatio);
		GameBmpSprite tipImage = new GameBmpSprite("npc_013_0", tipImageBounds, this);

		left += tipImageWidthRatio + 0.01f;
		RectF tipTextBounds = new RectF(left, top, left + tipTextWidthRatio, top + tipTextHeightRatio);
		tipSprite = new TipSprite(tipTextBounds, TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);

		String defaultTip = GameResources.getString(R.string.guild_modify_notification_view_tip);
		// The tip resource holds several tips separated by '#', and each part is added to the tip
		// sprite as its own entry.
		String[] tipStr = defaultTip.split("#");
		for (int i = 0; i < tipStr.length; i++)
		{
			tipSprite.addTip(tipStr[i]);
		}

		// Lower panel top = 0.10 + 0.20 + 0.15 = 0.45, and the panel spans 0.1 to 0.9 across.
		top = lowerPanelTop + yellowPanelHeightRatio + middleMarginHeightRatio;

		left = (1 - lowerPanelWidthRatio) / 2;
		RectF lowerPanelBounds = new RectF(left, top, left + lowerPanelWidthRatio, top + lowerPanelHeightRatio);
		GamePanel lowerPanel = new GamePanel("panel_dark_blue", 1.25f,
				lowerPanelBounds, this);

		// The title strip is centered on the lower panel's top edge, from 0.415 to 0.485, so it
		// sits across the border.
		RectF guildNameTitleBounds = new RectF(0, top - 0.035f, 1, top + 0.035f);
		TitleSprite guildNameTitleSprite = new TitleSprite("", "red_header", guildNameTitleBounds, this);

		// The edit box starts at 0.45 + 0.08 + 0.03 = 0.56 and is centered with left = (1 - 0.6) /
		// 2 = 0.2.
		top += textHeightRatio + marginY;
		left = (1 - editWidthRatio) / 2;
		RectF editTextBounds = new RectF(left, top, left + editWidthRatio, top + editHeightRatio);
		contentEditSprite = new GameEditSprite("edit_bg_blue", editTextBounds, this);
		contentEditSprite.setMaxLength(40);
		contentEditSprite.setCanBeEmpty(false);
		contentEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);

		// The submit button sits on the bottom row, from 0.90 to 0.97.
		top = 0.97f - buttonHeightRatio;
		left = (1 - buttonWidthRatio) / 2;
		String submitButtonText = GameResources.getString(R.string.submit);
		RectF submitButtonBounds = new RectF(left, top, left + buttonWidthRatio, top + buttonHeightRatio);
		GameButton submitButton = new GameButton(submitButtonText, "green_button_released",
				"green_button_pressed", submitButtonBounds, ID_BUTTON_SUBMIT, this);

		super.initGui();
	}

	public GuildModifyNotification()
	{
		super();
		this.setId(ViewId.ID_GUILD_MODIFY_NOTIFICATION_VIEW);
	}

	@Override
	public void onBringToFront(Object parameter)
	{
		super.onBringToFront(parameter);

		// Clearing the text means a reopened view starts empty; onMessageViewResult later reads
		// whatever text is here.
		contentEditSprite.setText("");
		tipSprite.onEnd();
		updateDataToUI();
	}

	@Override
	public void updateDataToUI()
	{
	}

	@Override
	public void onNextFrame()
	{
	}

	@Override
	public boolean onClick(GameSprite spriteClicked)
	{
		boolean flag = true;

		if (super.onClick(spriteClicked) == false)
		{
			if (spriteClicked.getId() == ID_BUTTON_SUBMIT)
			{
				// An empty box sends nothing, yet the click still counts as handled.
				if (contentEditSprite.getText().length() != 0)
				{
					ProtocolSetGuildNitification protocol = new ProtocolSetGuildNitification();
					protocol.setContent(contentEditSprite.getText());
					ConnectingView.show(this, protocol);
				}
			}
			else
			{
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		boolean flag = true;
		if (super.onMessageReceived(param) == false)
		{
			if (param.protocol instanceof ProtocolSetGuildNitification)
			{
				ProtocolSetGuildNitification protocol = (ProtocolSetGuildNitification)param.protocol;

				// Result 20001 counts as success; otherwise reason 20025 gets the no-right message
				// and any other code gets the unknown-error message.
				if (protocol.getProcessResult() == 20001)
					MessageView.show(GameResources.getString(R.string.modify_success), this, 2, SUCCESS, null);
				else
				{
					if (protocol.getFailedReason() == 20025)
						MessageView
								.show(GameResources.getString(R.string.wrong_no_right), this, 2, -1, null);
					else
						MessageView
								.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			else
			{
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public void onMessageViewResult(int whichButtonClicked, int msg, Object attachment)
	{
		// Only OK on the success dialog leaves this view, and the detail view receives the edit
		// box's current text as its parameter.
		if (msg == SUCCESS && whichButtonClicked == MessageView.MESSAGE_RESULT_OK)
			GameFramework.bringViewToFront(ViewId.ID_GUILD_DETAIL_VIEW, contentEditSprite.getText());
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		boolean flag = true;

		if (super.onKeyEvent(keyCode, event) == false)
		{
			// The back key returns to the same view 550000 as a successful submit, but passes
			// null instead of new text.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				GameFramework.bringViewToFront(ViewId.ID_GUILD_DETAIL_VIEW, null);
			else
				flag = false;
		}

		return flag;
	}
}
