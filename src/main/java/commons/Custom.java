package commons;

import fonts.FontSettings;

import gui.KavanaTextPane;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.text.StyleConstants;

/**
 * The program's own fonts, shipped under fonts/ on the classpath.
 */
public class Custom {

	/** Each font file is read and registered once; a file that can't be read is not kept. */
	private static final Map<String, Font> LOADED = new ConcurrentHashMap<>();

	/**
	 * Loads fonts/fontFile, registers it with the local GraphicsEnvironment so a document can
	 * render it by family name, and returns it at size; SansSerif when it can't be read.
	 */
	public static Font get_customFont(int size, String fontFile) {
		Font font = LOADED.computeIfAbsent(fontFile, Custom::load);
		return font != null ? font.deriveFont((float) size) : new Font(Font.SANS_SERIF, Font.PLAIN, size);
	}

	private static Font load(String fontFile) {
		try (InputStream in = Custom.class.getResourceAsStream("/fonts/" + fontFile)) {
			if (in != null) {
				Font font = Font.createFont(Font.TRUETYPE_FONT, in);
				GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
				return font;
			}
		} catch (IOException | FontFormatException e) {
			System.err.println("Unable to load font " + fontFile + ": " + e.getMessage());
		}
		return null;
	}

	/** Sets the family of the text pane's input attributes, so the next insert uses the font. */
	public static void applyCustomFontAtCaret() {
		String family = get_customFont(FontSettings.defaultFontSize, FontSettings.DefaultFontFile).getFamily();
		StyleConstants.setFontFamily(KavanaTextPane.getInstance().getInputAttributes(), family);
	}
}
