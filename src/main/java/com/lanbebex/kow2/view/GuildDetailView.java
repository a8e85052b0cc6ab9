/*
 * Shows one guild's details and routes its actions: a yellow panel with the emblem, name and
 * level, a member bar, an upgrade button and guild and personal point rows, then a dark blue
 * notice panel with the guild post, then six green buttons in three rows. onBringToFront stores
 * the Guild passed in, or sets its post from a String, and calls updateDataToUI, which copies
 * guild and current hero fields onto the sprites built in initGui, so initGui must run first.
 * Upgrade, quit and reward clicks open a confirm dialog, onMessageViewResult sends the request on
 * OK, and onMessageReceived turns each reply into a message, a refresh or a view switch.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolDispatchGuildPoint;
import com.lanbebex.kow2.protocol.ProtocolQueryGuildWarStatus;
import com.lanbebex.kow2.protocol.ProtocolQuitGuild;
import com.lanbebex.kow2.protocol.ProtocolUpgradeGuild;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class GuildDetailView extends GameView {
	/**
	 * Ids given to the buttons in initGui and compared against GameSprite.getId() in onClick; they
	 * must stay distinct from each other.
	 */
	private final int ID_BUTTON_WAR = 551001;
	private final int ID_BUTTON_REWARD = 551002;
	private final int ID_BUTTON_MODIFY = 551003;
	private final int ID_BUTTON_MEMBER = 551004;
	private final int ID_BUTTON_UPGRAGE = 551005;
	private final int ID_BUTTON_QUIT = 551006;
	private final int ID_BUTTON_EXCHANGE = 551007;
	/**
	 * Command ids passed to MessageView.show; the dialog result comes back to onMessageViewResult
	 * with the same id, which picks the follow-up request.
	 */
	private final int UPGRADE_WARN = 1002;
	private final int QUIT_SUCCSEE = 1003;
	private final int QUIT_WARN = 1004;
	private final int REWARD_WARN = 1005;
	private GameBmpSprite tokenBmpSprite = null;
	private GameTextSprite nameTextSprite = null;
	private GameTextSprite memberTextSprite = null;
	private GameProgressBar memberBar = null;
	private GameTextSprite contentTextSprite = null;
	private UnitImageTextSprite guildPointTextSprite = null;
	private UnitImageTextSprite personalGuildPointTextSprite = null;
	
	/**
	 * Guild on screen, stays null until a Guild is passed to onBringToFront; a successful upgrade
	 * reply replaces it, and the upgrade and reward requests carry it.
	 */
	private Guild guild = null;

	public GuildDetailView() {
		super();
		setId(ViewId.ID_GUILD_DETAIL_VIEW);
	}

	@Override
	public void initGui() {
		// All layout values are fractions of the screen; w and h size the yellow panel.
		float hGap = 0.035f;
		float vGap = 0.015f;
		float w = 0.8f;
		float h = 0.25f;
		float tempW = 0;
		float tempH = 0;

		tempH = 0.12f;
		tempW = Utils.getImageRatioWidth(tempH, "guild_0");
		float iconW = tempW;
		float iconH = tempH;

		tempH = 0.04f;
		// The name fills the panel width left after both side gaps and the emblem.
		tempW = w - 2*hGap - iconW;
		float nameW = tempW;
		float nameH = tempH;
		
		tempH = 0.065f;
		tempW = Utils.getImageRatioWidth(tempH, "button_level_up_pressed");
		float btnUpgradeW = tempW;
		float btnUpgradeH = tempH;
		
		tempH = 0.04f;
		tempW = 0.35f;
		float memberW = tempW;
		float memberH = tempH;
		
		// Guild point row width; the gap computed next splits the height left under the emblem:
		// (0.25 − 0.03 − 0.12 − 0.08)/2 = 0.01 above each of the two rows.
		tempW = 0.4f;
		float guildPointW = tempW;

		// vertical gap around the two guild point rows below the icon
		float guildPointGap = (h - 2*vGap - iconH - 2*nameH)/2;
		
		tempH = 0.07f;
		tempW = Utils.getImageRatioWidth(tempH, "green_button_released");
		float btnW = tempW;
		float btnH = tempH;
		tempH = 0.02f;
		float btnNv = tempH;
		tempW = 0.06f;
		float btnGh = tempW;

		// Background content height left after three button rows, two row gaps and a margin: 0.9 −
		// 0.21 − 0.04 − 0.03 = 0.62.
		float bgContentH = 0.90000004f - 3*btnH - 2*btnNv - 0.03f;
		float panelGap = 0.08f;
		float panelDarkBlueW = 0.8f;
		// The dark blue panel takes what remains under the 0.04 strip, the yellow panel and the
		// gap: 0.62 − 0.04 − 0.25 − 0.08 = 0.25, so the text box inside is 0.22 high and 0.73
		// wide.
		float panelDarkBlueH = bgContentH - 0.04f - h - panelGap;
		
		tempH = panelDarkBlueH - 2*vGap;
		tempW = panelDarkBlueW - 2*hGap;
		float guildContentH = tempH;
		float guildContentW = tempW;
		
		//background
		String strGuild = GameResources.getString(R.string.guild);
		RectF titlerect = new RectF(0, 0, 1, 1);
		GameSprite s = new BlueBackgroundSprite(strGuild, 0.08f, bgContentH, titlerect, this);
		
		//panel yellow
		float y = 0.099999994f;
		// Centres the yellow panel, so it spans 0.1 to 0.9.
		float x = (1.0f - w) / 2.0f;
		RectF rect = new RectF(x, y, x + w, y + h);

		s = new GamePanel("panel_yellow", 1.0f, rect, this);
		float panelTop = y;
		y += vGap;
		x += hGap;
		rect = new RectF(x, y, x + iconW, y + iconH);
		// The emblem starts with an empty image; updateDataToUI sets the guild's one.
		tokenBmpSprite = new GameBmpSprite("", this);
		tokenBmpSprite.setBounds(rect);
		
		x += iconW;
		// The name takes the upper half of the emblem height, to its right.
		rect = new RectF(x, y, x + nameW, iconH/2 + y);
		nameTextSprite = new GameTextSprite("", this);
		nameTextSprite.setBounds(rect);
		nameTextSprite.setTextSize(15.6f);
		nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		
		y += iconH/2;
		// Centres the member bar in the lower half of the emblem height: 0.115 + 0.06 + (0.06 −
		// 0.04)/2 = 0.185.
		y += (iconH/2 - memberH)/2;
		rect = new RectF(x, y, x + memberW, y + memberH);
		memberBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", rect, this);
		// The member text is drawn over the bar with the same bounds.
		memberTextSprite = new GameTextSprite("", this);
		memberTextSprite.setBounds(new RectF(x, y, x + memberW, y + memberH));
		memberTextSprite.setTextSize(15.6f);
		memberTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// Moves up so the upgrade button's bottom lines up with the bar's bottom, and places it
		// against the panel's right edge less the side gap.
		y += memberH - btnUpgradeH;
		x = (1.0f + w)/2 - hGap - btnUpgradeW;
		rect = new RectF(x, y, x + btnUpgradeW, y + btnUpgradeH);
		s = new GameButton("", "button_level_up_released", "button_level_up_pressed",
				rect, ID_BUTTON_UPGRAGE, this);
	
		x = (1.0f - guildPointW)/2;
		// The first point row starts one guildPointGap under the emblem: 0.1 + 0.015 + 0.12 + 0.01
		// = 0.245; the second starts at 0.295 and ends 0.015 above the panel bottom.
		y = panelTop + vGap + iconH + guildPointGap;
		rect = new RectF(x, y, x + guildPointW, y + nameH);
		guildPointTextSprite = new UnitImageTextSprite("tag_guild_point", GameResources.getString(R.string.guild), rect, this);
		guildPointTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		y += nameH + guildPointGap;
		rect = new RectF(x, y, x + guildPointW, y + nameH);
		personalGuildPointTextSprite = new UnitImageTextSprite("tag_guild_point", GameResources.getString(R.string.personal),
				rect, this);
		personalGuildPointTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		//panel dark blue
		y = panelTop + h + panelGap;
		// The dark blue panel starts 0.08 under the yellow one, at 0.43, and ends at 0.68.
		rect = new RectF((1.0f - panelDarkBlueW)/2, y, (1.0f - panelDarkBlueW)/2 + panelDarkBlueW, y + panelDarkBlueH);
		s = new GamePanel("panel_dark_blue", 1.0f, rect, this);
		//title
		rect = new RectF(0, y - 0.035f, 1, 0.035f + y);
		// The title strip reaches 0.035 above and below the dark panel's top edge, so it straddles
		// that edge.
		TitleSprite title = new TitleSprite(GameResources.getString(R.string.notification), "red_header", rect, this);
		title.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		//content
		float tempY = y + (panelDarkBlueH - guildContentH)/2;
		// Centres the content text in the dark panel, leaving vGap above and below and hGap at
		// each side.
		float tempX = (1.0f - guildContentW)/2;
		contentTextSprite = new GameTextSprite("", this);
		contentTextSprite.setBounds(new RectF(tempX, tempY, tempX + guildContentW, tempY + guildContentH));
		contentTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		contentTextSprite.setTextSize(15.6f);
		
		//button
		y = 0.08f + bgContentH + 0.02f;
		// Rows start 0.02 under the content area, at 0.72; each row centres two buttons with btnGh
		// between them and rows are btnH + btnNv apart, so the third row ends at 0.97.
		tempX = (1.0f - 2*btnW - btnGh)/2;
		s = new GameButton(GameResources.getString(R.string.guild_war), "green_button_released", "green_button_pressed",
				new RectF(tempX, y, tempX + btnW, y + btnH), ID_BUTTON_WAR, this);
		
		tempX += btnW + btnGh; 
		s = new GameButton(GameResources.getString(R.string.guild_reward), "green_button_released", "green_button_pressed",
				new RectF(tempX, y, tempX + btnW, y + btnH), ID_BUTTON_REWARD, this);
		
		y += btnH + btnNv;
		tempX = (1.0f - 2*btnW - btnGh)/2;
		s = new GameButton(GameResources.getString(R.string.guild_modify), "green_button_released", "green_button_pressed",
				new RectF(tempX, y, tempX + btnW, y + btnH), ID_BUTTON_MODIFY, this);
		
		tempX += btnW + btnGh; 
		s = new GameButton(GameResources.getString(R.string.member), "green_button_released", "green_button_pressed",
				new RectF(tempX, y, tempX + btnW, y + btnH), ID_BUTTON_MEMBER, this);
		
		y += btnH + btnNv;
		tempX = (1.0f - 2*btnW - btnGh)/2;
		s = new GameButton(GameResources.getString(R.string.guild_exchange), "green_button_released", "green_button_pressed",
				new RectF(tempX, y, tempX + btnW, y + btnH), ID_BUTTON_EXCHANGE, this);
		
		tempX += btnW + btnGh; 
		s = new GameButton(GameResources.getString(R.string.guild_quit), "green_button_released", "green_button_pressed",
				new RectF(tempX, y, tempX + btnW, y + btnH), ID_BUTTON_QUIT, this);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		// A Guild parameter replaces the stored guild; any other type keeps the previous one.
		if (param != null && param instanceof Guild) {
			guild = (Guild) param;
		} 
		
		// A String is taken as new post text for the stored guild, so a Guild must have come in on
		// an earlier call.
		if (param != null && param instanceof String) {
			guild.setPost((String) param);
		}
		
		// Runs on every bring-to-front, even with a null param, so guild must already be set.
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		// Reads only guild and GameData.currentHero; both must be non-null here.
		tokenBmpSprite.setBmpRes(guild.getImage());
		nameTextSprite.setText(guild.getName() + "  " + "Lv "+guild.getLevel());
		// The bar's range is the member limit and its position the member count, e.g. 12 of 30.
		memberBar.setMaxPosition(guild.getMemberMax());
		memberBar.setCurrentPosition(guild.getMemberCount());
		memberTextSprite.setText(GameResources.getString(R.string.member) + "  " +guild.getMemberCount()+ "/"+guild.getMemberMax());
		contentTextSprite.setText(guild.getPost());
		guildPointTextSprite.setText(""+guild.getGuildPoint());
		// Personal points come from the current hero, not from the guild.
		personalGuildPointTextSprite.setText(""+GameData.currentHero.getGuildPoint());
	}
	
	@Override
	public boolean onClick(GameSprite s) {
		// The base view gets the click first; if it consumes it, handled is true and no button
		// here is checked.
		boolean handled = false;
		if (!super.onClick(s)) {
			if (s.getId() == ID_BUTTON_MODIFY) {
				GameFramework.bringViewToFront(ViewId.ID_GUILD_MODIFY_NOTIFICATION_VIEW, null);
				handled = true;
			} else if (s.getId() == ID_BUTTON_UPGRAGE) {
				// Shows the guild point cost of the upgrade; the request is sent from
				// onMessageViewResult only on OK.
				MessageView.show(
						String.format(GameResources.getString(R.string.upgrade_cost_gold),
								guild.getGuildPointCostOnUpgradeGuild()), this, 
								1, UPGRADE_WARN, null);
				handled = true;
			} else if (s.getId() == ID_BUTTON_MEMBER) {
				GameFramework.bringViewToFront(ViewId.ID_GUILD_MEMBER_VIEW, null);
				handled = true;
			} else if (s.getId() == ID_BUTTON_QUIT) {
				MessageView.show(GameResources.getString(R.string.guild_quit_warn), this, 
						1, QUIT_WARN, null);
				handled = true;
			} else if (s.getId() == ID_BUTTON_WAR) {
				// Asks the server for war status first; a successful reply opens the war hall view
				// from onMessageReceived.
				ProtocolQueryGuildWarStatus protocol = new ProtocolQueryGuildWarStatus();
				ConnectingView.show(this, protocol);
				handled = true;
			} else if (s.getId() == ID_BUTTON_REWARD) {
				MessageView.show(GameResources.getString(R.string.guild_reward_warn), this, 
						1, REWARD_WARN, null);
				handled = true;
			} else if (s.getId() == ID_BUTTON_EXCHANGE) {
				GameFramework.bringViewToFront(ViewId.ID_GUILD_EXCHANGE_VIEW, null);
				handled = true;
			}
		} else {
			handled = true;
		}
		
		return handled;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean handled = false;
		if (!super.onMessageReceived(param)) {
			if (param.protocol instanceof ProtocolUpgradeGuild) {
				ProtocolUpgradeGuild protocol = (ProtocolUpgradeGuild) param.protocol;
				// A process result of 20001 takes the success branch here and in each reply branch
				// below; otherwise getFailedReason picks the message, and any reason not listed
				// shows the unknown error.
				if (protocol.getProcessResult() == 20001) {
					MessageView.show(GameResources.getString(R.string.upgrade_guild_success), this, 
							2, -1, null);
					// The reply's guild replaces the stored one so the new level and points are
					// shown.
					guild = protocol.getGuild();
					updateDataToUI();
				} else {
					if (protocol.getFailedReason() == 20013) {
						MessageView.show(GameResources.getString(R.string.error_not_enough_guild_point),
								this, 2, -1, null);
					} else if (protocol.getFailedReason() == 20011) {
						MessageView.show(GameResources.getString(R.string.error_guild_level_max), 
								this, 2, -1, null);
					} else if (protocol.getFailedReason() == 20023) {
						MessageView.show(GameResources.getString(R.string.error_in_guild_war), this, 
								2, -1, null);
					} else if (protocol.getFailedReason() == 20025) {
						MessageView.show(GameResources.getString(R.string.error_not_enough_right), this, 
								2, -1, null);
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 
								2, -1, null);
					}
				}
				handled = true;
			} else if (param.protocol instanceof ProtocolQuitGuild) {
				ProtocolQuitGuild protocol = (ProtocolQuitGuild) param.protocol;
				// Success opens a dialog with QUIT_SUCCSEE, whose OK goes to the guild hall; a
				// failure with reason 20025 shows no message, any other reason shows the unknown
				// error.
				if (protocol.getProcessResult() == 20001) {
					MessageView.show(GameResources.getString(R.string.quit_guild_sucess), this, 
							2, QUIT_SUCCSEE, null);
				} else {
					if (protocol.getFailedReason() != 20025) {
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 
								2, -1, null);
					}
				}
				handled = true;
			} else if (param.protocol instanceof ProtocolDispatchGuildPoint) {
				ProtocolDispatchGuildPoint protocol = (ProtocolDispatchGuildPoint) param.protocol;
				if (protocol.getProcessResult() == 20001) {
					MessageView.show(GameResources.getString(R.string.guild_reward_sucess), 
							this, 2, -1, null);
					// Refreshes from the stored guild and current hero objects.
					updateDataToUI();
				} else {
					if (protocol.getFailedReason() == 20025) {
						MessageView.show(GameResources.getString(R.string.error_not_enough_right), this, 
								2, -1, null);
					} else if (protocol.getFailedReason() == 20013) {
						// Divides the remaining time by 1000·60·60 = 3,600,000 to turn
						// milliseconds into hours for the format string, e.g. 7,200,000 shows as
						// 2.
						MessageView.show(
								String.format(GameResources.getString(R.string.error_guild_reward_remain_time), 
										protocol.getRemainTime() / 1000 /60 /60),  
								this, 2, -1, null);
					} else if (protocol.getFailedReason() == 20023) {
						MessageView.show(GameResources.getString(R.string.error_in_guild_war), 
								this, 2, -1, null);
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), 
								this, 2, -1, null);
					}
				}
				handled = true;
			} else if (param.protocol instanceof ProtocolQueryGuildWarStatus) {
				ProtocolQueryGuildWarStatus protocol = (ProtocolQueryGuildWarStatus) param.protocol;
				if (protocol.getProcessResult() == 20001) {
					// Packs the reply's remaining time, status id, rival guild and win count into
					// the Param handed to the war hall view.
					GuildWarHallView.Param p = new GuildWarHallView.Param();
					p.setRemainTime(protocol.getRemainTime());
					p.setStatusId(protocol.getStatusId());
					p.setRivalGuild(protocol.getRivalGuild());
					p.setGuildWinTimes(protocol.getGuildWinTimes());
					GameFramework.bringViewToFront(ViewId.ID_GUILD_WAR_HALL_VIEW, p);
				} else {
					if (protocol.getFailedReason() == 20005) {
						MessageView.show(GameResources.getString(R.string.function_not_available), this, 
								2, -1, null);
					} else {
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 
								2, -1, null);
					}
				}
				handled = true;
			}
		} else {
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public void onMessageViewResult(int result, int command, Object p) {
		// Each branch returns after its own command; a result other than OK sends no request.
		if (command == UPGRADE_WARN) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				ProtocolUpgradeGuild protocol = new ProtocolUpgradeGuild();
				// The stored guild goes with the upgrade and reward requests; the quit request is
				// sent without one.
				protocol.setGuild(guild);
				ConnectingView.show(this, protocol);
			}
			return;
		} else if (command == QUIT_SUCCSEE) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				GameFramework.bringViewToFront(ViewId.ID_GUILD_HALL_VIEW, null);
			}
			return;
		} else if (command == QUIT_WARN) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				ProtocolQuitGuild protocol = new ProtocolQuitGuild();
				ConnectingView.show(this, protocol);
			}
			return;
		} else if (command == REWARD_WARN) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				ProtocolDispatchGuildPoint protocol = new ProtocolDispatchGuildPoint();
				protocol.setGuild(guild);
				ConnectingView.show(this, protocol);
			}
			return;
		}
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (!super.onKeyEvent(keyCode, event)) {
			// Back goes to the city view unless the base view consumed the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
				handled = true;
			}
		} else {
			handled = true;
		}
		
		return handled;
	}
}
