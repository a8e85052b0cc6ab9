package com.lanbebex.kow2.data.item;

import org.xml.sax.Attributes;

public class Egg extends Item {
	
	public static final int USAGE_GENERATE_UNIT = 0;
	public static final int USAGE_GENERATE_MISC = 1;
	public static final int USAGE_GENERATE_EQUIPMENT = 2;
	
	private int usage = 0;
	private int level = 0;
	private int quality = 0;
	private int race = 0;
	

	public Egg(Attributes attr) {
		super(attr);
		// Kind code 1 marks an egg; Equipment sets 0.
		setType(1);
		
		for(int i = 0; i < attr.getLength(); i++) {
			// Matching on either the qualified or the local name lets this work whether or not the
			// parser reports namespaces.
			if(attr.getQName(i).equals("usage") || attr.getLocalName(i).equals("usage")) {
				// Integer.parseInt throws NumberFormatException on a non-numeric value, which
				// aborts construction.
				usage = Integer.parseInt(attr.getValue(i));
			}
			else if(attr.getQName(i).equals("level") || attr.getLocalName(i).equals("level")) {
				level = Integer.parseInt(attr.getValue(i));
			}
			else if(attr.getQName(i).equals("quality") || attr.getLocalName(i).equals("quality")) {
				quality = Integer.parseInt(attr.getValue(i));
			}
			else if(attr.getQName(i).equals("race") || attr.getLocalName(i).equals("race")) {
				race = Integer.parseInt(attr.getValue(i));
			}
		}
	}
	
	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getRace() {
		return race;
	}

	public void setRace(int race) {
		this.race = race;
	}
	

}
