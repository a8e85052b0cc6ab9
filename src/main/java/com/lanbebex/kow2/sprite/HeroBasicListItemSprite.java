/*
 * Builds one hero list row with a portrait bitmap on the left and the hero's nickname filling the
 * rest. setParam creates both children and must run before refresh, which picks the portrait by
 * the hero's portrait id and sets the nickname.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.view.ViewConst;

public class HeroBasicListItemSprite extends GameListItemSprite<Hero> {
    private GameTextSprite textSprite = null;
    private GameBmpSprite bmpSprite = null;
    
    public void setParam(RectF bounds, GameSprite parent) {
        super.setParam(bounds, parent);
        
        float left = 0.0f;
        float portrait_padding_x = 0.01f;
        float listitem_padding_x = 0.01f;
        float portrait_width = 0.15f;
        float portrait_height = Utils.getImageRatioHeight(portrait_width, "portrait_0", this);
        
        left += listitem_padding_x;
        // Centres the portrait vertically in the row: a height of 0.6 gives top 0.2.
        float top = (1.0f - portrait_height) / 2;
        bmpSprite = new GameBmpSprite("", this);
        bmpSprite.setBounds(new RectF(left , top , left + portrait_width, top + portrait_height));
        
        
        // The text starts after the portrait and a gap and stretches to the right edge over the
        // full row height.
        left += portrait_width + portrait_padding_x;
        textSprite = new GameTextSprite("", this);
        textSprite.setBounds(new RectF(left, 0, 1, 1));
        textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    }

    public void refresh(Hero selectedData) {
        super.refresh(selectedData);
        if(getData() != null) {
            bmpSprite.setBmpRes("portrait_" + getData().getPortraitId());
            textSprite.setText(getData().getNickname());
        }
    }
}
