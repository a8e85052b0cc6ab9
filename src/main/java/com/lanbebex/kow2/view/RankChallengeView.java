/*
 * Runs the rank challenge screen. Each tab change sends a ProtocolRankChallengeQuery through
 * ConnectingView, and a successful reply fills the list, reloads the countdown and reseeds the
 * local gold and silver totals. onNextFrame counts the bonus refresh time down in milliseconds
 * and, when it runs out, adds one per-refresh amount to gold or silver, depending on how the
 * player's rank compares with the gold threshold. The challenge button opens a confirmation whose
 * OK sends ProtocolRankChallengeAttack, and a successful attack opens the battlefield view with
 * this view as its return target. The static updateCombatTeam flag travels with the next query
 * only.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.RankChallenge;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolRankChallengeAttack;
import com.lanbebex.kow2.protocol.ProtocolRankChallengeFetchBonus;
import com.lanbebex.kow2.protocol.ProtocolRankChallengeQuery;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.RankChallengeItemSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class RankChallengeView extends GameView
{
	/**
	 * Tab row with three tabs, each holding a mode; changing the selection asks the server for
	 * that mode's list.
	 */
	public class TabSprite extends GameTabSprite {
		public TabSprite(RectF bounds, int type, String unselectedBmpRes,
				String selectedBmpRes, float selectHeight, int rowCount,
				int columnCount, GameSprite parent) {
			super(bounds, type, unselectedBmpRes, selectedBmpRes, selectHeight,
					rowCount, columnCount, parent);
		}
		
		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();
			
			// Mode equals the tab index for tabs 0 to 2; any other index sends -1.
			int mode = -1;
			if (getSelectedIndex() == 0) {
				mode = 0;
			}
			else if (getSelectedIndex() == 1) {
				mode = 1;
			}
			else if (getSelectedIndex() == 2) {
				mode = 2;
			}
			
			ProtocolRankChallengeQuery protocol = new ProtocolRankChallengeQuery();
			protocol.setMode(mode);
			// The request asks for exactly as many rows as the list can show on one page.
			protocol.setCountPerPage(listSprite.getItemCountPerPage());
			// The flag is static, so it is shared by every instance. It is true at class load or
			// after setUpdateCombatTeam(true), and it is cleared just after sending, so only this
			// one query carries it.
			protocol.setUpdateCombatTeam(updateCombatTeam);
			
			// The tab was built with this view as parent, so the connecting overlay and its reply
			// belong to RankChallengeView.
			ConnectingView.show((GameView)getParent(), protocol);
			updateCombatTeam = false;
		}
	}
	
	/**
	 * Tags the attack confirmation so onMessageViewResult can tell its answer from other message
	 * views.
	 */
	private static final int COMMAND_ATTACK_PROMPT = 1000;
	
	private static final int ID_BUTTON_ATTACK = 941001;
	private static final int ID_BUTTON_FETCH_BONUS = 941002;
	
	private static boolean updateCombatTeam = true;
	
	private TabSprite tabSprite = null;
	private GameListSprite<RankChallenge, RankChallengeItemSprite> listSprite = null;
	private UnitImageTextSprite rankTextSprite = null;
	private UnitImageTextSprite goldBonusTextSprite = null;
	private UnitImageTextSprite silverBonusTextSprite = null;
	private GameProgressBar refreshTimeRemainBar = null;
	private GameTextSprite refreshTimeRemainTextSprite = null;
	
	/**
	 * Milliseconds left until the next bonus refresh; lastShowTime is the wall-clock time of the
	 * last countdown step.
	 */
	private int remainTime = 0;
	private long lastShowTime = 0;
	
	/**
	 * Local running totals that onNextFrame adds to; -1 until a query or fetch reply seeds them
	 * from RankChallenge.
	 */
	private int currentGold = -1;
	private int currentSilver = -1;
	
	public RankChallengeView() {
		setId(ViewId.ID_RANK_CHALLENGE_VIEW);
	}
	
	@Override
	public void initGui() {
		// create parameters
		float span = 0.02f;
		
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float buttonSpan = 0.06f;
		
		float contentY = 0.97f;
		// With the values above this is 0.97 - 0.07 - 0.02 = 0.88, and the buttons start at 0.88 +
		// span = 0.90.
		float contentHeight = (contentY - buttonHeight - span);
		
		float tabX = 0.1f;
		float tabWidth = 0.48f;
		float tabHeight = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		
		float listBGWidth = 0.9f;
		// The extra 0.2 leaves room under the panel for three text rows (3 × 0.05) plus the 0.04
		// bar.
		float listBGHeight = (contentHeight - span - tabHeight - 0.2f);
		float listWidth = (listBGWidth - span * 2);
		float listHeight = (listBGHeight - span * 2);
		
		float textHeight = 0.05f;
		float remainTimeWidth = 0.6f;
		
		float remainTimeBarWidth = 0.6f;
		float remainTimeBarHeight = 0.04f;
		
		// blue background
		new BlueBackgroundSprite("", 0, contentHeight, 
				false, true, new RectF(0, 0, 1.0f, 1.0f), this);
		
		// tab
		tabSprite = new TabSprite(new RectF(tabX, span, tabX + tabWidth, span + tabHeight), 0, 
				"tab_normal_frame", 
				"tab_selected_frame",
				tabHeight, 1, 3, this);
		tabSprite.setText(0, 0, GameResources.getString(R.string.stride));
		tabSprite.setText(0, 1, GameResources.getString(R.string.continuous));
		tabSprite.setText(0, 2, GameResources.getString(R.string.top));
		
		// list background and list
		float listBGY = span + tabHeight;
		float listBGX = (1.0f - listBGWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.25f, 
				new RectF(listBGX, listBGY, listBGX + listBGWidth, listBGY + listBGHeight), this);
		
		listSprite = new GameListSprite<RankChallenge, RankChallengeItemSprite>(
				new RectF(listBGX + span, listBGY + span, 
						listBGX + span + listWidth, listBGY + span + listHeight), 
						false, false, 0.1f, RankChallengeItemSprite.class, this);
		
		// Since listHeight is listBGHeight - 2 × span, infoY lands on the bottom edge of the list
		// panel.
		float infoY = listBGY + span * 2 + listHeight;
		float infoX = (1.0f - remainTimeWidth) / 2.0f;
		
		rankTextSprite = new UnitImageTextSprite(
				"tag_level", 
				GameResources.getString(R.string.my_rank), 
				new RectF(infoX, infoY, infoX + remainTimeWidth, infoY + textHeight), this);
		rankTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		infoY += textHeight;
		goldBonusTextSprite = new UnitImageTextSprite(
				"tag_gold", 
				GameResources.getString(R.string.accumulate), 
				new RectF(infoX, infoY, infoX + remainTimeWidth, infoY + textHeight), this);
		goldBonusTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		infoY += textHeight;
		silverBonusTextSprite = new UnitImageTextSprite(
				"tag_silver", 
				GameResources.getString(R.string.accumulate), 
				new RectF(infoX, infoY, infoX + remainTimeWidth, infoY + textHeight), this);
		silverBonusTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		infoY += textHeight;
		refreshTimeRemainBar = new GameProgressBar(
				"progressbar_blue_full", 
				"progressbar_empty",  
				new RectF((1.0f - remainTimeBarWidth) / 2.0f, infoY, 
						(1.0f - remainTimeBarWidth) / 2.0f + remainTimeBarWidth, 
						infoY + remainTimeBarHeight), this);
		
		refreshTimeRemainTextSprite = new GameTextSprite("", this);
		// The text shares the bar's vertical band and spans the full width, so it is drawn over
		// the bar.
		refreshTimeRemainTextSprite.setBounds(new RectF(0, infoY, 1.0f, infoY + remainTimeBarHeight));
		refreshTimeRemainTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// buttons
		float buttonY = contentHeight + span;
		// Centres two buttons with the gap between them; e.g. width 0.3 gives (1 - 0.6 - 0.06) / 2
		// = 0.17.
		float buttonX = ((1.0f - buttonWidth * 2 - buttonSpan) / 2.0f);
		
		new GameButton(GameResources.getString(R.string.challenge), 
				"green_button_released", 
				"green_button_pressed",  
				new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight), 
				ID_BUTTON_ATTACK, this);
		
		buttonX += (buttonWidth + buttonSpan);
		new GameButton(GameResources.getString(R.string.get_reward), 
				"green_button_released", 
				"green_button_pressed",  
				new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight), 
				ID_BUTTON_FETCH_BONUS, this);
		
		super.initGui();
	}

	@Override
	public void onBringToFront(Object tag) {
		super.onBringToFront(tag);
		// Re-applies the current tab. If GameTabSprite calls selectedIndexChanged for it, that
		// tab's list is queried again.
		tabSprite.setSelectedIndex(tabSprite.getSelectedIndex());
		// Clears the row selection, so the challenge button does nothing until a row is picked
		// again.
		listSprite.setSelectedData(null);
		GameData.currentHero.updateStatus();
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		listSprite.refresh();
		// The rank is zero-based with -1 meaning unranked; a stored 0 is shown as "1".
		rankTextSprite.setText(RankChallenge.getMyRank() != -1 ? 
				String.valueOf(RankChallenge.getMyRank() + 1) : 
				GameResources.getString(R.string.no_rank));
		
		// With no rank the countdown is hidden, and onNextFrame stops advancing it.
		refreshTimeRemainBar.setVisible(RankChallenge.getMyRank() != -1);
		refreshTimeRemainTextSprite.setVisible(RankChallenge.getMyRank() != -1);
		
		// Ranks below the gold threshold earn gold per refresh and others earn silver; "(+n)"
		// shows the next increment and the other currency shows +0. Example: threshold 10 and rank
		// 3 give gold "50(+5)" and silver "20(+0)". Rank -1 also takes this branch whenever the
		// threshold is 0 or more.
		if (RankChallenge.getMyRank() < GameData.getChallengeRankGenerateGold()) {
			goldBonusTextSprite.setText(RankChallenge.getMyGoldBonus() + 
					"(+" + RankChallenge.getMyBonusPerRefresh() + ")");
			silverBonusTextSprite.setText(RankChallenge.getMySilverBonus() + 
					"(+" + 0 + ")");
		}
		else {
			goldBonusTextSprite.setText(RankChallenge.getMyGoldBonus() + 
					"(+" + 0 + ")");
			silverBonusTextSprite.setText(RankChallenge.getMySilverBonus() + 
					"(+" + RankChallenge.getMyBonusPerRefresh() + ")");
		}
	}

	@Override
	public void onNextFrame() {
		// Countdown expiry restarts it at the full refresh time. One per-refresh amount is added
		// to the bonus snapshot, which then keeps the new total.
		if (remainTime <= 0) // time out
		{
			// The countdown restarts at the full refresh period and the clock reference moves to
			// now.
			remainTime = RankChallenge.getMyBonusRefreshTime();
			lastShowTime = System.currentTimeMillis();
			
			if (RankChallenge.getMyRank() < GameData.getChallengeRankGenerateGold()) {
				// Adds to the local total and writes it back, so updateDataToUI shows it; e.g. 50
				// + 5 = 55, and the next expiry builds on 55.
				currentGold += RankChallenge.getMyBonusPerRefresh();
				RankChallenge.setMyGoldBonus(currentGold);
			}
			else {
				currentSilver += RankChallenge.getMyBonusPerRefresh();
				RankChallenge.setMySilverBonus(currentSilver);
			}
			
			updateDataToUI();
		}
		else if (RankChallenge.getMyRank() != -1) {
			// Subtracts the real time since the previous step; e.g. 30000 - 16 = 29984 ms, shown
			// as "29s/60s" because of integer division.
			remainTime -= (int)(System.currentTimeMillis() - lastShowTime);
			refreshTimeRemainTextSprite.setText(remainTime / 1000 + "s" + "/" + 
					(RankChallenge.getMyBonusRefreshTime() / 1000) + "s");
			refreshTimeRemainBar.setCurrentPosition(remainTime);
			refreshTimeRemainBar.setMaxPosition(RankChallenge.getMyBonusRefreshTime());
			
			// Moves the reference forward so the next frame subtracts only its own interval.
			lastShowTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onClick(GameSprite sprite) {
		// The base view gets the click first; only clicks it leaves unhandled reach these buttons.
		if (super.onClick(sprite) == false) {
			if (sprite.getId() == ID_BUTTON_FETCH_BONUS) {
				// Fetching only when a bonus has built up; otherwise the click is used up with no
				// request.
				if (RankChallenge.getMyGoldBonus() > 0 || RankChallenge.getMySilverBonus() > 0) {
					ConnectingView.show(this, new ProtocolRankChallengeFetchBonus());
				}
			}
			else if (sprite.getId() == ID_BUTTON_ATTACK) {
				// With no row selected the click is used up without a prompt.
				if (listSprite.getSelectedData() == null) {
					return true;
				}
				
				// The prompt shows current morale and the morale cost. The selected RankChallenge
				// goes along as the tag, and onMessageViewResult later reads the target rank from
				// it.
				MessageView.show(String.format(
						GameResources.getString(R.string.rank_challenge_prompt), 
						GameData.getCurrentHero().getMorale(), 
						GameData.getMoraleCostOnRankChallenge()), 
						this, 1, 
						COMMAND_ATTACK_PROMPT, listSprite.getSelectedData());
			}
			else {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param) == false) {
			if (param.protocol instanceof ProtocolRankChallengeQuery) {
				ProtocolRankChallengeQuery protocol = (ProtocolRankChallengeQuery)param.protocol;
				// On result 20001 the list is replaced, the countdown resumes from the server's
				// remaining time, and the totals are reseeded.
				if (protocol.getProcessResult() == 20001) {
					listSprite.setDataList(protocol.getRankChallengeList());
					
					remainTime = RankChallenge.getMyBonusTimeRemain();
					lastShowTime = System.currentTimeMillis();
					currentGold = RankChallenge.getMyGoldBonus();
					currentSilver = RankChallenge.getMySilverBonus();
					
					updateDataToUI();
				}
				else if (protocol.getFailedReason() != 20005) {
					MessageView.show(GameResources.getString(R.string.error_unkown), 
							this, 2, -1, null);
				}
				
				return true;
			}
			else if (param.protocol instanceof ProtocolRankChallengeFetchBonus) {
				ProtocolRankChallengeFetchBonus protocol = (ProtocolRankChallengeFetchBonus)param.protocol;
				if (protocol.getProcessResult() == 20001) {
					GameResources.playSound(R.raw.show_reward);
					// Reseeds the totals after a fetch, so later refreshes add to the post-fetch
					// amounts.
					currentGold = RankChallenge.getMyGoldBonus();
					currentSilver = RankChallenge.getMySilverBonus();
					updateDataToUI();
				}
				else {
					MessageView.show(GameResources.getString(R.string.error_unkown), 
							this, 2, -1, null);
				}
				
				return true;
			}
			else if (param.protocol instanceof ProtocolRankChallengeAttack) {
				ProtocolRankChallengeAttack protocol = (ProtocolRankChallengeAttack)param.protocol;
				
				if (protocol.getProcessResult() == 20001) {
					// compute the camera's world bounds
					EntryLocationOnMap entry = GameData.getEntryLocationByParam(
							GameData.currentHero.getCurrentLocationId());
					
					// fight
					BattlefieldView.Param p = new BattlefieldView.Param();
					p.setBattleResult(protocol.getBattleResult());
					p.setGoBackViewId(this.getId());
					p.setCameraWorldBounds(MapSprite.worldPosition2CameraWorldBounds(
							entry.getPositionX(), entry.getPositionY()));
					
					GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW, p);
				}
				else 
				{
					// Known failure reasons get their own message: 20019 quotes the allowed time
					// window, 20010 is a challenge on oneself, and 20013 quotes the morale cost.
					// Anything else gets the generic error.
					if (protocol.getFailedReason() == 20019) {
						MessageView.show(String.format(
								GameResources.getString(R.string.rank_challenge_wrong_time), 
								GameData.getRankChallengeTimeBegin(),
								GameData.getRankChallengeTimeEnd()), 
								this, 2, -1, null);
					}
					else if (protocol.getFailedReason() == 20010) {
						MessageView.show(GameResources.getString(R.string.cannot_challenge_self), 
								this, 2, -1, null);
					}
					else if (protocol.getFailedReason() == 20013) {
						MessageView.show(String.format(
								GameResources.getString(R.string.error_not_enough_morale), 
								GameData.getMoraleCostOnRankChallenge()), 
								this, 2, -1, null);
					}
					else {
						MessageView.show(GameResources.getString(R.string.error_unkown), 
								this, 2, -1, null);
					}
				}
				
				return true;
			}
		}
		else {
			// The base view already handled the message.
			return true;
		}
		
		// Protocols not listed here are left for other handlers.
		return false;
	}

	@Override
	public void onMessageViewResult(int result, int command, Object tag) {
		// Only the attack confirmation is handled here. Choosing anything other than OK sends
		// nothing.
		if (command == COMMAND_ATTACK_PROMPT) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				RankChallenge r = (RankChallenge)tag;
				ProtocolRankChallengeAttack protocol = new ProtocolRankChallengeAttack();
				protocol.setRank(r.getRank());
				
				ConnectingView.show(this, protocol);
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event) == false) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back returns to the city view; other keys go unhandled.
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
			}
			else {
				return false;
			}
		}
		
		return true;
	}

	public static boolean isUpdateCombatTeam() {
		return updateCombatTeam;
	}

	/**
	 * Setting true makes the next tab query ask the server to update the combat team.
	 */
	public static void setUpdateCombatTeam(boolean updateCombatTeam) {
		RankChallengeView.updateCombatTeam = updateCombatTeam;
	}
}
