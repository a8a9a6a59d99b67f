package updates;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/** English defaults for the updater, with optional override by an installed string resolver. */
public final class New_UpdateMessages {

    /** I18n key prefix for every updater string (e.g. "update.status.checkFailed"). */
    public static final String KEY_PREFIX = "update.";

    /**
     * Volatile so a resolver installed on one thread is seen by get() on any other without
     * locking; null means only the English defaults are used.
     */
    private static volatile Function<String, String> resolver;

    /** English defaults, keyed by the suffix of each {@code update.*} i18n key. */
    private static final Map<String, String> ENGLISH_DEFAULTS = Map.ofEntries(
            // Dialog
            Map.entry("dialog.title", "New Version"),
            Map.entry("dialog.question", "New version {0} is available. Update now?"),
            Map.entry("button.yes", "Yes"),
            Map.entry("button.no", "No"),
            // Status line
            Map.entry("status.checkFailed", "Unable to update."),
            Map.entry("status.versionCheckFailed", "Failed to identify new version."),
            Map.entry("status.versionCheckFailedDetail", "Failed to identify new version: {0}"),
            Map.entry("status.newVersion", "New version available: {0}"),
            Map.entry("status.upToDate", "You already have the latest version."),
            Map.entry("status.currentVersion", "Current version: {0}"),
            Map.entry("status.versionNotInManifest", "Version not found in the manifest file."),
            Map.entry("status.downloaded", "Successfully downloaded."),
            Map.entry("status.downloadedTo", "Downloaded file to: {0}"),
            Map.entry("status.downloadFailed", "Unable to download: {0}"),
            Map.entry("status.updateFailed", "Unable to update: {0}"),
            Map.entry("status.checksumMismatch",
                    "Update rejected: the downloaded file is corrupt or has been tampered with."),
            Map.entry("status.verifyFailed", "Unable to verify download: {0}"),
            // Browser fallback
            Map.entry("browser.unavailable", "Unable to launch a browser. Please visit {0}"),
            Map.entry("browser.error", "Error: {0}")
    );

    private New_UpdateMessages() {}

    /** Installs the i18n lookup ({@code update.*} key → text). */
    public static void setResolver(Function<String, String> keyToText) {
        resolver = keyToText;
    }

    /** Resolves a message (key = suffix after {@code update.}), formatting with {@code args}. */
    public static String get(String key, Object... args) {
        String pattern = null;
        // Read the field once, so a concurrent setResolver(null) between the null check and the
        // call cannot cause a NullPointerException.
        Function<String, String> resolverFn = resolver;
        if (resolverFn != null) {
            try {
                pattern = resolverFn.apply(KEY_PREFIX + key);
            } catch (RuntimeException ignored) {
                pattern = null;
            }
        }
        // Blank translations fall back too. An unknown key yields the full key as text, e.g.
        // get("foo") shows "update.foo".
        if (pattern == null || pattern.isBlank()) {
            pattern = ENGLISH_DEFAULTS.getOrDefault(key, KEY_PREFIX + key);
        }
        try {
            // MessageFormat treats a single quote as a quoting character, so apostrophes in
            // resolved patterns must be doubled. Unused args are ignored, and a placeholder with
            // no matching arg stays as "{0}".
            return new MessageFormat(pattern, Locale.getDefault()).format(args);
        } catch (IllegalArgumentException badPattern) {
            return pattern; // fall back to the raw pattern rather than crashing
        }
    }
}
