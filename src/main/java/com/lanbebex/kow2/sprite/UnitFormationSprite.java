/*
 * Lays out one touchable formation slot over a dark panel and a selection highlight. A race icon
 * and quality row sit at the top. The unit's two-frame animation sits beside up to four skill
 * icons in a 2x2 grid, with a quantity line at the bottom. The constructor builds every child
 * once, setUnit stores the unit, and refresh shows, hides and fills the children from that stored
 * unit, not from its argument. The argument only decides whether the highlight shows.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.skill.Skill;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;

import java.util.ArrayList;

public class UnitFormationSprite extends GameSprite {
    /**
     * Number of skill icon slots; refresh shows one per class skill, so a class with more skills
     * shows only its first ones.
     */
    public static int SKILL_SPRITE_MAX = 4;
    
    private Unit unit = null;
    private GameBmpSprite raceBmpSprite = null;
    private QualitySprite qualitySprite = null;
    private GameAnimationSprite unitSlotSprite = null;
    private ArrayList<GameBmpSprite> skillBmpSpriteList = new  ArrayList<GameBmpSprite>();
    private UnitImageTextSprite quantityTextSprite = null;
    private GameBmpSprite selectedBmpSprite = null;
    
    public UnitFormationSprite(RectF bounds, int id, GameSprite parentSprite) {
        setVisible(true);
        setPaused(false);
        setBounds(bounds);
        setHandleTouch(true);
        setId(id);
        
        parentSprite.addChild(this);
        
        float unitSlotWidth = 0.09f;
        // Turns a share of the sprite's width into a height share by dividing by bounds.height();
        // e.g. bounds 0.5 tall turn 0.09 into 0.18. The width is then recomputed from the
        // "slot_bg" aspect ratio.
        float unitSlotHeight = unitSlotWidth / bounds.height();
        unitSlotWidth = Utils.getImageRatioWidth(unitSlotHeight, "slot_bg", this);
        
        float skillSpriteWidth = 0.05f;
        float skillSpriteHeight = skillSpriteWidth / bounds.height();
        skillSpriteWidth = Utils.getImageRatioWidth(skillSpriteHeight, UnitClass.race2Image(0), this);
        
        float heroQualityWidth = 1.0f - skillSpriteWidth - 2 * 0.05f;
        float heroQualityHeight = Utils.getImageRatioHeight(heroQualityWidth / 3, "tag_diamond", this);
        
        // Splits the height left after the top row, the slot and the quantity row into four equal
        // gaps. Three are placed above and between the rows, and the rest stays below the quantity
        // line.
        float vMargin = (1.0f - skillSpriteHeight - unitSlotHeight - skillSpriteHeight) / 4;
        float top = vMargin;
        
        float hMargin = 0.05f;
        float left = hMargin;
        
        float textHeight = skillSpriteHeight;
        float textWidth = 1.0f - 2 * hMargin;
        
        // SKILL
        float skillHeight = unitSlotHeight / 2;
        float skillWidth = Utils.getImageRatioWidth(skillHeight, "skill_000", this);
        
        // Centres the skill grid in the space right of the slot. The width left after the margin,
        // the slot and two icons is halved, and one half goes between slot and grid.
        float skillMarginX = (1.0f - unitSlotWidth - 2 * skillWidth - hMargin) / 2;
        
        new GamePanel("panel_dark_blue", 1.25f, new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
        
        selectedBmpSprite = new GameBmpSprite("select_portrait", this);
        selectedBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
        
        raceBmpSprite = new GameBmpSprite("", new RectF(left, top, left + skillSpriteWidth, top + skillSpriteHeight), this);
        left = left + skillSpriteWidth;
        // Centres the quality row vertically on the race icon; the shift is undone right after, so
        // the next row is measured from the icon's top.
        top = top + (skillSpriteHeight - heroQualityHeight) / 2.0f;
        qualitySprite = new QualitySprite(new RectF(left, top, left + heroQualityWidth, top + heroQualityHeight), this);
        top = top - (skillSpriteHeight - heroQualityHeight) / 2.0f;
        
        top = top + skillSpriteHeight + vMargin;
        left = hMargin;
        unitSlotSprite = new GameAnimationSprite(new RectF(left, top, left + unitSlotWidth, top + unitSlotHeight), this);
        left = left + unitSlotWidth + skillMarginX;
        
        // Left edge of the skill grid, restored at the start of each grid row.
        float leftTemp = left;
        
        // skill icons laid out two per row
        for (int i = 0; i < SKILL_SPRITE_MAX; i++) {
            // Even indices start a row at the grid's left edge. Odd ones sit one icon to the right
            // and then move top down one icon height, so 0 and 1 fill the first row and 2 and 3
            // the second. Each icon is half the slot height, so the two rows span the slot
            // exactly.
            if (i % 2 == 0) {
                left = leftTemp;
                skillBmpSpriteList.add(new GameBmpSprite("", new RectF(left, top, left + skillWidth, top + skillHeight), this));
            } else {
                left = left + skillWidth;
                skillBmpSpriteList.add(new GameBmpSprite("", new RectF(left, top, left + skillWidth, top + skillHeight), this));
                 
                top = top + skillHeight;
            }
        }
        
        top = top + vMargin;
        left = (1.0f - textWidth) / 2.0f;
        quantityTextSprite = new UnitImageTextSprite("tag_quantity", GameResources.getString(R.string.quantity), 
                new RectF(left, top, left + textWidth, top + textHeight), this);
    }
    
    public void refresh(Unit playerUnit) {
        // Every child except the panel is hidden while no unit is set.
        raceBmpSprite.setVisible(unit != null);
        qualitySprite.setVisible(unit != null);
        unitSlotSprite.setVisible(unit != null);
        quantityTextSprite.setVisible(unit != null);
        // The highlight shows only when the given unit has the same id as the stored one.
        selectedBmpSprite.setVisible(unit != null && playerUnit != null && playerUnit.getId() == unit.getId());
        
        for (int i = 0; i < SKILL_SPRITE_MAX; i++) {
           // Icon i shows when the class has more than i skills. The cast expects the skill list
           // to hold Skill objects.
           if (unit != null && i <= unit.getUnitClass().getSkillList().size() - 1) {
               skillBmpSpriteList.get(i).setVisible(true);
               skillBmpSpriteList.get(i).setBmpRes(((Skill) unit.getUnitClass().getSkillList().get(i)).getImage());
           } else {
               skillBmpSpriteList.get(i).setVisible(false);
           }
        }
        
        // Contents are filled only for a set unit; with none, the hidden children keep their old
        // images and text.
        if (unit != null) {
            raceBmpSprite.setBmpRes(UnitClass.race2Image(unit.getUnitClass().getRace()));
            qualitySprite.setQuality(unit.getQuality());
            qualitySprite.refresh();
            
            // Clearing first keeps repeated refreshes from piling up frames. The class image name
            // plus "_0" and "_1" gives the two frames.
            unitSlotSprite.clearFrame();
            unitSlotSprite.addFrame(unit.getUnitClass().getImage() + "_0");
            unitSlotSprite.addFrame(unit.getUnitClass().getImage() + "_1");

            quantityTextSprite.setText(String.valueOf(unit.getFinalQuantity()));
        }
    }
    
    public Unit getUnit() {
        return unit;
    }
    
    public void setUnit(Unit unit) {
        this.unit = unit;
    }
}
