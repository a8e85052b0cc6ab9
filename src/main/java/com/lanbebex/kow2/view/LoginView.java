/*
 * Builds and runs the login screen. initGui lays out a logo, user-name and password fields, a
 * login button, a share icon and two mute toggles in fractional view coordinates. Each time the
 * view comes to the front, onBringToFront drops any server connection, fills those widgets from
 * GameData.currentHero and GameConfig, and starts the campaign music if it is not already playing.
 * onClick stores the typed credentials in GameData.currentHero and hands a ProtocolLoginV5 to
 * ConnectingView. The reply comes back through onMessageReceived, which opens the portrait view or
 * the hero's map location, or shows an error.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.os.Message;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameCheckButton;
import com.lanbebex.game.GameConfig;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.KOW2Activity;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.entry.EnterResult;
import com.lanbebex.kow2.entry.EnterResultCity;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolLoginV5;
import com.lanbebex.kow2.sprite.MapSprite;

public class LoginView extends GameView {
	
	// Constants
	private final int ID_BUTTON_LOGIN		= 140100;
	private final int ID_CHECK_SOUND_MUTE	= 140101;
	private final int ID_CHECK_MUSIC_MUTE	= 140102;

	/**
	 * Given to the touchable share icon so onClick can recognise it.
	 */
	private final int ID_SHARE_QWEIBO		= 141003;
	
	// the common error code shown in MessageView
	private final int UNKOWN_ERROR			= 10003;
	
	/**
	 * Appended to the randomly chosen share sentence in onClick.
	 */
	private static String SHARE_URL			= "http://m.anzhi.com/app.php?type=info&softid=639605";
	
	// Param
	public static class Param {
		
		/**
		 * Only read in onBringToFront; when true, a timeout message is shown on arrival.
		 */
		private boolean showTimeoutMessage	= false;
		
		private String shareText			= "";
		
		private String shareBmp				= "";
		
		/**
		 * Used by the share icon in onClick, where the instance is posted to the activity's main
		 * handler as Message.obj.
		 */
		public Param(String shareText, String shareBmp) {
			this.shareText = shareText;
			this.shareBmp = shareBmp;
		}
		
		/**
		 * Leaves shareText and shareBmp as empty strings; onBringToFront reads only the timeout
		 * flag.
		 */
		public Param(boolean showTimeoutMessage) {
			setShowTimeoutMessage(showTimeoutMessage);
		}
		
		// showTimeoutMessage
		public boolean isShowTimeoutMessage() {
			return showTimeoutMessage;
		}

		public void setShowTimeoutMessage(boolean showTimeoutMessage) {
			this.showTimeoutMessage = showTimeoutMessage;
		}

		public String getShareText() {
			return shareText;
		}

		public void setShareText(String shareText) {
			this.shareText = shareText;
		}

		public String getShareBmp() {
			return shareBmp;
		}

		public void setShareBmp(String shareBmp) {
			this.shareBmp = shareBmp;
		}
	}
		
	// Variables
	private GameEditSprite nameEditSprite		= null;
	/**
	 * Together with nameEditSprite, this stays null until initGui runs, so updateDataToUI and
	 * onClick need initGui to have run first.
	 */
	private GameEditSprite passwordEditSprite	= null;
	
	private GameCheckButton soundMuteCheckButton= null;
	private GameCheckButton musicMuteCheckButton= null;
	/**
	 * Static, so it is shared by every LoginView. It is set from outside through setShared and
	 * cleared in onBringToFront.
	 */
	private static boolean isSharedSuccess		= false;
	
	// Constructor
	public LoginView() {
		
		setId(ViewId.ID_LOGIN_VIEW);
	}
	
	// Methods of View	
	@Override
	public void initGui() {
		
		// UI components: GameSprite & GameButton & GameEditSprite
		GameSprite sprite;
				
		// Background
		sprite = new GameBmpSprite("background_adv", this);
		// Bounds are fractions of the view, 0 to 1 on each axis; the background covers the whole
		// view.
		sprite.setBounds(new RectF(0, 0, 1, 1));
		
		// Logo
		float paddingTop			= 0.06f;
		float logoWidth				= 1.0f;
		float logoHeight			= Utils.getImageRatioHeight(logoWidth, "logo");
		
		// Type field
		float typeTagPaddingTop		= 0.08f;
		float typeEditHeight		= 0.05f;
		float typeEditWidth			= 0.6f;
		
		// Both tags share the width of the user name tag
		float tagHeight				= 0.045f;
		// Follows the user-name image's aspect ratio at tagHeight. The same width is reused for
		// the password tag so that both tags line up.
		float usernameTagWidth		= Utils.getImageRatioWidth(tagHeight, "tag_username");
		
		float editPadding			= 0.01f;
		
		// Login button
		float loginButtonHeight		= 0.07f;
		float loginButtonWidth		= Utils.getImageRatioWidth(loginButtonHeight, "green_button_released");
				
		// Sound and music mute
		float muteButtonHeight		= 0.1f;
		
		float leftPadding			= 0.02f;
		float topPadding			= 0.01f;
		// Equals leftPadding and serves as the horizontal gap between the two mute buttons.
		float leftMute				= leftPadding;
		float muteButtonWidth 		= Utils.getImageRatioWidth(muteButtonHeight, "sound_mute");
		
		// Share
		float shareButtonHeight 	= 0.1f;
		float shareButtonWidth  	= Utils.getImageRatioWidth(shareButtonHeight, "icon_qweibo");

		
		// layout components
		float paddingLeft;
		float paddingTop2;
		
		// Logo
		paddingLeft = (1 - logoWidth) / 2;
		// paddingTop2 acts as a cursor moving down the screen, advanced past each component and
		// its gap.
		paddingTop2 = paddingTop;
		sprite = new GameBmpSprite("logo", this);
		sprite.setBounds(new RectF(paddingLeft, paddingTop2, paddingLeft + logoWidth, paddingTop2 + logoHeight));
		// Places the user-name tag at 0.06 + logoHeight + 0.08.
		paddingTop2 += logoHeight + typeTagPaddingTop;
		
		// UI component "User name:"
		paddingLeft = (1 - usernameTagWidth) / 2;
		sprite = new GameBmpSprite("tag_username",new RectF(paddingLeft, paddingTop2, paddingLeft + usernameTagWidth,
				paddingTop2 + tagHeight), this);
		
		// UI component: GameEditSprite (name)
		paddingLeft = (1 - typeEditWidth) / 2;
		// Each field sits 0.01 below its tag. With width 0.6, the left edge is (1 - 0.6) / 2 =
		// 0.2.
		paddingTop2 += tagHeight + editPadding;
		nameEditSprite = new GameEditSprite("edit_bg_dark_transparent", new RectF(paddingLeft, paddingTop2, paddingLeft
				+ typeEditWidth, paddingTop2 + typeEditHeight), this);
		
		nameEditSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// UI component "Password:"
		paddingLeft = (1 - usernameTagWidth) / 2;
		paddingTop2 += typeEditHeight + editPadding;
		sprite = new GameBmpSprite("tag_password", new RectF(paddingLeft, paddingTop2, paddingLeft + usernameTagWidth,
				paddingTop2 + tagHeight), this);
		
		// UI component: GameEditSprite (password)
		paddingLeft = (1 - typeEditWidth) / 2;
		paddingTop2 += tagHeight + editPadding;
		passwordEditSprite = new GameEditSprite("edit_bg_dark_transparent", new RectF(paddingLeft, paddingTop2, paddingLeft
				+ typeEditWidth, paddingTop2 + typeEditHeight), this);
		// Switches this field to password mode.
		passwordEditSprite.setPassword(true);
		// Show *
		
		passwordEditSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// UI component: GameButton Login
		paddingTop2 += typeEditHeight + editPadding;
		paddingLeft = (1 - loginButtonWidth) / 2;
		GameButton loginButton = new GameButton(GameResources.getString(R.string.user_login), "green_button_released",
				"green_button_pressed", new RectF(paddingLeft, paddingTop2, paddingLeft + loginButtonWidth, paddingTop2 + loginButtonHeight), ID_BUTTON_LOGIN, this);
		loginButton.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// UI component: GameBmpSprite -> ShareButton
		paddingLeft = 1 - leftPadding - shareButtonWidth;
		// The share icon ignores the cursor and pins to the top right: x = 1 - 0.02 -
		// shareButtonWidth, y = 0.01.
		paddingTop2 = topPadding;
		sprite = new GameBmpSprite("icon_qweibo", this);
		sprite.setBounds(new RectF(paddingLeft, paddingTop2, paddingLeft + shareButtonWidth, paddingTop2 + shareButtonHeight));
		// Without touch handling, the plain bitmap sprite would not reach onClick with
		// ID_SHARE_QWEIBO.
		sprite.setHandleTouch(true);
		sprite.setId(ID_SHARE_QWEIBO);
		
		// UI component: GameBmpSprite -> GameCheckButton (Sound mute)
		paddingLeft = leftPadding;
		// The mute toggles sit at the bottom left, with y = 1 - 0.1 - 0.01 = 0.89.
		paddingTop2 = 1 - muteButtonHeight - topPadding;
		soundMuteCheckButton = new GameCheckButton("sound_unmute", "sound_mute", ID_CHECK_SOUND_MUTE, this);
		soundMuteCheckButton.setBounds(new RectF(paddingLeft, paddingTop2, paddingLeft + muteButtonWidth,
				paddingTop2 + muteButtonHeight));
		
		// UI component: GameBmpSprite -> GameCheckButton (Music mute)
		paddingLeft += muteButtonWidth + leftMute;
		// Placed one button width plus a 0.02 gap to the right of the sound toggle.
		musicMuteCheckButton = new GameCheckButton("music_unmute", "music_mute", ID_CHECK_MUSIC_MUTE,
				this);
		musicMuteCheckButton.setBounds(new RectF(paddingLeft, paddingTop2, paddingLeft + muteButtonWidth,
				paddingTop2 + muteButtonHeight));
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		
		super.onBringToFront(param);
		
		// Make sure connection disconnected when come to login
		Protocol.disconnect();
		
		// param must be null or a LoginView.Param; any other object makes the cast throw
		// ClassCastException.
		if(param != null) {
			
			Param param2 = (Param)param;
			if(param2.isShowTimeoutMessage())
				MessageView.show(GameResources.getString(R.string.error_timeout), this, 2,
				-1, null);
		}
		
		// Must copy data from GameData.currentHero to UI
		updateDataToUI();
		
		if(!GameResources.isPlayCompaignMusic())
			GameResources.playCompaignMusic();
		
		// Cleared on every arrival, so the share icon posts again after the player leaves and
		// returns.
		isSharedSuccess = false;
	}
	
	@Override
	public void updateDataToUI() {
		
		// The check buttons show the GameConfig state, and the fields show whatever
		// GameData.currentHero holds, which includes what onClick stored on the last login
		// attempt.
		soundMuteCheckButton.setChecked(GameConfig.isSoundMute());
		musicMuteCheckButton.setChecked(GameConfig.isMusicMute());
		nameEditSprite.setText(GameData.currentHero.getName());
		passwordEditSprite.setText(GameData.currentHero.getPassword());
	}
	
	@Override
	public boolean onClick(GameSprite sprite) {
		
		// The base view gets the click first; if it consumes the click, nothing below runs.
		if(super.onClick(sprite))
			return true;
		
		boolean result = true;
		
		if(sprite.getId() == ID_BUTTON_LOGIN) {
			
			// With an empty name or password, the click is consumed but no login starts and no
			// message appears.
			if(nameEditSprite.getText().length() == 0 || passwordEditSprite.getText().length() == 0)
				return true;
			
			// If the typed name matches the stored hero, the hero id is kept. A different name
			// resets the id to -1 before the credentials are stored, so the previous account's id
			// does not carry over.
			if(nameEditSprite.getText().compareTo(GameData.currentHero.getName()) == 0) {
				
				GameData.currentHero.setName(nameEditSprite.getText());
				GameData.currentHero.setPassword(passwordEditSprite.getText());
			}
			else {
				
				GameData.currentHero.setId(-1);
				GameData.currentHero.setName(nameEditSprite.getText());
				GameData.currentHero.setPassword(passwordEditSprite.getText());				
			}
			
			// The login reply arrives later in onMessageReceived.
			ConnectingView.show(this, new ProtocolLoginV5());
		} else if(sprite.getId() == ID_CHECK_SOUND_MUTE) {

			// Only flips the setting; no player call is made for sound here.
			GameConfig.setSoundMute(!GameConfig.isSoundMute());
		} else if(sprite.getId() == ID_CHECK_MUSIC_MUTE) {

			GameConfig.setMusicMute(!GameConfig.isMusicMute());
			// Muting pauses the player only while it is playing, whereas unmuting calls start
			// without checking.
			if(GameConfig.isMusicMute()) {
				if(GameResources.getMediaPlayer().isPlaying()) {
					GameResources.getMediaPlayer().pause();
				}
			} else {
				GameResources.getMediaPlayer().start();
			}
			
		} else if(sprite.getId() == ID_SHARE_QWEIBO){
			// The share request is only posted while isSharedSuccess is false; otherwise an
			// already-shared message is shown.
			if(!isSharedSuccess) {
				Message msg = new Message();
				// share_text holds several sentences separated by '#'. For example, "A#B" splits
				// into two pieces, and the index comes from Utils.getRandomNumber(2).
				String[] content = GameResources.getString(R.string.share_text).split("#");
				Param param = new Param(content[Utils.getRandomNumber(content.length)] + SHARE_URL, "icon");
				msg.obj = param;
				((KOW2Activity)GameFramework.getActivity()).getMainHandler().sendMessage(msg);
			}
			else
				MessageView.show(GameResources.getString(R.string.already_share), this, 2, 
											-1, null);
		} else {

			// Any other id is left unhandled and reported as not consumed.
			result = false;
		}
		
		return result;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
		
		if(super.onMessageReceived(param))
			return true;
		
		// Only login replies are handled here; anything else returns false for other handlers.
		if((param.protocol instanceof ProtocolLoginV5) == false)
			return false;
		
		if(param.protocol instanceof ProtocolLoginV5) {
			
			ProtocolLoginV5 protocol = (ProtocolLoginV5)param.protocol;
			
			// Result code 20001 leads into the game; any other result goes to the failure branch.
			if(protocol.getProcessResult() == 20001) {
				// A portrait id of -1 opens the profile view and passes the adventure result cast
				// to EnterResultCity.
				if (GameData.currentHero.getPortraitId() == -1) {
					EnterResultCity enterResultCity = (EnterResultCity)protocol.getAdventureResult();
					UpdatePortraitView.Param updataPortraitViewParam = new UpdatePortraitView.Param();
					updataPortraitViewParam.setAdventureResultEnterCity(enterResultCity);
					GameFramework.bringViewToFront(ViewId.ID_UPDATA_PROFILE_VIEW, updataPortraitViewParam);
				} else {
					// Looks up the hero's current location and turns its world position into
					// camera bounds for the view chosen by the adventure result type.
					EntryLocationOnMap entryLocation = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId()); 
					EnterResult.changeViewByEntryLocationOnMap(protocol.getAdventureResult().getType(),
							protocol.getAdventureResult(), MapSprite.worldPosition2CameraWorldBounds(entryLocation.getPositionX(), entryLocation.getPositionY()));
				}
			} else {

				// Failure reasons 20009 and 20010 pass UNKOWN_ERROR to MessageView, 20011 passes
				// -1, and any other reason falls back to the generic unknown-error text.
				if(protocol.getFailedReason() == 20009) {
					
					MessageView.show(GameResources.getString(R.string.name_not_exist), this, 2,
							UNKOWN_ERROR, null);
				} else if(protocol.getFailedReason() == 20010) {

					MessageView.show(GameResources.getString(R.string.password_wrong), this, 2,
							UNKOWN_ERROR, null);
				} else if(protocol.getFailedReason() == 20011) {
					
					MessageView.show(GameResources.getString(R.string.user_reach_max), this, 2,
							-1, null);
				} else
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2,
							UNKOWN_ERROR, null);
			}
		}
		
		// Returns true for every login reply, whether it succeeded or failed.
		return true;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		
		if(super.onKeyEvent(keyCode, event))
			return true;
		
		boolean result = true;
		// Back returns to server selection; other keys are reported as not consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(ViewId.ID_SELECT_SERVER_VIEW, null);
		} else 
			result = false;
		
		return result;
		
	}
	
	// Methods
	public static void setShared(boolean isSuc) {
		// The only setter of isSharedSuccess; it is called from outside this view once a share
		// completes.
		isSharedSuccess = isSuc;
	}
}
