/*
 * Groups an image, a start-aligned name and an opposite-aligned number into one row inside a given
 * rectangle of a parent sprite. An optional "slot_selected" frame can cover the image. The class
 * is not a sprite itself: every child is created directly on the parent, and the setters forward
 * to the matching children so callers can treat the row as one unit. The shorter constructors
 * default to no frame and no gap between image and text.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.view.ViewConst;

public class UnitImageTextSprite {
    private GameBmpSprite bmpSprite = null;
    private GameTextSprite nameTextSprite = null;
    private GameTextSprite numberTextSprite = null;
    private GameBmpSprite slotBmpSprite = null;
    
    public UnitImageTextSprite(String imageRes, String textStr, RectF bounds, GameSprite parentSprite) {
        this(imageRes, textStr, false, bounds, parentSprite);
    }
    
    public UnitImageTextSprite(String imageRes, String textStr, boolean hasSlotFrame, RectF bounds, GameSprite parentSprite) {
        this(imageRes, textStr, 0.0f, hasSlotFrame, bounds, parentSprite);
    }
    
    public UnitImageTextSprite(String imageRes, String textStr, float hMargin, boolean hasSlotFrame, RectF bounds, GameSprite parentSprite) {
        float left = bounds.left;
        float imageHeight = bounds.height();
        // The image box takes the full row height and a width from the "tag_gold" aspect ratio,
        // whatever image is passed, and the text gets the remaining row width.
        float iamgeWidth = Utils.getImageRatioWidth(imageHeight, "tag_gold", parentSprite);
        float textWidth = bounds.width() - iamgeWidth;
        
        bmpSprite = new GameBmpSprite(imageRes, parentSprite);
        bmpSprite.setBounds(new RectF(left, bounds.top, left + iamgeWidth, bounds.top + bounds.height()));
        
        if (hasSlotFrame) {
            // Uses the same box as the image. The field stays null without hasSlotFrame, which is
            // why setVisible checks it.
            slotBmpSprite = new GameBmpSprite("slot_selected", new RectF(left, bounds.top, left + iamgeWidth, bounds.top + bounds.height()), parentSprite);
        }
        
        // The gap moves the text boxes right; textWidth was fixed before it and does not change.
        left = left + iamgeWidth + hMargin;
        
        nameTextSprite = new GameTextSprite(textStr, parentSprite);
        nameTextSprite.setBounds(new RectF(left, bounds.top, left + textWidth, bounds.top + bounds.height()));
        nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        nameTextSprite.setTextSize(15.6f);
        nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        
        // Shares the name's box; aligning to the opposite side keeps the number clear of the name
        // on the same line.
        numberTextSprite = new GameTextSprite("", parentSprite);
        numberTextSprite.setBounds(new RectF(left, bounds.top, left + textWidth, bounds.top + bounds.height()));
        numberTextSprite.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        numberTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        numberTextSprite.setTextSize(15.6f);
    }
    
    public void setTextColor(int color) {
        nameTextSprite.setTextColor(color);
        numberTextSprite.setTextColor(color);
    }
    
    /**
     * Sets only the number; setName changes the name.
     */
    public void setText(String text) {
        numberTextSprite.setText(text);
    }
    
    public void setName(String nameText) {
        nameTextSprite.setText(nameText);
    }
    
    public void setImage(String bmpRes) {
        bmpSprite.setBmpRes(bmpRes);
    }
    
    /**
     * This overload replaces image, name and number in one call.
     */
    public void setText(String bmpRes, String nameText, String numberText) {
        bmpSprite.setBmpRes(bmpRes);
        nameTextSprite.setText(nameText);
        numberTextSprite.setText(numberText);
    }
    
    public void setTextSize(float size) {
        nameTextSprite.setTextSize(size);
        numberTextSprite.setTextSize(size);
    }
    
    /**
     * Only the number's alignment changes; the name stays start-aligned.
     */
    public void setAlign(Layout.Alignment align) {
        numberTextSprite.setAlign(align);
    }
    
    public void setVisible(boolean isVisiable) {
        bmpSprite.setVisible(isVisiable);
        nameTextSprite.setVisible(isVisiable);
        numberTextSprite.setVisible(isVisiable);

        if (slotBmpSprite != null) { 
            slotBmpSprite.setVisible(isVisiable);
        }
    }
    
    /**
     * Reports the name's visibility for the whole row, which matches the other children as long as
     * visibility is changed only through setVisible.
     */
    public boolean isVisible() {
        return nameTextSprite.isVisible();
    }
    
    public GameBmpSprite getSlotBmpSprite() {
        return slotBmpSprite;
    }
    
    public void setSlotBmpSprite(GameBmpSprite slotBmpSprite) {
        this.slotBmpSprite = slotBmpSprite;
    }
}
