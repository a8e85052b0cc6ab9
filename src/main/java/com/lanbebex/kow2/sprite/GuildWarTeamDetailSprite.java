/*
 * Shows one combat team for the guild war screen: the owner's portrait and nickname on a top row,
 * and below it a strip of six animation slots for the team's units. The constructor attaches the
 * sprite to its parent and builds every child at once; setCombatTeam must then be called before
 * refresh, which reads the owner hero and the unit list from that team.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.data.unit.CombatUnit;
import com.lanbebex.kow2.view.ViewConst;

import java.util.ArrayList;

public class GuildWarTeamDetailSprite extends GameSprite {
    /**
     * Number of unit slots built; refresh indexes them directly by unit position, so the team's
     * unit list must not be longer than this.
     */
    private final int MAX_MEMBER = 6;
    private GameBmpSprite portraitBmpSprite     = null;
    private GameTextSprite nameTextSprite       = null;
    private ArrayList<GameAnimationSprite> animationList = new ArrayList<GameAnimationSprite>();
    private CombatTeam combatTeam                 = null;
    
    public GuildWarTeamDetailSprite(RectF bounds, GameSprite parent) {
        super();
        setVisible(true);
        setPaused(false);
        setHandleTouch(true);
        setBounds(bounds);
        parent.addChild(this);
        
        float top = 0.0f;
        float padding_x = 0.01f;
        float padding_y = 0.01f;
        float margin = 0.04f;
        
        // Row height of 0.045 in the units of bounds, as a fraction of this sprite; with bounds
        // 0.3 tall it is 0.15.
        float height = 0.045f / bounds.height();
        final float portrait_width = Utils.getImageRatioWidth(height, "slot_bg", this);
        
        
        final float animation_height = 0.07f / bounds.height();
        final float animation_width = Utils.getImageRatioWidth(animation_height, "class_000_0", this);
        
        float left = margin;
        portraitBmpSprite = new GameBmpSprite("", this);
        portraitBmpSprite.setBounds(new RectF(left, top, left + portrait_width, top + height));
        
        left += portrait_width + padding_x;
        nameTextSprite = new GameTextSprite("", this);
        nameTextSprite.setBounds(new RectF(left, top, 1f, top + height));
        nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        
        // The unit strip starts below the name row plus a small gap, back at the left margin, and
        // each slot sits right after the previous one with no spacing.
        top += height + padding_y;
        left = margin;
        for(int i = 0; i < MAX_MEMBER; i++) {
            GameAnimationSprite animationSprite = new GameAnimationSprite(this);
            animationSprite.setBounds(new RectF(left, top, left + animation_width, top + animation_height));
            animationList.add(animationSprite);
            
            left += animation_width;
        }
    }
    
    public void refresh() {
        portraitBmpSprite.setBmpRes(combatTeam.getOwnerHero().getImage());
        nameTextSprite.setText(combatTeam.getOwnerHero().getNickname());
        for(int i = 0; i < combatTeam.getCombatUnitList().size(); i++) {
            // A null entry marks an empty position and hides its slot; slots past the end of the
            // list are left as they were.
            if(combatTeam.getCombatUnitList().get(i) != null) {
                animationList.get(i).setVisible(true);
                // Frames are cleared first so a repeated refresh replaces the two frames, the unit
                // class image with suffixes _0 and _1, instead of adding to them.
                animationList.get(i).clearFrame();
                animationList.get(i).addFrame(((CombatUnit) combatTeam.getCombatUnitList().get(i)).getUnitClass().getImage() + "_0");
                animationList.get(i).addFrame(((CombatUnit) combatTeam.getCombatUnitList().get(i)).getUnitClass().getImage() + "_1");
            }
            else {
                animationList.get(i).setVisible(false);
            }
        }
    }

    public CombatTeam getCombatTeam() {
        return combatTeam;
    }

    public void setCombatTeam(CombatTeam combat_team) {
        this.combatTeam = combat_team;
    }
}
