/*
 * Shows the current server notification text below a panel with an NPC image and tips, and an OK
 * button that leads to the login view. The layout is computed once in initGui, and each time the
 * view is brought to the front it reloads the text from ServerInfo. The back key returns to server
 * selection instead.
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
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.ServerInfo;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class NotificationView extends GameView {
	private final int ID_BUTTON_OK = 151000;

	/**
	 * Passed to TipSprite as its maximum length.
	 */
	private final int TIP_MAX_LENGTH = 48;
	private GameTextSprite contentTextSprite = null;
	private TipSprite tipSprite = null;

	public NotificationView() {
		super();
		this.setId(ViewId.ID_NOTIFICATION_VIEW);
	}

	@Override
	public void initGui() {
		float left = 0;
		float top = 0;

		/* buttons of bottom 
		 */
		float buttonsHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonsHeight,
				"green_button_released");
		float buttonTopMargin = 0.02f;
		float buttonBottomMargin = 0.03f;

		/* tip
		 */
		float tipPanelHeight = 0.2f;
		float tipPanelWidth = 0.7f;
		float tipTopMargin = 0.05f;

		float npcPanelHeight = tipPanelHeight - 0.02f;
		float npcPanelWidth = Utils.getImageRatioWidth(npcPanelHeight,
				"npc_000_0", this);
		float npcPanelLeftMargin = 0.05f;
		float npcRightMargin = 0.01f;

		float hintTextHeight = tipPanelHeight - 0.02f;
		float hintTextWidth = tipPanelWidth - npcPanelLeftMargin - npcPanelWidth
				- npcRightMargin - 0.05f;

		/* notification
		 */
		float notificationBKWidth = 0.8f;

		float notificationTopTwo = 0.02f;
		// Sizes the notification to fill the space left in a 0.9 band after the tip, the gaps and
		// the button row: 0.9 - 0.2 - 0.05 - 0.02 - 0.02 - 0.07 - 0.03 = 0.51. The text area is
		// then 0.51 - 0.03 - 0.02 = 0.46.
		float notificationHeight = 0.90000004f - tipPanelHeight
				- tipTopMargin - notificationTopTwo - buttonTopMargin
				- buttonsHeight - buttonBottomMargin;
		float notificationWidth = notificationBKWidth - 0.1f;
		float contentHeight = notificationHeight - 0.03f - notificationTopTwo;

		/* background
		 */
		float backgroundHeight = notificationTopTwo + tipPanelHeight + tipTopMargin
				+ notificationHeight + notificationTopTwo;

		/*
		 * background.
		 */
		String title = GameResources.getString(R.string.notification);
		new BlueBackgroundSprite(title, 0.08f, backgroundHeight, new RectF(0,
				0, 1f, 1f), this);
		// Layout starts at about 0.1. The tip panel ends at 0.3, the notification starts at 0.35
		// and ends at 0.86, and the button runs from 0.90 to 0.97, leaving the 0.03 bottom margin.
		top += 0.099999994f;

		/* tip
		 */
		left = (1 - tipPanelWidth) / 2.0f;
		new GamePanel("panel_yellow", 1.0f, new RectF(left, top, left
				+ tipPanelWidth, top + tipPanelHeight), this);

		// Keeps the tip panel's top so the notification can be placed relative to it after the
		// cursor moves into the panel.
		float temp = top;

		top += 0.01f;
		left += npcPanelLeftMargin;
		new GameBmpSprite("npc_000_0", new RectF(left, top, left
				+ npcPanelWidth, top + npcPanelHeight), this);
		// The tip text fills what is left of the 0.7-wide panel after the NPC image, so its width
		// is 0.59 minus the image width.
		left += npcPanelWidth + npcRightMargin;
		tipSprite = new TipSprite(new RectF(left, top, left + hintTextWidth,
				top + hintTextHeight), TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// Each piece of the tip string between '#' separators becomes one tip.
		String[] tipStr = GameResources.getString(
				R.string.notification_view_tip).split("#");
		for (int i = 0; i < tipStr.length; i++) {
			tipSprite.addTip(tipStr[i]);
		}

		/*
		 * notification.
		 */
		top = temp + tipPanelHeight + tipTopMargin;
		left = (1 - notificationBKWidth) / 2f;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(left, top, left
				+ notificationBKWidth, top + notificationHeight), this);
		// The red header is full-width and 0.07 tall, centred on the notification panel's top
		// edge.
		new TitleSprite("", "red_header", new RectF(0, top - 0.035f, 1f,
				top + 0.035f), this);
		temp = top;
		top += 0.03f;
		left = (1 - notificationWidth) / 2f;
		contentTextSprite = new GameTextSprite("", this);
		// Notification text is aligned to the start both across and down, not centred.
		contentTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		contentTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
		contentTextSprite.setBounds(new RectF(left, top, left + notificationWidth,
				top + contentHeight));
		contentTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		/*
		 * button.
		 */
		top = temp + notificationHeight + notificationTopTwo + buttonTopMargin;
		left = (1f - buttonWidth) / 2f;
		GameButton button = new GameButton(GameResources.getString(R.string.ok),
				"green_button_released", "green_button_pressed",
				new RectF(left, top, left + buttonWidth, top + buttonsHeight),
				ID_BUTTON_OK, this);
		button.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		super.initGui();
	}

	@Override
	public void onBringToFront(Object data) {
		super.onBringToFront(data);
		// Calls onEnd on the tip sprite before the text is reloaded from ServerInfo.
		tipSprite.onEnd();
		contentTextSprite.setText(ServerInfo.getNotification());
		updateDataToUI();

	}

	@Override
	public void updateDataToUI() {
		contentTextSprite.setText(ServerInfo.getNotification());
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		if (super.onClick(spriteClicked)) {
			return true;
		} else if (spriteClicked.getId() == ID_BUTTON_OK) {
			// OK moves on to the login view.
			GameFramework.bringViewToFront(ViewId.ID_LOGIN_VIEW, null);
			return true;
		}
		return false;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to server selection, not to login.
			GameFramework.bringViewToFront(ViewId.ID_SELECT_SERVER_VIEW, null);
			return true;
		}
		return false;
	}
}
