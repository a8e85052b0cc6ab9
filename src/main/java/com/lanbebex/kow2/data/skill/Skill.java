/*
 * Loads the skill catalogue from an XML file into a static list and serves lookups and per-level
 * values from it. initialize reads the stored copy if one exists, else the bundled asset, and
 * SkillHandler parses it, adding one Skill per skill element and setting the static version from
 * the skills element. unpackagingStatic takes a versioned file from a network buffer, writes it to
 * storage when it is newer than the loaded one, then calls initialize to reload. Each Skill grows
 * its chance and param linearly with level and fills them into its description template.
 */
package com.lanbebex.kow2.data.skill;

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

public class Skill
{
	private static final String SKILL_FILE_NAME = "skill.xml";

	/**
	 * Filled only by SkillHandler during parsing and searched linearly by getById; initialize
	 * empties it before each parse.
	 */
	private static ArrayList<Skill> skillList = new ArrayList<Skill>();

	/**
	 * Raw bytes of the file last read from storage, asset or network; the parser reads from this
	 * copy.
	 */
	private static byte[] fileBuffer = null;
	/**
	 * Zero means nothing usable is loaded, so any positive incoming version in unpackagingStatic
	 * counts as newer.
	 */
	public static int version = 0;

	/**
	 * Returns the first skill whose id matches, or null when none does; with duplicate ids, later
	 * entries are never reached.
	 */
	public static Skill getById( int skill_id )
	{
		for( Skill skill: skillList )
		{
			if( skill.getId() == skill_id )
			{
				return skill;
			}
		}

		return null;
	}

	/**
	 * Returns true once the file has been read and parsed; any exception is swallowed, version
	 * drops to 0 and false is returned.
	 */
	public static boolean initialize()
	{
		try
		{
			InputStream is;

			// The stored copy takes precedence, so a file saved by unpackagingStatic replaces the
			// bundled asset from then on.
			File file = new File( Utils.getStorageFilePath() + SKILL_FILE_NAME );

			if ( file.exists() )
			{
				is = new FileInputStream( Utils.getStorageFilePath() + SKILL_FILE_NAME );
			}
			else
			{
				is = GameFramework.getContext().getAssets().open( "skill.xml" );    // android_asset
			}

			if ( is != null )
			{
				// The buffer is sized by available() and filled by a single read call.
				fileBuffer = new byte[ is.available() ];
				is.read( fileBuffer );
				is.close();

				// drop skills from a previously loaded file before reading the new one
				skillList.clear();
				// The handler appends to skillList and may overwrite version from the file's own
				// attribute.
				Utils.decodeXML( new ByteArrayInputStream( fileBuffer ), new SkillHandler() );
			}

			return true;
		}
		catch ( Exception e )
		{
		}

		// Reached only through the catch block, so the next received file with any positive
		// version is accepted.
		version = 0;

		return false;
	}

	/**
	 * Reads an int version and, only if it is newer, an int size and that many file bytes; when
	 * the version is not newer, just the version int is consumed.
	 */
	public static void unpackagingStatic( ChannelBuffer data ) throws Exception
	{
		int version = data.readInt();

		if ( Skill.version < version )
		{
			int size = data.readInt();

			// Rejects the size before allocating, e.g. size 500 with 300 readable bytes throws
			// here and leaves the stored file untouched.
			if ( size < 0 || size > data.readableBytes() )
			{
				throw new IndexOutOfBoundsException( "skill file size " + size + " exceeds readable bytes " + data.readableBytes() );
			}

			// skill file
			{
				fileBuffer = new byte[ size ];
				data.readBytes( fileBuffer );

				// Saved under the same name initialize looks for first, so the new file is also
				// used on later starts.
				FileOutputStream fos = new FileOutputStream( Utils.getStorageFilePath() + SKILL_FILE_NAME );
				try
				{
					fos.write( fileBuffer );
				}
				finally
				{
					fos.close();
				}
			}

			// Set before reloading; the parse may then replace it with the file's version
			// attribute, or initialize resets it to 0 if parsing fails.
			Skill.version = version;
			initialize();
		}
	}

	private int id = -1;
	private String name = "";
	private String image = "";
	private String description = "";
	private int chanceBase = 0;
	private int paramBase = 0;
	private int chancePerLevel = 0;
	private int paramPerLevel = 0;
	private int descriptionParam = 0;

	/**
	 * Level 1 gives the base value; e.g. base 100, per level 20, level 3 gives 100 + 2 * 20 = 140.
	 */
	public int getChance( int level )
	{
		return chanceBase + ( ( level - 1 ) * chancePerLevel );
	}

	public int getParam( int level )
	{
		return paramBase + ( ( level - 1 ) * paramPerLevel );
	}

	/**
	 * The description is a format template: mode 1 fills param / 10, mode 2 fills chance / 10 then
	 * param / 10, any other mode gives an empty string; e.g. param 140 yields 14 by integer
	 * division.
	 */
	public String getDescription( int level )
	{
		if ( descriptionParam == 1 )
		{
			return String.format( description, getParam( level ) / 10 );
		}
		else if ( descriptionParam == 2 )
		{
			return String.format( description, getChance( level ) / 10, getParam( level ) / 10 );
		}

		return "";
	}

	/// getters and setters

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public static int getVersion()
	{
		return version;
	}

	public static void setVersion( int version )
	{
		Skill.version = version;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage( String image )
	{
		this.image = image;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public int getChanceBase()
	{
		return chanceBase;
	}

	public void setChanceBase( int probability_base )
	{
		this.chanceBase = probability_base;
	}

	public int getParamBase()
	{
		return paramBase;
	}

	public void setParamBase( int operand_base )
	{
		this.paramBase = operand_base;
	}

	public int getChancePerLevel()
	{
		return chancePerLevel;
	}

	public void setChancePerLevel( int probability_per_level )
	{
		this.chancePerLevel = probability_per_level;
	}

	public int getParamPerLevel()
	{
		return paramPerLevel;
	}

	public void setParamPerLevel( int operand_per_level )
	{
		this.paramPerLevel = operand_per_level;
	}

	/**
	 * Returns the unformatted template; the level overload does the filling.
	 */
	public String getDescription()
	{
		return description;
	}

	public int getDescriptionParam()
	{
		return descriptionParam;
	}

	public void setDescriptionParam( int descriptionParam )
	{
		this.descriptionParam = descriptionParam;
	}

	/**
	 * Matches element names by qName or localName, so it works whether or not the parser is
	 * namespace aware; Integer.parseInt throws on a missing or non-numeric attribute.
	 */
	public static class SkillHandler extends DefaultHandler
	{
		@Override
		public void startElement( String uri, String localName, String qName, Attributes attr )
		{
			if ( qName.equals( "skills" ) || localName.equals( "skills" ) )
			{
				version = Integer.parseInt( attr.getValue( "version" ) );
			}
			else if ( qName.equals( "skill" ) || localName.equals( "skill" ) )
			{
				Skill skill = new Skill();

				skill.setId( Integer.parseInt( attr.getValue( "id" ) ) );
				skill.setImage( attr.getValue( "image" ) );
				skill.setName( attr.getValue( "name" ) );
				skill.setDescription( attr.getValue( "description" ) );
				skill.setChanceBase( Integer.parseInt( attr.getValue( "chance_base" ) ) );
				skill.setParamBase( Integer.parseInt( attr.getValue( "param_base" ) ) );
				skill.setChancePerLevel( Integer.parseInt( attr.getValue( "chance_per_level" ) ) );
				skill.setParamPerLevel( Integer.parseInt( attr.getValue( "param_per_level" ) ) );
				// This value selects the formatting mode used by getDescription(level).
				skill.setDescriptionParam( Integer.parseInt( attr.getValue( "description_param_count" ) ) );

				skillList.add( skill );
			}
		}
	}
}
