/*
 * Draws one inventory slot that holds either a unit or another exchangeable item. For a unit it
 * shows the "slot_bg" background and a two-frame animation of its class; for any other item it
 * shows "slot_occupied" with the item's image. refresh also shows a selected frame when the item
 * equals the selected one, and a checked mark when it matches an entry of the checked list. It
 * shows an "equipped" tag when the item is equipment the current hero is using. setItemData only
 * stores the item, so refresh must follow to update the display.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.IExchangable;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Unit;

import java.util.ArrayList;

public class SlotSprite extends GameSprite
{
    private GameBmpSprite inventoryBmpSprte = null;
    private GameAnimationSprite animationSprite = null;
    private GameBmpSprite selectedBmpSprite = null;
    private GameBmpSprite equippedBmpSprite = null;
    private GameBmpSprite checkedBmpSprite = null;
    private GameBmpSprite bgBmpSprite = null;
    private GameBmpSprite occupiedBmpSprite = null;
    private IExchangable      itemData             = null;

    public SlotSprite(RectF rectf, GameSprite parent)
    {
        super();

        setVisible(true);
        setPaused(false);
        setBounds(rectf);
        setHandleTouch(true);

        parent.addChild(this);

        float equiptBmpRatioWidth = 0.4f;
        // The tag's height follows the "tag_equipped" image's aspect ratio at 0.4 of the slot
        // width; the animation below gets 0.8 of the width, with its height found the same way
        // from "class_000_0".
        float equiptBmpRatioHeight = Utils.getImageRatioHeight(equiptBmpRatioWidth, "tag_equipped", this);
        
        float animationBmpRatioWidth = 0.8f;
        float animationBmpRatioHeight = Utils.getImageRatioHeight(animationBmpRatioWidth, "class_000_0", this);

        bgBmpSprite = new GameBmpSprite("slot_bg", this);
        bgBmpSprite.setBounds(new RectF(0, 0, 1, 1));
        
        inventoryBmpSprte = new GameBmpSprite("", this);
        inventoryBmpSprte.setBounds(new RectF(0, 0, 1, 1));
        
        occupiedBmpSprite = new GameBmpSprite("slot_occupied", this);
        occupiedBmpSprite.setBounds(new RectF(0, 0, 1, 1));

        // Centres the animation: x = (1 - 0.8) / 2 = 0.1, and y is found the same way from its
        // derived height.
        float x = (1 - animationBmpRatioWidth) / 2;
        float y = (1 - animationBmpRatioHeight) / 2;
        
        animationSprite = new GameAnimationSprite(this);
        animationSprite.setBounds(new RectF(x, y, x + animationBmpRatioWidth, y + animationBmpRatioHeight));
        
        selectedBmpSprite = new GameBmpSprite("slot_selected", this);
        selectedBmpSprite.setBounds(new RectF(0, 0, 1, 1));

        checkedBmpSprite = new GameBmpSprite("slot_checked", this);
        checkedBmpSprite.setBounds(new RectF(0, 0, 1, 1));
        
        x = 0;
        y = 0;
        
        // The equipped tag sits in the slot's top-left corner.
        equippedBmpSprite = new GameBmpSprite("tag_equipped", this);
        equippedBmpSprite.setBounds(new RectF(x, y, x + equiptBmpRatioWidth, y + equiptBmpRatioHeight));
    }

    /**
     * Scans the list for an entry whose equals accepts this slot's item, skipping null entries; an
     * empty list gives false. The list itself must be non-null, which refresh checks before
     * calling.
     */
    public boolean isChecked(ArrayList<ItemDataBase> checkedItemDataList)
    {
        boolean isChecked = false;

        for (ItemDataBase item : checkedItemDataList)
        {
            if (null == item || false == item.equals(itemData))
            {
                continue;
            }
            else
            {
                isChecked = true;
                break;
            }
        }

        return isChecked;
    }

    public void refresh(IExchangable selectedItemData, ArrayList<ItemDataBase> checkedItemDataList)
    {
        if (null != itemData)
        {
            // Units get the animation; everything else, including equipment, gets a static image.
            if (itemData instanceof Unit)
            {
                Unit unit = (Unit) itemData;
                
                bgBmpSprite.setVisible(true);
                occupiedBmpSprite.setVisible(false);
                inventoryBmpSprte.setVisible(false);
                animationSprite.setVisible(true);
               
                // Frames are cleared before adding, so each refresh leaves exactly the "_0" and
                // "_1" frames of the current class.
                animationSprite.clearFrame();
                animationSprite.addFrame(unit.getUnitClass().getImage() + "_0");
                animationSprite.addFrame(unit.getUnitClass().getImage() + "_1");
            }
            else
            {
                bgBmpSprite.setVisible(false);
                occupiedBmpSprite.setVisible(true);
                inventoryBmpSprte.setVisible(true);
                animationSprite.setVisible(false);
                
                inventoryBmpSprte.setBmpRes(itemData.getImage());
            }

            // The comparison uses the item's own equals, so a null selectedItemData simply leaves
            // the frame hidden.
            if (itemData.equals(selectedItemData))
                selectedBmpSprite.setVisible(true);
            else
                selectedBmpSprite.setVisible(false);

            // A null list is treated as nothing checked.
            if(null != checkedItemDataList)
            {
                if (isChecked(checkedItemDataList))
                {
                    checkedBmpSprite.setVisible(true);
                }
                else
                {
                    checkedBmpSprite.setVisible(false);
                }
            }
            else
            {
                checkedBmpSprite.setVisible(false);
            }
            
            if (itemData instanceof EquipmentData) {
                EquipmentData equipmentData = (EquipmentData) itemData;
                
                // Requires GameData.currentHero to be set whenever an equipment item is shown.
                if (GameData.currentHero.isItemInUse(equipmentData))
                {
                    equippedBmpSprite.setVisible(true);
                }
                else
                {
                    equippedBmpSprite.setVisible(false);
                }
            }
            else
            {
                equippedBmpSprite.setVisible(false);
            }
        }
        else
        {
            bgBmpSprite.setVisible(true);
            occupiedBmpSprite.setVisible(false);
            inventoryBmpSprte.setVisible(false);
            equippedBmpSprite.setVisible(false);
            checkedBmpSprite.setVisible(false);
            selectedBmpSprite.setVisible(false);
            animationSprite.setVisible(false);
        }
    }

    public GameBmpSprite getEquippedBmpSprite()
    {
        return equippedBmpSprite;
    }

    /**
     * These setters only replace the field that refresh updates; none of them adds the new sprite
     * as a child.
     */
    public void setEquippedBmpSprite(GameBmpSprite equippedBmpSprite)
    {
        this.equippedBmpSprite = equippedBmpSprite;
    }

    public GameBmpSprite getInventoryBmpSprte()
    {
        return inventoryBmpSprte;
    }

    public void setInventoryBmpSprte(GameBmpSprite inventoryBmpSprte)
    {
        this.inventoryBmpSprte = inventoryBmpSprte;
    }

    public GameBmpSprite getSelectedBmpSprite()
    {
        return selectedBmpSprite;
    }

    public void setSelectedBmpSprite(GameBmpSprite selectedBmpSprite)
    {
        this.selectedBmpSprite = selectedBmpSprite;
    }

    public GameBmpSprite getCheckedBmpSprite()
    {
        return checkedBmpSprite;
    }

    public void setCheckedBmpSprite(GameBmpSprite checkedBmpSprite)
    {
        this.checkedBmpSprite = checkedBmpSprite;
    }

    public IExchangable getItemData()
    {
        return itemData;
    }

    /**
     * Stored without redrawing; call refresh afterwards.
     */
    public void setItemData(IExchangable itemData)
    {
        this.itemData = itemData;
    }

    public GameAnimationSprite getAnimationpSprite()
    {
        return animationSprite;
    }

    public void setAnimationpSprite(GameAnimationSprite animationpSprite)
    {
        this.animationSprite = animationpSprite;
    }
}
