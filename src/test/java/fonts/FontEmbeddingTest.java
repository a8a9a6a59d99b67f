/*
 * Tests FontEmbedding's font lookup, its classification of OpenType fsType values and its reading
 * of fsType from raw font bytes. Each test resets FontEmbedding afterwards, so folders added by
 * one test are not seen by the next.
 */
package fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Font;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontEmbeddingTest {

	@AfterEach
	void reset() {
		FontEmbedding.reset();
	}

	@Test
	void looksUpTheShippedFontInAnAddedFolder(@TempDir Path dir) throws Exception {
		Path copy = dir.resolve("KavanaSans-Regular.ttf");
		try (InputStream in = FontEmbeddingTest.class.getResourceAsStream("/fonts/KavanaSans-Regular.ttf")) {
			Files.copy(in, copy);
		}
		FontEmbedding.addFontDirectory(dir.toFile());
		// The copied file must be found under the family Lohit Kannada even though Font.BOLD is
		// asked for.
		FontEmbedding.Info info = FontEmbedding.lookup("Lohit Kannada", Font.BOLD);
		assertEquals(copy.toFile(), info.file);
		assertEquals(FontEmbedding.fsTypeOf(Files.readAllBytes(copy)), info.fsType);
		assertEquals(FontEmbedding.Status.ALLOWED, info.status);
		assertEquals(FontEmbedding.Status.UNKNOWN, FontEmbedding.lookup("No Such Family", Font.PLAIN).status);

		FontEmbedding.reset();
		// After reset the temporary folder is forgotten, so the same lookup no longer yields the
		// copy.
		assertNotEquals(copy.toFile(), FontEmbedding.lookup("Lohit Kannada", Font.BOLD).file);
	}

	@Test
	void classifyReportsTheStrictestBit() {
		String[][] cases = { { "770", "RESTRICTED", "restricted licence - embedding not allowed" },
				{ "768", "RESTRICTED", "bitmap embedding only - outlines not allowed" },
				{ "256", "RESTRICTED", "no subsetting - only the whole font may be embedded" },
				{ "12", "ALLOWED", "editable embedding allowed" },
				{ "4", "ALLOWED", "preview and print embedding allowed" },
				{ "0", "ALLOWED", "installable embedding allowed" } };
		for (String[] c : cases) {
			// The case's fsType is the failure message, so a failing row names itself.
			FontEmbedding.Info info = FontEmbedding.classify("F", Font.PLAIN, null, Integer.parseInt(c[0]));
			assertEquals(c[1] + " " + c[2], info.status + " " + info.reason, c[0]);
		}
		// A negative fsType gives UNKNOWN and is reported as -1.
		FontEmbedding.Info unknown = FontEmbedding.classify("F", Font.PLAIN, null, -7);
		assertEquals(FontEmbedding.Status.UNKNOWN, unknown.status);
		assertEquals(-1, unknown.fsType);
	}

	@Test
	void fsTypeOfReadsTheOs2Table() throws Exception {
		byte[] font;
		try (InputStream in = FontEmbeddingTest.class.getResourceAsStream("/fonts/KavanaSans-Regular.ttf")) {
			font = in.readAllBytes();
		}
		assertEquals(0, FontEmbedding.fsTypeOf(font));
		// Eleven bytes are shorter than the 12-byte sfnt header, so there is nothing to read.
		assertEquals(-1, FontEmbedding.fsTypeOf(new byte[11]));
		assertEquals(-1, FontEmbedding.fsTypeOf(Arrays.copyOf(font, 40)));
		// One table record, "OS/2" at offset 28, whose fsType (at +8) is 0x0104.
		byte[] sfnt = new byte[38];
		// Byte 5 is the low byte of numTables, bytes 12 to 15 the record's tag, byte 23 the low
		// byte of its table offset, and fsType is read big-endian from 28 + 8 = 36 and 37.
		sfnt[5] = 1;
		System.arraycopy("OS/2".getBytes(StandardCharsets.ISO_8859_1), 0, sfnt, 12, 4);
		sfnt[23] = 28;
		sfnt[36] = 0x01;
		sfnt[37] = 0x04;
		assertEquals(0x0104, FontEmbedding.fsTypeOf(sfnt));
	}
}
