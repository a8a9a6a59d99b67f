package gui.toolBars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import commons.Custom;

import fonts.FontSettings;

import gui.Components;
import gui.KavanaTextPane;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class KavanaRibnGroupSWARATest {

	@Test
	void buttonsInsertAtTheCaretInTheProgramFont() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			KavanaTextPane pane = KavanaTextPane.getInstance();
			List<AbstractButton> buttons = Components.all(new KavanaRibnGroupSWARA(FontSettings.defaultFontName),
					AbstractButton.class);
			assertEquals(31, buttons.size());

			pane.setText("old");
			pane.selectAll();
			// A swara and the bars get one leading space; a mark and a vowel sign go in bare.
			for (String label : new String[] { "ಸ", "ರಿ", "\uE002", "ಾ", "||" }) {
				buttons.stream().filter(b -> b.getText().equals(label)).findFirst().orElseThrow().doClick();
			}
			assertEquals(" ಸ ರಿ\uE002ಾ ||", pane.getText());

			String family = Custom.get_customFont(10, FontSettings.DefaultFontFile).getFamily();
			assertEquals(family, StyleConstants.getFontFamily(pane.getStyledDocument().getCharacterElement(2).getAttributes()));
		});
	}
}
