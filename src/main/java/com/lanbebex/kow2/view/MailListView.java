package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.protocol.ProtocolPushMail;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.MailListItemSprite;

import java.util.ArrayList;

/**
 * It shows the mail list. It can read a mail or delete a mail.
 * 
 */
public class MailListView extends GameView {
	/**
	 * The height of the list.
	 */
	public static final float LIST_HEIGHT = 0.5f;

	/**
	 * Button identifier for viewing the mail content.
	 */
	private final int ID_BUTTON_CHECK = 281002;
	/**
	 * Button identifier for writing.
	 */
	private final int ID_BUTTON_WRITE = 281003;
	/**
	 * Button identifier for deleting.
	 */
	private final int ID_BUTTON_DELETE = 281004;
	/**
	 * Button identifier for deleting all mail.
	 */
	private final int ID_BUTTON_DELETE_ALL = 281005;
	/**
	 * Button identifier for viewing black list
	 */
	private final int ID_BUTTON_BLACK_LIST = 281006;

	/**
	 * Command codes for the two confirmation dialogs, matched in onMessageViewResult. They are
	 * separate from the dialog result 1000 checked there.
	 */
	private final int DELETE = 1000;
	private final int DELETE_ALL = 1001;

	/**
	 * It displays the mail list.
	 */
	private MailListSprite listSprite = null;

	/**
	 * Mail list will be displayed
	 */
	private ArrayList<Mail> mailList = null;

	private TabSprite tabSprite = null;

	/**
	 * Creates and initialize a new MailListView object.
	 */
	public MailListView() {
		super();
		// MailContentView returns here by bringing 280000 to the front.
		setId(ViewId.ID_MAIL_LIST_VIEW);
	}

	/**
	 * Initializes the GUI elements in the view.
	 */
	@Override
	public void initGui() {
		
		float contentTop = 0.02f;
		
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float buttonSpaceY = 0.02f;
		float buttonSpaceX = 0.06f;

		// blue background
		float blueBackgroundHeight = 0.97f - buttonHeight - buttonSpaceY - buttonHeight - 0.02f;
	
		// tab
		float panelTabHeightRatio = 0.16f;
		float panelTabWidth = 0.48f;
		float panelTabHeight = Utils.getImageRatioHeight(panelTabHeightRatio, "tab_normal_frame");
		float panelTabSpaceX = 0.1f;
		
		// dark blue list background
		float panelDarkBlueWidth = 0.9f;
		// The blue background ends at 0.97 - 0.07 - 0.02 - 0.07 - 0.02 = 0.79, leaving two button
		// rows below it. The dark panel fills the rest under the tabs: 0.79 - 0.02 - tab height -
		// 0.02.
		float panelDarkBlueHeight = blueBackgroundHeight - contentTop - panelTabHeight - 0.02f;
		float panelDarkBlueSpace = 0.02f;
		
		// The mail list.
		float listWidth = panelDarkBlueWidth - 2 * panelDarkBlueSpace;
		// The list is inset 0.02 on every side of the dark panel, for example 0.9 - 2 * 0.02 =
		// 0.86 wide.
		float listHeight = panelDarkBlueHeight - 2 * panelDarkBlueSpace;
		
		new BlueBackgroundSprite("", 0, blueBackgroundHeight, false, true, new RectF(0, 0, 1, 1), this);
		
		float posY = contentTop;
		float posX = panelTabSpaceX;
		// One row of three tabs. Indices 0, 1 and 2 map to the system, common and battle lists
		// here, in selectedIndexChanged and in onMessageViewResult, and all three places must stay
		// in step.
		tabSprite = new TabSprite(new RectF(posX, posY, posX + panelTabWidth, posY + panelTabHeight), 0, "tab_normal_frame", "tab_selected_frame", panelTabHeight, 1, 3, this);
		tabSprite.setText(0, 0, GameResources.getString(R.string.system));
		tabSprite.setText(0, 1, GameResources.getString(R.string.common));
		tabSprite.setText(0, 2, GameResources.getString(R.string.battle));
		// The black list button stands on the tab row, between the tabs and the close button
		// (0.15 wide at the top right).
		posX += panelTabWidth + buttonSpaceY;
		float blackListButtonWidth = 0.85f - buttonSpaceY - posX;
		float blackListButtonHeight = Utils.getImageRatioHeight(blackListButtonWidth, "green_button_released");
		new GameButton(GameResources.getString(R.string.blacklist), "green_button_released", "green_button_pressed", new RectF(posX, posY + (panelTabHeight - blackListButtonHeight) / 2, posX + blackListButtonWidth, posY + (panelTabHeight + blackListButtonHeight) / 2), ID_BUTTON_BLACK_LIST, this);
		
		posY += panelTabHeight;
		posX = (1 - panelDarkBlueWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(posX, posY, posX + panelDarkBlueWidth, posY + panelDarkBlueHeight), this);
		posX += panelDarkBlueSpace;
		posY += panelDarkBlueSpace;
		listSprite = new MailListSprite(new RectF(posX, posY, posX + listWidth, posY + listHeight), 0.1f, MailListItemSprite.class, this);

		// The first button row spans 0.81 to 0.88 and the second 0.90 to 0.97.
		posY = blueBackgroundHeight + buttonSpaceY;
		posX = (1 - 2 * buttonWidth - buttonSpaceX) / 2.0f;
		new GameButton(GameResources.getString(R.string.delete), "green_button_released", "green_button_pressed", new RectF(posX, posY, posX + buttonWidth, posY + buttonHeight), ID_BUTTON_DELETE, this);
		posX += buttonWidth + buttonSpaceX;
		new GameButton(GameResources.getString(R.string.get_info), "green_button_released", "green_button_pressed", new RectF(posX, posY, posX + buttonWidth, posY + buttonHeight), ID_BUTTON_CHECK, this);

		posY += buttonHeight + buttonSpaceY;
		posX = (1 - 2 * buttonWidth - buttonSpaceX) / 2.0f;
		new GameButton(GameResources.getString(R.string.write), "green_button_released", "green_button_pressed", new RectF(posX, posY, posX + buttonWidth, posY + buttonHeight), ID_BUTTON_WRITE, this);
		posX += buttonWidth + buttonSpaceX;
		new GameButton(GameResources.getString(R.string.delete_all), "green_button_released", "green_button_pressed", new RectF(posX, posY, posX + buttonWidth, posY + buttonHeight), ID_BUTTON_DELETE_ALL, this);

		super.initGui();

	}

	/**
	 * Is called when this view is brought to the front of all views.
	 * 
	 * @param param
	 *            The parameter for the view. If this parameter is an instance
	 *            of <code>Param</code>, the current tab is reloaded.
	 */
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		if (param != null) {
			// Only a Param re-selects the tab. Null or other values, such as the Boolean sent back
			// by MailContentView, keep the current tab.
			if (param instanceof Param) {
				tabSprite.setSelectedIndex(tabSprite.getSelectedIndex());
			}
		}
		updateDataToUI();
	}

	/**
	 * Updates the data to the UI.
	 */
	@Override
	public void updateDataToUI() {
		listSprite.refresh();
	}

	@Override
	public boolean onClick(GameSprite sprite) {
		if (super.onClick(sprite)) {
			return true;
		}

		if (sprite.getId() == ID_BUTTON_CHECK) {
			// Enter the mail content view
			if (listSprite.getSelectedData() != null) {
				// The mail is marked read before it is passed to MailContentView as its parameter.
				listSprite.getSelectedData().setRead(true);
				GameFramework.bringViewToFront(ViewId.ID_MAIL_CONTENT_VIEW, listSprite.getSelectedData());
			}
		} else if (sprite.getId() == ID_BUTTON_WRITE) {
			// Enter the write view.
			WriteView.Param param = new WriteView.Param();
			param.setGoBackViewId(getId());
			GameFramework.bringViewToFront(ViewId.ID_WRITE_VIEW, param);
		} else if (sprite.getId() == ID_BUTTON_DELETE_ALL) {
			// delete all the mails
			MessageView.show(GameResources.getString(R.string.delete_all), this, 1, DELETE_ALL, null);
		} else if (sprite.getId() == ID_BUTTON_DELETE) {
			// With no selection, no dialog is shown.
			if (listSprite.getSelectedData() != null) {
				// delete the selected mail
				MessageView.show(GameResources.getString(R.string.is_delete), this, 1, DELETE, null);
			}
		} else if (sprite.getId() == ID_BUTTON_BLACK_LIST) {
			// The black list is the social view's black-list tab.
			SocialView.Param param = new SocialView.Param();
			param.setGoBackViewId(getId());
			param.setBlackList(true);
			GameFramework.bringViewToFront(ViewId.ID_SOCIAL_VIEW, param);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onMessageViewResult(int result, int command, Object param) {
		if (command == DELETE) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				// Removes the mail selected when the dialog closes from the current tab's list.
				if (tabSprite.getSelectedIndex() == 0) {
					GameData.currentHero.getSysMailList().remove(listSprite.getSelectedData());
				} else if (tabSprite.getSelectedIndex() == 1) {
					GameData.currentHero.getCommonMailList().remove(listSprite.getSelectedData());
				} else if (tabSprite.getSelectedIndex() == 2) {
					GameData.currentHero.getBattleMailList().remove(listSprite.getSelectedData());
				}
				listSprite.setSelectedData(null);
				updateDataToUI();
			}
		} else if (command == DELETE_ALL) {
			if (result == MessageView.MESSAGE_RESULT_OK) {
				if (tabSprite.getSelectedIndex() == 0) {
					GameData.currentHero.getSysMailList().clear();
				} else if (tabSprite.getSelectedIndex() == 1) {
					GameData.currentHero.getCommonMailList().clear();
				} else if (tabSprite.getSelectedIndex() == 2) {
					GameData.currentHero.getBattleMailList().clear();
				}
				listSprite.setCurrentPageIndex(0);
				// Rebinds the now empty list and clears the selection, so no cleared mail stays
				// selected.
				tabSprite.selectedIndexChanged();
			}
		}
	}

	@Override
	public boolean onPushProtocolReceived(Protocol protocol) {
		// A pushed mail refreshes the list and is consumed here.
		if (protocol instanceof ProtocolPushMail) {
			updateDataToUI();
			return true;
		}
		return false;
	}

	@Override
	public void onTakeToBack() {
		super.onTakeToBack();
		
		// Runs every time this view leaves the front.
		GameData.getCurrentHero().setStatus(5, false);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(ViewId.ID_HERO_FUNCTION_VIEW, null);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The mail list.
	 */
	public class MailListSprite extends GameListSprite<Mail, MailListItemSprite> {
		/**
		 * Creates and initializes a new MailListSprite object.
		 * 
		 * @param bounds
		 *            The bounds.
		 * @param height
		 *            The height of each item.
		 * @param itemClass
		 *            The class of the item.
		 * @param parent
		 *            The parent sprite.
		 */
		public MailListSprite(RectF bounds, float height, Class<MailListItemSprite> itemClass, GameSprite parent) {
			super(bounds, height, itemClass, parent);
		}

		@Override
		public void itemClicked(MailListItemSprite item) {
			// onClick has been called and if the clicked item is the currently
			// selected item, then enter the mail content view.
			if (getSelectedData() != null) {
				if (((Mail) getSelectedData()).equals(item.getData())) {
					((Mail) listSprite.getSelectedData()).setRead(true);
					GameFramework.bringViewToFront(ViewId.ID_MAIL_CONTENT_VIEW, listSprite.getSelectedData());
				}
			}
		}
	}

	/**
	 * The parameter that should be used when this view is brought to the
	 * front.
	 */
	public static class Param {
		private int goBackViewId = 0;

		public int getGoBackViewId() {
			return goBackViewId;
		}

		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
	}

	public ArrayList<Mail> getMailList() {
		return mailList;
	}

	public void setMailList(ArrayList<Mail> mailList) {
		this.mailList = mailList;
	}

	public class TabSprite extends GameTabSprite {

		public TabSprite(RectF bounds, int mode, String unselectedBmpRes, String selectedBmpRes, float selectHeight, int rowCount, int columnCount, GameSprite parent) {
			super(bounds, mode, unselectedBmpRes, selectedBmpRes, selectHeight, rowCount, columnCount, parent);
		}

		@Override
		public void selectedIndexChanged() {
			super.selectedIndexChanged();
			
			if (getSelectedIndex() == 0) {
				listSprite.setDataList(GameData.currentHero.getSysMailList());
			} else if (getSelectedIndex() == 1) {
				listSprite.setDataList(GameData.currentHero.getCommonMailList());
			} else if (getSelectedIndex() == 2) {
				listSprite.setDataList(GameData.currentHero.getBattleMailList());
			}
			listSprite.setCurrentPageIndex(0);
			// Clearing the selection on every tab change keeps Delete and Check from acting on a
			// mail of another tab, since delete removes the selected mail from the current tab's
			// list.
			listSprite.setSelectedData(null);
			
			updateDataToUI();
		}
		
	}
	
}
