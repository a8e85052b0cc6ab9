/*
 * One market cell laid out in relative coordinates. A background and a selection frame fill it,
 * the name takes the top band, the item image sits centred in the middle with an occupied-slot
 * overlay on it, and a currency icon with the price text forms the bottom row. setMerchandise only
 * stores the item; refresh fills the children from it, or hides the cell when there is none.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.view.ViewConst;

/**
 * 商品格子显示
 * 
 */
public class MerchandiseSprite extends GameSprite {

	// 名字文字显示
	private GameTextSprite nameSprite = null;
	// 图片显示
	private GameBmpSprite bmpSprite = null;
	// 出售价格的图片(金币或战功点)
	private GameBmpSprite priceBmpSprite = null;
	// 出售价格的文字
	private GameTextSprite priceTextSprite = null;
	// 选中框
	private GameBmpSprite selectedBmpSprite = null;
	// 背景框
	private GameBmpSprite bgBmpSprite = null;

	// 物品信息
	private Merchandise merchandise = null;

	public MerchandiseSprite(RectF bounds, GameSprite parentSprite) {
		this.setVisible(true);
		this.setPaused(false);
		this.setBounds(bounds);
		this.setHandleTouch(true);

		// 将自己加进父精灵的列表中
		parentSprite.addChild(this);

		float nameBoundLeft = 0F;
		float nameBoundTop = 0.02F;
		float nameBoundRight = 1F;
		float nameBoundTextHeightRatio = 0.32F;
		float nameBoundBottom = nameBoundTop + nameBoundTextHeightRatio;

		float bmpPaddingY = 0.35F;
		float bmpHeightRatio = 0.4F;
		float bmpWidthRatio = Utils.getImageRatioWidth(bmpHeightRatio,
				"item_0000", this);
		float priceMaginY = 0.025F;
		float priceTagHeight = 0.18F;
		float priceTagWidth = Utils.getImageRatioWidth(priceTagHeight,
				"tag_gold", this);
		float priceTextWidth = 0.5F;

		// 底
		bgBmpSprite = new GameBmpSprite("merchandise_bg", this);
		bgBmpSprite.setBounds(new RectF(0F, 0F, 1F, 1F));
		
		// 选中框
		selectedBmpSprite = new GameBmpSprite(
				"merchandise_selected", this);
		selectedBmpSprite.setBounds(new RectF(0F, 0F, 1F, 1F));

		// 商品图片
		float bmpBoundLeft = (1F - bmpWidthRatio) / 2;
		float bmpBoundTop = bmpPaddingY;
		bmpSprite = new GameBmpSprite("",
				this);
		bmpSprite.setBounds(new RectF(bmpBoundLeft, bmpBoundTop, bmpBoundLeft
				+ bmpWidthRatio, bmpBoundTop + bmpHeightRatio));

		// The overlay uses the same rectangle as the item image and is not kept in a field, so
		// refresh never changes it.
		new GameBmpSprite("slot_occupied",
				new RectF(bmpBoundLeft, bmpBoundTop, bmpBoundLeft
						+ bmpWidthRatio, bmpBoundTop + bmpHeightRatio), this);
		
		// 出售价格的图片(金币或战功点) 与 出售价格的文字
		bmpBoundTop += bmpHeightRatio + priceMaginY;
		// The price row starts 0.025 below the image, at 0.775, and is 0.18 high. The icon and the
		// 0.5-wide text are centred together, so the row's left edge is (1 - iconWidth - 0.5) / 2.
		bmpBoundLeft = (1F - priceTagWidth - priceTextWidth) / 2;
		priceBmpSprite = new GameBmpSprite("",
				new RectF(bmpBoundLeft, bmpBoundTop, bmpBoundLeft
						+ priceTagWidth, bmpBoundTop + priceTagHeight), this);

		bmpBoundLeft += priceTagWidth;
		priceTextSprite = new GameTextSprite(
				"",
				new RectF(bmpBoundLeft, bmpBoundTop, bmpBoundLeft + priceTextWidth, bmpBoundTop
						+ priceTagHeight), this);
		// Opposite alignment pushes the number against the far end of its box, next to nothing on
		// the right.
		priceTextSprite.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
		priceTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// 名字
		nameSprite = new GameTextSprite("", this);
		nameSprite.setBounds(new RectF(nameBoundLeft, nameBoundTop,
				nameBoundRight, nameBoundBottom));
		nameSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
	}

	public void refresh(Merchandise selectedData) {
		if (merchandise != null) {
			this.setVisible(true);

			// 价格标签: ID为负时以战功点计价
			if (merchandise.getId() < 0) {
				priceBmpSprite
						.setBmpRes("tag_guild_point");
			} else {
				priceBmpSprite
						.setBmpRes("tag_gold");
			}

			// 图片
			bmpSprite.setBmpRes(merchandise.getImage());

			// 名字
			nameSprite.setText(merchandise.getName());

			// 价格
			priceTextSprite.setText(String.valueOf(merchandise.getPrice()));
			
			// 选中框是否显示
			selectedBmpSprite.setVisible(merchandise.equals(selectedData));
		} else {
			// With no merchandise, the cell is marked invisible, and its children keep the last
			// item's image and text.
			this.setVisible(false);
		}
	}

	public Merchandise getMerchandise() {
		return merchandise;
	}

	/**
	 * This does not redraw; the owning grid calls refresh after setting every slot.
	 */
	public void setMerchandise(Merchandise itemData) {
		this.merchandise = itemData;
	}
}
