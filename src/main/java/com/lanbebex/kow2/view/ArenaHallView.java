/*
 * Builds and drives the arena hall screen. initGui lays out, in fractional screen units, a tip
 * panel with an NPC portrait, two clickable mode icons, three score bars, a weekly refresh
 * countdown, two settlement lines and an exchange button. Every time the view comes to the front
 * it sends a hall query. A successful reply fills the nested Param holder, calls updateDataToUI
 * and seeds the countdown that onNextFrame decrements each frame. The exchange button opens a
 * dialog, and only its OK result sends the fetch request whose reply refreshes the total and
 * PvE-week scores.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolFetchPveArenaScore;
import com.lanbebex.kow2.protocol.ProtocolQueryArenaHall;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class ArenaHallView extends GameView{
	
	/**
	 * Base ID for this view's clickable sprites; the two choice IDs are offsets from it so onClick
	 * can tell all three apart by getId.
	 */
	final private int ID_BUTTON_EXCHANGE = 651000;
	final private int ID_PVP_CHOICE = ID_BUTTON_EXCHANGE + 10;
	final private int ID_PVE_CHOICE = ID_BUTTON_EXCHANGE + 11;
	/**
	 * Passed to the TipSprite constructor when the tip area is built.
	 */
	final private int TIP_MAX_LENGTH = 48;
	/**
	 * Dialog flag for the exchange confirmation; onMessageViewResult matches it, while the error
	 * and warning dialogs here use -1 and so never trigger a request.
	 */
	final private int EXCHANGE_WARN = 100;
	
	/**
	 * Bars and texts kept as fields because updateDataToUI and onNextFrame rewrite them after
	 * layout; the other sprites built in initGui are not kept.
	 */
	private GameProgressBar currentBar = null;
	private GameTextSprite currentTextSprite = null;
	private GameProgressBar pvpWeekBar = null;
	private GameTextSprite pvpWeekTextSprite = null;
	private GameProgressBar pveWeekBar = null;
	private GameTextSprite pveWeekTextSprite = null;
	private GameTextSprite refreshRemainTimeTextSprite = null;
	private GameProgressBar refreshRemainTimeBar = null;
	private UnitImageTextSprite settlementTextSprite = null;
	private UnitImageTextSprite nextWinTextSprite = null;
	private TipSprite tipSprite = null;
	
	/**
	 * Last values taken from server replies; all zero until the first successful hall query.
	 */
	private Param param = new Param();
	/**
	 * Milliseconds left until the weekly refresh; onNextFrame only steps it while it is above
	 * zero.
	 */
	private int remainTime = 0;
	/**
	 * Wall-clock time in milliseconds of the previous countdown step, so each frame subtracts only
	 * the time since then.
	 */
	private long lastShowTime = 0;
	
	public ArenaHallView() {
		super();
		setId(ViewId.ID_ARENA_HALL_VIEW);
	}

	@Override
	public void initGui() {
		
		// All coordinates and sizes are fractions of the screen from 0 to 1; x and y are reused as
		// a layout cursor that moves down the screen.
		float x = 0.0f;
		float y = 0.0f;
		
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float panelWidth = 1.0f;
		float panelHeight = 0.8000001f;	
		float choiceWidth = 0.32f;
		float choiceHeight = Utils.getImageRatioHeight(choiceWidth, "icon_pvp");
		float choiceMarginX = 0.01f;
		float choiceMarginY = 0.02f;
		float tipWidth = panelWidth - 0.3f;
		float tipHeight = 0.20f;
		float tipPaddingY = 0.02f;
		float topPanelMarginY = 0.02f;
		float bottomPanelWidth = 0.8f;
		// Space left in the lower panel after the top panel, its margins and the tip padding, e.g.
		// 0.8 - 0.02 - 0.20 - 0.02 - 0.02 ≈ 0.54.
		float bottomPanelHeight = panelHeight - topPanelMarginY - tipHeight - choiceMarginY - tipPaddingY;
		float portraitHeight = tipHeight - tipPaddingY;
		float portraitWidth = Utils.getImageRatioWidth(portraitHeight, "npc_003_0", this);
		float tipPaddingX = 0.05f;
		float tipFlowWidth = tipWidth - portraitWidth - choiceMarginX - tipPaddingX - tipPaddingX;
		float tipFlowHeight = tipHeight - tipPaddingY;
		float unitImageTextHeight = 0.05f;
		// With two 0.32 icons and a 0.01 gap this is (1 - 0.64 - 0.01) / 2 = 0.175, giving
		// unitImageTextWidth = 0.8 - 0.35 = 0.45.
		float paddingX = (1.0f - choiceWidth*2 - choiceMarginX)/2;
		float unitImageTextWidth = bottomPanelWidth - paddingX*2;
		float arenaScoreUnitImageTextWidth = 0.3f;
		float progressBarHeight = 0.04f;
		float progressBarWidth = Utils.getImageRatioWidth(progressBarHeight, "progressbar_empty", this);
		float progressBarLongWidth = Utils.getImageRatioWidth(progressBarHeight, "progressbar_long_empty", this);
		// Spreads the leftover panel height over six equal gaps between the seven text or bar
		// rows: current, PvP and PvE scores, refresh caption, refresh bar, settlement and next
		// win. It first subtracts the 0.03 top offset, 0.02 of bottom space and the icon row with
		// its margin.
		float progressBarPaddingY = (bottomPanelHeight - 0.03f - 0.02f - choiceHeight - choiceMarginY - unitImageTextHeight*7) / 6;
		
		/* Background */
		new BlueBackgroundSprite(GameResources.getString(R.string.arena), 0.08f, panelHeight, new RectF(x, y, x + 1.0f, y + 1.0f), this);

		/* Top panel */
		y = 0.099999994f;
		// Centres the tip panel: (1 - 0.7) / 2 = 0.15.
		x = (1.0f - tipWidth)/2;
		new GamePanel("panel_yellow", 1.0f, new RectF(x, y, x + tipWidth, y + tipHeight), this);
		// Panel top is saved because y moves inside the panel for the portrait, and the lower
		// panel is placed relative to the original top.
		float panelTop = y;
		/* Portrait */
		y += tipPaddingY/2;
		x += tipPaddingX;
		new GameBmpSprite("npc_003_0", new RectF(x, y, x + portraitWidth, y + portraitHeight), this);
		/* Tip */
		x += portraitWidth + choiceMarginX;
		// Tip text sits right of the portrait, separated by the same gap used between the icons.
		tipSprite = new TipSprite(new RectF(x, y, x + tipFlowWidth, y + tipFlowHeight), TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// The tip resource holds several tips separated by '#'; each piece is added to the sprite
		// on its own.
		String[] tips = GameResources.getString(R.string.arena_hall_view_tip).split("#");
		for(int i = 0; i < tips.length; i++){
			tipSprite.addTip(tips[i]);
		}
		
		/* Bottom Panel */
		y = panelTop + tipHeight + topPanelMarginY;
		x = (1.0f - bottomPanelWidth)/2;
		new GamePanel("panel_yellow", 1.0f, new RectF(x, y, x + bottomPanelWidth, y + bottomPanelHeight), this);
		/* 2 Choices */
		y += 0.03f;
		// Centres the icon pair in the lower panel: (0.8 - 0.65) / 2 = 0.075, so the first icon
		// starts at 0.1 + 0.075 = 0.175.
		x += (bottomPanelWidth - choiceWidth*2 - choiceMarginX)/2;
		GameBmpSprite pvpChoice = new GameBmpSprite("icon_pvp", this);
		pvpChoice.setBounds(new RectF(x, y, x + choiceWidth, y + choiceHeight));
		// Touch handling plus the ID is what lets onClick react to this icon.
		pvpChoice.setHandleTouch(true);
		pvpChoice.setId(ID_PVP_CHOICE);
		// The label shares the icon's bounds so it is drawn over the icon itself.
		GameTextSprite pvpChoiceText = new GameTextSprite(GameResources.getString(R.string.pvp_choice), this);
		pvpChoiceText.setBounds(new RectF(x, y, x + choiceWidth, y + choiceHeight));
		pvpChoiceText.setAlignVertical(Layout.Alignment.ALIGN_OPPOSITE);
		pvpChoiceText.setTextSize(15.6f);
		pvpChoiceText.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		x += choiceWidth + choiceMarginX;
		GameBmpSprite pveChoice = new GameBmpSprite("icon_pve", this);
		pveChoice.setBounds(new RectF(x, y, x + choiceWidth, y + choiceHeight));
		pveChoice.setHandleTouch(true);
		pveChoice.setId(ID_PVE_CHOICE);
		GameTextSprite pveChoiceText = new GameTextSprite(GameResources.getString(R.string.pve_choice), this);
		pveChoiceText.setBounds(new RectF(x, y, x + choiceWidth, y + choiceHeight));
		pveChoiceText.setAlignVertical(Layout.Alignment.ALIGN_OPPOSITE);
		pveChoiceText.setTextSize(15.6f);
		pveChoiceText.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		/* Arena score */
		y += choiceHeight + choiceMarginY;
		x = (1.0f - bottomPanelWidth)/2;
		// Centres a 0.3-wide label followed by a bar as one row inside the lower panel.
		x += (bottomPanelWidth - arenaScoreUnitImageTextWidth - progressBarWidth)/2;
		UnitImageTextSprite currentArenaScoreTextSprite = new UnitImageTextSprite("tag_arena_score", GameResources.getString(R.string.current_arena_score), 
				new RectF(x, y, x + arenaScoreUnitImageTextWidth, y + unitImageTextHeight), this);
		currentArenaScoreTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// Shifts the bar down by (0.05 - 0.04) / 2 = 0.005 to centre it in the row; this is undone
		// afterwards so y stays at the row top.
		y += (unitImageTextHeight - progressBarHeight)/2;
		x += arenaScoreUnitImageTextWidth;
		currentBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", new RectF(x, y, x + progressBarWidth, y + progressBarHeight), this);
		// Text sprite shares the bar's bounds so the "current / max" figures are drawn on top of
		// the bar.
		currentTextSprite = new GameTextSprite("", new RectF(x, y, x + progressBarWidth, y + progressBarHeight), this);
		currentTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		y -= (unitImageTextHeight - progressBarHeight)/2;
		/* PVP score */
		x = (1.0f - bottomPanelWidth)/2;
		x += (bottomPanelWidth - arenaScoreUnitImageTextWidth - progressBarWidth)/2;
		y += unitImageTextHeight + progressBarPaddingY;
		UnitImageTextSprite pvpWeekArenaScoreTextSprite = new UnitImageTextSprite("tag_arena_score", GameResources.getString(R.string.pvp_week_arena_score), 
				new RectF(x, y, x + unitImageTextWidth, y + unitImageTextHeight), this);
		pvpWeekArenaScoreTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		y += (unitImageTextHeight - progressBarHeight)/2;
		x += arenaScoreUnitImageTextWidth;
		pvpWeekBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", new RectF(x, y, x + progressBarWidth, y + progressBarHeight), this);
		pvpWeekTextSprite = new GameTextSprite("", new RectF(x, y, x + progressBarWidth, y + progressBarHeight), this);
		pvpWeekTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		y -= (unitImageTextHeight - progressBarHeight)/2;
		/* PVE score */
		y += unitImageTextHeight + progressBarPaddingY;
		x = (1.0f - bottomPanelWidth)/2;
		x += (bottomPanelWidth - arenaScoreUnitImageTextWidth - progressBarWidth)/2;
		UnitImageTextSprite pveWeekArenaScoreTextSprite = new UnitImageTextSprite("tag_arena_score", GameResources.getString(R.string.pve_week_arena_score), 
				new RectF(x, y, x + unitImageTextWidth, y + unitImageTextHeight), this);
		pveWeekArenaScoreTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		y += (unitImageTextHeight - progressBarHeight)/2;
		x += arenaScoreUnitImageTextWidth;
		pveWeekBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", new RectF(x, y, x + progressBarWidth, y + progressBarHeight), this);
		pveWeekTextSprite = new GameTextSprite("", new RectF(x, y, x + progressBarWidth, y + progressBarHeight), this);
		pveWeekTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		y -= (unitImageTextHeight - progressBarHeight)/2;
		
		/* Refresh time */
		y += unitImageTextHeight + progressBarPaddingY;
		// Caption spans the full screen width so its text is centred across the whole screen.
		GameTextSprite refreshText = new GameTextSprite(GameResources.getString(R.string.refresh_time), this);
		refreshText.setBounds(new RectF(0.0f, y, 1.0f, y + unitImageTextHeight));
		refreshText.setTextColor(ViewConst.TEXT_COLOR_DARK);
		refreshText.setTextSize(15.6f);
		
		y += unitImageTextHeight + progressBarPaddingY;
		x = (1.0f - progressBarLongWidth)/2;
		refreshRemainTimeBar = new GameProgressBar("progressbar_blue_long_full", "progressbar_long_empty", new RectF(x, y, x + progressBarLongWidth, y + progressBarHeight), this);
		refreshRemainTimeTextSprite = new GameTextSprite("", new RectF(x, y, x + progressBarLongWidth, y + progressBarHeight), this);
		refreshRemainTimeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		// The maximum is set once, so as remainTime falls the bar shows how much of the week is
		// left.
		refreshRemainTimeBar.setMaxPosition(GameData.getArenaWeekDuration());
		
		/* Settlement */
		x = (1.0f - unitImageTextWidth)/2;
		y += unitImageTextHeight + progressBarPaddingY;
		settlementTextSprite = new UnitImageTextSprite("tag_arena_score", GameResources.getString(R.string.current_pengding_arena_score), 
				new RectF(x, y, x + unitImageTextWidth, y + unitImageTextHeight), this);
		settlementTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		y += unitImageTextHeight + progressBarPaddingY;
		nextWinTextSprite = new UnitImageTextSprite("tag_arena_score", GameResources.getString(R.string.next_pending_arena_score), 
				new RectF(x, y, x + unitImageTextWidth, y + unitImageTextHeight), this);
		nextWinTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		/* Exchange button */
		y = panelHeight + 0.08f + 0.02f;
		x = (1.0f - buttonWidth)/2;
		GameButton btn = new GameButton(GameResources.getString(R.string.exchange), "green_button_released", "green_button_pressed", 
				new RectF(x, y, x + buttonWidth, y + buttonHeight), ID_BUTTON_EXCHANGE, this);
		btn.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// The base class is initialised only after every sprite of this view has been created.
		super.initGui();
	}
	
	/**
	 * Queries the server each time the view is shown; the reply arrives in onMessageReceived,
	 * which fills the screen.
	 */
	public void onBringToFront(Object arg) {
		super.onBringToFront(arg);
		ProtocolQueryArenaHall protocol = new ProtocolQueryArenaHall();
		ConnectingView.show(this, protocol);
		tipSprite.onEnd();
	}
	
	@Override
	public void updateDataToUI() {
		// Each text reads its figures back from the bar rather than from param, so it shows
		// exactly what the bar holds.
		currentBar.setMaxPosition(GameData.getArenaScoreMax());
		currentBar.setCurrentPosition(param.arenaScore);
		currentTextSprite.setText(currentBar.getCurrentPosition() + " / " + currentBar.getMaxPosition());
		
		pvpWeekBar.setMaxPosition(GameData.getArenaPvpScoreMaxPerWeek());
		pvpWeekBar.setCurrentPosition(param.pvpArenaScoreCurrentWeek);
		pvpWeekTextSprite.setText(pvpWeekBar.getCurrentPosition() + " / " + pvpWeekBar.getMaxPosition());
		
		pveWeekBar.setMaxPosition(GameData.getArenaPveScoreMaxPerWeek());
		pveWeekBar.setCurrentPosition(param.pveArenaScoreCurrentWeek);
		pveWeekTextSprite.setText(pveWeekBar.getCurrentPosition() + " / " + pveWeekBar.getMaxPosition());

		// Settlement is the PvE combo squared and the next win uses combo + 1, e.g. combo 3 shows
		// 9 now and 16 after one more win.
		settlementTextSprite.setText("" + GameData.currentHero.getArenaPveCombo() * GameData.currentHero.getArenaPveCombo());
		nextWinTextSprite.setText("" + (GameData.currentHero.getArenaPveCombo() + 1) * (GameData.currentHero.getArenaPveCombo() + 1));
	}
	
	@Override
	public void onNextFrame() {
		// The countdown steps only while positive; the last step can leave it at or below zero,
		// after which the text and bar keep that value.
		if(remainTime > 0){
			// Subtracts real elapsed time instead of a fixed step per frame, so the countdown
			// stays correct when frames come unevenly.
			remainTime -= System.currentTimeMillis() - lastShowTime;
			// Splits milliseconds into hours, minutes and seconds, e.g. 3,723,000 ms gives 1, 2
			// and 3.
			refreshRemainTimeTextSprite.setText(String.format(GameResources.getString(R.string.time_hour), 
					remainTime/1000/60/60, remainTime/1000/60%60, remainTime/1000%60));
			refreshRemainTimeBar.setCurrentPosition(remainTime);
			lastShowTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		boolean handled = false;
		// The base class gets the first chance; handled starts false, so this call always runs.
		if(!handled){ handled = super.onClick(spriteClicked); }
		if(!handled){
			if(spriteClicked.getId() == ID_PVP_CHOICE){
				ArenaListView.Param param = new ArenaListView.Param();
				// Arena type 0 opens the list view for PvP; the PvE branch below passes 1.
				param.setArenaType(0);
				GameFramework.bringViewToFront(ViewId.ID_ARENA_LIST_VIEW, param);
				handled = true;
			} else if(spriteClicked.getId() == ID_PVE_CHOICE){
				ArenaListView.Param param = new ArenaListView.Param();
				param.setArenaType(1);
				GameFramework.bringViewToFront(ViewId.ID_ARENA_LIST_VIEW, param);
				handled = true;
			} else if(spriteClicked.getId() == ID_BUTTON_EXCHANGE){
				// With no PvE combo there is nothing to exchange, so only a notice is shown;
				// otherwise the confirmation dialog carries EXCHANGE_WARN so its OK can send the
				// request.
				if(GameData.currentHero.getArenaPveCombo() == 0){
					MessageView.show(GameResources.getString(R.string.pve_score_0_warn), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.pve_exchange_warn), this, 1, EXCHANGE_WARN, null);
				}
				handled = true;
			}
		}
		
		return handled;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean handled = false;
		if(!handled){ handled = super.onMessageReceived(param); }
		if(!handled){
			if(param.protocol instanceof ProtocolQueryArenaHall){
				ProtocolQueryArenaHall protocol = (ProtocolQueryArenaHall)param.protocol;
				// 20001 is the success result; the reply sets all four values and restarts the
				// countdown.
				if(protocol.getProcessResult() == 20001){
					this.param.arenaScore = protocol.getArenaScore();
					this.param.pveArenaScoreCurrentWeek = protocol.getPveArenaScoreCurrentWeek();
					this.param.pvpArenaScoreCurrentWeek = protocol.getPvpArenaScoreCurrentWeek();
					this.param.refreshTimeRemain = protocol.getRefreshTimeRemain();
					// The countdown restarts from the server value, and lastShowTime is reset so
					// the first frame subtracts only the time since this reply.
					remainTime = this.param.refreshTimeRemain;
					lastShowTime = System.currentTimeMillis();
					updateDataToUI();
				} else if(protocol.getFailedReason() != 20022){
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
				handled = true;
			} else if(param.protocol instanceof ProtocolFetchPveArenaScore){
				ProtocolFetchPveArenaScore protocol = (ProtocolFetchPveArenaScore)param.protocol;
				if(protocol.getProcessResult() == 20001){
					// Only the total and PvE-week scores change here; the PvP score and the
					// countdown keep their earlier values. updateDataToUI also recomputes the
					// settlement lines from the current hero.
					this.param.arenaScore = protocol.getArenaScore();
					this.param.pveArenaScoreCurrentWeek = protocol.getPveArenaScoreCurrentWeek();
					updateDataToUI();
				} else {
					// 20011 gets its own message about the weekly PvE cap; all other failures get
					// the generic error.
					if(protocol.getFailedReason() == 20011){
						MessageView.show(GameResources.getString(R.string.error_pve_score_exceed_per_week), this, 2, -1, null);
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
					}
				}
				handled = true;
			}
		}
		
		return handled;
	}

	@Override
	public void onMessageViewResult(int retCode, int flag, Object tag) {
		// Both the flag and the OK result are required, so the score-0 notice and cancelled
		// dialogs send nothing.
		if(flag == EXCHANGE_WARN && retCode == MessageView.MESSAGE_RESULT_OK){
			ProtocolFetchPveArenaScore protocol = new ProtocolFetchPveArenaScore();
			ConnectingView.show(this, protocol);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean processed = false;
		if(!processed){ processed = super.onKeyEvent(keyCode, event); }
		if(!processed){
			// Back returns to the city view with no parameter.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
				processed = true;
			}
		}
		return processed;
	}
	
	/**
	 * Plain holder for the hall figures; the outer class writes its private fields directly, since
	 * it encloses this nested class.
	 */
	public static class Param {
		private int refreshTimeRemain = 0;
		private int arenaScore = 0;
		private int pvpArenaScoreCurrentWeek = 0;
		private int pveArenaScoreCurrentWeek = 0;
		public int getRefreshTimeRemain() {
			return refreshTimeRemain;
		}
		public void setRefreshTimeRemain(int refreshTimeRemain) {
			this.refreshTimeRemain = refreshTimeRemain;
		}
		public int getArenaScore() {
			return arenaScore;
		}
		public void setArenaScore(int arenaScore) {
			this.arenaScore = arenaScore;
		}
		public int getPvpArenaScoreCurrentWeek() {
			return pvpArenaScoreCurrentWeek;
		}
		public void setPvpArenaScoreCurrentWeek(int pvpArenaScoreCurrentWeek) {
			this.pvpArenaScoreCurrentWeek = pvpArenaScoreCurrentWeek;
		}
		public int getPveArenaScoreCurrentWeek() {
			return pveArenaScoreCurrentWeek;
		}
		public void setPveArenaScoreCurrentWeek(int pveArenaScoreCurrentWeek) {
			this.pveArenaScoreCurrentWeek = pveArenaScoreCurrentWeek;
		}
		
	}
}
