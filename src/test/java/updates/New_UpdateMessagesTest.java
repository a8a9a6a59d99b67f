/*
 * Checks that New_UpdateMessages uses an installed resolver's text when it gives one and its
 * English default otherwise.
 */
package updates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class New_UpdateMessagesTest {

	@AfterEach
	void removeResolver() {
		// A null resolver restores the defaults for the next test.
		New_UpdateMessages.setResolver(null);
	}

	@Test
	void englishDefaultsOrTheInstalledResolversText() {
		assertEquals("New version 2.1 is available. Update now?", New_UpdateMessages.get("dialog.question", "2.1"));
		// The resolver is asked for the key with update. prefixed, and {0} is filled with the
		// argument.
		New_UpdateMessages.setResolver(key -> key.equals("update.status.newVersion") ? "Neue Version: {0}" : null);
		assertEquals("Neue Version: 2.1", New_UpdateMessages.get("status.newVersion", "2.1"));
		assertEquals("Yes", New_UpdateMessages.get("button.yes"));
	}

	@Test
	void blankOrFailingResolverAndUnknownKeys() {
		New_UpdateMessages.setResolver(key -> "  ");
		assertEquals("No", New_UpdateMessages.get("button.no"));
		New_UpdateMessages.setResolver(key -> {
			throw new IllegalStateException("no bundle");
		});
		assertEquals("Unable to download: HTTP 500", New_UpdateMessages.get("status.downloadFailed", "HTTP 500"));
		// A key with no default comes back as the prefixed key itself.
		assertEquals("update.nothing", New_UpdateMessages.get("nothing"));
	}
}
