/*
 * Shows a bet on a future transaction and lets the player back or oppose it with gold or silver.
 * initGui builds the widgets once. onBringToFront takes a FutureTransaction, starts the countdown
 * and calls updateDataToUI, which draws the totals, the player's own stake and their current gold
 * or silver. Each frame, onNextFrame counts the remaining time down. The two buttons send a
 * ProtocolInvestFutureTransaction through ConnectingView, and onMessageReceived handles the reply.
 * futureTransaction, remainTime and lastShowTime are shared by these steps, so a transaction must
 * already be set before the view is drawn or a button is clicked.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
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
import com.lanbebex.kow2.data.FutureTransaction;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolInvestFutureTransaction;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class ProphetView extends GameView {
	/**
	 * Sprite ids for the two bottom buttons, matched in onClick.
	 */
	private final int ID_BUTTON_APPROVE = 261000;
	private final int ID_BUTTON_OPPOSE = 261001;
	/**
	 * Command value passed to MessageView.show; onMessageViewResult uses it to leave for the city
	 * view when that message is closed.
	 */
	private final int NO_TARGET = 1000;
	
	private GameTextSprite contentTextSprite = null;
	private GameProgressBar lockTimeBar = null;
	private GameTextSprite lockTimeTextSprite = null;
	
	private UnitImageTextSprite approveTextSprite = null;
	private UnitImageTextSprite disapproveTextSprite = null;
	
	private UnitImageTextSprite investTextSprite = null;
	private UnitImageTextSprite transactTextSprite = null;
	
	private UnitImageTextSprite betTypeTextSprite = null;
	
	private GameEditSprite amountEditSprite = null;
	
	private FutureTransaction futureTransaction = null; 
	
	/**
	 * Countdown in milliseconds, lowered each frame by the real time that has passed since
	 * lastShowTime.
	 */
	private int remainTime = 0;
	private long lastShowTime = 0;

	public ProphetView() {
		super();
		setId(ViewId.ID_PROPHET_VIEW);
	}

	@Override
	public void initGui() {
		// All positions and sizes are fractions of the view, from 0 to 1, with myTop moving down
		// as each widget is placed.
		float myTop = 0.0f, myLeft = 0.0f;
		// calculate widgets height
		float textHeight = 0.05f;
		float lineMargin = 0.02f;
		float segmentMargin = 0.03f;
		float windowBorder = 0.08f;
		float titleHalfHeight = 0.035f;
		float verticalListHeight = 0.05f;
		float verticalListWidth = 0.6f;
		float inputReputationHeight = 0.05f;
		float inputReputationEditWidth = 0.6f;
		float bottomButtonHeight = 0.07f;
		float bottomButtonWidth = Utils.getImageRatioWidth(bottomButtonHeight, "green_button_released");
		float bottomButtonMargin = 0.06f;
		float targetPanelMargin = 0.05f;
		float topInfoPanelWidth = 0.8f;
		float topInfoPanelHeight = 0.30f;
		float errorMessageHeight = 0.04f;
		float errorMessageWidth = Utils.getImageRatioWidth(errorMessageHeight, "progressbar_long_empty");
		float topInfoTextWidth = topInfoPanelWidth * 0.8f;
		float topInfoTextHeight = topInfoPanelHeight - lineMargin - errorMessageHeight;
		float bottomInfoPanelWidth = 0.8f;
		// Whatever vertical space the other blocks leave becomes the lower panel: 0.90 - 0.30 -
		// 0.05 - 0.02 - 0.02 - 0.07 - 0.03 = 0.41.
		float bottomInfoPanelHeight = 0.90f - topInfoPanelHeight - targetPanelMargin - lineMargin - lineMargin - bottomButtonHeight - segmentMargin;
		
		// Spreads the leftover height of the lower panel over six gaps, for example (0.41 - 0.30 -
		// 0.05 - 0.04) / 6 ≈ 0.0033.
		float intervalHeight = (bottomInfoPanelHeight - textHeight * 6 - inputReputationHeight - lineMargin - lineMargin) / 6;

		new BlueBackgroundSprite(GameResources.getString(R.string.prophet), windowBorder, lineMargin + topInfoPanelHeight + targetPanelMargin + bottomInfoPanelHeight + lineMargin, new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);

		myTop += windowBorder + lineMargin;
		// top yellow panel
		myLeft = (1.0f - topInfoPanelWidth) / 2;
		new GamePanel("panel_yellow", 1.0f, new RectF(myLeft, myTop, myLeft + topInfoPanelWidth, myTop + topInfoPanelHeight), this);
		
		// Remembers the top of the yellow panel so the blue panel can be placed below it after
		// myTop has moved inside.
		float dialogTop = myTop;
		myTop += 0.01f;
		myLeft = (1.0f - topInfoTextWidth) / 2;
		contentTextSprite = new GameTextSprite("", new RectF(myLeft, myTop,
				myLeft + topInfoTextWidth, myTop + topInfoTextHeight), this);
		contentTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		contentTextSprite.setTextSize(15.6f);
		
		myTop += topInfoTextHeight;
		myLeft = (1.0f - errorMessageWidth)/ 2;
		lockTimeBar = new GameProgressBar("progressbar_blue_long_full", 
				"progressbar_long_empty",
				new RectF(myLeft, myTop, myLeft + errorMessageWidth, myTop + errorMessageHeight), this);
		// Laid over the progress bar with the same bounds, so the countdown text sits on top of
		// the bar.
		lockTimeTextSprite = new GameTextSprite(" ", this);
		lockTimeTextSprite.setBounds(new RectF(myLeft, myTop, myLeft + errorMessageWidth, myTop + errorMessageHeight));
		lockTimeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		lockTimeTextSprite.setTextSize(15.6f);

		// my panel
		myLeft = (1.0f - bottomInfoPanelWidth) / 2;
		myTop = dialogTop + topInfoPanelHeight + targetPanelMargin;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(myLeft,
						myTop,
						myLeft + bottomInfoPanelWidth, myTop + bottomInfoPanelHeight), this);
		
		// The header straddles the top edge of the blue panel, reaching titleHalfHeight above it
		// and the same distance below.
		new TitleSprite("", "red_header", 
				new RectF(0.0f, myTop - titleHalfHeight, 1.0f, titleHalfHeight + myTop), this);
		
		// From here, dialogTop is the top of the blue panel, and the button row is measured from
		// it.
		dialogTop = myTop;
		myTop += lineMargin;
		myLeft = (1.0f - verticalListWidth) / 2;
		
		approveTextSprite = new UnitImageTextSprite("tag_approve", GameResources.getString(R.string.total_approve), 
				new RectF(myLeft, myTop, myLeft + verticalListWidth, myTop + verticalListHeight), this);
		approveTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		myTop += textHeight + intervalHeight;
		disapproveTextSprite = new UnitImageTextSprite("tag_disapprove", GameResources.getString(R.string.total_disapprove), 
				new RectF(myLeft, myTop, myLeft + verticalListWidth, myTop + verticalListHeight), this);
		disapproveTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		myTop += textHeight + intervalHeight;
		
		investTextSprite = new UnitImageTextSprite("", GameResources.getString(R.string.invest), 
				new RectF(myLeft, myTop, myLeft + verticalListWidth, myTop + verticalListHeight), this);
		investTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		myTop += textHeight + intervalHeight;
		transactTextSprite = new UnitImageTextSprite("", GameResources.getString(R.string.transact), 
				new RectF(myLeft, myTop, myLeft + verticalListWidth, myTop + verticalListHeight), this);
		transactTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		myTop += textHeight + intervalHeight;
		GameTextSprite inputReputationTextSprite = new GameTextSprite(
				GameResources.getString(R.string.invest), this);
		inputReputationTextSprite.setBounds(new RectF(0.0f, myTop, 1, 
				myTop + verticalListHeight));
		inputReputationTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		inputReputationTextSprite.setTextSize(15.6f);
		
		myTop += textHeight + intervalHeight;
		
		myLeft = (1.0f - inputReputationEditWidth) / 2;
		amountEditSprite = new GameEditSprite("edit_bg_blue", new RectF(myLeft, myTop, 
				myLeft + inputReputationEditWidth, myTop + inputReputationHeight), this);
		// The amount field accepts digits only, so onClick can parse it as an int.
		amountEditSprite.setNumberOnly(true);
		
		myTop += textHeight + intervalHeight;
		
		myLeft = (1.0f - verticalListWidth) / 2;
		betTypeTextSprite = new UnitImageTextSprite("", "", new RectF(myLeft, myTop, 
				myLeft + verticalListWidth, myTop + verticalListHeight), this);
		betTypeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// bottom bar
		myTop = dialogTop + bottomInfoPanelHeight + lineMargin + lineMargin;
		// Centres both buttons together with the gap between them: the left edge is half of what
		// remains after two button widths and one margin.
		myLeft = (1.0f - bottomButtonWidth * 2 - bottomButtonMargin) / 2;
		new GameButton(GameResources.getString(R.string.button_approve), "green_button_released",
				"green_button_pressed", new RectF(myLeft, myTop, myLeft + bottomButtonWidth, myTop + bottomButtonHeight),
				ID_BUTTON_APPROVE, this);
		myLeft += bottomButtonMargin + bottomButtonWidth;
		new GameButton(GameResources.getString(R.string.button_oppose), "green_button_released",
				"green_button_pressed", new RectF(myLeft, myTop, myLeft + bottomButtonWidth, myTop + bottomButtonHeight),
				ID_BUTTON_OPPOSE, this);
		
		super.initGui();
	}

	@Override
	public void onBringToFront(Object aparam) {
		super.onBringToFront(aparam);
		// The amount is reset to "0" every time the view is shown, even when no new transaction
		// comes with it.
		amountEditSprite.setText("0");
		// Only a FutureTransaction parameter replaces the shown transaction and restarts the
		// countdown; any other parameter keeps the earlier transaction and its timing.
		if (aparam != null && aparam instanceof FutureTransaction) {
			futureTransaction = (FutureTransaction) aparam;
			lastShowTime = System.currentTimeMillis();
			remainTime = futureTransaction.getTimeRemain();
		}
		// The bar's full length is the whole duration, so onNextFrame's remainTime shows the share
		// of time still left.
		lockTimeBar.setMaxPosition(futureTransaction.getDuration());

		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		contentTextSprite.setText(futureTransaction.getDescription());
		
		approveTextSprite.setText(String.valueOf(futureTransaction.getTotalAmountOnApprove()));
		disapproveTextSprite.setText(String.valueOf(futureTransaction.getTotalAmountOnOppose()));

		// With no stake from the player, both rows show the vacant icon and 0; otherwise they show
		// the chosen side's icon with the stake and the deal amount.
		if (futureTransaction.getTotalBet() == 0) {
			investTextSprite.setImage("team_vacant");
			investTextSprite.setText(String.valueOf(0));
			transactTextSprite.setImage("team_vacant");
			transactTextSprite.setText(String.valueOf(0));
		}
		else {
			investTextSprite.setImage(futureTransaction.isApprove() ? "tag_approve" : "tag_disapprove");
			investTextSprite.setText(String.valueOf(futureTransaction.getTotalBet()));
			transactTextSprite.setImage(futureTransaction.isApprove() ? "tag_approve" : "tag_disapprove");
			transactTextSprite.setText(String.valueOf(futureTransaction.getTotalDeal()));
		}
		
		// Bet type 0 shows the hero's gold and 1 shows the hero's silver; with any other value,
		// the row keeps its earlier text.
		if (futureTransaction.getBetType() == 0) {
			betTypeTextSprite.setText("tag_gold", GameResources.getString(R.string.possession), String.valueOf(GameData.currentHero.getGold()));
		}
		else if (futureTransaction.getBetType() == 1) {
			betTypeTextSprite.setText("tag_silver", GameResources.getString(R.string.possession), String.valueOf(GameData.currentHero.getSilver()));
		}
	}

	@Override
	public void onNextFrame() {
		// After it reaches zero, the timer is held at 0 and shows the finished text on each later
		// frame.
		if (remainTime <= 0) {
			remainTime = 0;
			lockTimeTextSprite.setText(GameResources.getString(R.string.bet_finished));
		}
		else {
			// Only the time since the last frame is subtracted, and lastShowTime is reset below,
			// so each interval counts once.
			remainTime -= (int) (System.currentTimeMillis() - lastShowTime);
			// Splits milliseconds into hours, minutes and seconds, for example 3725000 ms gives 1,
			// 2 and 5.
			lockTimeTextSprite.setText(
					String.format(
							GameResources.getString(R.string.time_hour),
							remainTime / 1000 / 60 / 60,
							remainTime / 1000 / 60 % 60,
							remainTime / 1000 % 60));
			lastShowTime = System.currentTimeMillis();
		}

		lockTimeBar.setCurrentPosition(remainTime);
	}

	@Override
	public boolean onClick(GameSprite aspriteClicked) {
		if (super.onClick(aspriteClicked)) {
			return true;
		}

		// Any click on either button counts as handled, even when nothing is sent because the
		// amount is empty or "0" or the transaction id is -1.
		boolean dealed = true;
		if (aspriteClicked.getId() == ID_BUTTON_APPROVE && futureTransaction.getId() != -1L) {
			if (amountEditSprite.getText().compareTo("0") != 0 && amountEditSprite.getText().length() != 0)
			{
				ProtocolInvestFutureTransaction protocol = new ProtocolInvestFutureTransaction();
				protocol.setBetType(futureTransaction.getBetType());
				protocol.setFutureTransactionId(futureTransaction.getId());
				// 1 marks a bet on the approve side; the oppose branch sends 0.
				protocol.setIsApprove(1);
				// The typed amount is sent as the silver count whatever the bet type, and the bet
				// type travels alongside it.
				protocol.setSilverCount(Integer.parseInt(amountEditSprite.getText()));
				ConnectingView.show(this,
						protocol);
			}
		} 
		else if (aspriteClicked.getId() == ID_BUTTON_OPPOSE && futureTransaction.getId() != -1L) {
			if (amountEditSprite.getText().compareTo("0") != 0 && amountEditSprite.getText().length() != 0)
			{
				ProtocolInvestFutureTransaction protocol = new ProtocolInvestFutureTransaction();
				protocol.setBetType(futureTransaction.getBetType());
				protocol.setFutureTransactionId(futureTransaction.getId());
				protocol.setIsApprove(0);
				protocol.setSilverCount(Integer.parseInt(amountEditSprite.getText()));
				ConnectingView.show(this, 
						protocol);
			}
		}
		else {
			dealed = false;
		}

		return dealed;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param aparam) {
		if (super.onMessageReceived(aparam)) {
			return true;
		}

		boolean dealed = true;
		if (aparam.protocol instanceof ProtocolInvestFutureTransaction) {
			ProtocolInvestFutureTransaction protocol = (ProtocolInvestFutureTransaction) aparam.protocol;
			// 20001 is the success branch. It takes the server's updated transaction, clears the
			// amount and redraws.
			if (protocol.getProcessResult() == 20001) {
				MessageView.show(GameResources.getString(R.string.gamble_success), this, 2, -1, null);
				futureTransaction = protocol.getFuturnTransaction();
				
				amountEditSprite.setText("0");
				updateDataToUI();
			}
			else if (protocol.getFailedReason() == 20013) {
				if (futureTransaction.getBetType() == 1) {
					MessageView.show(GameResources.getString(R.string.error_not_enough_silver), this, 2, -1, null);
				}
				else  if (futureTransaction.getBetType() == 0){
					MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
				}
				futureTransaction = protocol.getFuturnTransaction();
				updateDataToUI();
			}
			else if (protocol.getFailedReason() == 20019) {
				MessageView.show(GameResources.getString(R.string.bet_finished), this, 2, -1, null);
				futureTransaction = protocol.getFuturnTransaction();
				updateDataToUI();
			}
			else if (protocol.getFailedReason() == 20008) {
				MessageView.show(GameResources.getString(R.string.cannot_bet_both_side), this, 2, -1, null);
				futureTransaction = protocol.getFuturnTransaction();
				updateDataToUI();
			}
			else if (protocol.getFailedReason() == 20007) {
				// Only this message uses NO_TARGET, so closing it takes the player back to the
				// city view.
				MessageView.show(GameResources.getString(R.string.no_transact), this, 2, NO_TARGET, null);
			}
			else if (protocol.getFailedReason() == 20014) {
				if (futureTransaction.getBetType() == 1) {
					MessageView.show(
							String.format(GameResources.getString(R.string.transact_invest_min), 
									GameData.getTransactSilverBetMin(),
									GameResources.getString(R.string.silver)), 
									this, 2, -1, null);
				}
				else {
					MessageView.show(
							String.format(GameResources.getString(R.string.transact_invest_min), 
									GameData.getTransactGoldBetMin(),
									GameResources.getString(R.string.gold)), 
									this, 2, -1, null);
				}
			}
			else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		}
		else {
			dealed = false;
		}

		return dealed;
	}

	@Override
	public void onMessageViewResult(int aresult, int command, Object adata) {
		// Results of the other messages, sent with -1, are ignored.
		if (command == NO_TARGET) {
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		}

		boolean dealed = true;
		// The back key always returns to the city view; any other key stays unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
		}
		else {
			dealed = false;
		}

		return dealed;
	}

	/**
	 * Returns the sprite that shows the transaction's description text.
	 */
	public GameTextSprite getFutureTransactionTextSprite() {
		return contentTextSprite;
	}

	public void setFutureTransactionTextSprite(
			GameTextSprite futureTransactionTextSprite) {
		this.contentTextSprite = futureTransactionTextSprite;
	}

	public FutureTransaction getFutureTransaction() {
		return futureTransaction;
	}

	/**
	 * Only stores the transaction; the UI is not redrawn and the countdown is not reset until
	 * onBringToFront or updateDataToUI runs.
	 */
	public void setFutureTransaction(FutureTransaction futureTransaction) {
		this.futureTransaction = futureTransaction;
	}

}
