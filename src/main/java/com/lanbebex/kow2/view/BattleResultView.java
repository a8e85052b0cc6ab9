/*
 * Builds and drives the screen shown after a battle: initGui lays out every sprite once in
 * screen-fraction coordinates, and onBringToFront stores the supplied Param before calling
 * updateDataToUI to fill those sprites. The upper panel shows the outcome title, the player's hero
 * and the opposing hero. The lower panel shows silver, experience, energy and either a reward slot
 * or a failure notice with a clone button. Level-up handling in onBringToFront unlocks entry
 * locations on the shared GameData before the level-up popup appears. The back button, the Android
 * back key and a completed reward fetch all return to the view id held in Param.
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
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.RewardKey;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolFetchReward;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

/**
 * A Param must reach this view through onBringToFront before anything calls updateDataToUI,
 * onClick's back branch, onKeyEvent or the reward-fetch handler, because all of them dereference
 * the stored param without a null check.
 */
public class BattleResultView extends GameView {
	/**
	 * Carries what the caller passes to onBringToFront. The outer class reads its private fields
	 * directly (param.goBackViewId, this.param.isLevelUp) as well as through the getters.
	 */
	public static class Param {
		private BattleResult battleResult = null;
		private int goBackViewId = 0;
		private boolean isLevelUp = false;
		
		public BattleResult getBattleResult() {
			return battleResult;
		}
		public void setBattleResult(BattleResult battleResult) {
			this.battleResult = battleResult;
		}
		public int getGoBackViewId() {
			return goBackViewId;
		}
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		public boolean isLevelUp() {
			return isLevelUp;
		}
		public void setLevelUp(boolean isLevelUp) {
			this.isLevelUp = isLevelUp;
		}
	}
	
	/**
	 * These ids are given to the back and clone buttons in initGui and matched against the clicked
	 * sprite's getId() in onClick.
	 */
	private final int ID_BUTTON_BACK = 921005;
	private final int ID_BUTTON_CLONE = 921006;
	
	/**
	 * Its image switches between "title_vitory" and "title_lost" in updateDataToUI.
	 */
	private GameBmpSprite resultTitleBmpSprite = null; 
	private GameTextSprite resultTextSprite = null;
	
	/**
	 * The "left" sprites sit in the upper slot row and the "right" sprites in the lower row.
	 * updateDataToUI always puts the player's own hero in the left set, whichever battlefield side
	 * that team held.
	 */
	private GameBmpSprite leftImage = null;
	private GameTextSprite leftName = null;
	private UnitImageTextSprite leftLeaderShipTextSprite = null;
	
	private GameBmpSprite rightImage = null;
	private GameTextSprite rightName = null;
	private UnitImageTextSprite rightLeaderShipTextSprite = null;
	
	private UnitImageTextSprite silverTextSprite = null;
	private UnitImageTextSprite expTextSprite = null;
	private UnitImageTextSprite energyTextSprite = null;
	
	/**
	 * rewardBmpSprite and frameBmpSprite share the same bounds. The frame is hidden for RewardKey
	 * rewards, so those show without the selection border.
	 */
	private GameBmpSprite rewardBmpSprite = null;
	private GameBmpSprite frameBmpSprite = null;
	
	/**
	 * promptTextSprite shows the signed reward amount. failedInfoTextSprite and cloneButton share
	 * the reward area and appear only after a loss with no reward.
	 */
	private GameTextSprite promptTextSprite = null;
	private GameTextSprite failedInfoTextSprite = null;
	private GameButton cloneButton = null;
	
	/**
	 * Remains null until onBringToFront receives a Param. Later calls with a null or foreign param
	 * keep the previous value.
	 */
	private Param param = null;
	
	public BattleResultView() {
		setId(ViewId.ID_BATTLE_RESUILT_VIEW);
	}
	
	@Override
	public void initGui() {
		// Every size and position below is a fraction of the screen (0..1). The top variable is
		// the running y cursor and is moved forward and back as sprites are placed.
		float top = 0;
		float layoutMinTopMargin = 0.02f;
		float layoutMinBottomMargin = 0.02f;
		
		float marginX = 0.01f;
		
		float layoutTextHeight = 0.05f;
		float layoutTextTitleWidth = 0.3f;
		float layoutMinTextWidth = 0.6f;
		
		float slotHeight = 0.09f;
		float slotWidth = Utils.getImageRatioWidth(slotHeight, "slot_bg");
		
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		
		// Height left above the bottom button band: 0.97 - 0.07 - 0.02 = 0.88. The back button is
		// placed from 0.90 to 0.97.
		float remainHeight = 0.97f - buttonHeight - layoutMinBottomMargin;
		
		/*--------- background --------------*/
		//bottom blue
		new BlueBackgroundSprite("",
				0, remainHeight, false, true, new RectF(0, 0, 1, 1), this);
		
		top += layoutMinTopMargin;
		 
		// header
		float headerTitleHeight = 0.12f;
		// The upper panel begins half a title height below the top margin, at 0.02 + 0.06 = 0.08,
		// so the result title image straddles the panel's top edge.
		float headHeight = headerTitleHeight / 2;
		
		top += headHeight;
		
		
		/*--------- upper panel --------------*/
		float upperPanelWidth = 0.8f;
		float upperPanelHeight = 0.36f;
		float upperPanelLeftMargin = (1 - upperPanelWidth) / 2;
		new GamePanel("panel_yellow", 1.0f,
				new RectF(upperPanelLeftMargin,
						top,
						upperPanelLeftMargin + upperPanelWidth,
						top + upperPanelHeight),
						this);
		
		// Saves the panel top (0.08) so the lower panel can be placed relative to it after the
		// cursor is reset for the title.
		float tempHeadTop = top;
		top = layoutMinTopMargin;
		
		float resultTitleHeight = headerTitleHeight;
		float resultTitleWidth = Utils.getImageRatioWidth(resultTitleHeight, "title_vitory");
		float resultTitleLeftMargin = (1 - resultTitleWidth) / 2;
		resultTitleBmpSprite = new GameBmpSprite("", this);
		resultTitleBmpSprite.setBounds(new RectF(resultTitleLeftMargin,
				top,
				resultTitleLeftMargin + resultTitleWidth,
				top + resultTitleHeight));
		
		// Splits the panel height left after the title's overlapping half, two slots and the
		// result text line into five equal gaps: (0.36 - 0.06 - 0.18 - 0.05) / 5 = 0.014.
		float layoutMinMidtopMargin = (upperPanelHeight - resultTitleHeight / 2 - 2 * slotHeight - layoutTextHeight) / 5;
		
		top += resultTitleHeight + layoutMinMidtopMargin;
		// The slot plus a name column form one block centred horizontally. The same left margin is
		// used again for the lower hero row.
		float contentWidth = layoutTextTitleWidth + marginX + slotWidth;
		float contentLeftMargin = (1 - contentWidth) / 2;
		
		leftImage = new GameBmpSprite("", this);
		leftImage.setBounds(new RectF(contentLeftMargin,
				top,
				contentLeftMargin + slotWidth,
				top + slotHeight));
		
		contentLeftMargin += slotWidth + marginX;
		float tempTop1 = top;
		float textTitleHeight = slotHeight / 2;
		
		leftName = new GameTextSprite("", this);
		leftName.setBounds(new RectF(contentLeftMargin,
				tempTop1,
				contentLeftMargin + layoutTextTitleWidth,
				tempTop1 + textTitleHeight));
		leftName.setTextColor(ViewConst.TEXT_COLOR_DARK);
		leftName.setAlign(Layout.Alignment.ALIGN_NORMAL);
		// The leadership line sits one text height below the name, inside the slot's 0.09 height:
		// name at 0.154 and leadership at 0.204 for a slot starting at 0.154.
		tempTop1 += layoutTextHeight;
		leftLeaderShipTextSprite = new UnitImageTextSprite("tag_leadership", "",
				new RectF(contentLeftMargin,
						tempTop1,
						contentLeftMargin + layoutTextTitleWidth,
						tempTop1 + textTitleHeight),
						this);
		leftLeaderShipTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// Moves past the leadership line and a gap. With the numbers above, the result text spans
		// 0.268 to 0.318 and the second slot spans 0.332 to 0.422, inside a panel ending at 0.44.
		top = tempTop1 + layoutTextHeight + layoutMinMidtopMargin;
		
		resultTextSprite = new GameTextSprite("", this);
		resultTextSprite.setBounds(new RectF(0,
				top,
				1,
				top + layoutTextHeight));
		resultTextSprite.setTextSize(26);
		resultTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		top += layoutTextHeight + layoutMinMidtopMargin;
		
		contentLeftMargin = (1 - contentWidth) / 2;
		rightImage = new GameBmpSprite("", this);
		rightImage.setBounds(new RectF(contentLeftMargin,
				top,
				contentLeftMargin + slotWidth,
				top + slotHeight));
		
		contentLeftMargin += slotWidth + marginX;
		tempTop1 = top;
		
		rightName = new GameTextSprite("", this);
		rightName.setBounds(new RectF(contentLeftMargin,
				tempTop1,
				contentLeftMargin + layoutTextTitleWidth,
				tempTop1 + textTitleHeight));
		rightName.setTextColor(ViewConst.TEXT_COLOR_DARK);
		rightName.setAlign(Layout.Alignment.ALIGN_NORMAL);
		tempTop1 += layoutTextHeight;
		rightLeaderShipTextSprite = new UnitImageTextSprite("tag_leadership", "",
				new RectF(contentLeftMargin,
						tempTop1,
						contentLeftMargin + layoutTextTitleWidth,
						tempTop1 + textTitleHeight),
						this);
		rightLeaderShipTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		/*------------ lower panel -------------*/
		top = tempHeadTop + upperPanelHeight;
		
		top += 0.05f;
		float panelTopMargin = top;
		float lowerPanelWidth = 0.8f;
		// Fills what is left above the button band: 0.88 - 0.02 - 0.06 - 0.36 - 0.05 - 0.02 =
		// 0.37, so the lower panel spans 0.49 to 0.86.
		float lowerPanelHeight = (remainHeight) - layoutMinTopMargin - (resultTitleHeight / 2) - upperPanelHeight - 0.05f - 0.02f;
		float lowerPanelLeftMargin = (1 - lowerPanelWidth) / 2;
		new GamePanel("panel_dark_blue", 1.25f,
				new RectF(lowerPanelLeftMargin,
						panelTopMargin,
						lowerPanelLeftMargin + lowerPanelWidth,
						panelTopMargin + lowerPanelHeight),
						this);
		
		// The red header is centred on the lower panel's top edge, 0.035 above and below it.
		new TitleSprite("", "red_header",
				new RectF(0,
						panelTopMargin - 0.035f,
						1,
						panelTopMargin + 0.035f),
						this);
		
		top += layoutMinTopMargin;
		// spacing between the three text rows and the reward slot
		float textMargin = (lowerPanelHeight - 0.04f - 4 * layoutTextHeight - slotHeight) / 4;
		
		lowerPanelLeftMargin = (1 - layoutMinTextWidth) / 2;
		// With lowerPanelHeight 0.37, textMargin is (0.37 - 0.04 - 0.2 - 0.09) / 4 = 0.01, which
		// places silver at 0.51, exp at 0.57, energy at 0.63 and the reward slot at 0.69.
		silverTextSprite = new UnitImageTextSprite("tag_silver", GameResources.getString(R.string.silver),
				new RectF(lowerPanelLeftMargin,
						top,
						lowerPanelLeftMargin + layoutMinTextWidth,
						top + layoutTextHeight),
						this);
		silverTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		top += layoutTextHeight + textMargin;
		expTextSprite = new UnitImageTextSprite("tag_exp", GameResources.getString(R.string.exp),
				new RectF(lowerPanelLeftMargin,
						top,
						lowerPanelLeftMargin + layoutMinTextWidth,
						top + layoutTextHeight),
						this);
		expTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		top += layoutTextHeight + textMargin;
		energyTextSprite = new UnitImageTextSprite("tag_energy", GameResources.getString(R.string.energy),
				new RectF(lowerPanelLeftMargin,
						top,
						lowerPanelLeftMargin + layoutMinTextWidth,
						top + layoutTextHeight),
						this);
		energyTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		top += layoutTextHeight + textMargin;
		contentWidth = slotWidth;
		contentLeftMargin = (1 - contentWidth) / 2;
		
		rewardBmpSprite = new GameBmpSprite("", this);
		rewardBmpSprite.setBounds(new RectF(contentLeftMargin,
				top,
				contentLeftMargin + slotWidth,
				top + slotHeight));
		
		frameBmpSprite = new GameBmpSprite("slot_selected", this);
		frameBmpSprite.setBounds(new RectF(contentLeftMargin,
				top,
				contentLeftMargin + slotWidth,
				top + slotHeight));
		
		// Steps the cursor back to the energy row (0.63) so the failure notice and clone button
		// are laid out in the same area as the reward slot. updateDataToUI shows only one of these
		// groups at a time.
		top -= layoutTextHeight + textMargin;
		
		// spacing used when the battle is lost: text rows plus the clone button
		float failedButtonAvaliableHeight = (lowerPanelHeight - 0.04f - 5 * layoutTextHeight - buttonHeight) / 5;
		
		// The loss layout divides the panel into five gaps: (0.37 - 0.04 - 0.25 - 0.07) / 5 =
		// 0.002. The failure notice then spans 0.682 to 0.732 and the clone button spans 0.734 to
		// 0.804.
		top += layoutTextHeight + failedButtonAvaliableHeight;
		
		float tempLeftMargin = (1 - layoutMinTextWidth) / 2;
		failedInfoTextSprite = new GameTextSprite(GameResources.getString(R.string.battle_failed_info), this);
		failedInfoTextSprite.setBounds(new RectF(tempLeftMargin,
				top,
				tempLeftMargin + layoutMinTextWidth,
				top + layoutTextHeight));
		failedInfoTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		top += layoutTextHeight + failedButtonAvaliableHeight;
		contentWidth = buttonWidth;
		contentLeftMargin = (1 - contentWidth) / 2;
		cloneButton = new GameButton(GameResources.getString(R.string.clone),
				"green_button_released", "green_button_pressed",
				new RectF(contentLeftMargin,
						top,
						contentLeftMargin + buttonWidth,
						top + buttonHeight),
						ID_BUTTON_CLONE, this);
		// Restores the cursor to 0.682 so the prompt is positioned from that point rather than
		// from below the clone button.
		top -= layoutTextHeight + failedButtonAvaliableHeight;
		
		// Moves down by the slot height plus textMargin (0.682 + 0.1 = 0.782), placing the reward
		// amount just under the reward slot.
		top += slotHeight + textMargin;
		promptTextSprite = new GameTextSprite("", this);
		promptTextSprite.setBounds(new RectF(0,
				top,
				1,
				top + layoutTextHeight));
		promptTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		promptTextSprite.setTextSize(15.6f);
		
		/*------------bottom button -------------*/
		
		top = remainHeight + layoutMinTopMargin;
		
		contentWidth = buttonWidth;
		contentLeftMargin = (1 - contentWidth) / 2;
		new GameButton(GameResources.getString(R.string.back),
				"green_button_released", "green_button_pressed",
				new RectF(contentLeftMargin,
						top,
						contentLeftMargin + buttonWidth,
						top + buttonHeight),
						ID_BUTTON_BACK, this);
		
		// Called only after every sprite has been created with this view as its owner.
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		if(param != null) {
			if(param instanceof Param) {
				this.param = (Param)param;
				
				// On level-up, unlocks every entry location that is still closed and whose
				// required level the hero now meets. Each location opened here is marked open, so
				// it is listed only once across later visits.
				if(this.param.isLevelUp) {
					String openString = "";
					
					for(int i=0; i<GameData.entryLocationList.size(); i++) {
						if(!GameData.entryLocationList.get(i).isOpen()) {
							if(GameData.currentHero.getLevel() >= GameData.entryLocationList.get(i).getLevel()) {
								openString += GameData.entryLocationList.get(i).getText() + " ";
								GameData.entryLocationList.get(i).setOpen(true);
							}
						}
					}
					
					// The unlock message appears only when at least one location was opened. Each
					// location's text is followed by a space.
					if(openString.length() != 0) {
						MessageView.show(String.format(GameResources.getString(R.string.map_open_location), openString),
								this,
								2,
								-1,
								null);
					}
					
					// The fourth argument is the leadership gained by this level: total leadership
					// at the new level minus total leadership at the level before it.
					LevelUpView.show(GameData.currentHero.getLevel(),
							GameData.currentHero.getLevelUpStatusId(),
							1,
							Hero.calculateTotalLeadership(GameData.currentHero.getLevel()) - Hero.calculateTotalLeadership(GameData.currentHero.getLevel() - 1),
							this);
				}
				
				// A battle counts as won when the player's side result equals the battle's result.
				// updateDataToUI uses the same test.
				if(this.param.battleResult.getMyResult() == this.param.battleResult.getResult()) {
					GameResources.playSound(R.raw.battle_won);
				} else {
					GameResources.playSound(R.raw.battle_lose);
				}
			}
		}
		
		// Runs even when param is null or not a Param, in which case it redraws from the
		// previously stored Param.
		updateDataToUI();
	}
	
	@Override
	public void onTakeToBack() {
		super.onTakeToBack();
		
		// Restarts campaign music when the view leaves the front, after the win or lose sound
		// played on entry.
		GameResources.resumeCompaignMusic();
	}

	@Override
	public void updateDataToUI() {
		/*----- result title --------*/
		if(param.battleResult.getMyResult() == param.battleResult.getResult()) {
			resultTitleBmpSprite.setBmpRes("title_vitory");
			resultTextSprite.setText(GameResources.getString(R.string.attack_success));
		} else {
			resultTitleBmpSprite.setBmpRes("title_lost");
			resultTextSprite.setText(GameResources.getString(R.string.attack_failed));
		}
		
		/*------- hero -------*/
		if(param.battleResult.isSelfTeamBattlefieldLeft()) {
			leftImage.setBmpRes(((CombatTeam)param.battleResult.getLeftTeamList().get(0)).getOwnerHero().getImage());
			leftName.setText(((CombatTeam)param.battleResult.getLeftTeamList().get(0)).getOwnerHero().getNickname());
			leftLeaderShipTextSprite.setText("" + param.battleResult.getLeftLeaderShip());
			
			rightImage.setBmpRes(((CombatTeam)param.battleResult.getRightTeamList().get(0)).getOwnerHero().getImage());
			rightName.setText(((CombatTeam)param.battleResult.getRightTeamList().get(0)).getOwnerHero().getNickname());
			rightLeaderShipTextSprite.setText("" + param.battleResult.getRightLeaderShip());
		} else {
			leftImage.setBmpRes(((CombatTeam)param.battleResult.getRightTeamList().get(0)).getOwnerHero().getImage());
			leftName.setText(((CombatTeam)param.battleResult.getRightTeamList().get(0)).getOwnerHero().getNickname());
			leftLeaderShipTextSprite.setText("" + param.battleResult.getRightLeaderShip());
			
			rightImage.setBmpRes(((CombatTeam)param.battleResult.getLeftTeamList().get(0)).getOwnerHero().getImage());
			rightName.setText(((CombatTeam)param.battleResult.getLeftTeamList().get(0)).getOwnerHero().getNickname());
			rightLeaderShipTextSprite.setText("" + param.battleResult.getLeftLeaderShip());
		}
		
		/*--------- reward ---------*/
		if(param.battleResult.getMyResult () == param.battleResult.getResult()) {
			// split the earned silver into the base amount and the expert progress bonus
			int reward = GameData.currentHero.getTotalProgressExpert() * GameData.getLocationSiteExpertProgressMax2SilverBonus() / (GameData.getLocationSiteExpertProgressMax()); 
			// The bonus is expressed per mille (reward), so the base is silverEarn * 1000 / (1000
			// + reward). For example, progress 50 of 100 with a bonus max of 200 gives reward 100,
			// and silverEarn 1100 splits into 1000 plus a 100 bonus. Integer division rounds the
			// base down, so any remainder goes to the bonus. getLocationSiteExpertProgressMax()
			// must not be zero.
			int realReward = param.battleResult.getSilverEarn() * 1000 / (reward + 1000);
			int bounsReward = param.battleResult.getSilverEarn() - realReward;
			silverTextSprite.setText("+" + realReward + "(+" + bounsReward + ")");
		} else {
			// A loss shows the silver amount as a plain loss with no bonus split.
			silverTextSprite.setText("-" + param.battleResult.getSilverEarn());
		}
		// Energy is always shown as spent, whatever the outcome, while experience takes its sign
		// from the win test.
		energyTextSprite.setText("-" + param.battleResult.getEneryCost());
		expTextSprite.setText((param.battleResult.getMyResult() == param.battleResult.getResult()? "+" : "-") + param.battleResult.getExpEarn());
		
		// Visibility rules: the reward slot and prompt appear whenever a reward exists, and the
		// frame appears only for non-key rewards. The failure notice and clone button appear only
		// for a loss with no reward.
		rewardBmpSprite.setVisible(param.battleResult.getReward() != null);
		frameBmpSprite.setVisible(param.battleResult.getReward() != null && (!(param.battleResult.getReward() instanceof RewardKey)));
		promptTextSprite.setVisible(param.battleResult.getReward() != null);
		failedInfoTextSprite.setVisible(param.battleResult.getMyResult() != param.battleResult.getResult() && param.battleResult.getReward() == null);
		cloneButton.setVisible((param.battleResult.getMyResult() == param.battleResult.getResult() || param.battleResult.getReward() != null)? false : true);
		
		if(param.battleResult.getReward() != null) {
			// The prompt sign follows the outcome, for example "+ 3" after a win and "- 3" after a
			// loss for an amount of 3.
			rewardBmpSprite.setBmpRes(param.battleResult.getReward().getImage());
			if(param.battleResult.getMyResult () == param.battleResult.getResult()) {
				promptTextSprite.setText("+ " + param.battleResult.getReward().getAmount());
			} else {
				promptTextSprite.setText("- " + param.battleResult.getReward().getAmount());
			}
		}
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		boolean handled = true;
		
		// The base class gets the click first. This view handles it only when the base class
		// returns false.
		if(!super.onClick(spriteClicked)) {
			if(spriteClicked.getId() == ID_BUTTON_BACK) {
				// Returns to the view the caller named in Param and passes it no parameter.
				GameFramework.bringViewToFront(param.goBackViewId, null);
			} else if(spriteClicked.getId() == ID_BUTTON_CLONE) {
				// The doctor view's go-back id is set to this view's id, so leaving the doctor
				// screen comes back to this result screen.
				DoctorView.Param doctorViewParam = new DoctorView.Param();
				doctorViewParam.setGoBackViewId(getId());
				GameFramework.bringViewToFront(ViewId.ID_DOCTOR_VIEW, doctorViewParam);
			} else {
				handled = false;
			}
		}
		
		return handled;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean handled = true;
		
		if(!super.onMessageReceived(param)) {
			if(param.protocol instanceof ProtocolFetchReward) {
				ProtocolFetchReward protocol = (ProtocolFetchReward)param.protocol;
				
				// The process result is checked first, and failure reasons are consulted only when
				// it differs. A matching process result leaves this view just as the back button
				// does.
				if(protocol.getProcessResult() == 20001) {
					GameFramework.bringViewToFront(this.param.goBackViewId, null);
				} else if(protocol.getFailedReason() == 20011) {
					MessageView.show(GameResources.getString(R.string.error_inventory_full), this, 2, -1, null);
				} else if(protocol.getFailedReason() == 20019) {
					MessageView.show(GameResources.getString(R.string.error_no_item), this, 2, -1, null);
					// After this failure message the sprites are redrawn from the stored
					// BattleResult.
					updateDataToUI();
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			} else {
				// Messages that are not ProtocolFetchReward are reported as unhandled.
				handled = false;
			}
		}
		
		return handled;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = true;
		
		if(!super.onKeyEvent(keyCode, event)) {
			// The Android back key behaves like the back button and returns to the view id held in
			// Param.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(param.goBackViewId, null);
			} else {
				handled = false;
			}
		}
		
		return handled;
	}
}
