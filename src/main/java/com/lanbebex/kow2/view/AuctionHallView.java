/*
 * Shows the auction hall, a two-tab screen with an auction-id search, a detail button and a filter
 * button. Tab 0 pages through auctions that match the hero's saved filters, and tab 1 lists the
 * hero's own auctions. Both lists occupy the same rectangle; the tab handler switches which one is
 * visible, clears selections and, for tab 1, sends ProtocolQueryMyAuction. Queries go out through
 * ConnectingView, and replies arrive in onMessageReceived, which fills the matching list and
 * refreshes it. currentPageIndex is shared by the paging handler, the replies and onBringToFront.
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
import com.lanbebex.kow2.data.auction.Auction;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryAuctionById;
import com.lanbebex.kow2.protocol.ProtocolQueryAuctionList;
import com.lanbebex.kow2.protocol.ProtocolQueryMyAuction;
import com.lanbebex.kow2.sprite.AuctionListItemSprite;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;

import java.util.ArrayList;

public class AuctionHallView extends GameView
{

	public static final float LIST_HEIGHT = 0.6f;

	final private int ID_BUTTON_GET_INFO = 471000, ID_BUTTON_FILTER = 471001;
	private TabSprite tabSprite = null;
	private ListSprite listSprite = null;
	private GameListSprite<Auction, AuctionListItemSprite> mineAuctionList = null;
	/**
	 * Holds the page last requested or reported. Paging moves it, and a list reply overwrites it
	 * with the reply's own page index.
	 */
	private int currentPageIndex = 0;
	private GameEditSprite searchEditSprite = null;
	private GameBmpSprite searchBmpSprite = null;

	public AuctionHallView()
	{
		setId(ViewId.ID_AUCTION_HALL_VIEW);
	}

	@Override
	public void initGui()
	{
		float x = 0.0f, y = 0.0f;
		float titleHeight = 0.0f;
		float tabTop = 0.02f - titleHeight;
		float tabHeight = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		float tabWidth = 0.32f;
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float buttonMargin = 0.06f;
		float tabSpriteLeftOffSet = 0.1f;
		float searchHeight = 0.05f;
		float editWidth = 0.6f, editHeight = searchHeight;
		float searchWidth = Utils.getImageRatioWidth(searchHeight, "search");
		// With buttonHeight 0.07 the background is 0.88 tall. The panel takes what remains below
		// the tabs, and the list leaves 0.08 of the panel for the search row and its gaps.
		float backgroundHeight = 0.97f - buttonHeight - 0.02f;
		float panelWidth = 0.9f;
		float panelHeight = backgroundHeight - tabTop - tabHeight - 0.02f;
		float listHeight = panelHeight - 0.01f - searchHeight - 0.02f;
		float smallBoardLeftMargin = 0.024f;
		float smallBoardTopMargin = 0.015f;

		new BlueBackgroundSprite("", titleHeight, backgroundHeight, false, true, new RectF(0, 0, 1,
				1), this);// background

		// add tab here
		tabTop += titleHeight;
		x = tabSpriteLeftOffSet;
		y = tabTop;
		// tab sprite begin
		tabSprite = new TabSprite(new RectF(x, y, x + tabWidth, y + tabHeight), 0,
				"tab_normal_frame", "tab_selected_frame", tabHeight, 1, 2, this);
		tabSprite.setText(0, 0, GameResources.getString(R.string.item));
		tabSprite.setText(0, 1, GameResources.getString(R.string.mine));

		y = 0.099999994f;
		x = (1.0f - panelWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(x, y, x + panelWidth, y + panelHeight),
				this);
		// Both lists get identical bounds inside the panel. Only the list for the selected tab is
		// made visible, in TabSprite.selectedIndexChanged.
		listSprite = new ListSprite(new RectF(x + smallBoardLeftMargin, y + smallBoardTopMargin, x
				+ panelWidth - smallBoardLeftMargin, y + listHeight - smallBoardTopMargin), true,
				false, 0.1f, AuctionListItemSprite.class, this);// list
		mineAuctionList = new GameListSprite<Auction, AuctionListItemSprite>(new RectF(x
				+ smallBoardLeftMargin, y + smallBoardTopMargin, x + panelWidth
				- smallBoardLeftMargin, y + listHeight - smallBoardTopMargin), true, false, 0.1f,
				AuctionListItemSprite.class, this);

		y += listHeight;
		// The edit box is 0.6 wide and centred at x = 0.2, and the search icon sits right after it
		// at x = 0.8.
		x = (1.0f - editWidth) / 2.0f;
		searchEditSprite = new GameEditSprite("edit_bg_blue", new RectF(x, y, x + editWidth, y
				+ editHeight), this);
		searchEditSprite.setCanBeEmpty(false);
		// Number-only input keeps the text suitable for Integer.parseInt when the search icon is
		// clicked.
		searchEditSprite.setNumberOnly(true);
		searchEditSprite.setDefaultText(GameResources.getString(R.string.auction_id));

		x += editWidth;
		searchBmpSprite = new GameBmpSprite("search", this);
		searchBmpSprite.setBounds(new RectF(x, y, x + searchWidth, y + editHeight));
		searchBmpSprite.setHandleTouch(true);

		// button begin
		y = 0.97f - buttonHeight;
		x = (1.0f - 2.0f * buttonWidth - buttonMargin) / 2.0f;
		new GameButton(GameResources.getString(R.string.get_info), "green_button_released",
				"green_button_pressed", new RectF(x, y, x + buttonWidth, y + buttonHeight),
				ID_BUTTON_GET_INFO, this);
		x += buttonWidth + buttonMargin;
		new GameButton(GameResources.getString(R.string.auction_filter), "green_button_released",
				"green_button_pressed", new RectF(x, y, x + buttonWidth, y + buttonHeight),
				ID_BUTTON_FILTER, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object userData)
	{
		super.onBringToFront(userData);

		// without a param, reset paging and the list
		if (userData == null)
		{
			currentPageIndex = 0;
			listSprite.setDataList(new ArrayList<Auction>());

			// Re-applies the currently selected tab index after the reset.
			tabSprite.setSelectedIndex(tabSprite.getSelectedIndex());
		}

		// Runs on every return, including from the filter view, so the first tab's caption follows
		// the category the hero just chose.
		tabSprite.setText(0, 0, GameData.currentHero.getAuctionTabByCategory());
	}

	@Override
	public void updateDataToUI()
	{
		listSprite.refresh();
		mineAuctionList.refresh();
	}

	@Override
	public boolean onClick(GameSprite spriteClicked)
	{
		boolean handled = false;
		handled = super.onClick(spriteClicked);

		if (handled)
		{

		}
		else if (spriteClicked.getId() == ID_BUTTON_GET_INFO)
		{
			// A tab change clears the hidden list's selection, so normally only the visible list
			// has a selection to open here.
			if (listSprite.getSelectedData() != null)
			{
				AuctionDetailView.Param param = new AuctionDetailView.Param();
				param.setGoBackViewId(this.getId());
				param.setAuction(listSprite.getSelectedData());
				GameFramework.bringViewToFront(ViewId.ID_AUCTION_DETAIL_VIEW, param);
			}
			if (mineAuctionList.getSelectedData() != null)
			{
				AuctionDetailView.Param param = new AuctionDetailView.Param();
				param.setGoBackViewId(this.getId());
				param.setAuction(mineAuctionList.getSelectedData());
				GameFramework.bringViewToFront(ViewId.ID_AUCTION_DETAIL_VIEW, param);
			}
			handled = true;
		}
		else if (spriteClicked.equals(searchBmpSprite))
		{
			// Empty search text sends no query, but the click still counts as handled.
			if (searchEditSprite.getText() != null && searchEditSprite.getText().length() != 0)
			{
				ProtocolQueryAuctionById p = new ProtocolQueryAuctionById();
				p.setId(Integer.parseInt(searchEditSprite.getText()));
				ConnectingView.show(this, p);
			}
			handled = true;
		}
		else if (spriteClicked.getId() == ID_BUTTON_FILTER)
		{
			GameFramework.bringViewToFront(ViewId.ID_AUCTION_FILTER_VIEW, null);
			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		boolean handled = false;
		handled = super.onMessageReceived(param);

		if (!handled)
		{
			if (param.protocol instanceof ProtocolQueryAuctionList)
			{
				ProtocolQueryAuctionList p = (ProtocolQueryAuctionList) param.protocol;
				// Only a process result of 20001 replaces the list and the page index. Any other
				// result is consumed without changing the view.
				if (p.getProcessResult() == 20001)
				{
					listSprite.setDataList(p.getAuctionList());
					currentPageIndex = p.getPageIndex();
					updateDataToUI();
				}
				handled = true;
			}
			else if (param.protocol instanceof ProtocolQueryMyAuction)
			{
				ProtocolQueryMyAuction p = (ProtocolQueryMyAuction) param.protocol;
				if (p.getProcessResult() == 20001)
				{
					mineAuctionList.setDataList(p.getAuctionList());
					currentPageIndex = 0;
					updateDataToUI();
				}
				handled = true;
			}
			else if (param.protocol instanceof ProtocolQueryAuctionById)
			{
				ProtocolQueryAuctionById p = (ProtocolQueryAuctionById) param.protocol;
				// Any result other than 20001 shows a message instead: failed reason 20009 uses
				// the no-auction text, and every other reason uses the unknown-error text.
				if (p.getProcessResult() != 20001)
				{
					if (p.getFailedReason() == 20009)
					{
						MessageView.show(GameResources.getString(R.string.error_no_auction), this,
								2, -1, null);
					}
					else
					{
						MessageView.show(GameResources.getString(R.string.error_unkown), this,
								2, -1, null);
					}
					return true;
				}
				// The single auction found replaces the contents of whichever list the current tab
				// shows, and paging restarts at 0.
				if (tabSprite.getSelectedIndex() == 1)
				{
					// is mine
					mineAuctionList.getDataList().clear();
					ArrayList<Auction> newList = new ArrayList<Auction>();
					newList.add(p.getAuction());
					mineAuctionList.setDataList(newList);
				}
				else
				{
					listSprite.getDataList().clear();
					ArrayList<Auction> newList = new ArrayList<Auction>();
					newList.add(p.getAuction());
					listSprite.setDataList(newList);
				}
				currentPageIndex = 0;
				updateDataToUI();
			}
		}
		return handled;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		handled = super.onKeyEvent(keyCode, event);

		if (!handled)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back leaves the hall for the city view with no userData.
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);

				handled = true;
			}
		}
		return handled;
	}

	public class TabSprite extends GameTabSprite
	{

		public TabSprite(RectF bounds, int selectedIndex, String unselectedBmpRes,
				String selectedBmpRes, float height, int line, int row, GameSprite parent)
		{
			super(bounds, selectedIndex, unselectedBmpRes, selectedBmpRes, height, line, row, parent);
		}

		@Override
		public void selectedIndexChanged()
		{
			super.selectedIndexChanged();

			// Tab 0 clears both selections and resets the item list to page 0. Tab 1 clears only
			// the item list's selection and asks the server for the hero's auctions, which
			// onMessageReceived puts into mineAuctionList.
			if (this.getSelectedIndex() == 0)
			{
				mineAuctionList.setVisible(false);
				listSprite.setVisible(true);
				mineAuctionList.setSelectedData(null);
				listSprite.setSelectedData(null);
				listSprite.setCurrentPageIndex(0);
			}
			else if (this.getSelectedIndex() == 1)
			{
				mineAuctionList.setVisible(true);
				listSprite.setVisible(false);
				listSprite.setSelectedData(null);
				ProtocolQueryMyAuction p = new ProtocolQueryMyAuction();
				ConnectingView.show((GameView) this.getParent(), p);

			}

		}

	}

	public class ListSprite extends GameListSprite<Auction, AuctionListItemSprite>
	{

		public ListSprite(RectF bounds, boolean showScrollBar, boolean showPageIndexSprite,
				float itemHeight, Class<AuctionListItemSprite> itemSpriteClass, GameSprite parent)
		{
			super(bounds, showScrollBar, showPageIndexSprite, itemHeight, itemSpriteClass, parent);
		}

		@Override
		public void pageIndexChanged(boolean pageUp)
		{
			// Paging up stops at page 0, while paging down has no upper bound here. The reply's
			// page index is what finally sets currentPageIndex.
			if (pageUp)
			{
				currentPageIndex--;
				if (currentPageIndex < 0)
				{
					currentPageIndex = 0;
				}
			}
			else
			{
				currentPageIndex++;
			}

			// The query carries the hero's saved filter codes, the target page and the number of
			// rows that fit on one page of this list.
			ProtocolQueryAuctionList p = new ProtocolQueryAuctionList();
			p.setAuctionList(listSprite.getDataList());
			p.setCategory(GameData.currentHero.getAuctionCategory());
			p.setLevel(GameData.currentHero.getAuctionLevel());
			p.setRace(GameData.currentHero.getAuctionRace());
			p.setPageIndex(currentPageIndex);
			p.setCountPerPage(listSprite.getItemCountPerPage());
			ConnectingView.show((GameView) this.getParent(), p);

			updateDataToUI();
		}

		@Override
		public void itemClicked(AuctionListItemSprite itemClicked)
		{
			// Opens the detail view only when the clicked row's data equals the current selection,
			// for example a tap on an auction that is already selected. The goBackViewId returns
			// to this hall.
			if (this.getSelectedData() != null && this.getSelectedData().equals(itemClicked.getData()))
			{
				AuctionDetailView.Param param = new AuctionDetailView.Param();
				param.setGoBackViewId(this.getParent().getId());
				param.setAuction(listSprite.getSelectedData());
				GameFramework.bringViewToFront(ViewId.ID_AUCTION_DETAIL_VIEW, param);
			}
		}

	}
}
