package updates;

import configuration.ConfigsKavana;

import fonts.FontSettings;

import gui.KavanaStatusBar;

import java.awt.Desktop;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class New_UpdateChecker {
	/**
	 * getVersionUrl() picks one of these by os.name. Each file holds version=, download_url= and
	 * sha256= lines.
	 */
	private static final String VERSION_URL_WIN = "https://www.appvendor.example/Downloads/MyApp/Version/version_win.txt";
	private static final String VERSION_URL_MAC = "https://www.appvendor.example/Downloads/MyApp/Version/version_mac.txt";
	private static final String VERSION_URL_LINUX = "https://www.appvendor.example/Downloads/MyApp/Version/version_linux.txt";

	// File name for the update info (java home, source and target), stored in the application data directory
	private static final String UPDATE_FILE_NAME = "MyAppUpdate.dat";
	// Ensure only one update flow is active at a time (the check can be triggered
	// from startup and from the push listener; these must not race into
	// overlapping download/prompt calls).
	private static final AtomicBoolean UPDATE_IN_PROGRESS =
			new AtomicBoolean(false);
	// Latest version discovered by checkUpdates()
	private static volatile String latestVersion = "";

	// Expected SHA-256 of the downloaded package, published alongside version info
	// (from the sha256= line of the version file). Verified before installing.
	private static volatile String expectedSha256 = "";

	// Version the user declined in this session; it is not offered again.
	private static volatile String declinedVersion = null;

	/**
	 * One shared client. NORMAL follows redirects except from HTTPS to HTTP. The 10 s limit covers
	 * connecting only; per-request timeouts are set on each request.
	 */
	private static final HttpClient HTTP =
	        HttpClient.newBuilder()
	                .followRedirects(HttpClient.Redirect.NORMAL)
	                .connectTimeout(Duration.ofSeconds(10))
	                .build();

	public static void startUpdateService(boolean checkstatus) {
		// false disables both the startup check and the push listener.
		if (!checkstatus) return;
		
		try {
			// Returns right after starting the worker thread, so the push listener starts without
			// waiting for the check.
			checkForUpdates(true);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// Start listening for pushed update checks.
		New_UpdatePushListener.start();
	}

	public static void checkForUpdates(boolean checkstatus) throws MalformedURLException {
		if (!checkstatus) return;
		// Re-entrancy guard: if a check/install flow is already running (e.g. the
		// push listener fired while the auto-check is still waiting on the HTTP
		// response), bail out quietly rather than spawning a second download.
		if (!UPDATE_IN_PROGRESS.compareAndSet(false, true)) return;

        Thread worker = new Thread(() -> {
            // Lock ownership rule: whoever holds the flag releases it. Once the prompt is queued
            // on the event thread, promptAndUpdate() owns the flag and this worker must not clear
            // it.
            boolean handedToUi = false;
            try {
            	String downloadUrl = checkUpdates();
                String version = latestVersion;
	            // An empty downloadUrl means no update, an error, or the same version.
	            // declinedVersion starts as null, so equals() is false and the first new version
	            // is always offered.
	            if (!downloadUrl.equals("") && !version.equals(declinedVersion)) {
	                handedToUi = true;
	                SwingUtilities.invokeLater(() -> promptAndUpdate(downloadUrl, version));
	            }
            } finally {
            	// If we didn't hand off to the UI (no update, network error, or the
            	// version was already declined), release the lock ourselves.
            	// promptAndUpdate() releases it once the user declines or the
            	// download/install finishes.
            	if (!handedToUi) UPDATE_IN_PROGRESS.set(false);
            }
        }, "update-check");
        worker.setDaemon(true);
        worker.start();
    }
	
	private static void promptAndUpdate(String downloadUrl, String version) {
		
		String os = System.getProperty("os.name").toLowerCase();
		
		Object[] options = { New_UpdateMessages.get("button.yes"),
				New_UpdateMessages.get("button.no") };

		JLabel label = new JLabel(New_UpdateMessages.get("dialog.question", version));
		// Converts points to pixels at 96 dpi, two points larger than the default. Example: size
		// 12 gives 14 * 96 / 72 = 18.67, truncated to 18.
		label.setFont(new Font(FontSettings.defaultFontName, Font.ITALIC, (int) ((FontSettings.defaultFontSize + 2) * 96.0 / 72)));

		// Closing the dialog returns CLOSED_OPTION, which is handled like "No" below.
		int n = JOptionPane.showOptionDialog(null,
				label,
				New_UpdateMessages.get("dialog.title"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null, 					//no custom icon
				options,				//the titles of buttons
				options[0]); 			//default button title
		
		
		if (n != JOptionPane.YES_OPTION) {
			// User declined — remember this version so we don't nag again this
			// session, and release the re-entrancy lock so polling can resume.
			declinedVersion = version;
			UPDATE_IN_PROGRESS.set(false);
			return;
		}
		
		// Only Windows and macOS have an in-app install path.
		if (!os.contains("win") && !os.contains("mac")) {
			// Linux and other OSes: the in-app update path only handles Windows
			// and macOS, so hand the user off to the download page to update
			// manually.
			gotoDownloadPage();
			UPDATE_IN_PROGRESS.set(false);
			return;
		}
		// If yes was clicked, proceed to download and execute update
		Thread downloader = new Thread(() -> {
			// The finally block clears the flag on every exit path, including the early return in
			// the IOException handler.
			boolean status;
			try {
				//Define Variables
				String jarPathString = getJarFileName();
				
				if (os.contains("win")) { 
					
					File tempUpdateJar =  new File(getUpdateFilePath(os));
					status = downloadUpdate(downloadUrl, os);
					// Install only after both the download and the checksum succeed.
					// verifyChecksum() deletes the file when it fails.
					if (status && verifyChecksum(tempUpdateJar.toPath())) {
						PackageUpdater.updateMyApp(tempUpdateJar.toString(), jarPathString);
					}
				} else {
					// Create URI
					URI uri = URI.create(downloadUrl);
					URL url = uri.toURL();
					// Target file in the user's Downloads folder
					String packageFileName = url.getFile();
					File packageFile = new File(packageFileName);
					Path targetPath = Path.of(System.getProperty("user.home"), "Downloads", packageFile.getName());
					status = downloadForMac(downloadUrl, targetPath);
					if (status && verifyChecksum(targetPath)) {
						PackageUpdater.updateMyAppMac(targetPath.toString(), jarPathString);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(New_UpdateMessages.get("status.updateFailed", e.getMessage()));
				// The finally block below still runs after this return and clears the flag.
				return;
			} finally {
				// Download/install flow is finished (success or failure) — allow
				// future update checks to proceed again.
				UPDATE_IN_PROGRESS.set(false);
			}
			
		}, "update-download");
        // Non-daemon, so the JVM stays alive until the download and installer hand-off finish,
        // even if the main window closes.
        downloader.setDaemon(false);
        downloader.start();		
	}
	
	private static void setStatus(String text) {
		// Status bar updates always run on the event thread; calls from worker threads are queued.
		if (SwingUtilities.isEventDispatchThread()) {
			KavanaStatusBar.getInstance().setStatusPane(text);
		} else {
			SwingUtilities.invokeLater(() -> KavanaStatusBar.getInstance().setStatusPane(text));
		}
	}

	/**
	 * Verify that the downloaded package matches the SHA-256 published with the
	 * version info. Returns true only if the hash matches.
	 * On a hash mismatch, or if the server does not publish a checksum, the
	 * file is deleted and false is returned so it is never installed.
	 */
	private static boolean verifyChecksum(Path file) {
		String expected = expectedSha256;
		// A missing or blank sha256= line blocks the install rather than skipping the check.
		if (expected == null || expected.isBlank()) {
			// No checksum published — the package cannot be verified, so it is not installed.
			setStatus(New_UpdateMessages.get("status.verifyFailed", "no SHA-256 checksum published"));
			try {
				Files.deleteIfExists(file);
			} catch (IOException ignore) {
				// best effort cleanup
			}
			return false;
		}
		try (InputStream in = Files.newInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				md.update(buffer, 0, read);
			}
			StringBuilder actual = new StringBuilder();
			for (byte b : md.digest()) {
				actual.append(String.format("%02x", b));
			}
			// The digest is 32 bytes, printed as 64 lowercase hex characters. Case is ignored and
			// the published value is trimmed, so "ABC…" and "abc… " both match.
			if (actual.toString().equalsIgnoreCase(expected.trim())) {
				return true;
			}
			setStatus(New_UpdateMessages.get("status.checksumMismatch"));
		} catch (Exception e) {
			setStatus(New_UpdateMessages.get("status.verifyFailed", e.getMessage()));
		}
		// Mismatch or verification error: remove the bad file and abort the update.
		try {
			Files.deleteIfExists(file);
		} catch (IOException ignore) {
			// best effort cleanup
		}
		return false;
	}

	private static boolean downloadForMac(String downloadUrl, Path targetPath) throws IOException {
    	boolean status = true;
    	//Define URI
    	URI uri = URI.create(downloadUrl);
		URL url = uri.toURL();		
		URLConnection connection = url.openConnection();
		// download to the home user Downloads folder or targetdir
		
		Files.createDirectories(targetPath.getParent());
        try {
            // The status check applies only to HTTP(S) connections. Other URL schemes go straight
            // to reading.
            if (connection instanceof HttpURLConnection conn) {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    setStatus(New_UpdateMessages.get("status.downloadFailed", "HTTP " + code));
                    return false;
                }
            }

            try (InputStream in = connection.getInputStream()) {
                // Overwrites an earlier download of the same file name.
                Files.copy(in, targetPath, StandardCopyOption.REPLACE_EXISTING);
                setStatus(New_UpdateMessages.get("status.downloadedTo", targetPath.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;
	}
   
	private static void gotoDownloadPage() {
		String url = "https://appvendor.example/appspage/";
		String myOS = System.getProperty("os.name").toLowerCase();
		try {
			if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop desktop = Desktop.getDesktop();	
				desktop.browse(new URI(url));
			} else {
				Runtime runtime = Runtime.getRuntime();
				
				if (myOS.contains("mac")) {
					runtime.exec(new String[] { "open", url });
				} else if (myOS.contains("nix") || myOS.contains("nux")) {
					runtime.exec(new String[] { "xdg-open", url });
				} else {
					JOptionPane.showMessageDialog(null, New_UpdateMessages.get("browser.unavailable", url));
				}
			}
		} catch (IOException |URISyntaxException eek ) {
			JOptionPane.showMessageDialog(null, 
					New_UpdateMessages.get("browser.error", eek.getMessage()));
		}	
		
	}

	private static String getVersionUrl() {
		
		String os = System.getProperty("os.name").toLowerCase();
		
		if (os.contains("win")) {
			return VERSION_URL_WIN;
		} else if (os.contains("mac")) {
			return VERSION_URL_MAC;
		} else {
			return VERSION_URL_LINUX; // version file for other OSes, which update manually from the download page
		}
		
	}

	private static String checkUpdates() {
		String newVersion = "";
		String downloadUrl = "";
		String sha256 = "";
		try {
			// The timestamp query makes each request unique, so a cached copy of the version file
			// is not returned.
			// The update.server setting replaces the vendor's server, keeping the file's path.
			String server = System.getProperty("update.server", "https://www.appvendor.example");
			String cacheBusterUrl = getVersionUrl().replace("https://www.appvendor.example", server) + "?t=" + System.currentTimeMillis();
			HttpRequest request = HttpRequest.newBuilder()
			        .uri(URI.create(cacheBusterUrl))
			        .timeout(Duration.ofSeconds(20))
			        .GET()
			        .build();

			HttpResponse<String> response;
			try {
				response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				setStatus(New_UpdateMessages.get("status.checkFailed"));
				e.printStackTrace();
				return downloadUrl;
			}

			if (response.statusCode() != HttpURLConnection.HTTP_OK) {
				setStatus(New_UpdateMessages.get("status.versionCheckFailedDetail", "HTTP " + response.statusCode()));
				return "";
			}

			// Read version=, download_url= and sha256= from lines like:
			// version=1.2.3, download_url=https://appvendor.example/.../myapp_1.2.3.deb, sha256=abc123...
			for (String line : response.body().split("\\r\\n|\\r|\\n")) {
				String l = line.trim();
				if (l.startsWith("version=")) {
					newVersion = l.substring("version=".length()).strip();
				} else if (l.startsWith("download_url=")) {
					downloadUrl = l.substring("download_url=".length()).strip();
				} else if (l.startsWith("sha256=")) {
					sha256 = l.substring("sha256=".length()).strip();
				}
			}
			// Both are published before the manifest check. The worker reads latestVersion right
			// after this method returns, and verifyChecksum() reads expectedSha256 later on the
			// download thread.
			latestVersion = newVersion;
			expectedSha256 = sha256;

			String currentVersion = getVersion();
			if (newVersion.equals("") || currentVersion == null) {
				setStatus(New_UpdateMessages.get("status.versionCheckFailed"));
				return "" ;
			}
			// Compare the version read from the manifest with the latest version
			if (!newVersion.equals(currentVersion)) {
				setStatus(New_UpdateMessages.get("status.newVersion", newVersion));
			} else {
				setStatus(New_UpdateMessages.get("status.upToDate"));
				downloadUrl = "";
			}
		} catch (IOException|IllegalArgumentException e) {
			setStatus(New_UpdateMessages.get("status.versionCheckFailedDetail", e.getMessage()));
			downloadUrl = "";
		}
		
		return downloadUrl;
	}

	private static boolean downloadUpdate(String downloadUrl, String os) {
		boolean isSuccess = true;
		try {
		    // No request timeout is set here, so only the 10 s connect limit applies to the
		    // download.
		    HttpRequest request = HttpRequest.newBuilder()
		            .uri(URI.create(downloadUrl))
		            .build();

		    // Send the GET request and stream response body
		    HttpResponse<InputStream> response =
		            HTTP.send(request, HttpResponse.BodyHandlers.ofInputStream());

		    // Closing the unread body releases the connection.
		    if (response.statusCode() != HttpURLConnection.HTTP_OK) {
		        response.body().close();
		        setStatus(New_UpdateMessages.get("status.downloadFailed", "HTTP " + response.statusCode()));
		        return false;
		    }

		    // Open target file
		    File tempUpdateJar = new File(getUpdateFilePath(os));
		    // Truncates any earlier update jar at the same path.
		    try (InputStream in = response.body();
		         FileOutputStream out = new FileOutputStream(tempUpdateJar)) {

		        byte[] buffer = new byte[8192];
		        int bytesRead;
		        while ((bytesRead = in.read(buffer)) != -1) {
		            out.write(buffer, 0, bytesRead);
		        }
		        setStatus(New_UpdateMessages.get("status.downloaded"));
		    }

		} catch (IOException | InterruptedException e) {
		    setStatus(New_UpdateMessages.get("status.downloadFailed", e.getMessage()));
		    isSuccess = false;
		}

		return isSuccess;
	}

	private static String getJarFileName() {
		return Path.of(JarLocation.getJarLocation(), "MyApp.jar").toString();
	}
	
	/**
	 * Computes the path for the downloaded update file.
	 * On Windows, it is MyApp/Updates/MyApp.jar under the local config directory.
	 * On other systems, it returns "~/Downloads/".
	 */
	private static String getUpdateFilePath(String os) {
		
        if (os.contains("win")) {
        	String applicationName = "MyApp";
            // Get the local config directory from the configuration class.
            Path localSettingsDir = ConfigsKavana.getLocalConfigDirectory();
            // Define the application folder and the final JAR filename
            Path updateJarPath = localSettingsDir.resolve(Path.of(applicationName, "Updates/MyApp.jar"));
            // Create the directory if it doesn't exist
            if (!Files.exists(updateJarPath)) {
                try {
                    Files.createDirectories(updateJarPath.getParent());
                } catch (Exception e) {
                }
            }
            return updateJarPath.toString();
        } else {
			// On Windows a full path to the jar is returned. This branch returns only a directory
			// string.
			return "~/Downloads/" ;
		}
    }
	
	/**
     * Retrieves the Implementation-Version from the MANIFEST.MF of the current JAR file.
     * @return The version string (e.g., "1.0.0") or null if the version is not found.
     */
    private static String getVersion() {

        try {
            // URI.getPath() decodes escapes such as %20, so a location with spaces gives a usable
            // file path.
            String jarPath = New_UpdateChecker.class.getProtectionDomain()
                                            .getCodeSource()
                                            .getLocation()
                                            .toURI()
                                            .getPath();
            Manifest manifest = null;
            File path = new File(jarPath);
            // A .jar file means a packaged run. Otherwise the code source is a class directory and
            // the manifest is looked up in its parent.
            if (path.isFile() && path.getName().endsWith(".jar")) {
                // --- Running from a JAR ---
                try (JarFile jarFile = new JarFile(path)) {
                    manifest = jarFile.getManifest();
                }
            } else {
                // --- Running in an IDE (e.g., NetBeans), from compiled classes ---
                // The manifest is not inside the classpath archive. We need to find it manually.

                // Go up from the class directory to its parent directory
                File projectRoot = path.getParentFile();
                File manifestFile = new File(projectRoot, "META-INF/MANIFEST.MF");

                if (manifestFile.exists()) {
                    try (InputStream is = new FileInputStream(manifestFile)) {
                        manifest = new Manifest(is);
                    }
                } else {
                    System.err.println("MANIFEST.MF not found at: " + manifestFile.getAbsolutePath());
                }
            }
            // A missing manifest or attribute yields null, which checkUpdates() reports as a
            // failed version check.
            String version = manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Version");
            if (version == null) {
                setStatus(New_UpdateMessages.get("status.versionNotInManifest"));
                return null;
            } else {
            	version = version.strip(); // remove all leading/trailing whitespace
                setStatus(New_UpdateMessages.get("status.currentVersion", version));
            }
            return version; 
        } catch (Exception e) {
            System.err.println("Error reading version from manifest: " + e.getMessage());
        }
        
        return null;
    }

	public class PackageUpdater {

		public static void updateMyApp(String sourceJar, String targetJar) {
			try {
				// The bundled runtime is expected in a jre folder beside the target jar.
				String directory = Paths.get(targetJar).getParent().toString();
				String javaHome = Paths.get(directory).resolve("jre").toString(); 
				runUpdater(javaHome, sourceJar, targetJar);
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		public static void updateMyAppMac(String packageFile, String targetJar) {
			try {
				String directory = Paths.get(targetJar).getParent().toString();
				String javaHome = Paths.get(directory).resolve("jre").toString(); 
				runUpdaterMac(javaHome, packageFile, targetJar);
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
		public static void runUpdater(String javaHome, String sourceJar, String targetJar) throws IOException, InterruptedException {
			 String jarDirectory = Paths.get(targetJar).getParent().toString();
			 String os = System.getProperty("os.name").toLowerCase();
			 Path javaExecPath = os.contains("win") ? Path.of(javaHome, "bin", "javaw.exe") : Path.of(javaHome, "bin", "java");
			 String executionJar = Path.of(jarDirectory, "MyAppUpdate.jar").toString();
			 String target = Path.of(targetJar).toString();
			 // Written before the installer starts, as one line: java home, source and target
			 // joined by commas.
			 storeUpdateInfo(javaHome,  sourceJar,  targetJar);
			 ProcessBuilder pb;
				if (os.contains("win")) {
					// The installer executable is expected next to MyApp.jar. Its /JAR= and
					// /TARGETDIR= arguments are each quoted as a whole so paths with spaces stay
					// one argument.
					String installerExe = Paths.get(targetJar).getParent().toString() + "\\MyAppUpdate.exe";
					String sourceFile = "\"/JAR=" + sourceJar + "\"";
					String targetDirectory = Paths.get(targetJar).getParent().toString();
					String installationPath =  "\"/TARGETDIR=" + targetDirectory + "\"";
					pb = new ProcessBuilder(installerExe, sourceFile, installationPath, "/VERYSILENT");
					System.out.println("New Process Builder");
				} else {
					// pkexec is used when present; otherwise sudo asks for elevation.
					if (Files.exists(Path.of("/usr/bin/pkexec"))) {
						pb = new ProcessBuilder("pkexec", javaExecPath.toString(), "-jar", executionJar,sourceJar, target, javaExecPath.toString());	
					} else {
						pb = new ProcessBuilder("sudo", javaExecPath.toString(), "-jar", executionJar,sourceJar, target, javaExecPath.toString());
					}
				}
			 pb.inheritIO();
			 // Start the process
			 try {
				 Process process = pb.start();
				 System.out.println("New Process Started");

				 // Wait for the process to finish
				 int exitCode = process.waitFor();
				 System.out.println("JAR exited with code: " + exitCode);
				 System.out.println("MyApp update launched. Exiting MyApp.");
				 System.out.println("Waiting.");
				 new ProcessBuilder(javaExecPath.toString(), "-jar", target)
			        .directory(new File(jarDirectory))
			        .start();
				 System.out.println("Application Restarting");
				 System.exit(0);
			 } catch (IOException e) {
			 	e.printStackTrace();
			 	// A failed launch also ends the application, with status 1.
			 	System.exit(1);
			 }
			 
			 
		 }
		
		public static void runUpdaterMac(String javaHome, String packageFile, String targetJar) throws IOException, InterruptedException {
			 String jarDirectory = Paths.get(targetJar).getParent().toString();
			 String os = System.getProperty("os.name").toLowerCase();
			 Path javaExecPath = os.contains("win") ? Path.of(javaHome, "bin", "javaw.exe") : Path.of(javaHome, "bin", "java");
			 String target = Path.of(targetJar).toString();
			 ProcessBuilder pb;
			 // On any other OS this method starts nothing and returns.
			 if (os.contains("mac")) {
			     // open hands the package to the system. waitFor() waits only for the open
			     // command, not for the package installation.
			     pb = new ProcessBuilder("open", packageFile);
			     pb.inheritIO();
			     try {
			         Process process = pb.start();
			         System.out.println("New Process Started");

			         int exitCode = process.waitFor();
			         System.out.println("JAR exited with code: " + exitCode);
			         System.out.println("MyApp update launched. Exiting MyApp.");
			         System.out.println("Waiting.");
			         new ProcessBuilder(javaExecPath.toString(), "-jar", target)
			             .directory(new File(jarDirectory))
			             .start();

			         System.out.println("Application Restarting");
			         System.exit(0);
			     } catch (IOException e) {
			         e.printStackTrace();
			         System.exit(1);
			     }
			 }
		 }

		private static void storeUpdateInfo(String javaHome, String sourceJar, String targetJar) {
		    Path path = getAppDataFilePath(UPDATE_FILE_NAME);

		    String content = javaHome + "," + sourceJar + "," + targetJar; // single line

		    try {
		        Files.createDirectories(path.getParent());              // ensure folder exists
		        Files.writeString(path, content, StandardCharsets.UTF_8); // overwrite with one line
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}

		// Returns the application data file path based on the operating system.
		private static Path getAppDataFilePath(String fileName) {
		    String os = System.getProperty("os.name").toLowerCase();
		    String baseDir;

		    // Windows uses the APPDATA environment variable; macOS and others build the folder
		    // from user.home.
		    if (os.contains("win")) {
		        // Windows: roaming application data
		        baseDir = System.getenv("APPDATA");
		    } else if (os.contains("mac")) {
		        // macOS
		        baseDir = System.getProperty("user.home") + "/Library/Application Support";
		    } else {
		        // Linux (XDG Base Dir)
		        baseDir = System.getProperty("user.home") + "/.local/share";
		    }

		    return Paths.get(baseDir, "MyApp", fileName);
		}

	}
	
	public class JarLocation {
	    public static String getJarLocation() {
	        try {
	        	URI uri = JarLocation.class.getProtectionDomain().getCodeSource().getLocation().toURI();
	            // The parent of the code source is the folder holding the jar, or the parent of
	            // the class directory when not packaged.
	            return Paths.get(uri).getParent().toString(); // Return the JAR file's directory
	        } catch (Exception e) {
	            throw new RuntimeException("Failed to determine JAR location", e);
	        }
	    }
	}
	
}
