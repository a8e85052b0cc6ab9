package com.lanbebex.kow2.data.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.protocol.ProtocolQueryFriendList;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A friend list page fills its rows: row id, the friend's brief hero, online only for 1. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

	@Test
	public void friendListReplyFillsRows() throws Exception {
		ChannelBuffer reply = ChannelBuffers.dynamicBuffer();
		reply.writeInt(30103);
		reply.writeInt(20001);
		reply.writeInt(2);
		reply.writeInt(2);
		friend(reply, 11, 5, 3, "Ann", 9, 1);
		friend(reply, 12, 6, 4, "Bob", 3, 2);

		ProtocolQueryFriendList protocol = new ProtocolQueryFriendList();
		protocol.setFriendList(new ArrayList<Friend>());
		protocol.decodeResponse(reply);

		assertEquals(2, protocol.getPageIndex());
		assertEquals(0, reply.readableBytes());
		Friend ann = protocol.getFriendList().get(0);
		Friend bob = protocol.getFriendList().get(1);
		assertEquals(11, ann.getId());
		assertEquals(5, ann.getHero().getId());
		assertEquals(3, ann.getHero().getPortraitId());
		assertEquals("Ann", ann.getHero().getNickname());
		assertEquals(9, ann.getHero().getLevel());
		assertTrue(ann.isOnline());
		assertEquals(12, bob.getId());
		assertFalse(bob.isOnline());
	}

	private static void friend(ChannelBuffer b, int rowId, int heroId, int portraitId, String nickname, int level,
			int online) throws Exception {
		b.writeInt(rowId);
		b.writeInt(heroId);
		b.writeInt(portraitId);
		Utils.putStringToChannelBuffer(nickname, b);
		b.writeInt(level);
		b.writeInt(online);
	}
}
