/*
 * Builds one row of a rival guild list: a token image on the left and two text lines beside it.
 * setParam creates and places the sprites and must run before refresh, which writes the guild's
 * name, level and member count on the first line and its guild points and status text on the
 * second.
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
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.view.ViewConst;

public class GuildRivalListItemSprite extends GameListItemSprite<Guild>{
    private GameBmpSprite tokenBmpSprite = null;
    private GameTextSprite nameTextSprite = null;
    private GameTextSprite stateTextSprite = null;
    
    public void setParam(RectF bounds, GameSprite parent) {
        super.setParam(bounds, parent);
        
        float left = 0.0f;
        float padding = 0.01f;
        float margin = 0.02f;
        // Token height is 0.15 in the units of bounds, converted to a fraction of this row; a row
        // 0.25 tall gives 0.6.
        final float token_height = 0.15f / bounds.height();
        final float token_width = Utils.getImageRatioWidth(token_height, "guild_0", this);
        // Each text line takes half the token height, so the two lines together span the token
        // from top to bottom.
        final float text_height = token_height / 2;
        
        
        left += padding;
        float top = (1.0f - token_height) / 2;
        tokenBmpSprite = new GameBmpSprite("", this);
        tokenBmpSprite.setBounds(new RectF(left , top , left + token_width, top + token_height));
        
        
        
        left += token_width + margin;
        nameTextSprite = new GameTextSprite("", this);
        nameTextSprite.setBounds(new RectF(left, top, 1, top + text_height));
        nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        
        nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        top += text_height;
        stateTextSprite = new GameTextSprite("", this);
        stateTextSprite.setBounds(new RectF(left, top, 1, top + text_height));
        stateTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        stateTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    }

    public void refresh(Guild selectedData) {
        super.refresh(selectedData);
        if(getData() != null) {
            tokenBmpSprite.setBmpRes(getData().getImage());
            // Member capacity: base plus a fixed amount per guild level above 1
            nameTextSprite.setText(getData().getName() + " " + GameResources.getString(R.string.level) + getData().getLevel() + " " + GameResources.getString(R.string.member) + getData().getMemberCount() + "/" + (((getData().getLevel()) - 1) * GameData.getGuildMemberMaxPerLevel() + GameData.getGuildMemberMaxBase()));
            // Second line: the localized guild point label, the point value, then the status
            // string the Guild supplies, separated by spaces.
            stateTextSprite.setText(GameResources.getString(R.string.guild_point) + " " + getData().getGuildPoint() + " " + getData().getStatuStr());
        }
    }
}
