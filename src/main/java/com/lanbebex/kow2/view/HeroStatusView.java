/*
 * Shows the current hero's stats on a screen with two tabs: a status grid of combat and progress
 * values, and a foundation list of identity, guild, arena and currency values. A bar and a caption
 * below the tabs count down the hero's status recovery. onBringToFront refreshes the hero, stores
 * the return target, binds the same hero object to both tab sprites and re-applies the selected
 * tab. updateDataToUI then shows and fills only the selected tab. On each frame the view redraws
 * the recovery countdown. The status sprite redraws a fatigue countdown measured against the
 * shared lastShowTime field. The back key returns to the view id carried in Param.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class HeroStatusView extends GameView{

	public static int ID_BUTTON_STATUS_RESET_HERO = 790001;
	
	// 返回界面参数
	private Param param = null;
	
	private HeroStatusSprite heroStatusSprite = null;
	private StatusTabSprite statusTabSprite = null;
	
	private GameProgressBar stateTimeRemainBar = null;
	private GameTextSprite stateTimeRemainTextSprite = null;
	
	/**
	 * 构造方法
	 */
	public HeroStatusView(){
		// Registers the screen under its fixed id so that other screens can bring it to the front
		// by that id.
		setId(ViewId.ID_HERO_STATUS_VIEW);
	}
	
	/**
	 * GUI初始化
	 */
	public void initGui(){
		
		// tab定义，垂直布局；
		float tab_x = 0.1f, tab_y = 0.02f, tab_width = 0.32f, tab_height = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");
		
		// 背景内容区高度
		float bg_content_height = 0.88000005f;
		
		// 下面的列表定义，垂直布局；除了tab，余下屏幕布局
		float panel_width = 0.9f, panel_height = bg_content_height - tab_y - tab_height - 0.02f, table_y= tab_y + tab_height;
		// The width comes from the empty bar image's aspect ratio, so the bar keeps the image's
		// proportions at a height of 0.04.
		float state_bar_height = 0.04f, state_bar_width = Utils.getImageRatioWidth(state_bar_height, "progressbar_empty");

		// The background fills only the top 0.88 of the screen, which leaves a band below it for
		// the recovery bar.
		new BlueBackgroundSprite("", 0, bg_content_height, false, true, new RectF(0, 0, 1, 1), this);
		
		// 设置各类tab
		statusTabSprite = new StatusTabSprite(new RectF(tab_x, tab_y, tab_x + tab_width, tab_y + tab_height), 0, "tab_normal_frame", "tab_selected_frame", 1, 1, 2, this);
		// Tab index 0 holds the status grid and index 1 the foundation list; updateDataToUI relies
		// on this order.
		statusTabSprite.setText(0, 0, GameResources.getString(R.string.status));
		statusTabSprite.setText(0, 1, GameResources.getString(R.string.foundation));
		
		// 初始化显示面板
		new GamePanel("panel_dark_blue", 1.25f, new RectF((1 - panel_width) / 2, table_y, (1 - panel_width) / 2 + panel_width, table_y + panel_height), this);
		// 设置列表
		heroStatusSprite = new HeroStatusSprite(new RectF(0, table_y, 1f, 1f), this);
		// 设置基本信息显示界面
		basicStatusItem = new BasicStatusItem(new RectF(0, table_y, 1f, 1f), this);
		
		// 说明进度条状态------------------------------------------------------
		
		float state_bar_y = 0.90000004f + (0.07f - state_bar_height) / 2;
		// The bar is centred horizontally by starting at (1 - width) / 2. Its top, 0.90 + (0.07 -
		// 0.04) / 2 = 0.915, centres it in the 0.90 to 0.97 band under the background.
		stateTimeRemainBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty", 
				new RectF((1f-state_bar_width) / 2, state_bar_y, 
						(1f-state_bar_width) / 2 + state_bar_width, state_bar_y +  state_bar_height),this);
		// 状态恢复
		stateTimeRemainBar.setMaxPosition(GameData.currentHero.getStatusRecoverTimeMax());		
		// 恢复文字
		stateTimeRemainTextSprite = new GameTextSprite("", this);
		// The caption spans the full width in the same vertical band as the bar, so its text sits
		// over the bar.
		stateTimeRemainTextSprite.setBounds(new RectF(0, state_bar_y,
				1, state_bar_y + state_bar_height));
		stateTimeRemainTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// 调用父类方法，初始化内部GUI
		super.initGui();
	}
	
	public void onBringToFront(Object obj){

		super.onBringToFront(obj);
		
		// The hero's status is brought up to date before either tab reads values from it.
		GameData.currentHero.updateStatus();
		// 记录返回参数
		if(obj != null && obj instanceof Param){
			// Any argument that is not a Param, including null, leaves the earlier value in place,
			// so the back key keeps using the last return target it was given.
			param = (Param) obj;
		}

		// Restarts the time base that HeroStatusSprite.onNextFrame subtracts from its fatigue
		// countdown.
		lastShowTime = System.currentTimeMillis(); 

		
		// Both tab sprites share the same hero object, so they must be bound before updateDataToUI
		// calls their update methods.
		heroStatusSprite.setHero(GameData.currentHero);
		basicStatusItem.setHero(GameData.currentHero);
		
		// Assigns the tab's current index to itself to re-apply the selection after the hero has
		// been bound.
		statusTabSprite.setSelectedIndex(statusTabSprite.getSelectedIndex());
	}
	
	/**
	 * Milliseconds since the epoch of the last fatigue redraw. It is shared by the view and its
	 * inner status sprite.
	 */
	long lastShowTime = 0;
	
	// 显示更新
	public void updateDataToUI() {
		
		// Exactly one tab body is visible for index 0 or 1, and only that one is refreshed below.
		heroStatusSprite.setVisible(statusTabSprite.getSelectedIndex() == 0 );
		basicStatusItem.setVisible(statusTabSprite.getSelectedIndex() == 1 );
		
		if(heroStatusSprite.isVisible()){
			heroStatusSprite.update();
		}
		if(basicStatusItem.isVisible()){
			basicStatusItem.update();
		}
	}
	
	public void onNextFrame(){

		// The status is refreshed before the remaining time is read, so each frame shows a current
		// value.
		GameData.currentHero.updateStatus();

		// 状态恢复剩余时间
		int remainTime = GameData.currentHero.getStatusRecoverTimeRemain(); 
		
		// The remaining time is in milliseconds and is split into hours, minutes and seconds. For
		// example, 3,725,000 ms gives 3725 s, so 3725 / 60 / 60 = 1 hour, (3725 / 60) % 60 = 2
		// minutes and 3725 % 60 = 5 seconds.
		stateTimeRemainTextSprite.setText(GameResources.getString(R.string.status_recover)
				+ String.format(GameResources.getString(R.string.remain_time_hour), 
								remainTime / 1000 / 60 / 60,
								(remainTime / 1000 / 60) % 60,
								(remainTime / 1000) % 60));
		// The bar's position is the time that remains, so it empties as recovery approaches
		// completion.
		stateTimeRemainBar.setCurrentPosition(remainTime);
		
	}
	
	public boolean onMessageReceived(ClientHandler.Param param) {
		return super.onMessageReceived(param);
	}
	
	/**
	 * 按键处理
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// The superclass gets the key first; only keys it leaves unhandled reach the switch. Back
		// navigates to the stored return view with no argument, and every other key returns false.
		if(!super.onKeyEvent(keyCode, event)){
			switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					GameFramework.bringViewToFront(param.getGoBackViewId(),
							null);
					return true;
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Tab control that refreshes the enclosing view whenever the selected tab changes.
	 */
	public class StatusTabSprite extends GameTabSprite{
		
		public StatusTabSprite(RectF bounds, int type, String unselectedBmpRes, String selectedBmpRes, float selectHeight, int rowCount, int columnCount, GameSprite parent) {
			super(bounds, type, unselectedBmpRes, selectedBmpRes, selectHeight, rowCount, columnCount, parent);

		}
		
		public void selectedIndexChanged(){
			super.selectedIndexChanged();
			// The superclass handles the selection first, and then the visible body is swapped and
			// refilled.
			HeroStatusView.this.updateDataToUI();
		}
	}
	
	/**
	 * 英雄状态精灵
	 */
	public class HeroStatusSprite extends GameSprite{
		
		private UnitImageTextSprite levelTextSprite = null;
		private UnitImageTextSprite leadershipTextSprite = null;
		private UnitImageTextSprite attackTextSprite = null;
		private UnitImageTextSprite defenceTextSprite = null;
		private UnitImageTextSprite criticalTextSprite = null;
		private UnitImageTextSprite resistanceTextSprite = null;
		private UnitImageTextSprite energyTextSprite = null;
		private UnitImageTextSprite energyMaxTextSprite = null;
		private UnitImageTextSprite expTextSprite = null;
		private UnitImageTextSprite expMaxTextSprite = null;
		
		private UnitImageTextSprite restoreFatigueTextSprite = null;
		
		private Hero hero = null;
		
		/**
		 * Builds the status grid: three rows of two cells followed by five full-width rows. With
		 * paddingH 0.04 and gapH 0.02, each cell is (0.9 - 0.08 - 0.02) / 2 = 0.4 wide and a long
		 * cell is 0.82 wide. cellHeight divides 0.05 by the bounds height, so a height of 0.5
		 * gives 0.1.
		 */
		public HeroStatusSprite(RectF bounds,GameView parent) {
			
			// 初始化精灵
			setVisible(true);
			setPaused(false);
			setHandleTouch(true);
		
			// 设置范围
			setBounds(bounds);
			
			// 把精灵加到父域
			parent.addChild(this);
			
			// 各个单元
			
			float paddingV = 0.04f, paddingH= 0.04f, 	// padding
				gapH = 0.02f, gapV = 0.04f,   // 间隙
				contentWidth = (0.9f - 2 * paddingH - gapH)/2,  // 单元格的宽度
				contentWidthLong = 2 * contentWidth + gapH, // 长单元格宽度
				cellHeight = 0.05f / bounds.height(); // 单元格高度
			
			// The left column starts at (1 - 0.02 - 0.8) / 2 = 0.09, which centres the two 0.4
			// cells and their gap.
			float currentHeight = paddingV, startX = (1f - gapH - contentWidth * 2) / 2;
			
			// 等级定义
			levelTextSprite = new UnitImageTextSprite("tag_level", GameResources.getString(R.string.level), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			// The right column starts at 0.09 + 0.4 + 0.02 = 0.51 and ends at 0.91.
			startX += contentWidth + gapH;
			leadershipTextSprite = new UnitImageTextSprite("tag_leadership", GameResources.getString(R.string.leadership), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);	
			
			// 攻击与防御
			currentHeight += cellHeight + gapV;
			
			startX = (1f - gapH - contentWidth * 2) / 2;
			attackTextSprite = new UnitImageTextSprite("tag_attack", GameResources.getString(R.string.attack), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			startX += contentWidth + gapH;
			defenceTextSprite = new UnitImageTextSprite("tag_defence", GameResources.getString(R.string.defence), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			
			// 暴击与抵抗
			currentHeight += cellHeight + gapV;
			
			startX = (1f - gapH - contentWidth * 2) / 2;
			criticalTextSprite = new UnitImageTextSprite("tag_critical", GameResources.getString(R.string.critical), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			startX += contentWidth + gapH;
			resistanceTextSprite = new UnitImageTextSprite("tag_resistance", GameResources.getString(R.string.resistance), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			
			// 能量
			currentHeight += cellHeight + gapV;
			
			// Full-width rows start at (1 - 0.82) / 2 = 0.09, which matches the left edge of the
			// two-column rows.
			startX = (1f - contentWidthLong) / 2;
			
			energyTextSprite = new UnitImageTextSprite("tag_energy", GameResources.getString(R.string.current_energy), new RectF(startX, currentHeight, startX + contentWidthLong, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;		
			
			energyMaxTextSprite = new UnitImageTextSprite("tag_energy", GameResources.getString(R.string.energy_max), new RectF(startX, currentHeight, startX + contentWidthLong, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;	
			
			// 训练
			expTextSprite = new UnitImageTextSprite("tag_exp", GameResources.getString(R.string.current_exp), new RectF(startX, currentHeight, startX + contentWidthLong, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			expMaxTextSprite = new UnitImageTextSprite("tag_exp", GameResources.getString(R.string.exp_max), new RectF(startX, currentHeight, startX + contentWidthLong, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			// 体力信息
			restoreFatigueTextSprite = new UnitImageTextSprite("tag_fatigue", GameResources.getString(R.string.fatigue_recover), new RectF(startX, currentHeight, startX + contentWidthLong, currentHeight + cellHeight), this);
			
		}
		
		// 更新画面
		public void update(){
			
			// 等级信息
			levelTextSprite.setText(String.valueOf(hero.getLevel()));
			// hero must be set through setHero before update is called; onBringToFront does this
			// before updateDataToUI runs.
			leadershipTextSprite.setText(String.valueOf(hero.getTotalLeaderShip()));
			
			// 攻击及防御
			attackTextSprite.setText(String.valueOf(hero.getAttack() + hero.getFinalAttackBonus()));
			// Combat values are shown as the base value plus the hero's final bonus, not the base
			// alone.
			defenceTextSprite.setText(String.valueOf(hero.getDefence() + hero.getFinalDefenceBonus()));
			
			// 暴击及抵抗
			criticalTextSprite.setText(String.valueOf(hero.getCritical() + hero.getFinalCriticalBonus()));
			resistanceTextSprite.setText(String.valueOf(hero.getResistance() + hero.getFinalResistanceBonus()));
			
			// 能量
			energyTextSprite.setText(String.valueOf(hero.getEnergy()));
			energyMaxTextSprite.setText(String.valueOf(hero.getEnergyMax()));
			
			// 训练
			expTextSprite.setText(String.valueOf(hero.getExp()));
			expMaxTextSprite.setText(String.valueOf(hero.getExpMax()));
		}
		
		/**
		 * Reads GameData.currentHero directly rather than the bound hero field. Zero fatigue means
		 * nothing is left to recover. Otherwise the total is fatigue times the per-point recovery
		 * time plus the time left on the current point. For example, fatigue 3, 600,000 ms per
		 * point and 120,000 ms left gives 1,920,000 ms, shown as 0:32:00.
		 */
		@Override
		public void onNextFrame() {

			GameData.currentHero.updateStatus();
			
			// 体力恢复时间
			int remainTime = 0;
			if (GameData.currentHero.getFatigue() == 0) {
				remainTime = 0;
			} else {
				remainTime = GameData.currentHero.getFatigue()
						* GameData.currentHero.getFinalFatigueRecover()
						+ GameData.currentHero.getFatigueRecoverTimeRemain();
			}

			// A zero or negative total shows all zeros instead of a negative countdown.
			if (remainTime <= 0) {
					restoreFatigueTextSprite.setText(String
							.format(GameResources
									.getString(R.string.remain_time_hour), 0, 0,
									0));
			} else {
				// Subtracts the time elapsed since the last redraw, or since onBringToFront on the
				// first frame. lastShowTime is then reset, so each frame subtracts only the time
				// since the previous frame.
				remainTime -= (int) (System.currentTimeMillis() - lastShowTime);
					restoreFatigueTextSprite.setText(String.format(GameResources
									.getString(R.string.remain_time_hour),
							remainTime / 1000 / 60 / 60,
							(remainTime / 1000 / 60) % 60,
							(remainTime / 1000) % 60));
					lastShowTime = System.currentTimeMillis();
			}
		}

		public Hero getHero() {
			return hero;
		}

		/**
		 * Binding only stores the reference; the labels change only on the next update.
		 */
		public void setHero(Hero hero) {
			this.hero = hero;
		}
	
	}
	
	private BasicStatusItem basicStatusItem = null;
	
	public class BasicStatusItem extends GameSprite{
		
		private UnitImageTextSprite heroIdTextSprite = null;
		private UnitImageTextSprite nicknameTextSprite = null;
		private UnitImageTextSprite guildIdTextSprite = null;
		private UnitImageTextSprite guildNameTextSprite = null;
		
		private UnitImageTextSprite moraleTextSprite = null;
		private UnitImageTextSprite pvpWinsTextSprite = null;
		private UnitImageTextSprite pvpWinsRateTextSprite = null;
		
		private UnitImageTextSprite goldTextSprite = null;
		private UnitImageTextSprite silverTextSprite = null;
		
		private Hero hero = null;
		
		/**
		 * Builds the foundation list as nine full-width rows. Each row is 0.9 - 0.08 = 0.82 wide,
		 * starting at (1 - 0.82) / 2 = 0.09, with a vertical gap of 0.03. cellHeight is scaled by
		 * the bounds height in the same way as in the status grid.
		 */
		public BasicStatusItem(RectF bounds, GameView parent) {
			
			// 初始化精灵
			setVisible(true);
			setPaused(false);
			setHandleTouch(true);
		
			// 设置范围
			setBounds(bounds);
			
			// 把精灵加到父域
			parent.addChild(this);
			
			// 各个单元
			
			float paddingV = 0.04f, paddingH= 0.04f, 	// padding
				gapV = 0.03f,   // 间隙
				contentWidth = 0.9f - 2 * paddingH,// 长单元格宽度
				cellHeight = 0.05f / bounds.height(); // 单元格高度
		
			float currentHeight = paddingV,
					startX = (1f - contentWidth) / 2;
			
			// ID与昵称
			heroIdTextSprite = new UnitImageTextSprite("tag_common", GameResources.getString(R.string.hero_id), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			nicknameTextSprite = new UnitImageTextSprite("tag_common", GameResources.getString(R.string.nickname), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			// 公会ID与名称
			guildIdTextSprite = new UnitImageTextSprite("tag_common", GameResources.getString(R.string.guild_id), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			guildNameTextSprite = new UnitImageTextSprite("tag_common", GameResources.getString(R.string.guild_name), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			// 士气
			moraleTextSprite = new UnitImageTextSprite("tag_morale", GameResources.getString(R.string.morale), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			// 切磋次数
			pvpWinsTextSprite = new UnitImageTextSprite("tag_pvp", GameResources.getString(R.string.pvp_wins), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			pvpWinsRateTextSprite = new UnitImageTextSprite("tag_pvp", GameResources.getString(R.string.pvp_wins_rate), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			// 金币与银币
			goldTextSprite = new UnitImageTextSprite("tag_gold", GameResources.getString(R.string.gold), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			currentHeight += cellHeight + gapV;
			
			silverTextSprite = new UnitImageTextSprite("tag_silver", GameResources.getString(R.string.silver), new RectF(startX, currentHeight, startX + contentWidth, currentHeight + cellHeight), this);
			
		}
		
		public void update(){
			
			heroIdTextSprite.setText(String.valueOf(hero.getId()));
			nicknameTextSprite.setText(hero.getNickname());
			// A guild id of -1 blanks both guild rows instead of printing the id and name.
			if(hero.getGuildId() != -1){
				guildIdTextSprite.setText(String.valueOf(hero.getGuildId()));
				guildNameTextSprite.setText(String.valueOf(hero.getGuildName()));
			}else{
				guildIdTextSprite.setText("");
				guildNameTextSprite.setText("");
			}
			// The morale maximum comes from GameData.currentHero, while the current morale comes
			// from the bound hero.
			moraleTextSprite.setText(hero.getMorale() + "/" + GameData.currentHero.getFinalMoraleMax());
			
			// PK情况
			int totalPkTimes = hero.getArenaWinTimes() + hero.getArenaLoseTimes();
			pvpWinsTextSprite.setText(String.valueOf(hero.getArenaWinTimes()));
			// Win rate is wins over all arena fights; 3 wins and 1 loss give 75.0%. When there are
			// no fights, the integer 0 is promoted to float by the conditional expression, so %.1f
			// prints 0.0% without dividing by zero.
			pvpWinsRateTextSprite.setText(String.format("%.1f%%", totalPkTimes != 0? hero.getArenaWinTimes() * 100f / totalPkTimes : 0 ));
			
			// 金币等信息
			goldTextSprite.setText(String.valueOf(hero.getGold()));
			// Silver is shown as current over the hero's maximum, for example 500/1000.
			silverTextSprite.setText(hero.getSilver() + "/" + hero.getSilverMax());
			
		}
		
		public Hero getHero() {
			return hero;
		}

		public void setHero(Hero hero) {
			this.hero = hero;
		}
	
	}
	
	/**
	 * Argument passed to onBringToFront that names the view the back key returns to. It defaults
	 * to 0 when unset.
	 */
	public static class Param{
		
		private int goBackViewId = 0;

		public int getGoBackViewId() {
			return goBackViewId;
		}

		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		
	}
	
}
