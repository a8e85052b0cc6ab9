/*
 * Shows a chat screen with World and Guild tabs, a paged list of chat lines, a text box with Send
 * and Social buttons, and a horn counter. Choosing a tab clears the list and asks the server for
 * that channel's messages. The reply, and each pushed message, is wrapped into one-line Message
 * entries. updateDataToUI then works out which slice of those lines the current page shows, and
 * ChatListSprite.refresh copies that slice into the item sprites. Pressing back asks the server
 * for chat mode -1 and, once that succeeds, returns to the view stored in Param.
 */
package com.lanbebex.kow2.view;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.Message;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolChat;
import com.lanbebex.kow2.protocol.ProtocolPushChat;
import com.lanbebex.kow2.protocol.ProtocolUpdateChatMode;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MessageListItemSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

import java.util.ArrayList;

public class ChatView extends GameView {
	private final int ID_BUTTON_SEND = 251005;
	private final int ID_BUTTON_PAGE_UP = 251006;
	private final int ID_BUTTON_PAGE_DOWN = 251007;
	private final int ID_BUTTON_SOCIAL = 251008;
	
	private GameEditSprite contentEditSprite = null;
	/**
	 * Index of the last page as of the previous updateDataToUI, used to tell whether the reader
	 * was on the newest page before new lines arrived.
	 */
	private int lastFinalPageIndex = 0;
	/**
	 * Number of item slots to fill on the current page, set by updateDataToUI and read by
	 * ChatListSprite.refresh.
	 */
	private int currentChatCount = 0;
	/**
	 * Index in chatMessageList of the first line on the current page, set together with
	 * currentChatCount.
	 */
	private int currentChatIndexBegin = 0;
	private ChatListSprite listSprite = null;
	private UnitImageTextSprite hornSprite = null;
	/**
	 * Holds single display lines produced by autoSplit, not whole messages, so one long message
	 * can take several list rows.
	 */
	private ArrayList<Message> chatMessageList = new ArrayList<Message>();
	private TabSprite tabSprite = null;
	private GameBmpSprite pageUpBmpSprite = null;
	private GameBmpSprite pageDownBmpSprite = null;
	private Param param = null;
	/**
	 * Set by the back key so the next successful ProtocolUpdateChatMode reply leaves the view
	 * instead of reloading the list.
	 */
	private boolean isGoBack = false;
	
	public ChatView() {
		super();
		setId(ViewId.ID_CHAT_VIEW);
	}
	
	@Override
	public void initGui() {
		// Sizes are fractions of the view. The blue background ends at 0.97 - 0.07 - 0.02 = 0.88,
		// and the green buttons sit below it from 0.90 to 0.97.
		final float marginY = 0.01F;
		final float paddingY = 0.02F;
		final float greenButtonHeight = 0.07F;
		final float greenButtonWidth = Utils.getImageRatioWidth(greenButtonHeight, "green_button_released");
		final float greenButtonSpace = 0.06F;
		
		final float tabLeft = 0.1F;
		final float tabTop = paddingY;
		final float tabWidth = 0.32F;
		final float tabHeight = Utils.getImageRatioHeight(0.16F, "tab_normal_frame");
		
		final float blueBgHeight = 0.97F - greenButtonHeight - 0.02F;
		
		final float editWidth = 0.6F;
		final float editHeight = 0.1F;
		
		final float panelWidth = 0.9F;
		final float panelHeight = blueBgHeight - paddingY - tabHeight - 0.05F;
		final float panelLeft = (1.0F - panelWidth) / 2.0F;
		final float panelTop = tabTop + tabHeight;
		
		final float listWidth = panelWidth - 0.04F;
		final float listHeight = panelHeight - 0.04F - editHeight - marginY;
		final float listLeft = (1.0F - listWidth) / 2.0F;
		final float listTop = panelTop + 0.02F;
		
		final float editLeft = (1.0F - editWidth) / 2.0F;
		final float editTop = listTop + listHeight + marginY;
		
		final float pageSize = 0.1F;
		final float pageWidth = Utils.getImageRatioWidth(pageSize, "page_down");
		final float pageTop = editTop + (editHeight - pageSize) / 2.0F;
		// The page-up arrow sits just left of the centred edit box, whose left edge is (1 - 0.6) /
		// 2 = 0.2, and page-down is moved to its right edge at 0.8.
		float pageLeft = (1.0F - editWidth) / 2.0F - pageWidth;
		
		new BlueBackgroundSprite("", 0.0F, blueBgHeight, false, true, new RectF(0.0F, 0.0F, 1.0F, 1.0F), this);
		
		tabSprite = new TabSprite(new RectF(tabLeft, tabTop, tabLeft + tabWidth, tabTop + tabHeight),
				0, "tab_normal_frame", "tab_selected_frame", tabHeight, 1, 2, this);
		tabSprite.setText(0, 0, GameResources.getString(R.string.world));
		tabSprite.setText(0, 1, GameResources.getString(R.string.guild));
		
		new GamePanel("panel_dark_blue", 1.25F,
				new RectF(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight), this);
		
		listSprite = new ChatListSprite(new RectF(listLeft, listTop, listLeft + listWidth, listTop + listHeight),
				false, false, 0.03F, MessageListItemSprite.class, this);
		// Paging goes through the arrow sprites only, which call pageUp/pageDown and then
		// recompute the visible slice.
		listSprite.setHandleTouch(false);
		
		contentEditSprite = new GameEditSprite("edit_bg_blue", new RectF(editLeft, editTop,
				editLeft + editWidth, editTop + editHeight), this);
		contentEditSprite.setCanBeEmpty(false);
		contentEditSprite.setMaxLength(40);
		contentEditSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		
		pageUpBmpSprite = new GameBmpSprite("page_up", this);
		pageUpBmpSprite.setBounds(new RectF(pageLeft, pageTop, pageLeft + pageWidth, pageTop + pageSize));
		pageUpBmpSprite.setHandleTouch(true);
		pageUpBmpSprite.setId(ID_BUTTON_PAGE_UP);
		
		pageLeft = (1.0F - editWidth) / 2.0F + editWidth;
		pageDownBmpSprite = new GameBmpSprite("page_down", this);
		pageDownBmpSprite.setBounds(new RectF(pageLeft, pageTop, pageLeft + pageWidth, pageTop + pageSize));
		pageDownBmpSprite.setHandleTouch(true);
		pageDownBmpSprite.setId(ID_BUTTON_PAGE_DOWN);
		
		final float hornLeft = 0.25F;
		final float hornTop = blueBgHeight - 0.05F;
		hornSprite = new UnitImageTextSprite("tag_horn", GameResources.getString(R.string.horn),
				new RectF(hornLeft, hornTop, 0.5F + hornLeft, 0.05F + hornTop), this);
		hornSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		final float greenButtonRelY = blueBgHeight + 0.02F;
		// Centres both buttons as a pair: total width 2 * buttonWidth + 0.06, with the rest of the
		// row split evenly on each side.
		final float greenButtonRelX1 = (1.0F - 2.0F * greenButtonWidth - greenButtonSpace) / 2.0F;
		final float greenButtonRelX2 = greenButtonRelX1 + (greenButtonWidth + greenButtonSpace);
		
		new GameButton(GameResources.getString(R.string.send),
				"green_button_released", "green_button_pressed",
				new RectF(greenButtonRelX1, greenButtonRelY, greenButtonRelX1 + greenButtonWidth, greenButtonRelY + greenButtonHeight),
				ID_BUTTON_SEND, this);
		
		new GameButton(GameResources.getString(R.string.social),
				"green_button_released", "green_button_pressed",
				new RectF(greenButtonRelX2, greenButtonRelY, greenButtonRelX2 + greenButtonWidth, greenButtonRelY + greenButtonHeight),
				ID_BUTTON_SOCIAL, this);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object bringObject) {
		super.onBringToFront(bringObject);
		
		// A null or foreign object keeps the Param from an earlier call, so goBackViewId survives
		// a bring-to-front without one.
		if (bringObject != null && bringObject instanceof Param) {
			param = (Param) bringObject;
		}
		
		GameData.currentHero.updateStatus();
		contentEditSprite.setText("");
		
		tabSprite.setSelectedIndex(0);
	}
	
	@Override
	public void updateDataToUI() {
		// With an empty list, (0 - 1) / perPage truncates toward zero in Java, giving page 0.
		final int finalPageIndex = (chatMessageList.size() - 1) / listSprite.getItemCountPerPage();
		
		// Stay on the newest page when new messages open another page
		if (listSprite.getCurrentPageIndex() == lastFinalPageIndex && finalPageIndex != lastFinalPageIndex) {
			listSprite.setCurrentPageIndex(finalPageIndex);
		}
		
		lastFinalPageIndex = finalPageIndex;
		
		// The first page takes the remainder, so later pages are filled completely
		currentChatIndexBegin = ((chatMessageList.size() - 1) % listSprite.getItemCountPerPage() + 1) +
				(listSprite.getCurrentPageIndex() - 1) * listSprite.getItemCountPerPage();
		currentChatCount = listSprite.getItemCountPerPage();
		
		// A negative start only happens on page 0. It shrinks the count to the remainder, so -3
		// becomes 5 - 3 = 2 lines starting at 0. With an empty list the start is -5, giving a
		// count of 0.
		if (currentChatIndexBegin < 0) {
			currentChatCount = listSprite.getItemCountPerPage() + currentChatIndexBegin;
			currentChatIndexBegin = 0;
		}
		
		hornSprite.setVisible(tabSprite.getSelectedIndex() == 0);
		hornSprite.setText("x" + GameData.currentHero.getHornCount());
		
		listSprite.refresh();
	}

	@Override
	public boolean onClick(GameSprite sprite) {
		if (!super.onClick(sprite)) {
			if (sprite.getId() == ID_BUTTON_SEND) {
				// Nothing is sent for empty text. On success the reply handler clears the box.
				if (contentEditSprite.getText().length() != 0) {
					ProtocolChat protocol = new ProtocolChat();
					protocol.setContent(contentEditSprite.getText());
					
					ConnectingView.show(this, protocol);
				}
			} else if (sprite.getId() == ID_BUTTON_SOCIAL) {
				SocialView.Param param = new SocialView.Param();
				param.setGoBackViewId(getId());
				GameFramework.bringViewToFront(ViewId.ID_SOCIAL_VIEW, param);
			} else if (sprite.getId() == ID_BUTTON_PAGE_UP) {
				listSprite.pageUp();
				// Page changes must recompute currentChatIndexBegin and currentChatCount before
				// refresh, otherwise the items would show the old slice.
				updateDataToUI();
			} else if (sprite.getId() == ID_BUTTON_PAGE_DOWN) {
				listSprite.pageDown();
				updateDataToUI();
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (!super.onMessageReceived(param)) {
			if (param.protocol instanceof ProtocolChat) {
				ProtocolChat protocol = (ProtocolChat) param.protocol;
				
				// On success the sent line is not added here. Only the box is cleared and the list
				// redrawn, so new lines come in through onPushProtocolReceived.
				if (protocol.getProcessResult() == 20001) {
					contentEditSprite.setText("");
					
					updateDataToUI();
				} else if (protocol.getFailedReason() == 20013) {
					// Failure reason 20013 maps to the chat_too_fast text, and 20014 below maps to
					// not_enough_horn. Any other result shows the generic error.
					MessageView.show(GameResources.getString(R.string.chat_too_fast), this, 2, -1, null);
				} else if (protocol.getFailedReason() == 20014) {
					MessageView.show(GameResources.getString(R.string.not_enough_horn), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			} else if (param.protocol instanceof ProtocolUpdateChatMode) {
				ProtocolUpdateChatMode protocol = (ProtocolUpdateChatMode) param.protocol;
				
				if (protocol.getProcessResult() == 20001) {
					if (isGoBack) {
						isGoBack = false;
						GameFramework.bringViewToFront(this.param.goBackViewId, null);
					} else {
						// Replaces the whole list with the server's messages split into lines,
						// then resets to page 0 and lastFinalPageIndex 0 before updateDataToUI
						// picks the slice.
						chatMessageList = autoSplit(protocol.getMessageList());
						listSprite.setSelectedData(null);
						lastFinalPageIndex = 0;
						listSprite.setCurrentPageIndex(0);
						listSprite.setSelectedData(null);
						listSprite.setDataList(chatMessageList);
						
						updateDataToUI();
					}
				} else {
					// Clears the flag so a later reply does not leave the view by mistake.
					isGoBack = false;
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onPushProtocolReceived(Protocol protocol) {
		if (protocol instanceof ProtocolPushChat) {
			ProtocolPushChat pushChatProtocol = (ProtocolPushChat) protocol;
			
			// The single pushed message is wrapped in a list so it goes through the same line
			// splitting as a full reload. Its lines are then appended at the end.
			ArrayList<Message> tmpMessageList = new ArrayList<Message>();
			tmpMessageList.add(pushChatProtocol.getMessage());
			chatMessageList.addAll(autoSplit(tmpMessageList));
			
			updateDataToUI();
			
			return true;
		} else {
			return false;
		}
	}
	
	private ArrayList<Message> autoSplit(ArrayList<Message> messageList) {
		ArrayList<Message> newMessageList = new ArrayList<Message>();

		Paint paint = new Paint();
		// Scales a 13-unit text size by screen width over 320, so a 640-wide screen measures with
		// 26.
		paint.setTextSize(13.0F * Utils.getScreenWidth() / 320.0F);
		
		for (Message message : messageList) {
			// Splits each message to fit the list's absolute pixel width. Each resulting line
			// becomes a new Message built from that line's text alone.
			ArrayList<GameTextSprite.Line> newLineList = GameTextSprite.autoSplit(message.getContent(), paint, listSprite.getBoundsAbs().width());
			
			for (GameTextSprite.Line line : newLineList) {
				newMessageList.add(new Message(line.text));
			}
		}
		
		return newMessageList;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		if (!super.onKeyEvent(keyCode, keyEvent)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Instead of leaving at once, asks the server for mode -1. The view changes only
				// when onMessageReceived gets a success reply with this flag set.
				isGoBack = true;
				ProtocolUpdateChatMode protocol = new ProtocolUpdateChatMode();
				protocol.setMode(-1);
				ConnectingView.show(this, protocol);
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	public class ChatListSprite extends GameListSprite<Message, MessageListItemSprite> {
	
		public ChatListSprite(RectF bounds, boolean showPagePreviousAndNextButton, boolean showPageInfo,
				float itemHeight, Class<MessageListItemSprite> itemSpriteClass, GameSprite parent) {
			super(bounds, showPagePreviousAndNextButton, showPageInfo, itemHeight, itemSpriteClass, parent);
		}

		@Override
		public void refresh() {
			// Fills slots from the window computed by updateDataToUI. Slots past currentChatCount
			// get null data, so a short first page leaves its trailing rows blank.
			for (int i = 0; i < getItemList().size(); i++) {
				if (i < currentChatCount) {
					getItemList().get(i).setData(getDataList().get(currentChatIndexBegin + i));
				} else {
					getItemList().get(i).setData(null);
				}
				
				getItemList().get(i).refresh(getSelectedData());
			}
			
			refreshPageInfo();
		}
		
	}
	
	public class TabSprite extends GameTabSprite {

		public TabSprite(RectF bounds, int type, String unselectedResName,
				String selectedResName, float selectedHeight, int rowCount, int columnCount, GameSprite parent) {
			super(bounds, type, unselectedResName, selectedResName, selectedHeight, rowCount, columnCount, parent);
		}
		
		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();
			
			// Empties the shared list and resets paging before the request, so the old channel's
			// lines vanish while the new ones load.
			chatMessageList.clear();
			listSprite.setSelectedData(null);
			lastFinalPageIndex = 0;
			listSprite.setCurrentPageIndex(0);
			listSprite.setSelectedData(null);
			listSprite.setDataList(chatMessageList);
			
			ProtocolUpdateChatMode protocol = new ProtocolUpdateChatMode();
			// The tab index is the chat mode sent: 0 for the World tab and 1 for the Guild tab, as
			// labelled in initGui.
			protocol.setMode(getSelectedIndex());
			ConnectingView.show((GameView) getParent(), protocol);
		}
		
	}
	
	public static class Param {
		/**
		 * View id that a successful back request brings to the front.
		 */
		private int goBackViewId = 0;
		private Hero hero;
		
		public int getGoBackViewId() {
			return goBackViewId;
		}
		
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		
		public Hero getHero() {
			return hero;
		}
		
		public void setHero(Hero hero) {
			this.hero = hero;
		}
	}

}
