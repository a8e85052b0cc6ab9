/*
 * Builds a screen that shows one unit either as a stat sheet or as a skill list, with a two-column
 * tab choosing between them. initGui lays out the background, the tab, a dark panel, and the two
 * page sprites, which share the area below the tab. onBringToFront takes a Param holding the unit
 * and the view to return to. It hands the unit to the stat page and the unit's skill data to the
 * list. Each tab change calls updateDataToUI, which shows and refreshes only the page for the
 * selected index. The back key returns to the Param's view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.skill.SkillData;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.QualitySprite;
import com.lanbebex.kow2.sprite.SkillListItemSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class UnitStatusView extends GameView {
	public final int ID_BUTTON_SKILL_DETAIL = 800001;
	public final int ID_TAB_0 = 801010;

	/**
	 * Replaced only when onBringToFront receives a Param. The back-key handler reads goBackViewId
	 * from it, so a Param must have arrived at least once before back is pressed.
	 */
	private Param param = null;
	
	private UnitStatusSprite unitStatusItem = null;
	private SkillSprite skillSprite = null;
    private StatusTabSprite statusTabSprite = null;

	public UnitStatusView()
	{
		setId(ViewId.ID_UNIT_STATUS_VIEW);
	}
	
	@Override
	public void initGui()
	{
		float X_MARGIN = 0.1f;
		float Y_PADDING = 0.02f;
		float Y_MARGIN = 0.02f;

		float TAB_WIDTH = 0.32f;
		// The tab is 0.32 wide and split into 2 columns, so each column is 0.16 wide; that width
		// and the frame image's aspect ratio give the tab height.
		float TAB_HEIGHT = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");

		float CONTENT_WIDTH = 0.9f;
		// The content fills whatever height is left below the tab after the top padding and a
		// bottom margin: 1 - 0.02 - TAB_HEIGHT - 0.02.
		float CONTENT_HEIGHT = 1.0f - Y_PADDING - TAB_HEIGHT - Y_MARGIN;
		
		RectF bounds;
		
		bounds = new RectF(0, 0, 1, 1);
		new BlueBackgroundSprite("", 0, 1.0f, false, true, bounds, this);
		
		bounds = new RectF(X_MARGIN, Y_PADDING, X_MARGIN + TAB_WIDTH, Y_PADDING + TAB_HEIGHT);
		statusTabSprite = new StatusTabSprite(bounds, 0, "tab_normal_frame", "tab_selected_frame", 1.0f, 1, 2, this);
        statusTabSprite.setText(0, 0, GameResources.getString(R.string.status));
        statusTabSprite.setText(0, 1, GameResources.getString(R.string.skill));
        statusTabSprite.setId(ID_TAB_0);
        
		// centres the content panel horizontally
		float MARGIN_X = (1 - CONTENT_WIDTH) / 2;

		// The panel starts right at the tab's bottom edge.
		bounds = new RectF(MARGIN_X, Y_PADDING + TAB_HEIGHT, MARGIN_X + CONTENT_WIDTH, Y_PADDING + TAB_HEIGHT + CONTENT_HEIGHT);
		new GamePanel("panel_dark_blue", 1.25f, bounds, this);

		// The status page and the skill page get the same bounds and overlap exactly;
		// updateDataToUI keeps only one of them visible.
		bounds = new RectF(0, Y_PADDING + TAB_HEIGHT, 1, 1);
		unitStatusItem = new UnitStatusSprite(bounds, this);

		bounds = new RectF(0, Y_PADDING + TAB_HEIGHT, 1, 1);
		skillSprite = new SkillSprite(bounds, this);

		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object context)
	{
		super.onBringToFront(context);
		
		// Any other context leaves the previous param and unit in place, so the pages keep showing
		// the last unit.
		if (context != null && context instanceof Param) {
			param = (Param)context;
			
			unitStatusItem.setUnit(param.getUnit());
			// The skill page lists the skill data of the same unit passed to the stat page.
			skillSprite.getListSprite().setDataList(param.getUnit().getSkillDataList());
		}
		
		// Re-applies the current index rather than resetting to index 0, so the page the user last
		// chose stays selected.
		statusTabSprite.setSelectedIndex(statusTabSprite.getSelectedIndex());
	}
	
	@Override
	public void updateDataToUI()
	{
		// Index 0 shows the stat page and index 1 the skill page; at most one of them is visible
		// at a time.
		unitStatusItem.setVisible(statusTabSprite.getSelectedIndex() == 0);
		skillSprite.setVisible(statusTabSprite.getSelectedIndex() == 1);
		
		// Only the visible page is refreshed. The stat page's update reads its unit, so setUnit
		// must have run before index 0 is shown.
		if (skillSprite.isVisible())
			skillSprite.update();
		
		if (unitStatusItem.isVisible())
			unitStatusItem.update();
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		// Starts as consumed: keys the superclass handles and the back key both return true, and
		// only unhandled other keys return false.
		boolean consumed = true;
		if (!super.onKeyEvent(keyCode, event)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The target view gets a null context.
				GameFramework.bringViewToFront(param.goBackViewId, null);
				break;
			default:
				consumed = false;
			}
		}
		
		return consumed;
	}
	
	/**
	 * Filled in by the caller and passed as the context to onBringToFront. goBackViewId defaults
	 * to 0 when not set.
	 */
	public static class Param {
		private int goBackViewId = 0;
		private Unit unit;
		
		public int getGoBackViewId() {
			return goBackViewId;
		}
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		public Unit getUnit() {
			return unit;
		}
		public void setUnit(Unit unit) {
			this.unit = unit;
		}
	}
	
    /**
     * Tab whose selectedIndexChanged also calls the enclosing view's updateDataToUI, so each
     * selection change swaps the visible page.
     */
    public class StatusTabSprite extends GameTabSprite
    {
		public StatusTabSprite(RectF bounds, int type, String unselectedBmpRes, String selectedBmpRes, float selectHeight, int rowCount, int columnCount, GameSprite parent) {
			super(bounds, type, unselectedBmpRes, selectedBmpRes, selectHeight, rowCount, columnCount, parent);
		}

		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();
			
			UnitStatusView.this.updateDataToUI();
		}
    }

	/**
	 * Skill page: one list of SkillData rows sized to the content panel below the tab.
	 */
	public class SkillSprite extends GameSprite
	{
		private GameListSprite<SkillData, SkillListItemSprite> listSprite = null;
		
		public SkillSprite(RectF bounds, GameView parent)
		{
			setVisible(true);
			setPaused(false);
			setHandleTouch(true);
			
			setBounds(bounds);
			parent.addChild(this);
			
			float Y_PADDING = 0.02f;
			float Y_MARGIN = 0.02f;
			
			float TAB_HEIGHT = Utils.getImageRatioHeight(0.16f, "tab_normal_frame");

			float CONTENT_WIDTH = 0.9f;
			// Divided by this sprite's height to turn a screen fraction into a fraction of this
			// sprite. For example, with TAB_HEIGHT 0.1 the sprite is 0.88 tall, so 0.86 / 0.88 ≈
			// 0.977. Horizontal values are not divided, because the sprite spans the full width.
			float CONTENT_HEIGHT = (1.0f - Y_PADDING - TAB_HEIGHT - Y_MARGIN)/bounds.height();

			RectF listBounds;
			
			float X_PADDING = (1-CONTENT_WIDTH)/2;
			float CONTENT_PADDING_X = 0.024f;
			float CONTENT_PADDING_Y = 0.015f/bounds.height();
			float LIST_ITEM_HEIGHT = 0.1f/bounds.height();
			
			// The list is inset from the panel by 0.024 on each side and by 0.015
			// (screen-relative) at the top and bottom.
			listBounds = new RectF(X_PADDING + CONTENT_PADDING_X, 0 + CONTENT_PADDING_Y,
					X_PADDING + CONTENT_WIDTH - CONTENT_PADDING_X,  0 + CONTENT_HEIGHT - CONTENT_PADDING_Y);
			listSprite = new GameListSprite<SkillData, SkillListItemSprite>(listBounds, false, false, LIST_ITEM_HEIGHT, SkillListItemSprite.class, this);
		}

		public void update()
		{
			// Redraws the list from the data list set in onBringToFront.
			listSprite.refresh();
		}
		
		public GameListSprite<SkillData, SkillListItemSprite> getListSprite() {
			return listSprite;
		}

		public void setListSprite(GameListSprite<SkillData, SkillListItemSprite> listSprite) {
			this.listSprite = listSprite;
		}
	}
	
	/**
	 * Stat page: a column of rows for name, animated image, quality tags, paired stat rows,
	 * full-width requirement and quantity rows, and a description. The rows are built once in the
	 * constructor and filled from the unit on each update.
	 */
	public class UnitStatusSprite extends GameSprite {

		private GameTextSprite nameTextSprite = null;
		private GameAnimationSprite unitSprite = null;
		private QualitySprite qualitySprite = null;
		private UnitImageTextSprite levelTextSprite = null;
		private UnitImageTextSprite raceTextSprite = null;
		private UnitImageTextSprite attackTextSprite = null;
		private UnitImageTextSprite defenceTextSprite = null;
		private UnitImageTextSprite damageTextSprite = null;
		private UnitImageTextSprite criticalTextSprite = null;
		private UnitImageTextSprite vitalityMaxTextSprite = null;
		private UnitImageTextSprite resistanceTextSprite = null;
		private UnitImageTextSprite leadershipRequirementTextSprite = null;
		private UnitImageTextSprite quantityTextSprite = null;
		private GameTextSprite descriptionTextSprite = null;
		private Unit unit = null;
		
		public UnitStatusSprite(RectF bounds, GameView parent) {
			setVisible(true);
			setPaused(false);
			setHandleTouch(true);
			
			setBounds(bounds);
			parent.addChild(this);

			float Y_PADDING = 0.01f;
			float X_PADDING = 0.04f;
			float X_MARGIN = 0.02f;

			float CONTENT_WIDTH = 0.9f;

			// Heights are divided by the sprite's height, as on the skill page; widths are not,
			// because the sprite spans the full width.
			float UNIT_IMAGE_HEIGHT = 0.09f/bounds.height();
			float UNIT_IMAGE_WIDTH = Utils.getImageRatioWidth(UNIT_IMAGE_HEIGHT, "class_000_0", this);
			float UNIT_IMAGE_TEXT_HEIGHT = 0.05f/bounds.height();
			// Two stat columns with a gap between them: (0.9 - 0.08 - 0.02) / 2 = 0.4 each.
			float UNIT_IMAGE_TEXT_WIDTH = (CONTENT_WIDTH - X_PADDING * 2 - X_MARGIN) / 2;
			// A row spanning both columns plus the gap: 0.4 * 2 + 0.02 = 0.82.
			float UNIT_IMAGE_TEXT_WIDTH_2X = UNIT_IMAGE_TEXT_WIDTH * 2 + X_MARGIN;
			float Y_MARGIN = 0.01f;
			float QUALITY_HEIGHT = UNIT_IMAGE_TEXT_HEIGHT;
			float QUALITY_WIDTH = Utils.getImageRatioWidth(QUALITY_HEIGHT, "tag_diamond", this);
			float TITLE_HEIGHT = (0.07f)/bounds.height();

			float DESCRIPTION_WIDTH = 0.8f;

			RectF bounds2;

			// y is a running cursor. Each row adds its height plus Y_MARGIN before the next row is
			// placed.
			float y = 0 + Y_PADDING;

			bounds2 = new RectF(0, y, 1, y + UNIT_IMAGE_TEXT_HEIGHT);
			nameTextSprite = new GameTextSprite("", bounds2, this);
			nameTextSprite.setTextSize(15.6f);
			nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

			y += UNIT_IMAGE_TEXT_HEIGHT + Y_MARGIN;
			float cx = (1 - UNIT_IMAGE_WIDTH)/2;
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_WIDTH, y + UNIT_IMAGE_HEIGHT);
			unitSprite = new GameAnimationSprite(bounds2, this);

			y += UNIT_IMAGE_HEIGHT + Y_MARGIN;
			// The quality strip is three tag widths wide and centred.
			cx = (1 - QUALITY_WIDTH*3)/2;
			bounds2 = new RectF(cx, y, cx + QUALITY_WIDTH*3, y + QUALITY_HEIGHT);
			qualitySprite = new QualitySprite(bounds2, this);

			y += QUALITY_HEIGHT + Y_MARGIN;
			// Centres the column pair: (1 - 0.02 - 0.8) / 2 = 0.09, so the second column starts at
			// 0.09 + 0.4 + 0.02 = 0.51.
			cx = (1 - X_MARGIN - UNIT_IMAGE_TEXT_WIDTH * 2)/2;
			String text = GameResources.getString(R.string.level);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			levelTextSprite = new UnitImageTextSprite("tag_level", text, bounds2, this);

			cx = cx + UNIT_IMAGE_TEXT_WIDTH + X_MARGIN;
			text = GameResources.getString(R.string.race);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			// Created with no image; update sets the race image from the unit class.
			raceTextSprite = new UnitImageTextSprite("", text, bounds2, this);

			y += UNIT_IMAGE_TEXT_HEIGHT + Y_MARGIN;

			cx = (1 - X_MARGIN - UNIT_IMAGE_TEXT_WIDTH * 2)/2;
			text = GameResources.getString(R.string.attack);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			attackTextSprite = new UnitImageTextSprite("tag_attack", text, bounds2, this);

			cx = cx + UNIT_IMAGE_TEXT_WIDTH + X_MARGIN;
			text = GameResources.getString(R.string.defence);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			defenceTextSprite = new UnitImageTextSprite("tag_defence", text, bounds2, this);

			y += UNIT_IMAGE_TEXT_HEIGHT + Y_MARGIN;

			cx = (1 - X_MARGIN - UNIT_IMAGE_TEXT_WIDTH * 2)/2;
			text = GameResources.getString(R.string.damage);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			damageTextSprite = new UnitImageTextSprite("tag_damage", text, bounds2, this);

			cx = cx + UNIT_IMAGE_TEXT_WIDTH + X_MARGIN;
			text = GameResources.getString(R.string.critical);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			criticalTextSprite = new UnitImageTextSprite("tag_critical", text, bounds2, this);

			y += UNIT_IMAGE_TEXT_HEIGHT + Y_MARGIN;

			cx = (1 - X_MARGIN - UNIT_IMAGE_TEXT_WIDTH * 2)/2;
			text = GameResources.getString(R.string.vitality);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			vitalityMaxTextSprite = new UnitImageTextSprite("tag_vitality", text, bounds2, this);

			cx = cx + UNIT_IMAGE_TEXT_WIDTH + X_MARGIN;
			text = GameResources.getString(R.string.resistance);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH, y + UNIT_IMAGE_TEXT_HEIGHT);
			resistanceTextSprite = new UnitImageTextSprite("tag_resistance", text, bounds2, this);

			y += UNIT_IMAGE_TEXT_HEIGHT + Y_MARGIN;

			// (1 - 0.82) / 2 = 0.09, the same left edge as the two-column rows.
			cx = (1 - UNIT_IMAGE_TEXT_WIDTH_2X)/2;
			text = GameResources.getString(R.string.requirement);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH_2X, y + UNIT_IMAGE_TEXT_HEIGHT);
			leadershipRequirementTextSprite = new UnitImageTextSprite("tag_leadership", text, bounds2, this);

			y += UNIT_IMAGE_TEXT_HEIGHT + Y_MARGIN;
			// Reuses cx from the requirement row, so the quantity row lines up under it.
			text = GameResources.getString(R.string.quantity);
			bounds2 = new RectF(cx, y, cx + UNIT_IMAGE_TEXT_WIDTH_2X, y + UNIT_IMAGE_TEXT_HEIGHT);
			quantityTextSprite = new UnitImageTextSprite("tag_quantity", text, bounds2, this);


			y += UNIT_IMAGE_TEXT_HEIGHT + Y_MARGIN;

			text = GameResources.getString(R.string.description);
			bounds2 = new RectF(0, y, 1, y + TITLE_HEIGHT);
			TitleSprite titleSprite = new TitleSprite(text, "red_header", bounds2, this);
			titleSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

			y += TITLE_HEIGHT;
			float dx = (1-DESCRIPTION_WIDTH)/2;
			// The description runs from below the title to the bottom of the sprite.
			bounds2 = new RectF(dx, y, dx + DESCRIPTION_WIDTH, 1);
			descriptionTextSprite = new GameTextSprite("", bounds2, this);
			descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			descriptionTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
			descriptionTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
			descriptionTextSprite.setTextSize(13.0f);
		}
		
		/**
		 * Reads every value from the unit on each call, so stats and quantities reflect its
		 * current state. The unit must have been set first.
		 */
		public void update() {
			nameTextSprite.setText(unit.getName());

			// Clearing first stops repeated updates from adding more frames; the animation cycles
			// the class image's _0 and _1 variants.
			unitSprite.clearFrame();
			unitSprite.addFrame(unit.getUnitClass().getImage() + "_0");
			unitSprite.addFrame(unit.getUnitClass().getImage() + "_1");

			qualitySprite.setQuality(unit.getQuality());
			// The quality tags are refreshed after the new quality is set.
			qualitySprite.refresh();

			levelTextSprite.setText("" + unit.getUnitClass().getLevel());
			raceTextSprite.setText(unit.getUnitClass().getRaceImage(), GameResources.getString(R.string.race),
					UnitClass.race2Str(unit.getUnitClass().getRace()));

			attackTextSprite.setText(String.valueOf(unit.getFinalAttack()));
			defenceTextSprite.setText(String.valueOf(unit.getFinalDefence()));
			damageTextSprite.setText(String.valueOf(unit.getFinalDamage()));
			criticalTextSprite.setText(String.valueOf(unit.getFinalCritical()));
			vitalityMaxTextSprite.setText(String.valueOf(unit.getFinalVitalityMax()));
			resistanceTextSprite.setText(String.valueOf(unit.getFinalResistance()));

			// with an enhance bonus, the base requirement is shown in brackets
			if (unit.getEnhanceBonus() != null)
				leadershipRequirementTextSprite.setText(unit.getFinalLeadershipRequirement() + "(" + unit.getUnitClass().getLeadershipRequirement() + ")");
			else
				leadershipRequirementTextSprite.setText(String.valueOf(unit.getFinalLeadershipRequirement()));

			// Shown as current over maximum, for example 3/10.
			quantityTextSprite.setText(unit.getQuantity() + "/" + unit.getQuantityMax());

			descriptionTextSprite.setText(unit.getUnitClass().getDescription());
		}

		public void setUnit(Unit unit) {
			this.unit = unit;
		}
	}
}
