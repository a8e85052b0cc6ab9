/*
 * Builds one hero list row with a portrait on the left, the nickname in the top half of the text
 * area and a description in the bottom half. setParam delegates layout to initGui, so the child
 * sprites exist only after setParam; refresh then fills them from the bound Hero. The description
 * is built by getDescription as the localized level label plus the hero's level.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.view.ViewConst;

public class HeroDescriptionListItemSprite extends GameListItemSprite<Hero>{
    private GameBmpSprite portraitBmpSprite = null;
    private GameTextSprite nameTextSprite = null;
    private GameTextSprite descriptionTextSprite = null;

    public HeroDescriptionListItemSprite() {
        super();
    }
    
    @Override
    public void setParam(RectF bounds, GameSprite parent) {
        super.setParam(bounds, parent);

        initGui();
    }
    
    public void initGui() {
        float portrait_height = 0.9f;
        float portrait_width = Utils.getImageRatioWidth(portrait_height, "portrait_0", this);
        float portrait_top = (1.0f - portrait_height) / 2;

        float separator_margin = 0.05f;
        // The gap between portrait and text equals the left margin, 0.05 of the row width.
        float separator_width = separator_margin;
        
        float left = separator_margin;
        float top = (1.0f - portrait_height) / 2;
        portraitBmpSprite = new GameBmpSprite("", this);
        portraitBmpSprite.setBounds(new RectF(left, top, left + portrait_width, top + portrait_height));
        
        
        
        left += portrait_width + separator_width;
        // The name takes the upper half of the row and the description the lower half, both from
        // the same left edge to the right side.
        nameTextSprite = new GameTextSprite("", new RectF(left, 0, 1, 0.5f), this);
        nameTextSprite.setTextSize(15.6f);
        nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        descriptionTextSprite = new GameTextSprite("", new RectF(left, 0.5f, 1, 1), this);
        descriptionTextSprite.setTextSize(15.6f);
        descriptionTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    }

    public void refresh(Hero selectedData) {
        super.refresh(selectedData);
        
        if(getData() != null) {
            portraitBmpSprite.setBmpRes(getData().getImage());
            nameTextSprite.setText(getData().getNickname());
            // getDescription reads getData, so it is only called here once data is known to be
            // non-null.
            descriptionTextSprite.setText(getDescription());
        }
    }
    
    public void setData(Hero data) {
        super.setData(data);
    }

    /**
     * Requires bound data, since it reads the level from getData().
     */
    public String getDescription() {
        return GameResources.getString(R.string.level) + " " + getData().getLevel();

    }

    public GameTextSprite getNameTextSprite() {
        return nameTextSprite;
    }

    /**
     * Replaces only the field that refresh writes to; it does not position or attach the given
     * sprite.
     */
    public void setNameTextSprite(GameTextSprite nameTextSprite) {
        this.nameTextSprite = nameTextSprite;
    }

    public GameTextSprite getDescroptionTextSprite() {
        return descriptionTextSprite;
    }

    public void setDescroptionTextSprite(GameTextSprite descroptionTextSprite) {
        this.descriptionTextSprite = descroptionTextSprite;
    }
}
