/*
 * Map point of interest drawn as a background, a square icon and a name label, laid out left to
 * right inside the item's rectangle. It registers the given id and accepts touches. setBoundsAbs
 * repeats the layout whenever the map moves it on screen.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Rect;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameLayer;
import com.lanbebex.game.GameTextSprite;

/**
 * 地图上的兴趣点显示精灵
 *
 */
public class MapLocationSprite extends MapItemSprite {

	// 背景图片
	private GameBmpSprite backgroundBmpSprite = null;

	// 图标图片
	private GameBmpSprite iconBmpSprite = null;

	// 名字文字
	private GameTextSprite nameTextSprite = null;

	public MapLocationSprite(int type, String name, String bmpRes,
			Rect worldBounds, int id, GameLayer parentLayer) {
		super(worldBounds, parentLayer);

		// 记录ID
		this.setId(id);
		
		// 接受触摸
		this.setHandleTouch(true);

		// 背景
		backgroundBmpSprite = new GameBmpSprite("map_location_bg", this);

		backgroundBmpSprite.setBoundsAbs(new Rect(0, 0, worldBounds.width(),
				worldBounds.height()));

		// 图标
		iconBmpSprite = new GameBmpSprite(bmpRes, this);
		// The icon is a square whose side equals the item's height, placed at the left edge; the
		// name starts right after it and runs to the right edge.
		iconBmpSprite.setBoundsAbs(new Rect(0, 0, worldBounds.height(),
				worldBounds.height()));

		// 名字
		nameTextSprite = new GameTextSprite("", this);
		nameTextSprite.setBoundsAbs(new Rect(worldBounds.height(), 0,
				worldBounds.width(), worldBounds.height()));
		nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		nameTextSprite.setTextSize(15.6F);

		nameTextSprite.setText(name);
	}

	@Override
	public void setBoundsAbs(Rect boundsAbs) {
		super.setBoundsAbs(boundsAbs);

		// 背景
		backgroundBmpSprite.setBoundsAbs(boundsAbs);

		// 图标
		iconBmpSprite.setBoundsAbs(new Rect(boundsAbs));
		// The icon and the text each get their own copy of boundsAbs, so narrowing the icon's
		// right or moving the text's left does not alter boundsAbs itself.
		iconBmpSprite.getBoundsAbs().right = iconBmpSprite.getBoundsAbs().left
				+ iconBmpSprite.getBoundsAbs().height();
		// 文字
		nameTextSprite.setBoundsAbs(new Rect(boundsAbs));
		nameTextSprite.getBoundsAbs().left = iconBmpSprite.getBoundsAbs().left
				+ iconBmpSprite.getBoundsAbs().height();
	}
}
