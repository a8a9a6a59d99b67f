/*
 * Checks the converter's own byte table in both directions and its String form, then the JDK ISCII
 * charset route in both directions, and how each route handles an unknown charset name.
 */
package utilities.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class iscii2unicodeTest {

	private final iscii2unicode converter = new iscii2unicode();

	@Test
	void ownTableBothWays() throws Exception {
		// Six characters yield only four bytes, so encoding by the table drops characters it has
		// no entry for instead of failing.
		assertArrayEquals(new byte[] { (byte) 0xB3, (byte) 0xDA, (byte) 0xF2, (byte) 0xEA }, converter.unicodeToISCIIBytes("ಕಾ x೧।"));
		// The unmapped byte 0xFB comes back as a question mark.
		assertEquals("ಕಾ?।", converter.convertISCIIBytesToUnicode(new byte[] { (byte) 0xB3, (byte) 0xDA, (byte) 0xFB, (byte) 0xEA }));
		// The String form passes unmapped characters through unchanged, so a and U+00FB survive as
		// they are.
		assertEquals("ಕಾa\u00FB", converter.isciiToUnicodeByTable("\u00B3\u00DAa\u00FB"));
	}

	@Test
	void throughTheJdkIsciiCharset() throws Exception {
		assertArrayEquals(new byte[] { (byte) 0xB3, (byte) 0xDB }, converter.convertUnicodeToISCII("कि", "ISCII"));
		assertEquals("कि", converter.convertISCIItoUnicode(new byte[] { (byte) 0xB3, (byte) 0xDB }, "ISCII"));
		// The doubled 0xE8 decodes to a virama followed by U+200C, a zero-width non-joiner.
		assertEquals("क्\u200Cष", converter.isciiToUnicode("\u00B3\u00E8\u00E8\u00D6"));
		// An unknown charset name gives null from the string-to-bytes helper but an
		// IllegalArgumentException from the decoder.
		assertNull(converter.isciiStringToByteArray("क", "NO-SUCH-CHARSET"));
		assertThrows(IllegalArgumentException.class, () -> converter.convertISCIItoUnicode(new byte[1], "NO-SUCH-CHARSET"));
	}
}
