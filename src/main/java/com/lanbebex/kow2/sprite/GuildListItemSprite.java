/*
 * Builds one guild list row: a token image on the left, the guild name across the top half of the
 * text area, and level and member count side by side in the lower half. setParam creates and
 * places the child sprites and must run before refresh, which fills them from the bound Guild. The
 * member line shows the current count over a capacity computed from the guild level.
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

public class GuildListItemSprite extends GameListItemSprite<Guild> {
    private GameBmpSprite tokenBmpSprite = null;
    private GameTextSprite nameTextSprite = null;
    private GameTextSprite levelTextSprite = null;
    private GameTextSprite memberTextSprite = null;

    
    public void setParam(RectF bounds, GameSprite parent) {
        super.setParam(bounds, parent);
        
        float left = 0.0f;
        float padding = 0.01f;
        final float margin = 0.02f;
        // Dividing by the row's height turns 0.15 in the units of bounds into a fraction of this
        // row: a row 0.3 tall gives a token height of 0.5.
        final float token_height = 0.15f / bounds.height();
        final float token_width = Utils.getImageRatioWidth(token_height, "guild_0", this);
        final float text_height = token_height / 2;
        // What remains after the token, padding and margin is split into two equal columns for
        // level and members; with a token width of 0.2 each is (1 - 0.2 - 0.01 - 0.02) / 2 =
        // 0.385.
        final float text_width = (1 - token_width - padding -  margin) / 2;
        
        left += padding;
        float top = (1.0f - token_height) / 2;
        tokenBmpSprite = new GameBmpSprite("", this);
        tokenBmpSprite.setBounds(new RectF(left , top , left + token_width, top + token_height));
        
        
        
        left += token_width + margin;
        nameTextSprite = new GameTextSprite("", this);
        nameTextSprite.setBounds(new RectF(left, top, 1, top + text_height));
        nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        // The lower row starts where the name's half-height row ends.
        top += text_height;
        levelTextSprite = new GameTextSprite("", this);
        levelTextSprite.setBounds(new RectF(left, top, left + text_width, top + text_height));
        levelTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        levelTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        left += text_width;
        memberTextSprite = new GameTextSprite("", this);
        memberTextSprite.setBounds(new RectF(left, top, left + text_width, top + text_height));
        memberTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        memberTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    }

    public void refresh(Guild selectedData) {
        super.refresh(selectedData);
        if(getData() != null) {
            tokenBmpSprite.setBmpRes(getData().getImage());
            nameTextSprite.setText(getData().getName());
            // Worked capacity for the next line: at level 3 with 5 per level and a base of 20 the
            // text ends in count/30; at level 1 only the base counts.
            levelTextSprite.setText(GameResources.getString(R.string.level) + getData().getLevel());
            // Member capacity: base plus a fixed amount per guild level above 1
            memberTextSprite.setText(GameResources.getString(R.string.member) + getData().getMemberCount() + "/" + (((getData().getLevel()) - 1) * GameData.getGuildMemberMaxPerLevel() + GameData.getGuildMemberMaxBase()));
        }
    }
}
