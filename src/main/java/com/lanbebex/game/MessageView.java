/*
 * Popup that shows a message over a dimmed screen with either an OK button or OK and Cancel
 * buttons, laid out in coordinates from 0 to 1. show builds it, and setMode places the buttons
 * using sizes fixed in the constructor. Clicking either button reports the matching result code,
 * the stored command and the popup's tag to the parent GameView, then hides the popup.
 */
package com.lanbebex.game;

import android.graphics.RectF;

import com.lanbebex.kow2.R;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.view.ViewConst;

public class MessageView extends GamePopupView{
	public static final int MESSAGE_RESULT_OK = 1000;
	public static final int MESSAGE_RESULT_CANCEL = 1001;
	private int command = 0;
	public int getCommand() {
		return command;
	}
	public void setCommand(int command) {
		this.command = command;
	}
	public int getMode() {
		return mode;
	}
	/**
	 * Mode must be set after construction, since both buttons start with empty bounds; a value
	 * other than the two mode constants leaves them that way.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		repositionButton();
	}
	private int mode = 0;
	private GameButton okButton = null;
	private GameButton cancelButton = null;
	private GameTextSprite textSprite = null;
	private float buttonWidth = 0;
	private float buttonHeight = 0;
	private float buttonTop = 0;
	//display text  with ok button
	public final static int MESSAGEVIEW_MODE_OK = 2;
	//display text and two buttons
	public final static int MESSAGEVIEW_MODE_OKCANCEL = 1;
	/**
	 * Create, set mode, set text and show popup view
	 * @param text	Given text to be displayed
	 * @param parent The parent window of message view
	 * @param mode  MESSAGEVIEW_MODE_OK or MESSAGEVIEW_MODE_OKCANCEL 
	 * @param command Given command id for the message callback
	 * @param tag Given tag for the message callback
	 */
	public static void show(String text,GameView parent,int mode,int command,Object tag)
	{
		MessageView messageView = new MessageView();
		messageView.setCommand(command);
		messageView.setText(text);
		messageView.setMode(mode);
		messageView.showPopup(parent,tag);
	}
	
	public MessageView()
	{
		super();
		
		final float DEFAULT_BUTTON_HEIGHT = 0.07f;
		buttonHeight =  DEFAULT_BUTTON_HEIGHT;
		// Width that keeps the button image's aspect ratio at the fixed height.
		buttonWidth = Utils.getImageRatioWidth(DEFAULT_BUTTON_HEIGHT, "green_button_pressed", this);
		final float BACKGROUND_WIDTH = 1.0f;
		final float BACKGROUND_HEIGHT = BACKGROUND_WIDTH*0.4f;
		final float DEFAULT_MARGIN_LR = 0.1f;
		final float DEFAULT_MARGIN_TOP = 0.02f;
		// Worked layout: the background spans y 0.3 to 0.7; text height is 0.4 - 0.08 - 0.03 -
		// 0.07 - 0.03 = 0.19, so the text sits from y 0.40 to 0.55 and the buttons from 0.59 to
		// 0.66.
		final float DEFAULT_TEXT_HEIGHT = BACKGROUND_HEIGHT - 0.08f - 0.03f - buttonHeight - 0.03f;
		final float DEFAULT_BACKGROUND_Y = (1.0f - BACKGROUND_HEIGHT)/2;
		GameBmpSprite bgSprite = new GameBmpSprite("bg_dark_transparent",this);
		bgSprite.setBounds(new RectF(0,0,1,1));
		float backgroundStartX = (1.0f - BACKGROUND_WIDTH)/2;
		float backgroundStartY = DEFAULT_BACKGROUND_Y;
		// The 0.08 offset and the text height are passed as fractions of the background height,
		// 0.2 and 0.475.
		new BlueBackgroundSprite("", 0.08f/BACKGROUND_HEIGHT, DEFAULT_TEXT_HEIGHT/BACKGROUND_HEIGHT, true, false, new RectF(backgroundStartX, backgroundStartY,backgroundStartX+BACKGROUND_WIDTH,backgroundStartY+BACKGROUND_HEIGHT), this);
		backgroundStartY = DEFAULT_BACKGROUND_Y + 0.08f;
		textSprite = new GameTextSprite("",this);
		textSprite.setBounds(new RectF(DEFAULT_MARGIN_LR,backgroundStartY + DEFAULT_MARGIN_TOP,1 - DEFAULT_MARGIN_LR,backgroundStartY + DEFAULT_TEXT_HEIGHT - DEFAULT_MARGIN_TOP));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);  
		buttonTop = backgroundStartY + DEFAULT_TEXT_HEIGHT + 0.02f;
		okButton = new GameButton(GameResources.getString(R.string.ok),"green_button_released","green_button_pressed",new RectF(),-1,this);
		cancelButton = new GameButton(GameResources.getString(R.string.cancel),"green_button_released","green_button_pressed",new RectF(),-1,this);
		createBoundsAbs(0,0,Utils.getScreenWidth(),Utils.getScreenHeight());
		GameResources.resetRecycleImages();
	}
	private void repositionButton()
	{
		if(mode == MESSAGEVIEW_MODE_OK)
		{
			okButton.setVisible(true);
			cancelButton.setVisible(false);
			// One centered button; a width of 0.3 spans 0.35 to 0.65.
			okButton.setBounds(new RectF((1 - buttonWidth)/2,buttonTop,(1 + buttonWidth)/2,buttonTop + buttonHeight));
			// Bounds are reapplied because the button rectangles just changed.
			createBoundsAbs(0,0,Utils.getScreenWidth(),Utils.getScreenHeight());
		}
		else if(mode == MESSAGEVIEW_MODE_OKCANCEL)
		{
			okButton.setVisible(true);
			cancelButton.setVisible(true);
			// Centers two buttons with a 0.06 gap: with width 0.3, OK spans 0.17 to 0.47 and
			// Cancel spans 0.53 to 0.83.
			float buttonStart = (1-buttonWidth * 2 - 0.06f)/2;
			okButton.setBounds(new RectF(buttonStart,buttonTop,buttonStart + buttonWidth,buttonTop + buttonHeight));
			buttonStart += buttonWidth + 0.06f;
			cancelButton.setBounds(new RectF(buttonStart,buttonTop,buttonStart + buttonWidth, buttonTop + buttonHeight));
			createBoundsAbs(0,0,Utils.getScreenWidth(),Utils.getScreenHeight());
		}
	}
	public void setText(String text)
	{
		textSprite.setText(text);
	}
	public String getText()
	{
		return textSprite.getText();
	}
	@Override
	public boolean onClick(GameSprite SpriteClicked) {
		if(SpriteClicked.equals(okButton) || SpriteClicked.equals(cancelButton))
		{
			// The parent must be a GameView, or this cast throws ClassCastException.
			GameView parent = (GameView)getParent();
			parent.onMessageViewResult(SpriteClicked.equals(okButton)?MESSAGE_RESULT_OK:MESSAGE_RESULT_CANCEL, getCommand(), getTag());
			hidePopup();
		}
		// Returns true for any clicked sprite, not just the buttons.
		return true;
	}
}
