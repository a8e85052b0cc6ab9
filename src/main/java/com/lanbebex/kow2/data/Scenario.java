/*
 * Loads scenario entries from the bundled scenarios.xml asset. It SAX-parses the file with
 * ScenarioHandler, which adds one Scenario per scenario element to GameData's scenario list. Each
 * entry carries an id, an image string and a text string.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Scenario {
	private static byte[]								fileBuffer = null;
	
	private int											id = -1;
	private String										image = "";
	private String										text = "";
	
	public static boolean initialize() {
		boolean							isSuccess = false;
		InputStream						fileStream = null;
		
		try {
			fileStream = GameFramework.getContext().getAssets().open("scenarios.xml");
			
			if(fileStream != null) {
				fileBuffer = new byte[fileStream.available()];
				fileStream.read(fileBuffer);
				fileStream.close();
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer), new ScenarioHandler());
			}
			// Reached only when reading and parsing throw nothing; any exception is swallowed and
			// false is returned.
			isSuccess = true;
		} catch (Exception e) {
		}
		
		return isSuccess;
	}
	
	public static class ScenarioHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (qName.equals("scenario") || localName.equals("scenario")) {
				Scenario scenario = new Scenario();
				// The id must be present and numeric, or parseInt throws. A missing image or text
				// attribute makes getValue return null, which replaces the empty-string default.
				scenario.setId(Integer.parseInt(attributes.getValue("id")));
				scenario.setImage(attributes.getValue("image"));
				scenario.setText(attributes.getValue("text"));
				GameData.getScenarioList().add(scenario);
			}
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
