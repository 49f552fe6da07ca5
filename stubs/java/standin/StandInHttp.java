// Stand-in for the HTTP answers of the real servers, not the real ones: update check, server lists.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the client's HTTP requests. The client reaches it as its HTTP proxy (http.proxyHost,
 * http.proxyPort), so the request line holds the absolute URL written in the code; only the path
 * is looked at. HTTPS goes through its proxy (https.proxyHost, https.proxyPort), a tunnel to the
 * HTTPS server.
 */
final class StandInHttp {
    private static final char[] PASSWORD = "standin".toCharArray();

    private StandInHttp() {
    }

    /**
     * The stand-in's key and its self-signed certificate for update.example (standin.p12). A client
     * whose sockets come from this context trusts that certificate, as a device given it would.
     */
    static SSLContext tls() throws IOException {
        try (InputStream in = StandInHttp.class.getResourceAsStream("standin.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The same answers over HTTPS, on a free port that only the tunnel reaches. */
    static HttpsServer createTls(StandInServer server, InetAddress address, SSLContext tls) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> answer(server, exchange));
        return https;
    }

    /**
     * The HTTPS proxy: answers a client's CONNECT, whatever host it names, and passes the bytes on
     * both ways to the HTTPS server at tlsPort.
     */
    static ServerSocket tunnel(InetAddress address, int tlsPort) throws IOException {
        ServerSocket proxy = new ServerSocket(0, 50, address);
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    Thread connection = new Thread(() -> connect(client, address, tlsPort), "standin-tunnel");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    // the proxy was closed
                }
            }
        }, "standin-https-proxy");
        accept.setDaemon(true);
        accept.start();
        return proxy;
    }

    private static void connect(Socket client, InetAddress address, int tlsPort) {
        try (Socket c = client; Socket tls = new Socket(address, tlsPort)) {
            InputStream in = c.getInputStream();
            // the CONNECT line and its headers end with an empty line
            for (int last4 = 0; last4 != 0x0d0a0d0a;) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last4 = (last4 << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pump(in, tls), "standin-tunnel-up");
            up.setDaemon(true);
            up.start();
            pump(tls.getInputStream(), c);
        } catch (IOException e) {
            StandInServer.log("https tunnel: " + e);
        }
    }

    private static void pump(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    static HttpServer create(StandInServer server, InetAddress address, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/", exchange -> answer(server, exchange));
        return http;
    }

    private static void answer(StandInServer server, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body;
        switch (uri.getPath()) {
            case "/checkupdate/avatar.php":
                // the update check is answered over HTTPS alone
                body = exchange instanceof HttpsExchange ? updateLine(server.updateVersion(), server.updateRequired()) : null;
                break;
            case "/srvips/avatar3.txt":
            case "/srvips/avatar_C.txt":
            case "/srvips/avatarinter2.txt":
            case "/srvips/avatarinter_C.txt":
                body = serverList(server.gamePort());
                break;
            default:
                body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        int status = body == null ? 404 : 200;
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        StandInServer.log((exchange instanceof HttpsExchange ? "https " : "http ") + exchange.getRequestMethod() + " " + uri + " -> " + status + " (" + bytes.length + " bytes)");
    }

    /** MainActivity splits it on '#': [1] kill flag, [2] server version, [3] message, [4] URL. */
    static String updateLine(String version, boolean required) {
        return "update#" + (required ? 1 : 0) + "#" + version + "#Đã có phiên bản " + version + ". Bạn có muốn cập nhật không?#http://update.example/avatar.apk";
    }

    /**
     * ChapterListScreen.loadContent: pieces split on '*' (piece 0 ignored); in each piece, line 0
     * is the group name, then "name:host:port" lines whose last character is dropped (CRLF), and a
     * last line that is ignored.
     */
    static String serverList(int gamePort) {
        return "standin*Stand-in\n"
                + "Stand-in 1:127.0.0.1:" + gamePort + "\r\n"
                + "end";
    }
}
