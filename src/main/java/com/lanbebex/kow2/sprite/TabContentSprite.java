/*
 * Builds a tab's content area in one of three layouts chosen by type. Type 0 fills the tab with
 * text, type 2 centres an image both ways, and type 1 stacks an image over a text strip with the
 * pair centred vertically. Any other type creates no children, so both getters return null. Image
 * widths come from the "tag_gold" aspect ratio at 75 percent of the tab height, whatever image is
 * shown later.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.view.ViewConst;

public class TabContentSprite extends GameSprite {
	public static final float IMAGE_HEIGHT = 0.75f;
    
    private GameBmpSprite bmpSprite = null;
    private GameTextSprite textSprite = null;
    
    public TabContentSprite(int type, RectF bounds, GameSprite parentSprite) {
    	setVisible(true);
    	setPaused(false);
    	setBounds(bounds);
    	
    	parentSprite.addChild(this);
    	
    	float itemHeight = IMAGE_HEIGHT;
    	float itemWidth = Utils.getImageRatioWidth(itemHeight, "tag_gold", this);
    	float textHeight = 0.2f;
    	float left = 0.0f;
    	float top = 0.0f;
    	if (type == 0) {
    		textSprite = new GameTextSprite("", this);
    		textSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
    		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    	} else if (type == 2) {
    		left = (1.0f - itemWidth) / 2.0f;
        	top = (1.0f - itemHeight) / 2.0f;
        	
        	bmpSprite = new GameBmpSprite("", this);
        	bmpSprite.setBounds(new RectF(left, top, left + itemWidth, top + itemHeight));
    	} else if (type == 1) {
    		left = (1.0f - itemWidth) / 2.0f;
        	// Centres image and text as one block: with textHeight 0.2 the block is 0.95 tall, so
        	// the image starts at 0.025 and the text spans 0.775 to 0.975.
        	top = (1.0f - itemHeight - textHeight) / 2.0f;
        	
        	bmpSprite = new GameBmpSprite("", this);
        	bmpSprite.setBounds(new RectF(left, top, left + itemWidth, top + itemHeight));
        	
        	top = top + itemHeight;
        	textSprite = new GameTextSprite("", this);
    		textSprite.setBounds(new RectF(0.0f, top, 1.0f, top + textHeight));
    		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    	}
    }
        
    public GameBmpSprite getBmpSprite() {
        return bmpSprite;
    }
    
    public void setBmpSprite(GameBmpSprite bmpSprite) {
        this.bmpSprite = bmpSprite;
    }
    
    public GameTextSprite getTextSprite() {
        return textSprite;
    }
    
    public void setTextSprite(GameTextSprite textSprite) {
        this.textSprite = textSprite;
    }
}
