/*
 * Lays out one side-quest row: an "equipped" tag at the left, an NPC portrait, then a two-row
 * grid. The grid holds the NPC name and location in a 0.3-wide column, and the leadership value
 * and reward in the remaining width. setParam builds every child once from ratios of the row,
 * taking the tag and portrait widths from their images' aspect ratios so they keep their shape.
 * refresh then fills the children from the row's SideQuest, showing the tag only for accepted
 * quests.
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
import com.lanbebex.kow2.data.quest.SideQuest;
import com.lanbebex.kow2.view.ViewConst;

public class SideQuestListItemSprite extends GameListItemSprite<SideQuest>
{
    private GameBmpSprite           equiptBmpSprite          = null;
    private GameBmpSprite           npcBmpSprite             = null;
    private GameTextSprite          npcNameTextSprite        = null;
    private GameTextSprite          locationTextSprite       = null;
    private UnitImageTextSprite     leaderShipTextSprite     = null;
    private UnitImageTextSprite     keyTextSprite            = null;
    
    public void setParam(RectF bounds, GameSprite parent)
    {
        super.setParam(bounds, parent);
        
        float equiptBmpRatioX = 0.01f;
        float equiptBmpRatioY = 0.01f;
        
        float equiptBmpRatioHeight = 0.4f;
        // The width comes from the "tag_equipped" image at 0.4 of the row height, so the tag keeps
        // its proportions; the portrait width below is found the same way at 0.8.
        float equiptBmpRatioWidth = Utils.getImageRatioWidth(equiptBmpRatioHeight, "tag_equipped", this);
        
        float npcBmpRatioHeight = 0.8f;
        float npcBmpRatioWidth = Utils.getImageRatioWidth(npcBmpRatioHeight, "portrait_100", this);
        
        // Each text row is half the portrait height, 0.4, so two rows stack exactly beside the
        // portrait.
        float textNormalHeight = npcBmpRatioHeight / 2;
        
        float textLocationWidthRatio = 0.3f;
        // This is the width left for the right-hand column after subtracting the 0.01 margin
        // twice, the tag, the 0.01 gap, the portrait and the 0.3 name column. For example, a tag
        // of 0.05 and a portrait of 0.15 give 1 - 0.02 - 0.05 - 0.01 - 0.15 - 0.3 = 0.47.
        float textWidth = 1 - equiptBmpRatioX * 2 - equiptBmpRatioWidth - equiptBmpRatioY - npcBmpRatioWidth - textLocationWidthRatio;
        
        float equiptSpriteX = equiptBmpRatioX;
        // Centres the tag vertically: (1 - 0.4) / 2 = 0.3, so it spans 0.3 to 0.7.
        float equiptSpriteY = (1 - equiptBmpRatioHeight) / 2;
        
        equiptBmpSprite = new GameBmpSprite("tag_equipped", new RectF(equiptSpriteX, equiptSpriteY, equiptSpriteX + equiptBmpRatioWidth, equiptSpriteY + equiptBmpRatioHeight), this);
        
        // equiptBmpRatioY serves here as the horizontal gap between the tag and the portrait.
        float npcSpriteX = equiptSpriteX + equiptBmpRatioWidth + equiptBmpRatioY;
        float npcSpriteY = (1 - npcBmpRatioHeight) / 2;
        
        npcBmpSprite = new GameBmpSprite("", this);
        npcBmpSprite.setBounds(new RectF(npcSpriteX, npcSpriteY, npcSpriteX + npcBmpRatioWidth, npcSpriteY + npcBmpRatioHeight));
        
        float npcNameTextSpriteX = npcSpriteX + npcBmpRatioWidth;
        float npcNameTextSpriteY = npcSpriteY;
        float npcNameTextSpriteWidthRatio = textLocationWidthRatio;
        float npcNameTextSpriteHeightRatio = textNormalHeight;
        
        npcNameTextSprite = new GameTextSprite("", new RectF(npcNameTextSpriteX, npcNameTextSpriteY, npcNameTextSpriteX + npcNameTextSpriteWidthRatio, npcNameTextSpriteY + npcNameTextSpriteHeightRatio), this);
        
        npcNameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        npcNameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        float leaderShipTextSpriteX = npcNameTextSpriteX + npcNameTextSpriteWidthRatio;
        float leaderShipTextSpriteY = npcNameTextSpriteY;
        float leaderShipTextSpriteWidthRatio = textWidth;
        float leaderShipTextSpriteHeightRatio = textNormalHeight;
        
        leaderShipTextSprite = new UnitImageTextSprite("tag_leadership", GameResources.getString(R.string.leadership), new RectF(leaderShipTextSpriteX, leaderShipTextSpriteY, leaderShipTextSpriteX + leaderShipTextSpriteWidthRatio, leaderShipTextSpriteY + leaderShipTextSpriteHeightRatio), this);
        leaderShipTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        float locationTextSpriteX = npcNameTextSpriteX;
        // The second row starts one text height lower, at 0.1 + 0.4 = 0.5, and ends at 0.9, level
        // with the portrait's bottom.
        float locationTextSpriteY = leaderShipTextSpriteY + textNormalHeight;
        float locationTextSpriteWidthRatio = textLocationWidthRatio;
        float locationTextSpriteHeightRatio = textNormalHeight;
        
        locationTextSprite = new GameTextSprite("", new RectF(locationTextSpriteX, locationTextSpriteY, locationTextSpriteX + locationTextSpriteWidthRatio, locationTextSpriteY + locationTextSpriteHeightRatio), this);
        
        locationTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
        locationTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        float keyTextSpriteX = locationTextSpriteX + locationTextSpriteWidthRatio;
        float keyTextSpriteY = locationTextSpriteY;
        float keyTextSpriteWidthRatio = textWidth;
        float keyTextSpriteHeightRatio = textNormalHeight;
        
        // Created empty; refresh supplies the reward's image, name and amount.
        keyTextSprite = new UnitImageTextSprite("", "", new RectF(keyTextSpriteX, keyTextSpriteY, keyTextSpriteX + keyTextSpriteWidthRatio, keyTextSpriteY + keyTextSpriteHeightRatio), this);
        keyTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
    }

    public void refresh(SideQuest selectedData)
    {
        super.refresh(selectedData);

        if (null != getData() )
        {
            equiptBmpSprite.setVisible(getData().isAccepted());
            
            npcBmpSprite.setBmpRes(getData().getNpcImage());
            npcNameTextSprite.setText(getData().getNpcName());
            locationTextSprite.setText(getData().getLocation());
            leaderShipTextSprite.setText(getData().getLeaderShip() + "");
            // Assumes the quest's getReward() is non-null, since it is read three times without a
            // check.
            keyTextSprite.setText(getData().getReward().getImage(), getData().getReward().getName(), getData().getReward().getAmount() + "");
        }
    }
}
