/*
 * Builds one guild member row: a rank sign, the hero portrait with a guild-war tag over its
 * corner, then name and contribution text stacked to the right. setParam creates and places every
 * child sprite and must run before refresh, which sets the sign from the member's title, the tag
 * from whether the member can join guild war, and the texts from the hero. Online members show
 * their level in gold; offline members show "Lv ??" and both texts turn gray through setTextColor.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.guild.GuildMember;
import com.lanbebex.kow2.view.ViewConst;

public class GuildMemberListItemSprite extends GameListItemSprite<GuildMember> {
    private GameBmpSprite signBmpSprite     = null;
    private GameBmpSprite portraitSprite    = null;
    private GameBmpSprite guildWarBmpSprite  = null;
    
    private GameTextSprite nameTextSprite   = null;
    private GameTextSprite contributionTextSprite = null;

    
    public void setParam(RectF bounds, GameSprite parent) {
        super.setParam(bounds, parent);
        
        float left = 0.0f;
        float padding = 0.02f;
        float margin = 0.05f;
        
        final float sign_height = 0.6f;
        final float sign_width = Utils.getImageRatioWidth(sign_height, "guild_master", this);
        final float portrait_height = 0.9f;
        final float portrait_width = Utils.getImageRatioWidth(portrait_height, "portrait_0", this);
        final float text_height = portrait_height / 2;
        // Width of the contribution column: half of what the sign and portrait leave, e.g. (1 -
        // 0.2 - 0.1) / 2 = 0.35 with a portrait 0.2 wide and a sign 0.1 wide.
        final float text_width = (1 - portrait_width - sign_width) / 2;
        final float guild_war_bmp_height = 0.3f;
        final float guild_war_bmp_width = Utils.getImageRatioWidth(guild_war_bmp_height, "tag_attack", this);
        
        left += padding;
        float top = (1.0f - sign_height) / 2;
        signBmpSprite = new GameBmpSprite("guild_master", this);
        signBmpSprite.setBounds(new RectF(left , top , left + sign_width, top + sign_height));
        
        left += sign_width;
        // The portrait gets its own vertical centring because it is taller than the sign: 0.9 high
        // gives top 0.05, against 0.2 for the 0.6 sign.
        top = (1.0f - portrait_height) / 2;
        portraitSprite = new GameBmpSprite("", new RectF(left , top , left + portrait_width, top + portrait_height), this);
        
        
        
        // Guild war tag sits at the bottom-left corner of the portrait
        top += portrait_height - guild_war_bmp_height;
        guildWarBmpSprite = new GameBmpSprite("tag_attack", new RectF(left, top, left + guild_war_bmp_width, top + guild_war_bmp_height) , this);
        
        
        // Reset top, which was moved down for the tag, so the name row starts level with the
        // portrait's top.
        top = (1.0f - portrait_height) / 2;
        left += portrait_width + margin;
        nameTextSprite = new GameTextSprite("", this);
        // The name runs to the right edge less padding; the contribution below it is limited to
        // text_width.
        nameTextSprite.setBounds(new RectF(left, top, 1 - padding, top + text_height));
        nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        
        top += text_height;
        contributionTextSprite = new GameTextSprite("", this);
        contributionTextSprite.setBounds(new RectF(left, top, left + text_width, top + text_height));
        contributionTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
    }

    public void refresh(GuildMember selectedData) {
        super.refresh(selectedData);
        if(getData() != null) {
           // Title 2 shows the guild_master sign, title 1 the guild_supervisor sign, and any other
           // value hides the sign.
           if(getData().getTitle() == 2) {
               signBmpSprite.setVisible(true);
               signBmpSprite.setBmpRes("guild_master");
           }
           else if(getData().getTitle() == 1) {
               signBmpSprite.setVisible(true);
               signBmpSprite.setBmpRes("guild_supervisor");
           }
           else {
               signBmpSprite.setVisible(false);
           }
            portraitSprite.setBmpRes(getData().getHero().getImage());
            contributionTextSprite.setText(GameResources.getString(R.string.contribution) + getData().getContribution());
            if(getData().isCanJoinGuildWar()) {
                guildWarBmpSprite.setVisible(true);
            }
            else {
                guildWarBmpSprite.setVisible(false);
            }
            if(getData().isOnline()) {
                nameTextSprite.setText(getData().getHero().getNickname() + " Lv " + getData().getHero().getLevel());
                setTextColor(ViewConst.TEXT_COLOR_GOLD);
            }
            else {
                nameTextSprite.setText(getData().getHero().getNickname() + " Lv ??");
                setTextColor(Color.GRAY);
            }
        }
    }
    
    /**
     * Applies one color to both name and contribution text, so refresh can gray out or restore the
     * whole row in one call.
     */
    public void setTextColor(int color) {
        nameTextSprite.setTextColor(color);
        contributionTextSprite.setTextColor(color);
    }
    
    public void setData(GuildMember data) {
        super.setData(data);
    }
}
