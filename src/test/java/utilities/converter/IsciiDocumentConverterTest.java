/*
 * Tests IsciiDocumentConverter on its own text pane: converting by font, with or without a word
 * having to lie wholly in an ISCII font, converting by content through word classes, and added
 * font names and digit layout. Converted text keeps its source chars' attributes with the family
 * set to the target font.
 */
package utilities.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gui.KavanaTextPane;

import java.util.List;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class IsciiDocumentConverterTest {

	private final KavanaTextPane pane = new KavanaTextPane();
	private final StyledDocument doc = pane.getStyledDocument();
	private final IsciiDocumentConverter converter = new IsciiDocumentConverter(pane);

	/**
	 * Appends one run with the given family, or none when null, and bold flag.
	 */
	private void add(String text, String family, boolean bold) throws BadLocationException {
		SimpleAttributeSet a = new SimpleAttributeSet();
		if (family != null) {
			StyleConstants.setFontFamily(a, family);
		}
		StyleConstants.setBold(a, bold);
		doc.insertString(doc.getLength(), text, a);
	}

	private String text() throws BadLocationException {
		return doc.getText(0, doc.getLength());
	}

	private AttributeSet at(int offset) {
		return doc.getCharacterElement(offset).getAttributes();
	}

	@Test
	void convertsWordsInAnIsciiFontAndRestampsThem() throws Exception {
		// Both ISCII-Kannada and iscii dv are taken as ISCII fonts, whatever the case.
		add("\u00B3\u00DA", "ISCII-Kannada", true);
		add(" \u00B3", "ISCII-Kannada", false);
		add("\u00DA \u00B3\u00DA\n", "Serif", false);
		add("\u00C2\u00E8", "iscii dv", false);
		// The target name is trimmed before use.
		converter.setTargetFont(" Target Kannada ");
		assertTrue(converter.hasIsciiText());

		IsciiDocumentConverter.Result onlyIscii = converter.convert(true);
		// The second word is only partly in an ISCII font, the third not at all.
		assertEquals("ಕಾ \u00B3\u00DA \u00B3\u00DA\nತ್", text());
		// Only the two wholly ISCII words convert, 2 chars each into 2 each, as two runs.
		assertEquals(List.of(4, 4, 2), List.of(onlyIscii.charactersRead, onlyIscii.charactersWritten, onlyIscii.runs));
		assertEquals("Target Kannada", StyleConstants.getFontFamily(at(1)));
		// Bold comes from the source char.
		assertTrue(StyleConstants.isBold(at(1)));
		assertTrue(converter.hasIsciiText());

		IsciiDocumentConverter.Result any = converter.convert(false);
		assertEquals("ಕಾ ಕಾ ಕಾ\nತ್", text());
		// Now the font no longer gates conversion: the remaining two words and the space between
		// them convert as one 5-char run.
		assertEquals(List.of(5, 5, 1), List.of(any.charactersRead, any.charactersWritten, any.runs));
		assertEquals("Target Kannada", StyleConstants.getFontFamily(at(6)));
	}

	@Test
	void contentModeFollowsTheWordClasses() throws Exception {
		add("\u00B3 \u00B3 \u00B3\n", "Times", false);
		add("\u00B3 x \u00B3\n", null, false);
		add("\u00B3a \u00A4\u00E9 \u00B3", null, false);

		// Scanning leaves the text alone; its count of 2 matches the two runs converted after, one
		// in Times and one with no family.
		IsciiDocumentConverter.Scan scan = converter.scanByContent();
		assertEquals(2, scan.words);
		assertEquals(Map.of("Times", 1, "(no font)", 1), scan.fonts);
		assertEquals("\u00B3 \u00B3 \u00B3  ->  ಕ ಕ ಕ", scan.samples.get(0));
		assertEquals("\u00B3 \u00B3 \u00B3\n\u00B3 x \u00B3\n\u00B3a \u00A4\u00E9 \u00B3", text());

		IsciiDocumentConverter.Result r = converter.convertByContent();
		// Three WEAK words in a row spread; WEAK, NONE, WEAK does not; a STRONG word spreads to a
		// WEAK one after it; a Latin letter keeps a word out.
		assertEquals("ಕ ಕ ಕ\n\u00B3 x \u00B3\n\u00B3a ಅ಼ ಕ", text());
		assertEquals(2, r.runs);
		assertEquals(Map.of("E9", 1), r.unmapped);
	}

	@Test
	void classifiesWordsByTheirIsciiCodes() {
		// classify returns 2 for STRONG, 1 for WEAK and 0 for NONE.
		for (String strong : new String[] { "\u00B3\u00DA", "\u00A4\u00B3", "\u00F2\u00F3", "\u02C9\u03BC" }) {
			assertEquals(2, IsciiDocumentConverter.classify(strong), strong);
		}
		for (String weak : new String[] { "\u00B3", "(\u00F2)" }) {
			assertEquals(1, IsciiDocumentConverter.classify(weak), weak);
		}
		// NONE words here start with a vowel sign, halant or 0xA2, mix in a Latin or Kannada
		// letter, or are punctuation only.
		for (String none : new String[] { "\u00DA", "\u00DA\u00B3", "\u00E8\u00B3", "\u00B3a", "ಕ\u00B3",
				"!?", "\u00A2\u00B3" }) {
			assertEquals(0, IsciiDocumentConverter.classify(none), none);
		}
	}

	@Test
	void addedFontNamesAndStandardDigits() throws Exception {
		add("\u00F1\u00B3", "My LEGACY Font", false);
		assertFalse(converter.hasIsciiText());
		// The added name is trimmed and matched within the family regardless of case.
		converter.addFontName(" Legacy ");
		assertTrue(converter.hasIsciiText());
		converter.setStandardIsciiDigits(true);
		converter.convert(true);
		// With standard digits 0xF1 becomes ೦.
		assertEquals("೦ಕ", text());
	}
}
