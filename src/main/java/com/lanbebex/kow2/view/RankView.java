/*
 * Shows a paged hero leaderboard for the mode held in a Param passed when the view is brought to
 * front. The mode (1 to 5) picks the title, the player's own stat line and each row's description.
 * Paging in RankListSprite asks the server for the page through ConnectingView, and a successful
 * ProtocolQueryRank reply replaces the list and the page index. Back returns to the bard view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryRank;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.HeroDescriptionListItemSprite;

import java.util.ArrayList;

public class RankView extends GameView
{
	/**
	 * Row text is "rank" plus the hero's rank, two spaces, then the stat for the mode. The mode is
	 * read from the Param on the parent's tag; a mode outside 1 to 5 gives an empty string.
	 */
	public static class RankListItemSprite extends HeroDescriptionListItemSprite {
		@Override
		public String getDescription() {
			Hero hero = getData();
			Param param = (Param)getParent().getTag();
			
			if (param.getRankMode() == 2) {
				return GameResources.getString(R.string.rank) + hero.getRank() + "  " + 
					GameResources.getString(R.string.level) + hero.getLevel();
			}
			else if (param.getRankMode() == 1) {
				return GameResources.getString(R.string.rank) + hero.getRank() + "  " + 
					GameResources.getString(R.string.arena_win) + hero.getArenaWinTimes();
			}
			else if (param.getRankMode() == 3) {
				return GameResources.getString(R.string.rank) + hero.getRank() + "  " + 
					GameResources.getString(R.string.rob_success_times) + hero.getRobSuccessTimes();
			}
			else if (param.getRankMode() == 4) {
				return GameResources.getString(R.string.rank) + hero.getRank() + "  " + 
					GameResources.getString(R.string.pve_rival_leadership_max) + hero.getArenaPveRivalLeadershipMax();
			}
			else if (param.getRankMode() == 5) {
				return GameResources.getString(R.string.rank) + hero.getRank() + "  " + 
					GameResources.getString(R.string.total_progress_expert) + hero.getTotalProgressExpert();
			}
			
			return "";
		}
	}
	
	/**
	 * A list whose page changes are fetched from the server instead of being paged locally; it
	 * uses the enclosing view's currentPageIndex.
	 */
	public class RankListSprite extends GameListSprite<Hero, RankListItemSprite> {
		public RankListSprite(RectF bounds, boolean showScrollBar,
				boolean showPageInfo, float itemHeight,
				Class<RankListItemSprite> clazz, GameSprite parent) {
			super(bounds, showScrollBar, showPageInfo, itemHeight, clazz, parent);
		}

		@Override
		public void pageIndexChanged(boolean upOrDown) {
			// True steps back one page and clamps at 0; false steps forward with no upper bound
			// here. The server's reply later sets the real index. At page 0 a step back stays at 0
			// but still sends a query.
			if (upOrDown) {
				currentPageIndex--;
				if (currentPageIndex < 0) {
					currentPageIndex = 0;
				}
			}
			else {
				currentPageIndex++;
			}
			
			Param param = (Param)getTag();
			ProtocolQueryRank protocol = new ProtocolQueryRank();
			protocol.setRankMode(param.getRankMode());
			protocol.setRankList(listSprite.getDataList());
			protocol.setPageIndex(currentPageIndex);
			protocol.setCountPerPage(listSprite.getItemCountPerPage());
			
			ConnectingView.show((GameView)getParent(), protocol);
			// Redraws at once with the current data; the new page appears when the reply arrives.
			updateDataToUI();
		}
	}
	
	/**
	 * rankMode picks which leaderboard is shown; the default 0 matches none of the handled modes 1
	 * to 5.
	 */
	public static class Param {
		private int rankMode = 0;
		private ArrayList<Hero> heroList = null;
		
		public Param() {
			
		}
		
		public ArrayList<Hero> getHeroList() {
			return heroList;
		}
		
		public void setHeroList(ArrayList<Hero> heroList) {
			this.heroList = heroList;
		}

		public int getRankMode() {
			return rankMode;
		}

		public void setRankMode(int rankMode) {
			this.rankMode = rankMode;
		}
	}
	
	private BlueBackgroundSprite backgroundSprite = null;
	private RankListSprite listSprite = null;
	private GameTextSprite myInfoTextSprite = null;
	
	private Param param;
	/**
	 * Page index shared by the inner list's paging and the server replies.
	 */
	private int currentPageIndex = 0;
	
	public RankView() {
		this.setId(ViewId.ID_RANK_VIEW);
	}
	
	@Override
	public void initGui() {
		// create parameters
		float span = 0.015f;
		float sideSpan = 0.024f;
		float footHeight = 0.03f;
		float contentHeight = 0.92f;
		float textHeight = 0.05f;
		float backgroundWidth = 0.9f;
		// 0.92 - 0.02 - 0.03 = 0.87, and the list then gets 0.87 - 0.03 - 0.05 = 0.79, leaving one
		// text row at the bottom.
		float backgroundHeight = (contentHeight - 0.02f - footHeight);
		float listWidth = (backgroundWidth - sideSpan * 2);
		float listHeight = (backgroundHeight - span * 2 - textHeight);
		
		// blue background
		float backgroundY = 0.08f;
		backgroundSprite = new BlueBackgroundSprite("", backgroundY, contentHeight, 
				new RectF(0, 0, 1.0f, 1.0f), this);
		
		// list background and list
		float listBGY = backgroundY + 0.02f;
		float listBGX = (1.0f - backgroundWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.25f, 
				new RectF(listBGX, listBGY, listBGX + backgroundWidth, listBGY + backgroundHeight), this);
		
		listSprite = new RankListSprite(
				new RectF((1.0f - listWidth) / 2.0f, listBGY + span, 
						(1.0f - listWidth) / 2.0f + listWidth, listBGY + span + listHeight), 
						true, false, 0.1f, RankListItemSprite.class, this);
		
		// text
		myInfoTextSprite = new GameTextSprite("", this);
		// Places the player's own stat row directly under the list, inside the panel.
		myInfoTextSprite.setBounds(new RectF(0, listBGY + span + listHeight, 
				1.0f, listBGY + span + listHeight + textHeight));
		myInfoTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		super.initGui();
	}

	@Override
	public void onBringToFront(Object tag) {
		super.onBringToFront(tag);
		
		// A new Param resets paging to page 0, puts the mode on the list's tag where the rows read
		// it, and requests a page.
		if (tag != null && tag instanceof Param) {
			param = (Param)tag;
			currentPageIndex = 0;
			listSprite.setTag(param);
			listSprite.pageUp();
		}
		
		// With a null or foreign tag the previous param is kept. updateDataToUI reads param, so
		// the first show must pass a Param.
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		// These mode numbers match the row descriptions in RankListItemSprite.
		if (param.getRankMode() == 2) {
			backgroundSprite.getTitleTextSprite().setText(
					GameResources.getString(R.string.rank_level));
			myInfoTextSprite.setText(GameResources.getString(R.string.my) + 
					GameResources.getString(R.string.level) + GameData.currentHero.getLevel());
		}
		else if (param.getRankMode() == 1) {
			backgroundSprite.getTitleTextSprite().setText(
					GameResources.getString(R.string.rank_arena_pvp));
			myInfoTextSprite.setText(GameResources.getString(R.string.my) + 
					GameResources.getString(R.string.arena_win) + GameData.currentHero.getArenaWinTimes());
		}
		else if (param.getRankMode() == 3) {
			backgroundSprite.getTitleTextSprite().setText(
					GameResources.getString(R.string.rank_evil));
			myInfoTextSprite.setText(GameResources.getString(R.string.my) + 
					GameResources.getString(R.string.rob_success_times) + 
					GameData.currentHero.getRobSuccessTimes());
		}
		else if (param.getRankMode() == 4) {
			backgroundSprite.getTitleTextSprite().setText(
					GameResources.getString(R.string.rank_arena_pve));
			myInfoTextSprite.setText(GameResources.getString(R.string.my) + 
					GameResources.getString(R.string.pve_rival_leadership_max) + 
					GameData.currentHero.getArenaPveRivalLeadershipMax());
		}
		else if (param.getRankMode() == 5) {
			backgroundSprite.getTitleTextSprite().setText(
					GameResources.getString(R.string.rank_totoal_progress_expert));
			myInfoTextSprite.setText(GameResources.getString(R.string.my) + 
					GameResources.getString(R.string.total_progress_expert) + 
					GameData.currentHero.getTotalProgressExpert());
		}
		
		listSprite.refresh();
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param) == false) {
			if (param.protocol instanceof ProtocolQueryRank) {
				ProtocolQueryRank protocol = (ProtocolQueryRank)param.protocol;
				// Any result other than 20001 leaves the list unchanged, but the message still
				// counts as handled.
				if (protocol.getProcessResult() == 20001) {
					listSprite.setDataList(protocol.getRankList());
					currentPageIndex = protocol.getPageIndex();
					updateDataToUI();
				}
				
				return true;
			}
		}
		else {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event) == false) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back returns to the bard view; other keys go unhandled.
				GameFramework.bringViewToFront(ViewId.ID_BARD_VIEW, null);
			}
			else {
				return false;
			}
		}
		
		return true;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}
}
