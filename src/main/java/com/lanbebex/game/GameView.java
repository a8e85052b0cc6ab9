/*
 * Provides shared behavior for screen views that fill their parent. On first bring to front it
 * builds a hidden tutorial arrow. While a tutorial step targets this view, it places the arrow
 * beside the step's sprite and shows the step's message once. A visible arrow marks tutorial mode,
 * which consumes matching clicks and non-null back-key events. It also turns connection aborts and
 * timeouts into navigation or messages, shows achievement rewards from mail pushes, and keeps its
 * first layer last when more layers are added.
 */
package com.lanbebex.game;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.mail.MailAchievementFactor;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolPushMail;
import com.lanbebex.kow2.tutorial.Tutorial;
import com.lanbebex.kow2.tutorial.TutorialStep;
import com.lanbebex.kow2.view.HeroFunctionView;
import com.lanbebex.kow2.view.LoadingView;
import com.lanbebex.kow2.view.LoginView;
import com.lanbebex.kow2.view.RewardView;
import com.lanbebex.kow2.view.SelectServerView;
import com.lanbebex.kow2.view.ViewId;

import java.util.ArrayList;

/**
 * GameView是所有视图的基类
 * <p>
 * 在这个类和里面实现所有视图的抽象控制配置信息。
 * </p>
 * @see GameSprite
 */
public /*virtual*/ class GameView
	extends GameSprite
{
	/**
	 * TIME_OUT is the fourth argument passed to MessageView.show for timeout messages.
	 */
	public static final int ARROW_INTERVAL = 300;
	public static final int TIME_OUT = 9999;
	
	//箭头叠加系数
	private static final float ARROW_OVERLAY_X = 0.2f;
	private static final float ARROW_OVERLAY_Y = 0.1f;
	
	//界面是否已初始化
	private boolean isGuiInitialized = false;
	
	private GameAnimationSprite leftArrowAnimationSprite = null;
	
	public GameView(){
		setBounds(new RectF(0, 0, 1, 1));
		setHandleTouch(true);
		
		// The first layer goes through the base addLayer, because this class's override inserts at
		// size minus one and needs an existing layer to stay last.
		super.addLayer(new GameLayer());
	}
	
	public void initGui(){	
		float width ;
		float height ;
		float x = 0;
		float y = 0;
		
		//载入箭头资源
		height = 0.08f;
		// Arrow height is 0.08 in this view's relative units; width comes from
		// Utils.getImageRatioWidth for the first frame image.
		width = Utils.getImageRatioWidth(height, "left_arrow_0");
		leftArrowAnimationSprite = new  GameAnimationSprite(new RectF(x,y,x+width,y+height),this);
		leftArrowAnimationSprite.setVisible(false);
		leftArrowAnimationSprite.addFrame("left_arrow_0");
		leftArrowAnimationSprite.addFrame("left_arrow_1");
		leftArrowAnimationSprite.setAnimationInterval(ARROW_INTERVAL);
		
		//计算绝对坐标
		createBoundsAbs();
	}
	
	public void hideArrow(){
		if (leftArrowAnimationSprite != null){
			leftArrowAnimationSprite.setVisible(false);
		}
	}
	
	public void showArrow(){
		TutorialStep step = Tutorial.getCurrrentTutorialStep();
		// Only acts when the current step belongs to this view and its sprite is visible;
		// otherwise the arrow is hidden. Relies on initGui having created the arrow.
		if (step != null && getId() == step.getViewId()){
			GameSprite sprite = getChildById(step.getSpriteId());
			if (sprite != null && sprite.isVisible()){
				
				leftArrowAnimationSprite.setVisible(true);
				
				Rect rect = sprite.getBoundsAbs();
				//箭头矩形的绝对尺寸
				int width = leftArrowAnimationSprite.getBoundsAbs().width();
				int height = leftArrowAnimationSprite.getBoundsAbs().height();
				
				// The default spot is left of and below the target, overlapping it by 20% of its
				// width and 10% of its height: a target at left 200, top 300, 100 by 50, with a 40
				// by 40 arrow, gives left 180 and top 345.
				int left = rect.left - width + (int)(rect.width() * ARROW_OVERLAY_X);
				int bottom = rect.top + rect.height() + height - (int)(rect.height() * ARROW_OVERLAY_Y);
				int top = bottom - height;
				
				leftArrowAnimationSprite.setVertialInvert(false);
				leftArrowAnimationSprite.setHorizontalInvert(false);
				
				//设置出箭头位置
				if (bottom > Utils.getScreenHeight()){
					// If the arrow would pass the screen bottom, it moves above the target and
					// flips vertically; in the example top becomes 265.
					top = rect.top - height + (int)(rect.height() * ARROW_OVERLAY_Y);
					leftArrowAnimationSprite.setVertialInvert(true);
				}
								
				if (left < 0){
					// If the arrow would pass the left edge, it moves to the target's right side
					// and flips horizontally; in the example left becomes 280.
					left = rect.left + rect.width() - (int)(rect.width() * ARROW_OVERLAY_X);
					leftArrowAnimationSprite.setHorizontalInvert(true);
				}
				
				//设置箭头位置
				leftArrowAnimationSprite.setBoundsAbs(new Rect(left, top, left + width, top + height));
				
				
			}
			else{
				hideArrow();
			}
		}
		else{
			hideArrow();
		}
	}
	/**
	 * View前置
	 */
	public /*virtual*/ void onBringToFront(Object param){
		onBringToFront(param, true);
	}

	/**
	 * View带入新教程
	 */
	public /*virtual*/ void onBringToFront(Object param, boolean isShowTutorial){
		if (!isGuiInitialized){
			initGui();
			isGuiInitialized = true;
		}
		if (isShowTutorial && Tutorial.getCurrentIndex() != -1){
			showArrow();
			showTutorialMessage();
		}
	}
	
	/**
	 * 显示对话框进行提示
	 */
	public void showTutorialMessage(){
		TutorialStep step = Tutorial.getCurrrentTutorialStep();
		// Marking the step shown before displaying it makes each step's text appear at most once;
		// empty text shows nothing.
		if (step != null && getId() == step.getViewId() && step.getText().length() > 0 && !step.isShow()){
			step.setShow(true);
			MessageView.show(step.getText(), this, 2, -1, null);
		}
	}
	/**
	 * View脱离
	 */
	public /*virtual*/ void onTakeToBack(){
		GameResources.resetRecycleImages();
		
		//剔除PopupDialog
		ArrayList<GameSprite> tempSpriteList = new ArrayList<GameSprite>(getChildren());
		for (GameSprite sprite : tempSpriteList){
			if (sprite instanceof GamePopupView){
				removeChild(sprite);
			}
		}
	}
	
	/*
	 * 兼容GameFramework.addGameEvent(CustomEventType, extra)的sender, receiver功能
	 */
	@Override
	public /*virtual*/ boolean onCustomEvent(GameEvent evt){
		boolean ret = false;
		if (evt.getEventType() == GameEvent.TYPE_CONNECTING_ABORT){
			// Outside the server-select and loading views, the hero is saved and the login view
			// opens; a failed save is only printed, so the switch still happens.
			if (GameFramework.getActiveGameView().getClass() != SelectServerView.class && GameFramework.getActiveGameView().getClass() != LoadingView.class){
				try{
					//保存用户的信息
					GameData.currentHero.saveAll();
				}catch(Exception e){
					e.printStackTrace();
				}
				GameFramework.bringViewToFront(ViewId.ID_LOGIN_VIEW, new LoginView.Param(true));	
				ret = true;
			}
			else{
				Protocol.disconnect();
				MessageView.show(GameResources.getString(R.string.error_timeout), this, 2, TIME_OUT, null);
				ret = true;
			}
		}else if(evt.getEventType() == GameEvent.TYPE_NET_TIMEOUT){
			/*
			 * 提示错误对话框
			 */
			MessageView.show(GameResources.getString(R.string.error_timeout), this, 2, TIME_OUT, null);
			
			ret = true;
		}
		
		return ret;
	}
	
	public boolean isTutorialMode(){
		return leftArrowAnimationSprite != null ? leftArrowAnimationSprite.isVisible() : false;
	}
	
	public boolean shouldDiscardClick(GameSprite spriteClicked, boolean changeStepIndex){
		return isTutorialMode() && Tutorial.checkSprite(spriteClicked.getId(), changeStepIndex);
	}
	
	@Override
	public /*virtual*/ boolean onClick(GameSprite spriteClicked){
		boolean ret = false;
		
		// In tutorial mode, a click that Tutorial.checkSprite matches is consumed before any other
		// handling.
		if (shouldDiscardClick(spriteClicked, true)){
			//引导界面模式下丢弃事件
			return true;
		}
		
		//对于所有view默认显示箭头动画
		showArrow();	
		//显示对话框进行的引导
		showTutorialMessage();
		
		// Id 10001 opens the hero function view set to return to this view; id 10000 calls
		// onKeyEvent with a null event, which this class's onKeyEvent never blocks.
		if(spriteClicked.getId() == 10001){
			//进入hero function
			HeroFunctionView.Param heroFunctionParam = new HeroFunctionView.Param();
			heroFunctionParam.setGoBackViewId(getId());
			heroFunctionParam.setHero(GameData.currentHero);
			
			GameFramework.bringViewToFront(ViewId.ID_HERO_FUNCTION_VIEW, heroFunctionParam);
			ret = true;
		}else if(spriteClicked.getId() == 10000){
			//模拟返回事件
			onKeyEvent(KeyEvent.KEYCODE_BACK, null);
			ret = true;
		}

		return ret;
	}
	
	@Override
	public /*virtual*/ boolean onPushProtocolReceived(Protocol protocol){
		if (protocol instanceof ProtocolPushMail){
			ProtocolPushMail protocolPushMail = (ProtocolPushMail)protocol;
			for (int i = 0; i < protocolPushMail.getNotAddMailList().size(); i++) {
				// Only mails with usage 14 are cast to achievement mails and shown as a reward;
				// the method returns true for every mail push, even one with no such mail.
				if (((Mail) protocolPushMail.getNotAddMailList().get(i)).getUsage() == 14) {
					MailAchievementFactor mailAchievementFactor = (MailAchievementFactor) protocolPushMail
							.getNotAddMailList().get(i);
					Achievement achievement = Achievement
							.getById(mailAchievementFactor.getFactorId());	
					
					RewardView.show(achievement.getImage(),
							achievement.getName(), false,this);
				}
			}
			
			//处理了消息以后，返回true
			return true;
		}
		
		return false;
	};
	
	@Override
	public /*virtual*/ boolean onMessageReceived(ClientHandler.Param param){
		
		try 
		{
			// A push returns true even when decodePush yields null; an exception while decoding
			// falls through to the response handling below.
			if(!param.isResponse)//推送消息
			{
			    //解析Protocol
				Protocol protocol = Protocol.decodePush(param.responseBuffer);
				if (protocol != null){
					//解析Response内容
					protocol.decodeResponse(param.responseBuffer);
					GameFramework.addGameEvent(GameEvent.TYPE_PUSH_PROTOCOL_RECEIVED, protocol);
					
					//压入Tutorial检查队列
					Tutorial.checkProtocol(protocol.getId());
					
					//推箭头坐标计算
		        	showArrow();
		        	//显示对话框进行的引导
		        	showTutorialMessage();
				}
				
				return true;
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (param.protocol != null){
			// Tutorial progress is checked only when the result is 20001; every response path
			// returns false, so other handlers still process it.
			if (param.protocol.getProcessResult() == 20001){
				//上一步协议处理成功
				//压入Tutorial检查队列
				Tutorial.checkProtocol(param.protocol.getId());
				
				//推箭头坐标计算
				showArrow();
				//显示对话框进行的引导
				showTutorialMessage();
			}
			else
			{
				return false;
			}
			
		}
		else
		{
			return false;
		}
		
		//继续交给其他处理者处理协议返回
		return false;
	}

	public /*vitual*/ void onMessageViewResult(int result,int message,Object tag){
		
	}
	
	public void updateDataToUI(){
		
	}
	

	@Override
	public void addLayer(GameLayer newLayer) {
		//插入到倒数第二layer位置，倒数第一个layer维持不变
		insertLayer(getLayerList().size()-1, newLayer);
		
	}

	public GameLayer getTopLayer() {
		return (GameLayer) getLayerList().get(getLayerList().size()-1);
	}
	/*
	 * Tutorial模式下屏蔽back键
	 */
	@Override
	public boolean onKeyEvent(int keycode, KeyEvent e){
		
		// Consumes the key only in tutorial mode and only for a real event.
		return isTutorialMode() && e != null;
	}
}
