/*
 * Server picker shown before play: it lists servers from GameData, pages through them with two
 * buttons, and selects the first entry each time it is shown. Tapping the already selected server
 * stores its IP, drops the current connection and points Protocol at that server on port 18871.
 * The tap then either starts a ProtocolRegisterV2 exchange through ConnectingView, when the hero
 * id is -1, or goes straight to the notification view. The register reply, handled in
 * onMessageReceived, either leads to the notification view or shows an error message. Back closes
 * the activity.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.ServerInfo;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolRegisterV2;
import com.lanbebex.kow2.sprite.ServerInfoListItemSprite;

public class SelectServerView extends GameView {
	/**
	 * Message id for the two register errors; onMessageViewResult continues to the notification
	 * view when such a message ends with OK.
	 */
	private final int MOBILE_REGISTERED = 10004;
	
	/**
	 * Ids of the page buttons, matched in onClick.
	 */
	private final int BUTTON_PAGE_UP = 130001;
	private final int BUTTON_PAGE_DOWN = 130002;
	
	private ServerListSprite listSprite = null;
	
	public SelectServerView() {
		setId(ViewId.ID_SELECT_SERVER_VIEW);
	}
	
	/**
	 * List frame is 0.6 of the screen high, starting just under the logo; the buttons are 0.6 *
	 * 0.18 = 0.108 high and sit on its bottom edge.
	 */
	@Override
	public void initGui() {
		GameBmpSprite backgroundBmpSprite = new GameBmpSprite("background_adv", this);		
		backgroundBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
		
		GameBmpSprite logoBmpSprite = new GameBmpSprite("logo", this);
		
		float logoWidth = 1.0f;
		float logoHeight = Utils.getImageRatioHeight(logoWidth, "logo");
		float logoX = (1.0f - logoWidth) / 2;
		float logoY = 0.06f;
		logoBmpSprite.setBounds(new RectF(logoX, logoY, logoX + logoWidth, logoY + logoHeight));
		
		float listX, listY, listWidth, listHeight;
		
		listY = logoY + (logoHeight - 0.02f);
		listHeight = 0.6f;
		listWidth = Utils.getImageRatioWidth(listHeight, "list_bg");
		listX = (1.0f - listWidth) / 2;	
		
		float titleMarginTop = listHeight * 0.135f;
		
		new GameBmpSprite("list_bg", this)
			.setBounds(new RectF(listX, listY, listX + listWidth, listY + listHeight));
		
		float titleY = listY + titleMarginTop;
		GameTextSprite serverSelectTextSprite = new GameTextSprite(GameResources.getString(R.string.server_select), this);
		serverSelectTextSprite.setTextSize(13f);
		serverSelectTextSprite.setBounds(new RectF(0.0f, titleY, 1.0f, titleY + 0.064f));
		serverSelectTextSprite.setTextColor(Color.rgb(21, 123, 18));
		
		float listMarginTop = listHeight * 0.23f;
		float buttonHeight = listHeight * 0.18f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "right_crystal_button_pressed");
	
		float buttonY = listY + listHeight - buttonHeight;

		// Page-up starts at 0.5 - buttonWidth and page-down at 0.5, so the two buttons meet at the
		// centre line.
		float buttonX = 0.5f - buttonWidth;
		GameButton pageUpButton = new GameButton(GameResources.getString(R.string.page_up),
								"left_crystal_button_release",
								"left_crystal_button_pressed", 
								new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight), BUTTON_PAGE_UP, this);		
		pageUpButton.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		buttonX += buttonWidth;		
		GameButton pageDownButton = new GameButton(GameResources.getString(R.string.page_down),
				"right_crystal_button_release",
				"right_crystal_button_pressed",
				new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight), BUTTON_PAGE_DOWN, this);		
		pageDownButton.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// The list itself fills the frame between the title area and the buttons: height 0.6 -
		// 0.138 - 0.108 = 0.354.
		listY = listY + listMarginTop;
		listX = (1.0f - listWidth) / 2;
		listHeight = listHeight - listMarginTop - buttonHeight;
		float listItemHeight = 0.08f; 

		listSprite = new ServerListSprite(new RectF(listX, listY, listX + listWidth, listY + listHeight), 
										false, false, listItemHeight,
										ServerInfoListItemSprite.class, this);
		
		float versionNameHeight = 0.2f;
		
		GameTextSprite versionNameTextSprite = new GameTextSprite(GameResources.getString(R.string.version_name) + Utils.getVersionName(), this);
		versionNameTextSprite.setTextColor(Color.WHITE);
		// Opposite alignment on both axes puts the version text in the bottom-right corner of the
		// lowest 0.2 of the screen.
		versionNameTextSprite.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
		versionNameTextSprite.setAlignVertical(Layout.Alignment.ALIGN_OPPOSITE);
		versionNameTextSprite.setTextSize(15.6f);
		versionNameTextSprite.setBounds(new RectF(0, 1.0f - versionNameHeight, 1.0f, 1.0f));
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);		
		
		// The list is reloaded on every showing and starts on page 0; the first server is
		// preselected, or nothing if the list is empty.
		listSprite.setDataList(GameData.getServerInfoList());

		listSprite.setCurrentPageIndex(0);
		
		if (GameData.getServerInfoList().isEmpty()) {
			listSprite.setSelectedData(null);
		}
		else {
			listSprite.setSelectedData(GameData.getServerInfoList().get(0));
		}
	
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		listSprite.refresh();
	}
	
	@Override
	public boolean onClick(GameSprite source) {
		boolean handled = true;
		
		if (!super.onClick(source)) {
			if (source.getId() == BUTTON_PAGE_UP) {
				listSprite.pageUp();
			}
			else if (source.getId() == BUTTON_PAGE_DOWN) {
				listSprite.pageDown();
			}
			else {
				handled = false;
			}
		}
		
		return handled;
	}	
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean handled = true;
		
		if (!super.onMessageReceived(param)) {
			if (param.protocol instanceof ProtocolRegisterV2) {
				ProtocolRegisterV2 protocolRegister = (ProtocolRegisterV2) param.protocol;
				
				// A process result of 20001 opens the notification view. Failed reasons 20007 and
				// 20008 show their own error strings under MOBILE_REGISTERED. Anything else shows
				// a generic error with id -1, which onMessageViewResult ignores.
				if (protocolRegister.getProcessResult() == 20001) {
					GameFramework.bringViewToFront(ViewId.ID_NOTIFICATION_VIEW, null);
				}
				else if (protocolRegister.getFailedReason() == 20007) {
					MessageView.show(GameResources.getString(R.string.error_no_imei), this, 2, MOBILE_REGISTERED, null);
				}
				else if (protocolRegister.getFailedReason() == 20008) {
					MessageView.show(GameResources.getString(R.string.error_mobile_already_registered), this, 2, MOBILE_REGISTERED, null);
				}
				else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			else {
				handled = false;
			}
		}
		
		return handled;
	}
	
	@Override
	public void onMessageViewResult(int result, int id ,Object param) {
		// Only OK on a MOBILE_REGISTERED message moves on; other ids and results leave the player
		// on this screen.
		if (id == MOBILE_REGISTERED) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				GameFramework.bringViewToFront(ViewId.ID_NOTIFICATION_VIEW, null);
			}
		}
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = true;
		
		if (!super.onKeyEvent(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.getActivity().finish();
			}
			else {
				handled = false;
			}
		}
		
		return handled;
	}
	
	public class ServerListSprite extends GameListSprite<ServerInfo, ServerInfoListItemSprite> {
	
		public ServerListSprite(RectF bounds, boolean showScrollBar,
				boolean showPageInfo, float itemHeight,
				Class<ServerInfoListItemSprite> itemClass, GameSprite parent) {
			super(bounds, showScrollBar, showPageInfo, itemHeight, itemClass,
					parent);
		}

		@Override
		public void itemClicked(ServerInfoListItemSprite itemSprite) {
			// Acts only when the tapped row holds the currently selected server; any other tap
			// does nothing here.
			if (getSelectedData() != null && getSelectedData().equals(itemSprite.getData())) {
				// Choosing a server with a different IP sets the hero id to -1, which sends the
				// flow through registration below.
				if (GameData.selectIp.compareTo(itemSprite.getData().getIp()) != 0) {
					GameData.currentHero.setId(-1);
				}
				
				GameData.setSelectIp(itemSprite.getData().getIp());

				// The old connection is dropped before the URL and port change, so the next
				// request connects to the new server.
				Protocol.disconnect();
				Protocol.setCurrentServerUrl(itemSprite.getData().getIp());
				Protocol.setCurrentServerPort(18871);
								
				if (GameData.currentHero.getId() == -1) {
					ConnectingView.show((GameView)this.getParent(), new ProtocolRegisterV2());
				}
				else {
					GameFramework.bringViewToFront(ViewId.ID_NOTIFICATION_VIEW, null);
				}
				
			}
			
		}
			
	}
	
	
}
