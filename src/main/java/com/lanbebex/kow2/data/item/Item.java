/*
 * Keeps the shared item catalogue in static state: the parsed item list, the raw XML bytes and the
 * catalogue version. initialize reads items.xml from app storage when present and otherwise from
 * the bundled asset, clears the list and parses it with ItemHandler. unpackagingStatic accepts a
 * newer catalogue from a network buffer, writes it to storage and calls initialize again. getById
 * resolves the item ids that owned item instances carry.
 */
package com.lanbebex.kow2.data.item;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.IExchangable;
import com.lanbebex.kow2.data.StatusBonus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Item implements IExchangable {
	private static final String ITEM_FILE_NAME = "items.xml";
	private static ArrayList<Item> itemList = new ArrayList<Item>();
	private static byte[] fileBuffer = null;
	/**
	 * Compared with the server's version in unpackagingStatic. It is set from the root element
	 * while parsing and reset to 0 when loading fails.
	 */
	public static int version = 0;

	public static final int TYPE_EQUIPMENT = 0;
	public static final int TYPE_EGG = 1;
	public static final int TYPE_MISC = 2;

	private String description = "";
	private int id = -1;
	private int type = -1;
	private String name = "";
	private String image = "";

	public static Item getById(int equipmentId) {
		// Linear search that returns null for an unknown id; initialize must have run for any
		// lookup to succeed.
		for (Item item : itemList) {
			if (item.getId() == equipmentId) {
				return item;
			}
		}

		return null;
	}

	public Item(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			// Attributes are matched by either qualified or local name, so parsers with or without
			// namespace support both fill the fields. Missing attributes keep their defaults.
			if (attributes.getQName(i).equals("id")
					|| attributes.getLocalName(i).equals("id")) {
				id = Integer.parseInt(attributes.getValue("id"));
			} else if (attributes.getQName(i).equals("name")
					|| attributes.getLocalName(i).equals("name")) {
				name = attributes.getValue("name");
			} else if (attributes.getQName(i).equals("image")
					|| attributes.getLocalName(i).equals("image")) {
				image = attributes.getValue("image");
			} else if (attributes.getQName(i).equals("description")
					|| attributes.getLocalName(i).equals("description")) {
				description = attributes.getValue(i);
			}
		}
	}

	public static boolean initialize() {
		boolean loaded = false;
		
		try {
			InputStream fileStream;
			File file = new File(Utils.getStorageFilePath() + ITEM_FILE_NAME);
			
			// A downloaded copy in storage takes precedence over the asset shipped with the app.
			if (file.exists()) {
				fileStream = new FileInputStream(Utils.getStorageFilePath() + ITEM_FILE_NAME);
			} else {
				fileStream = GameFramework.getContext().getAssets().open(ITEM_FILE_NAME);
			}

			if (fileStream != null) {
				fileBuffer = new byte[fileStream.available()];
				fileStream.read(fileBuffer);
				fileStream.close();

				// Clearing before parsing makes a reload replace the catalogue instead of
				// appending duplicates.
				itemList.clear();
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer),
						new ItemHandler());
			}
			
			loaded = true;
		} catch (Exception e) {
			// Resetting the version to 0 lets the next server version, if positive, trigger a
			// fresh download.
			version = 0;
		}

		return loaded;
	}

	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception {
		int itemVersion = buffer.readInt();

		// When the incoming version is not newer, only the version int is consumed.
		if (version < itemVersion) {
			int fileLength = buffer.readInt();
			// The declared length is checked against the readable bytes before allocating, so a
			// negative or oversized length fails instead of creating a bad array.
			if (fileLength < 0 || fileLength > buffer.readableBytes()) {
				throw new IndexOutOfBoundsException("Invalid item file length: " + fileLength);
			}
			fileBuffer = new byte[fileLength];
			buffer.readBytes(fileBuffer);

			FileOutputStream fos = new FileOutputStream(
					Utils.getStorageFilePath() + ITEM_FILE_NAME);
			try {
				fos.write(fileBuffer);
			} finally {
				fos.close();
			}

			// The version is set before reparsing, and the root element's version attribute then
			// overwrites it during initialize.
			version = itemVersion;

			initialize();
		}
	}

	public int getId() {
		return id;
	}

	@Override
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static class ItemHandler extends DefaultHandler {
		/**
		 * Remembers the last equipment item so that a following status_bonus element attaches to
		 * it. Each status_bonus must come after its equipment item element.
		 */
		Equipment equipment = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			if (qName.equals("items") || localName.equals("items")) {
				version = Integer
						.parseInt(attributes.getValue("version"));
			} else if (qName.equals("item") || localName.equals("item")) {
				int type = Integer.parseInt(attributes.getValue("type"));

				// Type values that match none of the three constants add nothing to the list.
				if (type == TYPE_EQUIPMENT) {
					equipment = new Equipment(attributes);
					itemList.add(equipment);
				} else if (type == TYPE_EGG) {
					itemList.add(new Egg(attributes));
				} else if (type == TYPE_MISC) {
					itemList.add(new Misc(attributes));
				}
			} else if (qName.equals("status_bonus")
					|| localName.equals("status_bonus")) {
				equipment.setStatusBonus(new StatusBonus(attributes));
			}
		}
	}

	public String getDescription() {
		return description;
	}
}
