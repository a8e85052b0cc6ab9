/*
 * Item reward that holds either a full ItemDataBase decoded from the buffer or only an Item looked
 * up by id. Only the ItemDataBase form can be granted to or removed from the current hero. The
 * name and image getters try item first, then itemDataBase, then fall back to empty text.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.Item;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 아이템 보상 정보,
 */

public class RewardItem extends Reward {
    /** 아이템 기본 정보 */
    private Item item = null;
    /** 아이템 정보 */
    private ItemDataBase itemDataBase = null;

    public RewardItem() {
        setType(TYPE_ITEM);
    }
    
    public RewardItem(Attributes attributes) {
        super(attributes);
        setItem(Item.getById(Integer.parseInt(attributes.getValue("item_id"))));
        setType(TYPE_ITEM);
    }

    public void unpackaging(ChannelBuffer buffer) throws Exception {
        // A leading 0 means a serialized ItemDataBase follows; any other value means one more int
        // holding the item id.
        if (buffer.readInt() == 0) {
            itemDataBase = ItemDataBase.createFromBuffer(buffer);
        } else {
            item = Item.getById(buffer.readInt());
        }
    }
    
    /**
     * Uses GameData.currentHero rather than the hero argument, and does nothing when only an item
     * id was received.
     */
    public void updateHero(Hero hero, boolean isReward) {
        if (isReward) {
            if (itemDataBase != null) {
                GameData.currentHero.addItemData(itemDataBase);
            }
        } else {
            if (itemDataBase != null) {
                GameData.currentHero.removeItemDataByID(itemDataBase);
            }
        }
    }

    @Override
    public boolean hasFrame() {
        return true;
    }
    
    @Override
    public String getName() {
        return item != null ? item.getName() : (itemDataBase != null ? itemDataBase.getItem().getName() : "");
    }

    @Override
    public String getImage() {
        return item != null ? item.getImage() : (itemDataBase != null ? itemDataBase.getItem().getImage() : "");
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public ItemDataBase getItemDataBase() {
        return itemDataBase;
    }

    public void setItemDataBase(ItemDataBase itemDataBase) {
        this.itemDataBase = itemDataBase;
    }
}
