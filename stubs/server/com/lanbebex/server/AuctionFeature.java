package com.lanbebex.server;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.w3c.dom.Element;

/**
 * Stand-in for the game server's auction hall: put up an item (30036) or a unit (30035), one
 * filtered page of all lots (30037: category, level, race), the hero's own lots and bids (30088),
 * a lot by id (30089), bid or buy out (30038). A bid pays at least the lot's current price, which
 * then grows by price_growth_rate_on_bid; the bidder it outbids gets its gold back. A bid of
 * base_price_2_seckill_rate times the base price buys the lot out at once; otherwise the last
 * bidder wins when auction_time_max is over. The winner gets the lot and the seller the price
 * less price_lost_rate_on_auction_success (a lot nobody bid on goes back to its seller), by
 * reward mails (usage 2).
 */
public class AuctionFeature implements Feature {

	public static final int CATEGORY_UNIT = 1;
	public static final int CATEGORY_EQUIPMENT = 2;
	public static final int CATEGORY_MISC = 3;
	public static final int CATEGORY_EGG = 4;
	/** level or race filter value meaning any */
	public static final int ALL = 6;

	public static class Auction {
		public int id;
		public int ownerId;
		public int bidderId = -1;
		public int bidPrice;
		public int basePrice;
		public int currentPrice;
		public long endTime;
		/** the lot: an item, or else a unit */
		public ServerHero.Item item;
		public ServerHero.Unit unit;
	}

	private int nextAuctionId = 1;

	public void register(GameServer server) {
		on(server, 30036, this::auctionItem);
		on(server, 30035, this::auctionUnit);
		on(server, 30037, this::queryAuctionList);
		on(server, 30088, this::queryMyAuction);
		on(server, 30089, this::queryAuctionById);
		on(server, 30038, this::bid);
	}

	/** Registers a handler that first closes the lots whose time is over. */
	private void on(GameServer server, int id, Handler handler) {
		server.on(id, (session, request) -> {
			World world = session.getWorld();
			for (Auction auction : new ArrayList<Auction>(world.auctions.values())) {
				if (auction.endTime <= System.currentTimeMillis())
					close(world, auction);
			}
			handler.handle(session, request);
		});
	}

	/** A reward mail (usage 2) giving the lot to the hero (the server adds it now). */
	private void giveLot(World world, ServerHero hero, Auction auction, String content) {
		ChannelBuffer mail = Records.mail(2, null, content, 0);
		if (auction.item != null) {
			hero.items.add(auction.item);
			Records.writeRewardItem(mail, auction.item);
		} else {
			hero.units.add(auction.unit);
			Records.writeRewardUnit(mail, auction.unit);
		}
		world.sendMailAfterReply(hero.id, mail);
	}

	/** A reward mail (usage 2) giving the hero gold (the server adds it now). */
	private void giveGold(World world, ServerHero hero, int gold, String content) {
		hero.gold += gold;
		ChannelBuffer mail = Records.mail(2, null, content, 0);
		Records.writeReward(mail, Records.REWARD_GOLD, gold);
		world.sendMailAfterReply(hero.id, mail);
	}

	/** Ends the auction: the lot to the last bidder and its price to the seller, or the lot back. */
	private void close(World world, Auction auction) {
		world.auctions.remove(auction.id);
		ServerHero owner = world.getHero(auction.ownerId);
		if (auction.bidderId == -1) {
			giveLot(world, owner, auction, "Nobody bid on auction " + auction.id + ".");
			return;
		}
		giveLot(world, world.getHero(auction.bidderId), auction, "You won auction " + auction.id + ".");
		int lost = world.tables.gameData("price_lost_rate_on_auction_success");
		giveGold(world, owner, (int) ((long) auction.bidPrice * (1000 - lost) / 1000), "Auction " + auction.id + " is sold.");
	}

	/** The lot's category, level and race, as the client's filter names them. */
	private static int[] lotFilter(World world, Auction auction) {
		if (auction.unit != null) {
			Element unitClass = world.tables.unitClass(auction.unit.classId);
			return new int[] { CATEGORY_UNIT, Tables.attr(unitClass, "level", 0), Tables.attr(unitClass, "race", 0) };
		}
		Element item = world.tables.item(auction.item.itemId);
		if (auction.item.type == 0)
			return new int[] { CATEGORY_EQUIPMENT, auction.item.level, Tables.attr(item, "race", 0) };
		if (auction.item.type == 1)
			return new int[] { CATEGORY_EGG, Tables.attr(item, "level", 0), Tables.attr(item, "race", 0) };
		// a misc item has the level and race of the unit class it clones
		for (Element unitClass : world.tables.rows("unit_classes.xml", "unit_class")) {
			if (Tables.attr(unitClass, "misc_id", -1) == auction.item.itemId)
				return new int[] { CATEGORY_MISC, Tables.attr(unitClass, "level", 0), Tables.attr(unitClass, "race", 0) };
		}
		return new int[] { CATEGORY_MISC, 0, 0 };
	}

	/**
	 * AuctionRecord: kind (2 item, 3 unit), id, owner, bidder flag [+ bidder], base price, current
	 * price, ms left, the item or unit.
	 */
	private static void writeAuction(ChannelBuffer b, World world, Auction auction) {
		b.writeInt(auction.item != null ? 2 : 3);
		b.writeInt(auction.id);
		Records.writeHeroBasic(b, world.getHero(auction.ownerId));
		b.writeInt(auction.bidderId != -1 ? 1 : 0);
		if (auction.bidderId != -1)
			Records.writeHeroBasic(b, world.getHero(auction.bidderId));
		b.writeInt(auction.basePrice);
		b.writeInt(auction.currentPrice);
		b.writeInt((int) Math.max(0, auction.endTime - System.currentTimeMillis()));
		if (auction.item != null)
			Records.writeItem(b, auction.item);
		else
			Records.writeUnit(b, auction.unit);
	}

	/**
	 * 0 when a lot can be put up at this price by the hero: 20011 the price is below the bid
	 * step's minimum or above auction_base_price_max, 20013 auction_max_per_hero lots are up.
	 */
	private static int checkStart(World world, ServerHero hero, int price) {
		int lots = 0;
		for (Auction auction : world.auctions.values()) {
			if (auction.ownerId == hero.id)
				lots++;
		}
		if (price < 1000 / Math.max(1, world.tables.gameData("price_growth_rate_on_bid")) || price > world.tables.gameData("auction_base_price_max"))
			return 20011;
		if (lots >= world.tables.gameData("auction_max_per_hero"))
			return 20013;
		return 0;
	}

	private void start(World world, ServerHero hero, int price, ServerHero.Item item, ServerHero.Unit unit) {
		Auction auction = new Auction();
		auction.id = nextAuctionId++;
		auction.ownerId = hero.id;
		auction.basePrice = price;
		auction.currentPrice = price;
		auction.endTime = System.currentTimeMillis() + world.tables.gameData("auction_time_max");
		auction.item = item;
		auction.unit = unit;
		world.auctions.put(auction.id, auction);
	}

	/** 20009 (with the inventory) no such item, 20023 the item is worn; see checkStart. */
	void auctionItem(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int type = request.readInt();
		ServerHero.Item item = hero.getItem(request.readInt());
		int price = request.readInt();
		if (item == null || item.type != type) {
			ItemFeature.failNoItem(session);
		} else if (ItemFeature.isWorn(hero, item)) {
			session.fail(20023);
		} else if (checkStart(world, hero, price) != 0) {
			session.fail(checkStart(world, hero, price));
		} else {
			hero.items.remove(item);
			start(world, hero, price, item, null);
			session.send(session.success());
		}
	}

	/** 20009 (with the army) no such unit, 20023 the unit is in the combat team; see checkStart. */
	void auctionUnit(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero.Unit unit = hero.getUnit(request.readInt());
		int price = request.readInt();
		if (unit == null) {
			ArmyFeature.failNoUnit(session);
		} else if (ArmyFeature.slotOf(hero, unit.id) != -1) {
			session.fail(20023);
		} else if (checkStart(world, hero, price) != 0) {
			session.fail(checkStart(world, hero, price));
		} else {
			hero.units.remove(unit);
			start(world, hero, price, null, unit);
			session.send(session.success());
		}
	}

	/**
	 * The lots of a category (0 all), level and race (ALL: any), one page of countPerPage (the
	 * page clamped to the last one): the page, then the lots.
	 */
	void queryAuctionList(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		int category = request.readInt();
		int level = request.readInt();
		int race = request.readInt();
		int page = request.readInt();
		int count = Math.max(1, request.readInt());
		List<Auction> lots = new ArrayList<Auction>();
		for (Auction auction : world.auctions.values()) {
			int[] filter = lotFilter(world, auction);
			if ((category == 0 || category == filter[0]) && (level == ALL || level == filter[1]) && (race == ALL || race == filter[2]))
				lots.add(auction);
		}
		page = Records.clampPage(page, count, lots.size());
		List<Auction> shown = Records.page(lots, page, count);
		ChannelBuffer b = session.success();
		b.writeInt(page);
		b.writeInt(shown.size());
		for (Auction auction : shown)
			writeAuction(b, world, auction);
		session.send(b);
	}

	/** The lots the hero put up or bid on last. */
	void queryMyAuction(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		int heroId = session.getHero().id;
		List<Auction> lots = new ArrayList<Auction>();
		for (Auction auction : world.auctions.values()) {
			if (auction.ownerId == heroId || auction.bidderId == heroId)
				lots.add(auction);
		}
		ChannelBuffer b = session.success();
		b.writeInt(lots.size());
		for (Auction auction : lots)
			writeAuction(b, world, auction);
		session.send(b);
	}

	/** 20009 no such lot (or its auction is over). */
	void queryAuctionById(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		Auction auction = world.auctions.get(request.readInt());
		if (auction == null) {
			session.fail(20009);
			return;
		}
		ChannelBuffer b = session.success();
		writeAuction(b, world, auction);
		session.send(b);
	}

	/**
	 * 20007 the auction is over, 20010 the hero's own lot or a price below the current one, 20017
	 * with the gold when short, 20014 no room for the lot. Answers the next bid's price and the ms
	 * left, 0 when the bid bought the lot out.
	 */
	void bid(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Auction auction = world.auctions.get(request.readInt());
		int price = request.readInt();
		if (auction == null) {
			session.fail(20007);
		} else if (auction.ownerId == hero.id || price < auction.currentPrice) {
			session.fail(20010);
		} else if (hero.gold < price) {
			session.failWith(20017, hero.gold);
		} else if (auction.item != null ? CityFeature.isInventoryFull(world, hero) : ArmyFeature.isArmyFull(world, hero)) {
			session.fail(20014);
		} else {
			hero.gold -= price;
			if (auction.bidderId != -1)
				giveGold(world, world.getHero(auction.bidderId), auction.bidPrice, "You were outbid on auction " + auction.id + ".");
			auction.bidderId = hero.id;
			auction.bidPrice = price;
			auction.currentPrice = Math.max(price + 1, (int) ((long) price * (1000 + world.tables.gameData("price_growth_rate_on_bid")) / 1000));
			boolean boughtOut = price >= (long) world.tables.gameData("base_price_2_seckill_rate") * auction.basePrice / 1000;
			if (boughtOut)
				close(world, auction);
			ChannelBuffer b = session.success();
			b.writeInt(auction.currentPrice);
			b.writeInt(boughtOut ? 0 : (int) Math.max(1, auction.endTime - System.currentTimeMillis()));
			session.send(b);
		}
	}
}
