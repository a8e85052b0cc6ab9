package com.lanbebex.server;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the game's server: the static tables it shares with the client. It reads the
 * app's own assets (src/main/assets) with plain DOM: the ten
 * table files the client asks for by version, and their rows for the server's own rules.
 */
public class Tables {

	/** The ten tables in the order of the version ints of 35010/35009. */
	public static final String[] FILES = {
		"unit_enhance_bonuses.xml", "equipment_enhance_bonuses.xml", "items.xml", "skill.xml",
		"unit_classes.xml", "achievements.xml", "gamedata.xml", "merchandise.xml",
		"tutorials.xml", "vips.xml"
	};

	private final int[] versions = new int[FILES.length];
	private final byte[][] files = new byte[FILES.length][];
	private final Document[] documents = new Document[FILES.length];

	public Tables(File dir) {
		for (int i = 0; i < FILES.length; i++) {
			File file = new File(dir, FILES[i]);
			if (!file.isFile())
				continue;
			try {
				files[i] = Files.readAllBytes(file.toPath());
				documents[i] = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
				versions[i] = attr(documents[i].getDocumentElement(), "version", 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public int version(int index) {
		return versions[index];
	}

	public byte[] file(int index) {
		return files[index];
	}

	/**
	 * One attribute of gamedata.xml's root element, 0 when absent.
	 */
	public int gameData(String name) {
		Document doc = documents[6];
		return doc == null ? 0 : attr(doc.getDocumentElement(), name, 0);
	}

	/**
	 * The elements named tag in one of the ten files, in document order.
	 */
	public List<Element> rows(String file, String tag) {
		List<Element> rows = new ArrayList<Element>();
		for (int i = 0; i < FILES.length; i++) {
			if (FILES[i].equals(file) && documents[i] != null) {
				NodeList list = documents[i].getElementsByTagName(tag);
				for (int j = 0; j < list.getLength(); j++)
					rows.add((Element) list.item(j));
			}
		}
		return rows;
	}

	/**
	 * The element named tag with the given id attribute, or null.
	 */
	public Element row(String file, String tag, int id) {
		for (Element e : rows(file, tag)) {
			if (attr(e, "id", -1) == id)
				return e;
		}
		return null;
	}

	public Element unitClass(int id) {
		return row("unit_classes.xml", "unit_class", id);
	}

	public Element item(int id) {
		return row("items.xml", "item", id);
	}

	public static int attr(Element e, String name, int defaultValue) {
		String value = e.getAttribute(name);
		if (value == null || value.length() == 0)
			return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}
}
