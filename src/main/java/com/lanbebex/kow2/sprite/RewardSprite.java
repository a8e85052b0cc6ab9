/*
 * Draws one reward as a picture filling the top part of its bounds, a selection frame laid over
 * the same area, and a gold text line beneath it. The constructor builds all three children once.
 * setReward only stores the Reward, so nothing changes on screen until refresh copies its image,
 * amount text and frame flag into the children.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.view.ViewConst;

public class RewardSprite extends GameSprite
{
    private GameBmpSprite   rewardBmpSprite     = null;
    private GameBmpSprite   frameBmpSprite      = null;
    private GameTextSprite  contentTextSprite   = null;
    
    private Reward reward = null;
    
    public RewardSprite(RectF bounds, GameSprite parent)
    {
        super();
        
        setVisible(true);
        setPaused(false);
        setBounds(bounds);
        
        parent.addChild(this);
        
        // The picture takes the top 0.6428572 of the height and the text takes the remaining
        // 0.3571428, so the two rows meet at 0.6428572 and end at 1.
        float rewardHeightRatio = 0.6428572f;
        float rewardWidthRatio = 1.0f;
        float texthHeightRatio = 1 - rewardHeightRatio;
        
        // With a width ratio of 1 this is 0, so the picture spans the full width; a smaller ratio
        // would centre it.
        float rewardSpriteLeft = (1 - rewardWidthRatio) / 2;
        float rewardSpriteTop = 0f;
        
        rewardBmpSprite = new GameBmpSprite("", this);
        rewardBmpSprite.setBounds(new RectF(rewardSpriteLeft, rewardSpriteTop, rewardSpriteLeft + rewardWidthRatio, rewardSpriteTop + rewardHeightRatio));
        
        frameBmpSprite = new GameBmpSprite("slot_selected", this);
        frameBmpSprite.setBounds(new RectF(rewardSpriteLeft, rewardSpriteTop, rewardSpriteLeft + rewardWidthRatio, rewardSpriteTop + rewardHeightRatio));
        
        rewardSpriteTop += rewardHeightRatio;
        
        contentTextSprite = new GameTextSprite("", this);
        // The text box runs from -1 to 2, three widths wide and centred on the sprite, which gives
        // a long amount name room beyond the picture's edges.
        contentTextSprite.setBounds(new RectF(-1, rewardSpriteTop, 2, rewardSpriteTop + texthHeightRatio));
        contentTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    }
    
    public void update(String bmpString, String textString)
    {
        rewardBmpSprite.setBmpRes(bmpString);
        contentTextSprite.setText(textString);
    }
    
    public void setTextColor(int color)
    {
        contentTextSprite.setTextColor(color);
    }
    
    public void refresh()
    {
        if (null != reward)
        {
            frameBmpSprite.setVisible(reward.hasFrame());
            update(reward.getImage(), reward.getAmountName());
        }
        else
        {
            // With no reward the slot shows the "team_vacant" image and blank text, and the frame
            // is hidden.
            update("team_vacant", "");
            frameBmpSprite.setVisible(false);
        }
    }
    
    public Reward getReward()
    {
        return reward;
    }

    public void setReward(Reward reward)
    {
        this.reward = reward;
    }
}
