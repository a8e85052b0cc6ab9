/*
 * Shows the hero on the strategy map as a map item drawn by one animation child using the
 * "tag_map_unit" frame, and setBoundsAbs keeps that animation on the hero's on-screen rectangle.
 * It also builds a camera rectangle centred on the hero, which MapSprite then clamps into the
 * world.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Rect;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameLayer;

/**
 * 地图上的英雄显示精灵
 *
 */
public class MapCharacterSprite extends MapItemSprite {

	// 依附的动画精灵
	private GameAnimationSprite aniSprite = null;

	public MapCharacterSprite(Rect worldBounds, GameLayer parentLayer) {
		super(worldBounds, parentLayer);

		// 动画
		aniSprite = new GameAnimationSprite(this);
		aniSprite.setBoundsAbs(new Rect(0, 0, worldBounds.width(), worldBounds
				.height()));
		aniSprite.addFrame("tag_map_unit");
	}

	@Override
	public void setBoundsAbs(Rect boundsAbs) {
		super.setBoundsAbs(boundsAbs);

		aniSprite.setBoundsAbs(boundsAbs);
	}

	/**
	 * 生成以英雄为中心的镜头范围
	 * 
	 * @param parentBoundsAbs
	 *            父精灵的范围
	 * @return 英雄显示用的镜头范围
	 */
	public Rect generateCameraWorldBounds(Rect parentBoundsAbs) {
		// The camera is the hero's world centre plus or minus half the parent's size. For example,
		// hero (100,100,140,140) with an 800x480 parent gives (-280,-120,520,360), which the
		// caller must pull back inside the world.
		Rect cameraWorldBounds = new Rect((getWorldBounds().right
				+ getWorldBounds().left) / 2
				- parentBoundsAbs.width() / 2,
				(getWorldBounds().top
						+ getWorldBounds().bottom) / 2
						- parentBoundsAbs.height()
						/ 2, (getWorldBounds().right + getWorldBounds().left) / 2
						+ parentBoundsAbs.width() / 2, (getWorldBounds().top
						+ getWorldBounds().bottom) / 2 + parentBoundsAbs.height()
						/ 2);
		return cameraWorldBounds;
	}
}
