package com.lanbebex.kow2.entry;

import static org.junit.Assert.assertEquals;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A city reply lists its functions, and the fields after them are read where they lie. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

	@Test
	public void cityReplyListsEntries() throws Exception {
		ChannelBuffer b = ChannelBuffers.dynamicBuffer();
		b.writeInt(EnterResult.ENTER_TYPE_CITY);
		Utils.putStringToChannelBuffer("city_0", b);
		Utils.putStringToChannelBuffer("A walled town", b);
		b.writeInt(77);
		Utils.putStringToChannelBuffer("Capital", b);
		b.writeInt(2);
		b.writeInt(18);
		Utils.putStringToChannelBuffer("Gate", b);
		Utils.putStringToChannelBuffer("npc_000_0", b);
		b.writeInt(12);
		Utils.putStringToChannelBuffer("Tavern", b);
		Utils.putStringToChannelBuffer("", b);
		b.writeInt(30);
		b.writeInt(0);

		EnterResultCity city = (EnterResultCity) EnterResult.unpackagingByType(b);

		assertEquals(0, b.readableBytes());
		assertEquals(77, GameData.currentHero.getCurrentLocationId());
		assertEquals(30, city.getCurrentGoldCost());
		assertEquals(2, city.getEntryList().size());
		Entry gate = city.getEntryList().get(0);
		assertEquals(18, gate.getParam());
		assertEquals("Gate", gate.getText());
		assertEquals("npc_000_0", gate.getImage());
		assertEquals(12, city.getEntryList().get(1).getParam());
		assertEquals("", city.getEntryList().get(1).getImage());
	}
}
