/*
 * Shows one auction entry, which is either an item or a unit, and lets the player bid on it, buy
 * it outright, or open a unit's status screen. initGui builds every sprite once in screen-fraction
 * coordinates. onBringToFront stores the incoming Param and switches the picture between an item
 * slot and a unit animation, then fills the text rows through updateDataToUI. onNextFrame counts
 * the remaining time down on every frame. The bid and deal buttons open a confirmation
 * MessageView, and onMessageViewResult turns an OK into a ProtocolAuctionBid whose reply
 * onMessageReceived applies. Every handler reads the auction through the param field, so
 * onBringToFront must have stored a Param first.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameAnimationSprite;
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
import com.lanbebex.kow2.data.auction.Auction;
import com.lanbebex.kow2.data.auction.AuctionItemData;
import com.lanbebex.kow2.data.auction.AuctionUnit;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolAuctionBid;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.DescriptionSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class AuctionDetailView extends GameView {
	/**
	 * Button ids are given to the GameButtons and matched again in onClick, so they must stay
	 * distinct from each other.
	 */
	private final int ID_BUTTON_AUCTION = 491000;
	private final int ID_BUTTON_DEAL = 491001;
	private final int ID_BUTTON_GET_INFO = 491002;

	/**
	 * Command codes are passed to MessageView.show and compared in onMessageViewResult to tell
	 * which confirmation came back.
	 */
	private final int AUCTION = 100;
	private final int DEAL = 101;

	/**
	 * Set only by onBringToFront; updateDataToUI, onNextFrame, onClick and the message handlers
	 * all read the auction through it.
	 */
	private Param param = null;

	private GameAnimationSprite unitSprite = null;
	private GameBmpSprite frameBmpSprite = null;
	private GameBmpSprite slotBmpSprite = null;
	private DescriptionSprite descriptionSprite = null;
	private GameProgressBar remainTimeProgressBar = null;
	private GameTextSprite remainTimeTextSprite = null;
	private UnitImageTextSprite idTextSprite = null;
	private UnitImageTextSprite auctionTextSprite = null;
	private UnitImageTextSprite dealTextSprite = null;
	private UnitImageTextSprite lastBidderTextSprite = null;
	private UnitImageTextSprite ownerTextSprite = null;
	private GameButton getInfoButton = null;

	/**
	 * Milliseconds left in the auction, recomputed on every frame and clamped at zero.
	 */
	private int remainTime = 0;

	/**
	 * Carries the auction to display and the view id that the back key, and a bid reply with zero
	 * time left, return to.
	 */
	public static class Param {
		private int goBackViewId = 0;
		private Auction auction = null;

		public int getGoBackViewId() {
			return this.goBackViewId;
		}

		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}

		public Auction getAuction() {
			return auction;
		}

		public void setAuction(Auction auction) {
			this.auction = auction;
		}
	}

	public AuctionDetailView() {
		super();

		setId(ViewId.ID_AUCTION_DETAIL_VIEW);
	}

	@Override
	public void initGui() {
		// Coordinates are fractions of the screen, as the full-screen RectF(0,0,1,1) given to the
		// background shows; top moves down as each sprite is stacked.
		float left = 0.0f, top = 0.0f;

		final float ratioWidthSpacing = 0.08f;

		final float ratioUnitImageHeight = 0.09f;
		// The width is derived from the image's aspect ratio so the slot keeps its shape at 0.09
		// of the screen height.
		final float ratioUnitImageWidth = Utils.getImageRatioWidth(
				ratioUnitImageHeight, "slot_bg");

		final float ratioUnitProgressBarHeight = 0.04f;
		final float ratioUnitProgressBarWidth = Utils.getImageRatioWidth(
				ratioUnitProgressBarHeight,
				"progressbar_empty");
		final float ratioUnitDetailHeight = 0.05f;
		final float ratioUnitDetailWidth = 0.6f;
		final float ratioButtonRelatedHeight = 0.07f;
		final float ratioButtonRelatedWidth = Utils
				.getImageRatioWidth(ratioButtonRelatedHeight,
						"green_button_released");

		// horizontal gap between the two bottom buttons
		final float ratioButtonWidth = 0.06f;

		final float ratioSpacingRelatedHeight = 0.01f;

		// 0.97 - 0.08 - 0.07 - 0.02 gives 0.82 of the screen for the content area.
		float ratioContentHeight = 0.97f
				- 0.08f
				- ratioButtonRelatedHeight - 0.02f;
		float ratioDarkPanelWidth = 0.7f;
		float ratioDarkPanelHeight = 0.43f;

		float ratioSpacing2 = 0.005f;
		float ratioDetailPanelWidth = 0.8f;
		// The detail panel takes what the dark panel leaves: 0.82 - 0.04 - 0.005 - 0.43 = 0.345.
		float ratioDetailPanelHeight = ratioContentHeight - 0.04f
				- ratioSpacing2 - ratioDarkPanelHeight;

		// Five gaps are shared out: one after the progress bar and one after each of the first
		// four text rows; (0.345 - 0.04 - 5*0.05 - 0.04) / 5 = 0.003 each.
		float ratioSpacingHeight = (ratioDetailPanelHeight - 0.04f - ratioUnitDetailHeight
				* 5 - ratioUnitProgressBarHeight) / 5;

		float ratioDescriptionHeight = 0.1f;
		// Inset from both sides of the dark panel: 0.7 - 2*0.08 = 0.54.
		float ratioDescriptionWidth = ratioDarkPanelWidth - ratioWidthSpacing
				* 2;
		new BlueBackgroundSprite(
				GameResources.getString(R.string.detail),
				0.08f, ratioContentHeight,
				true, true, new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
		top += 0.099999994f;

		left = (1.0f - ratioDarkPanelWidth) / 2.0f;
		// Saved so the detail panel can be placed right under the dark panel, however far top has
		// moved for the image, description and info button.
		float spriteTop = top;
		new GamePanel("panel_dark_blue", 1.0f, new RectF(left, top,
				left + ratioDarkPanelWidth, top + ratioDarkPanelHeight),
				this);

		top += 0.02f;
		// The slot, the frame and the unit animation share one rectangle and overlap;
		// onBringToFront shows the slot and frame for items and the animation otherwise.
		left = (1.0f - ratioUnitImageWidth) / 2.0f;
		// Starts with no image; onBringToFront sets the item's image.
		slotBmpSprite = new GameBmpSprite("", this);
		slotBmpSprite.setBounds(new RectF(left, top, left + ratioUnitImageWidth, top
				+ ratioUnitImageHeight));

		frameBmpSprite = new GameBmpSprite("slot_selected", this);
		frameBmpSprite.setBounds(new RectF(left, top, left + ratioUnitImageWidth, top
				+ ratioUnitImageHeight));
		unitSprite = new GameAnimationSprite(new RectF(left, top, left
				+ ratioUnitImageWidth, top + ratioUnitImageHeight), this);

		top += ratioUnitImageHeight + ratioSpacingRelatedHeight;
		left = (1.0f - ratioDescriptionWidth) / 2.0f;
		descriptionSprite = new DescriptionSprite(new RectF(left, top, left
				+ ratioDescriptionWidth, top + ratioDescriptionHeight), this);

		top += ratioDescriptionHeight;
		left = (1.0f - ratioButtonRelatedWidth) / 2.0f;
		getInfoButton = new GameButton(GameResources
				.getString(R.string.get_info), "green_button_released",
				"green_button_pressed", new RectF(left, top, left
						+ ratioButtonRelatedWidth, top + ratioButtonRelatedHeight),
				ID_BUTTON_GET_INFO, this);

		// Back to the saved top, past the dark panel plus a small gap.
		top = spriteTop + ratioDarkPanelHeight + ratioSpacing2;
		left = (1.0f - ratioDetailPanelWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.0f, new RectF(left, top, left
				+ ratioDetailPanelWidth, top + ratioDetailPanelHeight), this);

		top += 0.02f;
		left = (1.0f - ratioUnitProgressBarWidth) / 2.0f;
		remainTimeProgressBar = new GameProgressBar(
				"progressbar_blue_full", "progressbar_empty", this);
		remainTimeProgressBar.setBounds(new RectF(left, top, left
				+ ratioUnitProgressBarWidth, top + ratioUnitProgressBarHeight));
		// onNextFrame feeds remainTime as the current position against this maximum.
		remainTimeProgressBar.setMaxPosition(GameData.getAuctionTimeMax());
		// Given the same bounds as the progress bar so the countdown text is drawn over the bar.
		remainTimeTextSprite = new GameTextSprite("", this);
		remainTimeTextSprite.setBounds(new RectF(left, top, left
				+ ratioUnitProgressBarWidth, top + ratioUnitProgressBarHeight));
		remainTimeTextSprite.setTextColor(Color.WHITE);

		top += ratioUnitProgressBarHeight + ratioSpacingHeight;
		left = (1.0f - ratioUnitDetailWidth) / 2.0f;
		idTextSprite = new UnitImageTextSprite("", "", new RectF(left, top,
				left + ratioUnitDetailWidth, top + ratioUnitDetailHeight),
				this);

		top += ratioUnitDetailHeight + ratioSpacingHeight;
		left = (1.0f - ratioUnitDetailWidth) / 2.0f;
		auctionTextSprite = new UnitImageTextSprite("", "", new RectF(left, top,
				left + ratioUnitDetailWidth, top + ratioUnitDetailHeight),
				this);

		top += ratioUnitDetailHeight + ratioSpacingHeight;
		left = (1.0f - ratioUnitDetailWidth) / 2.0f;
		dealTextSprite = new UnitImageTextSprite("", "", new RectF(left, top,
				left + ratioUnitDetailWidth, top + ratioUnitDetailHeight),
				this);

		top += ratioUnitDetailHeight + ratioSpacingHeight;
		left = (1.0f - ratioUnitDetailWidth) / 2.0f;
		lastBidderTextSprite = new UnitImageTextSprite("", "", new RectF(left,
				top, left + ratioUnitDetailWidth, top + ratioUnitDetailHeight),
				this);

		top += ratioUnitDetailHeight + ratioSpacingHeight;
		left = (1.0f - ratioUnitDetailWidth) / 2.0f;
		ownerTextSprite = new UnitImageTextSprite("", "", new RectF(left, top,
				left + ratioUnitDetailWidth, top + ratioUnitDetailHeight),
				this);

		// The bottom buttons end at 0.97, the same margin subtracted when computing
		// ratioContentHeight.
		top = 0.97f - ratioButtonRelatedHeight;
		// Centres the pair: the two button widths plus the 0.06 gap, with half of the rest on each
		// side.
		left = (1.0f - ratioButtonRelatedWidth * 2 - ratioButtonWidth) / 2.0f;
		new GameButton(GameResources.getString(R.string.button_auction),
				"green_button_released", "green_button_pressed",
				new RectF(left, top, left + ratioButtonRelatedWidth, top
						+ ratioButtonRelatedHeight), ID_BUTTON_AUCTION, this);
		left += ratioButtonRelatedWidth + ratioButtonWidth;
		new GameButton(GameResources.getString(R.string.button_deal),
				"green_button_released", "green_button_pressed",
				new RectF(left, top, left + ratioButtonRelatedWidth, top
						+ ratioButtonRelatedHeight), ID_BUTTON_DEAL, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);

		// If the argument is not a Param, the previously stored param is kept and shown again.
		if (param != null && param instanceof Param) {
			this.param = (Param) param;

			if (this.param.getAuction() instanceof AuctionItemData) {
				// the unit is item
				slotBmpSprite.setVisible(true);
				frameBmpSprite.setVisible(true);
			} else {
				// the unit is unit
				slotBmpSprite.setVisible(false);
				frameBmpSprite.setVisible(false);
			}
			// The info button and the animation are shown only for non-item auctions, which is
			// what lets onClick cast the auction to AuctionUnit.
			getInfoButton.setVisible(!(this.param.getAuction() instanceof AuctionItemData));
			unitSprite.setVisible(!(this.param.getAuction() instanceof AuctionItemData));

			if (this.param.getAuction() instanceof AuctionItemData) {
				AuctionItemData itemExchange = (AuctionItemData) this.param
						.getAuction();
				ItemDataBase item = itemExchange.getItemData();

				// An item description is wrapped to the sprite's absolute width, while a unit's
				// description list is requested without a width.
				descriptionSprite.setDescriptionList(item
						.getDescriptionList(descriptionSprite
								.getBoundsAbs().width()));
				descriptionSprite.refresh();
				slotBmpSprite.setBmpRes(itemExchange.getItemData().getImage());
			} else if (this.param.getAuction() instanceof AuctionUnit) {
				AuctionUnit auctionUnit = (AuctionUnit) this.param.getAuction();
				this.descriptionSprite.setDescriptionList(auctionUnit.getUnit()
						.getDescriptionList());
				this.descriptionSprite.refresh();

				// Cleared first so frames from a previously shown unit do not pile up; the two
				// frames, suffixed _0 and _1, form the animation.
				this.unitSprite.clearFrame();
				this.unitSprite.addFrame(auctionUnit.getUnit().getUnitClass()
						.getImage()
						+ "_0");
				this.unitSprite.addFrame(auctionUnit.getUnit().getUnitClass()
						.getImage()
						+ "_1");
			}
		}

		updateDataToUI();
	}

	@Override
	public void updateDataToUI() {
		// Fills the text rows from the auction's current state; also called again after a
		// successful bid.
		this.idTextSprite.setText("tag_common", GameResources
				.getString(R.string.id), String.valueOf(this.param
				.getAuction().getId()));
		this.auctionTextSprite.setText("tag_gold", GameResources
				.getString(R.string.auction_price), String.valueOf((int) (this.param
						.getAuction().getCurrentPrice() * 1l)));
		// The deal price is rate * basePrice / 1000, multiplied in long before dividing; for
		// example, a rate of 1500 and a base price of 200 give 300. The DEAL branch of
		// onMessageViewResult sends the same formula as its price.
		this.dealTextSprite.setText("tag_gold", GameResources
				.getString(R.string.deal_price), String.valueOf((int) (GameData
						.getBasePrice2SeckillRate()
						* 1l
						* this.param.getAuction().getBasePrice() / 1000l)));
		// With no bidder yet, the row shows the team_vacant image and the "nothing" string.
		if (this.param.getAuction().getBidder() != null) {
			this.lastBidderTextSprite.setText(
					this.param.getAuction().getBidder().getImage(),
					GameResources.getString(R.string.auction_bidder),
					this.param.getAuction().getBidder().getNickname());
		} else {
			this.lastBidderTextSprite.setText("team_vacant",
					GameResources.getString(R.string.auction_bidder),
					GameResources.getString(R.string.nothing));
		}
		this.ownerTextSprite.setText(this.param.getAuction().getOwner()
				.getImage(), GameResources
				.getString(R.string.auction_owner), this.param.getAuction()
				.getOwner().getNickname());
	}

	@Override
	public void onNextFrame() {
		// Time left is the amount known at the last sync minus the milliseconds elapsed since
		// then; for example, 3,725,000 with 5,000 elapsed gives 3,720,000, which the else branch
		// shows as 1 hour, 2 minutes, 0 seconds.
		remainTime = this.param.getAuction().getTimeRemain() - (int) (System.currentTimeMillis() - this.param.getAuction().getLastShowTime());

		// Clamped so neither the text nor the bar goes negative once the auction has expired.
		if (remainTime <= 0) {
			remainTime = 0;
			remainTimeTextSprite.setText(String.format(GameResources
					.getString(R.string.remain_time_hour), 0, 0, 0));
		} else {
			remainTimeTextSprite.setText(String.format(GameResources
					.getString(R.string.remain_time_hour), remainTime / 1000 / 60
					/ 60, remainTime / 1000 / 60 % 60, remainTime / 1000 % 60));
		}

		remainTimeProgressBar.setCurrentPosition(remainTime);
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		if (super.onClick(spriteClicked))
			return true;

		// Bid and deal only ask for confirmation here; the request itself is sent from
		// onMessageViewResult.
		if (spriteClicked.getId() == ID_BUTTON_AUCTION) {
			MessageView.show(GameResources.getString(R.string.auction_prompt),
					this, 1, AUCTION, null);
		} else if (spriteClicked.getId() == ID_BUTTON_DEAL) {
			MessageView.show(GameResources.getString(R.string.deal_prompt),
					this, 1, DEAL, null);
		} else if (spriteClicked.getId() == ID_BUTTON_GET_INFO) {
			// Reached only while the button is visible, which onBringToFront allows only for
			// non-item auctions.
			AuctionUnit auctionUnit = (AuctionUnit) this.param.getAuction();
			Unit unit = auctionUnit.getUnit();

			UnitStatusView.Param param = new UnitStatusView.Param();
			// The go-back id lets UnitStatusView return to this view.
			param.setGoBackViewId(getId());
			param.setUnit(unit);
			GameFramework.bringViewToFront(ViewId.ID_UNIT_STATUS_VIEW, param);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param))
			return true;

		if (param.protocol instanceof ProtocolAuctionBid) {
			ProtocolAuctionBid protocol = (ProtocolAuctionBid) param.protocol;

			// 20001 is treated as success; a non-zero remaining time refreshes this view, while
			// zero sends the player back to the view stored in Param.
			if (protocol.getProcessResult() == 20001) {
				if (protocol.getRemainTime() != 0) {
					// Resetting lastShowTime makes onNextFrame count down from the new timeRemain;
					// the current hero is recorded locally as the bidder at the returned price.
					this.param.getAuction().setLastShowTime(System.currentTimeMillis());
					this.param.getAuction().setTimeRemain(protocol.getRemainTime());
					this.param.getAuction().setBidder(GameData.currentHero);
					this.param.getAuction().setCurrentPrice(protocol.getCurrentPrice());

					updateDataToUI();
				} else {
					GameFramework.bringViewToFront(this.param.getGoBackViewId(), null);
				}
			} else {
				// Three failure codes map to specific messages, and any other reason shows the
				// generic error.
				if (protocol.getFailedReason() == 20007) {
					MessageView.show(GameResources
							.getString(R.string.auction_is_over), this,
							2, -1, null);
				} else if (protocol.getFailedReason() == 20017) {
					MessageView.show(GameResources
							.getString(R.string.error_not_enough_gold), this,
							2, -1, null);
				} else if (protocol.getFailedReason() == 20014) {
					MessageView.show(GameResources
							.getString(R.string.error_inventory_full), this,
							2, -1, null);
				} else {
					MessageView.show(GameResources
							.getString(R.string.error_unkown), this,
							2, -1, null);
				}
			}

			// Every ProtocolAuctionBid reply is consumed here, whether it succeeded or failed.
			return true;
		}

		return false;
	}

	@Override
	public void onMessageViewResult(int result, int command, Object data) {

		// Only an OK result sends a request; any other result is ignored.
		if (command == AUCTION) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				ProtocolAuctionBid protocol = new ProtocolAuctionBid();
				protocol.setAuctionId(this.param.getAuction().getId());
				// Bids exactly the current price shown in the auction row.
				protocol.setPrice(this.param.getAuction().getCurrentPrice());

				// The reply is handled in onMessageReceived as a ProtocolAuctionBid.
				ConnectingView.show(this, protocol);
			}

		}else if (command == DEAL) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				ProtocolAuctionBid protocol = new ProtocolAuctionBid();
				protocol.setAuctionId(this.param.getAuction().getId());
				protocol.setPrice(GameData.getBasePrice2SeckillRate() * this.param.getAuction().getBasePrice() / 1000);

				ConnectingView.show(this, protocol);
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event))
			return true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns to the stored view, passing false instead of a Param.
			GameFramework.bringViewToFront(this.param.getGoBackViewId(), false);

			return true;
		}

		return false;
	}
}
