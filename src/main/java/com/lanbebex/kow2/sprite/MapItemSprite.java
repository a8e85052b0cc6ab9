/*
 * Base map ornament that keeps its own rectangle in world coordinates and moves it through a
 * GameMoveEngine. Each unpaused frame ticks the engine, and the engine's listener re-centres
 * worldBounds on the reported point. The owning map then calls updateByCamera, which turns that
 * world rectangle into screen bounds relative to the camera or hides the item.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanbebex.game.GameLayer;
import com.lanbebex.game.GameMoveEngine;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.IMoveInterface;
import com.lanbebex.game.Utils;

/**
 * 地图饰件精灵的基类
 *
 */
public class MapItemSprite extends GameSprite {

	// 英雄饰件类型代码
	public static final int TYPE_HERO = 0;
	// 地图兴趣点代码
	public static final int TYPE_LOCATION = 1;

	// 英雄饰件在地图上的宽度比率
	public static final float HERO_WIDTH = 0.075F;

	// 城市地点饰件在地图上的宽度与高度比率
	public static final float CITY_WIDTH = 0.25F;
	public static final float CITY_HEIGHT = 0.03F;

	// 移动时间与移动距离之比
	public static int MOVEDURATION = 2;

	// 饰件在世界中的位置范围,坐标以世界/地图的左上角为原点
	private Rect worldBounds = null;
	// 移动控制器
	private GameMoveEngine moveEngine = null;

	public MapItemSprite(Rect worldBounds, GameLayer parentLayer) {
		this.setVisible(true);
		this.setPaused(false);
		this.worldBounds = worldBounds;

		moveEngine = new GameMoveEngine(new MapItemMoveListener());

		// 置于父层
		parentLayer.addChild(this);
	}

	/**
	 * Runs this sprite's frame logic and then each child layer in list order, and skips both while
	 * paused.
	 */
	@Override
	public void handleNextFrame() {
		if (!isPaused()) {
			this.onNextFrame();

			// 按次序调度所有子层画图
			for (GameLayer gameLayer : this.getLayerList()) {
				gameLayer.handleNextFrame();
			}

		}
	}

	@Override
	public void onNextFrame() {
		super.onNextFrame();

		// 进行移动
		moveEngine.tick();

	}

	/**
	 * 直接移动到某地
	 * 
	 * @param destinationPosition
	 *            新绘图位置
	 */
	public void straightMoveTo(Point destinationPosition) {
		// 移动路线
		Point sourcePosition = this.getWorldPosition();

		// 移动的距离
		int worldRW = Utils.getScreenWidth();
		int worldRH = Utils.getScreenHeight();
		// Scales the world delta by the map image width at density 160 over the screen width. For
		// example, a delta of 100, an image 800 wide at density 320 and a 400-wide screen give
		// 100*800*160/320/400 = 100, so the duration is 200.
		int moveLengthX = (sourcePosition.x - destinationPosition.x)
				* GameResources.getRecycleImage("map_00x00").getWidth()
				* 160
				/ GameResources.getRecycleImage("map_00x00").getDensity()
				/ worldRW;
		int moveLengthY = (sourcePosition.y - destinationPosition.y)
				* GameResources.getRecycleImage("map_00x00").getHeight()
				* 160 / GameResources.getRecycleImage("map_00x00").getDensity()
				/ worldRH;
		double moveLength = Math.sqrt(moveLengthX * moveLengthX + moveLengthY
				* moveLengthY);

		// 移动时间
		int duration = (int) (MOVEDURATION * moveLength);

		moveEngine.straightMove(this.getWorldPosition(), destinationPosition,
				duration);
	}

	/**
	 * 根据镜头调整显示范围
	 */
	public void updateByCamera(Rect cameraWorldBounds) {
		// Rect.intersects needs real overlap, so an item that only touches the camera edge is
		// hidden. A visible item gets its screen bounds by subtracting the camera's top-left from
		// a copy of its world rectangle.
		if (Rect.intersects(worldBounds, cameraWorldBounds)) {
			this.setVisible(true);

			Rect newWorldBounds = new Rect(worldBounds);
			newWorldBounds.offset(-cameraWorldBounds.left,
					-cameraWorldBounds.top);
			this.setBoundsAbs(newWorldBounds);
		} else {
			this.setVisible(false);
		}
	}

	/**
	 * 获得世界位置
	 * 
	 * @return 饰件中心点的世界坐标
	 */
	public Point getWorldPosition() {
		return new Point((worldBounds.left + worldBounds.right) / 2,
				(worldBounds.top + worldBounds.bottom) / 2);
	}
	
	public Rect getWorldBounds() {
		return worldBounds;
	}

	public void setWorldBounds(Rect worldBounds) {
		this.worldBounds = worldBounds;
	}

	/**
	 * 移动监听
	 * 
	 */
	public class MapItemMoveListener implements IMoveInterface {

		@Override
		public void onMoveEnd(int currentPosX, int currentPosY) {
			// Shifts the rectangle in place so its truncated integer centre lands on the reported
			// point; its size is kept.
			worldBounds.offset(currentPosX
					- (worldBounds.left + worldBounds.right) / 2, currentPosY
					- (worldBounds.top + worldBounds.bottom) / 2);
		}

		@Override
		public void onMove(int currentPosX, int currentPosY) {
			worldBounds.offset(currentPosX
					- (worldBounds.left + worldBounds.right) / 2, currentPosY
					- (worldBounds.top + worldBounds.bottom) / 2);
		}

	}
}
