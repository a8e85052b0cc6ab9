/*
 * Holds a static, process-wide table of VIP tier records, each with an id, a charge amount and
 * several bonus and reward values parsed from XML attributes. initialize reads the stored file if
 * it exists, otherwise the bundled asset, clears the list and lets a SAX handler append one Vip
 * per vip element while the root element sets the static version. unpackagingStatic reads a
 * version from a network buffer and, only when it is newer, reads the file bytes, saves them to
 * storage and calls initialize. getById then scans the rebuilt list.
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

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Vip {

	private static final String VIP_FILE_NAME = "vips.xml";
	
	/**
	 * Raw bytes of the last file read or received; getFileBuffer returns this array itself.
	 */
	private static byte[] fileBuffer = null;
	
	/**
	 * Stays 0 after a failed load, so the next incoming file with a positive version is accepted.
	 */
	private static int version = 0;
	
	private static ArrayList<Vip> vipList = new ArrayList<Vip>();
	
	/**
	 * -1 marks a record whose element had no id attribute.
	 */
	private int id = -1;
	
	private int chargeAmount = 0;
	
	private int keyRequirementBonus = 0;
	
	private int itemMaxBonus = 0;
	
	private int moraleMaxBonus = 0;
	
	private int rewardUnitClassLevel = 0;
	
	private int rewardQuality = 0;
	
	private int friendMaxBonus = 0;
	
	private int depositeMaxBonus = 0;
	
	/**
	 * Initialize Vip's static field.
	 * @return TRUE: initialize is success. FALSE: initialize is fail.
	 */
	public static boolean initialize() {
		boolean success = false;
		try {
			InputStream inputStream;
			// A stored copy written by unpackagingStatic is preferred over the bundled asset.
			File file = new File(Utils.getStorageFilePath() + VIP_FILE_NAME);			
			
			if (file.exists())
				inputStream = new FileInputStream(Utils.getStorageFilePath() + VIP_FILE_NAME);
			else inputStream = GameFramework.getContext().getAssets().open(VIP_FILE_NAME);
			
			if (inputStream != null) {
				// Sized from available() and filled by a single read before the stream is closed.
				fileBuffer = new byte[inputStream.available()];
				inputStream.read(fileBuffer);
				inputStream.close();
				// Emptied only after reading succeeds, so an I/O failure keeps the old entries.
				vipList.clear();
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer), new VipHandler());
			}
			success = true;
		} catch (Exception e) {
			// Parse or I/O errors reset the version and make the method return false.
			version = 0;
		}
		return success;
	}
	
	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception {
		int vipVersion = buffer.readInt();				
		// If the version is not newer, nothing past this int is read and the buffer is left just
		// after it.
		if (version < vipVersion) {	// if version is new
			int fileLength = buffer.readInt();
			// Rejects a negative length or one beyond the readable bytes before allocating, e.g.
			// length 1000 with 40 readable throws IndexOutOfBoundsException.
			if (fileLength < 0 || fileLength > buffer.readableBytes())
				throw new IndexOutOfBoundsException("Invalid file length: " + fileLength);
			fileBuffer = new byte[fileLength]; // initialize file buffer to fit received file. 
			buffer.readBytes(fileBuffer); // receive file.

			// Overwrites any earlier stored copy, so later initialize calls load this one.
			FileOutputStream fos = new FileOutputStream(Utils.getStorageFilePath() + VIP_FILE_NAME);
			try {
				fos.write(fileBuffer);
			} finally {
				fos.close();
			}
			// Set before reloading; the root element's version attribute then replaces it, and a
			// failed reload resets it to 0.
			version = vipVersion;
			
			// The boolean result is ignored here.
			initialize();
		}
	}
	
	/**
	 * Retrieve a Vip object by given id.
	 * @param id - The id of Vip object.
	 * @return Vip
	 */
	public static Vip getById(final int id) {
		// Null entries are skipped; the first record with a matching id is returned, null if none
		// matches.
		for (Vip vip : vipList) {
			if (vip == null)
				continue;
			if (vip.getId() == id)
				return vip;
		}
		return null;
	}
	
	public Vip(Attributes attributes) {
		// Each attribute matches by qualified or local name; unknown names are ignored, missing
		// ones keep their defaults, and a non-numeric value throws NumberFormatException to the
		// parser.
		for (int i = 0; i < attributes.getLength(); i++) {
			if (attributes.getQName(i).equals("id") || attributes.getLocalName(i).equals("id"))
				id = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("charge_amount") || attributes.getLocalName(i).equals("charge_amount"))
				chargeAmount = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("key_requirement_bonus") || attributes.getLocalName(i).equals("key_requirement_bonus"))
				keyRequirementBonus = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("item_max_bonus") || attributes.getLocalName(i).equals("item_max_bonus"))
				itemMaxBonus = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("morale_max_bonus") || attributes.getLocalName(i).equals("morale_max_bonus"))
				moraleMaxBonus = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("friend_max_bonus") || attributes.getLocalName(i).equals("friend_max_bonus"))
				friendMaxBonus = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("deposite_max_bonus") || attributes.getLocalName(i).equals("deposite_max_bonus"))
				depositeMaxBonus = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("reward_unit_class_level") || attributes.getLocalName(i).equals("reward_unit_class_level"))
				rewardUnitClassLevel = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("reward_quality") || attributes.getLocalName(i).equals("reward_quality"))
				rewardQuality = Integer.parseInt(attributes.getValue(i));
		}
	}

	public static byte[] getFileBuffer() {
		return fileBuffer;
	}

	public static void setFileBuffer(byte[] fileBuffer) {
		Vip.fileBuffer = fileBuffer;
	}

	public static int getVersion() {
		return version;
	}

	public static void setVersion(int version) {
		Vip.version = version;
	}

	public static ArrayList<Vip> getVipList() {
		return vipList;
	}

	public static void setVipList(ArrayList<Vip> vipList) {
		Vip.vipList = vipList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(int chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public int getKeyRequirementBonus() {
		return keyRequirementBonus;
	}

	public void setKeyRequirementBonus(int keyRequirementBonus) {
		this.keyRequirementBonus = keyRequirementBonus;
	}

	public int getItemMaxBonus() {
		return itemMaxBonus;
	}

	public void setItemMaxBonus(int itemMaxBonus) {
		this.itemMaxBonus = itemMaxBonus;
	}

	public int getMoraleMaxBonus() {
		return moraleMaxBonus;
	}

	public void setMoraleMaxBonus(int moraleMaxBonus) {
		this.moraleMaxBonus = moraleMaxBonus;
	}

	public int getRewardUnitClassLevel() {
		return rewardUnitClassLevel;
	}

	public void setRewardUnitClassLevel(int rewardUnitClassLevel) {
		this.rewardUnitClassLevel = rewardUnitClassLevel;
	}

	public int getRewardQuality() {
		return rewardQuality;
	}

	public void setRewardQuality(int rewardQuality) {
		this.rewardQuality = rewardQuality;
	}

	public static String getVipFileName() {
		return VIP_FILE_NAME;
	}

	public int getFriendMaxBonus() {
		return friendMaxBonus;
	}

	public void setFriendMaxBonus(int friendMaxBonus) {
		this.friendMaxBonus = friendMaxBonus;
	}

	public int getDepositeMaxBonus() {
		return depositeMaxBonus;
	}

	public void setDepositeMaxBonus(int depositeMaxBonus) {
		this.depositeMaxBonus = depositeMaxBonus;
	}

	private static class VipHandler extends DefaultHandler {
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
				
			// The root element supplies the table version; without a version attribute parseInt
			// throws and initialize catches it.
			if (qName.equals("vips") || localName.equals("vips"))
				Vip.version = Integer.parseInt(attributes.getValue("version"));			
			else if (qName.equals("vip") || localName.equals("vip")) {
				Vip vip = new Vip(attributes);
				// Appends to the current static list, which initialize has already cleared, so a
				// list set with setVipList is the one filled.
				vipList.add(vip);
			}
		}
	}
}
