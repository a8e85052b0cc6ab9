/*
 * Keeps a static, process-wide table of unit enhance bonus records parsed from XML, each adding an
 * id, level, rate and success chance to what StatusBonus reads from the same attributes.
 * initialize loads the stored copy if present, else the bundled asset, and a SAX handler fills the
 * list and sets the version. unpackagingStatic accepts a newer file from a network buffer, saves
 * it and reloads, so later getById calls see the new table.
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

public class UnitEnhanceBonus extends StatusBonus {

	private static final String UNIT_ENHANCE_BONUS_FILE_NAME = "unit_enhance_bonuses.xml";
	
	/**
	 * Compared against incoming versions in unpackagingStatic; reset to 0 when loading fails, so
	 * any positive incoming version then counts as newer.
	 */
	private static int version = 0;
	
	private static ArrayList<UnitEnhanceBonus> enhanceBonusList = new ArrayList<UnitEnhanceBonus>(); 
	
	private static byte[] fileBuffer = null;
	
    private int id = -1;
    
    private int level = 0;
    
    private int rate = 0;
    
    private int successChance = 0;
	
    public static int getVersion() {
		return version;
	}

	public static void setVersion(int version) {
		UnitEnhanceBonus.version = version;
	}

	/**
	 * StatusBonus gets the same attributes first; each of the four own attributes matches by
	 * qualified or local name, unknown names are skipped, absent ones keep their defaults, and a
	 * non-numeric value throws NumberFormatException.
	 */
	public UnitEnhanceBonus(Attributes attributes) {
		super(attributes);
		for (int i = 0; i < attributes.getLength(); i++) {
			if (attributes.getQName(i).equals("id") || attributes.getLocalName(i).equals("id"))
				id = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("level") || attributes.getLocalName(i).equals("level"))
				level = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("success_chance") || attributes.getLocalName(i).equals("success_chance"))
				successChance = Integer.parseInt(attributes.getValue(i));
			else if (attributes.getQName(i).equals("rate") || attributes.getLocalName(i).equals("rate"))
				rate = Integer.parseInt(attributes.getValue(i));
		}
	}
	
	/**
	 * Initialize UnitEnhanceBonus's static field.
	 * @return TRUE: initialize is success. FALSE: initialize is fail.
	 */
	public static boolean initialize() {
		boolean success = false;
		try {
			InputStream inputStream;
			// A copy in the storage path, written by unpackagingStatic, takes priority over the
			// bundled asset of the same name.
			File file = new File(Utils.getStorageFilePath() + UNIT_ENHANCE_BONUS_FILE_NAME);			
			
			if (file.exists())
				inputStream = new FileInputStream(Utils.getStorageFilePath() + UNIT_ENHANCE_BONUS_FILE_NAME);
			else inputStream = GameFramework.getContext().getAssets().open(UNIT_ENHANCE_BONUS_FILE_NAME);
			
			if (inputStream != null) {
				fileBuffer = new byte[inputStream.available()];
				inputStream.read(fileBuffer);
				inputStream.close();
				// Cleared only after the bytes are read, so a failed read leaves the previous
				// entries in place.
				enhanceBonusList.clear();
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer), new UnitEnhanceHandler());
			}
			success = true;
		} catch (Exception e) {
			// Any exception, including a parse error from the handler, lands here and makes the
			// method return false.
			version = 0;
		}
		return success;
	}
	
	/**
	 * Retrieve UnitEnhanceBonus object by given id.
	 * @param id - The id of UnitEnhanceBonus object
	 * @return UnitEnhanceBonus
	 */
	public static UnitEnhanceBonus getById(final int id) {
		// Linear scan; with duplicate ids the earliest parsed entry wins, and null means no match.
		for (UnitEnhanceBonus unitEnhanceBonus : enhanceBonusList) {
			if (unitEnhanceBonus.getId() == id)
				return unitEnhanceBonus;
		}
		return null;
	}
	
	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception {
		// When the incoming version is not newer, only this int is consumed.
		int unitEnhanceBonusesVersion = buffer.readInt();				
		if (version < unitEnhanceBonusesVersion) {	// if version is new
			int fileLength = buffer.readInt();
			// Checked before allocating: for example length 500 with 200 readable bytes throws.
			if (fileLength < 0 || fileLength > buffer.readableBytes())
				throw new IndexOutOfBoundsException("Invalid file length: " + fileLength);
			fileBuffer = new byte[fileLength]; // initialize file buffer to fit received file. 
			buffer.readBytes(fileBuffer); // receive file.

			FileOutputStream fos = new FileOutputStream(Utils.getStorageFilePath() + UNIT_ENHANCE_BONUS_FILE_NAME);
			try {
				fos.write(fileBuffer);
			} finally {
				fos.close();
			}
			// Set before reloading, but the root element's version attribute then overwrites it,
			// and a failed reload resets it to 0.
			version = unitEnhanceBonusesVersion;
			
			initialize();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSuccessChance() {
		return successChance;
	}

	public void setSuccessChance(int successChance) {
		this.successChance = successChance;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
	
	
	private static class UnitEnhanceHandler extends DefaultHandler {
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
				
			// A missing version attribute makes parseInt throw, which initialize catches.
			if (qName.equals("unit_enhance_bonuses") || localName.equals("unit_enhance_bonuses"))
				UnitEnhanceBonus.version = Integer.parseInt(attributes.getValue("version"));			
			else if (qName.equals("unit_enhance_bonus") || localName.equals("unit_enhance_bonus")) {
				UnitEnhanceBonus newUnitEnhanceBonus = new UnitEnhanceBonus(attributes);
				// Appends through the getter, so a list installed with setEnhanceBonusList is the
				// one filled.
				getEnhanceBonusList().add(newUnitEnhanceBonus);
			}
		}
	}

	public static ArrayList<UnitEnhanceBonus> getEnhanceBonusList() {
		return enhanceBonusList;
	}

	public static void setEnhanceBonusList(
			ArrayList<UnitEnhanceBonus> enhanceBonusList) {
		UnitEnhanceBonus.enhanceBonusList = enhanceBonusList;
	}
}
