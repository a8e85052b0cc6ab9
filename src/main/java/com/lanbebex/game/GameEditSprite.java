/*
 * Text field sprite that shows a background panel, the current text and a placeholder, and hands
 * the actual typing to InputActivity. A click starts an input request tagged with this sprite and
 * the GAME_EDIT_SPRITE command, and the later onInputResult call matches both before it stores the
 * text. The isInputing flag blocks a second request until that result arrives. In password mode
 * only a fixed mask is shown, and the stored value is the Utils.md5 result of what was typed.
 */
package com.lanbebex.game;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;

public class GameEditSprite extends GameSprite {
	
	public static final int	   GAME_EDIT_SPRITE = 999999;
	
	private final String PASSWORD_TEXT = "********";
	
	private GamePanel bgSprite   = null;
	private GameTextSprite textSprite = null;
	private GameTextSprite defaultTextSprite = null;
	private String text = "";
	
	private boolean isPassword = false;
	private boolean isNumberOnly = false;
	private boolean canBeEmpty = true;
	private int maxLength = 255;
	
	private boolean isInputing = false;
	
	/**
	 * Shared by every edit field and computed once, on the first construction, as 5% of the screen
	 * width; on a 720-pixel screen it is 36 pixels.
	 */
	private static int marginX = 0;
	private static float marginXF = 0;
	
	public GameEditSprite(String bmpRes, RectF bounds, GameSprite parent){
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(bounds);
		parent.addChild(this);
		
		if(marginX == 0){
			marginXF = 0.05f;
			marginX = (int)(marginXF * Utils.getScreenWidth());
		}
		
		bgSprite = new GamePanel(bmpRes, 1f, false, new RectF(0f, 0f, 1f, 1f), this);
		textSprite = new GameTextSprite("", new RectF(marginXF, 0f, 1 - marginXF, 1f), this);
		textSprite.setTextColor(Color.BLACK);
		
		defaultTextSprite = new GameTextSprite("", new RectF(marginXF, 0f, 1 - marginXF, 1f), this);
		defaultTextSprite.setTextColor(Color.BLACK);
	}

	@Override
	public void setBounds(RectF bounds) {
		super.setBounds(bounds);
	}

	@Override
	public void setBoundsAbs(Rect bounds) {
		super.setBoundsAbs(bounds);
		bgSprite.setBoundsAbs(new Rect(bounds));
		// Both text layers are inset by marginX on each side so the text clears the background's
		// edges; for example, bounds 100..500 give text bounds 136..464 with a 36-pixel margin.
		textSprite.setBoundsAbs(new Rect(bounds.left + marginX, bounds.top, bounds.right - marginX, bounds.bottom));
		defaultTextSprite.setBoundsAbs(new Rect(bounds.left + marginX, bounds.top, bounds.right - marginX, bounds.bottom));
	}

	public void setAlign(Layout.Alignment alignment){
		textSprite.setAlign(alignment);
	}
	
	public void setAlignVertical(Layout.Alignment alignment){
		textSprite.setAlignVertical(alignment);
	}
	
	public void setTextColor(int color){
		textSprite.setTextColor(color);
		defaultTextSprite.setTextColor(color);
	}
	
	public String getText() {
		return text;
	}
	/**
	 * The placeholder shows only while the text is empty. text must not be null, since its length
	 * is read.
	 */
	public void setText(String text) {
		this.text = text;
		
		if(isPassword()){
			if(text.length() != 0){
				textSprite.setText(PASSWORD_TEXT);
			}
			else{
				textSprite.setText("");
			}
		}
		else{
			textSprite.setText(text);
		}		
		
		this.defaultTextSprite.setVisible(text.length() == 0);
	}

	@Override
	public boolean onClick(GameSprite SpriteClicked) {
		if(this.equals(SpriteClicked) && !isInputing){
			isInputing = true;

			InputActivity.Param param = new InputActivity.Param();
			
			// The stored password is a hash, so the input screen starts blank instead of showing
			// it.
			if(this.isPassword){
				param.setContent("");
			}
			else{
				param.setContent(this.text);
			}
			
			param.setCommand(GAME_EDIT_SPRITE);
			param.setMaxLength(maxLength);
			
			param.setNumberOnly(isNumberOnly);
			
			param.setCanBeEmpty(canBeEmpty);
			
			param.setTag(this);
			InputActivity.start(param);
			
			
			return true;
		}
		return false;
	}

	@Override
	public boolean onInputResult(InputActivity.InputResult event){
		// The tag check ignores results meant for other fields. Only result 1 stores text, but any
		// matching result ends the pending session. An empty password stays empty instead of being
		// hashed.
		if(event.getCommand() == GAME_EDIT_SPRITE && this.equals(event.getTag())){
			if(event.getResult() == 1){
				if(!isPassword()){
					setText(event.getInputText());
				}
				else{
					if(event.getInputText().length() != 0){
						setText(Utils.md5(event.getInputText()));
					}
					else{
						setText("");
					}
				}
			}
			isInputing = false;
		}
		return false;
	}
	
	public void setDefaultText(String defaultText){
		defaultTextSprite.setText(defaultText);
	}

	public boolean isPassword() {
		return isPassword;
	}

	public void setPassword(boolean isPassword) {
		this.isPassword = isPassword;
	}

	public boolean isNumberOnly() {
		return isNumberOnly;
	}

	public void setNumberOnly(boolean isNumberOnly) {
		this.isNumberOnly = isNumberOnly;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public boolean isCanBeEmpty() {
		return canBeEmpty;
	}

	public void setCanBeEmpty(boolean canBeEmpty) {
		this.canBeEmpty = canBeEmpty;
	}
	
	
}
