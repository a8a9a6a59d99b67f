/*
 * Runs the update checker and the push listener against a local HTTP server while watching the
 * status bar and any update dialog. The server serves the version file from a volatile string and
 * streams a topic of newline-separated JSON events, counting requests and subscribers so tests can
 * wait on them. System properties point the update code at the server, and tests wait by polling
 * with a 15-second limit. Swing state is read only on the event thread, and each test ends with
 * any open update dialog answered No.
 */
package updates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import gui.Components;
import gui.KavanaStatusBar;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The update check and the push listener against a server on 127.0.0.1. */
class New_UpdateCheckerTest {

	private static HttpServer server;
	private static ExecutorService handlers;
	/** The version file's body, or null for a 404. */
	private static volatile String versionFile;
	/**
	 * Counts hits on the version file, so a test can tell that a check reached the server.
	 */
	private static final AtomicInteger versionRequests = new AtomicInteger();
	/**
	 * Counts topic subscriptions, so a test can wait until the push listener is connected.
	 */
	private static final AtomicInteger subscribers = new AtomicInteger();
	/**
	 * Lines the topic handler sends to its subscriber after the opening event.
	 */
	private static final BlockingQueue<String> published = new LinkedBlockingQueue<>();
	/**
	 * The built version, so a version file can state one that is not newer.
	 */
	private static String current;

	@BeforeAll
	static void startServer() throws Exception {
		// Needs the manifest the build writes under target, read for the version the test treats
		// as current.
		try (InputStream in = new FileInputStream("target/META-INF/MANIFEST.MF")) {
			current = new Manifest(in).getMainAttributes().getValue("Implementation-Version");
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool, because the topic handler holds its thread for as long as the stream
		// stays open.
		handlers = Executors.newCachedThreadPool();
		server.setExecutor(handlers);
		server.createContext("/Downloads/MyApp/Version/", exchange -> {
			versionRequests.incrementAndGet();
			String body = versionFile;
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
			}
			exchange.close();
		});
		server.createContext("/topic/json", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				String line = "{\"id\":\"open1\",\"event\":\"open\"}";
				subscribers.incrementAndGet();
				// Runs while a line is still to be sent or the thread isn't interrupted; the 100
				// ms poll lets it notice shutdownNow's interrupt.
				while (line != null || !Thread.currentThread().isInterrupted()) {
					if (line != null) {
						out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
					line = published.poll(100, TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) {
				// the server stops
			}
		});
		server.start();
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("update.server", address);
		System.setProperty("update.topic", address + "/topic");
	}

	@AfterAll
	static void stopServer() {
		// shutdownNow interrupts the topic handler, so its loop ends before the server stops.
		New_UpdatePushListener.stop();
		handlers.shutdownNow();
		server.stop(0);
	}

	/** Answers an open update dialog with "No", so no test leaves the update flow held. */
	@AfterEach
	void closeDialog() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JDialog dialog = openDialog();
			if (dialog != null) {
				Components.button(dialog, "No").doClick();
			}
		});
	}

	@Test
	void newerVersionIsOfferedAndNoIsNotAskedAgain() throws Exception {
		// A version the test expects to be newer than the build, so a dialog is offered.
		versionFile = "version=9.9.1\ndownload_url=http://127.0.0.1:1/myapp.deb\nsha256=00\n";
		checkNow();
		await(() -> onEdt(() -> openDialog() != null));
		assertStatus("New version available: 9.9.1");
		SwingUtilities.invokeAndWait(() -> {
			JDialog dialog = openDialog();
			assertTrue(Components.all(dialog, JLabel.class).stream()
					.anyMatch(l -> "New version 9.9.1 is available. Update now?".equals(l.getText())));
			Components.button(dialog, "No").doClick();
		});

		// After No, a check of the same version still sets the status but shows no dialog within
		// 500 ms.
		checkNow();
		assertStatus("New version available: 9.9.1");
		Thread.sleep(500);
		assertNull(onEdtGet(New_UpdateCheckerTest::openDialog));
	}

	@Test
	void statusTellsTheLatestVersionAndAFailedCheck() throws Exception {
		versionFile = "version=" + current + "\n";
		checkNow();
		assertStatus("You already have the latest version.");

		versionFile = null;
		checkNow();
		assertStatus("Failed to identify new version: HTTP 404");
	}

	@Test
	void aPublishedMessageStartsACheck() throws Exception {
		versionFile = "version=" + current + "\n";
		New_UpdatePushListener.start();
		// Waits until the listener has subscribed before publishing.
		await(() -> subscribers.get() > 0);
		int before = versionRequests.get();
		setStatus("");
		// A message event on the topic must cause a version request.
		published.add("{\"id\":\"m42\",\"time\":1,\"event\":\"message\",\"topic\":\"topic\",\"message\":\"2.0\"}");
		await(() -> versionRequests.get() > before);
		assertStatus("You already have the latest version.");
	}

	/** Starts a check, again while an earlier flow still holds the update lock. */
	private static void checkNow() throws Exception {
		int before = versionRequests.get();
		setStatus("");
		// A call may start no request while an earlier flow holds the update lock, so calls repeat
		// every 50 ms until the request count rises.
		await(() -> {
			try {
				New_UpdateChecker.checkForUpdates(true);
				Thread.sleep(50);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return versionRequests.get() > before;
		});
	}

	private static void assertStatus(String expected) throws Exception {
		await(() -> onEdtGet(() -> KavanaStatusBar.getInstance().getText()).equals(expected));
		assertEquals(expected, onEdtGet(() -> KavanaStatusBar.getInstance().getText()));
	}

	private static void setStatus(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> KavanaStatusBar.getInstance().setStatusPane(text));
	}

	private static JDialog openDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog dialog && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	private static boolean onEdt(BooleanSupplier condition) {
		return onEdtGet(condition::getAsBoolean);
	}

	private static <T> T onEdtGet(Supplier<T> value) {
		// A one-slot array carries the value out of the lambda; invokeAndWait returns only after
		// it is set. Calling this on the event thread would make invokeAndWait throw.
		Object[] result = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> result[0] = value.get());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms and fails with timed out after 15 seconds.
		long deadline = System.currentTimeMillis() + 15_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < deadline, "timed out");
			Thread.sleep(50);
		}
	}
}
