/*
 * Shows the units of a hero in a scrollable list, with a capacity bar and six buttons: join, rest,
 * info, formation, auction and drop. initGui places every sprite in fractional screen coordinates,
 * and onBringToFront stores the incoming Param and binds its hero's unit list to the list sprite.
 * Join, rest and a confirmed drop send a protocol request through ConnectingView.
 * onMessageReceived then applies the server's reply to GameData.currentHero, using whichever row
 * is still selected in the list. A drop first goes through a MessageView confirmation, and its
 * answer comes back to onMessageViewResult tagged with DELETE.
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
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolDismissUnit;
import com.lanbebex.kow2.protocol.ProtocolUnWieldUnit;
import com.lanbebex.kow2.protocol.ProtocolWieldUnit;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.UnitListDescriptionItemSprite;

public class UnitListView extends GameView{
	
	private final int ID_BUTTON_JOIN = 361000;
	private final int ID_BUTTON_REST = 361001;
	private final int ID_BUTTON_GET_INFO = 361002;
	private final int ID_BUTTON_FORMATION = 361003;
	private final int ID_BUTTON_AUCTION = 361004;
	private final int ID_BUTTON_DISCARD = 361005;
	
	private final int ID_LIST = 362000;
	
	/**
	 * Message tag passed to MessageView.show for the drop confirmation; onMessageViewResult acts
	 * only on results carrying this tag.
	 */
	private final int DELETE = 100;
	
	/**
	 * Replaced only when onBringToFront receives a Param; a null or foreign argument keeps the
	 * previous one. onBringToFront, onKeyEvent and the formation button all dereference it, so the
	 * first bring-to-front must supply a Param with a hero set.
	 */
	private Param param = null;
	
	private GameListSprite<Unit, UnitListItemSprite> listSprite = null;
	private GameButton wieldButtton = null;
	private GameProgressBar progressBar = null;
	private GameTextSprite progressTextSprite = null;
	
	public UnitListView() {
		setId(ViewId.ID_COMPANION_VIEW);
	}

	public void initGui() {
		float leftButtunPadding = 0.06f;
		float verticalItemsPadding = 0.015f;
		float listItemHeight = 0.1f;
		float progressBarHeight = 0.04f;
		float progressBarWidth = Utils.getImageRatioWidth(progressBarHeight, "progressbar_empty");
		float buttonRibbonHeight = 0.07f;
		float buttonRibbonWidth = Utils.getImageRatioWidth(buttonRibbonHeight, "green_button_released");
		float topPadding = 0.027f;
		float bottomPadding = 0.03f;
		float backgroundTop = 0.08f;
		
		float listWidth = 0.9f;
		// Leaves room below the background for three button rows plus the bar and padding:
		// 0.90000004 - 3 * 0.07 - 0.04 - 0.03 gives about 0.62, so listHeight is about 0.58.
		float bgContentHeight = 0.90000004f - 3.0f * buttonRibbonHeight - progressBarHeight - bottomPadding;
		float listHeight = bgContentHeight - 0.04f;
		
		
		float horizontalItemsPadding = 0.024f;
		// Background
		new BlueBackgroundSprite("", 
				backgroundTop, bgContentHeight, 
				false, true, 
				new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
		
		// Progress Bar And Text
		float top = topPadding;
		// Centres the bar horizontally; its width follows the image aspect ratio for the fixed
		// 0.04 height.
		float left = (1.0f - progressBarWidth) / 2;
		progressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", 
				new RectF(left, 
						top, 
						left + progressBarWidth, 
						top + progressBarHeight), this);
		progressBar.setMaxPosition(GameData.getUnitMax());
		// Uses the same rectangle as the bar, so the count text is drawn over it.
		progressTextSprite = new GameTextSprite("", new RectF(left, 
						top, 
						left + progressBarWidth, 
						top + progressBarHeight), this);
		progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// List Background
		top = backgroundTop + 0.02f;
		left = (1.0f - listWidth) / 2;
		new GamePanel("panel_dark_blue", 1.25f, 
				new RectF(left, 
						top, 
						left + listWidth,
						top + listHeight), this);
		// The list is inset inside the dark panel by the horizontal and vertical padding, and it
		// builds rows 0.1 high from UnitListItemSprite.
		listSprite = new GameListSprite<Unit, UnitListItemSprite>(new RectF(left + horizontalItemsPadding, 
				top + verticalItemsPadding, 
				left + listWidth - horizontalItemsPadding,
				top + listHeight - verticalItemsPadding), 
				listItemHeight, 
				UnitListView.UnitListItemSprite.class, 
				this);
		listSprite.setId(ID_LIST);
		
		float buttonGap = 0.02f;
		
		// Bottom Bar
		top = backgroundTop + bgContentHeight + buttonGap;
		// Centres a pair of buttons with a 0.06 gap between them. The first row's top is 0.08 +
		// 0.62 + 0.02 = 0.72, and each later row moves down 0.09, so the last row ends near 0.97.
		left = (1.0f - (buttonRibbonWidth * 2.0f) - leftButtunPadding) / 2;
		new GameButton(GameResources.getString(R.string.join)
				, "green_button_released"
				, "green_button_pressed"
				, new RectF(left, 
						top, 
						left + buttonRibbonWidth, 
						top + buttonRibbonHeight), ID_BUTTON_JOIN, this);
		left += buttonRibbonWidth + leftButtunPadding;
		new GameButton(GameResources.getString(R.string.rest)
				, "green_button_released"
				, "green_button_pressed"
				, new RectF(left, 
						top, 
						left + buttonRibbonWidth, 
						top + buttonRibbonHeight), ID_BUTTON_REST, this);
		
		top += buttonRibbonHeight + buttonGap;
		left = (1.0f - (buttonRibbonWidth * 2.0f) - leftButtunPadding) / 2;
		new GameButton(GameResources.getString(R.string.get_info)
				, "green_button_released"
				, "green_button_pressed"
				, new RectF(left, 
						top, 
						left + buttonRibbonWidth, 
						top + buttonRibbonHeight), ID_BUTTON_GET_INFO, this);
		left += buttonRibbonWidth + leftButtunPadding; 
		new GameButton(GameResources.getString(R.string.formation)
				, "green_button_released"
				, "green_button_pressed"
				, new RectF(left, 
						top, 
						left + buttonRibbonWidth, 
						top + buttonRibbonHeight), ID_BUTTON_FORMATION, this);
		
		top += buttonRibbonHeight + buttonGap;
		left = (1.0f - (buttonRibbonWidth * 2.0f) - leftButtunPadding) / 2;
		new GameButton(GameResources.getString(R.string.auction)
				, "green_button_released"
				, "green_button_pressed"
				, new RectF(left, 
						top, 
						left + buttonRibbonWidth, 
						top + buttonRibbonHeight), ID_BUTTON_AUCTION, this);
		left += buttonRibbonWidth + leftButtunPadding;
		new GameButton(GameResources.getString(R.string.drop)
				, "green_button_released"
				, "green_button_pressed"
				, new RectF(left, 
						top, 
						left + buttonRibbonWidth, 
						top + buttonRibbonHeight), ID_BUTTON_DISCARD, this);
		super.initGui();
	}
	
	/**
	 * Counts units from GameData.currentHero, not from param.hero. With 7 units and a maximum of
	 * 20, the bar sits at position 7 and the text reads "7/20".
	 */
	public void updateDataToUI() {
		listSprite.refresh();
		progressBar.setCurrentPosition(GameData.currentHero.getUnitList().size());
		progressTextSprite.setText(GameData.currentHero.getUnitList().size() + "/" + GameData.getUnitMax());
	}
	
	/**
	 * Without a Param argument, the stored param from an earlier call is reused to rebind the list
	 * before refreshing.
	 */
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		if (param != null)
		{
			if (param instanceof Param)
			{
				this.param = (Param) param;
			}
		}
		listSprite.setDataList(this.param.hero.getUnitList());
		updateDataToUI();
	}

	public void onNextFrame() {
	}

	/**
	 * The base view gets the first chance at every click. Each of this view's buttons is reported
	 * as processed even when no unit is selected and nothing happens.
	 */
	public boolean onClick(GameSprite sprite) {
		boolean clickProcessed = false;
		if ( super.onClick(sprite) )
		{
			clickProcessed = true;
		}
		else
		{
			if ( sprite.getId() == ID_BUTTON_GET_INFO )
			{
				if ( listSprite.getSelectedData() != null )
				{
					Unit unit = listSprite.getSelectedData();
					UnitStatusView.Param param = new UnitStatusView.Param();
					param.setGoBackViewId(getId());
					param.setUnit(unit);
					GameFramework.bringViewToFront(ViewId.ID_UNIT_STATUS_VIEW, param);
				}
				clickProcessed = true;
			}
			else if (sprite.getId() == ID_BUTTON_DISCARD)
			{
				if ( listSprite.getSelectedData() != null )
				{
					MessageView.show(GameResources.getString(R.string.is_delete), this, 1, DELETE, null);
				}
				clickProcessed = true;
			}
			else if (sprite.getId() == ID_BUTTON_AUCTION)
			{
				if ( listSprite.getSelectedData() != null )
				{
					Unit unit = listSprite.getSelectedData();
					AuctionStartView.Param param = new AuctionStartView.Param();
					param.setGoBackViewId(getId());
					param.setUnit(unit);
					GameFramework.bringViewToFront(ViewId.ID_AUCTION_START_VIEW, param);
				}
				clickProcessed = true;
			}
			else if ( sprite.getId() == ID_BUTTON_FORMATION )
			{
				// Formation needs no selection; it opens the team editor with a combat team built
				// from the stored hero.
				GameFramework.bringViewToFront(ViewId.ID_UPDATE_COMBAT_TEAM_VIEW, this.param.hero.createCombatTeam());
				clickProcessed = true;
			}
			else if (sprite.getId() == ID_BUTTON_REST)
			{
				if ( listSprite.getSelectedData() != null )
				{
					Unit unit = listSprite.getSelectedData();
					ProtocolUnWieldUnit protocol = new ProtocolUnWieldUnit();
					protocol.setUnitId(unit.getId());
					// The unwield request is sent through ConnectingView, and its reply arrives
					// later in onMessageReceived.
					ConnectingView.show(this, protocol);
				}
				clickProcessed = true;
			}
			else if ( sprite.getId() == ID_BUTTON_JOIN)
			{
				if ( listSprite.getSelectedData() != null )
				{
					Unit unit = listSprite.getSelectedData();
					ProtocolWieldUnit protocol = new ProtocolWieldUnit();
					protocol.setUnitId(unit.getId());
					ConnectingView.show(this, protocol);
				}
				clickProcessed = true;
			}
		}
		return clickProcessed;
	}

	/**
	 * A process result of 20001 is treated as success; otherwise the failure reason picks the
	 * message to show. Each success branch reads the current list selection, so changing the
	 * selection before the reply arrives applies the result to a different unit.
	 */
	public boolean onMessageReceived(ClientHandler.Param cp) {
		boolean received = false ;
		if ( super.onMessageReceived(cp) )
		{
			received = true;
		}
		else
		{
			if ( cp.protocol instanceof ProtocolDismissUnit )
			{
				ProtocolDismissUnit protocol = (ProtocolDismissUnit) cp.protocol;
				if ( protocol.getProcessResult() == 20001 )
				{
					Unit unit = listSprite.getSelectedData();
					// Removes from GameData.currentHero's list; the list sprite shows that change
					// only if it is bound to the same list object.
					GameData.currentHero.getUnitList().remove(unit);
					updateDataToUI();
					MessageView.show(GameResources.getString(R.string.delete_unit_success), this, 2, -1, null);
				}
				else if ( protocol.getFailedReason() == 20009)
				{
					MessageView.show(GameResources.getString(R.string.error_not_companion), this, 2, -1, null);
					updateDataToUI();
				}
				else if ( protocol.getFailedReason() == 20023)
				{
					MessageView.show(GameResources.getString(R.string.error_item_in_use), this, 2, -1, null);
					updateDataToUI();
				}
				else
				{
					// Unrecognised failures show a generic error and, unlike the other failure
					// branches, leave the UI unrefreshed.
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
				received = true;
			}
			else if ( cp.protocol instanceof ProtocolUnWieldUnit )
			{
				ProtocolUnWieldUnit protocol = (ProtocolUnWieldUnit) cp.protocol;
				if ( protocol.getProcessResult() == 20001 )
				{
					Unit unit = listSprite.getSelectedData();
					// The hero removes the unit from its equipped units; the list is refreshed
					// right after.
					GameData.currentHero.removeEquiptUnit(unit);
					updateDataToUI();
					MessageView.show(GameResources.getString(R.string.unwield_success), this, 2, -1, null);
				}
				else if ( protocol.getFailedReason() == 20009)
				{
					MessageView.show(GameResources.getString(R.string.error_no_item), this, 2, -1, null);
					updateDataToUI();
				}
				else if ( protocol.getFailedReason() == 20011)
				{
					MessageView.show(GameResources.getString(R.string.error_min_one_unit), this, 2, -1, null);
					updateDataToUI();
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
				received = true;
			}
			else if ( cp.protocol instanceof ProtocolWieldUnit )
			{
				ProtocolWieldUnit protocol = (ProtocolWieldUnit) cp.protocol;
				if ( protocol.getProcessResult() == 20001 )
				{
					Unit unit = listSprite.getSelectedData();
					// The slot index comes from the server reply, and the selected unit is written
					// straight into the hero's equipped array at that index.
					GameData.currentHero.getUnitEquippedArray()[protocol.getSlotId()] = unit;
					updateDataToUI();
					MessageView.show(GameResources.getString(R.string.wield_success), this, 2, -1, null);
				}
				else if ( protocol.getFailedReason() == 20009)
				{
					MessageView.show(GameResources.getString(R.string.error_no_item), this, 2, -1, null);
					updateDataToUI();
				}
				else if ( protocol.getFailedReason() == 20022)
				{
					MessageView.show(GameResources.getString(R.string.error_not_enough_level), this, 2, -1, null);
					updateDataToUI();
				}
				else if ( protocol.getFailedReason() == 20014)
				{
					MessageView.show(GameResources.getString(R.string.error_team_full), this, 2, -1, null);
					updateDataToUI();
				}
				else if ( protocol.getFailedReason() == 20024)
				{
					MessageView.show(GameResources.getString(R.string.error_not_enough_leadership), this, 2, -1, null);
					updateDataToUI();
				}
				else if ( protocol.getFailedReason() == 20008)
				{
					MessageView.show(GameResources.getString(R.string.error_wield_unit_repeat), this, 2, -1, null);
					updateDataToUI();
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
				received = true;
			}
			
		}
		return received;
	}

	/**
	 * Only an OK result on the DELETE prompt sends the dismiss request, using the selected unit's
	 * id as the companion id. The unit is removed locally only when the success reply arrives.
	 */
	public void onMessageViewResult(int result, int msg, Object obj) {
		super.onMessageViewResult(result, msg, obj);
		if ( msg == DELETE )
		{
			if ( result == MessageView.MESSAGE_RESULT_OK)
			{
				Unit unit = listSprite.getSelectedData();
				ProtocolDismissUnit protocol = new ProtocolDismissUnit();
				protocol.setCompanionId(unit.getId());
				ConnectingView.show(this, protocol);
				updateDataToUI();
			}
		}
	}

	/**
	 * Back returns to the view recorded in param.goBackViewId and passes it no parameter; keys the
	 * base view handles never reach this check.
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean processed = false;
		if ( super.onKeyEvent(keyCode, event) )
		{
			processed = true;
		}
		else
		{
			if ( keyCode == KeyEvent.KEYCODE_BACK )
			{
				GameFramework.bringViewToFront(param.goBackViewId, null);
				processed = true;
			}
		}
		return processed;
	}

	/**
	 * Row sprite the list instantiates for each unit. Its description joins the
	 * leadership-requirement and level-requirement labels, each followed by a space.
	 */
	public static class UnitListItemSprite extends UnitListDescriptionItemSprite
	{

		public UnitListItemSprite() {
			super();
		}

		public String getDescription() {
			return new StringBuilder().append(GameResources.getString(R.string.leadership_require)).append(" ")
				.append(GameResources.getString(R.string.level_require)).append(" ").toString();
		}

	}
	
	/**
	 * Carries the hero whose units are listed and the view id that the back key returns to;
	 * goBackViewId defaults to 0 when never set.
	 */
	public static class Param
	{
		private int goBackViewId = 0;
		
		public int getGoBackViewId() {
			return goBackViewId;
		}
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		private Hero hero;
		public Hero getHero() {
			return hero;
		}
		public void setHero(Hero hero) {
			this.hero = hero;
		}
		
		
	}

	/**
	 * Accessors for the wieldButtton field, which initGui does not assign.
	 */
	public GameButton getWieldButtton() {
		return wieldButtton;
	}

	public void setWieldButtton(GameButton wieldButtton) {
		this.wieldButtton = wieldButtton;
	}
}
