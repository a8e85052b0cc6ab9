/*
 * Shows the guild entry screen: a yellow panel with an NPC picture and tip text split from one
 * resource string, and a dark blue panel holding a create button and a join button. The buttons
 * open the guild create view or the guild list query view. A ProtocolQueryGuildList reply opens
 * the list view with its guild list, or shows an error; Back returns to the city view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildList;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class GuildHallView extends GameView {
	/**
	 * Ids given to the create and join buttons and compared in onClick.
	 */
	public final int ID_BUTTON_JOIN = 521000;
	public final int ID_BUTTON_CREATE = 521001;
	private final int TIP_MAX_LENGTH = 48;
	private TipSprite tipSprite = null;

	public GuildHallView() {
		super();
		setId(ViewId.ID_GUILD_HALL_VIEW);
	}

	@Override
	public void initGui() {
		float hGap = 0.05f;
		float vGap = 0.01f;
		float w = 0.7f;
		float h = 0.2f;
		float tempW = 0;
		float tempH = 0;
		// Screen fractions: the yellow panel is 0.7 by 0.2 and starts topGap below the 0.08 band,
		// at 0.2.
		float bgContentH = 0.92f;
		float topGap = 0.12f;
		float panelGap = 0.15f;

		float btnW = 0.76f;
		// Button height follows the button image's aspect at width 0.76; the dark panel fits two
		// stacked buttons plus 0.02 above and below.
		float btnH = Utils.getImageRatioHeight(btnW, "dark_blue_button_released");
		float panelDarkBlueH = 2 * btnH + 0.04f;
		float panelDarkBlueW = 0.8f;

		tempH = h - 2*vGap;
		// The icon fills the panel height minus vGap above and below, 0.18; its width follows the
		// "npc_000_0" image aspect at that height.
		tempW = Utils.getImageRatioWidth(tempH, "npc_000_0", this);
		
		float iconW = tempW;
		float iconH = tempH;
		// The text box takes the rest of the panel width after a side gap at each end and vGap
		// between icon and text.
		tempW = w - hGap - iconW - vGap - hGap;
		float textW = tempW;
		float textH = tempH;
		
		//background
		String strPub = GameResources.getString(R.string.guild_master_title);
		RectF rectf = new RectF(0, 0, 1, 1);
		GameSprite s = new BlueBackgroundSprite(strPub, 0.08f, bgContentH, rectf, this);
		
		//panel flow text
		float y = 0.08f + topGap;
		float x = (1.0f - w) / 2.0f;
		RectF rect = new RectF(x, y, x + w, y + h);
		
		s = new GamePanel("panel_yellow", 1.0f, rect, this);
		float panelTop = y;
		y += vGap;
		x += hGap;
		rect = new RectF(x, y, x + iconW, y + iconH);
		s = new GameBmpSprite("npc_013_0", rect, this);
		
		x += vGap + iconW;
		rect = new RectF(x, y, x + textW, y + textH);
		tipSprite = new TipSprite(rect, TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip resource holds several tips separated by '#', and each becomes its own entry in
		// the TipSprite, built with TIP_MAX_LENGTH.
		String strArray[] = GameResources.getString(R.string.guild_hall_view_tip).split("#");
		for (int i = 0; i < strArray.length; i++) {
			tipSprite.addTip(strArray[i]);
		}
		
		//panel dark blue
		y = panelTop + h + panelGap;
		// The dark panel starts panelGap below the yellow one, at 0.55.
		rect = new RectF((1.0f - panelDarkBlueW)/2, y, (1.0f - panelDarkBlueW)/2 + panelDarkBlueW, 
				y + panelDarkBlueH);
		s = new GamePanel("panel_dark_blue", 1.25f, rect, this);
		//title
		rect = new RectF(0, y - 0.035f, 1, 0.035f + y);
		// The title strip has no text and reaches 0.035 above and below the dark panel's top edge.
		s = new TitleSprite("", "red_header", rect, this);
		
		// The create button sits 0.02 inside the panel top; join follows directly under it with no
		// gap.
		y += 0.02f;
		String str = GameResources.getString(R.string.create_guild);
		rect = new RectF((1.0f - btnW)/2, y, (1.0f - btnW)/2 + btnW, y + btnH);
		s = new GameButton(str, "dark_blue_button_released", "dark_blue_button_pressed",
				rect, ID_BUTTON_CREATE, this);
		
		y += btnH;
		str = GameResources.getString(R.string.join_guild);
		rect = new RectF((1.0f - btnW)/2, y, (1.0f - btnW)/2 + btnW, y + btnH);
		s = new GameButton(str, "dark_blue_button_released", "dark_blue_button_pressed",
				rect, ID_BUTTON_JOIN, this);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		tipSprite.onEnd();
	}
	
	@Override
	public boolean onClick(GameSprite s) {
		boolean handled = false;
		if (!super.onClick(s)) {
			if (s.getId() == ID_BUTTON_CREATE) {
				GameFramework.bringViewToFront(ViewId.ID_GUILD_CREATE_VIEW, null);
				handled = true;
			} else if (s.getId() == ID_BUTTON_JOIN) {
				GameFramework.bringViewToFront(ViewId.ID_GUILD_QUERY_LIST_VIEW, null);
				handled = true;
			}
		} else {
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean handled = false;
		if (!super.onMessageReceived(param)) {
			if (param.protocol instanceof ProtocolQueryGuildList) {
				ProtocolQueryGuildList protocol = (ProtocolQueryGuildList) param.protocol;
				// A process result of 20001 opens the list view with the reply's guild list as its
				// parameter; reason 20009 gets its own message, and any other reason the unknown
				// error.
				if (protocol.getProcessResult() == 20001) {
					GameFramework.bringViewToFront(ViewId.ID_GUILD_QUERY_LIST_VIEW, protocol.getGuildList());
				} else {
					if (protocol.getFailedReason() == 20009) {
						MessageView.show(GameResources.getString(R.string.error_Query_guild_not_exist), this, 
								2, -1, null);
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 
								2, -1, null);
					}
				}
				
				handled = true;
			} 
		} else {
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (!super.onKeyEvent(keyCode, event)) {
			// Back goes to the city view unless the base view consumed the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
				handled = true;
			}
		} else {
			handled = true;
		}
		
		return handled;
	}
}
