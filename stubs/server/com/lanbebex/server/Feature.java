package com.lanbebex.server;

/**
 * Stand-in for the game's server: a group of request handlers for one area of the game. Each
 * feature registers its handlers on the game server (or the login server) when it starts.
 */
public interface Feature {
	void register(GameServer server);
}
