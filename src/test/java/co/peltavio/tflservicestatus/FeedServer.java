/*
 * Serves a fixed body for each request path and counts every request, so a test can change or
 * remove a feed between fetches by editing bodies. The constructor starts the server on a free
 * port before setting tfl.server; stop must run after each test, or later fetches would go to a
 * closed port.
 */
package co.peltavio.tflservicestatus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The two feeds on 127.0.0.1 for a test, with tfl.server pointed at them. A feed with no body
 * answers 500.
 */
class FeedServer {

    /**
     * Only paths are kept, because NetworkUtils.feedAddress swaps the scheme and host for
     * tfl.server and leaves the path as the app wrote it.
     */
    static final String STATUS = "/line/mode/tube,overground,dlr,tflrail,tram/status";
    static final String WEEKEND = "/tfl/syndication/feeds/TubeThisWeekend_v1.xml";

    /**
     * Concurrent because the test thread edits bodies while the server's own thread reads them.
     */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    FeedServer() throws IOException {
        // Port 0 lets the system pick a free port, read back when tfl.server is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no response body, which covers both a missing path and an empty
            // string body.
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("tfl.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        server.stop(0);
        System.clearProperty("tfl.server");
    }
}
