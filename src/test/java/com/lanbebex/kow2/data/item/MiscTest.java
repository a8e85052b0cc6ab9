/*
 * Feeds hand-built items and unit_classes tables through unpackagingStatic and checks the loaded
 * rows. A type 2 item comes back as a Misc that a unit class names through misc_id, and a newer
 * items table overrides a bundled row with the same id.
 */
package com.lanbebex.kow2.data.item;

import static com.lanbebex.kow2.GameDriver.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An items.xml row of type 2 becomes a misc item, which a unit class names as its clone material;
 * a newer items table replaces the rows it had.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

	/**
	 * Deletes stored copies of the two tables the tests replace, so rows from one test don't show
	 * up in another.
	 */
	@After
	public void dropStoredTables() {
		new File(Utils.getStorageFilePath() + "items.xml").delete();
		new File(Utils.getStorageFilePath() + "unit_classes.xml").delete();
	}

	@Test
	public void typeTwoRowIsTheCloneMisc() throws Exception {
		GameFramework.intialize(Robolectric.buildActivity(Activity.class).setup().get());
		// One above the loaded version, so the table counts as newer and is taken.
		int version = Item.version + 1;
		Item.unpackagingStatic(table(version, "<items version='" + version + "'>"
				+ "<item type='2' id='9701' name='Dragon scale' image='item_0000' description='From a dragon'/>"
				+ "</items>"));
		version = UnitClass.getVersion() + 1;
		UnitClass.unpackagingStatic(table(version, "<unit_classes version='" + version + "'>"
				+ "<unit_class id='9701' race='3' level='2' misc_id='9701'/></unit_classes>"));

		Item item = Item.getById(9701);
		assertTrue(item instanceof Misc);
		assertEquals(Item.TYPE_MISC, item.getType());
		assertEquals("From a dragon", item.getDescription());
		Unit unit = new Unit(new Hero());
		unit.setUnitClass(UnitClass.getById(9701));
		// The unit resolves its clone material to the very Item loaded for id 9701, and its
		// display string is that item's name.
		assertSame(item, unit.getCloneMisc());
		assertEquals("Dragon scale", unit.getCloneMiscStr());
	}

	@Test
	public void aNewerTableReplacesTheBundledRows() throws Exception {
		GameFramework.intialize(Robolectric.buildActivity(Activity.class).setup().get());
		Item.initialize();
		// Id 0 starts as the bundled Short Sword; after a newer table holding only id 0, the same
		// lookup gives the new row.
		assertEquals("Short Sword", Item.getById(0).getName());
		int version = Item.version + 1;
		Item.unpackagingStatic(table(version, "<items version='" + version + "'>"
				+ "<item type='2' id='0' name='Whetstone' image='item_0000' description='Sharpens'/></items>"));
		assertEquals("Whetstone", Item.getById(0).getName());
	}
}
