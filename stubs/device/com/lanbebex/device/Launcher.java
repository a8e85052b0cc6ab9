/*
 * Stands in for starting the app on a phone: points the client at the stand-in servers, starting
 * them on 127.0.0.1 unless they already listen there (started alone, or by another launcher: then
 * launchers with other IMEIs are other players in one world), and runs GameHost (the device)
 * under Robolectric with the given command script.
 * Usage: mvn -q test-compile exec:java -Dexec.args="wait 8000; shot target/start.png; quit"
 * Settings: -Dkow2.imei=... (the device id, another one is another player); -Dkow2.loginServer=
 * another loopback address where 127.0.0.1's ports are taken.
 */
package com.lanbebex.device;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import com.lanbebex.server.StandInServers;

public class Launcher {
	public static void main(String[] args) throws Exception {
		System.setProperty("host.script", String.join(" ", args));
		System.setProperty("kow2.loginServer", System.getProperty("kow2.loginServer", "127.0.0.1"));
		try {
			try (Socket login = new Socket()) {
				login.connect(new InetSocketAddress(StandInServers.HOST, StandInServers.LOGIN_PORT), 1000);
				System.out.println("using the stand-in servers on " + StandInServers.HOST);
			} catch (IOException e) {
				StandInServers.start();
			}
			Result result = new JUnitCore().run(Request.method(GameHost.class, "run"));
			for (Failure failure : result.getFailures()) {
				System.err.println(failure.getTrace());
			}
			System.exit(result.wasSuccessful() ? 0 : 1);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
