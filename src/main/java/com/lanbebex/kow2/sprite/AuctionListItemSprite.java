/*
 * Renders one auction row. A square slot on the left shows either an item image with a frame or a
 * unit animation, plus a tag when a bidder exists. To its right are the name, a quality row, and a
 * bottom row with the price and remaining-time text. setParam lays these out as fractions of the
 * row, and refresh chooses which slot sprites show from the auction's runtime type and fills the
 * texts from it.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.auction.Auction;
import com.lanbebex.kow2.data.auction.AuctionItemData;
import com.lanbebex.kow2.data.auction.AuctionUnit;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.view.ViewConst;

public class AuctionListItemSprite extends GameListItemSprite<Auction> {

	private GameAnimationSprite unitSprite = null;
	private GameBmpSprite imageBmpSprite = null;
	private GameBmpSprite frameBmpSprite = null;
	private QualitySprite qualitySprite = null;
	private GameTextSprite nameTextSprite = null;
	private GameBmpSprite isAuctionedSprite = null;
	private UnitImageTextSprite priceTextSprite = null;
	private UnitImageTextSprite timeTextSprite = null;
	
	public AuctionListItemSprite() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.lanbebex.game.GameListItemSprite#setParam(android.graphics.RectF, com.lanbebex.game.GameSprite)
	 */
	@Override
	public void setParam(RectF rect, GameSprite parent) {
		super.setParam(rect, parent);
		
		float mwRatio = 0.02f;
		
		float shRatio = 0.96f;
		float swRatio = Utils.getImageRatioWidth(shRatio, "slot_bg", this);

		// Splits the slot height into three rows. The name and price rows are each shRatio / 3
		// (0.32), and the quality row takes the rest: 0.96 - 0.64 = 0.32.
		float thwRatio = shRatio / 3;
		// Price and time each get half of the width not taken by the slot.
		float twRatio = (1 - swRatio) / 2;

		float twwRatio = Utils.getImageRatioWidth(thwRatio, "tag_equipped", this);

		float qhwRatio = shRatio - thwRatio * 2;
		// The quality row is three times the width Utils derives for "tag_diamond" at the quality
		// row's height.
		float qwwRatio = Utils.getImageRatioWidth(qhwRatio, "tag_diamond", this) * 3;

		float left = mwRatio;
		float top = (1 - shRatio) / 2;
		float right = left + swRatio;
		float bottom = top + shRatio;
		
		imageBmpSprite = new GameBmpSprite("", this);
		imageBmpSprite.setBounds(new RectF(left, top, right, bottom));
		
		frameBmpSprite = new GameBmpSprite("slot_selected", this);
		frameBmpSprite.setBounds(new RectF(left, top, right, bottom));
		
		// Image, frame and unit animation share one rectangle; refresh shows either the first two
		// or the last one.
		unitSprite = new GameAnimationSprite(new RectF(left, top, right, bottom), this);
		
		// The bidder tag occupies the slot's top-left corner at one third of its height.
		isAuctionedSprite = new GameBmpSprite("tag_equipped", new RectF(left, top, left + twwRatio, 
				top + thwRatio), this);
		
		left += swRatio + mwRatio;
		nameTextSprite = new GameTextSprite("", this);
		nameTextSprite.setBounds(new RectF(left, top, 1, top + thwRatio));
		nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		
		top += thwRatio;
		qualitySprite = new QualitySprite( new RectF(left, top, left + qwwRatio, top + qhwRatio), this);
		
		top += qhwRatio;
		priceTextSprite = new UnitImageTextSprite("", "", new RectF(left, top, 
				left + twRatio, top + thwRatio), this);
		
		left += twRatio;
		timeTextSprite = new UnitImageTextSprite("", "", new RectF(left, top, 
				left + twRatio, top + thwRatio), this);
	}

	/**
	 * The empty body means the base class's per-frame work does not run for this item.
	 */
	@Override
	public void onNextFrame() {
	}

	/* (non-Javadoc)
	 * @see com.lanbebex.game.GameListItemSprite#refresh(com.lanbebex.game.GameListItemData)
	 */
	@Override
	public void refresh(Auction data) {
		super.refresh(data);
		
		if(getData() != null) {
			// The subtype decides visibility: AuctionItemData shows the image and frame, and
			// AuctionUnit shows the animation. Data of neither type hides all three.
			imageBmpSprite.setVisible(getData() instanceof AuctionItemData);
			frameBmpSprite.setVisible(getData() instanceof AuctionItemData);
			unitSprite.setVisible(getData() instanceof AuctionUnit);
			
			isAuctionedSprite.setVisible(getData().getBidder() != null);
			
			// Equipment gets its own quality and a name with the level appended; other items use
			// quality 0 and the bare name.
			if(getData() instanceof AuctionItemData) {
				ItemDataBase auctionItemData = ((AuctionItemData) getData()).getItemData();
				if(auctionItemData instanceof EquipmentData) {
					EquipmentData equipmentData = (EquipmentData)auctionItemData;
					qualitySprite.setQuality(equipmentData.getQuality());
					qualitySprite.refresh();
					nameTextSprite.setText(equipmentData.getName() + "  " + GameResources.getString(R.string.level) + equipmentData.getLevel());
				} else {
					qualitySprite.setQuality(0);
					qualitySprite.refresh();
					nameTextSprite.setText(auctionItemData.getName());
				}
				
				imageBmpSprite.setBmpRes(auctionItemData.getImage());
			} else if(getData() instanceof AuctionUnit) {
				AuctionUnit auctionUnit = (AuctionUnit)getData();
				unitSprite.clearFrame();
				unitSprite.addFrame(auctionUnit.getUnit().getUnitClass().getImage()  + "_0");
				unitSprite.addFrame(auctionUnit.getUnit().getUnitClass().getImage() + "_1");
				
				// Units take their quality from the unit itself, and their name is followed by the
				// quantity.
				qualitySprite.setVisible(true);
				qualitySprite.setQuality(auctionUnit.getUnit().getQuality());
				qualitySprite.refresh();
				nameTextSprite.setText(auctionUnit.getUnit().getName() + "  " + GameResources.getString(R.string.quantity) + auctionUnit.getUnit().getQuantity());
			}
			
			priceTextSprite.setText("tag_gold", getData().getCurrentPrice() + "", "");
			
			// Buckets the remaining time against GameData.getAuctionTimeMax using integer
			// division. With a maximum of 48, 24 to 48 is very long and 12 to 23 is long. Anything
			// else, including values above 48, is short.
			int time = getData().getTimeRemain();
			if(time <= GameData.getAuctionTimeMax() && time >= GameData.getAuctionTimeMax() / 2) {
				timeTextSprite.setText("tag_hourglass", GameResources.getString(R.string.auction_very_long), "");
			} else if(time < GameData.getAuctionTimeMax() / 2 && time >= GameData.getAuctionTimeMax() / 4) {
				timeTextSprite.setText("tag_hourglass", GameResources.getString(R.string.auction_long), "");
			} else {
				timeTextSprite.setText("tag_hourglass", GameResources.getString(R.string.auction_short), "");
			}
		}
	}

}
