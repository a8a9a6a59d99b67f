package updates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for update signals on an ntfy.sh topic. Long-polls the topic's JSON stream
 * and triggers {@link New_UpdateChecker#checkForUpdates(boolean)} on any message you publish.
 * If the connection drops, it reconnects with exponential backoff.
 * <p>
 * Long-polling holds a request open for long stretches, during which the socket is legitimately
 * silent. So rather than a fixed read timeout (which could spuriously abort a healthy
 * connection), a watchdog closes the stream only if no lines arrive for
 * {@link #IDLE_TIMEOUT_MS}.
 * To publish an update signal, hit the topic URL.
 */
public final class New_UpdatePushListener implements Runnable {

    /**
     * The ntfy.sh topic to subscribe to. The topic is public, so anyone who knows the name
     * can trigger your update check. Use an unguessable name (treat it like a password).
     * The system property update.topic replaces it.
     */
    private static final String TOPIC_URL = "https://ntfy.sh/YOUR-UNGUESSABLE-TOPIC";

    /** Close the stream if nothing is received for this long. */
    private static final long IDLE_TIMEOUT_MS = 2 * 60 * 1000L;
    /**
     * Reconnect delays double from 5 s (5, 10, 20, 40, 80, 160) and then stay capped at 300 s.
     */
    private static final long MIN_BACKOFF_MS = 5 * 1000L;
    private static final long MAX_BACKOFF_MS = 5 * 60 * 1000L;

    /** ntfy.sh JSON stream event types — only "message" should trigger an update check. */
    private static final Pattern EVENT_MESSAGE = Pattern.compile("\"event\"\\s*:\\s*\"message\"");
    /** Extracts the message id from an ntfy.sh JSON line, used to resume without gaps. */
    private static final Pattern MESSAGE_ID = Pattern.compile("\"id\"\\s*:\\s*\"([A-Za-z0-9]+)\"");

    /**
     * Guarded by the class lock; only start() and stop() touch it.
     */
    private static Thread listenerThread;

    /**
     * Sets no request timeout, so a long-poll may stay open indefinitely; the idle watchdog ends
     * silent streams instead.
     */
    private final HttpClient client = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(15))
            .build();
    /** Daemon so the watchdog never keeps the JVM alive after the listener stops. */
    private final ScheduledExecutorService watchdog = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "update-push-watchdog");
        thread.setDaemon(true);
        return thread;
    });
    /** Last seen ntfy message id — passed back as ?since= to replay only messages we missed. */
    private String lastMessageId;

    private New_UpdatePushListener() {
    }

    public static synchronized void start() {
        // Calling start() while a listener is alive does nothing.
        if (listenerThread != null && listenerThread.isAlive()) {
            return;
        }
        listenerThread = new Thread(new New_UpdatePushListener(), "update-push-listener");
        listenerThread.setDaemon(true);
        listenerThread.start();
    }

    public static synchronized void stop() {
        if (listenerThread != null) {
            // The thread stops at its next interrupt check: the loop condition, the backoff sleep,
            // or after the next line arrives.
            listenerThread.interrupt();
            listenerThread = null;
        }
    }

    @Override
    public void run() {
        long backoff = MIN_BACKOFF_MS;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                listenOnce();
                // Resets only when the server ended the stream cleanly; any failure keeps growing
                // the delay.
                backoff = MIN_BACKOFF_MS;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                System.err.println("Update listener disconnected: " + e.getMessage());
            }
            try {
                // Also sleeps after a clean close, so reconnects are always at least 5 s apart.
                Thread.sleep(backoff);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            backoff = Math.min(backoff * 2, MAX_BACKOFF_MS);
        }
        // Reached only after an interrupt; frees the watchdog thread.
        watchdog.shutdownNow();
    }

    private void listenOnce() throws IOException, InterruptedException {
        // Resume from the last message we processed so a drop never skips a release signal.
        String url = System.getProperty("update.topic", TOPIC_URL) + "/json"
                + (lastMessageId != null ? "?since=" + lastMessageId : "");
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .GET()
                .build();
        HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
        if (response.statusCode() != 200) {
            // Close the unread body before throwing so the connection is released.
            response.body().close();
            throw new IOException("HTTP " + response.statusCode());
        }

        AtomicLong lastActivity = new AtomicLong(System.currentTimeMillis());
        InputStream body = response.body();
        // Checks every 30 s, so a silent stream is closed between 120 s and 150 s after its last
        // line.
        ScheduledFuture<?> idleCheck = watchdog.scheduleAtFixedRate(() -> {
            if (System.currentTimeMillis() - lastActivity.get() > IDLE_TIMEOUT_MS) {
                // Silent too long => server gone. Closing unblocks the readLine() below,
                // which then throws and lets run() reconnect.
                try {
                    body.close();
                } catch (IOException ignored) {
                    // best-effort
                }
            }
        }, 30, 30, TimeUnit.SECONDS);

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(body, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line counts as activity, including non-message events.
                lastActivity.set(System.currentTimeMillis());
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                // Each line is one JSON event. Only real messages trigger
                // an update check; other event types are ignored.
                if (EVENT_MESSAGE.matcher(line).find()) {
                    // Remember the id so a reconnect resumes from here instead of replaying.
                    Matcher idMatcher = MESSAGE_ID.matcher(line);
                    // Without an id, the previous id is kept for the next resume.
                    if (idMatcher.find()) {
                        // Stored before the check runs, so an exception thrown by checkForUpdates
                        // still leaves this message marked as seen.
                        lastMessageId = idMatcher.group(1);
                    }
                    New_UpdateChecker.checkForUpdates(true);
                }
            }
        } finally {
            // Stops this connection's check so idle checks from earlier connections do not pile up
            // on the shared watchdog.
            idleCheck.cancel(false);
        }
    }
}
