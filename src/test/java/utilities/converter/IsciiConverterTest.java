/*
 * Tests IsciiConverter both ways between ISCII text held as chars and Kannada Unicode: nukta and
 * halant combinations, attribute codes, two digit layouts, Windows-1252 input, output origins and
 * the warning counts in lastWarnings.
 */
package utilities.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class IsciiConverterTest {

	private final IsciiConverter converter = new IsciiConverter();

	@Test
	void convertsIsciiToKannadaAndBack() {
		String iscii = "\u00B3\u00DA\u00C2\u00E8\u00C3 \u00F3\u00EA";
		assertEquals("ಕಾತ್ಥ ೧।", converter.convert(iscii));
		assertEquals(iscii, converter.toIsciiText("ಕಾತ್ಥ ೧।"));
		// A char with no ISCII code is written as 0x3F.
		assertArrayEquals(new byte[] { (byte) 0xB3, (byte) 0xDA, (byte) 0x3F }, converter.toIscii("ಕಾ€"));
	}

	@Test
	void nuktaAndJoinerRules() {
		assertEquals("ಌ", converter.convert("\u00A6\u00E9"));
		assertEquals("ಕೣ", converter.convert("\u00B3\u00DC\u00E9"));
		assertEquals("ಽ", converter.convert("\u00EA\u00E9"));
		// A second nukta after a mark is dropped; a nukta after no consonant is kept and warned.
		assertEquals("ಕ಼", converter.convert("\u00B3\u00E9\u00E9"));
		assertEquals(Map.of(), converter.lastWarnings());
		assertEquals("ಅ಼", converter.convert("\u00A4\u00E9"));
		assertEquals(Map.of("E9", 1), converter.lastWarnings());
		// Two halants end in a zero-width non-joiner, halant then nukta in a zero-width joiner.
		assertEquals("ಕ್\u200C", converter.convert("\u00B3\u00E8\u00E8"));
		assertEquals("ಕ್\u200D", converter.convert("\u00B3\u00E8\u00E9"));
		// 0xD9 emits nothing and breaks the halant pair.
		assertEquals("್್", converter.convert("\u00E8\u00D9\u00E8"));
	}

	@Test
	void attributeCodesAndDigits() {
		// ATR with B, 0x42, is dropped and warned; 0xF0 with A is dropped silently.
		assertEquals("ಕಕ", converter.convert("\u00EFB\u00B3\u00F0A\u00B3"));
		assertEquals(Map.of("ATR 42", 1), converter.lastWarnings());
		// ATR takes only 0x40..0x4F; without one the code is kept.
		assertEquals("\u00EFಕ", converter.convert("\u00EF\u00B3"));
		assertEquals(Map.of("\u00EF", 1), converter.lastWarnings());

		// By default 0xF2 gives ೦ and 0xF1 is unmapped; after standardIsciiDigits(true), 0xF1 to
		// 0xFA give ೦ to ೯, 0xFB is unmapped, and encoding follows the same layout.
		assertEquals("೦\u00F1", converter.convert("\u00F2\u00F1"));
		assertEquals(Map.of("F1", 1), converter.lastWarnings());
		converter.standardIsciiDigits(true);
		assertEquals("೦೯\u00FB", converter.convert("\u00F1\u00FA\u00FB"));
		assertEquals(Map.of("FB", 1), converter.lastWarnings());
		assertEquals("\u00F1\u00FA", converter.toIsciiText("೦೯"));
	}

	@Test
	void windows1252AndCombiningMarksKeepTheirOrigins() {
		assertEquals("ಒಗಙ€", converter.convert("\u02C9\u03BC\u2219\u0080"));
		IsciiConverter.Result r = converter.convertWithOrigins("\u00B3A\u0301\u00DA");
		assertEquals("ಕಣಾ", r.text);
		// Each output char records the input index it came from: A with its combining acute at 1
		// and 2 gives one letter from 1, and the vowel sign comes from 3.
		assertArrayEquals(new int[] { 0, 1, 3 }, r.origins);
		assertEquals("ಕಾ", IsciiConverter.bytesToText(new byte[] { (byte) 0xB3, (byte) 0xDA }).transform(converter::convert));
	}

	@Test
	void encodesLettersWithoutABytePairsAndCountsUnmapped() {
		String uni = "ಕ್\u200Cಷ \u200Cಌ ೠ ೄ ಽ ಎ \u0CF1 x";
		String iscii = converter.toIsciiText(uni);
		assertEquals("\u00B3\u00E8\u00E8\u00D6 \u00A6\u00E9 \u00AA\u00E9 \u00DF\u00E9 \u00EA\u00E9 \u00AB \u0CF1 x", iscii);
		assertEquals(Map.of("U+0CF1", 1), converter.lastWarnings());
		// The non-joiner after a space is lost in encoding, so the round trip matches the input
		// only without it.
		assertEquals(uni.replace(" \u200C", " "), converter.convert(iscii));
	}
}
