/*
 * Shows a unit's two-frame animated portrait on the left half, with a level line above a race icon
 * to its right. setUnit stores the unit and refreshes at once. refresh hides the whole sprite when
 * no unit is set; otherwise it reloads the frames, race image and level text from the unit's
 * class. The constructor builds the children once and sizes them from the portrait's height.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.view.ViewConst;

public class UnitPortraitSprite extends GameSprite {
    private GameAnimationSprite heroAnimationpSprite = null;
    private GameBmpSprite heroTypeBmpSprite = null;
    private GameTextSprite heroLevelTextSprite = null;
    private Unit unit = null;
    
    public UnitPortraitSprite(RectF bounds, GameSprite parentSprite) {
        setVisible(true);
        setPaused(false);
        setBounds(bounds);
        
        parentSprite.addChild(this);
        
        float heroAnimationWidth = 0.5f;
        // Portrait height follows the "class_000_0" aspect ratio at half the width. The level text
        // and race icon each take half of it; e.g. a portrait 0.6 tall gives a 0.3 text band above
        // a 0.3 icon.
        float heroAnimationHeight = Utils.getImageRatioHeight(heroAnimationWidth, "class_000_0", this);
        float heroLevelTextHeight = heroAnimationHeight / 2.0f;
        float heroTypeBmpHeight = heroAnimationHeight - heroLevelTextHeight;
        float heroTypeBmpWidth = Utils.getImageRatioWidth(heroTypeBmpHeight, UnitClass.race2Image(0), this);
        
        float left = 0.0f;
        // Centres the portrait vertically, and the right-hand column starts at the same top so it
        // lines up with the portrait.
        float top = (1.0f - heroAnimationHeight) / 2.0f; 
        
        heroAnimationpSprite = new GameAnimationSprite(this);
        heroAnimationpSprite.setBounds(new RectF(left, top, left + heroAnimationWidth, top + heroAnimationHeight));
        
        left += heroAnimationWidth;
        heroLevelTextSprite = new GameTextSprite("", this);
        heroLevelTextSprite.setBounds(new RectF(left, top, 1.0f, top + heroLevelTextHeight));
        heroLevelTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        heroLevelTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        top += heroLevelTextHeight;
        heroTypeBmpSprite = new GameBmpSprite("", this);
        heroTypeBmpSprite.setBounds(new RectF(left, top, left + heroTypeBmpWidth, top + heroTypeBmpHeight));
    }
    
    public void refresh() {
        if (unit != null) {
            setVisible(true);
            
            // Clearing first keeps repeated refreshes from piling up frames; "_0" and "_1" added
            // to the class image name give the two frames.
            heroAnimationpSprite.clearFrame();
            heroAnimationpSprite.addFrame(unit.getUnitClass().getImage() + "_0");
            heroAnimationpSprite.addFrame(unit.getUnitClass().getImage() + "_1");
            heroTypeBmpSprite.setBmpRes(unit.getUnitClass().getRaceImage());
            // The label is the hero_lv string resource, a space, then the class level.
            heroLevelTextSprite.setText(GameResources.getString(R.string.hero_lv) + " " + unit.getUnitClass().getLevel());
        } else {
            // This hides the sprite as a whole rather than each child, so the old frames and text
            // stay loaded while no unit is set.
            setVisible(false);
        }
    }
    
    public Unit getUnit() {
        return unit;
    }
    
    public void setUnit(Unit unit) {
        // Refreshes right away, so callers need no separate refresh after each change of unit.
        this.unit = unit;
        
        refresh();
    }
    
    public GameBmpSprite getHeroTypeBmpSprite() {
        return heroTypeBmpSprite;
    }
    
    public void setHeroTypeBmpSprite(GameBmpSprite heroTypeBmpSprite) {
        this.heroTypeBmpSprite = heroTypeBmpSprite;
    }
    
    public GameTextSprite getHeroLevelTextSprite() {
        return heroLevelTextSprite;
    }
    
    public void setHeroLevelTextSprite(GameTextSprite heroLevelTextSprite) {
        this.heroLevelTextSprite = heroLevelTextSprite;
    }
}
