/*
 * Shows one mail and offers the actions that fit its type. onBringToFront stores the Mail it is
 * handed in the mail field, and updateDataToUI fills the sender, time and body texts and picks
 * which buttons show: type 0 is plain mail, type 1 is an application and type 2 is a combat
 * result. onClick turns button presses into a WriteView visit, a local black-list entry, or a
 * protocol sent through ConnectingView. onMessageReceived handles the server replies to those
 * protocols. Success notices carry the ADD_SUCCESS command, so onMessageViewResult can send the
 * player back to the mail list once one is confirmed.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.mail.MailApplication;
import com.lanbebex.kow2.mail.MailCombatResult;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolAcceptFriendApplication;
import com.lanbebex.kow2.protocol.ProtocolGuildApplicationAccept;
import com.lanbebex.kow2.protocol.ProtocolViewBattleResult;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

import java.text.SimpleDateFormat;

/**
 * It displays the mail content.
 * 
 */
public class MailContentView extends GameView {
	
	/**
	 * Button identifier for reply.
	 */
	private final int ID_BUTTON_REPLY = 291000;
	/**
	 * Button identifier for blacking.
	 */
	private final int ID_BUTTON_SHIELD = 291001;
	/**
	 * Button identifier for getting combat information.
	 */
	private final int ID_BUTTON_GET_INFO = 291002;
	
	/**
	 * Command tag passed to MessageView.show for success notices only; every other notice here
	 * uses -1, so onMessageViewResult can tell them apart.
	 */
	private final int ADD_SUCCESS = 1000;

	/**
	 * It displays the addresser.
	 */
	private GameTextSprite titleTextSprite = null;
	/**
	 * It displays the post time.
	 */
	private GameTextSprite postTimeTextSprite = null;
	/**
	 * It displays the content.
	 */
	private GameTextSprite contentTextSprite = null;

	/**
	 * Button for replying or agreement.
	 */
	private GameButton buttonSprite = null;
	/**
	 * Button for blacking.
	 */
	private GameButton shieldButton = null;
	/**
	 * Button for getting combat information.
	 */
	private GameButton getInfoButton = null;

	/**
	 * The mail to be display.
	 */
	private Mail mail = null;

	/**
	 * Creates and initialize a new MailContentView object.
	 */
	public MailContentView() {
		super();
		setId(ViewId.ID_MAIL_CONTENT_VIEW);
	}

	/**
	 * Initializes the GUI elements in the view.
	 */
	@Override
	public void initGui() {
		
		float contentTop = 0;
		
		float textHeight = 0.05f;
		float textWidth = 0.6f;
		float textSpaceY = 0.1f;
		
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float buttonSpaceY = 0.03f;
		float buttonSpaceX = 0.06f;

		float panelSpaceY = 0.02f;
		
		// panel dark blue (upper panel)
		float panelDarkUpperPanelWidth = 0.7f;
		float panelDarkUpperPanelHeight = 0.15f;
		float panelDarkUpperPanelSpaceY = 0.05f;

		// panel dark blue (lower panel)
		float panelDarkLowerPanelWidth = 0.8f;
		// With the values above this is 0.9 - 0.15 - 0.05 - 0.02 - 0.02 - 0.07 - 0.03 = 0.56, so
		// the body text gets 0.56 - 2 * 0.1 = 0.36 and the gap between sender and time is 0.15 -
		// 0.04 - 0.1 = 0.01.
		float panelDarkLowerPanelHeight = 0.90000004f - panelDarkUpperPanelHeight - panelDarkUpperPanelSpaceY - panelSpaceY - panelSpaceY - buttonHeight - buttonSpaceY;

		// The text sprite for the mail content
		float contentTextHeight = panelDarkLowerPanelHeight - 2 * textSpaceY;

		// blue background
		float blueBackgroundHeight = 0.90000004f - buttonHeight - buttonSpaceY;

		// space between the addresser and the post time
		float upperTextSpaceY = panelDarkUpperPanelHeight - 0.04f - 2 * textHeight;

		new BlueBackgroundSprite(GameResources.getString(R.string.mail_detail), 0.08f, blueBackgroundHeight, new RectF(0, 0, 1, 1), this);

		// The upper panel spans roughly 0.1 to 0.25 of the height, and the two text lines below
		// are stacked inside it.
		float posY = contentTop + 0.099999994f;
		float posX = (1 - panelDarkUpperPanelWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1, new RectF(posX, posY, posX + panelDarkUpperPanelWidth, posY + panelDarkUpperPanelHeight), this);
		float upperPanelTop = posY;

		posY += panelSpaceY;
		titleTextSprite = new GameTextSprite("", this);
		titleTextSprite.setBounds(new RectF(0, posY, 1, posY + textHeight));
		titleTextSprite.setTextSize(15.6f);
		titleTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// The post time starts at 0.12 + 0.05 + 0.01 = 0.18 and ends at 0.23, which keeps it
		// inside the upper panel's 0.25 bottom.
		posY += textHeight + upperTextSpaceY;
		postTimeTextSprite = new GameTextSprite("", this);
		postTimeTextSprite.setTextSize(26.0f);
		postTimeTextSprite.setBounds(new RectF(0, posY, 1, posY + textHeight));
		postTimeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// The lower panel starts 0.05 below the upper one, at 0.3, and reaches 0.86. The header is
		// centred on its top edge, 0.035 above and below it.
		posY = upperPanelTop + panelDarkUpperPanelHeight + panelDarkUpperPanelSpaceY;
		posX = (1 - panelDarkLowerPanelWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1, new RectF(posX, posY, posX + panelDarkLowerPanelWidth, posY + panelDarkLowerPanelHeight), this);
		TitleSprite titleSprite = new TitleSprite(GameResources.getString(R.string.main_body), "red_header", new RectF(0, posY - 0.035f, 1, posY + 0.035f), this);
		titleSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		posY += textSpaceY;
		posX = (1 - textWidth) / 2.0f;
		contentTextSprite = new GameTextSprite("", this);
		contentTextSprite.setBounds(new RectF(posX, posY, posX + textWidth, posY + contentTextHeight));
		contentTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		contentTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
		contentTextSprite.setTextSize(15.6f);
		contentTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// The button row runs from 0.97 - 0.07 = 0.9 to 0.97, just below the blue background,
		// which ends at 0.9 - 0.07 - 0.03 = 0.8.
		posY = contentTop + 0.97f - buttonHeight;
		// Centres the pair: the left edge is half of what is left after two button widths plus the
		// 0.06 gap.
		posX = (1 - 2 * buttonWidth - buttonSpaceX) / 2.0f;
		buttonSprite = new GameButton("", "green_button_released", "green_button_pressed", new RectF(posX, posY, posX + buttonWidth, posY + buttonHeight), ID_BUTTON_REPLY, this);
		
		posX += buttonWidth + buttonSpaceX;
		shieldButton = new GameButton("", "green_button_released", "green_button_pressed", new RectF(posX, posY, posX + buttonWidth, posY + buttonHeight), ID_BUTTON_SHIELD, this);

		// The info button sits centred on the same row as the pair. updateDataToUI hides it for
		// types 0 and 1 and hides the pair for type 2, so the two sets are not shown together for
		// those types.
		posX = (1 - buttonWidth) / 2.0f;
		getInfoButton = new GameButton(GameResources.getString(R.string.get_info), "green_button_released", "green_button_pressed", new RectF(posX, posY, posX + buttonWidth, posY + buttonHeight), ID_BUTTON_GET_INFO, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);

		// A null or non-Mail param keeps the mail already held, so that mail is shown again.
		// updateDataToUI reads mail without a null check, so the first bring-to-front must carry a
		// Mail.
		if (param != null) {
			if (param instanceof Mail) {
				// Set the mail
				mail = (Mail) param;
			}
		}
		updateDataToUI();
	}

	/**
	 * Updates the data to the UI.
	 */
	@Override
	public void updateDataToUI() {
		// A mail with no sender is labelled as a system mail.
		if (mail.getAddresser() == null) {
			titleTextSprite.setText(GameResources.getString(R.string.system));
		} else {
			titleTextSprite.setText(mail.getAddresser().getNickname());
		}
		// For example, a mail sent on 5 March at 14:07 shows as "03/05 14:07"; the year is
		// dropped.
		postTimeTextSprite.setText(new SimpleDateFormat("MM/dd HH:mm").format(mail.getSentTime()));
		contentTextSprite.setText(mail.getContent());

		// Type 2 is a combat result mail
		getInfoButton.setVisible(mail.getType() == 2);

		// Plain mail offers reply and block only when there is a sender to reply to or to block.
		if (mail.getType() == 0) {
			if (mail.getAddresser() == null) {
				buttonSprite.setVisible(false);
				shieldButton.setVisible(false);
			} else {
				buttonSprite.setVisible(true);
				buttonSprite.setText(GameResources.getString(R.string.reply));
				shieldButton.setVisible(true);
				shieldButton.setText(GameResources.getString(R.string.shield));
			}
		} else if (mail.getType() == 1) {
			// For an application the main button is relabelled to agree. onClick then chooses the
			// protocol by the mail's usage.
			buttonSprite.setVisible(true);
			buttonSprite.setText(GameResources.getString(R.string.agree));
			shieldButton.setVisible(true);
			shieldButton.setText(GameResources.getString(R.string.shield));
		} else if (mail.getType() == 2) {
			// Hide the buttons
			buttonSprite.setVisible(false);
			shieldButton.setVisible(false);
		}
	}

	@Override
	public boolean onClick(GameSprite sprite) {
		// Base-class handling runs first and takes priority over this view's buttons.
		if (super.onClick(sprite)) {
			return true;
		}

		if (sprite.getId() == ID_BUTTON_REPLY) {
			// The same button id means reply for type 0 and agree for type 1.
			if (mail.getType() == 0) {
				// Start writing view
				WriteView.Param param = new WriteView.Param();
				// WriteView receives this view's id so it can come back here, and the sender is
				// passed as the recipient.
				param.setGoBackViewId(getId());
				param.setHero(mail.getAddresser());
				GameFramework.bringViewToFront(ViewId.ID_WRITE_VIEW, param);
			} else if (mail.getType() == 1) {
				// Usage 0 accepts a guild join and usage 7 accepts a friend request. Any other
				// usage sends nothing, but the click still counts as handled.
				if (mail.getUsage() == 0) {
					// Accept to join guild
					MailApplication mailGuild = (MailApplication) mail;

					ProtocolGuildApplicationAccept protocol = new ProtocolGuildApplicationAccept();
					// The guild id is read from the mail's applicant id, and the hero id from its
					// sender.
					protocol.setGuildId(mailGuild.getApplicantId());
					protocol.setHeroId(mailGuild.getAddresser().getId());
					// The server's answer comes back through onMessageReceived, which checks for
					// this protocol type.
					ConnectingView.show(this, protocol);

				} else if (mail.getUsage() == 7) {
					// Accept to add the friend
					ProtocolAcceptFriendApplication protocol = new ProtocolAcceptFriendApplication();
					protocol.setHero(mail.getAddresser());
					ConnectingView.show(this, protocol);
				}
			}
		} else if (sprite.getId() == ID_BUTTON_SHIELD) {
			// add to black list
			if (GameData.currentHero.isBlack(mail.getAddresser())) {
				MessageView.show(GameResources.getString(R.string.had_blacked), this, 2, -1, null);
			} else {
				MessageView.show(GameResources.getString(R.string.success_blacked), this, 2, -1, null);

				// The black list gets a new Hero that holds only the id, portrait and nickname,
				// not the sender object itself.
				Hero backlistHero = new Hero();
				backlistHero.setId(mail.getAddresser().getId());
				backlistHero.setPortraitId(mail.getAddresser().getPortraitId());
				backlistHero.setNickname(mail.getAddresser().getNickname());
				
				GameData.currentHero.getBlackList().add(backlistHero);
			}
		} else if (sprite.getId() == ID_BUTTON_GET_INFO) {
			// Repeats the type check because the cast below to MailCombatResult depends on it.
			if (mail.getType() == 2) {
				// Get the combat information.
				MailCombatResult mailCombatResult = (MailCombatResult) mail;
				ProtocolViewBattleResult protocolViewBattleResult = new ProtocolViewBattleResult();
				protocolViewBattleResult.setBattleResultId(mailCombatResult.getBattleResultId());
				ConnectingView.show(this, protocolViewBattleResult);
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		if (super.onMessageReceived(param)) {
			return true;
		}

		if (param.protocol instanceof ProtocolGuildApplicationAccept) {
			ProtocolGuildApplicationAccept protocolGuildApplicationAccept = (ProtocolGuildApplicationAccept) param.protocol;
			// A process result of 20001 counts as success. Otherwise the failed reason picks the
			// message, and unknown reasons fall back to the generic error.
			if (protocolGuildApplicationAccept.getProcessResult() == 20001) {
				// Tagged with ADD_SUCCESS so that confirming this notice leaves the mail.
				MessageView.show(GameResources.getString(R.string.guild_add_member_success), this, 2, ADD_SUCCESS, null);
			} else {
				if (protocolGuildApplicationAccept.getFailedReason() == 20011) {
					MessageView.show(GameResources.getString(R.string.error_guild_member_max), this, 2, -1, null);
				} else if (protocolGuildApplicationAccept.getFailedReason() == 20019) {
					MessageView.show(GameResources.getString(R.string.member_already_in_guild), this, 2, -1, null);

				} else if (protocolGuildApplicationAccept.getFailedReason() == 20026) {
					MessageView.show(GameResources.getString(R.string.error_already_off_line), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
		} else if (param.protocol instanceof ProtocolAcceptFriendApplication) {
			ProtocolAcceptFriendApplication protocolAcceptFriendApplication = (ProtocolAcceptFriendApplication) param.protocol;
			if (protocolAcceptFriendApplication.getProcessResult() == 20001) {
				MessageView.show(GameResources.getString(R.string.friend_add_success), this, 2, ADD_SUCCESS, null);
			} else {
				if (protocolAcceptFriendApplication.getFailedReason() == 20011) {
					MessageView.show(GameResources.getString(R.string.error_friend_member_max), this, 2, -1, null);
				} else if (protocolAcceptFriendApplication.getFailedReason() == 20019) {
					MessageView.show(GameResources.getString(R.string.error_already_friend), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
		} else if (param.protocol instanceof ProtocolViewBattleResult) {
			ProtocolViewBattleResult protocolViewBattleResult = (ProtocolViewBattleResult) param.protocol;
			// The hero's current location is looked up here, but it is used only on success to
			// centre the battlefield camera.
			EntryLocationOnMap appeardLocation = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId());
			if (protocolViewBattleResult.getProcessResult() == 20001) {
				BattlefieldView.Param paramOfBattlefieldView = new BattlefieldView.Param();
				paramOfBattlefieldView.setBattleResult(protocolViewBattleResult.getBattleResult());
				paramOfBattlefieldView.setGoBackViewId(getId());
				paramOfBattlefieldView.setCameraWorldBounds(MapSprite.worldPosition2CameraWorldBounds(appeardLocation.getPositionX(), appeardLocation.getPositionY()));
				// The battlefield view gets this view's id as its way back, so it can return here.
				GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW, paramOfBattlefieldView);
			} else {
				// A failed reason of 20009 gets its own message; every other failure shows the
				// generic error.
				if ((protocolViewBattleResult.getFailedReason() == 20009)) {
					MessageView.show(GameResources.getString(R.string.error_view_battle_result_past), this, 2, -1, null);
				} else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
		} else {
			// Protocols of any other type are reported as not handled.
			return false;
		}

		return true;
	}

	/**
	 * Is called when a message view is closed.
	 * 
	 * @param result
	 *            The message view result.
	 * @param command
	 *            The command value of the message view.
	 * @param param
	 *            The parameter of the message view.
	 */
	@Override
	public void onMessageViewResult(int result, int command, Object param) {
		// Only OK on an ADD_SUCCESS notice leaves the view; closing any notice tagged -1 does
		// nothing.
		if (command == ADD_SUCCESS) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				// MailListView reloads its tab only for a Param, so a null param just refreshes
				// its current list.
				GameFramework.bringViewToFront(ViewId.ID_MAIL_LIST_VIEW, null);
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Base-class key handling runs first.
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isCommunication = false;
			// MailListView's onBringToFront ignores anything that is not its Param, so this
			// Boolean keeps the current tab and only refreshes the list.
			GameFramework.bringViewToFront(ViewId.ID_MAIL_LIST_VIEW, isCommunication);
		} else {
			return false;
		}
		return true;
	}
}
