/*
 * Lets the player pick auction search filters for category, level and race from three string
 * lists, and stores the choices on GameData.currentHero. initGui lays out three captions, three
 * dark panels each holding a list, and OK and Cancel buttons, all sized in fractions of the
 * screen. Each time the view comes forward, onBringToFront rebuilds the lists by splitting
 * '#'-separated resource strings into the category, level and race arrays. It then selects the
 * rows that match the hero's stored codes. OK turns the selected strings back into codes and
 * returns to the auction hall; Cancel and Back return without saving.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.StringListItemSprite;

import java.util.ArrayList;

public class AuctionFilterView extends GameView
{
	/**
	 * onClick compares a clicked sprite's id against these to tell the two buttons apart.
	 */
	final private int ID_BUTTON_OK = 931000, ID_BUTTON_CANCEL = 931001;
	private GameListSprite<String, StringListItemSprite> categoryListSprite = null;
	private GameListSprite<String, StringListItemSprite> levelListSprite = null;
	private GameListSprite<String, StringListItemSprite> raceListSprite = null;
	/**
	 * The get*StringList methods fill these arrays, and the save* and get*SelectedString methods
	 * read them. They stay null until onBringToFront first runs, so those lookups depend on that
	 * order.
	 */
	private String[] category = null;
	private String[] level = null;
	private String[] race = null;

	public AuctionFilterView()
	{
		setId(ViewId.ID_AUCTION_FILTER_VIEW);
	}

	@Override
	public void initGui()
	{
		float x = 0.0f, y = 0.0f;
		float titleHeight = 0.08f;
		float tabHeight = 0.05f;
		float tabWidth = 0.333333333f;
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float buttonMargin = 0.06f;
		float panelLeftMargin = 0.05f;
		float panelInnerMargin = 0.01f;
		float filterListHeight = 0.5f;
		// Three equal columns share the width left after the outer and inner margins: (1 - 0.1 -
		// 0.02) / 3 ≈ 0.2933. Each list is 0.04 narrower and shorter than its panel, leaving 0.02
		// on every side.
		float filterListWidth = (1.0f - 2 * panelLeftMargin - 2 * panelInnerMargin) / 3.0f;
		float listHeight = filterListHeight - 0.04f;
		float listWidth = filterListWidth - 0.04f;

		// With buttonHeight 0.07 this is 0.8. blankHeight then centres the captions and lists
		// vertically: (0.8 - 0.5) / 2 - 0.05 = 0.1, so the captions start at y = 0.18.
		float backgroundHeight = 0.90000004f - buttonHeight - 0.03f;
		float blankHeight = (backgroundHeight - filterListHeight) / 2.0f - tabHeight;

		new BlueBackgroundSprite(GameResources.getString(R.string.auction_filter), titleHeight,
				backgroundHeight, new RectF(0, 0, 1, 1), this);// background

		y += titleHeight + blankHeight;
		// tab begin
		GameTextSprite tabSprite01 = new GameTextSprite(
				GameResources.getString(R.string.category), this);
		// Each caption takes a third of the full width starting at x = 0, while the panels below
		// start at the 0.05 margin.
		tabSprite01.setBounds(new RectF(x, y, x + tabWidth, y + tabHeight));
		tabSprite01.setTextSize(15.6f);
		tabSprite01.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		x += tabWidth;
		GameTextSprite tabSprite02 = new GameTextSprite(GameResources.getString(R.string.level),
				this);
		tabSprite02.setBounds(new RectF(x, y, x + tabWidth, y + tabHeight));
		tabSprite02.setTextSize(15.6f);
		tabSprite02.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		x += tabWidth;
		GameTextSprite tabSprite03 = new GameTextSprite(GameResources.getString(R.string.race),
				this);
		tabSprite03.setBounds(new RectF(x, y, x + tabWidth, y + tabHeight));
		tabSprite03.setTextSize(15.6f);
		tabSprite03.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// tab--->filtersprite
		y += tabHeight;
		x = panelLeftMargin;
		// panel 01
		new GamePanel("panel_dark_blue", 1.0f, new RectF(x, y, x + filterListWidth, y
				+ filterListHeight), this);
		// Insets the list 0.02 into its panel; the following lines undo the inset so the next
		// panel is placed from this panel's corner.
		x += 0.02f;
		y += 0.02f;
		// list 01
		categoryListSprite = new GameListSprite<String, StringListItemSprite>(new RectF(x, y, x
				+ listWidth, y + listHeight), false, false, 0.08f, StringListItemSprite.class, this);
		x -= 0.02f;
		y -= 0.02f;
		// panel 02
		x += filterListWidth + panelInnerMargin;
		new GamePanel("panel_dark_blue", 1.0f, new RectF(x, y, x + filterListWidth, y
				+ filterListHeight), this);
		x += 0.02f;
		y += 0.02f;
		// list 02
		levelListSprite = new GameListSprite<String, StringListItemSprite>(new RectF(x, y, x
				+ listWidth, y + listHeight), false, false, 0.06f, StringListItemSprite.class, this);
		x -= 0.02f;
		y -= 0.02f;
		// panel 03
		x += filterListWidth + panelInnerMargin;
		new GamePanel("panel_dark_blue", 1.0f, new RectF(x, y, x + filterListWidth, y
				+ filterListHeight), this);
		x += 0.02f;
		y += 0.02f;
		// list 03
		raceListSprite = new GameListSprite<String, StringListItemSprite>(new RectF(x, y, x
				+ listWidth, y + listHeight), false, false, 0.06f, StringListItemSprite.class, this);

		// button begin
		y = 1.0f - 0.03f - buttonHeight;
		// Centres the two buttons with buttonMargin between them; y puts their bottom edge 0.03
		// above the bottom of the screen.
		x = (1.0f - 2.0f * buttonWidth - buttonMargin) / 2.0f;
		new GameButton(GameResources.getString(R.string.ok), "green_button_released",
				"green_button_pressed", new RectF(x, y, x + buttonWidth, y + buttonHeight),
				ID_BUTTON_OK, this);
		x += buttonWidth + buttonMargin;
		new GameButton(GameResources.getString(R.string.cancel), "green_button_released",
				"green_button_pressed", new RectF(x, y, x + buttonWidth, y + buttonHeight),
				ID_BUTTON_CANCEL, this);

		super.initGui();
	}

	public ArrayList<String> getCategoryStringList()
	{
		ArrayList<String> categoryStringList = new ArrayList<String>();
		// Splitting on '#' gives one list row per entry. The array is kept so that the save and
		// lookup methods compare against exactly the strings shown.
		category = GameResources.getString(R.string.auction_category).split("#");
		for (int i = 0; i < category.length; i++)
		{
			categoryStringList.add(category[i]);
		}
		return categoryStringList;
	}

	public ArrayList<String> getLevelStringList()
	{
		ArrayList<String> levelMesageList = new ArrayList<String>();
		level = GameResources.getString(R.string.auction_level).split("#");
		for (int i = 0; i < level.length; i++)
		{
			levelMesageList.add(level[i]);
		}
		return levelMesageList;
	}

	public ArrayList<String> getRaceStringList()
	{
		ArrayList<String> raceStringList = new ArrayList<String>();
		race = GameResources.getString(R.string.auction_race).split("#");
		for (int i = 0; i < race.length; i++)
		{
			raceStringList.add(race[i]);
		}
		return raceStringList;
	}

	public void saveCategory(String string)
	{
		// Maps the first five rows, in order, to category codes 0 to 4. A string that matches none
		// of them leaves the stored category unchanged. string must be non-null because equals is
		// called on it.
		if (string.equals(category[0]))
		{
			GameData.currentHero.setAuctionCategory(0);
		}
		else if (string.equals(category[1]))
		{
			GameData.currentHero.setAuctionCategory(1);
		}
		else if (string.equals(category[2]))
		{
			GameData.currentHero.setAuctionCategory(2);
		}else if (string.equals(category[3]))
		{
			GameData.currentHero.setAuctionCategory(3);
		}else if (string.equals(category[4]))
		{
			GameData.currentHero.setAuctionCategory(4);
		}
	}

	public void saveLevel(String string)
	{
		// Level codes run opposite to the list order: row i is stored as 6 - i, so the first row
		// saves 6 and the seventh saves 0.
		if (string.equals(level[0]))
		{
			GameData.currentHero.setAuctionLevel(6);
		}
		else if (string.equals(level[1]))
		{
			GameData.currentHero.setAuctionLevel(5);
		}
		else if (string.equals(level[2]))
		{
			GameData.currentHero.setAuctionLevel(4);
		}
		else if (string.equals(level[3]))
		{
			GameData.currentHero.setAuctionLevel(3);
		}else if (string.equals(level[4]))
		{
			GameData.currentHero.setAuctionLevel(2);
		}else if (string.equals(level[5]))
		{
			GameData.currentHero.setAuctionLevel(1);
		}else if (string.equals(level[6]))
		{
			GameData.currentHero.setAuctionLevel(0);
		}
	}

	public void saveRace(String string)
	{
		// Race rows map to codes through a fixed table: rows 0 to 6 store 6, 3, 2, 0, 1, 5 and 4.
		// getRaceSelectedString applies the reverse table. If two rows hold the same text, the
		// first match wins.
		if (string.equals(race[0]))
		{
			GameData.currentHero.setAuctionRace(6);
		}
		else if (string.equals(race[1]))
		{
			GameData.currentHero.setAuctionRace(3);
		}
		else if (string.equals(race[2]))
		{
			GameData.currentHero.setAuctionRace(2);
		}
		else if (string.equals(race[3]))
		{
			GameData.currentHero.setAuctionRace(0);
		}
		else if (string.equals(race[4]))
		{
			GameData.currentHero.setAuctionRace(1);
		}else if (string.equals(race[5]))
		{
			GameData.currentHero.setAuctionRace(5);
		}else if (string.equals(race[6]))
		{
			GameData.currentHero.setAuctionRace(4);
		}
	}

	// the level list is shown in reverse order of the stored level value
	public String getLevelSelectedString(int level)
	{
		String string = "";
		// Inverse of saveLevel: stored level 2 reads this.level[4]. A value outside 0 to 6 falls
		// outside the array and throws.
		string = this.level[6-level];
		return string;
	}
	public String getCategorySelectedString(int category)
	{
		String string;
		// For codes 0 to 4 the method returns inside the first pass, so code 1 gives
		// this.category[1]. Any other code, or an empty array, falls through to an empty string.
		for (int i = 0; i < this.category.length; i++) 
			{
			switch (category) {
			case 0:
				string = this.category[0];
				return string ;
			case 1:
				string = this.category[1];
				return string ;
			case 2:
				string = this.category[2];
				return string ;
			case 3:
				string = this.category[3];
				return string ;
			case 4:
				string = this.category[4];
				return string ;
			default:
				break;
			}
			}
		
		string = "";
		
		return string;
	}
	public String getRaceSelectedString(int race)
	{
		String string;
		// Reverses saveRace's table: code 1 returns this.race[4], and saveRace(this.race[4])
		// stores 1 again. An unknown code yields an empty string.
		for (int i = 0; i < this.race.length; i++) 
			{
			switch (race) {
			case 0:
				string = this.race[3];
				return string ;
			case 1:
				string = this.race[4];
				return string ;
			case 2:
				string = this.race[2];
				return string ;
			case 3:
				string = this.race[1];
				return string ;
			case 4:
				string = this.race[6];
				return string ;
			case 5:
				string = this.race[5];
				return string ;
			case 6:
				string = this.race[0];
				return string ;
			default:
				break;
			}
			}
		
		string = "";
		
		return string;
	}

	@Override
	public void onBringToFront(Object userData)
	{
		super.onBringToFront(userData);

		// The lists must be rebuilt first because the selection lookups below read the arrays
		// these calls fill.
		categoryListSprite.setDataList(getCategoryStringList());
		levelListSprite.setDataList(getLevelStringList());
		raceListSprite.setDataList(getRaceStringList());
		categoryListSprite.setSelectedData(getCategorySelectedString(GameData.currentHero.getAuctionCategory()));
		levelListSprite.setSelectedData(getLevelSelectedString(GameData.currentHero.getAuctionLevel()));
		raceListSprite.setSelectedData(getRaceSelectedString(GameData.currentHero.getAuctionRace()));
		updateDataToUI();
	}

	@Override
	public void updateDataToUI()
	{
		categoryListSprite.refresh();
		levelListSprite.refresh();
		raceListSprite.refresh();
	}

	@Override
	public boolean onClick(GameSprite spriteClicked)
	{
		boolean handled = false;
		handled = super.onClick(spriteClicked);

		if (!handled)
		{
			if (spriteClicked.getId() == ID_BUTTON_OK)
			{
				// The selections are saved before switching views. A null userData makes the hall
				// reset its paging and clear its list.
				saveCategory(categoryListSprite.getSelectedData());
				saveLevel(levelListSprite.getSelectedData());
				saveRace(raceListSprite.getSelectedData());
				GameFramework.bringViewToFront(ViewId.ID_AUCTION_HALL_VIEW, null);
				handled = true;
			}
			else if (spriteClicked.getId() == ID_BUTTON_CANCEL)
			{
				GameFramework.bringViewToFront(ViewId.ID_AUCTION_HALL_VIEW, null);
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		handled = super.onKeyEvent(keyCode, event);

		if (!handled)
		{
			// Passes a non-null Boolean, so the hall's null check skips its reset and keeps the
			// current list, unlike OK and Cancel.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				boolean isCommunication = false;
				GameFramework.bringViewToFront(ViewId.ID_AUCTION_HALL_VIEW, isCommunication);

				handled = true;
			}
		}
		return handled;
	}
}
