/*
 * Drives a three-tab social screen: tab 0 pages through the friend list by server query, tab 1
 * shows the current hero's black list held in GameData, and tab 2 lists nearby heroes or a single
 * hero found by numeric ID. Tab changes, server replies and confirmation results all end in
 * updateDataToUI, which shows only the active tab's list and controls and refreshes that list.
 * Requests go out through ConnectingView.show and their replies come back into onMessageReceived,
 * matched by protocol class. Get Info asks the server for the selected hero and, on success, opens
 * OtherHeroFunctionView. Delete first asks for confirmation, and the deletion itself happens in
 * onMessageViewResult.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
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
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Friend;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolDeleteFriend;
import com.lanbebex.kow2.protocol.ProtocolQueryFriendList;
import com.lanbebex.kow2.protocol.ProtocolQueryHeroById;
import com.lanbebex.kow2.protocol.ProtocolQueryNearbyHero;
import com.lanbebex.kow2.protocol.ProtocolQueryOtherHeroV2;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.FriendListItemSprite;
import com.lanbebex.kow2.sprite.HeroBasicListItemSprite;
import com.lanbebex.kow2.sprite.HeroNearbyListItemSprite;

import java.util.ArrayList;

public class SocialView extends GameView {

	public static final float LIST_HEIGHT = 0.6f;

	/**
	 * Command code sent with the delete confirmation and checked in onMessageViewResult; the info
	 * messages are shown with -1, so their results fall through there untouched.
	 */
	private final int DELETE = 1000;

	/**
	 * Passed to onBringToFront to set where the back key returns and whether to open on the
	 * black-list tab.
	 */
	public static class Param {
		/**
		 * View id given to GameFramework.bringViewToFront when the back key is pressed; 0 unless
		 * set.
		 */
		private int goBackViewId = 0;
		private boolean blackList = false;

		public int getGoBackViewId() {
			return goBackViewId;
		}

		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}

		/** Opens the black-list tab. */
		public void setBlackList(boolean blackList) {
			this.blackList = blackList;
		}
	}

	/**
	 * Tab bar whose selection decides which list is loaded: index 0 friends, 1 black list, 2
	 * world, matching the column texts set in initGui.
	 */
	public class TabSprite extends GameTabSprite {

		/**
		 * Working lists the tab empties and hands to the friend and stranger list sprites on
		 * selection; onBringToFront with a null param swaps in the view's own lists, so clearing
		 * here then empties those as well.
		 */
		private ArrayList<Hero> strangerList = new ArrayList<Hero>();
		private ArrayList<Friend> friendList = new ArrayList<Friend>();

		public TabSprite(RectF bounds, int type, String unselectedBmpRes, String selectedBmpRes, float selectHeight, int rowCount, int columnCount, GameSprite parent) {
			super(bounds, type, unselectedBmpRes, selectedBmpRes, selectHeight, rowCount, columnCount, parent);
		}

		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();

			// Friends start from an empty list and page 0: pageIndexChanged(true) first decrements
			// the index, so 0 becomes -1, is clamped back to 0, and page 0 is requested.
			if (getSelectedIndex() == 0) {
				friendList.clear();
				friendListSprite.setDataList(friendList);
				SocialView.this.currentPageIndex = 0;
				friendListSprite.pageIndexChanged(true);

			} else if (getSelectedIndex() == 1) {
				// The black list needs no request; it is read from the current hero each time this
				// tab is chosen.
				blackListSprite.setDataList(GameData.currentHero.getBlackList());
			} else if (getSelectedIndex() == 2) {
				// The world list is emptied before nearby heroes are requested, so entries from
				// the last visit are not shown while the reply is pending.
				strangerList.clear();
				strangerListSprite.setDataList(strangerList);
				refreshNearbyHero();
			}

			// Selection is cleared in all three lists so Get Info and Delete act only on a row
			// picked after this tab change.
			friendListSprite.setSelectedData(null);
			blackListSprite.setSelectedData(null);
			strangerListSprite.setSelectedData(null);

			SocialView.this.updateDataToUI();
		}

		public ArrayList<Hero> getStrangerList() {
			return strangerList;
		}

		public void setStrangerList(ArrayList<Hero> strangerList) {
			this.strangerList = strangerList;
		}

		public ArrayList<Friend> getFriendList() {
			return friendList;
		}

		public void setFriendList(ArrayList<Friend> friendList) {
			this.friendList = friendList;
		}
	}

	/**
	 * Friend list paged by the server: each page change sends a new friend-list query rather than
	 * moving through local data.
	 */
	public class FriendListSprite extends GameListSprite<Friend, FriendListItemSprite> {

		public FriendListSprite(RectF bounds, boolean showScrollBar, boolean showPageInfo, float itemHeight, Class<FriendListItemSprite> itemClass, GameSprite parent) {
			super(bounds, showScrollBar, showPageInfo, itemHeight, itemClass, parent);
		}

		@Override
		public void pageIndexChanged(boolean isOverflow) {
			// isOverflow steps one page back, clamped at 0; otherwise one page forward. Example:
			// from page 2, true requests page 1 and false requests page 3. The reply handler then
			// overwrites currentPageIndex with the page the server returned.
			if (isOverflow) {
				SocialView.this.currentPageIndex--;
				if (SocialView.this.currentPageIndex < 0) {
					SocialView.this.currentPageIndex = 0;
				}
			} else {
				SocialView.this.currentPageIndex++;
			}

			ProtocolQueryFriendList protocolQueryFriendList = new ProtocolQueryFriendList();
			protocolQueryFriendList.setFriendList(friendListSprite.getDataList());
			protocolQueryFriendList.setPageIndex(SocialView.this.currentPageIndex);
			protocolQueryFriendList.setCountPerPage(friendListSprite.getItemCountPerPage());
			// The parent cast to GameView is the SocialView that initGui passes in when building
			// this sprite.
			ConnectingView.show((GameView) getParent(), protocolQueryFriendList);
		}

	}

	/**
	 * Ids given to the buttons in initGui and matched against sprite.getId() in onClick.
	 */
	private final int ID_BUTTON_GET_INFO = 311000;
	private final int ID_BUTTON_DELETE = 311002;
	private final int ID_BUTTON_REFRESH = 311003;

	private FriendListSprite friendListSprite = null;
	private GameListSprite<Hero, HeroBasicListItemSprite> blackListSprite = null;
	private GameListSprite<Hero, HeroNearbyListItemSprite> strangerListSprite = null;
	private TabSprite tabSprite = null;
	private GameEditSprite searchEditSprite = null;
	private GameBmpSprite searchBmpSprite = null;
	private GameButton refreshButton = null;

	/**
	 * Lists owned by the view itself; onBringToFront with a null param lends them to tabSprite,
	 * and a hero found by ID is placed in strangerList.
	 */
	private ArrayList<Hero> strangerList = new ArrayList<Hero>();
	private ArrayList<Friend> friendList = new ArrayList<Friend>();

	/**
	 * Zero-based friend-list page last requested or returned; written by tab selection, by
	 * FriendListSprite paging and by the friend-list reply.
	 */
	private int currentPageIndex = 0;

	/**
	 * Set only when onBringToFront receives a Param; read by the back key.
	 */
	private Param param = null;

	public SocialView() {
		super();
		setId(ViewId.ID_SOCIAL_VIEW);
	}

	@Override
	public void initGui() {
		float x = 0.0f;
		float y = 0.0f;
		final float TAB_MARGIN = 0.02f;
		final float TAB_BUTTON_HEIGHT = 0.07f;
		final float TAB_BUTTON_WIDTH = Utils.getImageRatioWidth(TAB_BUTTON_HEIGHT, "green_button_released");
		final float RIGHT_MARGIN = 0.06f;
		final float TAB_LEFT = 0.1f;
		final float TAB_WIDTH = 0.48f;
		final float TAB_HEIGHT = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		// 0.97 - 0.07 - 0.02 = 0.88; the bottom button row later starts at 0.88 + TAB_MARGIN.
		final float CONTENT_HEIGHT = 0.97f - TAB_BUTTON_HEIGHT - 0.02f;
		final float PANEL_WIDTH = 0.90f;
		// 0.88 - 0.02 - TAB_HEIGHT - 0.02, that is 0.84 minus the tab height, which the tab
		// image's aspect ratio fixes.
		final float PANEL_HEIGHT = CONTENT_HEIGHT - TAB_MARGIN - TAB_HEIGHT - 0.02f;
		final float LIST_MARGIN_X = 0.024f;
		final float SMALL_MARGIN = 0.015f;
		final float LONG_BUTTON_WIDTH = PANEL_WIDTH - 0.048f;
		final float LONG_BUTTON_HEIGHT = Utils.getImageRatioHeight(LONG_BUTTON_WIDTH, "dark_blue_button_released");
		final float EDIT_HEIGHT = 0.05f;
		final float EDIT_WIDTH = 0.6f;
		final float SEARCH_BITMAP_WIDTH = Utils.getImageRatioWidth(EDIT_HEIGHT, "search");
		final float STRANGER_MARGIN = 0.02f;
		// The stranger list leaves room below it for the search field and the refresh button
		final float STRANGER_LIST_HEIGHT = PANEL_HEIGHT - 0.03f - EDIT_HEIGHT - STRANGER_MARGIN - LONG_BUTTON_HEIGHT;

		@SuppressWarnings("unused")
		BlueBackgroundSprite blueBackgroundSprite = new BlueBackgroundSprite("", 0.0f, CONTENT_HEIGHT, false, true, new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);

		x = TAB_LEFT;
		y += TAB_MARGIN;
		// TAB
		tabSprite = new TabSprite(new RectF(x, y, x + TAB_WIDTH, y + TAB_HEIGHT), 0, "tab_normal_frame", "tab_selected_frame", 1.0f, 1, 3, this);
		tabSprite.setText(0, 0, GameResources.getString(R.string.friends));
		tabSprite.setText(0, 1, GameResources.getString(R.string.blacklist));
		tabSprite.setText(0, 2, GameResources.getString(R.string.world));
		y += TAB_HEIGHT;

		// PANEL and LIST
		x = (1.0f - PANEL_WIDTH) / 2.0f;
		@SuppressWarnings("unused")
		GamePanel gamePanel = new GamePanel("panel_dark_blue", 1.25f, new RectF(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT), this);
		// The three lists share the panel's left, top and right edges and are told apart only by
		// visibility; the friend and black lists fill the panel, while the stranger list stops at
		// STRANGER_LIST_HEIGHT.
		friendListSprite = new FriendListSprite(new RectF(x + LIST_MARGIN_X, y + SMALL_MARGIN, x + PANEL_WIDTH - LIST_MARGIN_X, y + PANEL_HEIGHT - SMALL_MARGIN), true, false, 0.1f,
				FriendListItemSprite.class, this);
		blackListSprite = new GameListSprite<Hero, HeroBasicListItemSprite>(new RectF(x + LIST_MARGIN_X, y + SMALL_MARGIN, x + PANEL_WIDTH - LIST_MARGIN_X, y + PANEL_HEIGHT
				- SMALL_MARGIN), 0.1f, HeroBasicListItemSprite.class, this);

		strangerListSprite = new GameListSprite<Hero, HeroNearbyListItemSprite>(new RectF(x + LIST_MARGIN_X, y + SMALL_MARGIN, x + PANEL_WIDTH - LIST_MARGIN_X, y + STRANGER_LIST_HEIGHT
				- SMALL_MARGIN), false, false, 0.1f, HeroNearbyListItemSprite.class, this);
		// Moves y below the stranger list so the search row starts there.
		y += SMALL_MARGIN + STRANGER_LIST_HEIGHT;

		x = (1.0f - EDIT_WIDTH) / 2.0f;
		searchEditSprite = new GameEditSprite("edit_bg_blue", new RectF(x, y, x + EDIT_WIDTH, y + EDIT_HEIGHT), this);
		// Digits only, so onClick can pass the text straight to Integer.parseInt.
		searchEditSprite.setCanBeEmpty(false);
		searchEditSprite.setNumberOnly(true);
		searchEditSprite.setDefaultText(GameResources.getString(R.string.hero_id));

		x += EDIT_WIDTH;
		searchBmpSprite = new GameBmpSprite("search", this);
		searchBmpSprite.setBounds(new RectF(x, y, x + SEARCH_BITMAP_WIDTH, y + EDIT_HEIGHT));
		// The search icon is a plain bitmap, so it is made touchable here; onClick matches it by
		// object rather than by id.
		searchBmpSprite.setHandleTouch(true);
		y += EDIT_HEIGHT + STRANGER_MARGIN;

		// Nearby hero refresh Button
		x = (1.0f - LONG_BUTTON_WIDTH) / 2.0f;
		refreshButton = new GameButton(GameResources.getString(R.string.refresh), "dark_blue_button_released", "dark_blue_button_pressed",
				new RectF(x, y, x + LONG_BUTTON_WIDTH, y + LONG_BUTTON_HEIGHT), ID_BUTTON_REFRESH, this);

		// Centers the two bottom buttons with RIGHT_MARGIN between them: left edge = (1 - 2 ×
		// width - 0.06) / 2. Their top is 0.88 + 0.02 = 0.90 and they end at 0.97.
		x = (1.0f - TAB_BUTTON_WIDTH * 2 - RIGHT_MARGIN) / 2.0f;
		y = CONTENT_HEIGHT + TAB_MARGIN;
		// DELETE BUTTON
		@SuppressWarnings("unused")
		GameButton deleteButton = new GameButton(GameResources.getString(R.string.delete), "green_button_released", "green_button_pressed", new RectF(x, y, x + TAB_BUTTON_WIDTH, y
				+ TAB_BUTTON_HEIGHT), ID_BUTTON_DELETE, this);

		// GET INFO BUTTON
		x += TAB_BUTTON_WIDTH + RIGHT_MARGIN;
		@SuppressWarnings("unused")
		GameButton getInfoButton = new GameButton(GameResources.getString(R.string.get_info), "green_button_released", "green_button_pressed", new RectF(x, y, x + TAB_BUTTON_WIDTH, y
				+ TAB_BUTTON_HEIGHT), ID_BUTTON_GET_INFO, this);
		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);

		// A null param re-links the lists and re-applies the current tab. A Param only stores the
		// go-back target and re-applies the tab, or opens the black-list tab.
		if (param == null) {
			tabSprite.setStrangerList(strangerList);
			tabSprite.setFriendList(friendList);
			tabSprite.setSelectedIndex(tabSprite.getSelectedIndex());
		} else if (param != null && param instanceof Param) {
			this.param = (Param) param;
			// With blackList false the tab stays on whichever index was selected; true forces
			// index 1.
			tabSprite.setSelectedIndex(this.param.blackList ? 1 : tabSprite.getSelectedIndex());
		}

		updateDataToUI();
	}

	@Override
	public void updateDataToUI() {
		// Visibility follows the tab index; the search field, search icon and refresh button
		// belong to the world tab alone.
		friendListSprite.setVisible(tabSprite.getSelectedIndex() == 0);
		blackListSprite.setVisible(tabSprite.getSelectedIndex() == 1);
		strangerListSprite.setVisible(tabSprite.getSelectedIndex() == 2);
		searchEditSprite.setVisible(tabSprite.getSelectedIndex() == 2);
		searchBmpSprite.setVisible(tabSprite.getSelectedIndex() == 2);
		refreshButton.setVisible(tabSprite.getSelectedIndex() == 2);

		// Only the list now shown is refreshed.
		if (friendListSprite.isVisible()) {
			friendListSprite.refresh();
		}
		if (blackListSprite.isVisible()) {
			blackListSprite.refresh();
		}
		if (strangerListSprite.isVisible()) {
			strangerListSprite.refresh();
		}

	}

	@Override
	public boolean onClick(GameSprite sprite) {
		boolean bResult = true;
		// Base-class handling takes priority; the empty branch just keeps bResult true.
		if (super.onClick(sprite)) {
		} else if (sprite.getId() == ID_BUTTON_GET_INFO) {
			if (tabSprite.getSelectedIndex() == 0) {
				if (friendListSprite.getSelectedData() != null) {
					ProtocolQueryOtherHeroV2 protocolGetHero = new ProtocolQueryOtherHeroV2();
					// A friend row wraps a hero, so its id comes through getHero(); black-list and
					// stranger rows are heroes themselves.
					protocolGetHero.setHeroId(friendListSprite.getSelectedData().getHero().getId());
					ConnectingView.show(this, protocolGetHero);
				}
			} else if (tabSprite.getSelectedIndex() == 1) {
				if (blackListSprite.getSelectedData() != null) {
					ProtocolQueryOtherHeroV2 protocolGetHero = new ProtocolQueryOtherHeroV2();
					protocolGetHero.setHeroId(blackListSprite.getSelectedData().getId());
					ConnectingView.show(this, protocolGetHero);
				}
			} else if (tabSprite.getSelectedIndex() == 2) {
				// Selecting the current hero's own row in the world list sends nothing.
				if (strangerListSprite.getSelectedData() != null && strangerListSprite.getSelectedData().getId() != GameData.currentHero.getId()) {
					ProtocolQueryOtherHeroV2 protocolGetHero = new ProtocolQueryOtherHeroV2();
					protocolGetHero.setHeroId(strangerListSprite.getSelectedData().getId());
					ConnectingView.show(this, protocolGetHero);
				}
			}
		} else if (sprite.getId() == ID_BUTTON_DELETE) {
			// Delete has a target only on the friend and black-list tabs and does nothing on the
			// world tab; the removal waits for the confirmation answer carrying command DELETE.
			if (tabSprite.getSelectedIndex() == 0) {
				if (friendListSprite.getSelectedData() != null) {
					MessageView.show(GameResources.getString(R.string.delete_warn), SocialView.this, 1, DELETE, null);
				}
			} else if (tabSprite.getSelectedIndex() == 1) {
				if (blackListSprite.getSelectedData() != null) {
					MessageView.show(GameResources.getString(R.string.delete_warn), SocialView.this, 1, DELETE, null);
				}
			}
		} else if (sprite.getId() == ID_BUTTON_REFRESH) {
			refreshNearbyHero();
		} else if (sprite.equals(searchBmpSprite)) {
			// Empty text sends nothing; the edit is number-only, so the text is parsed as an int
			// hero id.
			if (searchEditSprite.getText() != null && searchEditSprite.getText().length() != 0) {
				ProtocolQueryHeroById protocolQueryHeroById = new ProtocolQueryHeroById();
				protocolQueryHeroById.setHeroId(Integer.parseInt(searchEditSprite.getText()));
				ConnectingView.show(this, protocolQueryHeroById);
			}
		} else {
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Requests nearby heroes, sending the list sprite's current data list and its page size; the
	 * reply replaces the list in onMessageReceived.
	 */
	private void refreshNearbyHero() {
		ProtocolQueryNearbyHero protocolQueryNearbyHero = new ProtocolQueryNearbyHero();
		protocolQueryNearbyHero.setHeroList(strangerListSprite.getDataList());
		protocolQueryNearbyHero.setCountPerPage(strangerListSprite.getItemCountPerPage());

		ConnectingView.show(this, protocolQueryNearbyHero);
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean isHandled = true;
		if (super.onMessageReceived(param)) {
		} else if (param.protocol instanceof ProtocolQueryOtherHeroV2) {
			ProtocolQueryOtherHeroV2 protocolQueryOtherHero = (ProtocolQueryOtherHeroV2) param.protocol;
			// Only a process result of 20001 opens the other hero's view; failure reason 20026
			// shows the get_info_off_line message, and any other failure an unknown-error message.
			if (protocolQueryOtherHero.getProcessResult() == 20001) {
				OtherHeroFunctionView.Param otherHeroFunctionParam = new OtherHeroFunctionView.Param();
				// This view's id is passed on as the go-back target.
				otherHeroFunctionParam.setGoBackViewId(getId());
				otherHeroFunctionParam.setHero(protocolQueryOtherHero.getHero());
				otherHeroFunctionParam.setFriend(protocolQueryOtherHero.isFriend());
				GameFramework.bringViewToFront(ViewId.ID_OTHER_HERO_FUNCTION_VIEW, otherHeroFunctionParam);
			} else if (protocolQueryOtherHero.getFailedReason() == 20026) {
				MessageView.show(GameResources.getString(R.string.get_info_off_line), SocialView.this, 2, -1, null);
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), SocialView.this, 2, -1, null);

			}
		} else if (param.protocol instanceof ProtocolQueryNearbyHero) {
			ProtocolQueryNearbyHero protocolQueryNearbyHero = (ProtocolQueryNearbyHero) param.protocol;
			// Failures are ignored here, leaving the world list as it was.
			if (protocolQueryNearbyHero.getProcessResult() == 20001) {
				strangerListSprite.setDataList(protocolQueryNearbyHero.getHeroList());
				updateDataToUI();
			}
		} else if (param.protocol instanceof ProtocolQueryHeroById) {
			ProtocolQueryHeroById protocolQueryHeroById = (ProtocolQueryHeroById) param.protocol;
			if (protocolQueryHeroById.getProcessResult() == 20001) {
				// A search result replaces the world list with that single hero, reusing the
				// view-owned strangerList.
				strangerList.clear();
				strangerList.add(protocolQueryHeroById.getHero());
				strangerListSprite.setDataList(strangerList);
				updateDataToUI();
			} else if (protocolQueryHeroById.getFailedReason() == 20009) {
				MessageView.show(GameResources.getString(R.string.error_hero_not_exist), SocialView.this, 2, -1, null);
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), SocialView.this, 2, -1, null);
			}
		} else if (param.protocol instanceof ProtocolDeleteFriend) {
			ProtocolDeleteFriend protocolDeleteFriend = (ProtocolDeleteFriend) param.protocol;
			// On success the friend is removed from the shown list with ArrayList.remove, which
			// matches by equals; failure reason 20009 is ignored without a message.
			if (protocolDeleteFriend.getProcessResult() == 20001) {
				MessageView.show(GameResources.getString(R.string.delete_friend_success), SocialView.this, 2, -1, null);
				friendListSprite.getDataList().remove(protocolDeleteFriend.getFriend());
				updateDataToUI();
			} else if (protocolDeleteFriend.getFailedReason() == 20009) {
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), SocialView.this, 2, -1, null);
			}
		} else if (param.protocol instanceof ProtocolQueryFriendList) {
			ProtocolQueryFriendList protocolQueryFriendList = (ProtocolQueryFriendList) param.protocol;
			// The reply carries both the friends and the page index, which replaces
			// currentPageIndex; failure reasons 20009 and 20025 leave the list unchanged without a
			// message.
			if (protocolQueryFriendList.getProcessResult() == 20001) {
				friendListSprite.setDataList(protocolQueryFriendList.getFriendList());
				currentPageIndex = protocolQueryFriendList.getPageIndex();
				updateDataToUI();
			} else if (protocolQueryFriendList.getFailedReason() == 20009 || protocolQueryFriendList.getFailedReason() == 20025) {
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), SocialView.this, 2, -1, null);
			}
		} else {
			isHandled = false;
		}

		return isHandled;
	}

	@Override
	public void onMessageViewResult(int result, int command, Object tag) {
		// Only an OK answer to the DELETE confirmation acts. A friend is deleted through a server
		// request and removed from the list when its reply arrives; a black-list entry is only
		// removed from the current hero's list, with no request.
		if (command == DELETE && result == MessageView.MESSAGE_RESULT_OK) {
			if (tabSprite.getSelectedIndex() == 0) {
				ProtocolDeleteFriend protocolDeleteFriend = new ProtocolDeleteFriend();
				protocolDeleteFriend.setFriend(friendListSprite.getSelectedData());
				ConnectingView.show(this, protocolDeleteFriend);
			} else if (tabSprite.getSelectedIndex() == 1) {
				GameData.currentHero.getBlackList().remove(blackListSprite.getSelectedData());
			}
			updateDataToUI();
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		if (super.onKeyEvent(keyCode, event)) {
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns to the view stored in the last Param given to onBringToFront.
			GameFramework.bringViewToFront(param.goBackViewId, null);
		} else {
			isHandled = false;
		}
		return isHandled;
	}
}
