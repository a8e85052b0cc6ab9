/*
 * Mail-writing screen: a recipient id field and a body field of at most 40 characters, sent as a
 * ProtocolSendMail through ConnectingView when OK is pressed. onMessageReceived turns the reply
 * into a MessageView. Closing the success message, which carries the SUCCESS command, returns to
 * the view stored in Param. onBringToFront takes the Param, whose hero pre-fills the recipient id,
 * and clears the body; clicks, the back key and message results then read that stored Param.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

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
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolSendMail;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class WriteView extends GameView
{
	private final int ID_BUTTON_OK = 301000;
	private final int ID_BUTTON_CANCEL = 301001;
	
	/**
	 * Command tag given only to the success message, so onMessageViewResult can tell it apart from
	 * error messages sent with -1.
	 */
	private final int SUCCESS = 1001;
	
	/**
	 * Passed to onBringToFront: an optional hero whose id fills the recipient field, and the id of
	 * the view to return to, which defaults to 0.
	 */
	public static class Param
	{
		private Hero hero;
		private int goBackViewId = 0;
		
		public Param()
		{
		}

		public int getGoBackViewId()
		{
			return goBackViewId;
		}

		public void setGoBackViewId(int goBackViewId)
		{
			this.goBackViewId = goBackViewId;
		}

		public Hero getHero()
		{
			return hero;
		}

		public void setHero(Hero hero)
		{
			this.hero = hero;
		}
	}
	
	private Param param = null;
	
	private GameEditSprite idEditSprite = null;
	private GameEditSprite contentEditSprite = null;
	
	public WriteView()
	{
		super();
		this.setId(ViewId.ID_WRITE_VIEW);
	}
	
	public void initGui()
	{
		//title height
		float h = 0.08f;
		
		float left;
		float right;
		float w = 0.7f;
		float h1 = 0.15f;
		float h2 = 0.05f;
		float h3 = 0.05f;
		float h4 = 0.07f;
		float h5 = 0.03f;
		float h6 = 0.04f;		
		float h7 = 0.02f;
		float h8 = 0.3f;
		float panelMarginY = 0.1f;
		// Usable height: 0.92 less a 0.02 margin.
		float screenHeight = 0.92f - 0.02f;
		
		new BlueBackgroundSprite(GameResources.getString(R.string.write), h, screenHeight - h4 - h5, new RectF(0, 0, 1.0f, 1.0f), this);
		
		float top = h + h7;
		
		left = (1.0f - w) / 2;
		right = left + w;
		new GamePanel("panel_dark_blue", 1.0f, new RectF(left, top, right, top + h1), this);
		float tempTop = top;
		top += h7;
			GameTextSprite inputIdHintTextSprite = new GameTextSprite(GameResources.getString(R.string.recipient_id), this);
			inputIdHintTextSprite.setBounds(new RectF(0, top, 1, top + h2));
			inputIdHintTextSprite.setTextSize(15.6f);
			inputIdHintTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
			// Places the id field so its bottom sits h6 above the panel bottom. The field top is
			// panel top + 0.02 + 0.15 - 0.04 - 0.05, which leaves 0.02 below the field.
			top += h2 + (h1 - h6 - h3 - h2);
			w = 0.6f;
			left = (1.0f - w) / 2.0f;
			idEditSprite = new GameEditSprite("edit_bg_blue", new RectF(left, top, left + w, top + h3), this);
			idEditSprite.setCanBeEmpty(false);
			idEditSprite.setNumberOnly(true);
			idEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);

		top = tempTop + h1 + panelMarginY;
		w = 0.80f;
		// Body panel height: 0.90 - 0.15 - 0.1 - 0.02 - 0.02 - 0.07 - 0.03 = 0.51.
		h = screenHeight - h1 - panelMarginY - h7 - h7 - h4 - h5;
		left = (1.0f - w) / 2.0f;
		right = left + w;
		new GamePanel("panel_dark_blue", 1.0f, new RectF(left, top, right, top + h), this);	
		
		// The header straddles the body panel's top edge, 0.035 above and 0.035 below.
		TitleSprite titleSprite = new TitleSprite(GameResources.getString(R.string.main_body), "red_header", new RectF(0, top - 0.035f, 1.0f, top + 0.035f), this);
		titleSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// Centres the 0.3-high body field in the 0.51 panel: (0.51 - 0.3) / 2 = 0.105 down.
		top += (h - h8) / 2;
		w = 0.6f * 1.2f;
		left = (1.0f - w) / 2.0f;
			contentEditSprite = new GameEditSprite("edit_bg_blue", new RectF(left, top, left + w, top + h8), this);
			contentEditSprite.setMaxLength(40);
			contentEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		// Puts the OK button's bottom at 0.97.
		top = 0.97f - h4;
		w = Utils.getImageRatioWidth(h4, "green_button_released");
		left = (1.0f - w) / 2.0f;
		new GameButton(GameResources.getString(R.string.ok), "green_button_released", "green_button_pressed", new RectF(left, top, left + w, top + h4), ID_BUTTON_OK, this);
		
		super.initGui();
	}
	
	public void onBringToFront(Object param)
	{
		super.onBringToFront(param);
		
		// A param that is not a Param leaves the previously stored one in place.
		if(param != null && param instanceof Param)
		{
			this.param = (Param)param;
			
			if(this.param .getHero() != null) 
			{
				this.idEditSprite.setText(this.param.getHero().getId() + "");
			}
		}
		
		this.updateDataToUI();
	}
	
	public void updateDataToUI()
	{
		// Runs on every show, so the body always starts empty and the id follows the stored hero.
		if (this.param.getHero() != null)
		{
			this.idEditSprite.setText(this.param.getHero().getId() + "");
			this.contentEditSprite.setText("");
		}
		else
		{
			this.idEditSprite.setText("");
			this.contentEditSprite.setText("");
		}
	}
	
	public boolean onClick(GameSprite spriteClicked)
	{
		boolean ret = true;
		
		if (!super.onClick(spriteClicked))
		{		
			if(spriteClicked.getId() == this.ID_BUTTON_OK)
			{
				// An empty body or recipient sends nothing. The reply is handled in onMessageReceived.
				if (this.contentEditSprite.getText().length() != 0 && this.idEditSprite.getText().length() != 0)
				{
					ProtocolSendMail protocol = new ProtocolSendMail();
					// The field was set number-only in initGui, and its text is parsed as the
					// recipient's hero id.
					protocol.setHeroId(Integer.parseInt(this.idEditSprite.getText()));
					protocol.setContent(this.contentEditSprite.getText());					
					ConnectingView.show(this, protocol);
				}				
			}
			else if(spriteClicked.getId() == this.ID_BUTTON_CANCEL)
			{
				GameFramework.bringViewToFront(this.param.goBackViewId, null);
			}
			else
			{
				ret = false;
			}
		}
		
		return ret;
	}

	public boolean onMessageReceived(ClientHandler.Param param)
	{
		boolean r = true;

		if (!super.onMessageReceived(param))
		{
			if (param.protocol instanceof ProtocolSendMail)
			{
				ProtocolSendMail protocol = (ProtocolSendMail) param.protocol;

				// Process result is checked before failed reason. Only 20001 gets the success
				// message with the SUCCESS command, a failed reason of 20013 gets a specific
				// error, and anything else gets the generic error.
				if (protocol.getProcessResult() == 20001)
				{
					MessageView.show(GameResources.getString(R.string.mail_success), this, 2, SUCCESS, null);
				}				
				else if (protocol.getFailedReason() == 20013)
				{
					MessageView.show(GameResources.getString(R.string.error_write_email_fast), this, 2, -1, null);
				}
				else
				{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			else
			{
				r = false;
			}
		}

		return r;
	}
	
	public void onMessageViewResult(int result, int command, Object tag)
	{
		// Error messages use command -1, so only closing the success message leaves the view.
		if(command == this.SUCCESS)
		{
			GameFramework.bringViewToFront(this.param.goBackViewId, null);
		}
	}
	
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		
		if (!super.onKeyEvent(keyCode, event))
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				GameFramework.bringViewToFront(this.param.goBackViewId, null);
			}
			else
			{
				ret = false;
			}
		}
		
		return ret;
	}
	
}
