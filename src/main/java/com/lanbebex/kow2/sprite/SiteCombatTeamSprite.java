/*
 * Arranges twelve SiteUnitSprite slots as two columns of six rows, with the left column at the
 * edge and the right column flush with the parent's right edge, and places a CombatTeam's units
 * into them. setCombatTeam only stores the team. refresh clears every slot, picks a starting slot
 * so the units sit near the middle rows, assigns units in list order and refreshes all slots. When
 * horizontally inverted, each pair of units trades columns.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.data.unit.CombatUnit;

import java.util.ArrayList;

public class SiteCombatTeamSprite extends GameSprite
{
    private static final int        UNIT_COUNT               = 12;

    private CombatTeam              combatTeam               = null;
    
    private boolean                 isHorizontalInvert       = false;    
    private ArrayList<SiteUnitSprite>           siteUnitSpriteList       = new ArrayList<SiteUnitSprite>();
    
    public SiteCombatTeamSprite(RectF rectf, GameSprite parent)
    {
        super();

        setVisible(true);
        setPaused(false);
        setHandleTouch(true);
        setBounds(rectf);
        
        parent.addChild(this);
        
        float x = 0;
        float y = 0;
        
        // Sizes come from the parent's bounds, not this sprite's: six rows share the parent
        // height.
        float unitHeight = getParent().getBounds().height() / 6;
        float unitWidth = Utils.getImageRatioWidth(unitHeight * 7 / 10, "class_000_0", this);
        
        // This gap puts the right column's right edge at the parent width, since unitWidth + gap =
        // width - unitWidth.
        float temX = getParent().getBounds().width() - unitWidth * 2;
        
        for (int i = 0; i < UNIT_COUNT; i ++)
        {
            if (0 == i % 2)
            {
                x = 0;
                
                siteUnitSpriteList.add(new SiteUnitSprite(new RectF(x, y, x + unitWidth, y + unitHeight), this));
            }
            else
            {
                x = x + unitWidth + temX;
                
                siteUnitSpriteList.add(new SiteUnitSprite(new RectF(x, y, x + unitWidth, y + unitHeight), this));
                
                // y moves down only after a right-column slot, so slots 2k and 2k+1 share row k.
                if (UNIT_COUNT - 1 != i)
                {
                    y += unitHeight;
                }
            }
        }
    }
    
    public void resetUnitSpriteList()
    {
        for (int i = 0; i < UNIT_COUNT; i ++)
        {
            siteUnitSpriteList.get(i).setCombatUnit(null);
        }
    }
    
    /**
     * Stores the flag for the next refresh and flips every unit animation now; units only move
     * columns when refresh runs.
     */
    public void setHorizontalInvert(boolean isInvert)
    {
        isHorizontalInvert = isInvert;
        
        for (int i = 0; i < UNIT_COUNT; i ++)
        {
            siteUnitSpriteList.get(i).setHorizontalInvert(isInvert);
        }
    }
    public void refresh()
    {
        if (null != combatTeam)
        {
            // Clearing first stops units from a previous, larger team from staying in slots this
            // team does not reach.
            resetUnitSpriteList();
            
            // The start slot is counted in whole rows. For example, 8 units give (12 - 8) / 2 / 2
            // = 1, times 2 is slot 2, while 10 or 12 units give 0. Keeping the start even keeps
            // each pair in one row.
            int unitItemStartIndex = (UNIT_COUNT - combatTeam.getCombatUnitList().size()) / 2 / 2;
            unitItemStartIndex *= 2;
            
            // Teams of six or fewer always start at slot 2, the second row.
            if (combatTeam.getCombatUnitList().size() <= UNIT_COUNT / 2)
            {
                unitItemStartIndex = 2;
            }
            
            for (int i = 0; i < combatTeam.getCombatUnitList().size(); i ++)
            {
                if (isHorizontalInvert)
                {
                    // Even units go one slot right and odd units one slot left, swapping each
                    // pair's columns; with a start of 2, unit 0 lands in slot 3 and unit 1 in slot
                    // 2.
                    if (0 == i % 2)
                    {
                        siteUnitSpriteList.get(i + unitItemStartIndex + 1).setCombatUnit(combatTeam.getCombatUnitList().get(i));
                    }
                    else
                    {
                        siteUnitSpriteList.get(i + unitItemStartIndex - 1).setCombatUnit(combatTeam.getCombatUnitList().get(i));
                    }
                }
                else
                {
                    siteUnitSpriteList.get(i + unitItemStartIndex).setCombatUnit(combatTeam.getCombatUnitList().get(i));
                }
            }
            
            for (SiteUnitSprite item : siteUnitSpriteList)
            {
                item.refresh();
            }
        }
    }
    
    public CombatTeam getCombatTeam()
    {
        return combatTeam;
    }

    public void setCombatTeam(CombatTeam combatTeam)
    {
        this.combatTeam = combatTeam;
    }
}
