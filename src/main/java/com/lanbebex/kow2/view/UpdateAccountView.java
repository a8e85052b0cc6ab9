/*
 * Builds and runs an account-settings screen where the player edits a password, its confirmation,
 * an email and a profile prompt. initGui lays out a header panel with a portrait and tips, a lower
 * panel of four labelled edit boxes, and an OK button. Each time the view comes to front, the edit
 * boxes are refilled from GameData.currentHero. Pressing OK checks that the two password boxes
 * match, then sends a ProtocolUpdateProfile through ConnectingView. The reply arrives in
 * onMessageReceived, which shows a success or error message, and the back key returns to the city
 * view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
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
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolUpdateProfile;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class UpdateAccountView extends GameView {
	/**
	 * Sprite id given to the OK button; onClick matches clicks against it.
	 */
	private final int ID_BUTTON_OK = 170100;
	/**
	 * Length limit handed to TipSprite when it is created.
	 */
	private final int TIP_MAX_LENGTH = 48;

	/**
	 * The edit boxes are null until initGui creates them, so updateDataToUI must not run before
	 * initGui.
	 */
	private GameEditSprite newpasswordEditSprite = null;
	private GameEditSprite confirmPasswordEditSprite = null;
	private GameEditSprite emailEditSprite = null;
	private GameEditSprite profileEditSprite = null;

	/**
	 * Tip box in the header, filled once in initGui from a "#"-separated resource string.
	 */
	private TipSprite tipSprite = null;

	public UpdateAccountView() {
		super();
		setId(ViewId.ID_UPDATE_ACCOUNT_VIEW);
	}

	@Override
	public void initGui() {
		// Positions and sizes are fractions of the view, where 0 to 1 spans it, as the full-view
		// background rectangle shows.
		final float panel_padding = 0.02f;

		float ok_button_height = 0.07f;
		float button_width = Utils.getImageRatioWidth(ok_button_height,
				"green_button_released");

		float panel_head_panel_width = 0.7f;
		float panel_head_panel_height = 0.2f;
		float panel_margin_y = 0.05f;

		float panel_bottom_panel_width = 0.8f;
		// The lower panel gets what is left of 0.9 after the header, the gap, two paddings, the
		// button and a 0.03 margin: 0.9 - 0.2 - 0.05 - 0.02 - 0.02 - 0.07 - 0.03 = about 0.51.
		float panel_bottom_panel_height = 0.90000004f
				- panel_head_panel_height - panel_margin_y
				- panel_padding - panel_padding - ok_button_height - 0.03f;

		float picture_height = panel_head_panel_height
				- panel_padding;
		// The width follows from the image's aspect ratio at the given height.
		float picture_width = Utils.getImageRatioWidth(picture_height, "npc_000_0", this);

		// The tip fills the header width left after a 0.05 inset, the picture, a 0.01 gap and a
		// 0.05 right inset.
		float tip_width = panel_head_panel_width - 0.05f - picture_width
				- 0.01f - 0.05f;
		float tip_height = panel_head_panel_height - panel_padding;

		// About 0.02 + 0.2 + 0.05 + 0.51 + 0.02 = 0.80, passed to the background sprite as the
		// content height.
		float content_height = panel_padding + panel_head_panel_height + panel_margin_y
				+ panel_bottom_panel_height + panel_padding;

		float top = 0;
		float left = 0;

		new BlueBackgroundSprite(GameResources.getString(R.string.account),
				0.08f,
				content_height,
				new RectF(0, 0, 1.0f, 1.0f), this);

		// head panel
		top += 0.099999994f;
		// Centres the header panel horizontally: (1 - 0.7) / 2 = 0.15.
		left = (1 - panel_head_panel_width) / 2;
		new GamePanel("panel_yellow", 1.0f,
				new RectF(left, top, left + panel_head_panel_width, top + panel_head_panel_height),
				this);
		// Saves the header's top so the lower panel can be placed from it after top has moved
		// through the header contents.
		float panel_top = top;

		// picture
		top += panel_padding / 2;
		left += 0.05f;
		new GameBmpSprite("npc_005_0",
				new RectF(left, top, left
						+ picture_width, top + picture_height),
				this);

		// tip
		left += picture_width + panel_padding / 2;
		tipSprite = new TipSprite(new RectF(left, top, left + tip_width,
				top + tip_height), TIP_MAX_LENGTH, this);
		
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);

		// The tip resource holds several tips separated by "#", and each piece becomes one entry
		// in the tip sprite.
		String tip[] = GameResources.getString(R.string.updata_account_view_tip).split("#");
		
		for(int i = 0; i<tip.length; i++) {
			tipSprite.addTip(tip[i]);
		}

		// bottom panel
		top = panel_top + panel_head_panel_height + panel_margin_y;
		left = (1 - panel_bottom_panel_width) / 2;
		// The lower panel starts one 0.05 gap below the header, at 0.1 + 0.2 + 0.05 = 0.35.
		new GamePanel("panel_dark_blue",
				1.25f, new RectF(left, top, left
						+ panel_bottom_panel_width, top
						+ panel_bottom_panel_height), this);

		float panel_title_height = 0.07f;
		// The red header strip is centred on the lower panel's top edge, reaching half its height
		// above and below it.
		new TitleSprite("", "red_header", new RectF(0, top
				- panel_title_height / 2, 1.0f, top + panel_title_height / 2),
				this);
		// panel_top now marks the lower panel's top, and the OK button is placed from it.
		panel_top = top;

		// text
		float item_height = 0.05f;
		float edit_height = 0.05f;
		float edit_width = 0.6f;
		float profile_edit_height = 0.15f;

		// spacing shared by the eight gaps between labels and edit boxes
		float edit_padding = (panel_bottom_panel_height - panel_padding - 0.03f
				- item_height * 4 - edit_height * 3 - profile_edit_height)
				/ 8;

		left = 0;

		// The first label sits 0.03 plus one gap below the panel top; each later label and box
		// moves top down by its own height plus edit_padding.
		top += 0.03f + edit_padding;

		GameTextSprite sprite = new GameTextSprite(
				GameResources.getString(R.string.new_password), this);

		sprite.setTextSize(15.6f);
		sprite.setBounds(new RectF(left, top, left + 1.0f, top + item_height));
		sprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// edit
		left = (1 - edit_width) / 2;
		top += item_height + edit_padding;
		newpasswordEditSprite = new GameEditSprite(
				"edit_bg_blue", new RectF(left, top,
						left + edit_width, top + edit_height),
				this);
		// Both password boxes take at most 8 characters, mask their input and are flagged as not
		// allowed to be empty.
		newpasswordEditSprite.setMaxLength(8);
		newpasswordEditSprite.setCanBeEmpty(false);
		newpasswordEditSprite.setPassword(true);
		newpasswordEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);

		// ********confirm password********

		top += edit_height + edit_padding;

		sprite = new GameTextSprite(
				GameResources.getString(R.string.confirm_password), this);

		sprite.setTextSize(15.6f);
		sprite.setBounds(new RectF(0, top, 1.0f, top + item_height));
		sprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// edit
		left = (1 - edit_width) / 2;
		top += item_height + edit_padding;
		confirmPasswordEditSprite = new GameEditSprite(
				"edit_bg_blue", new RectF(left, top,
						left + edit_width, top + edit_height),
				this);
		confirmPasswordEditSprite.setMaxLength(8);
		confirmPasswordEditSprite.setCanBeEmpty(false);
		confirmPasswordEditSprite.setPassword(true);
		confirmPasswordEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		// ******** email ********

		top += edit_height + edit_padding;

		sprite = new GameTextSprite(GameResources.getString(R.string.email), this);

		sprite.setTextSize(15.6f);
		sprite.setBounds(new RectF(0, top, 1.0f, top + item_height));
		sprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// edit
		left = (1 - edit_width) / 2;
		top += item_height + edit_padding;
		emailEditSprite = new GameEditSprite("edit_bg_blue",
				new RectF(left, top, left + edit_width, top
						+ edit_height), this);
		// The email box takes up to 20 characters.
		emailEditSprite.setMaxLength(20);
		emailEditSprite.setCanBeEmpty(false);
		emailEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		// ********profile*********

		top += edit_height + edit_padding;

		sprite = new GameTextSprite(GameResources.getString(R.string.profile), this);

		sprite.setTextSize(15.6f);
		sprite.setBounds(new RectF(0, top, 1.0f, top + item_height));
		sprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// edit
		top += edit_height + edit_padding;
		// The profile box is three times as tall as the other boxes (0.15), takes up to 32
		// characters, and is the only box not flagged as non-empty.
		profileEditSprite = new GameEditSprite("edit_bg_blue",
				new RectF(left, top, left + edit_width, top
						+ profile_edit_height), this);
		profileEditSprite.setMaxLength(32);
		profileEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);

		// button
		top = panel_top + panel_bottom_panel_height + panel_padding + panel_padding;

		// The button sits two paddings below the lower panel, at 0.35 + 0.51 + 0.04 = 0.90, and is
		// centred horizontally.
		left = (1 - button_width) / 2;

		GameButton button = new GameButton(GameResources.getString(R.string.ok),
				"green_button_released",
				"green_button_pressed", new RectF(left, top, left
						+ button_width, top + ok_button_height),
				ID_BUTTON_OK, this);

		button.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object anything) {
		super.onBringToFront(anything);
		
		tipSprite.onEnd();
		
		updateDataToUI();
	}

	@Override
	public void onNextFrame() {

	}

	@Override
	public void updateDataToUI() {
		// Both password boxes receive the stored password, so pressing OK without changes passes
		// the match check and resends the current values.
		newpasswordEditSprite.setText(GameData.currentHero.getPassword());
		confirmPasswordEditSprite.setText(GameData.currentHero.getPassword());
		emailEditSprite.setText(GameData.currentHero.getEmail());
		profileEditSprite.setText(GameData.currentHero.getEncounterPrompt());
	}

	@Override
	public boolean onClick(GameSprite sprite_clicked) {
		// True means the click was handled. super gets the first chance, and only clicks it leaves
		// unhandled reach the switch.
		boolean result = true;

		if (super.onClick(sprite_clicked) == true) {

		} else {
			switch (sprite_clicked.getId()) {
			case ID_BUTTON_OK: {
				// A null or empty new password uses up the click with no message and no request.
				if (newpasswordEditSprite.getText() != null
						&& newpasswordEditSprite.getText().length() != 0) {
					// An empty confirmation shows the same mismatch message as two passwords that
					// differ.
					if (confirmPasswordEditSprite.getText() != null
							&& confirmPasswordEditSprite.getText().length() != 0) {
						// compareTo returns 0 only for identical strings, so this is an exact,
						// case-sensitive match.
						if (newpasswordEditSprite
								.getText()
								.compareTo(confirmPasswordEditSprite.getText())== 0) {
							// Email and profile are sent as typed with no checks here.
							// ConnectingView carries the request, and the reply comes back through
							// onMessageReceived.
							ProtocolUpdateProfile protocol = new ProtocolUpdateProfile();
							protocol.setPassword(newpasswordEditSprite.getText());
							protocol.setEmail(emailEditSprite.getText());
							protocol.setEncounterPrompt(profileEditSprite.getText());

							ConnectingView.show(this, protocol);

						} else {
							MessageView.show(GameResources
									.getString(R.string.error_password_not_match), this,
									2, -1, null);
						}
					} else {
						MessageView.show(GameResources
								.getString(R.string.error_password_not_match), this,
								2, -1, null);
					}
				}

				break;
			}
			default:
				result = false;
				break;
			}
		}

		return result;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		boolean result = true;

		if (super.onMessageReceived(param) == true) {

		} else if (param.protocol instanceof ProtocolUpdateProfile) {

			ProtocolUpdateProfile protocol = (ProtocolUpdateProfile) param.protocol;

			// 20001 marks success. The fields are then reloaded from GameData.currentHero, so they
			// show whatever that object holds after the reply.
			if (protocol.getProcessResult() == 20001) {

				updateDataToUI();
				MessageView.show(GameResources
						.getString(R.string.modify_success), this,
						2, -1, null);
			} else {

				// On failure, the reason code picks the message: 20008 shows name_exist, 20011
				// shows nothing, and any other code shows the unknown-error text.
				if (protocol.getFailedReason() == 20008) {

					MessageView.show(GameResources
							.getString(R.string.name_exist), this,
							2, -1, null);

				} else if (protocol.getFailedReason() == 20011) {
					// no message for this reason
				} else {
					MessageView.show(
							GameResources.getString(R.string.error_unkown), this,
							2, -1, null);
				}
			}

		} else {
			result = false;
		}

		return result;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean result = true;
		if (super.onKeyEvent(keyCode, event) == true) {

		} else {

			switch (keyCode) {
			// Typed changes are not kept, because onBringToFront reloads every field the next time
			// this view is shown.
			case KeyEvent.KEYCODE_BACK: {
				GameFramework.bringViewToFront(
						ViewId.ID_CITY_VIEW, null);
			}
				break;
			default:
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public void onMessageViewResult(int result_code, int cmd, Object tag) {

	}

}
