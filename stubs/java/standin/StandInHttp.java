// Stand-in for the HTTP answers of the real servers, not the real ones: update check, server lists.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Answers the client's HTTP requests. The client reaches it as its HTTP proxy (http.proxyHost,
 * http.proxyPort), so the request line holds the absolute URL written in the code; only the path
 * is looked at.
 */
final class StandInHttp {
    private StandInHttp() {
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
                body = updateLine(server.updateVersion(), server.updateRequired());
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
        StandInServer.log("http " + exchange.getRequestMethod() + " " + uri + " -> " + status + " (" + bytes.length + " bytes)");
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
