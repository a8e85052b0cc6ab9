package com.lanbebex.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the game's server: the world map it serves. Cities (with the city functions each
 * offers, by CityView entry param) and site gates (each with three sites: normal, side quest,
 * treasure) stand at per-mille positions of the map. The first city is gamedata.xml's
 * initial_location_id. A site's enemies are stacks of the unit classes of unit_classes.xml.
 */
public class WorldMap {

	public static final int TYPE_CITY = 0;
	public static final int TYPE_SITE_GATE = 1;

	/** A city or a site gate. */
	public static class Location {
		public int id;
		public int type;
		public String name;
		public String image;
		public String cityImage;
		public int level;
		public int x;
		public int y;
		/** city: the entry params it offers (CityView: 111000 + param) */
		public int[] entries = new int[0];
		public final List<Site> sites = new ArrayList<Site>();
	}

	/** A site inside a gate; the hero's gate progress must reach start to enter it. */
	public static class Site {
		public int id;
		public Location gate;
		public String name;
		public int siteType;
		public int start;
		public int progressMax;
		/** strength of its enemies */
		public int tier;
	}

	/** entry param -> caption (CityView param meanings) */
	public static final String[] ENTRY_NAMES = {
		"Mercenary master", "King", "Arena", "Marketplace", "Enhancer", "Blacksmith", "Eggs",
		"Auction hall", "Bank", "Gamble hall", "Guild hall", "Bard", "Tavern", "Enchanter", "Doctor",
		"Bishop", "Poster", "Square", "Gate", "Main quest", "Rank challenge"
	};

	public final List<Location> locations = new ArrayList<Location>();
	private final Tables tables;

	public WorldMap(Tables tables) {
		this.tables = tables;
		int first = tables.gameData("initial_location_id");
		city(first, "Capital", "city_0", 1, 500, 500, 18, 17, 3, 8, 14, 15, 16);
		city(first + 1, "Harbor", "city_1", 1, 220, 700, 18, 4, 5, 6, 13, 7, 12);
		city(first + 2, "Hill fort", "city_2", 2, 780, 300, 18, 1, 2, 9, 10, 11, 20);
		city(first + 3, "Isle", "city_3", 3, 150, 220, 18, 0, 19);
		gate(first + 10, "Dark forest", "location_forest", 1, 360, 320);
		gate(first + 11, "Old remains", "location_remain", 3, 640, 720);
		gate(first + 12, "Undead hills", "location_undead", 6, 880, 860);
	}

	private void city(int id, String name, String cityImage, int level, int x, int y, int... entries) {
		Location l = location(id, TYPE_CITY, name, "location_city", level, x, y);
		l.cityImage = cityImage;
		l.entries = entries;
	}

	private void gate(int id, String name, String image, int level, int x, int y) {
		Location l = location(id, TYPE_SITE_GATE, name, image, level, x, y);
		String[] names = { " outskirts", " den", " vault" };
		int start = 0;
		for (int i = 0; i < 3; i++) {
			Site s = new Site();
			s.id = id * 10 + i;
			s.gate = l;
			s.name = name + names[i];
			s.siteType = i;
			s.start = start;
			s.progressMax = 3;
			s.tier = level + i;
			start += s.progressMax;
			l.sites.add(s);
		}
	}

	private Location location(int id, int type, String name, String image, int level, int x, int y) {
		Location l = new Location();
		l.id = id;
		l.type = type;
		l.name = name;
		l.image = image;
		l.level = level;
		l.x = x;
		l.y = y;
		locations.add(l);
		return l;
	}

	public Location getLocation(int id) {
		for (Location l : locations) {
			if (l.id == id)
				return l;
		}
		return null;
	}

	public Site getSite(int id) {
		for (Location l : locations) {
			for (Site s : l.sites) {
				if (s.id == id)
					return s;
			}
		}
		return null;
	}

	/**
	 * The enemy team of a site: the unit classes of the lowest levels, bigger for a higher tier
	 * and for a boss. Unit ids are negative so they never meet the heroes' unit ids.
	 */
	public Team enemies(World world, Site site, int mode) {
		Team team = new Team();
		team.ownerId = -site.id;
		team.ownerName = site.name;
		team.mode = mode;
		List<Element> classes = tables.rows("unit_classes.xml", "unit_class");
		int count = Math.min(classes.size(), mode == 0 ? 2 : 3);
		for (int i = 0; i < count; i++) {
			Element unitClass = classes.get((site.tier + i) % Math.min(classes.size(), 4));
			int quantity = (site.tier + (mode == 0 ? 0 : 2)) * world.totalLeadership(1) / 6
					/ Math.max(1, Tables.attr(unitClass, "leadership_requirement", 1));
			team.add(world, -(site.id * 10 + i), Tables.attr(unitClass, "id", 0), i, Math.max(1, quantity));
		}
		return team;
	}
}
