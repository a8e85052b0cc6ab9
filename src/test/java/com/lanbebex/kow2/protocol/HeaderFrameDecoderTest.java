/*
 * Drives the client's protocol layer against a loopback ServerSocket. The test sends a chat
 * request and checks its length-prefixed bytes. It then answers with two frames: a response whose
 * 4-byte length arrives in two writes, and a push frame over 8 KiB. ProbeView is installed as the
 * front view and records what ClientHandler hands on, while the test pumps GameFramework frames
 * until both frames arrive. Protocol's connection settings are static, so the connection is
 * dropped before connecting and again in tearDown.
 */
package com.lanbebex.kow2.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameView;
import com.lanbebex.kow2.data.GameData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Frames from the server reach the views whole and without their length, however TCP cuts them. */
@RunWith(RobolectricTestRunner.class)
public class HeaderFrameDecoderTest {

	/** The active view: keeps the responses as ClientHandler hands them on and the decoded pushes. */
	static class ProbeView extends GameView {
		final ArrayList<ClientHandler.Param> responses = new ArrayList<ClientHandler.Param>();
		final ArrayList<Protocol> pushes = new ArrayList<Protocol>();

		/** Draws nothing. */
		@Override
		public void initGui() {
		}

		@Override
		public boolean onMessageReceived(ClientHandler.Param param) {
			// Responses are kept for the test to decode; every other message goes on to GameView's
			// own handling.
			if (param.isResponse) {
				return responses.add(param);
			}
			return super.onMessageReceived(param);
		}

		@Override
		public boolean onPushProtocolReceived(Protocol protocol) {
			// Keeps every push; the test expects exactly one, a ProtocolPushChat.
			return pushes.add(protocol);
		}
	}

	private ServerSocket server;

	@After
	public void tearDown() throws Exception {
		// Protocol's connection and server settings are static, so without this the next test
		// would start with this test's connection.
		Protocol.disconnect();
		Protocol.cleanup();
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void splitHeaderAndFrameAbove8KiBArriveWhole() throws Exception {
		GameFramework.intialize(Robolectric.buildActivity(Activity.class).setup().get());
		ProbeView view = new ProbeView();
		// Id 1 is what bringViewToFront looks up below, making this the active view that the
		// messages reach.
		view.setId(1);
		GameFramework.addTopView(view);
		GameFramework.bringViewToFront(1, null);

		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// an earlier test in this sandbox may have left its connection open
		Protocol.disconnect();
		Protocol.setCurrentServerUrl("127.0.0.1");
		Protocol.setCurrentServerPort(server.getLocalPort());
		ProtocolChat chat = new ProtocolChat();
		chat.setContent("hi");
		// Sends the request to the address and port set just above; the accept below then receives
		// that connection.
		chat.process();

		Socket socket = server.accept();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] request = new byte[in.readInt()];
		in.readFully(request);
		// The 4-byte length was read first, so the rest is the bare body: the int 30014, then the
		// int 2 and the two UTF-8 bytes of "hi".
		assertArrayEquals(body(30014, "hi"), request);

		StringBuilder line = new StringBuilder();
		// The 19-character text is appended 1053 times, giving 20007 ASCII bytes, well past 8 KiB
		// (8192).
		while (line.length() < 20000) {
			line.append("[World] Ann: hello ");
		}
		// The two bodies differ in their first int, 1 for the response and 0 for the push; 20001
		// and 7 are checked after decoding.
		byte[] response = frame(body(1, 30014, 20001, 7));
		byte[] push = frame(body(0, 30015, line.toString()));
		OutputStream out = socket.getOutputStream();
		// Only 2 of the 4 length bytes go out first, and the pause lets the client read them
		// alone, so the decoder has to wait for the rest of the header.
		out.write(response, 0, 2);
		out.flush();
		Thread.sleep(200);
		out.write(response, 2, response.length - 2);
		// The push follows the response's tail in one burst, so a single read can hold the end of
		// one frame and the start of the next.
		out.write(push);
		out.flush();

		// Calls handleNextFrame every 10 ms for up to 10 s, stopping as soon as both a response
		// and a push are recorded.
		long deadline = System.currentTimeMillis() + 10000;
		while ((view.responses.isEmpty() || view.pushes.isEmpty()) && System.currentTimeMillis() < deadline) {
			GameFramework.handleNextFrame();
			Thread.sleep(10);
		}

		assertEquals(1, view.responses.size());
		// The recorded buffer starts at the body with no length prefix; decoding it must give
		// result 20001 and horn count 7 on GameData.currentHero.
		chat.decodeResponse(view.responses.get(0).responseBuffer);
		assertEquals(20001, chat.getProcessResult());
		assertEquals(7, GameData.currentHero.getHornCount());
		assertEquals(1, view.pushes.size());
		assertTrue(view.pushes.get(0) instanceof ProtocolPushChat);
		assertEquals(line.toString(), ((ProtocolPushChat) view.pushes.get(0)).getMessage().getContent());
	}

	/** Ints and strings as the client writes them: big-endian int, and byte length + UTF-8. */
	private static byte[] body(Object... fields) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object field : fields) {
			if (field instanceof Integer) {
				out.writeInt((Integer) field);
			} else {
				byte[] text = ((String) field).getBytes("UTF-8");
				out.writeInt(text.length);
				out.write(text);
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Prefixes a body with its length as a 4-byte big-endian int; the 16-byte response body, for
	 * example, gets 00 00 00 10.
	 */
	private static byte[] frame(byte[] body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(body.length);
		bytes.write(body);
		return bytes.toByteArray();
	}
}
