package configuration;

import java.nio.file.Path;

public class ConfigsKavana {

	/** The user's local settings folder: %LOCALAPPDATA% on Windows, Application Support on macOS, ~/.config elsewhere. */
	public static Path getLocalConfigDirectory() {
		String os = System.getProperty("os.name").toLowerCase();
		String home = System.getProperty("user.home");
		if (os.contains("win")) {
			String local = System.getenv("LOCALAPPDATA");
			return local != null ? Path.of(local) : Path.of(home, "AppData", "Local");
		} else if (os.contains("mac")) {
			return Path.of(home, "Library", "Application Support");
		}
		return Path.of(home, ".config");
	}
}
