/*
 * Draws one unit row of a list with an "equipped" tag, the unit's two-frame animated portrait, a
 * text line and a race icon followed by quality diamonds. The text line holds level, name,
 * quantity and leadership ratio. setParam builds the children once through initGui, and refresh
 * then fills them from the row's unit and the current hero in GameData. refresh must follow
 * setParam, since it writes to the children initGui creates.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.view.ViewConst;

public class UnitListItemSprite extends GameListItemSprite<Unit> {
    private GameBmpSprite equiptedBmp = null;
    private GameAnimationSprite portraitSprite = null;
    private GameTextSprite nameTextSprite = null;
    private GameBmpSprite raceBmpSprite = null;
    private QualitySprite qualitySprite = null;
 
    @Override
    public void setParam(RectF bounds, GameSprite parentSprite) {
        super.setParam(bounds, parentSprite);
        initGui();
    }
    
    public void initGui() {
        // initialize item size
        float itemHeight = 0.8f;
        // Portrait width comes from the "class_000_0" aspect ratio at 80 percent of the row
        // height, and every unit's image is laid out at that size.
        float itemWidth = Utils.getImageRatioWidth(itemHeight, "class_000_0", this);
        float equipedWidth = 0.1f;
        float equipedHeight = Utils.getImageRatioHeight(equipedWidth, "tag_equipped", this);
        float hMargin = 0.01f;
        
        // positioning
        float left = hMargin;
        // The tag is centred vertically on its own height; the portrait after it is centred on
        // itemHeight instead.
        float top = (1.0f - equipedHeight) / 2.0f;
        
        // equiped
        equiptedBmp = new GameBmpSprite("tag_equipped", this);
        equiptedBmp.setBounds(new RectF(left, top, left + equipedWidth, top + equipedHeight));
        
        // portrait
        top = (1.0f - itemHeight) / 2.0f;
        left = left + equipedWidth;
        this.portraitSprite = new GameAnimationSprite(new RectF(left, top, left + itemWidth, top + itemHeight), this);
        left = left + itemWidth;
        
        // name
        float textHeight = 0.4f * itemHeight;
        nameTextSprite = new GameTextSprite("", new RectF(left, top, 1.0f, top + textHeight), this);
        nameTextSprite.setTextSize(13.0f);
        nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        float diamondHeight = itemHeight - textHeight;
        // Places the race and quality row directly under the name. With itemHeight 0.8, top starts
        // at 0.1 and the text is 0.32 tall, so this row spans 0.42 to 0.9.
        top = top + itemHeight - diamondHeight;
        hMargin = 0.01f;
        
        // The race icon is sized from "tag_diamond", and the quality row is three of those widths
        // wide.
        float raceSpriteWidth = Utils.getImageRatioWidth(diamondHeight, "tag_diamond", this);
        raceBmpSprite = new GameBmpSprite("", new RectF(left, top, left + raceSpriteWidth, top + diamondHeight), this);
        left = left + raceSpriteWidth + hMargin;
        qualitySprite = new QualitySprite(new RectF(left, top, left + raceSpriteWidth * 3, top + diamondHeight), this);
    }
    
    public void setLevelVisableFalse() {
    }
    
    @Override
    public void refresh(Unit unit) {
        super.refresh(unit);
        
        // A null unit skips the update and leaves the previous row's content in place.
        if (getData() != null) {
        	portraitSprite.clearFrame();
        	portraitSprite.addFrame(getData().getUnitClass().getImage() + "_0");
        	portraitSprite.addFrame(getData().getUnitClass().getImage() + "_1");
            
            // Reads " Lv<level> <name> <quantity>/<hero leadership divided by the unit's final
            // requirement>"; e.g. level 3, quantity 40, leadership 300 and requirement 2 give "
            // Lv3 <name> 40/150". GameData.currentHero must be set.
            nameTextSprite.setText(" Lv" + 
                    getData().getUnitClass().getLevel() + " " + getData().getName() + " " + 
                    getData().getQuantity() + "/" +
                    GameData.currentHero.getTotalLeaderShip()/getData().getFinalLeadershipRequirement()
                    );
            
            // The equipped tag shows only when the current hero wields this unit.
            if (getData().isWield(GameData.currentHero)) {
                equiptedBmp.setVisible(true);
            } else {
                equiptedBmp.setVisible(false);
            }
            
            qualitySprite.setQuality(getData().getQuality());
            qualitySprite.refresh();
            
            raceBmpSprite.setBmpRes(getData().getUnitClass().getRaceImage());
        }
    }
    
    @Override
    public void setData(Unit data) {
        super.setData(data);
    }
    
    public String getDescription() {
        return "";
    }
    
    public GameTextSprite getNameTextSprite() {
        return nameTextSprite;
    }
    
    public void setNameTextSprite(GameTextSprite nameTextSprite) {
        this.nameTextSprite = nameTextSprite;
    }
    
    public GameBmpSprite getEquiptedBmp() {
        return equiptedBmp;
    }
    
    public void setEquiptedBmp(GameBmpSprite equiptedBmp) {
        this.equiptedBmp = equiptedBmp;
    }
}
