/*
 * Builds one row of a friend list: setParam lays out a portrait bitmap on the left and a text
 * sprite filling the rest, and refresh fills them from the bound Friend's hero. setParam must run
 * before refresh, because refresh writes into the two child sprites that setParam creates. Offline
 * friends show "??" instead of a level and switch to gray text.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.Friend;
import com.lanbebex.kow2.view.ViewConst;

public class FriendListItemSprite extends GameListItemSprite<Friend> {
    private GameTextSprite textSprite = null;
    private GameBmpSprite bmpSprite = null;
    
    public void setParam(RectF bounds, GameSprite parent) {
        super.setParam(bounds, parent);
        
        float left = 0.0f;
        float portrait_padding_x = 0.01f;
        float listitem_padding_x = 0.01f;
        float portrait_width = 0.15f;
        float portrait_height = Utils.getImageRatioHeight(portrait_width, "portrait_0", this);
        
        // Step from the portrait's left edge to the text: portrait width plus gap, so the text
        // starts at 0.01 + 0.16 = 0.17.
        float listitem_width = portrait_width + portrait_padding_x;
        
        left += listitem_padding_x;
        // Centres the portrait vertically; a portrait height of 0.8 gives top 0.1.
        float top = (1.0f - portrait_height) / 2;
        bmpSprite = new GameBmpSprite("", this);
        bmpSprite.setBounds(new RectF(left , top , left + portrait_width, top + portrait_height));
        
        
        left += listitem_width;
        textSprite = new GameTextSprite("", this);
        textSprite.setBounds(new RectF(left, 0, 1, 1));
        textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        textSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        textSprite.setTextSize(15.6f);
    }

    public void refresh(Friend selectedData) {
        super.refresh(selectedData);
        if(getData() != null) {
            bmpSprite.setBmpRes("portrait_" + getData().getHero().getPortraitId());
            // The level is shown only while the friend is online, e.g. "name Lv12" against "name
            // Lv??".
            textSprite.setText(getData().getHero().getNickname() + " Lv" + (getData().isOnline() ? getData().getHero().getLevel() : "??"));
            textSprite.setTextColor(getData().isOnline() ? ViewConst.TEXT_COLOR_GOLD : Color.GRAY);
        }
    }
}
