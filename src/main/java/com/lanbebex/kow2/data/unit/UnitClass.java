/*
 * Loads the unit class catalogue from an XML file into one shared static list, finds entries by
 * id, and maps race, status and level codes to localized text or image names. initialize reads the
 * copy in app storage if there is one, otherwise the bundled asset. It clears the list and runs
 * the SAX handler, which takes the version from the root element and builds one UnitClass per
 * unit_class element. unpackagingStatic takes a newer file from a network buffer, saves it to
 * storage and calls initialize again. Each constructor looks up its skills and misc item through
 * Skill.getById and Item.getById, so it sees whatever those lookups hold at parse time.
 */
package com.lanbebex.kow2.data.unit;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.item.Item;
import com.lanbebex.kow2.data.item.Misc;
import com.lanbebex.kow2.data.skill.Skill;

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

public class UnitClass 
{
	/**
	 * Catalogue version of the loaded data. It starts at 0, is set from the root element's version
	 * attribute or by unpackagingStatic, and goes back to 0 when initialize fails, so any incoming
	 * version above 0 then triggers a replacement.
	 */
	private static int version = 0;
	private static ArrayList<UnitClass> unitClassList = new ArrayList<UnitClass>();
	
	/**
	 * Raw bytes of the file most recently read or received; the parser reads from this buffer, not
	 * from the file stream.
	 */
	private static byte[] fileBuffer = null;
	private static final String UNIT_CLASS_FILE_NAME = "unit_classes.xml";
	private int id = -1;
	private String name = "";
	private String description = "";
	private String image = "";
	private int leadershipRequirement = 0;
	private int attack = 0;
	private int defence = 0;
	private int critical = 0;
	private int damage = 0;
	private int resistance = 0;
	private int vitalityMax = 0;
	private int race = -1;
	private ArrayList<Skill> skillList = new ArrayList<Skill>();
	private int level = 0;
	private Misc misc = null;
	
	/**
	 * SAX handler that fills the shared list. Both qName and localName are checked because which
	 * one the parser fills depends on its namespace setting.
	 */
	private static class UnitClassHandler extends DefaultHandler 
	{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) 
		{
			if (qName.equals("unit_classes") || localName.equals("unit_classes"))
			{
				version = Integer.parseInt(attributes.getValue("version"));
			}
			else if (qName.equals("unit_class") || localName.equals("unit_class"))
			{
				UnitClass newUnitClass = new UnitClass(attributes);
				unitClassList.add(newUnitClass);
			}
		}
	}
	
	public static final int RACE_HAVEN = 0;
	public static final int RACE_DEMON = 1;
	public static final int RACE_PIRATE = 2;
	public static final int RACE_ANIMAL = 3;
	public static final int RACE_ORC = 4;
	public static final int RACE_ELEMENT = 5;
	/**
	 * RACE_ALL and RACE_COUNT are both 6, and neither race2Str nor race2Image has a case for it,
	 * so both return an empty string for this code.
	 */
	public static final int RACE_ALL = 6;
	public static final int RACE_COUNT = 6;
	/**
	 * Returns the localized race name for codes 0 to 5, and an empty string for any other value,
	 * including the unset race -1.
	 */
	public static String race2Str(final int race)
	{
		String race2Str = "";
		
		switch (race)
		{
		case RACE_HAVEN:
			race2Str = GameResources.getString(R.string.haven);
			break;
		case RACE_DEMON:
			race2Str = GameResources.getString(R.string.demon);
			break;
		case RACE_PIRATE:
			race2Str = GameResources.getString(R.string.pirate);
			break;
		case RACE_ANIMAL:
			race2Str = GameResources.getString(R.string.animal);
			break;
		case RACE_ORC:
			race2Str = GameResources.getString(R.string.orc);
			break;
		case RACE_ELEMENT:
			race2Str = GameResources.getString(R.string.element);
			break;
		default:
			break;
		}
		
		return race2Str;
	}
	
	/**
	 * Returns an image name for codes 0 to 5, and an empty string otherwise.
	 */
	public static String race2Image(final int race)
	{
		String image = "";
		
		switch (race)
		{
		case RACE_HAVEN:
			image = "race_haven";
			break;
		case RACE_DEMON:
			image = "race_demon";
			break;
		case RACE_PIRATE:
			image = "race_pirate";
			break;
		case RACE_ANIMAL:
			image = "race_animal";
			break;
		case RACE_ORC:
			image = "race_orc";
			break;
		case RACE_ELEMENT:
			image = "race_element";
			break;
		default:
			break;
		}
		
		return image;
	}
	
	/**
	 * Gives an empty string while race is still at its default of -1.
	 */
	public String getRaceImage()
	{
		return race2Image(race);
	}
	
	public static final int STATUS_ID_ATTACK = 0;
	public static final int STATUS_ID_DEFENCE = 1;
	public static final int STATUS_ID_CRITICAL = 2;
	public static final int STATUS_ID_DAMAGE = 3;
	public static final int STATUS_ID_RESISTANCE = 4;
	public static final int STATUS_ID_VITALITY_MAX = 5;
	public static final int STATUS_ID_INVALID = -1;
	/**
	 * Returns the localized stat label; STATUS_ID_INVALID and unknown ids give an empty string.
	 */
	public static String statusId2Str(final int statusId)
	{
		String statusId2Str = "";
		
		switch (statusId)
		{
		case STATUS_ID_ATTACK:
			statusId2Str = GameResources.getString(R.string.attack);
			break;
		case STATUS_ID_DEFENCE:
			statusId2Str = GameResources.getString(R.string.defence);
			break;
		case STATUS_ID_CRITICAL:
			statusId2Str = GameResources.getString(R.string.critical);
			break;
		case STATUS_ID_DAMAGE:
			statusId2Str = GameResources.getString(R.string.damage);
			break;
		case STATUS_ID_RESISTANCE:
			statusId2Str = GameResources.getString(R.string.resistance);
			break;
		case STATUS_ID_VITALITY_MAX:
			statusId2Str = GameResources.getString(R.string.vitality);
			break;
		default:
			break;
		}
		
		return statusId2Str;
	}
	
	/**
	 * Returns the tag image name for the stat, and an empty string for unknown ids.
	 */
	public static String statusId2Image(final int statusId)
	{
		String image = "";
		
		switch (statusId)
		{
		case STATUS_ID_ATTACK:
			image = "tag_attack";
			break;
		case STATUS_ID_DEFENCE:
			image = "tag_defence";
			break;
		case STATUS_ID_CRITICAL:
			image = "tag_critical";
			break;
		case STATUS_ID_DAMAGE:
			image = "tag_damage";
			break;
		case STATUS_ID_RESISTANCE:
			image = "tag_resistance";
			break;
		case STATUS_ID_VITALITY_MAX:
			image = "tag_vitality";
			break;
		default:
			break;
		}
		
		return image;
	}
	
	/**
	 * Only levels 1 to 5 have text; the default level 0 and anything above 5 give an empty string.
	 */
	public static String level2Str(final int level)
	{
		String level2Str = "";
		
		switch (level)
		{
		case 1:
			level2Str = GameResources.getString(R.string.one);
			break;
		case 2:
			level2Str = GameResources.getString(R.string.two);
			break;
		case 3:
			level2Str = GameResources.getString(R.string.three);
			break;
		case 4:
			level2Str = GameResources.getString(R.string.four);
			break;
		case 5:
			level2Str = GameResources.getString(R.string.five);
			break;
		default:
			break;
		}
		
		return level2Str;
	}
	
	/**
	 * Returns true once the file has been read and parsed. Any exception returns false and leaves
	 * the list holding whatever was parsed before the failure.
	 */
	public static boolean initialize()
	{
		boolean bResult = false;
		
		try
		{
			InputStream fileInputStream = null;
			// The storage copy takes priority, so a file saved by unpackagingStatic overrides the
			// bundled asset.
			if (new File(Utils.getStorageFilePath() + UNIT_CLASS_FILE_NAME).exists())
			{
				fileInputStream = new FileInputStream(Utils.getStorageFilePath() + UNIT_CLASS_FILE_NAME);
			}
			else
			{
				fileInputStream = GameFramework.getContext().getAssets().open(UNIT_CLASS_FILE_NAME);
			}
			
			if (fileInputStream != null)
			{
				// The buffer is sized from available() and filled by a single read call.
				int bufferSize = fileInputStream.available();
				
				fileBuffer = new byte[bufferSize];
				
				fileInputStream.read(fileBuffer);
				
				fileInputStream.close();
				
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(fileBuffer);
				
				// The list is cleared first so that reloading replaces the entries instead of
				// appending duplicates.
				unitClassList.clear();
				Utils.decodeXML(byteArrayInputStream, new UnitClassHandler());
			}
			
			bResult = true;

		}
		catch (Exception e)
		{
			// Resetting the version to 0 means the next unpackagingStatic with any positive
			// version rewrites the file.
			version = 0;
		}
		
		return bResult;
	}
	
	/**
	 * Wire format: an int version, then, only when it is newer than the local one, an int byte
	 * count followed by that many bytes. For an older or equal version only the first int is
	 * consumed. Example: local version 3, incoming version 5 with size 1200, so 1200 bytes are
	 * read and saved, and the catalogue is reloaded.
	 */
	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception
	{
		int nVersion = buffer.readInt();
		if (version < nVersion)
		{
			int nFileSize = buffer.readInt();
			// A negative size or one larger than the readable bytes is rejected before any
			// allocation.
			if (nFileSize < 0 || nFileSize > buffer.readableBytes())
			{
				throw new IndexOutOfBoundsException("Invalid unit class file size: " + nFileSize);
			}
			fileBuffer = new byte[nFileSize];
			buffer.readBytes(fileBuffer);
			
			FileOutputStream itemFileOutputStream = new FileOutputStream(Utils.getStorageFilePath() + UNIT_CLASS_FILE_NAME);
			try
			{
				itemFileOutputStream.write(fileBuffer);
			}
			finally
			{
				// Closing in finally releases the file handle even if the write throws.
				itemFileOutputStream.close();
			}
			
			// initialize then overwrites this value with the version attribute of the saved XML,
			// or with 0 if parsing fails.
			UnitClass.setVersion(nVersion);
			
			initialize();
		}
	}
	
	/**
	 * Linear scan of the shared list where the first match wins. Id -1, the constructor's default
	 * for an entry without an id, returns null without scanning.
	 */
	public static UnitClass getById(final int id)
	{
		if (id != -1)
		{
			Iterator<UnitClass> itor = unitClassList.iterator();
			while (itor.hasNext())
			{
				UnitClass unitClass = itor.next();
				
				if (unitClass.getId() == id)
				{
					return unitClass;
				}
			}
		}
		
		return null;
	}
	
	public static int getVersion() 
	{
		return version;
	}

	public static void setVersion(int version) 
	{
		UnitClass.version = version;
	}

	/**
	 * Attributes are handled in document order and unknown names are ignored. A non-numeric value
	 * makes parseInt throw, and the exception reaches initialize's catch through the parser.
	 */
	public UnitClass(Attributes attributes)
	{
		int nLength = attributes.getLength();
		
		for (int nIndex=0; nIndex<nLength; ++nIndex)
		{
			if (attributes.getQName(nIndex).equals("id") || attributes.getLocalName(nIndex).equals("id"))
			{
				id = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("name") || attributes.getLocalName(nIndex).equals("name"))
			{
				setName(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("description") || attributes.getLocalName(nIndex).equals("description"))
			{
				description = attributes.getValue(nIndex);
			}
			else if (attributes.getQName(nIndex).equals("image") || attributes.getLocalName(nIndex).equals("image"))
			{
				image = attributes.getValue(nIndex);
			}
			else if (attributes.getQName(nIndex).equals("leadership_requirement") || attributes.getLocalName(nIndex).equals("leadership_requirement"))
			{
				leadershipRequirement = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("attack") || attributes.getLocalName(nIndex).equals("attack"))
			{
				attack = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("defence") || attributes.getLocalName(nIndex).equals("defence"))
			{
				defence = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("critical") || attributes.getLocalName(nIndex).equals("critical"))
			{
				critical = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("damage") || attributes.getLocalName(nIndex).equals("damage"))
			{
				damage = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("resistance") || attributes.getLocalName(nIndex).equals("resistance"))
			{
				resistance = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("vitality_max") || attributes.getLocalName(nIndex).equals("vitality_max"))
			{
				vitalityMax = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("race") || attributes.getLocalName(nIndex).equals("race"))
			{
				race = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("skill_id") || attributes.getLocalName(nIndex).equals("skill_id"))
			{
				// The value is comma-separated with no trimming, so "3,4" works but "3, 4" throws.
				// Ids with no matching Skill are dropped silently.
				String[] skillIds= attributes.getValue(nIndex).split(",");
				
				for (int i=0; i<skillIds.length; ++i)
				{
					Skill skill = Skill.getById(Integer.parseInt(skillIds[i]));
					if (skill != null)
					{
						skillList.add(skill);
					}
				}
			}
			else if (attributes.getQName(nIndex).equals("level") || attributes.getLocalName(nIndex).equals("level"))
			{
				level = Integer.parseInt(attributes.getValue(nIndex));
			}
			else if (attributes.getQName(nIndex).equals("misc_id") || attributes.getLocalName(nIndex).equals("misc_id"))
			{
				// The item must be a Misc or the cast throws. It receives the level and race read
				// so far, so these take effect only if their attributes come before misc_id.
				// Otherwise the misc gets the defaults 0 and -1.
				misc = (Misc)Item.getById(Integer.parseInt(attributes.getValue(nIndex)));
				misc.setLevel(level);
				misc.setRace(race);
			}
		}
	}
	
	public int getId() 
	{
		return id;
	}
	
	public void setId(int id) 
	{
		this.id = id;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	/**
	 * Returns the live shared list; changes made by callers affect every lookup.
	 */
	public static ArrayList<UnitClass> getUnitClassList() 
	{
		return unitClassList;
	}

	/**
	 * Replaces the shared list. Later parsing and getById use the new list.
	 */
	public static void setUnitClassList(ArrayList<UnitClass> unitClassList) 
	{
		UnitClass.unitClassList = unitClassList;
	}

	public String getImage() 
	{
		return image;
	}

	public void setImage(String image) 
	{
		this.image = image;
	}

	public int getLeadershipRequirement() 
	{
		return leadershipRequirement;
	}

	public void setLeadershipRequirement(int leadershipRequirement) 
	{
		this.leadershipRequirement = leadershipRequirement;
	}

	public int getAttack() 
	{
		return attack;
	}

	public void setAttack(int attack) 
	{
		this.attack = attack;
	}

	public int getDefence() 
	{
		return defence;
	}

	public void setDefence(int defence) 
	{
		this.defence = defence;
	}

	public int getCritical() 
	{
		return critical;
	}

	public void setCritical(int critical) 
	{
		this.critical = critical;
	}

	public int getDamage() 
	{
		return damage;
	}

	public void setDamage(int damage) 
	{
		this.damage = damage;
	}

	public int getResistance() 
	{
		return resistance;
	}

	public void setResistance(int resistance) 
	{
		this.resistance = resistance;
	}

	public int getVitalityMax() 
	{
		return vitalityMax;
	}

	public void setVitalityMax(int vitalityMax) 
	{
		this.vitalityMax = vitalityMax;
	}

	public int getRace() 
	{
		return race;
	}

	public void setRace(int race) 
	{
		this.race = race;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Skill> getSkillList() 
	{
		return skillList;
	}

	public void setSkillList(ArrayList<Skill> skillList) 
	{
		this.skillList = skillList;
	}

	public Misc getMisc() 
	{
		return misc;
	}

	public void setMisc(Misc misc) 
	{
		this.misc = misc;
	}

	public int getLevel() 
	{
		return level;
	}

	public void setLevel(int level) 
	{
		this.level = level;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}
}
