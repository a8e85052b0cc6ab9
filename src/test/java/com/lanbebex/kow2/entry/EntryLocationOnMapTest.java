package com.lanbebex.kow2.entry;

import static org.junit.Assert.assertEquals;

import com.lanbebex.kow2.GameDriver;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.server.WorldMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login reply's map table: per-mille positions become 0..1, and locations within the new
 * hero's level count as already announced, so a level-up announces only the ones it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryLocationOnMapTest {

	@Test
	public void loginMapTable() {
		GameDriver game = new GameDriver();
		game.loginNewHero();

		assertEquals(game.world.map.locations.size(), GameData.entryLocationList.size());
		for (int i = 0; i < GameData.entryLocationList.size(); i++) {
			WorldMap.Location sent = game.world.map.locations.get(i);
			EntryLocationOnMap location = GameData.entryLocationList.get(i);
			assertEquals(sent.id, location.getParam());
			assertEquals(sent.name, location.getText());
			assertEquals(sent.level, location.getLevel());
			assertEquals(sent.x / 1000f, location.getPositionX(), 0);
			assertEquals(sent.y / 1000f, location.getPositionY(), 0);
			assertEquals(sent.level <= GameData.currentHero.getLevel(), location.isOpen());
		}
	}
}
