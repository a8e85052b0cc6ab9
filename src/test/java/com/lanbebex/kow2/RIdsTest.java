/*
 * Checks that the R.java aapt generated, read from the path in the aapt.r system property, gives
 * every resource the same id as the compiled R class. The generated text is parsed into
 * "type.name" → id, R's nested classes are read by reflection into the same shape, and the two
 * sorted maps must be equal.
 */
package com.lanbebex.kow2;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The R that aapt makes from res/ gives every resource the id that the hand-kept R.java names. */
public class RIdsTest {
	@Test
	public void aaptIdsEqualHandKeptR() throws Exception {
		String generated = new String(Files.readAllBytes(Paths.get(System.getProperty("aapt.r"))), "UTF-8");
		Map<String, Integer> aapt = new TreeMap<String, Integer>();
		String type = null;
		// Each match is either a class header, which sets the current type, or an int field with a
		// hex value that is filed under that type.
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=0x([0-9a-f]+);").matcher(generated);
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
			} else {
				aapt.put(type + "." + m.group(2), Integer.parseUnsignedInt(m.group(3), 16));
			}
		}
		Map<String, Integer> kept = new TreeMap<String, Integer>();
		for (Class<?> c : R.class.getDeclaredClasses()) {
			for (Field f : c.getDeclaredFields()) {
				kept.put(c.getSimpleName() + "." + f.getName(), f.getInt(null));
			}
		}
		assertEquals(kept, aapt);
	}
}
