package com.lanbebex.kow2.merchandise;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.item.Egg;
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.data.reward.RewardItem;
import com.lanbebex.kow2.data.reward.RewardUnit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One shop entry, plus static catalogues parsed from merchandise.xml. An entry with id >= 0 goes
 * into merchandiseList and exactly one regular category list. An entry with a negative id goes
 * into guildMerchandiseList and exactly one guild category list.
 */
public class Merchandise {
	
    private static final String MERCHANDISE_FILE = "merchandise.xml";
    
	// static datas
	private static int version = 0;
	/**
	 * Holds the raw bytes of the catalogue file that was read or received most recently. Parsing
	 * always reads from this copy in memory.
	 */
	private static byte[] fileBuffer = null;
	private static ArrayList<Merchandise> merchandiseList = new ArrayList<Merchandise>();
	private static ArrayList<Merchandise> artifactList = new ArrayList<Merchandise>();
	private static ArrayList<Merchandise> unitEggList = new ArrayList<Merchandise>();
	private static ArrayList<Merchandise> ingredientEggList = new ArrayList<Merchandise>();
	
	private static ArrayList<Merchandise> guildMerchandiseList = new ArrayList<Merchandise>();
	private static ArrayList<Merchandise> guildArtifactList = new ArrayList<Merchandise>();
	private static ArrayList<Merchandise> guildUnitEggList = new ArrayList<Merchandise>();
	private static ArrayList<Merchandise> guildIngredientEggList = new ArrayList<Merchandise>();
	private static ArrayList<Merchandise> guildEquipmentEggList = new ArrayList<Merchandise>();
	
	// instance data
	private int id = -1;
	private String name = "";
	private String image = "";
	private String description = "";
	private int price = 0;
	private int levelRequirement = 0;
	private Reward reward = null;
	
	/**
	 * initialize the merchandise datas
	 */
	public static boolean initialize(){
		try {
			// initialize the merchandise data
			InputStream is = null;
			// A copy in the storage path is written by unpackagingStatic. When it exists it takes
			// precedence over the bundled asset.
			File file = new File(Utils.getStorageFilePath() + MERCHANDISE_FILE);
			if (file.exists())
				is = new FileInputStream(Utils.getStorageFilePath() + MERCHANDISE_FILE);
			else
				is = GameFramework.getContext().getAssets().open(MERCHANDISE_FILE);
			
			// decode the xml file
			if (is != null){
				// initailize the file buffer
				fileBuffer = new byte[is.available()];
				// read all the bytes of the data file
				is.read(fileBuffer);
				// close the current file stream
				is.close();
				// drop the previously loaded merchandises before reloading
				merchandiseList.clear();
				artifactList.clear();
				unitEggList.clear();
				ingredientEggList.clear();
				guildMerchandiseList.clear();
				guildArtifactList.clear();
				guildUnitEggList.clear();
				guildIngredientEggList.clear();
				guildEquipmentEggList.clear();
				// refresh the merchandise data
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer), new MerchandiseHandler());
			}
			
			return true;
		}
		catch (Exception ex) {
			// Resetting to 0 makes any version the server sends compare as newer, so the file is
			// downloaded again.
			version = 0;
			return false;
		}

	}

	/**
	 * unpackaging the static data
	 * @param buffer
	 */
	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception
	{
		// read the merchandise version
		int _version = buffer.readInt();
		// Length and body are read only when the server version is strictly newer. Otherwise only
		// the version int is consumed from the buffer.
		if (version < _version){
			// read and check the length of the data file
			int length = buffer.readInt();
			// The length is checked against the readable bytes before allocating. A negative or
			// oversized value throws instead of over-allocating or reading past the buffer.
			if (length < 0 || length > buffer.readableBytes())
				throw new IndexOutOfBoundsException("merchandise data length out of range: " + length);
			// initailize the file buffer
			fileBuffer = new byte[length];
			// read all the bytes of the data file
			buffer.readBytes(fileBuffer);
			// write the bytes to storage path
			FileOutputStream fos = new FileOutputStream(Utils.getStorageFilePath() + MERCHANDISE_FILE);
			// The file is persisted before reloading, so initialize picks up this storage copy.
			// Its parse then overwrites version with the root element's version attribute, and a
			// failed reload sets it back to 0.
			try {
				fos.write(fileBuffer);
			} finally {
				fos.close();
			}
			// set the version value
			version = _version;
			// refresh the static data
			initialize();
		}		
	}
	
	/**
	 * Get the merchandise version
	 * @return
	 */
	public static int getVersion() {
		return version;
	}

	/**
	 * Set the merchandise version
	 * @param version
	 */
	public static void setVersion(int version) {
		Merchandise.version = version;
	}
	
	/**
	 * get the id
	 * @return
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * set the merchandise id
	 * @param id the merchandise id
	 */
	public void setId(int id){
		this.id = id;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setImage(String image){
		this.image = image;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
	
	public Reward getReward() {
		return reward;
	}

	public void setReward(Reward reward) {
		this.reward = reward;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * get the merchandise name
	 */
	public String getName(){
		// reward type 2 is an item, 3 is a unit
		return name.length() == 0 ? 
				(reward.getType() == 2 ? ((RewardItem)reward).getItem().getName() : 
					 (reward.getType() == 3 ? ((RewardUnit)reward).getName() : name)) : name;
	}
	
	/**
	 * get the image name
	 * @return the image name
	 */
	public String getImage(){
		// An empty image falls back to the reward's item or unit image. This needs a non-null
		// reward whenever image is empty.
		return image.length() == 0 ? 
				(reward.getType() == 2 ? ((RewardItem)reward).getItem().getImage() : 
					 (reward.getType() == 3 ? ((RewardUnit)reward).getImage() : image)) : image;
	}

	public static ArrayList<Merchandise> getMerchandiseList() {
		return merchandiseList;
	}

	/**
	 * This replaces the list reference. initialize clears and refills whichever list is current
	 * when it runs.
	 */
	public static void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
		Merchandise.merchandiseList = merchandiseList;
	}
	
	public static ArrayList<Merchandise> getArtifactList() {
		return artifactList;
	}

	public static ArrayList<Merchandise> getUnitEggList() {
		return unitEggList;
	}

	public static ArrayList<Merchandise> getIngredientEggList() {
		return ingredientEggList;
	}
	
	
	public static ArrayList<Merchandise> getGuildMerchandiseList() {
		return guildMerchandiseList;
	}

	public static ArrayList<Merchandise> getGuildArtifactList() {
		return guildArtifactList;
	}

	public static ArrayList<Merchandise> getGuildUnitEggList() {
		return guildUnitEggList;
	}

	public static ArrayList<Merchandise> getGuildIngredientEggList() {
		return guildIngredientEggList;
	}

	public static ArrayList<Merchandise> getGuildEquipmentEggList() {
		return guildEquipmentEggList;
	}

	public int getLevelRequirement() {
		return levelRequirement;
	}

	public void setLevelRequirement(int levelRequirement) {
		this.levelRequirement = levelRequirement;
	}

	/**
	 * This handler assumes each reward element sits inside a merchandise element, because the
	 * reward branch writes into newMerchandise.
	 */
	private static class MerchandiseHandler extends DefaultHandler{	
		Merchandise newMerchandise = null;
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			// Both qName and localName are checked because which one SAX fills depends on whether
			// the parser is namespace aware.
			if (qName.equals("merchandises") || localName.equals("merchandises")){
				// set the merchandise version
				version = Integer.parseInt(attributes.getValue("version"));
			}
			else if (qName.equals("merchandise") || localName.equals("merchandise")){

				// create a new merchandise
				newMerchandise = new Merchandise();
				
				// set the merchandise id
				newMerchandise.setId(Integer.parseInt(attributes.getValue("id")));
				
				// set the price
				newMerchandise.setPrice(Integer.parseInt(attributes.getValue("price")));
				
				// set the merchandise name
				newMerchandise.setName(attributes.getValue("name"));
				
				// image
				newMerchandise.setImage(attributes.getValue("image"));
				
				// description
				newMerchandise.setDescription(attributes.getValue("description"));
				
				// level requirement
				newMerchandise.setLevelRequirement(Integer.parseInt(attributes.getValue("level_requirement")));
			}
			else if (qName.equals("reward") || localName.equals("reward")){
				// set the reward for the merchandise
				newMerchandise.setReward(Reward.createFromAttributes(attributes));
				
				// set the merchandise name, description and image base on its reward content
				if (newMerchandise.getReward() instanceof RewardItem){
					// Item rewards overwrite the name, image and description given on the
					// merchandise element. Unit rewards overwrite only name and image.
					RewardItem _reward = (RewardItem)newMerchandise.getReward();	
					newMerchandise.setName(_reward.getItem().getName());
					newMerchandise.setImage(_reward.getItem().getImage());
					newMerchandise.setDescription(_reward.getItem().getDescription());
				}
				else if (newMerchandise.getReward() instanceof RewardUnit){
					RewardUnit _reward = (RewardUnit)newMerchandise.getReward();
					newMerchandise.setName(_reward.getUnitClass().getName());
					newMerchandise.setImage(_reward.getUnitClass().getImage() + "_0");
				}			
			}		
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// The entry is filed when its element closes, after its reward has been set.
			if (qName.equals("merchandise") || localName.equals("merchandise")){
				// add to the merchandise list
				if (newMerchandise.getId() >= 0){
					// Non-negative ids make up the regular shop; negative ids go to the guild
					// lists below.
					Merchandise.merchandiseList.add(newMerchandise);
					// add to the respective list (egg usage 0: unit, 1: ingredient)
					if (newMerchandise.getReward() instanceof RewardItem && ((RewardItem)newMerchandise.getReward()).getItem() instanceof Egg){
						Egg egg = (Egg)((RewardItem)newMerchandise.getReward()).getItem();
						// The regular shop has no equipment egg list, so eggs with any usage other
						// than 0 or 1 are filed as artifacts.
						if (egg.getUsage() == 0)
							Merchandise.unitEggList.add(newMerchandise);
						else if (egg.getUsage() == 1)
							Merchandise.ingredientEggList.add(newMerchandise);
						else 
							Merchandise.artifactList.add(newMerchandise);
					}
					else
						Merchandise.artifactList.add(newMerchandise);
				}
				else{
					Merchandise.guildMerchandiseList.add(newMerchandise);
					
					// egg usage 0: unit, 1: ingredient, 2: equipment
					if (newMerchandise.getReward() instanceof RewardItem && ((RewardItem)newMerchandise.getReward()).getItem() instanceof Egg){
						Egg egg = (Egg)((RewardItem)newMerchandise.getReward()).getItem();
						// Only the guild shop separates equipment eggs (usage 2). Any other usage
						// falls back to guildArtifactList.
						if (egg.getUsage() == 0)
							Merchandise.guildUnitEggList.add(newMerchandise);
						else if (egg.getUsage() == 1)
							Merchandise.guildIngredientEggList.add(newMerchandise);
						else if (egg.getUsage() == 2)
							Merchandise.guildEquipmentEggList.add(newMerchandise);
						else 
							Merchandise.guildArtifactList.add(newMerchandise);
					}
					else
						Merchandise.guildArtifactList.add(newMerchandise);
				}

			}
		}
		
	}
}
