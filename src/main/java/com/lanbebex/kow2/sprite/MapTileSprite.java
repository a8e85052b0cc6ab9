package com.lanbebex.kow2.sprite;

import android.graphics.Rect;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;

/**
 * 地图自身图片精灵
 * 
 */
public class MapTileSprite extends GameBmpSprite {

	// 瓦片宽度占屏幕宽度的比例
	public static float TILE_WIDTH_F = 1.25F;

	// 世界范围
	private Rect worldBounds = null;

	public MapTileSprite(String name, GameSprite parentSprite) {
		super(name, parentSprite);
	}

	/**
	 * 根据镜头调整图片
	 */
	public void updateByCamera(Rect cameraWorldBounds) {
		// 瓦片与镜头有交集时才画
		Rect newWorldBounds = new Rect(worldBounds);
		// intersect() shrinks its receiver to the overlap, so a copy is used to keep the tile's
		// world rect intact.
		if (newWorldBounds.intersect(cameraWorldBounds)) {
			this.setVisible(true);

			// 瓦片本地坐标
			newWorldBounds.offset(-worldBounds.left, -worldBounds.top);
			// The world-to-bitmap scale is the ratio of bitmap width to tile world width, applied
			// to each coordinate before dividing, so a 1024-pixel bitmap on a 1000-wide tile maps fully.
			int recycleImgWidth = GameResources
					.getRecycleImage("map_00x00")
					.getWidth();
			int tileWorldWidth = this.getWorldBounds().width();
			this.setBmpBounds(new Rect(newWorldBounds.left
					* recycleImgWidth / tileWorldWidth, newWorldBounds.top
					* recycleImgWidth / tileWorldWidth, newWorldBounds.right
					* recycleImgWidth / tileWorldWidth, newWorldBounds.bottom
					* recycleImgWidth / tileWorldWidth));

			// 屏幕坐标
			newWorldBounds.offset(worldBounds.left, worldBounds.top);
			newWorldBounds.offset(-cameraWorldBounds.left,
					-cameraWorldBounds.top);
			this.setBoundsAbs(new Rect(newWorldBounds));
		} else {
			this.setVisible(false);
		}
	}

	public Rect getWorldBounds() {
		return worldBounds;
	}

	public void setWorldBounds(Rect worldBounds) {
		this.worldBounds = worldBounds;
	}
}
