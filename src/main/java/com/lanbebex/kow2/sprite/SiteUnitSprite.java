/*
 * Shows one unit on the battle site: a quantity strip across the top 30% with a background image
 * and white text, and a two-frame animation in the remaining 70%. setCombatUnit only stores the
 * unit. refresh hides the whole slot when there is no unit, and otherwise writes the quantity and
 * reloads the animation frames from the unit class's image name.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.kow2.data.unit.CombatUnit;

public class SiteUnitSprite extends GameSprite
{
    private CombatUnit      combatUnit                  = null;
    
    private GameAnimationSprite animationSprite         = null;
    private GameTextSprite      quantityTextSprite      = null;
    
    public SiteUnitSprite(RectF rectf, GameSprite parent)
    {
        super();
        
        setVisible(true);
        setPaused(false);
        setHandleTouch(true);
        setBounds(rectf);
        
        parent.addChild(this);
        
        float quantityBgHeightRatio = 0.3f;
        float animationHeightRatio = 1 - quantityBgHeightRatio;
        
        float x = 0;
        float y = 0;
        
        GameBmpSprite quantityBgBmpSprite = new GameBmpSprite("bg_quantity", this);
        quantityBgBmpSprite.setBounds(new RectF(0, y, 1, y + quantityBgHeightRatio));

        quantityTextSprite = new GameTextSprite("", this);
        quantityTextSprite.setBounds(new RectF(0, y, 1, y + quantityBgHeightRatio));
        // ARGB 0xffffffff is opaque white.
        quantityTextSprite.setTextColor(0xffffffff);
        quantityTextSprite.setTextSize(7.8f);
       
        // The animation starts at 0.3 and runs 0.7 tall to the bottom at 1.0.
        y += quantityBgHeightRatio;
        
        RectF r = new RectF(x, y, 1, y + animationHeightRatio);
        
        animationSprite = new GameAnimationSprite(r, this);
    }
    
    public void setHorizontalInvert(boolean isHorizontalInvert)
    {
        animationSprite.setHorizontalInvert(isHorizontalInvert);
    }
    
    public void refresh()
    {   
        setVisible(null != combatUnit);
        
        if (null != combatUnit)
        {
            quantityTextSprite.setText(combatUnit.getQuantity() + "");
            
            // Frames are cleared first so repeated refreshes do not pile up frames; the new frames
            // are the class image name with "_0" and "_1" appended.
            animationSprite.clearFrame();
            animationSprite.addFrame(combatUnit.getUnitClass().getImage() + "_0");
            animationSprite.addFrame(combatUnit.getUnitClass().getImage() + "_1");
        }
    }

    public CombatUnit getCombatUnit()
    {
        return combatUnit;
    }

    public void setCombatUnit(CombatUnit combatUnit)
    {
        this.combatUnit = combatUnit;
    }
}
