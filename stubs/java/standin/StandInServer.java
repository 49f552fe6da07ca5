// Stand-in for the game server, not the real one: start, stop, and the packet dispatch.
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * A plain stand-in for the game server and its HTTP answers, on 127.0.0.1. Each packet id the
 * client sends has one handler; the handlers of a job live in one class and are registered in
 * the constructor.
 */
public final class StandInServer {
    public static final int DEFAULT_GAME_PORT = 19128;
    public static final int DEFAULT_HTTP_PORT = 19129;
    /** The app's own versionName: reporting it shows no update dialog. */
    public static final String DEFAULT_UPDATE_VERSION = "2.5.0";

    /** Handles one packet id: reads the payload and answers from it and the world. */
    interface Handler {
        void handle(Session session, DataInputStream in) throws IOException;
    }

    final World world;
    final Casino casino;
    final Farm farm;
    private final Map<Byte, Handler> handlers = new HashMap<>();
    private final ServerSocket gameSocket;
    private final HttpServer http;
    private final SSLContext tls;
    private final HttpsServer https;
    private final ServerSocket httpsProxy;
    private volatile String updateVersion = DEFAULT_UPDATE_VERSION;
    private volatile boolean updateRequired;

    private StandInServer(int gamePort, int httpPort, long seed) throws IOException {
        world = new World(seed);
        LoginCity.register(this);
        Sprites.register(this);
        Places.register(this);
        Social.register(this);
        Shop.register(this);
        casino = Casino.register(this);
        House.register(this);
        Fishing.register(this);
        Race.register(this);
        Effects.register(this);
        // the farm answers its packets in its state (10) and hands the others on: it registers last
        farm = Farm.register(this);
        InetAddress local = InetAddress.getLoopbackAddress();
        gameSocket = new ServerSocket(gamePort, 50, local);
        http = StandInHttp.create(this, local, httpPort);
        tls = StandInHttp.tls();
        https = StandInHttp.createTls(this, local, tls);
        httpsProxy = StandInHttp.tunnel(local, https.getAddress().getPort());
    }

    /** Starts both servers; a port of 0 takes a free one (see gamePort(), httpPort()). */
    public static StandInServer start(int gamePort, int httpPort, long seed) throws IOException {
        StandInServer server = new StandInServer(gamePort, httpPort, seed);
        server.http.start();
        server.https.start();
        Thread accept = new Thread(server::accept, "standin-accept");
        accept.setDaemon(true);
        accept.start();
        log("game server on 127.0.0.1:" + server.gamePort() + ", http on 127.0.0.1:" + server.httpPort() + ", https proxy on 127.0.0.1:" + server.httpsPort());
        return server;
    }

    public void stop() {
        try {
            gameSocket.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
        try {
            httpsProxy.close();
        } catch (IOException e) {
            // already closed
        }
        https.stop(0);
        synchronized (world) {
            for (Session s : new ArrayList<>(world.sessions)) {
                s.close();
            }
        }
        log("stopped");
    }

    public int gamePort() {
        return gameSocket.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** The HTTPS proxy's port (https.proxyPort). */
    public int httpsPort() {
        return httpsProxy.getLocalPort();
    }

    /** Sockets that trust the stand-in's certificate, for the client's HTTPS. */
    public SSLSocketFactory trustingSockets() {
        return tls.getSocketFactory();
    }

    /** The version the update check reports; a newer one than the app's shows the update dialog. */
    public void setUpdateVersion(String version) {
        updateVersion = version;
    }

    String updateVersion() {
        return updateVersion;
    }

    /** The update line's kill flag: declining a required update closes the app. */
    public void setUpdateRequired(boolean required) {
        updateRequired = required;
    }

    boolean updateRequired() {
        return updateRequired;
    }

    /** Drops the connection the named account is logged in on, as a server going down would. */
    public void drop(String name) {
        synchronized (world) {
            Account a = world.accounts.get(name);
            if (a != null && a.session != null) {
                log("dropping " + name);
                a.session.close();
            }
        }
    }

    /** The items of the named account's avatar (empty before it is made), or null: no such account. */
    public short[] accountItems(String name) {
        synchronized (world) {
            Account a = world.accounts.get(name);
            if (a == null) {
                return null;
            }
            short[] items = new short[a.items.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = a.items.get(i).index;
            }
            return items;
        }
    }

    /**
     * Registers the name when it is new and gives its avatar items to wear (tests: an avatar with a
     * pet), as buying them would; false: the password does not match.
     */
    public boolean giveItems(String name, String password, short... items) {
        synchronized (world) {
            Account a = world.accounts.get(name);
            if (a == null) {
                a = world.register(name, password);
            } else if (!a.password.equals(password)) {
                return false;
            }
            for (short item : items) {
                a.items.add(new Account.Item(item, (byte) 0, ""));
            }
            return true;
        }
    }

    /** The named account's level progress and five stats (percent, -4's order F, A, B, E, C, D), or null. */
    public byte[] accountStats(String name) {
        synchronized (world) {
            Account a = world.accounts.get(name);
            return a == null ? null : java.util.Arrays.copyOfRange(a.resourceStats, 1, 7);
        }
    }

    /** Where the named account's avatar stands: {map id, x, y} (map -1 before the first map), or null. */
    public int[] accountPosition(String name) {
        synchronized (world) {
            Account a = world.accounts.get(name);
            return a == null ? null : new int[] {a.mapId, a.x, a.y};
        }
    }

    /** The money the named account has, or -1: no such account. */
    public int accountMoney(String name) {
        synchronized (world) {
            Account a = world.accounts.get(name);
            return a == null ? -1 : a.money;
        }
    }

    /** Lets minutes pass on the stand-in's clock, as if the player had waited (growth, cooking). */
    public void passTime(long minutes) {
        synchronized (world) {
            world.passTime(minutes);
        }
    }

    /** The handler of a packet id, or null; a job that answers some of its packets wraps it. */
    Handler handler(int id) {
        return handlers.get((byte) id);
    }

    void on(int id, Handler handler) {
        handlers.put((byte) id, handler);
    }

    private void accept() {
        while (!gameSocket.isClosed()) {
            try {
                Socket socket = gameSocket.accept();
                Session session = new Session(this, socket);
                synchronized (world) {
                    world.sessions.add(session);
                }
                Thread reader = new Thread(session, "standin-" + session.address);
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // the server socket was closed by stop()
            }
        }
    }

    void dispatch(Session session, byte type, DataInputStream in, int length) {
        Handler handler = handlers.get(type);
        log("<- " + type + " from " + session.address + " (" + length + " bytes" + (handler == null ? ", not handled)" : ")"));
        if (handler == null) {
            return;
        }
        synchronized (world) {
            try {
                handler.handle(session, in);
            } catch (IOException | RuntimeException e) {
                log("packet " + type + " from " + session.address + " not understood: " + e);
            }
        }
    }

    void closed(Session session) {
        synchronized (world) {
            world.sessions.remove(session);
            LoginCity.leaveArea(session);
            casino.leaveTable(session);
            if (session.account != null && session.account.session == session) {
                session.account.session = null;
            }
        }
        log("closed " + session.address);
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    /** Arguments: [gamePort [httpPort [seed [updateVersion]]]]. */
    public static void main(String[] args) throws Exception {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_GAME_PORT;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTP_PORT;
        long seed = args.length > 2 ? Long.parseLong(args[2]) : System.currentTimeMillis();
        StandInServer server = start(gamePort, httpPort, seed);
        if (args.length > 3) {
            server.setUpdateVersion(args[3]);
        }
        Thread.currentThread().join();
    }
}
