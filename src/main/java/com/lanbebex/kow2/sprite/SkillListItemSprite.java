/*
 * Shows one skill row: the skill icon on the left, the name (tagged when enchanted) with a quality
 * marker to its right on a thin top line, and a multi-line description below. refresh fills these
 * from the row's SkillData, and the skill level drives both the quality and the description.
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
import com.lanbebex.kow2.data.skill.SkillData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.view.ViewConst;

public class SkillListItemSprite extends GameListItemSprite<SkillData>
{
    private GameBmpSprite   bmpSprite           = null;
    private GameTextSprite  nameTextSpite       = null;
    private GameTextSprite  descriptionTextSprite = null;
    private QualitySprite   qualitySprite  = null;
    
    private Hero            hero                    = null;
    
    public void setParam(RectF rectf, GameSprite parent)
    {
        super.setParam(rectf, parent);
        
        float bmpSpritePadding = 0.05f;
        float bmpSpritRatioHeight = 0.95f;
        // The icon width follows the "skill_000" image's aspect ratio at 0.95 of the row height.
        float bmpSpritRatioWidth = Utils.getImageRatioWidth(bmpSpritRatioHeight, "skill_000", this);
        
        // Divides the 0.05 padding by the height of the bounds passed in, so this top line's ratio
        // depends on that height; a height of 0.25 gives 0.2.
        float qualityBmpSpritRatioHeight = bmpSpritePadding / rectf.height();
        float qualityBmpSpritRatioWidth = 0.3f;
        
        float qualityStarBmeSpritRatioHeight = bmpSpritePadding / rectf.height();
        // The quality sprite is three of these "tag_diamond" widths wide.
        float qualityStarBmeSpritRatioWidth =  Utils.getImageRatioWidth(qualityStarBmeSpritRatioHeight, "tag_diamond", this);
        
        // bmpSprite
        float x = bmpSpritePadding;
        // Centres the icon: (1 - 0.95) / 2 = 0.025 above and below.
        float y = (1 - bmpSpritRatioHeight) / 2;
        
        bmpSprite = new GameBmpSprite("", this);
        bmpSprite.setBounds(new RectF(x, y, x + bmpSpritRatioWidth, y + bmpSpritRatioHeight));

        // nameTextSpite
        x = bmpSpritRatioWidth + bmpSpritePadding;
        y = (1 - bmpSpritRatioHeight) / 2;
        
        nameTextSpite = new GameTextSprite("", this);
        nameTextSpite.setBounds(new RectF(x, y, x + qualityBmpSpritRatioWidth, y + qualityBmpSpritRatioHeight));
        nameTextSpite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        nameTextSpite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

        // qualitySprite
        x += qualityBmpSpritRatioWidth;
        
        qualitySprite = new QualitySprite(new RectF(x, y, x + qualityStarBmeSpritRatioWidth * 3, y + qualityStarBmeSpritRatioHeight), this);
        
        y += qualityBmpSpritRatioHeight;
        x = bmpSpritRatioWidth + bmpSpritePadding;
        
        descriptionTextSprite = new GameTextSprite("", this);
        // The description fills the space from below the top line to the right edge, with its
        // bottom fixed at 0.95 rather than derived from y.
        descriptionTextSprite.setBounds(new RectF(x, y, 1, bmpSpritRatioHeight));
        descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        descriptionTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        descriptionTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
        descriptionTextSprite.setTextSize(10.400001f);
    }

    public void refresh(SkillData selectedData)
    {
        super.refresh(selectedData);

        if (null != getData() )
        {
            bmpSprite.setBmpRes(getData().getSkill().getImage());
            
            if (getData().isEnchant())
            {
                nameTextSpite.setText(getData().getSkill().getName() + "(" +GameResources.getString(R.string.enchant) + ")");
            }
            else
            {
                nameTextSpite.setText(getData().getSkill().getName());
            }
            
            // Quality is zero-based: level 1 shows quality 0.
            qualitySprite.setQuality(getData().getLevel() - 1);
            qualitySprite.refresh();
            
            // getDescription takes the level, so the same skill can show different text at each
            // level.
            descriptionTextSprite.setText(getData().getSkill().getDescription(getData().getLevel()));
        }
    }

    public Hero getHero()
    {
        return hero;
    }
    
    public void setHero(Hero hero)
    {
        this.hero = hero;
    }
}
