/*
 * Shows a paged ranking of units, filtered by a level tab row (five tabs) and a race tab row (six
 * tabs), and fetches each page from the server with ProtocolQueryRankUnit. The tab callbacks write
 * unitLevel and unitRace and reset the page to 0. ListSprite.pageIndexChanged builds the query
 * from those fields plus currentPageIndex and sends it through ConnectingView. onMessageReceived
 * then stores the returned rows and page index. initGui must run before onBringToFront, which uses
 * the tab and list sprites, and the back key relies on the Param handed to onBringToFront.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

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
import com.lanbebex.kow2.data.RankUnit;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryRankUnit;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.RankUnitListItemSprite;

public class EnhanceRankView extends GameView {
	public static final float LIST_HEIGHT = 0.6f;
	
	private ListSprite listSprite = null;
	private TabSprite tabSprite = null;
	private RaceTabSprite raceTabSprite = null;
	private Param param = null;
	
	/**
	 * Page requested from the server; it is overwritten by the page index in each successful
	 * reply.
	 */
	private int currentPageIndex = 0;
	/**
	 * Stays 0 until the level tab callback runs, then holds tab index + 1, i.e. 1..5.
	 */
	private int unitLevel = 0;
	/**
	 * Default 3 is the race value that RaceTabSprite maps to tab index 0.
	 */
	private int unitRace = 3;
	
	public EnhanceRankView() {
		super();

		setId(ViewId.ID_ENHANCE_RANK_VIEW);
	}
	
	@Override
	public void initGui() {
		float currentLeft = 0.0f;
		float currentTop = 0.0f;
		float currentWidth = 0.0f;
		float currentHeight = 0.0f;
		float smallPadding = 0.02f;
		float tabLeftPadding = 0.1f;
		float tabWidth = 0.7f;
		// Tab height comes from the tab image's aspect ratio at a width of 0.16, so both tab rows
		// keep the image proportions.
		float tabHeight = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		currentHeight = tabHeight;
		float raceTabWidth = 0.84000003f;
		// Reserves the bottom strip for the race tab row, which starts at 0.97 - tabHeight.
		float backgroundContentHeight = 0.97f - tabHeight - 0.02f;
		float rankWidth = 0.90f;
		// Panel top is 0.02 + tabHeight, so its bottom is backgroundContentHeight - 0.02 = 0.97 -
		// tabHeight - 0.04, leaving a 0.04 gap above the race tabs.
		float rankHeight = backgroundContentHeight - smallPadding - tabHeight - 0.02f;
		float listPaddingX = 0.024f;
		float listPaddingY = 0.015f;
		
		// 背景
		new BlueBackgroundSprite("", currentLeft, backgroundContentHeight, false, true, new RectF(0, 0, 1, 1), this);
		
		currentTop += smallPadding;
		currentLeft = tabLeftPadding;
		tabSprite = new TabSprite(new RectF(currentLeft, currentTop, currentLeft + tabWidth, currentTop + tabHeight), 0, "tab_normal_frame", "tab_selected_frame", 1.0f, 1, 5, this);
		tabSprite.setText(0, 0, GameResources.getString(R.string.enhance_rank_level_1));
		tabSprite.setText(0, 1, GameResources.getString(R.string.enhance_rank_level_2));
		tabSprite.setText(0, 2, GameResources.getString(R.string.enhance_rank_level_3));
		tabSprite.setText(0, 3, GameResources.getString(R.string.enhance_rank_level_4));
		tabSprite.setText(0, 4, GameResources.getString(R.string.enhance_rank_level_5));
		
		currentTop += currentHeight;
		currentWidth = rankWidth;
		currentHeight = rankHeight;
		// Centers the panel: (1 - 0.90) / 2 = 0.05 on each side.
		currentLeft = (1 - rankWidth) / 2;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight), this);

		// The list sits inside the panel, inset by 0.024 horizontally and 0.015 vertically, with a
		// scroll bar and item height factor 0.1.
		listSprite = new ListSprite(new RectF(currentLeft + listPaddingX, currentTop + listPaddingY, currentLeft + currentWidth - listPaddingX, currentTop + currentHeight - listPaddingY), true, false, 0.1f, RankUnitListItemSprite.class, this);

		currentTop = 0.97f - tabHeight;
		// Centers the race row: (1 - 0.84) / 2 = 0.08.
		currentLeft = (1 - raceTabWidth) / 2; 
		raceTabSprite = new RaceTabSprite(new RectF(currentLeft, currentTop, currentLeft + raceTabWidth, currentTop + tabHeight), 2, "panel_blue_center", "select_portrait", 1.0f, 1, 6, this);
		// Image order here must match the index-to-race mapping in
		// RaceTabSprite.selectedIndexChanged.
		raceTabSprite.setImage(0, 0, "race_animal");
		raceTabSprite.setImage(0, 1, "race_pirate");
		raceTabSprite.setImage(0, 2, "race_haven");
		raceTabSprite.setImage(0, 3, "race_orc");
		raceTabSprite.setImage(0, 4, "race_element");
		raceTabSprite.setImage(0, 5, "race_demon");
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object parameter) {		
		super.onBringToFront(parameter);
		
		// Only a non-null parameter replaces param and re-applies both tab selections; a null
		// parameter keeps the previous param for the back key.
		if (parameter != null) {
			param = (Param)parameter;
			
			tabSprite.setSelectedIndex(tabSprite.getSelectedIndex());
			raceTabSprite.setSelectedIndex(raceTabSprite.getSelectedIndex(), false);
		}
		
		updateDataToUI();
	}

	@Override
	public void updateDataToUI() {
		listSprite.refresh();
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		// 处理父类
		boolean result = super.onMessageReceived(param);
		
		if (!result) {
			if (param.protocol instanceof ProtocolQueryRankUnit) {
				ProtocolQueryRankUnit protocol = (ProtocolQueryRankUnit)param.protocol;
				
				// Only processResult 20001 updates the list; any other result shows the
				// unknown-error message and leaves the list and page unchanged.
				if (protocol.getProcessResult() == 20001) {
					// 刷新列表数据
					listSprite.setDataList(protocol.getRankUnitList());
					currentPageIndex = protocol.getPageIndex();
					
					// 更新数据到UI
					updateDataToUI();
				} else {
					// 未知错误
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
				
				// The message is marked handled on success and on failure alike.
				result = true;
			}
		}
		
		return result;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		// 先调用父类处理
		boolean result = super.onKeyEvent(keyCode, keyEvent);
		
		if(!result) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returns to the view id stored in the Param from the last non-null
				// onBringToFront, passing no parameter.
				GameFramework.bringViewToFront(param.getGoBackViewId(), null);

				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 等级Tab的Sprite
	 */
	public class TabSprite extends GameTabSprite {
		public TabSprite(RectF bounds, int tkpId, String bmpIdUnselect,
				String bmpIdSelected, float scaleFactorSelect, int row,
				int column, GameSprite parent) {
			super(bounds, tkpId, bmpIdUnselect, bmpIdSelected, scaleFactorSelect,
					row, column, parent);
		}

		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();

			// Tab index 0..4 becomes level 1..5, and both the local page and the list page go back
			// to 0.
			unitLevel = getSelectedIndex() + 1;
			currentPageIndex = 0;
			
			listSprite.setCurrentPageIndex(0);
		}
	}

	/**
	 * 种族Tab的Sprite
	 */
	public class RaceTabSprite extends GameTabSprite {
		public RaceTabSprite(RectF bounds, int tkpId, String bmpIdUnselect, String bmpIdSelected, float scaleFactorSelect, int row, int column, GameSprite parent) {
			super(bounds, tkpId, bmpIdUnselect, bmpIdSelected, scaleFactorSelect, row, column, parent);
		}

		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();
			
			// Tab序号对应的种族值
			if (getSelectedIndex() == 0) {
				unitRace = 3;
			} else if (getSelectedIndex() == 1) {
				unitRace = 2;
			} else if (getSelectedIndex() == 2) {
				unitRace = 0;
			} else if (getSelectedIndex() == 3) {
				unitRace = 4;
			} else if (getSelectedIndex() == 4) {
				unitRace = 5;
			} else if (getSelectedIndex() == 5) {
				unitRace = 1;
			}
			
			// Runs the level tab's callback so a race change also resets to page 0 and recomputes
			// the level from the current level tab.
			tabSprite.selectedIndexChanged();
		}
	}
	
	/**
	 * 列表类
	 */
	public class ListSprite extends GameListSprite<RankUnit, RankUnitListItemSprite> {
		public ListSprite(RectF rect, boolean hasScrollBar, boolean hasPageIndex, float itemHeightFactor, Class<RankUnitListItemSprite> listItemSpriteClass, GameSprite parent) {
			super(rect, hasScrollBar, hasPageIndex, itemHeightFactor, listItemSpriteClass, parent);
		}

		@Override
		public void pageIndexChanged(boolean isUp) {
			// Paging up is clamped at 0; paging down has no upper bound here, and the server's
			// reply sets the actual page.
			if (isUp) {
				currentPageIndex--;
				
				if (currentPageIndex < 0) {
					currentPageIndex = 0;
				}
			} else {
				currentPageIndex++;
			}
			
			ProtocolQueryRankUnit protocol = new ProtocolQueryRankUnit();
			// The query carries the list's current data list along with the level, race, page and
			// page size.
			protocol.setRankUnitList(listSprite.getDataList());
			protocol.setLevel(unitLevel);
			protocol.setRace(unitRace);
			protocol.setPageIndex(currentPageIndex);
			protocol.setCountPerPage(listSprite.getItemCountPerPage());
			// The request is shown over the parent view; its reply arrives later in
			// onMessageReceived.
			ConnectingView.show((GameView)getParent(), protocol);
			
			// Refreshes at once, before the reply; a successful reply refreshes again with the new
			// rows.
			updateDataToUI();
		}

		@Override
		public void itemClicked(RankUnitListItemSprite sprite) {
			// Opens the unit only when the clicked row's data equals the list's current selection.
			if (getSelectedData() != null && getSelectedData().equals(sprite.getData())) {
				Unit unit = getSelectedData().getUnit();
				
				UnitStatusView.Param param = new UnitStatusView.Param();
				// Passes this view's id as the go-back target, so the back key on the status view
				// can return here.
				param.setGoBackViewId(getParent().getId());
				param.setUnit(unit);
				GameFramework.bringViewToFront(ViewId.ID_UNIT_STATUS_VIEW, param);
			}
		}
	}
	
	/**
	 * 附加参数
	 */
	public static class Param {
		/**
		 * 点击返回返回的View的id
		 */
		private int goBackViewId = -1;
		
		/**
		 * 附加参数
		 */
		public Param(int goBackViewId) {
			setGoBackViewId(goBackViewId);
		}

		public int getGoBackViewId() {
			return goBackViewId;
		}

		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
	}
}
