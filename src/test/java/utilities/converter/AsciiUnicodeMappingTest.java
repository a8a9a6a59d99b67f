/*
 * Spot-checks the table that maps character sequences to a Glyph of a kind, its Kannada text and
 * an optional vowel sign, and the longest key length it reports.
 */
package utilities.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import utilities.converter.AsciiUnicodeMapping.Glyph;
import utilities.converter.AsciiUnicodeMapping.Kind;

class AsciiUnicodeMappingTest {

	@Test
	void tableGivesEachGlyphItsKannadaText() {
		Map<String, Glyph> table = AsciiUnicodeMapping.table();
		assertEquals(new Glyph(Kind.VOWEL, "ಅ", null), table.get("C"));
		assertEquals(new Glyph(Kind.CONSONANT, "ಕ", null), table.get("P"));
		// Several keys can give the same letter, as P and PÀ both give ಕ.
		assertEquals(new Glyph(Kind.CONSONANT, "ಕ", null), table.get("PÀ"));
		assertEquals(new Glyph(Kind.CONSONANT, "ಕ", "ಿ"), table.get("Q"));
		assertEquals(new Glyph(Kind.CONSONANT, "ಝ", "ೆ"), table.get("gÉhÄ"));
		assertEquals(new Glyph(Kind.OTTU, "ಕ", null), table.get("Ì"));
		assertEquals(new Glyph(Kind.REPH, "ರ", null), table.get("ð"));
		// maxKeyLength must equal the longest key, here 4 as for gÉhÄ.
		assertEquals(table.keySet().stream().mapToInt(String::length).max().getAsInt(), AsciiUnicodeMapping.maxKeyLength());
		assertEquals(4, AsciiUnicodeMapping.maxKeyLength());
	}
}
