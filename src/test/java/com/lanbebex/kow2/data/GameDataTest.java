package com.lanbebex.kow2.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.item.Item;
import com.lanbebex.kow2.data.reward.RewardItem;
import com.lanbebex.kow2.data.skill.Skill;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.tutorial.Tutorial;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** The bundled tables all load, and their rows name skills, items, classes and images that exist. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	@Test
	public void bundledTablesLoadAndReferToEachOther() throws Exception {
		GameFramework.intialize(Robolectric.buildActivity(Activity.class).setup().get());
		GameData.load();

		// A parse failure resets a table's version to 0; every asset is stamped 1.
		int[] versions = { UnitEnhanceBonus.getVersion(), EquipmentEnhanceBonus.getVersion(), Item.version,
				Skill.version, UnitClass.getVersion(), Achievement.getVersion(), Merchandise.getVersion(),
				Tutorial.getVersion(), Vip.getVersion() };
		for (int version : versions)
			assertEquals(1, version);
		// notify_urls is the last attribute game_data reads.
		assertArrayEquals(new String[] { "http://127.0.0.1/notify" }, GameData.getNotifyUrls());
		assertTrue(GameData.getFatigueCostPerExplore() > 0);
		assertFalse(GameData.getScenarioList().isEmpty());
		// Enhance steps and VIP pages are looked up by list position, which must equal the id.
		assertEquals(4, UnitEnhanceBonus.getEnhanceBonusList().get(4).getId());
		assertEquals(4, EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().get(4).getId());
		assertEquals(2, Vip.getVipList().get(2).getId());

		// Unknown skill ids are dropped silently, so each class is held against its row's skill_id.
		final ArrayList<String[]> rows = new ArrayList<String[]>();
		Utils.decodeXML(GameFramework.getContext().getAssets().open("unit_classes.xml"), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if (qName.equals("unit_class"))
					rows.add(new String[] { attributes.getValue("id"), attributes.getValue("skill_id") });
			}
		});
		assertFalse(rows.isEmpty());
		for (String[] row : rows) {
			UnitClass unitClass = UnitClass.getById(Integer.parseInt(row[0]));
			assertEquals(row[1].split(",").length, unitClass.getSkillList().size());
			assertNotNull(unitClass.getMisc());
			assertTrue(unitClass.getLeadershipRequirement() > 0);
			R.drawable.class.getField(unitClass.getImage() + "_0");
		}
		ArrayList<Merchandise> merchandises = new ArrayList<Merchandise>(Merchandise.getMerchandiseList());
		merchandises.addAll(Merchandise.getGuildMerchandiseList());
		for (Merchandise merchandise : merchandises) {
			assertNotNull(merchandise.getReward());
			if (merchandise.getReward() instanceof RewardItem)
				assertNotNull(((RewardItem) merchandise.getReward()).getItem());
			R.drawable.class.getField(merchandise.getImage());
		}
	}
}
