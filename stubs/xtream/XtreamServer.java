package xtream;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Xtream-style IPTV server, which can't be had here: a small HTTP server on
 * loopback whose {@code GET /player_api.php?username=…&password=…} answers
 * {@code {"user_info":{"auth":1,…}}} for one of its accounts and {@code {"user_info":{"auth":0}}}
 * otherwise. Run: {@code java -cp target/classes xtream.XtreamServer PORT user:password…}
 */
public final class XtreamServer {
    /** The player api requests answered so far. */
    public static final AtomicInteger requests = new AtomicInteger();

    /** Starts the server on the port (0: a free one) with accounts given as {@code user:password}. */
    public static HttpServer start(int port, String... accounts) throws IOException {
        final Set<String> known = new HashSet<>(Arrays.asList(accounts));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every request on this path gets the login answer and any action parameter is ignored,
        // unlike a real player api, which returns lists for actions such as get_live_streams.
        server.createContext("/player_api.php", exchange -> {
            requests.incrementAndGet();
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            boolean auth = known.contains(query.get("username") + ":" + query.get("password"));
            // A real server's answer also carries a server_info object.
            byte[] body = (auth ? "{\"user_info\":{\"auth\":1,\"status\":\"Active\"}}" : "{\"user_info\":{\"auth\":0}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Xtream-style server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
