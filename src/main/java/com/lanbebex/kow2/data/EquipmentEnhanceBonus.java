/*
 * Keeps a static, versioned table of equipment enhancement bonuses loaded from an XML file.
 * initialize reads the stored copy if one exists, or else the bundled asset. It SAX-parses the
 * file with EquipmentEnhanceBonusHandler, which records the root's version and appends one entry
 * per bonus element to the shared list. unpackagingStatic takes a newer file from the server,
 * writes it to storage and runs initialize again. getById searches the resulting list, which every
 * caller shares because all this state is static.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class EquipmentEnhanceBonus extends StatusBonus {
	private static final String		EQUIPMENT_ENHANCE_BONUS_FILE_NAME = "equipment_enhance_bonuses.xml";
	
	private static byte[]									fileBuffer = null;
	private static ArrayList<EquipmentEnhanceBonus>			equipmentEnhanceBonusList = new ArrayList<EquipmentEnhanceBonus>();
	private static int										version = 0;
	
	private int						id = -1;
	private int						level = -1;
	private int 					rate = 0;
	private int						successChance = 0;
	
	public static class EquipmentEnhanceBonusHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// The root's version attribute overwrites the static version, so after a reload the
			// file's own number replaces the one unpackagingStatic set.
			if(qName.equals("equipment_enhance_bonuses") || localName.equals("equipment_enhance_bonuses")) {
				version = Integer.parseInt(attributes.getValue("version"));
			} else if (qName.equals("equipment_enhance_bonus") || localName.equals("equipment_enhance_bonus")) {
				EquipmentEnhanceBonus newEquipmentEnhanceBonus = new EquipmentEnhanceBonus(attributes);
				EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().add(newEquipmentEnhanceBonus);
			}
		}
	}
	
	public EquipmentEnhanceBonus() {
		
	}
	
	/**
	 * Reads id, level, rate and success_chance by qualified or local name. Absent ones keep their
	 * defaults of -1, -1, 0 and 0, and the inherited StatusBonus fields are left untouched.
	 */
	public EquipmentEnhanceBonus(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if(attributes.getQName(i).equals("id") || attributes.getLocalName(i).equals("id")) {
				id = Integer.parseInt(attributes.getValue(i));
			} else if(attributes.getQName(i).equals("level") || attributes.getLocalName(i).equals("level")) {
				level = Integer.parseInt(attributes.getValue(i));												
			} else if(attributes.getQName(i).equals("rate") || attributes.getLocalName(i).equals("rate")) {
				setRate(Integer.parseInt(attributes.getValue(i)));
			} else if (attributes.getQName(i).equals("success_chance") || attributes.getLocalName(i).equals("success_chance")) {
				setSuccessChance(Integer.parseInt(attributes.getValue(i)));
			}
		}	
	}
	
	public static boolean initialize() {
		boolean							isSuccess = false;
		InputStream						fileStream = null;
		
		try {
			// A file in storage, written by unpackagingStatic, takes precedence over the bundled
			// asset.
			if(new File(Utils.getStorageFilePath() + EQUIPMENT_ENHANCE_BONUS_FILE_NAME).exists()) {
				fileStream = new FileInputStream(Utils.getStorageFilePath() + EQUIPMENT_ENHANCE_BONUS_FILE_NAME);
			} else {
				fileStream = GameFramework.getContext().getAssets().open(EQUIPMENT_ENHANCE_BONUS_FILE_NAME);
			}

			if(fileStream != null) {
				fileBuffer = new byte[fileStream.available()];
				fileStream.read(fileBuffer);
				fileStream.close();
				// The list is cleared right before parsing because the handler only appends.
				equipmentEnhanceBonusList.clear();
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer), new EquipmentEnhanceBonusHandler());
			}
			isSuccess = true;
		} catch (Exception e) {
			// On any failure the version drops to 0, so any later positive server version makes
			// unpackagingStatic download the file again.
			version = 0;
		}
		
		return isSuccess;
	}
	
	/**
	 * Reads a version int, and only if it exceeds the local one does it also read a length and
	 * that many bytes. With local 3 and server 5, the file is replaced and reloaded; with server
	 * 3, only that one int is consumed.
	 */
	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception {
		FileOutputStream 						fos = null;
		
		int newVersion = buffer.readInt();
		
		if(version < newVersion) {
			int length = buffer.readInt();
			// Rejects a negative length, or one larger than the bytes left, before the array is
			// allocated.
			if(length < 0 || length > buffer.readableBytes()) {
				throw new IndexOutOfBoundsException("Invalid length: " + length);
			}
			fileBuffer = new byte[length];
			buffer.readBytes(fileBuffer);

			fos = new FileOutputStream(Utils.getStorageFilePath() + EQUIPMENT_ENHANCE_BONUS_FILE_NAME);
			try {
				fos.write(fileBuffer);
			} finally {
				fos.close();
			}
			// Set before initialize runs. The parsed root version then overwrites it, or it is
			// reset to 0 if parsing fails.
			version = newVersion;
			EquipmentEnhanceBonus.initialize();		
		}
	}
	
	public String getRateStr() {
		return "+" + String.format("%.1f%%", rate / 10f);
	}
	
	/**
	 * Linear scan that returns the first entry with a matching id, or null when nothing matches or
	 * the table is empty.
	 */
	public static EquipmentEnhanceBonus getById(int id) {
		for(EquipmentEnhanceBonus equipmentEnhanceBonus : EquipmentEnhanceBonus.getEquipmentEnhanceBonusList()) {
			if (equipmentEnhanceBonus.getId() == id) {
				return equipmentEnhanceBonus;
			}
		}
		return null;
	}
	
	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getSuccessChance() {
		return successChance;
	}

	public void setSuccessChance(int successChance) {
		this.successChance = successChance;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public static ArrayList<EquipmentEnhanceBonus> getEquipmentEnhanceBonusList() {
		return equipmentEnhanceBonusList;
	}

	public static void setEquipmentEnhanceBonusList(
			ArrayList<EquipmentEnhanceBonus> equipmentEnhanceBonusList) {
		EquipmentEnhanceBonus.equipmentEnhanceBonusList = equipmentEnhanceBonusList;
	}

	public static int getVersion() {
		return version;
	}

	public static void setVersion(int version) {
		EquipmentEnhanceBonus.version = version;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	
}
