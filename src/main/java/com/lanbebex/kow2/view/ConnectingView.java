/*
 * Shows one shared full-screen waiting popup while a single network request is in flight. The bar
 * fills as time passes, and the popup gives up after a timeout. show() opens the popup, stores the
 * protocol, resets the start time and the bar, picks a random center image and tip, then starts a
 * thread for the request. Each frame, onNextFrame raises the bar by elapsed time over timeout;
 * once the timeout is reached it hides the popup and posts a network-timeout event. If a response
 * arrives first, onMessageReceived decodes it into the stored protocol and hides the popup; a null
 * protocol stops both paths.
 */
package com.lanbebex.kow2.view;

import android.graphics.Rect;
import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameEvent;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePopupView;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;

import java.util.ArrayList;

public class ConnectingView extends GamePopupView
{
	/**
	 * The one instance is built when the class loads, so the constructor's layout runs once and
	 * every show() reuses it, replacing any protocol still pending.
	 */
	private static ConnectingView view = new ConnectingView();
	public static final int ID_CONNECTING_VIEW = 2000;
	private Protocol protocol = null;
	private long startTime = 0;
	/**
	 * Milliseconds; it is also the divisor for the bar fill, so it must be non-zero whenever a
	 * protocol is set.
	 */
	private int timeout = 0;
	private GameBmpSprite progressBarSprite = null;
	private GameBmpSprite centerImageSprite = null;
	/**
	 * Pixel height of the full bar on screen, used to scale its on-screen rectangle in
	 * onNextFrame.
	 */
	private int barHeight = 0;
	public static final int hourGlass_Interval = 500;
	private ArrayList<String> centerImageResList = new ArrayList<String>();
	private GameTextSprite tipsTextSprite = null;

	public static void show(GameView parentView, Protocol protocol)
	{
		view.showPopup(parentView, null);
		view.setProtocol(protocol);
		view.setStartTime(System.currentTimeMillis());// 现在就开始计时
		view.setTimeout(30 * 1000);// 30秒就超时
		view.centerImageSprite.setBmpRes(view.centerImageResList.get(Utils
				.getRandomNumber(view.centerImageResList.size())));

		// 从待选的提示中随机选一个出来显示
		String[] tip = GameResources.getString(R.string.loading_tips).split("#");
		view.tipsTextSprite.setText(tip[Utils.getRandomNumber(tip.length)]);

		// 运行这个线程去请求服务器数据
		new Thread(new ProtocolThread(protocol)).start();
	}

	public ConnectingView()
	{
		super();
		this.setId(ID_CONNECTING_VIEW);
		float progressBarHeight = 0.35f;// 进度条的高
		float widthScale = Utils.getImageRatioWidth(progressBarHeight,
				"connecting_progressbar");// 根据进度条图片的高宽比计算当前高对应的宽
		// The border keeps its size relative to the bar: its height is the bar's 0.35 scaled by
		// the ratio of the two images' pixel heights, so a 120 px border over a 100 px bar gives
		// 0.42.
		float borderHeight = GameResources.getRecycleImage("connecting_progressbar_border")
				.getHeight()
				* progressBarHeight
				/ GameResources.getRecycleImage("connecting_progressbar")
						.getHeight();// 边框的高
		float borderWidthScale = Utils.getImageRatioWidth(borderHeight,
				"connecting_progressbar_border");// 根据边框图片的高宽比计算当前高对应的宽
		// The center image is scaled from the border's height in the same way.
		float centerHeight = GameResources.getRecycleImage("connecting_center_0").getHeight()
				* borderHeight
				/ GameResources.getRecycleImage("connecting_progressbar_border")
						.getHeight();// 中心图的高
		float centerWidthScale = Utils.getImageRatioWidth(centerHeight,
				"connecting_center_0");// 根据中心图片的高宽比计算当前高对应的宽
		new GameBmpSprite("bg_dark_transparent", new RectF(0, 0, 1, 1), this);
		// 加入进度条
		float left = (1 - widthScale) / 2;
		// Positions are fractions of the screen; the bar is centered vertically, then raised by
		// 2.1% of the border height.
		float top = (1 - progressBarHeight) / 2 - 0.021f * borderHeight;
		progressBarSprite = new GameBmpSprite("connecting_progressbar",
				new RectF(left, top, left + widthScale, top + progressBarHeight), this);
		// The source rectangle starts as the whole bar image; onNextFrame and setStartTime only
		// move its top edge.
		progressBarSprite
				.setBmpBounds(new Rect(
						0,
						0,
						GameResources.getRecycleImage("connecting_progressbar")
								.getWidth(),
						GameResources
								.getRecycleImage("connecting_progressbar")
								.getHeight()));
		barHeight = (int) (Utils.getScreenHeight() * progressBarHeight);
		// 加入框
		left = (1 - borderWidthScale) / 2;
		top = (1 - borderHeight) / 2;
		new GameBmpSprite("connecting_progressbar_border", new RectF(
				left, top, left + borderWidthScale, top + borderHeight), this);
		// 加入中心图
		left = (1 - centerWidthScale) / 2;
		top = (1 - centerHeight) / 2 - 0.07f * borderHeight;
		// Created with no image; show() assigns one of the two names added below.
		centerImageSprite = new GameBmpSprite("", new RectF(
				left, top, left + centerWidthScale, top + centerHeight), this);
		centerImageResList.add("connecting_center_0");
		centerImageResList.add("connecting_center_1");
		// 加入信息
		float textHeight = 0.05f;
		float textWidth = 0.8f;
		float textTop = 1 - (0.15f);
		float textLeft = (1 - textWidth) / 2;
		tipsTextSprite = new GameTextSprite("", this);
		tipsTextSprite.setBounds(new RectF(textLeft, textTop, (textLeft
				+ textWidth), (textTop + textHeight)));
		tipsTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		createBoundsAbs(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
		GameResources.resetRecycleImages();
	}

	@Override
	public void onNextFrame()
	{
		if (protocol != null)// 如果有需要监控的协议
		{

			// 超时判断
			if (System.currentTimeMillis() - getStartTime() >= timeout)
			{
				// 自动隐藏
				hidePopup();
				this.protocol = null;

				GameFramework.addGameEvent(GameEvent.TYPE_NET_TIMEOUT, null);
			}
			// 按已过去的时间更新进度条
			long currentTime = System.currentTimeMillis();
			Rect rect = progressBarSprite.getBmpBounds();
			// The bitmap source rectangle and the on-screen rectangle keep their bottoms and raise
			// their tops by the same fraction, so the bar fills upward without stretching. With a
			// 100 px image and 15 s of 30 s elapsed, top = bottom - 100 * 15000 / 30000 = bottom -
			// 50, in integer math with the multiply before the divide.
			rect.top = rect.bottom
					- GameResources.getRecycleImage("connecting_progressbar")
							.getHeight() * (int) (currentTime - startTime)
					/ timeout;

			rect = progressBarSprite.getBoundsAbs();
			rect.top = rect.bottom - barHeight
					* (int) (currentTime - startTime) / timeout;
		}
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		if (super.onMessageReceived(param))
		{
			return true;
		}
		try
		{
			// Only a response is taken; other messages leave the wait running.
			if (protocol != null && param.isResponse)// 如果有需要监控的协议
			{
				protocol.decodeResponse(param.responseBuffer);
				// The decoded protocol is attached to param, and the method still returns false,
				// so handlers that test param.protocol can read the result.
				param.protocol = protocol;
				hidePopup();
				protocol = null;
			}
		}
		catch (Exception e)
		{
			// A decode failure is only printed; the protocol stays set, so the popup remains until
			// the timeout fires.
			e.printStackTrace();
		}
		return false;
	}

	public Protocol getProtocol()
	{
		return protocol;
	}

	public void setProtocol(Protocol protocol)
	{
		this.protocol = protocol;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
		// Collapses both bar rectangles to zero height so each new wait starts with an empty bar.
		Rect rect = progressBarSprite.getBmpBounds();
		rect.top = rect.bottom;
		rect = progressBarSprite.getBoundsAbs();
		rect.top = rect.bottom;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
}
