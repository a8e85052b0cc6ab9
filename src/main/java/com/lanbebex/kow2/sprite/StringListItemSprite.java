/*
 * Shows one string per list row as gold text at size 13. setParam builds the text child once, then
 * refresh copies the row's data into it, so setParam must run before refresh.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.kow2.view.ViewConst;

public class StringListItemSprite extends GameListItemSprite<String> {
	private GameTextSprite textSprite = null;
    
	@Override
    public void setParam(RectF bounds, GameSprite parentSprite) {
    	super.setParam(bounds, parentSprite);
    	
    	float maxImageWidth = 0.0f;
    	float left = maxImageWidth;
    	
    	textSprite = new GameTextSprite("", this);
    	textSprite.setBounds(new RectF(left, 0.0f, 1.0f, 1.0f));
    	textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    	textSprite.setTextSize(13.0f);
    }
    
	@Override
    public void refresh(String stringData) {
    	super.refresh(stringData);
    	
    	// A null row skips the update and leaves the previous text in place.
    	if (getData() != null) {
    		textSprite.setText(getData());
    	}
    }
}
