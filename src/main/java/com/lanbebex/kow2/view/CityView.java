/*
 * Builds and runs the city screen, which lays out a header with the city name and picture, a
 * central poster for the hero currently posted in the city (or the city description), a countdown
 * bar, and up to seven portrait buttons that lead to the city's facilities. initGui lays every
 * sprite out once in screen fractions (0 to 1). onBringToFront then fills them from the
 * EnterResultCity carried in a Param, and gives each visible portrait the id BUTTON_ID_BASE plus
 * its entry's param, so onClick can match it against the ID_BUTTON_ constants. Some clicks open a
 * view directly. Others send a protocol through ConnectingView, and the reply reaches
 * onMessageReceived, which reads mainQuestMode (set in onClick) to tell the two quest requests
 * apart. onNextFrame and updatePostHero dereference adventureResultEnterCity, so a Param must have
 * been delivered before frames run.
 */
package com.lanbebex.kow2.view;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpRepeatSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFrameSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.WebViewActivity;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.ServerInfo;
import com.lanbebex.kow2.data.quest.MainQuest;
import com.lanbebex.kow2.data.quest.SideQuest;
import com.lanbebex.kow2.entry.EnterResultCity;
import com.lanbebex.kow2.entry.Entry;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolGetArenaScore;
import com.lanbebex.kow2.protocol.ProtocolQueryFutureTransaction;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildDetail;
import com.lanbebex.kow2.protocol.ProtocolQueryMyQuest;
import com.lanbebex.kow2.sprite.HeroFunctionItem;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.PortraitSprite;
import com.lanbebex.kow2.tutorial.Tutorial;

import java.util.ArrayList;

public class CityView extends GameView {
	/**
	 * initGui creates exactly this many portraits and onBringToFront loops over the same count, so
	 * the list must hold that many entries when onBringToFront reads it; city entries past this
	 * count are not shown.
	 */
	public static int MAX_ENTRY_COUNT = 7;

	/**
	 * Portrait ids are BUTTON_ID_BASE plus the entry's param, so an entry whose param is 18 gets
	 * id 111018, which equals ID_BUTTON_GATE and is routed by onClick to the map view.
	 */
	private final int BUTTON_ID_BASE = 111000;

	private final int ID_BUTTON_MERCENSRY_MASTER = BUTTON_ID_BASE + 0;

	@SuppressWarnings("unused")
	private final int ID_BUTTON_KING = BUTTON_ID_BASE + 1;

	private final int ID_BUTTON_ARENA = BUTTON_ID_BASE + 2;

	@SuppressWarnings("unused")
	private final int ID_BUTTON_MARKETPLACE = BUTTON_ID_BASE + 3;

	private final int ID_BUTTON_ENHANCE = BUTTON_ID_BASE + 4;

	@SuppressWarnings("unused")
	private final int ID_BUTTON_BLACKSMITH = BUTTON_ID_BASE + 5;

	@SuppressWarnings("unused")
	private final int ID_BUTTON_EGG = BUTTON_ID_BASE + 6;

	@SuppressWarnings("unused")
	private final int ID_BUTTON_AUCTION_HALL = BUTTON_ID_BASE + 7;

	private final int ID_BUTTON_BANK = BUTTON_ID_BASE + 8;

	private final int ID_BUTTON_GAMBLE_HALL = BUTTON_ID_BASE + 9;

	@SuppressWarnings("unused")
	private final int ID_BUTTON_GUILD_HALL = BUTTON_ID_BASE + 10;

	private final int ID_BUTTON_BARD = BUTTON_ID_BASE + 11;

	@SuppressWarnings("unused")
	private final int ID_BUTTON_TAVERN = BUTTON_ID_BASE + 12;

	private final int ID_BUTTON_ENCHANT = BUTTON_ID_BASE + 13;

	private final int ID_BUTTON_DOCTOR = BUTTON_ID_BASE + 14;

	private final int ID_BUTTON_BISHOP = BUTTON_ID_BASE + 15;

	private final int ID_BUTTON_POSTER = BUTTON_ID_BASE + 16;

	private final int ID_BUTTON_SQUARE = BUTTON_ID_BASE + 17;

	private final int ID_BUTTON_GATE = BUTTON_ID_BASE + 18;

	private final int ID_BUTTON_MAIN_QUEST = BUTTON_ID_BASE + 19;
	
	private final int ID_BUTTON_RANK_CHALLENGE = BUTTON_ID_BASE + 20;

	/**
	 * Full-screen map sprite with touch disabled; onBringToFront moves its camera to the bounds
	 * passed in the Param.
	 */
	private MapSprite mapSprite = null;
	private GameTextSprite cityNameTextSprite = null;

	private GameTextSprite cityDescribeTitleTextSprite = null;
	private GameTextSprite cityDescribeTextSprite = null;
	private GameBmpSprite cityPictureBmpSprite = null;

	private GameProgressBar posterTimeRemainBar = null;
	private GameTextSprite posterTimeRemainTextSprite = null;

	private ArrayList<PortraitSprite> entryPosterList = new ArrayList<PortraitSprite>();

	private Param param = null;
	private EnterResultCity adventureResultEnterCity = null;

	/**
	 * Wall-clock milliseconds of the last countdown step; onNextFrame subtracts the time since
	 * this from remainTime and then resets it.
	 */
	private long lastShowTime = 0;

	/**
	 * Milliseconds left on the current poster; once it reaches zero or below, onNextFrame clears
	 * the poster hero.
	 */
	private int remainTime = 0;

	/**
	 * Records which quest request is pending so onMessageReceived can route the
	 * ProtocolQueryMyQuest reply: -1 before any request, 0 for the mercenary master (side quest),
	 * 1 for the main quest; it is not reset after a reply.
	 */
	private int mainQuestMode = -1;

	public CityView() {
		super();
		setId(ViewId.ID_CITY_VIEW);
	}

	@Override
	public void initGui() {
		mapSprite = new MapSprite(new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
		mapSprite.setHandleTouch(false);

		{
			GameBmpSprite gameBmpSprite = new GameBmpSprite("connecting_bg", this);
			gameBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
		}

		float spriteMarginY = 0.02f;

		float portraitMarginX = 0.03f;

		float descriptionTitleMarginY = -0.01f;
		float descriptionTitleTextHeight = 0.1f;
		float portraitSpriteHeight = 0.1f;
		float portraitSpriteWidth = Utils.getImageRatioWidth(portraitSpriteHeight, "portrait_bg");

		float cityBmpHeight = 0.25f;
		float cityBmpWidth = Utils.getImageRatioWidth(cityBmpHeight, "city_0");
		float cityTextMarginY = 0.01f;
		float cityTextHeight = 0.08f;
		float upperFrameWidth = cityBmpWidth;
		float upperFrameHeight = cityBmpHeight + cityTextHeight;
		float repeatWidth = upperFrameWidth;
		// With these fixed values upperFrameHeight is 0.25 + 0.08 = 0.33, and the row gap computed
		// next is (1 − 0.02 − 0.33 − 0.025 − 0.3 − 0.02) / 2 = 0.1425.
		float portraitSpriteVerticalMarginY = 0.025f;

		// Vertical gap between the rows of entry portraits
		float portraitMarginY = (1.0f - spriteMarginY - upperFrameHeight - portraitSpriteVerticalMarginY - 3.0f * portraitSpriteHeight - spriteMarginY) / 2.0f;

		float cityPosterMarginX = 0.15f;

		// The poster is narrower than the screen by one portrait width plus a 0.15 margin on each
		// side, leaving room for a portrait column on the left and right.
		float cityPosterSpriteWidth = 1.0f - portraitSpriteWidth - 2.0f * cityPosterMarginX;
		float cityPosterUprightHeight = Utils.getImageRatioHeight(cityPosterSpriteWidth, "city_post_upper");
		float cityPosterDownHeight = Utils.getImageRatioHeight(cityPosterSpriteWidth, "city_post_lower");
		// The stretchable centre slice of the poster gets whatever height is left after the two
		// screen margins, the header, both image-proportioned caps, two gaps and one portrait row.
		// As a result, the poster always ends at 0.02 + 0.33 + 0.025 + 0.48 = 0.855 whatever the
		// cap images' proportions.
		float cityPosterVerticalHeight = 1.0f - 2.0f * spriteMarginY - upperFrameHeight - cityPosterUprightHeight - cityPosterDownHeight - 2.0f * portraitSpriteVerticalMarginY - portraitSpriteHeight;

		float descriptionMarginX = 0.08f;

		float descriptionTextWidth = cityPosterSpriteWidth - 2.0f * descriptionMarginX;
		float descriptionTextHeight = cityPosterVerticalHeight;

		float timeBarHeight = 0.04f;
		float timeBarWidth = descriptionTextWidth;
		float timeBarMarginTopY = 0.05f;

		float top = 0;
		float left = (1.0f - upperFrameWidth) / 2.0f;
		{
			top = spriteMarginY;

			new GameBmpRepeatSprite("panel_blue_center", cityBmpWidth, cityTextHeight, new RectF(left, top, left + repeatWidth, top + cityTextHeight), this);

		}

		{

			cityNameTextSprite = new GameTextSprite("", this);
			// The name text spans from left to 1 − left, the same width as the header frame, and
			// sits cityTextMarginY lower than the strip behind it.
			cityNameTextSprite.setBounds(new RectF(left, top + cityTextMarginY, 1.0f - left, top + cityTextHeight + cityTextMarginY));
			cityNameTextSprite.setTextSize(20.800001f);
			cityNameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		}

		{
			top += cityTextHeight;
			cityPictureBmpSprite = new GameBmpSprite("city_0", this);
			cityPictureBmpSprite.setBounds(new RectF(left, top, left + cityBmpWidth, top + cityBmpHeight));

			// The separator straddles the line between the name strip and the picture by 0.004
			// above and below.
			new GameBmpSprite("separator_blue", new RectF(left, top - 0.004f, left + cityBmpWidth, top + 0.004f), this);
		}
		
		{
			// top and left are reset because the blocks above advanced top; the frame covers both
			// the name strip and the picture.
			top = spriteMarginY;
			left = (1.0f - upperFrameWidth) / 2.0f;
			
			new GameFrameSprite("panel_blue", 1.0f, new RectF(left, top, left + upperFrameWidth, top + upperFrameHeight), this);
		}
		


		{
			left = (1.0f - cityPosterSpriteWidth) / 2.0f;

			top = upperFrameHeight + portraitSpriteVerticalMarginY;

			// tempTop keeps the poster's top edge, because top is advanced through the three
			// poster slices and must then be rewound to lay the title and text inside the poster.
			float tempTop = top;


			new GameBmpSprite("city_post_upper", new RectF(left, top, left + cityPosterSpriteWidth, top + cityPosterUprightHeight), this);

			top += cityPosterUprightHeight;
			new GameBmpSprite("city_post_center", new RectF(left, top, left + cityPosterSpriteWidth, top + cityPosterVerticalHeight), this);

			top += cityPosterVerticalHeight;

			new GameBmpSprite("city_post_lower", new RectF(left, top, left + cityPosterSpriteWidth, top + cityPosterDownHeight), this);
			
			top = tempTop;

			cityDescribeTitleTextSprite = new GameTextSprite("", this);
			cityDescribeTitleTextSprite.setTextSize(15.6f);
			// The negative margin lifts the title 0.01 above the poster's top edge, and it spans
			// the full screen width.
			cityDescribeTitleTextSprite.setBounds(new RectF(0.0f, top + descriptionTitleMarginY, 1.0f, top + descriptionTitleTextHeight + descriptionTitleMarginY));
			cityDescribeTitleTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
			
			
			left = (1.0f - descriptionTextWidth) / 2.0f;

			top += descriptionTitleTextHeight;

			cityDescribeTextSprite = new GameTextSprite("", this);
			cityDescribeTextSprite.setBounds(new RectF(left, top, left + descriptionTextWidth, top + descriptionTextHeight));
			cityDescribeTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);

			cityDescribeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

			top += descriptionTextHeight;

			// The bar and its time text share the same vertical band below the description; the
			// text spans the full width across the bar.
			posterTimeRemainBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty", new RectF(left, top + timeBarMarginTopY, left + timeBarWidth, top + timeBarHeight + timeBarMarginTopY), this);

			posterTimeRemainTextSprite = new GameTextSprite("", this);
			posterTimeRemainTextSprite.setBounds(new RectF(0.0f, top + timeBarMarginTopY, 1.0f, top + timeBarHeight + timeBarMarginTopY));
			posterTimeRemainTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);


			// top is set one row step above the poster top, because the loop adds portraitMarginY
			// + portraitSpriteHeight before each even index; that puts the first row exactly at
			// tempTop (0.355).
			top = tempTop - portraitMarginY - portraitSpriteHeight;
		}

		// Even indices start a new row in the left column, odd ones reuse that row in the right
		// column, and index 6 is centred on the third row. Rows land at 0.355, 0.5975 and 0.84, so
		// the centred seventh portrait starts just below the poster's bottom at 0.835.
		for (int i = 0; i < MAX_ENTRY_COUNT; i++) {
			if (i != 6) {
				if (i % 2 == 1) {
					left = 1.0f - portraitSpriteWidth - portraitMarginX;

					entryPosterList.add(new PortraitSprite(new RectF(left, top, left + portraitSpriteWidth, top + portraitSpriteHeight), "", "", this));
				} else {
					left = portraitMarginX;

					top += portraitMarginY + portraitSpriteHeight;

					entryPosterList.add(new PortraitSprite(new RectF(left, top, left + portraitSpriteWidth, top + portraitSpriteHeight), "", "", this));

				}
			} else {
				left = (1.0f - portraitSpriteWidth) / 2.0f;
				entryPosterList.add(new PortraitSprite(new RectF(left, top, left + portraitSpriteWidth, top + portraitSpriteHeight), "", "", this));
			}
		}

		new HeroFunctionItem(this);

		super.initGui();
	}

	/**
	 * Requires adventureResultEnterCity to be set. With a poster hero, it shows the countdown and
	 * uses the hero's nickname and poster text. Without one, it hides the countdown and shows the
	 * generic title with the city description.
	 */
	public void updatePostHero() {
		if (adventureResultEnterCity.getPosterHero() != null) {
			posterTimeRemainBar.setVisible(true);
			posterTimeRemainTextSprite.setVisible(true);		
			cityDescribeTitleTextSprite.setText(adventureResultEnterCity.getPosterHero().getNickname());
			cityDescribeTextSprite.setText(adventureResultEnterCity.getPoster());

		} else {
			posterTimeRemainBar.setVisible(false);
			posterTimeRemainTextSprite.setVisible(false);
			cityDescribeTitleTextSprite.setText(GameResources.getString(R.string.city_description));

			cityDescribeTextSprite.setText(adventureResultEnterCity.getDescription());
		}

		updateDataToUI();
	}

	@Override
	public void onBringToFront(Object param) {
		// Called with false. The rest runs even when param is null, for example when a sub-view
		// returns here with null; the previous city, countdown and lastShowTime then stay as they
		// were.
		super.onBringToFront(param, false);

		if (param != null && param instanceof Param) {
			this.param = (Param) param;

			mapSprite.setCameraWorldBounds(this.param.getCameraWorldBounds());

			adventureResultEnterCity = this.param.adventureResultEnterCity;

			// Resetting the clock here keeps the first onNextFrame from subtracting time from
			// before the fresh remainTime read below. When param is null this is skipped, so time
			// spent in another view is still deducted on the next frame.
			lastShowTime = System.currentTimeMillis();

			updatePostHero();

			cityNameTextSprite.setText(adventureResultEnterCity.getName());

			cityPictureBmpSprite.setBmpRes(adventureResultEnterCity.getImage());

			remainTime = adventureResultEnterCity.getPosterRemainTime();

			int entryCount = adventureResultEnterCity.getEntryList().size();

			// Portraits past the entry count are hidden, so a city with 4 entries shows indices 0
			// to 3 (both columns of the first two rows) and hides the rest.
			for (int i = 0; i < MAX_ENTRY_COUNT; i++) {
				if (i < entryCount) {
					entryPosterList.get(i).setVisible(true);
					entryPosterList.get(i).getPortraitBmpSprite().setBmpRes(((Entry) adventureResultEnterCity.getEntryList().get(i)).getImage());
					entryPosterList.get(i).getTitleTextSprite().setText(((Entry) adventureResultEnterCity.getEntryList().get(i)).getText());
					entryPosterList.get(i).setId(((Entry) adventureResultEnterCity.getEntryList().get(i)).getParam() + BUTTON_ID_BASE);
				} else {
					entryPosterList.get(i).setVisible(false);
				}
			}
		}

		// Any tutorial index other than -1 redraws the tutorial arrow and message each time the
		// city comes to the front.
		if (Tutorial.getCurrentIndex() != -1) {
			showArrow();
			showTutorialMessage();
		}

		updateDataToUI();
	}

	@Override
	public void onNextFrame() {
		// Once the time has run out, the poster hero is cleared and the description is shown
		// again; because remainTime stays at or below zero, this branch repeats on every later
		// frame.
		if (remainTime <= 0) {
			adventureResultEnterCity.setPosterHero(null);
			updatePostHero();
		} else {
			// Elapsed milliseconds since the last frame are subtracted, so the countdown follows
			// wall-clock time rather than frame count.
			remainTime = remainTime - (int) (System.currentTimeMillis() - lastShowTime);

			// Splits milliseconds into hours, minutes and seconds; for example, 3,725,000 ms gives
			// 3725 s, which is 1 hour, 2 minutes and 5 seconds.
			posterTimeRemainTextSprite.setText(String.format(GameResources.getString(R.string.remain_time_hour), remainTime / 1000 / 60 / 60, remainTime / 1000 / 60 % 60, remainTime / 1000 % 60));

			posterTimeRemainBar.setCurrentPosition(remainTime);
			posterTimeRemainBar.setMaxPosition(GameData.getPostDuration());

			lastShowTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onClick(GameSprite sprite) {

		// The superclass gets the click first; its empty branch still falls through to return
		// true. An id matching none of the constants returns false so the caller can pass the
		// click on.
		if (super.onClick(sprite)) {

		} else if (sprite.getId() == ID_BUTTON_GATE) {
			GameFramework.bringViewToFront(ViewId.ID_MAP_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_BANK) {
			GameFramework.bringViewToFront(ViewId.ID_BANKER_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_POSTER) {
			GameFramework.bringViewToFront(ViewId.ID_POSTER_VIEW, adventureResultEnterCity);
		}

		else if (sprite.getId() == ID_BUTTON_SQUARE) {
			GameFramework.bringViewToFront(ViewId.ID_UPDATE_ACCOUNT_VIEW, null);
		} else if (sprite.getId() == ID_BUTTON_TAVERN) {
			// The tavern opens the forum page in a separate WebViewActivity, passed under the
			// "url" key of the extras bundle.
			Intent intent = new Intent(GameFramework.getActivity(), WebViewActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("url", ServerInfo.forumUrl);

			intent.putExtras(bundle);

			GameFramework.getActivity().startActivity(intent);
		}

		else if (sprite.getId() == ID_BUTTON_GAMBLE_HALL) {
			// Protocol buttons do not switch views here. ConnectingView sends the request, and the
			// reply is handled in onMessageReceived.
			ProtocolQueryFutureTransaction protocol = new ProtocolQueryFutureTransaction();
			ConnectingView.show(this, protocol);
		}

		else if (sprite.getId() == ID_BUTTON_KING) {
			ProtocolGetArenaScore protocol = new ProtocolGetArenaScore();
			ConnectingView.show(this, protocol);
		}

		else if (sprite.getId() == ID_BUTTON_ARENA) {
			// Players below the arena level requirement get a message showing the required level
			// instead of entering the arena hall.
			if (GameData.currentHero.getLevel() < GameData.getArenaLevelRequirement()) {
				MessageView.show(String.format(GameResources.getString(R.string.arena_requirement_level), GameData.getArenaLevelRequirement()), this, 2, -1, null);
			} else {
				GameFramework.bringViewToFront(ViewId.ID_ARENA_HALL_VIEW, null);
			}
		}

		else if (sprite.getId() == ID_BUTTON_BISHOP) {
			GameFramework.bringViewToFront(ViewId.ID_BISHOP_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_ENHANCE) {
			GameFramework.bringViewToFront(ViewId.ID_ENHANCER_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_EGG) {
			GameFramework.bringViewToFront(ViewId.ID_EGG_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_ENCHANT) {
			GameFramework.bringViewToFront(ViewId.ID_ENCHANTER_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_BLACKSMITH) {
			GameFramework.bringViewToFront(ViewId.ID_BLACKSMITH_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_DOCTOR) {
			// The doctor view is given this view's id as the one to go back to.
			DoctorView.Param param = new DoctorView.Param();
			param.setGoBackViewId(this.getId());

			GameFramework.bringViewToFront(ViewId.ID_DOCTOR_VIEW, param);
		}

		else if (sprite.getId() == ID_BUTTON_BARD) {
			GameFramework.bringViewToFront(ViewId.ID_BARD_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_AUCTION_HALL) {
			GameFramework.bringViewToFront(ViewId.ID_AUCTION_HALL_VIEW, null);
		}

		else if (sprite.getId() == ID_BUTTON_GUILD_HALL) {
			ProtocolQueryGuildDetail protocol = new ProtocolQueryGuildDetail();
			ConnectingView.show(this, protocol);
		}

		else if (sprite.getId() == ID_BUTTON_MERCENSRY_MASTER) {
			// mainQuestMode must be set before sending, because ProtocolQueryMyQuest carries both
			// quest kinds and only this field tells the reply handler which view to open.
			mainQuestMode = 0;
			ProtocolQueryMyQuest protocol = new ProtocolQueryMyQuest();
			protocol.setMain(false);
			ConnectingView.show(this, protocol);
		}

		else if (sprite.getId() == ID_BUTTON_MARKETPLACE) {
			GameFramework.bringViewToFront(ViewId.ID_MARKETPLACE_VIEW, null);
		}
		
		else if (sprite.getId() == ID_BUTTON_MAIN_QUEST) {
			mainQuestMode = 1;
			ProtocolQueryMyQuest protocol = new ProtocolQueryMyQuest();
			protocol.setMain(true);
			ConnectingView.show(this, protocol);	
		} 	
		
		else if(sprite.getId() == ID_BUTTON_RANK_CHALLENGE){
			RankChallengeView.setUpdateCombatTeam(true);
			GameFramework.bringViewToFront(ViewId.ID_RANK_CHALLENGE_VIEW, null);
		}
		
		else {
			return false;
		}

		return true;

	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		// As in onClick, an empty branch after a handled superclass call still returns true, while
		// protocols not listed here return false.
		if (super.onMessageReceived(param)) {

		} else if (param.protocol instanceof ProtocolQueryGuildDetail) {
			ProtocolQueryGuildDetail protocol = (ProtocolQueryGuildDetail) param.protocol;

			// Only result code 20001 navigates. Guild state 1 opens the guild detail view with the
			// guild object; any other state opens the guild hall. Other result codes show nothing.
			if (protocol.getProcessResult() == 20001) {
				if (protocol.getGuildState() == 1) {
					Object object = protocol.getGuild();

					GameFramework.bringViewToFront(ViewId.ID_GUILD_DETAIL_VIEW, object);

				} else {
					GameFramework.bringViewToFront(ViewId.ID_GUILD_HALL_VIEW, null);
				}
			}

		} else if (param.protocol instanceof ProtocolQueryFutureTransaction) {
			ProtocolQueryFutureTransaction protocol = (ProtocolQueryFutureTransaction) param.protocol;

			if (protocol.getProcessResult() == 20001) {
				GameFramework.bringViewToFront(ViewId.ID_PROPHET_VIEW, protocol.getFuturnTransaction());
			} else if (protocol.getFailedReason() == 20007) {
				MessageView.show(GameResources.getString(R.string.gamble_no_topic), this, 2, -1, null);
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}

		} else if (param.protocol instanceof ProtocolGetArenaScore) {
			ProtocolGetArenaScore protocol = (ProtocolGetArenaScore) param.protocol;

			if (protocol.getProcessResult() == 20001) {
				GameFramework.bringViewToFront(ViewId.ID_KING_VIEW, null);
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		} else if (param.protocol instanceof ProtocolQueryMyQuest) {
			ProtocolQueryMyQuest protocol = (ProtocolQueryMyQuest) param.protocol;

			if (protocol.getProcessResult() == 20001) {
				// On result code 20001, mode 0 casts the quest to SideQuest for the mercenary
				// master and mode 1 casts it to MainQuest; with mode -1 nothing opens.
				if (mainQuestMode == 0) {
					MercenaryMasterView.Param mercenaryMasterViewParam = new MercenaryMasterView.Param();

					mercenaryMasterViewParam.setExist(protocol.isExist());
					mercenaryMasterViewParam.setSideQuestCoolDown(protocol.getSideQuestCoolDown());
					mercenaryMasterViewParam.setSideQuest((SideQuest) protocol.getQuest());

					GameFramework.bringViewToFront(ViewId.ID_MERCENSRY_MASTER_VIEW, mercenaryMasterViewParam);
				} else if (mainQuestMode == 1) {
					MainQuestInCityView.Param mainQuestInCityViewParam = new MainQuestInCityView.Param();

					mainQuestInCityViewParam.setMainQuest((MainQuest) protocol.getQuest());
					mainQuestInCityViewParam.setQuestParam(protocol.getQuestParam());

					GameFramework.bringViewToFront(ViewId.ID_MAIN_QUEST_IN_CITY_VIEW, mainQuestInCityViewParam);
				}
			} else if (protocol.getFailedReason() == 20010) { 
				if (mainQuestMode == 1) { 
					String message = String.format(GameResources.getString(R.string.error_main_quest_error), protocol.getMainQuestLocation(), protocol.getMainQuestNpcName());

					MessageView.show(message, this, 2, -1, null);
				}
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
		} else {
			return false;
		}

		return true;

	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// The back key returns to the map view, the same as the gate button, unless the superclass
		// consumed it first.
		if (super.onKeyEvent(keyCode, event)) {

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(ViewId.ID_MAP_VIEW, null);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Carries what onBringToFront needs to fill the screen: the camera bounds for the map sprite
	 * and the city data. Sending null or any other object leaves the city content unchanged.
	 */
	public static class Param {
		private Rect cameraWorldBounds = null;

		private EnterResultCity adventureResultEnterCity = null;

		public Rect getCameraWorldBounds() {
			return cameraWorldBounds;
		}

		public void setCameraWorldBounds(Rect cameraWorldBounds) {
			this.cameraWorldBounds = cameraWorldBounds;
		}

		public EnterResultCity getAdventureResultEnterCity() {
			return adventureResultEnterCity;
		}

		public void setAdventureResultEnterCity(EnterResultCity adventureResultEnterCity) {
			this.adventureResultEnterCity = adventureResultEnterCity;
		}
	}
}
