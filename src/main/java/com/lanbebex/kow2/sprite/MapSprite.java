/*
 * Strategy map that lays out a grid of image tiles in a world sized from the screen width and the
 * map_00x00 image's aspect ratio, and keeps a camera rectangle in world coordinates. Dragging
 * shifts the camera, and adjustCamera pulls it back inside the world. Each frame, every item in
 * mapItemLayer and every tile is placed from that camera. Items are added at 0..1 map positions
 * converted to world rectangles, and adding the hero also centres the camera on it.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanbebex.game.GameLayer;
import com.lanbebex.game.GameMotionEvent;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;

import java.util.ArrayList;

/**
 * 游戏战略地图类
 * 
 */
public class MapSprite extends GameSprite {

	// 固定的瓦片数（行列）
	public final static int TILE_COUNT_HORIZONTAL = 1;
	public final static int TILE_COUNT_VERTICAL = 1;

	// 地图饰件这一类精灵会进行动态加载，所以建立一个图层专门放它们
	private GameLayer mapItemLayer = null;

	// 瓦片列表
	private ArrayList<MapTileSprite> tileList = new ArrayList<MapTileSprite>();

	// 世界/地图的镜像范围,坐标以世界/地图的左上角为原点
	private Rect cameraWorldBounds = null;
	// 世界/地图的范围
	private Rect worldBounds = null;

	// 最后一次的接触点，用于拖动的计算
	private Point lastPressedPosition = new Point(-1, -1);

	// 主角，用于镜头控制
	MapCharacterSprite mainCharacter = null;

	/**
	 * 将世界的地图坐标(0~1,0~1)转化为所述的镜头位置.
	 * 
	 * @param worldPositionX
	 *            世界位置WP.x
	 * @param worldPositionY
	 *            世界位置WP.y
	 * @return 镜头的世界范围
	 */
	public static Rect worldPosition2CameraWorldBounds(float worldPositionX,
			float worldPositionY) {
		// 计算整个世界的绝对宽高
		int worldTileWidth = (int) (Utils.getScreenWidth() * MapTileSprite.TILE_WIDTH_F);
		// For example, an 800x480 screen with TILE_WIDTH_F 1.25 gives a 1000-wide tile, and a
		// 1024x768 image gives 768*1000/1024 = 750 high, so the world is (0,0,1000,750).
		int worldTileHeight = GameResources.getRecycleImage("map_00x00")
				.getHeight()
				* worldTileWidth
				/ GameResources.getRecycleImage("map_00x00").getWidth();
		Rect worldBounds = new Rect(0, 0,
				worldTileWidth * TILE_COUNT_HORIZONTAL, worldTileHeight
						* TILE_COUNT_VERTICAL);

		// 计算所述的相对地图位置绝对坐标
		int worldPositionAbsX = (int) (worldBounds.width() * worldPositionX);
		int worldPositionAbsY = (int) (worldBounds.height() * worldPositionY);

		// 以所述地图位置为中心，得到一副完整屏幕大小的镜头范围
		Rect newBounds = new Rect(worldPositionAbsX
				- Utils.getScreenWidth() / 2, worldPositionAbsY
				- Utils.getScreenHeight() / 2, worldPositionAbsX
				+ Utils.getScreenWidth() / 2, worldPositionAbsY
				+ Utils.getScreenHeight() / 2);
		// 镜头在地图外则拉回至相应边缘上
		if (newBounds.top < 0)
			newBounds.offset(0, -newBounds.top);
		else if (newBounds.bottom > worldBounds.bottom)
			newBounds.offset(0, worldBounds.bottom - newBounds.bottom);
		// Only one edge is corrected per axis. For example, position (0.9,0.5) on that world gives
		// (500,135,1300,615), which is shifted left by 300 to (200,135,1000,615).
		if (newBounds.left < 0)
			newBounds.offset(-newBounds.left, 0);
		else if (newBounds.right > worldBounds.right)
			newBounds.offset(worldBounds.right - newBounds.right, 0);

		return newBounds;
	}

	public MapSprite(RectF bounds, GameSprite parentSprite) {
		this.setVisible(true);
		this.setPaused(false);
		this.setHandleTouch(true);
		this.setBounds(bounds);

		// 将自己加进父精灵的列表中
		parentSprite.addChild(this);

		// 根据屏幕宽度计算瓦片的绝对宽高
		int worldTileWidth = (int) (Utils.getScreenWidth() * MapTileSprite.TILE_WIDTH_F);
		int worldTileHeight = GameResources.getRecycleImage("map_00x00")
				.getHeight()
				* worldTileWidth
				/ GameResources.getRecycleImage("map_00x00").getWidth();

		// 批量添加瓦片
		for (int tileY = 0; tileY < TILE_COUNT_VERTICAL; tileY++) {
			for (int tileX = 0; tileX < TILE_COUNT_HORIZONTAL; tileX++) {

				// Tile images are named by row and then column, two digits each, so row 0, column
				// 0 loads "map_00x00".
				MapTileSprite tileSprite = new MapTileSprite(
						"map_"
								+ String.format("%02d", tileY) + "x"
								+ String.format("%02d", tileX), this);

				tileSprite.setWorldBounds(new Rect(tileX * worldTileWidth,
						tileY * worldTileHeight, (tileX + 1) * worldTileWidth,
						(tileY + 1) * worldTileHeight));

				tileList.add(tileSprite);
			}
		}

		// 默认的镜头是从左上角开始的一副完整地图精灵大小。
		cameraWorldBounds = new Rect(0, 0, this.getWidthAbs(),
				this.getHeightAbs());

		// 整个地图的范围
		worldBounds = new Rect(0, 0, worldTileWidth * TILE_COUNT_HORIZONTAL,
				worldTileHeight * TILE_COUNT_VERTICAL);

		// 地图饰件图层
		mapItemLayer = new GameLayer();
		this.addLayer(mapItemLayer);
	}
	
	/**
	 * 将世界的地图坐标转化为饰件的世界范围
	 * 
	 * @param type
	 *            饰件的类型
	 * @param worldPositionX
	 *            世界位置Wp.x
	 * @param worldPositionY
	 *            世界位置Wp.y
	 */
	private Rect worldPosition2WorldRect(int type, float worldPositionX,
			float worldPositionY) {
		// 宽与高
		int objectWorldWidth = 0;
		int objectWorldHeight = 0;

		// An unknown type leaves both sizes at 0, which gives an empty rectangle at the point.
		switch (type) {
		case MapItemSprite.TYPE_HERO:
			// 英雄的宽与高与地图宽度相关
			objectWorldWidth = (int) (worldBounds.width() * MapItemSprite.HERO_WIDTH);
			objectWorldHeight = objectWorldWidth;
			break;
		case MapItemSprite.TYPE_LOCATION:
			// 城市的宽与高与地图宽高相关
			objectWorldWidth = (int) (worldBounds.width() * MapItemSprite.CITY_WIDTH);
			objectWorldHeight = (int) (worldBounds.height() * MapItemSprite.CITY_HEIGHT);
			break;
		}

		// The rectangle is centred on the scaled point, with the half sizes truncated. For
		// example, a hero on a 1000-wide world is 75 wide, and at (0.5,0.5) of a 1000x750 world it
		// becomes (463,338,537,412), which is 74 wide.
		Rect objectWorldBounds = new Rect((int) (worldBounds.width()
				* worldPositionX)
				- objectWorldWidth / 2, (int) (worldBounds.height()
				* worldPositionY)
				- objectWorldHeight / 2, (int) (worldBounds.width()
				* worldPositionX)
				+ objectWorldWidth / 2, (int) (worldBounds.height()
				* worldPositionY)
				+ objectWorldHeight / 2);

		return objectWorldBounds;
	}

	/**
	 * 移除所有地图饰件
	 */
	public void clearAllItems() {
		mapItemLayer.clearChildren();
	}

	/**
	 * 添加地图饰件
	 * @param type 饰件的类型
	 * @param name 名字
	 * @param bmpRes 图片资源名
	 * @param worldPositionX 世界位置Wp.x
	 * @param worldPositionY 世界位置Wp.y
	 * @param id ID
	 */
	public void addMapItem(int type, String name, String bmpRes,
			float worldPositionX, float worldPositionY, int id) {
		// This always builds a MapLocationSprite, and type only chooses its size. The sprite
		// attaches itself to mapItemLayer, so no reference is kept here.
		new MapLocationSprite(type, name, bmpRes,
				this.worldPosition2WorldRect(type, worldPositionX,
						worldPositionY), id, mapItemLayer);
	}

	/**
	 * 添加英雄
	 * 
	 * @param worldPositionX
	 *            世界位置Wp.x
	 * @param worldPositionY
	 *            世界位置Wp.y
	 */
	public void addMainCharacter(float worldPositionX, float worldPositionY) {
		// Replaces the mainCharacter reference, but an earlier hero stays in mapItemLayer until
		// clearAllItems. The camera is then centred on the new hero at this sprite's on-screen
		// size and clamped.
		mainCharacter = new MapCharacterSprite(this.worldPosition2WorldRect(
				MapItemSprite.TYPE_HERO, worldPositionX, worldPositionY),
				mapItemLayer);

		this.cameraWorldBounds = mainCharacter
				.generateCameraWorldBounds(this.getBoundsAbs());

		adjustCamera();
	}

	@Override
	public void onNextFrame() {
		// Items are placed before tiles, both from the same camera. Every child of mapItemLayer
		// must be a MapItemSprite for the cast to hold.
		super.onNextFrame();

		// 根据镜头大小调整要显示的图标
		for (GameSprite itemSprite : this.mapItemLayer.getChildren()) {
			((MapItemSprite) itemSprite).updateByCamera(this.cameraWorldBounds);
		}

		// 根据镜头大小调整要显示的瓦片
		for (MapTileSprite tileSprite : tileList) {
			tileSprite.updateByCamera(this.cameraWorldBounds);
		}		
	}

	@Override
	public boolean onTouchEvent(GameMotionEvent event) {
		// 1: 抬起, 2: 移动
		if (event.getAction() == 1) {
			// Lifting the finger clears the stored point, so the next drag starts afresh instead
			// of jumping.
			lastPressedPosition.x = -1;
			lastPressedPosition.y = -1;
		} else if (event.getAction() == 2) {
			if (lastPressedPosition.x != -1 && lastPressedPosition.y != -1) {
				// The camera moves against the finger: a move from (300,200) to (320,190) offsets
				// it by (-20,10). The first move after a lift only records the point.
				cameraWorldBounds.offset(lastPressedPosition.x
						- event.getRawX(), lastPressedPosition.y
						- event.getRawY());
				
				adjustCamera();
			}

			lastPressedPosition.x = event.getRawX();
			lastPressedPosition.y = event.getRawY();
		}

		// Every touch is reported as handled, whatever its action.
		return true;
	}

	/**
	 * 调整镜头位置
	 */
	private void adjustCamera() {
		// 镜头在地图外则拉回至相应边缘上
		if (cameraWorldBounds.top < 0)
			cameraWorldBounds.offset(0, -cameraWorldBounds.top);
		else if (cameraWorldBounds.bottom > worldBounds.bottom)
			cameraWorldBounds.offset(0, worldBounds.bottom
					- cameraWorldBounds.bottom);
		// The horizontal clamp is independent of the vertical one. A camera wider than the world
		// can still overhang one edge.
		if (cameraWorldBounds.left < 0)
			cameraWorldBounds.offset(-cameraWorldBounds.left, 0);
		else if (cameraWorldBounds.right > worldBounds.right)
			cameraWorldBounds.offset(worldBounds.right
					- cameraWorldBounds.right, 0);		
	}
	
	public ArrayList<MapTileSprite> getTileList() {
		return tileList;
	}

	public MapCharacterSprite getMainCharacter() {
		return mainCharacter;
	}

	public void setMainCharacter(MapCharacterSprite mainCharacter) {
		this.mainCharacter = mainCharacter;
	}

	/**
	 * Returns the live rectangle, so changes made by a caller move the camera without passing
	 * through adjustCamera.
	 */
	public Rect getCameraWorldBounds() {
		return cameraWorldBounds;
	}

	/**
	 * The new rectangle is not clamped here; it is only pulled into the world on the next drag or
	 * hero placement.
	 */
	public void setCameraWorldBounds(Rect cameraWorldBounds) {
		this.cameraWorldBounds = cameraWorldBounds;
	}
}
