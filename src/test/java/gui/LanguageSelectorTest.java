/*
 * Drives the language combo box as a user would and checks that the swara button's tool tip,
 * FontSettings.defaultFont and the count of language listener calls follow each choice.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import fonts.FontSettings;

import gui.toolBars.KavanaRibnGroupSWARA;

import ilocalisation.LanguageManager;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LanguageSelectorTest {

	@Test
	void choosingALanguageSwitchesFontAndToolTips() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AbstractButton shadja = Components.button(new KavanaRibnGroupSWARA(FontSettings.defaultFontName), "ಸ");
			AtomicInteger told = new AtomicInteger();
			LanguageManager.addLanguageListener(told::incrementAndGet);
			JComboBox<String> selector = KavanaMain.languageSelector();

			// setSelectedItem fires the action listener at once, so the effects can be checked on
			// the next line.
			selector.setSelectedItem("English");
			assertEquals("Shadja (Sa)", shadja.getToolTipText());
			assertSame(FontSettings.EnglishFont, FontSettings.defaultFont);
			assertEquals(FontSettings.defaultFontSize, FontSettings.defaultFont.getSize());
			selector.setSelectedItem("मराठी");
			// canDisplayUpTo returns -1 when the font can draw every character of the string.
			assertEquals(-1, FontSettings.defaultFont.canDisplayUpTo("मराठी"));

			selector.setSelectedItem("ಕನ್ನಡ");
			assertEquals("ಷಡ್ಜ (ಸ)", shadja.getToolTipText());
			assertSame(FontSettings.KannadaFont, FontSettings.defaultFont);
			// One listener call per selection: English, Marathi, Kannada.
			assertEquals(3, told.get());

			// A label it doesn't know: the Kannada font and the English texts.
			new FontSettings().setSelectedLanguage("Klingon");
			// Calling setLanguage directly notifies the listeners too, which makes the fourth
			// call.
			LanguageManager.setLanguage("Klingon");
			assertSame(FontSettings.KannadaFont, FontSettings.defaultFont);
			assertEquals("Shadja (Sa)", shadja.getToolTipText());
			assertEquals(4, told.get());
		});
	}
}
