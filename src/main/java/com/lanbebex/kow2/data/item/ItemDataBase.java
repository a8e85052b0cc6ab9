/*
 * Base type for an owned item instance, which pairs an instance id with a catalogue Item.
 * createFromBuffer reads a type int, creates the matching subclass and lets its unpackaging read
 * the rest. Here unpackaging reads the instance id and catalogue id, and subclasses read their own
 * fields after that. The default getters return null or 0 for subclasses to override.
 */
package com.lanbebex.kow2.data.item;

import com.lanbebex.kow2.data.IExchangable;
import com.lanbebex.kow2.description.Description;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ItemDataBase implements IExchangable {
	private int id = -1;
	private Item item = null;
	
	public static ItemDataBase createFromBuffer(ChannelBuffer buffer) throws Exception {
		ItemDataBase result = null;
		
		int type = buffer.readInt();
		if (type == Item.TYPE_EQUIPMENT) {
			result = new EquipmentData();
		}
		else if (type == Item.TYPE_EGG) {
			result = new EggData();
		}
		else if (type == Item.TYPE_MISC) {
			result = new MiscData();
		}
		
		// The subclass's unpackaging runs with the buffer positioned just after the type int.
		result.unpackaging(buffer);
		
		return result;
	}
	
	public int getSilverCost() {
		return 0;
	}
	
	public static int getItemDataType(ItemDataBase itemData) {
		// Unrecognised objects fall through to 0, the same value as TYPE_EQUIPMENT.
		int itemDataType = 0;
		
		if (itemData instanceof EquipmentData) {
			itemDataType = Item.TYPE_EQUIPMENT;
		}
		else if (itemData instanceof EggData) {
			itemDataType = Item.TYPE_EGG;
		}
		else if (itemData instanceof MiscData) {
			itemDataType = Item.TYPE_MISC;
		}
		
		return itemDataType;
	}
	
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		setId(buffer.readInt());
		// The catalogue must already be loaded; an unknown item id leaves item null.
		setItem(Item.getById(buffer.readInt()));
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}
	
	@Override
	public String getName() {
		return null;
	}
	
	@Override
	public String getImage() {
		return null;
	}
	
	public ArrayList<Description> getBriefDescriptionList(int width) {
		return null;
	}
	
	public ArrayList<Description> getDescriptionList(int width) {
		return null;
	}
}
