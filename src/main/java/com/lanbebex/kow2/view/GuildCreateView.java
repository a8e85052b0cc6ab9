/*
 * Lets the player enter a guild name (up to 8 characters) and pick one of eight token images. It
 * shows the gold cost and the hero's gold, and sends ProtocolCreateGuild when the create button is
 * clicked. Token sprites are stored in tokenList in creation order, and each gets the id
 * ID_INVENTORY_0 plus its index, so onClick turns a clicked id back into a list position. The
 * protocol's token id is that same position. selectedData is the shared selection that
 * updateDataToUI uses to show a frame on one token. initGui must run before onBringToFront, which
 * reads tokenList and tipSprite.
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
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolCreateGuild;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

import java.util.ArrayList;

/**
 * 创建公会界面
 *
 */
public class GuildCreateView extends GameView {
	private final int ID_BUTTON_CREATE = 531000;
	/**
	 * Base id for the token sprites: guild_0 gets 531010 and guild_7 gets 531017.
	 */
	private final int ID_INVENTORY_0 = 531010;
	private final int TOKEN_MAX = 8;
	/**
	 * Passed to the TipSprite as its length limit.
	 */
	private final int TIP_MAX_LENGTH = 48;
	
	private TipSprite tipSprite = null;
	private GameEditSprite nameEditSprite = null;

	private TokenInfo selectedData = null;
	private ArrayList<TokenInfo> tokenList = new ArrayList<TokenInfo>();
	
	private UnitImageTextSprite personalGold = null;
	private UnitImageTextSprite costGold = null;
	
	public GuildCreateView() {
		super();
		
		setId(ViewId.ID_GUILD_CREATE_VIEW);
	}

	@Override
	public void initGui() {
		float currentLeft = 0.0f;
		float currentTop = 0.0f;
		float currentWidth = 0.0f;
		float currentHeight = 0.0f;

		float textHeight = 0.05f;
		float textWidth = 0.6f;
		
		float editWidth = 0.6f;
		float editHeight = 0.05f;
		
		float tokenHeight = 0.1f;
		// Token width follows the "guild_0" image ratio at a height of 0.1, and all eight tokens
		// share it.
		float tokenWidth = Utils.getImageRatioWidth(tokenHeight, "guild_0");
		float tokenPadding = 0.02f;
		
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		
		float upperPanelWidth = 0.7f;
		float upperPanelHeight = 0.2f;
		float panelLeftPadding = 0.05f;
		float panelTopPadding = 0.01f;
		
		float portraitWidth, portraitHeight;
		portraitHeight = upperPanelHeight - 0.02f;
		// Portrait width follows the "npc_000_0" image ratio at a height of upperPanelHeight -
		// 0.02 = 0.18.
		portraitWidth = Utils.getImageRatioWidth(portraitHeight, "npc_000_0", this);

		float panelMiddlePadding = 0.01f;
		// Text area takes what remains of the 0.7 panel after the left padding, the portrait, the
		// middle gap and an equal right padding.
		float panelTextWidth = upperPanelWidth - panelLeftPadding - portraitWidth - panelMiddlePadding - panelLeftPadding;
		float panelTextHeight = upperPanelHeight - 0.02f;
		
		float panelMiddleTopPadding = 0.05f;
		
		float lowerPanelWidth = 0.8f;
		// 0.9 - 0.2 - 0.05 - 0.02 - 0.02 - 0.07 - 0.03 ≈ 0.51 of the screen height.
		float lowerPanelHeight = 0.90000004f - upperPanelHeight - panelMiddleTopPadding - 0.02f - 0.02f - buttonHeight - 0.03f;
		// Splits the leftover height evenly over the six vertical gaps used below: (0.51 - 0.05 -
		// 0.2 - 0.05 - 0.2) / 6 ≈ 0.0017.
		float lowerPanelPadding = (lowerPanelHeight - 0.02f - 0.03f - textHeight * 4 - editHeight - tokenHeight * 2) / 6;
		
		// Background content height is 0.9 - 0.07 - 0.03 = 0.8.
		currentHeight = 0.90000004f - buttonHeight - 0.03f;
		
		// 背景
		new BlueBackgroundSprite(GameResources.getString(R.string.create_guild), 0.08f, currentHeight, new RectF(0, 0, 1, 1), this);
		
		// 提示信息背景面板
		currentTop += 0.099999994f;
		// The upper panel is 0.7 wide and centered at left 0.15, starting near top 0.1.
		currentHeight = upperPanelHeight;
		currentWidth = upperPanelWidth;
		currentLeft = (1 - currentWidth) / 2.0f;
		new GamePanel("panel_yellow", 1.25f,  new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this);
		// Saved because currentTop moves inside the panel, and the lower panel is positioned from
		// this top.
		float upperPanelTop = currentTop;
		
		// NPC头像
		currentTop += panelTopPadding;
		currentLeft += panelLeftPadding;
		new GameBmpSprite("npc_007_0", new RectF(currentLeft, currentTop, currentLeft + portraitWidth, currentTop + portraitHeight), this);
		
		// 信息显示
		currentLeft += panelMiddlePadding + portraitWidth;
		tipSprite = new TipSprite(new RectF(currentLeft, currentTop, currentLeft + panelTextWidth, currentTop + panelTextHeight), TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip string is split on '#', and each piece is added as a separate tip.
		String[] tipStr = GameResources.getString(R.string.guild_create_view_tip).split("#");
		for (int i = 0; i < tipStr.length; i++) {
			tipSprite.addTip(tipStr[i]);
		}
		
		// 中间背景
		currentTop = upperPanelTop + upperPanelHeight + panelMiddleTopPadding;
		currentWidth = lowerPanelWidth;
		currentHeight = lowerPanelHeight;
		currentLeft = (1 - currentWidth) / 2;
		new GamePanel("panel_dark_blue", 1.0f,  new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this);
		
		// 中线
		new TitleSprite("", "red_header", new RectF(0, currentTop - 0.035f, 1, 0.035f + currentTop), this);

		// 输入名字
		String inputName = GameResources.getString(R.string.guild_name);
		// Top padding inside the lower panel before the name label.
		currentTop += 0.02f;
		GameTextSprite inputNameTextSprite = new GameTextSprite(inputName, new RectF(0, currentTop, 1, currentTop + textHeight), this);
		inputNameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		currentTop += textHeight + lowerPanelPadding;
		currentWidth = editWidth;
		currentHeight = editHeight;
		currentLeft = (1 - currentWidth) / 2;
		nameEditSprite = new GameEditSprite("edit_bg_blue", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this);
		nameEditSprite.setMaxLength(8);
		nameEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		// 选择Token
		String selectToken = GameResources.getString(R.string.guild_token);
		currentTop += editHeight + lowerPanelPadding;
		GameTextSprite selectTokenTextSprite = new GameTextSprite(selectToken, new RectF(0, currentTop, 1, currentTop + textHeight), this);
		selectTokenTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		currentTop += textHeight + lowerPanelPadding;
		currentWidth = tokenWidth;
		currentHeight = tokenHeight;
		// Centers a row of four tokens with three 0.02 gaps: left = (1 - 4 * width - 0.06) / 2.
		currentLeft = (1 - 4 * currentWidth - 3 * tokenPadding) / 2;
		tokenList.add(new TokenInfo("guild_0", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));
		currentLeft += tokenPadding + currentWidth;
		tokenList.add(new TokenInfo("guild_1", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));
		currentLeft += tokenPadding + currentWidth;
		tokenList.add(new TokenInfo("guild_2", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));
		currentLeft += tokenPadding + currentWidth;
		tokenList.add(new TokenInfo("guild_3", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));
		
		currentTop += tokenHeight + lowerPanelPadding;
		// The second row starts at the same left as the first, so the two rows line up in columns.
		currentLeft = (1 - 4 * currentWidth - 3 * tokenPadding) / 2;
		tokenList.add(new TokenInfo("guild_4", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));
		currentLeft += tokenPadding + currentWidth;
		tokenList.add(new TokenInfo("guild_5", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));
		currentLeft += tokenPadding + currentWidth;
		tokenList.add(new TokenInfo("guild_6", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));
		currentLeft += tokenPadding + currentWidth;
		tokenList.add(new TokenInfo("guild_7", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this));

		// 设置接收点击，并按序号设置id
		for (int i = 0; i < tokenList.size(); i++) {
			// Ids follow list order, which is what lets onClick and tokenList.indexOf agree on a
			// token's position.
			tokenList.get(i).setHandleTouch(true);
			tokenList.get(i).setId(ID_INVENTORY_0 + i);
		}
		
		// 花费
		currentTop += tokenHeight + lowerPanelPadding;
		currentWidth = textWidth;
		currentHeight = textHeight;
		currentLeft = (1 - currentWidth) / 2;
		costGold = new UnitImageTextSprite("tag_gold", GameResources.getString(R.string.cost), new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this);
		costGold.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// 拥有
		currentTop += textHeight + lowerPanelPadding;
		personalGold = new UnitImageTextSprite("tag_gold", GameResources.getString(R.string.possession), new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this);
		personalGold.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// 创建按钮
		currentTop = 0.97f - buttonHeight;
		currentWidth = buttonWidth;
		currentHeight = buttonHeight;
		currentLeft = (1 - currentWidth) / 2;
		new GameButton(GameResources.getString(R.string.create_guild), "green_button_released", "green_button_pressed", new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), ID_BUTTON_CREATE, this);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object parameter) {
		super.onBringToFront(parameter);
		
		// Every time the view is shown, the selection resets to the first token; the name field is
		// not cleared here.
		selectedData = tokenList.get(0);
		
		tipSprite.onEnd();
		
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		for (int i = 0; i < tokenList.size(); i++) {
			// Each token compares itself with the selection, so exactly one frame shows while
			// selectedData is in the list.
			tokenList.get(i).refresh(selectedData);
		}
		
		// Both texts are rebuilt on every refresh, from the current hero's gold and the creation
		// cost in GameData.
		personalGold.setText("" + GameData.currentHero.getGold());
		costGold.setText("" + GameData.getGoldCostOnCreateGuild());
	}

	@Override
	public boolean onClick(GameSprite sprite) {
		boolean result = super.onClick(sprite);

		// 处理自己的
		if (!result) {
			// 选择Token
			if ((sprite.getId() >= ID_INVENTORY_0) && (sprite.getId() <= ID_INVENTORY_0 + 8)) {
				// Turns the clicked id into a list position, for example 531013 - 531010 = 3,
				// which selects guild_3.
				int index = sprite.getId() - ID_INVENTORY_0;
				selectedData = tokenList.get(index);

				updateDataToUI();
				
				result = true;
			}
			else if (sprite.getId() == ID_BUTTON_CREATE) {
				// Sends nothing when the name is null or empty or no token is selected, but the
				// click is still consumed.
				if (nameEditSprite.getText() != null && nameEditSprite.getText().length() != 0 && selectedData != null) {
					ProtocolCreateGuild protocol = new ProtocolCreateGuild();
					// The token id sent is the token's position in tokenList, 0..7.
					protocol.setTokenID(tokenList.indexOf(selectedData));
					protocol.setGuildName(nameEditSprite.getText());
					ConnectingView.show(this, protocol);
				}
				
				result = true;
			}
		}

		return result;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		// 先调用父类处理
		boolean result = super.onMessageReceived(param);
		
		if (!result) {
			if (param.protocol instanceof ProtocolCreateGuild) {
				ProtocolCreateGuild protocol = (ProtocolCreateGuild)param.protocol;
				
				if (protocol.getProcessResult() == 20001) {
					// On success the view switches to the guild detail view, passing the guild
					// from the reply as its parameter.
					GameFramework.bringViewToFront(ViewId.ID_GUILD_DETAIL_VIEW, protocol.getGuild());
				}
				else {
					// Only the failure reason is checked here; a reason other than the three
					// listed shows the unknown-error message.
					if (protocol.getFailedReason() == 20017) {
						// 金币不足
						MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
					}
					else if (protocol.getFailedReason() == 20008) {
						// 公会已存在
						MessageView.show(GameResources.getString(R.string.error_guild_exist), this, 2, -1, null);
					}
					else if (protocol.getFailedReason() == 20019) {
						// 还在公会中
						MessageView.show(GameResources.getString(R.string.error_already_in_guild), this, 2, -1, null);
					}
					else {
						// 未知错误
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
					}
				}
				
				// The reply is marked handled whether creation succeeded or failed.
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Message view results are ignored, so closing an error message does nothing further here.
	 */
	@Override
	public void onMessageViewResult(int result, int command, Object parameter) {
	}
	
	@Override
	public void onNextFrame() {
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		// 先调用父类处理
		boolean result = super.onKeyEvent(keyCode, keyEvent);
		
		if(!result) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back always returns to the guild hall view with no parameter.
				GameFramework.bringViewToFront(ViewId.ID_GUILD_HALL_VIEW, null);

				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * 选择token队列的Sprite
	 *
	 */
	public class TokenInfo extends GameSprite {
		/**
		 * Token image layer; it is added after the frame sprite, and both fill the whole token
		 * bounds.
		 */
		private GameBmpSprite tokenBmpSprite = null;
		/**
		 * Selection frame; its visibility is switched by refresh.
		 */
		private GameBmpSprite bgBmpSprite = null;
		
		/**
		 * The token attaches itself to the parent, so the caller does not add it again.
		 */
		public TokenInfo(String bmpId, RectF rect, GameSprite parent) {
			super();
			
			setVisible(true);
			setPaused(false);
			setBounds(rect);
			parent.addChild(this);
			
			bgBmpSprite = new GameBmpSprite("select_portrait", this);
			bgBmpSprite.setBounds(new RectF(0, 0, 1, 1));
			
			tokenBmpSprite = new GameBmpSprite(bmpId, this);
			tokenBmpSprite.setBounds(new RectF(0, 0, 1, 1));
		}
		
		public void refresh(TokenInfo selectedTokenInfo) {
			// A null selection never equals this token, so every frame is hidden when nothing is
			// selected.
			if (this.equals(selectedTokenInfo)) {
				bgBmpSprite.setVisible(true);
			}
			else {
				bgBmpSprite.setVisible(false);
			}
		}
	}
}
