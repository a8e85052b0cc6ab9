package com.lanbebex.server;

import java.io.File;

/**
 * Stand-in for the game's servers: starts the login server (port 18870, the server list) and
 * the game server (port 18871) on 127.0.0.1, sharing one in-memory world. Features of the game
 * server are registered in FEATURES, one line each. Robolectric loads these classes once per
 * sandbox; a start from another class loader first stops the servers an earlier one started
 * (kept as a Runnable in the system properties), and a start after that from the earlier loader
 * starts its servers anew, so the running world is always the caller's.
 */
public class StandInServers {

	/** where both servers listen: the client's login server setting, 127.0.0.1 */
	public static final String HOST = System.getProperty("kow2.loginServer", "127.0.0.1");
	public static final int LOGIN_PORT = 18870;
	public static final int GAME_PORT = 18871;

	private static final Feature[] FEATURES = {
		new AccountFeature(),
		new WorldFeature(),
		new CityFeature(),
		new ProphetFeature(),
		new RankFeature(),
		new QuestFeature(),
		new ArmyFeature(),
		new ItemFeature(),
		new GuildFeature(),
		new GuildWarFeature(),
		new ArenaFeature(),
		new AuctionFeature(),
		new SocialFeature(),
		new ChatFeature(),
	};

	private static final String STOP_PROPERTY = "kow2.standInServers.stop";

	private static World world = null;
	/** stops this class loader's servers; another one's in the system properties means they were stopped */
	private static Runnable stopper = null;

	/**
	 * Starts both servers, unless this class loader's are still the running ones; returns their
	 * world.
	 */
	public static synchronized World start() {
		Object stop = System.getProperties().get(STOP_PROPERTY);
		if (world == null || stop != stopper) {
			if (stop instanceof Runnable)
				((Runnable) stop).run();
			World started = new World(new Tables(new File("src/main/assets")));
			final GameServer login = new GameServer(started);
			new LoginFeature().register(login);
			login.start(HOST, LOGIN_PORT);
			final GameServer game = new GameServer(started);
			for (Feature feature : FEATURES)
				feature.register(game);
			try {
				game.start(HOST, GAME_PORT);
			} catch (RuntimeException ex) {
				login.stop();
				throw ex;
			}
			stopper = new Runnable() {
				public void run() {
					login.stop();
					game.stop();
				}
			};
			System.getProperties().put(STOP_PROPERTY, stopper);
			world = started;
		}
		return world;
	}

	public static World getWorld() {
		return world;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in servers on " + HOST + ":" + LOGIN_PORT + " and " + GAME_PORT);
	}
}
