/*
 * Loads three skills and one unit class from hand-built tables, then checks the order, levels and
 * enchant flags of a unit's skill list. The class lists 9801 and 9802, and the unit's enchant
 * skill 9803 is appended last.
 */
package com.lanbebex.kow2.data.skill;

import static com.lanbebex.kow2.GameDriver.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A unit lists its class skills at quality + 1, then its enchant skill, flagged as such. */
@RunWith(RobolectricTestRunner.class)
public class SkillDataTest {

	/**
	 * Removes stored copies of the replaced tables so they don't leak into other tests.
	 */
	@After
	public void dropStoredTables() {
		new File(Utils.getStorageFilePath() + "skill.xml").delete();
		new File(Utils.getStorageFilePath() + "unit_classes.xml").delete();
	}

	@Test
	public void unitSkillListEndsWithEnchantSkill() throws Exception {
		GameFramework.intialize(Robolectric.buildActivity(Activity.class).setup().get());
		// One above the loaded version, so the hand-built table counts as newer and replaces the
		// loaded skills.
		int version = Skill.version + 1;
		Skill.unpackagingStatic(table(version, "<skills version='" + version + "'>"
				+ skill(9801) + skill(9802) + skill(9803) + "</skills>"));
		version = UnitClass.getVersion() + 1;
		UnitClass.unpackagingStatic(table(version, "<unit_classes version='" + version + "'>"
				+ "<unit_class id='9801' race='3' level='1' skill_id='9801,9802'/></unit_classes>"));

		Unit unit = new Unit(new Hero());
		unit.setUnitClass(UnitClass.getById(9801));
		// Quality 2 gives every class skill level 3, and the enchant skill is held to the same
		// level.
		unit.setQuality(2);
		unit.setEnchantSkill(Skill.getById(9803));
		ArrayList<SkillData> skills = unit.getSkillDataList();

		assertEquals(3, skills.size());
		for (int i = 0; i < 3; i++) {
			// Class skills come first in skill_id order, so index i holds skill 9801 + i.
			assertSame(Skill.getById(9801 + i), skills.get(i).getSkill());
			assertEquals(3, skills.get(i).getLevel());
		}
		assertFalse(skills.get(0).isEnchant());
		assertFalse(skills.get(1).isEnchant());
		assertTrue(skills.get(2).isEnchant());
	}

	private static String skill(int id) {
		// A minimal skill row with fixed numbers; only the id and name change between calls.
		return "<skill id='" + id + "' chance_base='100' param_base='50' chance_per_level='10' param_per_level='5'"
				+ " description_param_count='1' image='skill_000' name='s" + id + "' description='%d'/>";
	}
}
