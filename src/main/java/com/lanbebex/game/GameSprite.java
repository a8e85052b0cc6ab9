/*
 * A node in a sprite tree: each sprite owns an ordered list of GameLayer objects, with index 0 as
 * the default layer made by the constructor, and layers hold child sprites. bounds holds fractions
 * of the parent's absolute rectangle, and createBoundsAbs turns them into screen pixels in
 * boundsAbs. Drawing and frame updates go top-down, the sprite before its layers, while key,
 * touch, click, message, input-result, push-protocol and custom events are offered to children
 * from the last layer and last child backwards before the sprite's own on-hook, stopping at the
 * first that returns true. Movement is driven by a GameMoveEngine whose callbacks reach moveTo
 * through MoveListener, and spritePressed is one static value shared by all sprites.
 */
package com.lanbebex.game;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;

import java.util.ArrayList;

public class GameSprite {
	/**
	 * Minimum milliseconds between two ACTION_UP events on the same sprite for the second one to
	 * post a click.
	 */
	public static final int CLICK_INTERVAL_MIN = 300;
	/*
	 * 精灵基本属性
	 */
	private boolean isPaused = true; // 是否暂停该精灵
	private boolean isVisible = false; // 决定该物体是否可见，若不可见，则不处理它的点击事件，但点击事件还会发送给它
	private boolean isHandleTouch = false; // 是否处理该物体内的点击事件
	private RectF bounds = new RectF(); // 精灵自身的范围
	/**
	 * Stays null until createBoundsAbs runs, normally on the first onNextFrame; until then the
	 * absolute size getters return 0 and touch hit-tests skip this sprite.
	 */
	private Rect boundsAbs = null; // 精灵在父精灵范围内的绝对范围
	private int id = -1; // 精灵的Id
	private GameSprite parent = null; // 精灵的父物体
	private Object tag = null; // 任何类型的标签，开发人员自己使用
	/*
	 * Move
	 */
	private GameMoveEngine moveEngine = null;
	private IMoveInterface externalMoveListener = null;
	/*
	 * 其他变量
	 */
	private static GameSprite spritePressed = null; // 当前正在按下的Sprite
	private ArrayList<GameLayer> layerList = new ArrayList<GameLayer>();
	private long lastClickedTime = 0; // 保存上一次点击的时间，防止快速点击

	public GameSprite() {
		// The engine reports positions through MoveListener, which calls back into this sprite's
		// moveTo.
		moveEngine = new GameMoveEngine(new MoveListener(this));
		GameLayer defaultLayer = new GameLayer();
		defaultLayer.setParent(this);
		// getDefaultLayer returns whatever sits at index 0, so inserting another layer at index 0
		// makes that layer the default.
		layerList.add(defaultLayer);
	}

	/**
	 * Multiplies the relative width by each ancestor's relative width up to the root; e.g. 0.5
	 * inside a parent of 0.4 inside a root of 1 gives 0.2.
	 */
	public float getFinalWidth() {
		float width = bounds.width();
		GameSprite temp = getParent();
		while (temp != null) {
			width *= temp.getBounds().width();
			temp = temp.getParent();
		}
		return width;
	}

	public float getFinalHeight() {
		float height = bounds.height();
		GameSprite temp = getParent();
		while (temp != null) {
			height *= temp.getBounds().height();
			temp = temp.getParent();
		}
		return height;
	}

	/**
	 * 添加Layer
	 * @param newLayer
	 */
	public void addLayer(GameLayer newLayer) {
		insertLayer(layerList.size(), newLayer);
	}
	
	/**
	 * 在某一位置插入Layer
	 * @param index
	 * @param newLayer
	 */
	public void insertLayer(int index, GameLayer newLayer) {
		newLayer.setParent(this);
		layerList.add(index, newLayer);
	}

	/**
	 * 添加子精灵 add到默认层
	 * @param newChild
	 */
	public void addChild(GameSprite newChild) {
		// Appending is an insert at the current child count of the default layer.
		insertChild(getDefaultLayer().getChildren().size(), newChild, getDefaultLayer());
	}
	
	/**
	 * 添加子精灵，add到指定层
	 * @param newChild
	 * @param layer
	 */
	public void addChild(GameSprite newChild, GameLayer layer) {
		insertChild(layer.getChildren().size(), newChild, layer);
	}
	
	/**
	 * 插入子精灵 add到默认层的指定位置
	 * @param index
	 * @param newChild
	 */
	public void insertChild(int index, GameSprite newChild) {
		insertChild(index, newChild, getDefaultLayer());
	}
	
	/**
	 * 插入子精灵 add到指定层的指定位置
	 * @param index
	 * @param newChild
	 * @param layer
	 */
	public void insertChild(int index, GameSprite newChild, GameLayer layer) {
		layer.insertChild(index, newChild);
	}

	/**
	 * 根据id查找本精灵中包含的子精灵 遍历每一层
	 * @param spriteId
	 * @return
	 */
	public GameSprite getChildById(int spriteId) {
		// Layers are searched in list order and the first match wins.
		GameSprite result = null;
		for (GameLayer layer : layerList) {
			result = layer.getChildById(spriteId);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * 删除子精灵 从默认层中删除
	 * @param childSprite
	 */
	public void removeChild(GameSprite childSprite) {
		removeChild(childSprite, getDefaultLayer());
	}
	
	/**
	 * 删除子精灵，从指定层中删除
	 * @param childSprite
	 * @param layer
	 */
	public void removeChild(GameSprite childSprite, GameLayer layer) {
		layer.removeChild(childSprite);
	}

	/**
	 * 获得默认层子精灵列表
	 * @return
	 */
	public ArrayList<GameSprite> getChildren() {
		return getDefaultLayer().getChildren();
	}

	/**
	 * 绘制
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		// The sprite's own content is painted first, then layers in list order, so later layers
		// paint over earlier ones; an invisible sprite hides its whole subtree.
		if (isVisible()) {
			onDraw(canvas);
			for (GameLayer layer : layerList) {
				layer.draw(canvas);
			}
		}
	}

	public void onDraw(Canvas canvas) {

	}

	/**
	 * 处理下一帧
	 */
	public void handleNextFrame() {
		// A paused or invisible sprite skips both its own frame logic and that of its entire
		// subtree.
		if (!isPaused() && isVisible()) {
			onNextFrame();
			for (GameLayer layer : layerList) {
				layer.handleNextFrame();
			}
		}
	}

	public void createBoundsAbs() {
        // Requires parent to be set and its boundsAbs already computed.
        createBoundsAbs(parent.getBoundsAbs().left, parent.getBoundsAbs().top, parent.getBoundsAbs().width(), parent.getBoundsAbs().height());
	}
	public void createBoundsAbs(int parentAbsLeft, int parentAbsTop, int parentAbsWidth, int parentAbsHeight) {
		// Example: a parent at (100,50) sized 400x200 with bounds (0.25,0.5,0.75,1) gives
		// Rect(200,150,400,250); the int casts truncate.
		boundsAbs = new Rect((int) (parentAbsLeft + getBounds().left * parentAbsWidth),
				(int) (parentAbsTop + getBounds().top * parentAbsHeight),
				(int) (parentAbsLeft + getBounds().right * parentAbsWidth),
				(int) (parentAbsTop + getBounds().bottom * parentAbsHeight));
		for (GameLayer layer : layerList) {
			layer.createBoundsAbs();
		}
	}

	/**
	 * 移动！整个控件的显示范围全部进行移动
	 */
	public void move(int offsetX, int offsetY) {
		// Only absolute rectangles shift and bounds is untouched, so a later createBoundsAbs puts
		// the sprite back at its layout position; children move even when this sprite has no
		// boundsAbs yet.
		if (boundsAbs != null) {
			boundsAbs.offset(offsetX, offsetY);
		}
		for (GameLayer layer : layerList) {
			for (GameSprite child : layer.getChildren()) {
				child.move(offsetX, offsetY);
			}
		}
	}
	/*
	 * 移动到指定位置
	 */
	public void moveTo(int posX, int posY) {
        // Turns a target top-left into an offset, e.g. left 200 and posX 250 move by +50;
        // boundsAbs must already exist.
        move(posX - boundsAbs.left, posY - boundsAbs.top);
	}
	public void straightMove(int startPosX, int startPosY, int endPosX, int endPosY, int duration) {
		// Only starts the motion; positions are applied by moveEngine.tick in onNextFrame, so the
		// sprite moves only while visible and unpaused.
		moveEngine.straightMove(new Point(startPosX, startPosY), new Point(endPosX, endPosY), duration);
	}

    /**
     * Each position the engine reports becomes a moveTo on the owning sprite and is then forwarded
     * to the external listener when one is set.
     */
    public static class MoveListener implements IMoveInterface {
        private GameSprite sprite = null;
        public MoveListener(GameSprite sprite) {
            this.sprite = sprite;
        }
        public void onMoveEnd(int endPosX, int endPosY) {
            sprite.moveTo(endPosX, endPosY);
            if (sprite.getExternalMoveListener() != null) {
                sprite.getExternalMoveListener().onMoveEnd(endPosX, endPosY);
            }
        }
        public void onMove(int currentPosX, int currentPosY) {
            sprite.moveTo(currentPosX, currentPosY);
            if (sprite.getExternalMoveListener() != null) {
                sprite.getExternalMoveListener().onMove(currentPosX, currentPosY);
            }
        }
    };
	
	/*
	 * 处理下一帧的逻辑
	 */
	public void onNextFrame() {
		if (boundsAbs == null) {
			// Absolute bounds are computed lazily on the first frame, which needs the parent's
			// rectangle to exist by then.
			createBoundsAbs();
		}
		moveEngine.tick();
	}

	/*
	 * 移动结束
	 */
	public void onMoveEnd() {
	}

	/**
	 * @return the isPaused
	 */
	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * @param isPaused the isPaused to set
	 */
	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	/**
	 * @return the default layer
	 */
	public GameLayer getDefaultLayer() {
		return layerList.get(0);
	}

	/**
	 * @return the bounds
	 */
	public RectF getBounds() {
		return bounds;
	}

	/**
	 * 获得绝对范围（屏幕上的范围）
	 * @return
	 */
	public Rect getBoundsAbs() {
		return boundsAbs;
	}

	/**
	 * @param bounds the bounds to set
	 */
	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	/**
	 * @return the width
	 */
	public float getWidth() {
		return bounds.width();
	}

	public int getWidthAbs() {
		return boundsAbs == null ? 0 : boundsAbs.width();
	}

	/**
	 * @return the height
	 */
	public float getHeight() {
		return bounds.height();
	}

	public int getHeightAbs() {
		return boundsAbs == null ? 0 : boundsAbs.height();
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the isVisible
	 */
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * @param isVisible the isVisible to set
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * @return the parent
	 */
	public GameSprite getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(GameSprite parent) {
		this.parent = parent;
	}

	/*
	 * 处理按键事件，传递给本精灵内的子精灵，包括子精灵内的子精灵
	 */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		if (isVisible()) {
			// Children are tried in reverse order, so the last layer and last child, the ones
			// painted on top, go first; the sprite itself gets the event only if no child consumed
			// it.
			for (int i = layerList.size() - 1; i >= 0; i--) {
				GameLayer layer = layerList.get(i);
				for (int j = layer.getChildren().size() - 1; j >= 0; j--) {
					if (layer.getChildren().get(j).handleKeyEvent(keyCode, event)) {
						return true;
					}
				}
			}
			return onKeyEvent(keyCode, event);
		}
		return false;
	}

	/*
	 * 处理KeyEvent事件
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/*
	 * 处理触摸事件，传递给本精灵内的子精灵，包括子精灵内的子精灵
	 */
	public boolean handleTouchEvent(GameMotionEvent event) {
		if (isVisible() && isHandleTouch()) {
			for (int i = layerList.size() - 1; i >= 0; i--) {
				GameLayer layer = layerList.get(i);
				for (int j = layer.getChildren().size() - 1; j >= 0; j--) {
					Rect bounds = layer.getChildren().get(j).getBoundsAbs();
					// Unlike the other dispatchers, a child gets the touch only if it handles
					// touch and its boundsAbs contains the raw point, so a child with no boundsAbs
					// never receives touches.
					if (bounds != null && bounds.contains(event.getRawX(), event.getRawY())) {
						if (layer.getChildren().get(j).isHandleTouch()) {
							boolean handled = layer.getChildren().get(j).handleTouchEvent(event);
							if (handled) {
								return true;
							}
						}
					}
				}
			}

			// The default onTouchEvent returns true, so a touch-handling sprite that reaches here
			// consumes the event and stops lower siblings.
			return onTouchEvent(event);
		}
		return false;
	}

	/*
	 * 处理触摸事件
	 */
	public boolean onTouchEvent(GameMotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The press is recorded on ACTION_DOWN, while the click is posted for the sprite
			// receiving ACTION_UP; onTouchReleased goes to the pressed sprite, which can differ.
			spritePressed = this;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			long clickTime = System.currentTimeMillis();
			// Example: an up at t=1000 posts a click; another up at t=1200 is only 200 ms later,
			// under 300, so it is ignored and spritePressed stays set.
			if (clickTime - lastClickedTime >= CLICK_INTERVAL_MIN) {
				lastClickedTime = clickTime;
				// 4：点击事件
				GameFramework.addGameEvent(GameEvent.TYPE_CLICK, this);
				// 触摸抬起 处理点击事件
				if(spritePressed != null){
					spritePressed.onTouchReleased();
					spritePressed = null;
				}
			}
		}
		return true;
	}

	public void onTouchReleased() {}

	/*
	 * 处理点击事件，传递给本精灵内的子精灵，包括子精灵内的子精灵
	 */
	public boolean handleClickEvent(GameSprite SpriteClicked) {
		// Clicks are routed by the clicked sprite, not by position, so every visible sprite in the
		// tree can see them until one returns true.
		if (isVisible()) {
			for (int i = layerList.size() - 1; i >= 0; i--) {
				GameLayer layer = layerList.get(i);
				for (int j = layer.getChildren().size() - 1; j >= 0; j--) {
                    GameSprite child = layer.getChildren().get(j);
					if (child.handleClickEvent(SpriteClicked)) {
						return true;
					}
				}
			}
			return onClick(SpriteClicked);
		}
		return false;
	}

	/*
	 * 处理点击事件
	 */
	public boolean onClick(GameSprite SpriteClicked) {
		return false;
	}

	/*
	 * 处理收到的数据包
	 */
	public boolean handleMessageReceivedEvent(ClientHandler.Param msg) {
		// Same reverse-order, first-true-wins dispatch as handleKeyEvent, gated only by
		// visibility.
		if (isVisible()) {
			for (int i = layerList.size() - 1; i >= 0; i--) {
				GameLayer layer = layerList.get(i);
				for (int j = layer.getChildren().size() - 1; j >= 0; j--) {
					if (layer.getChildren().get(j).handleMessageReceivedEvent(msg)) {
						return true;
					}
				}
			}
			return onMessageReceived(msg);
		}
		return false;
	}

	/*
	 * 收到服务器端响应数据包
	 */
	public boolean onMessageReceived(ClientHandler.Param msg) {
		return false;
	}

	/**
	 * 输入界面的结果返回
	 * 
	 * @param ir
	 * @return
	 */
	public boolean handleInputResult(InputActivity.InputResult ir) {
		if (isVisible()) {
			for (int i = layerList.size() - 1; i >= 0; i--) {
				GameLayer layer = layerList.get(i);
				for (int j = layer.getChildren().size() - 1; j >= 0; j--) {
					if (layer.getChildren().get(j).handleInputResult(ir)) {
						return true;
					}
				}
			}
			return onInputResult(ir);
		}
		return false;
	}

	/**
	 * 输入界面结果返回
	 * 
	 * @param ir
	 * @return
	 */
	public boolean onInputResult(InputActivity.InputResult ir) {
		return false;
	}

	public boolean handlePushProtocolReceived(Protocol protocol) {
		if (isVisible()) {
			for (int i = layerList.size() - 1; i >= 0; i--) {
				GameLayer layer = layerList.get(i);
				for (int j = layer.getChildren().size() - 1; j >= 0; j--) {
					if (layer.getChildren().get(j).handlePushProtocolReceived(protocol)) {
						return true;
					}
				}
			}
			return onPushProtocolReceived(protocol);
		}
		return false;
	}

	/**
	 * 推送协议收到数据
	 * 
	 * @param protocol
	 * @return
	 */
	public boolean onPushProtocolReceived(Protocol protocol) {
		return false;
	}

	/**
	 * 自定义事件
	 * 
	 * @param ge
	 * @return
	 */
	public boolean handleCustomEvent(GameEvent ge) {
		if (isVisible()) {
			for (int i = layerList.size() - 1; i >= 0; i--) {
				GameLayer layer = layerList.get(i);
				for (int j = layer.getChildren().size() - 1; j >= 0; j--) {
					if (layer.getChildren().get(j).handleCustomEvent(ge)) {
						return true;
					}
				}
			}
			return onCustomEvent(ge);
		}
		return false;
	}

	/**
	 * 自定义事件
	 * 
	 * @param ge
	 * @return
	 */
	public boolean onCustomEvent(GameEvent ge) {
		return false;
	}

	/**
	 * @return the tag
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * @return the isHandleTouch
	 */
	public boolean isHandleTouch() {
		return isHandleTouch;
	}

	/**
	 * @param isHandleTouch the isHandleTouch to set
	 */
	public void setHandleTouch(boolean isHandleTouch) {
		this.isHandleTouch = isHandleTouch;
	}

	/*
	 * 对外提供接口使用moveEngine
	 */
	public boolean isMoveEnd() {
		return moveEngine.isMoveEnd();
	}

	/**
	 * @param boundsAbs the boundsAbs to set
	 */
	public void setBoundsAbs(Rect boundsAbs) {
		this.boundsAbs = boundsAbs;
	}

	/**
	 * @return the spritePressed
	 */
	public static GameSprite getSpritePressed() {
		return spritePressed;
	}

	/**
	 * @param sprite the spritePressed to set
	 */
	public static void setSpritePressed(GameSprite sprite) {
		spritePressed = sprite;
	}

	/**
	 * @return the layerList
	 */
	public ArrayList<GameLayer> getLayerList() {
		return layerList;
	}

	/**
	 * @return the externalMoveListener
	 */
	public IMoveInterface getExternalMoveListener() {
		return externalMoveListener;
	}

	/**
	 * @param externalMoveListener the externalMoveListener to set
	 */
	public void setExternalMoveListener(IMoveInterface externalMoveListener) {
		this.externalMoveListener = externalMoveListener;
	}

	/**
	 * @return the moveEngine
	 */
	public GameMoveEngine getMoveEngine() {
		return moveEngine;
	}
}
