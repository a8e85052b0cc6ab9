/*
 * Shows the guild's member list with buttons to appoint or remove managers, expel members, toggle
 * guild-war participation and view another player's details. Selecting a list item relabels the
 * appoint and war buttons to match that member. Each action button opens a confirmation dialog
 * tagged with a type code, and onMessageViewResult sends the matching request through
 * ConnectingView once the user confirms. onMessageReceived then applies each reply to the selected
 * member or to the list and refreshes it. Paging sends a member query, and its reply replaces the
 * list and the page index. initGui must run before onBringToFront, because onBringToFront uses
 * listSprite.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.GuildMember;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolDemoteGuildMember;
import com.lanbebex.kow2.protocol.ProtocolPromoteGuildMember;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildMember;
import com.lanbebex.kow2.protocol.ProtocolQueryOtherHeroV2;
import com.lanbebex.kow2.protocol.ProtocolSetJoinGuildWarFlag;
import com.lanbebex.kow2.protocol.protocolExpelMember;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.GuildMemberListItemSprite;

import java.util.ArrayList;

/**
 * 公会成员
 */
public class GuildMemberView extends GameView {

	/**
	 * Sprite ids given to the buttons in initGui and compared in onClick to tell which button was
	 * pressed.
	 */
	private final int ID_BUTTON_APPOINT = 571002;
	private final int ID_BUTTON_EXPEl = 571003;
	private final int ID_BUTTON_GET_INFO = 571004;
	private final int ID_BUTTON_GUILD_WARN = 571005;

	/**
	 * Dialog type codes passed to MessageView.show; the same value comes back as the type argument
	 * of onMessageViewResult, which uses it to choose the request to send.
	 */
	public final int EXPEl = 1000;
	public final int PROMOTE_WARN = 1001;
	public final int DEMOTE_WARN = 1002;
	public final int GUILD_WAR_JOIN_WARN = 1003;
	public final int GUILD_WAR_WATCH_WARN = 1004;
	
	private GuildMemberListSprite listSprite = null;

	/**
	 * Zero-based page of members last requested or reported by the server; pageIndexChanged moves
	 * it and a successful ProtocolQueryGuildMember reply overwrites it.
	 */
	private int currentPageIndex = 0;

	public static final float LIST_HEIGHT = 0.6f;

	/**
	 * Kept so clickData can relabel these two buttons for the selected member.
	 */
	private GameButton appointButton = null;
	private GameButton isWarnButton = null;
	
	@Override
	public void initGui() {
		float top = 0;

		// 内容区域高度：除去横幅、底部两行按钮及其间距和底边距
		float contentHeight = 1.0f - 0.08f - 0.02f - 2 * 0.07f - 0.02f - 0.03f;

		// 上部分横幅Banner: 成员
		{
			float bannerHeight = 0.08f;
			new BlueBackgroundSprite(GameResources.getString(R.string.member), bannerHeight,
					contentHeight, new RectF(0, 0, 1, 1), this);

			// top becomes 0.10, so the list starts below the banner and its 0.02 gap.
			top += bannerHeight + 0.02f;
		}
		
		float panelVeticalPadding = 0.02f;
		float listPadding = 0.04f;


		// 成员列表
		{
			float listBGWidth = 0.9f;
			// Example: 0.71 - 0.04 = 0.67, so the list panel spans from 0.10 to 0.77, leaving a
			// 0.04 gap above the first button row at 0.81.
			float listHeight = contentHeight - listPadding;
			float left = (1.0f - listBGWidth) / 2;
			new GamePanel("panel_dark_blue", 1.25f, new RectF(left, top, left + listBGWidth,
					top + listHeight), this);

			float hPadding = 0.024f;
			float vPadding = 0.015f;
			// The list is inset inside the dark panel by hPadding and vPadding on each side, and
			// each row is 0.1 high; the two flags are the listMode and opaque constructor
			// arguments.
			listSprite = new GuildMemberListSprite(new RectF(left + hPadding, top + vPadding,
					left + listBGWidth - hPadding, top + listHeight - vPadding), true, false,
					0.1f, GuildMemberListItemSprite.class, this);
		}

		// 底部按钮
		{
			float bottomPadding = 0.03f;
			float buttonHeight = 0.07f;
			// Width follows the button image's aspect ratio at a height of 0.07, so the image is
			// not stretched.
			float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");

			// 1.0 - 0.03 - 0.14 - 0.02 = 0.81, the top of the upper row; the lower row then starts
			// at 0.90 and ends at 0.97.
			top = 1.0f - bottomPadding - buttonHeight * 2 - panelVeticalPadding;


			float hPadding = 0.06f;
			// Centres the pair of buttons and the 0.06 gap between them horizontally.
			float left = (1.0f - (buttonWidth * 2 + hPadding)) / 2;
			isWarnButton = new GameButton(GameResources.getString(R.string.join_guild_war), "green_button_released",
					"green_button_pressed", new RectF(left, top, left + buttonWidth,
							top + buttonHeight), ID_BUTTON_GUILD_WARN, this);
			

			left += buttonWidth + hPadding;
			new GameButton(GameResources.getString(R.string.get_info), "green_button_released",
					"green_button_pressed", new RectF(left, top, left + buttonWidth,
							top + buttonHeight), ID_BUTTON_GET_INFO, this);
			
			top += buttonHeight + panelVeticalPadding;
			// Resets left so the lower row lines up under the upper row.
			left = (1.0f - (buttonWidth * 2 + hPadding)) / 2;
			appointButton = new GameButton(GameResources.getString(R.string.appoint), "green_button_released",
					"green_button_pressed", new RectF(left, top, left + buttonWidth, top + buttonHeight),
					ID_BUTTON_APPOINT, this);
			
			left += buttonWidth + hPadding;
			new GameButton(GameResources.getString(R.string.expel), "green_button_released",
					"green_button_pressed", new RectF(left, top, left + buttonWidth,
							top + buttonHeight), ID_BUTTON_EXPEl, this);
			
			
		}

		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		// 初始化
		if (param == null) {
			currentPageIndex = 0;
			listSprite.setDataList(new ArrayList<GuildMember>());
			listSprite.setSelectedData(null);
			listSprite.refresh();
			listSprite.setCurrentPageIndex(0);
		}
	}

	@Override
	public void updateDataToUI() {
		listSprite.refresh();
	}
	
	@Override
	public boolean onClick(GameSprite clickedSprite) {
		// The base class gets the first chance to handle the click; if it does, none of the
		// buttons below are checked.
		if (super.onClick(clickedSprite))
			return true;

		// 任命 / 取消任命
		if (clickedSprite.getId() == ID_BUTTON_APPOINT) {// appoint
			// appoint
			if (listSprite.getSelectedData() != null) {
				// Titles other than 0 or 1 open no dialog.
				if (listSprite.getSelectedData().getTitle() == 0) { // 非管理员，可被任命
					MessageView.show(GameResources.getString(R.string.guild_promote_warn), this, 1, PROMOTE_WARN, null);

				} else if (listSprite.getSelectedData().getTitle() == 1) { // 管理员，可取消任命
					MessageView.show(GameResources.getString(R.string.guild_demote_warn), this, 1, DEMOTE_WARN, null);
				}
			}
			return true;
			
		} else if (clickedSprite.getId() == ID_BUTTON_GUILD_WARN) {
			
			if (listSprite.getSelectedData() != null) {
				// 未备战
				if (!listSprite.getSelectedData().isCanJoinGuildWar()) {
					// 设置为可以参与公会战
					MessageView.show(GameResources.getString(R.string.guild_war_join_warn), this, 1, GUILD_WAR_JOIN_WARN, null);
					
				} else { // 已经备战
					// 设置为不能参与公会战
					MessageView.show(GameResources.getString(R.string.guild_war_watch_warn), this, 1, GUILD_WAR_WATCH_WARN, null);
				}
			}
			return true;
				
			
		// 驱逐帮众
		} else if (clickedSprite.getId() == ID_BUTTON_EXPEl) {// expel
			if(listSprite.getSelectedData()!=null){	
				// Every title except 2 may be expelled; for title 2 the click does nothing.
				if (listSprite.getSelectedData().getTitle() != 2) { // 为管理员或者帮众，其他情况不能驱逐出帮会
					MessageView.show(GameResources.getString(R.string.expel_member_war), this, 1, EXPEl, null);
				}
			}
			return true;

			// 查看详细信息
		} else if (clickedSprite.getId() == ID_BUTTON_GET_INFO) {// get info
			if(listSprite.getSelectedData() != null){
				// Selecting your own hero does nothing, so no query is sent for the current hero.
				if(listSprite.getSelectedData().getHero().getId() != GameData.currentHero.getId()){
					ProtocolQueryOtherHeroV2 protocolGetHero = new ProtocolQueryOtherHeroV2();
					protocolGetHero.setHeroId(listSprite.getSelectedData().getHero().getId());
					ConnectingView.show(this, protocolGetHero);
				}
			}
			return true;

		}

		return false;
	}

	/**
	 * Inner class that reads the outer listSprite field, which refers to this same instance after
	 * initGui.
	 */
	public class GuildMemberListSprite extends
			GameListSprite<GuildMember, GuildMemberListItemSprite> {

		public GuildMemberListSprite(RectF boundingRect, boolean listMode,
				boolean opaque, float dataItemHeight,
				Class<GuildMemberListItemSprite> clazz, GameSprite parent) {
			super(boundingRect, listMode, opaque, dataItemHeight, clazz, parent);
		}

		@Override
		public void clickData() {
			// For titles other than 0 or 1, the appoint button keeps whatever label it had before.
			if (listSprite.getSelectedData() != null) {
				if (listSprite.getSelectedData().getTitle() == 1) {
					appointButton.setText(GameResources.getString(R.string.remove));
				} else if (listSprite.getSelectedData().getTitle() == 0) {
					appointButton.setText(GameResources.getString(R.string.appoint));
				}
				
				// The button offers the opposite of the current flag: watch when the member can
				// already join, join otherwise.
				if(listSprite.getSelectedData().isCanJoinGuildWar()) {
					isWarnButton.setText(GameResources.getString(R.string.watch_guild_war));
				}else{
					isWarnButton.setText(GameResources.getString(R.string.join_guild_war));
				}
			}
		}

		@Override
		public void pageIndexChanged(boolean isUp) {
			if (isUp) {
				currentPageIndex--;
				// Paging up from page 0 clamps to 0, so page 0 is requested again; paging down has
				// no upper bound here.
				if (currentPageIndex < 0)
					currentPageIndex = 0;
			} else {
				currentPageIndex++;
			}

			// get next page data
			ProtocolQueryGuildMember protocolQueryGuildMember = new ProtocolQueryGuildMember();
			// The current list object is handed to the request together with the new page index
			// and the number of items per page.
			protocolQueryGuildMember.setGuildMemberList(listSprite
					.getDataList());
			protocolQueryGuildMember.setPageIndex(currentPageIndex);
			protocolQueryGuildMember.setCountPerPage(listSprite.getItemCountPerPage());
			// getParent is the view passed as parent in initGui, which is this GuildMemberView.
			ConnectingView.show((GameView)getParent(), protocolQueryGuildMember);
			
		}
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param))
			return true;

		// 任命为管理员的返回结果
		if (param.protocol instanceof ProtocolPromoteGuildMember) {
			ProtocolPromoteGuildMember protocolPromoteGuildMember = (ProtocolPromoteGuildMember) param.protocol;
			// On 20001 the selected member's title is set locally instead of the list being
			// fetched again, so this depends on the selection not having changed since the dialog
			// was confirmed.
			if (protocolPromoteGuildMember.getProcessResult() == 20001) {
				
				// 刷新列表
				listSprite.getSelectedData().setTitle(1 );	
				updateDataToUI();
				
			} else if (protocolPromoteGuildMember.getFailedReason() == 20025) {
				MessageView.show(
						GameResources.getString(R.string.error_not_enough_right),
						this, 2, -1, null);
				
				updateDataToUI();
				
			} else if (protocolPromoteGuildMember.getFailedReason() == 20011) {
				MessageView.show(
						GameResources.getString(R.string.error_manager_full),
						this, 2, -1, null);
				
				updateDataToUI();
				
			} else if (protocolPromoteGuildMember.getFailedReason() == 20019) {
				MessageView.show(
						GameResources.getString(R.string.error_is_manager),
						this, 2, -1, null);
				
				updateDataToUI();
				
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown),
						this, 2, -1, null);
			}
			return true;

			// 取消任命的返回结果
		} else if (param.protocol instanceof ProtocolDemoteGuildMember) {
			ProtocolDemoteGuildMember protocolDemoteGuildMember = (ProtocolDemoteGuildMember) param.protocol;
			if (protocolDemoteGuildMember.getProcessResult() == 20001) {
				// 刷新列表
				listSprite.getSelectedData().setTitle(0);
				updateDataToUI();
				
			} else if (protocolDemoteGuildMember.getFailedReason() == 20025) {
				MessageView.show(
						GameResources.getString(R.string.error_not_enough_right),
						this, 2, -1, null);
				
				updateDataToUI();
				
			}else {
				MessageView.show(GameResources.getString(R.string.error_unkown),
						this, 2, -1, null);
			}
			return true;
			
		
		// 设置是否参与公会战的返回结果
		} else if (param.protocol instanceof ProtocolSetJoinGuildWarFlag) {
			ProtocolSetJoinGuildWarFlag protocolSetJoinGuildWarFlag = (ProtocolSetJoinGuildWarFlag) param.protocol;
			// Here the reply only triggers a refresh and no flag is changed; the request was given
			// the selected GuildMember object in onMessageViewResult.
			if (protocolSetJoinGuildWarFlag.getProcessResult() == 20001) {
				updateDataToUI();
				
			} else if (protocolSetJoinGuildWarFlag.getFailedReason() == 20025) {
				MessageView.show(
						GameResources.getString(R.string.error_not_enough_right),
						this, 2, -1, null);
			}  else {
				MessageView.show(GameResources.getString(R.string.error_unkown),
						this, 2, -1, null);
			}
			
			return true;
			
			// 踢出帮会
		} else if (param.protocol instanceof protocolExpelMember) {
			protocolExpelMember protocolExpelMember = (protocolExpelMember) param.protocol;
			if (protocolExpelMember.getProcessResult() == 20001) {

				MessageView.show(
						GameResources.getString(R.string.expel_member_success),
						this, 2, -1, null);

				// Removes the selected member from the list that is currently loaded, so the
				// member disappears without a new query.
				listSprite.getDataList().remove(listSprite.getSelectedData());
				updateDataToUI();
				
			} else if (protocolExpelMember.getFailedReason() == 20009) {
				MessageView.show(
						GameResources.getString(R.string.error_hero_not_exist),
						this, 2, -1, null);
				
				updateDataToUI();
				
			} else if (protocolExpelMember.getFailedReason() == 20025) {
				MessageView.show(
						GameResources.getString(R.string.error_not_enough_right),
						this, 2, -1, null);
				
				updateDataToUI();
				
			}  else {
				MessageView.show(GameResources.getString(R.string.error_unkown),
						this, 2, -1, null);
			}
			return true;

		} else if (param.protocol instanceof ProtocolQueryGuildMember) {
			ProtocolQueryGuildMember protocolQueryGuildMember = (ProtocolQueryGuildMember) param.protocol;
			if (protocolQueryGuildMember.getProcessResult() == 20001) {
				listSprite.setDataList(protocolQueryGuildMember
						.getGuildMemberList());
				// The page index is taken from the reply, so currentPageIndex follows what the
				// server actually returned.
				currentPageIndex = protocolQueryGuildMember.getPageIndex();
				updateDataToUI();
			} else if (protocolQueryGuildMember.getFailedReason() == 20009) {
				// 不提示
			} else if (protocolQueryGuildMember.getFailedReason() == 20025) {
				// 不提示
			} else {
				MessageView.show(GameResources.getString(R.string.error_unkown),
						this, 2, -1, null);
			}
			return true;
			
			
		// 查看其他玩家信息
		}else if(param.protocol instanceof ProtocolQueryOtherHeroV2){
			ProtocolQueryOtherHeroV2 protocolGetHero = (ProtocolQueryOtherHeroV2) param.protocol;
			if(protocolGetHero.getProcessResult() == 20001){
				// getId is passed as the go-back view so the other-hero screen can return here.
				OtherHeroFunctionView.Param data = new OtherHeroFunctionView.Param();
				data.setGoBackViewId(getId());
				data.setHero(protocolGetHero.getHero());
				data.setFriend(protocolGetHero.isFriend());
				GameFramework.bringViewToFront(ViewId.ID_OTHER_HERO_FUNCTION_VIEW, data);
				
			}else if(protocolGetHero.getFailedReason() == 20026){
				MessageView.show(GameResources.getString(R.string.get_info_off_line), this, 2, -1, null);
				
			}else{
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			return true;
			
		}
		return false;
	}

	/**
	 * Linear scan that matches by hero id against GameData.currentHero and skips null entries; it
	 * returns false for an empty list.
	 */
	public boolean currentHeroInList(){
		boolean res = false;
		for(GuildMember member : listSprite.getDataList()){
			if(member != null && member.getHero().getId() == GameData.currentHero.getId()){
				res = true;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Same scan as currentHeroInList, but returns the first matching member, or null when there is
	 * none.
	 */
	public GuildMember getCurrentHeroMember(){
		for(GuildMember member : listSprite.getDataList()){
			if(member != null && member.getHero().getId() == GameData.currentHero.getId()){
				return member;
			}
		}
		return null;
	}

	@Override
	public void onMessageViewResult(int res, int type, Object param) {
		if (type == EXPEl) {
			if (res == MessageView.MESSAGE_RESULT_OK) {
				protocolExpelMember protocolExpelMember = new protocolExpelMember();
				protocolExpelMember.setHeroId(listSprite.getSelectedData().getHero().getId());
				ConnectingView.show(this, protocolExpelMember);
			}
			return;
					
		} else if (type == PROMOTE_WARN) {
			if (res == MessageView.MESSAGE_RESULT_OK) {
				// 升职
				ProtocolPromoteGuildMember protocolPromoteGuildMember = new ProtocolPromoteGuildMember();
				protocolPromoteGuildMember.setHeroId(listSprite.getSelectedData().getHero().getId());
				ConnectingView.show(this, protocolPromoteGuildMember);
			}
			return;
			
		} else if (type == DEMOTE_WARN) {
			if (res == MessageView.MESSAGE_RESULT_OK) {
				// 取消升职
				ProtocolDemoteGuildMember protocolDemoteGuildMember = new ProtocolDemoteGuildMember();
				protocolDemoteGuildMember.setHeroID(listSprite.getSelectedData().getHero().getId());
				ConnectingView.show(this, protocolDemoteGuildMember);
			}
			return;
			
		} else if (type == GUILD_WAR_WATCH_WARN || type == GUILD_WAR_JOIN_WARN ) {
			if (res == MessageView.MESSAGE_RESULT_OK) {
				// 申请或取消申请参加公会战
				ProtocolSetJoinGuildWarFlag protocolGuildWarJoinGuild = new ProtocolSetJoinGuildWarFlag();
				protocolGuildWarJoinGuild.setGuildMember(listSprite.getSelectedData());
				ConnectingView.show(this, protocolGuildWarJoinGuild);
			}
			
			return;
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		if (super.onKeyEvent(keyCode, keyEvent))
			return true;

		// Back always returns to the guild detail view with a null param, unless the base class
		// has already handled the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(ViewId.ID_GUILD_DETAIL_VIEW, null);
			return true;
		}
		return false;
	}

	public GuildMemberView() {
		super();
		// Gives this view its fixed id, which other code can use to bring it to the front.
		setId(ViewId.ID_GUILD_MEMBER_VIEW);
	}

}
