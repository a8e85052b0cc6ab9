/*
 * Draws a title as a background image at full height, centred horizontally, with text over its
 * upper 70 percent. The setters forward to that text. The background width follows the image's
 * aspect ratio, and the three-argument constructor uses "white_header".
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;

public class TitleSprite extends GameSprite {
    private GameTextSprite textSprite = null;
    
    public TitleSprite(String text, String bgRes, RectF bounds, GameSprite parentSprite) {
        setVisible(true);
        setPaused(false);
        setBounds(bounds);
        
        parentSprite.addChild(this);
        
        float itemHeight = 1.0f;
        float itemWidth = Utils.getImageRatioWidth(itemHeight, bgRes, this);
        float left = (1.0f - itemWidth) / 2.0f;
        
        // The background is not kept in a field, so nothing here can change it after construction.
        new GameBmpSprite(bgRes, new RectF(left, 0.0f, left + itemWidth, 1.0f), this);
        
        textSprite = new GameTextSprite(text, new RectF(left, 0.0f, left + itemWidth, 0.7f), this);
    }
    
    public TitleSprite(String text, RectF bounds, GameSprite parentSprite) {
    	this(text, "white_header", bounds, parentSprite);
    }
    
    public void setText(String text) {
        textSprite.setText(text);
    }
    
    public void setTextSize(float textSize) {
        textSprite.setTextSize(textSize);
    }
    
    public void setTextColor(int color) {
        textSprite.setTextColor(color);
    }
}
