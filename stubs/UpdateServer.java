/*
 * Stand-in for the vendor's download site and for the ntfy topic service, which can't be had
 * here. Run on 127.0.0.1 as: java stubs/UpdateServer.java PORT SITE_DIR
 *
 *   GET  /<path>             the file under SITE_DIR (version files and packages), else 404
 *   POST /<topic>            publishes the text body as a message on the topic
 *   GET  /<topic>/json       a held-open stream of JSON lines: an "open" event, the messages
 *                            after ?since=<id>, each new message, and a "keepalive" now and then
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class UpdateServer {

    private static final long KEEPALIVE_SECONDS = 30;
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static final AtomicLong NEXT_ID = new AtomicLong();

    /** Per topic: the published messages as {id, JSON line}, and the open subscribers. */
    private static final Map<String, List<String[]>> messages = new HashMap<>();
    private static final Map<String, List<BlockingQueue<String>>> subscribers = new HashMap<>();

    private static Path site;

    public static void main(String[] args) throws IOException {
        site = Path.of(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", UpdateServer::handle);
        server.start();
        System.out.println("Serving " + site + " on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try (exchange) {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, publish(path.substring(1), body.strip()));
            } else if (path.endsWith("/json")) {
                subscribe(exchange, path.substring(1, path.length() - "/json".length()));
            } else {
                Path file = site.resolve(path.substring(1)).normalize();
                if (file.startsWith(site) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "not found\n");
                }
            }
        }
    }

    private static String event(String id, String event, String topic, String message) {
        String json = "{\"id\":\"" + id + "\",\"time\":" + System.currentTimeMillis() / 1000
                + ",\"event\":\"" + event + "\",\"topic\":\"" + quote(topic) + "\"";
        return (message == null ? json : json + ",\"message\":\"" + quote(message) + "\"") + "}\n";
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /** Ids start with the server's start time, so a restarted server gives new ones. */
    private static String newId() {
        return RUN + NEXT_ID.incrementAndGet();
    }

    private static synchronized String publish(String topic, String message) {
        String id = newId();
        String line = event(id, "message", topic, message);
        messages.computeIfAbsent(topic, t -> new ArrayList<>()).add(new String[] { id, line });
        for (BlockingQueue<String> queue : subscribers.getOrDefault(topic, List.of())) {
            queue.add(line);
        }
        return line;
    }

    /** Registers a queue for the topic and fills it with the messages after the since id. */
    private static synchronized BlockingQueue<String> open(String topic, String since) {
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        queue.add(event(newId(), "open", topic, null));
        List<String[]> kept = messages.getOrDefault(topic, List.of());
        // A since value that matches no kept id, such as a duration, a Unix timestamp or all,
        // leaves from at 0 and replays every kept message, whereas ntfy reads durations and
        // timestamps as a point in time and returns only the messages after it.
        if (since != null) {
            int from = 0;
            for (int i = 0; i < kept.size(); i++) {
                if (kept.get(i)[0].equals(since)) {
                    from = i + 1;
                }
            }
            for (String[] message : kept.subList(from, kept.size())) {
                queue.add(message[1]);
            }
        }
        subscribers.computeIfAbsent(topic, t -> new ArrayList<>()).add(queue);
        return queue;
    }

    private static synchronized void close(String topic, BlockingQueue<String> queue) {
        subscribers.get(topic).remove(queue);
    }

    private static void subscribe(HttpExchange exchange, String topic) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        // Only a query that begins with since= is read, so other ntfy parameters are ignored here:
        // poll=1, which in ntfy returns the cached messages and ends the response, still gets a
        // held-open stream, and a since placed after another parameter is missed.
        String since = query != null && query.startsWith("since=") ? query.substring("since=".length()) : null;
        BlockingQueue<String> queue = open(topic, since);
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson");
            exchange.sendResponseHeaders(200, 0);
            while (true) {
                String line = queue.poll(KEEPALIVE_SECONDS, TimeUnit.SECONDS);
                out.write((line != null ? line : event(newId(), "keepalive", topic, null)).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the subscriber went away
        } finally {
            close(topic, queue);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
