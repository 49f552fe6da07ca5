package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChapterListScreen;
import screen.MenuScreen;
import screen.Message2;

import unnamed.NetworkClient;
import unnamed.Packet;
import unnamed.PacketHandler;
import unnamed.Text;

/**
 * The built-in servers cannot be reached (as the real ones here): the failure prompt's "Tiếp tục"
 * downloads the list again, a server of it logs in, and the next start, with the account
 * remembered, logs in by itself through the saved list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class ServerListTest {

	@Test
	public void refreshedListIsUsedAndKept() throws Exception {
		int deadPort;
		try (ServerSocket unused = new ServerSocket(0)) {
			deadPort = unused.getLocalPort();
		}
		AppDriver app = AppDriver.serve(1, "127.0.0.1:" + deadPort);
		try {
			app.launch();
			app.awaitGame();
			app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance, Jobs.WAIT_MS);
			String[][] builtInHosts = GameMidlet.serverHosts[0];
			int[][] builtInPorts = GameMidlet.serverPorts[0];
			String[][] builtInNames = GameMidlet.serverConfig[0];

			Jobs.fillLogin(app, "judy", "pw");
			app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, Jobs.WAIT_MS);
			Jobs.tapServerRow(app, 1);
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals(Text.startPrompt, Jobs.dialogText());
			Jobs.softKey(app, 0);
			app.runUntil(() -> CanvasAvatar.activePopup == null && !CanvasAvatar.loading, Jobs.WAIT_MS);
			assertArrayEquals(new String[] {"Stand-in", "Stand-in 1"}, GameMidlet.serverConfig[0][0]);
			assertEquals(app.server.gamePort(), GameMidlet.serverPorts[0][0][0]);
			// the login answers (-4) the app gets: the new connection carries what was queued for
			// it alone, not the failed connection's login too
			int[] loginAnswers = {0};
			PacketHandler handler = NetworkClient.getInstance().handler;
			NetworkClient.getInstance().handler = (PacketHandler) Proxy.newProxyInstance(PacketHandler.class.getClassLoader(),
					new Class<?>[] {PacketHandler.class}, (proxy, method, args) -> {
						loginAnswers[0] += args != null && ((Packet) args[0]).type == -4 ? 1 : 0;
						return method.invoke(handler, args);
					});
			Jobs.tapServerRow(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MenuScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			assertEquals(1, loginAnswers[0]);

			// the next start: a new process, with the built-in tables again
			app.close();
			Jobs.newProcess();
			GameMidlet.serverHosts[0] = builtInHosts;
			GameMidlet.serverPorts[0] = builtInPorts;
			GameMidlet.serverConfig[0] = builtInNames;
			app.launch();
			app.awaitGame();
			app.runUntil(() -> CanvasAvatar.currentScreen == MenuScreen.instance, Jobs.WAIT_MS);
			assertEquals(app.server.gamePort(), GameMidlet.serverPorts[0][0][0]);
		} finally {
			app.stop();
		}
	}
}
