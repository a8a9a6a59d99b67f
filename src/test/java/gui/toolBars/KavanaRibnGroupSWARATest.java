/*
 * Clicks five buttons of a new swara group into the shared text pane and checks the inserted text
 * and the font family stamped on it.
 */
package gui.toolBars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import commons.Custom;

import fonts.FontSettings;

import gui.Components;
import gui.KavanaTextPane;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class KavanaRibnGroupSWARATest {

	@Test
	void buttonsInsertAtTheCaretInTheProgramFont() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			KavanaTextPane pane = KavanaTextPane.getInstance();
			KavanaRibnGroupSWARA group = new KavanaRibnGroupSWARA(FontSettings.defaultFontName);
			assertEquals(31, Components.all(group, AbstractButton.class).size());

			// Selecting all first makes the first click replace the old text.
			pane.setText("old");
			pane.selectAll();
			// A swara and the bars get one leading space; a mark and a vowel sign go in bare.
			for (String label : new String[] { "ಸ", "ರಿ", "\uE002", "ಾ", "||" }) {
				Components.button(group, label).doClick();
			}
			assertEquals(" ಸ ರಿ\uE002ಾ ||", pane.getText());

			// The family does not depend on the size, so 10 is arbitrary.
			String family = Custom.get_customFont(10, FontSettings.DefaultFontFile).getFamily();
			// Offset 2 lies in the inserted text, past the first swara.
			assertEquals(family, StyleConstants.getFontFamily(pane.getStyledDocument().getCharacterElement(2).getAttributes()));
		});
	}
}
