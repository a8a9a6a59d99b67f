package utilities.converter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converter between ISCII Kannada text (one char per byte) and Unicode.
 */
public class IsciiConverter {

	/** Zero-width non-joiner. */
	public static final String ZWNJ = "\u200C";
	/** Zero-width joiner. */
	public static final String ZWJ = "\u200D";

	private static final char HALANT = 0x0CCD;
	private static final char NUKTA = 0x0CBC;

	/**
	 * Converted text together with, for each output char, the offset of the
	 * input char that produced it ({@code origins.length == text.length()}).
	 */
	public static final class Result {
		public final String text;
		public final int[] origins;

		Result(String text, int[] origins) {
			this.text = text;
			this.origins = origins;
		}
	}

	// ---- ISCII byte -> Kannada text ----
	private static final String[] TO_UNI = new String[256];
	/**
	 * Marks bytes that map only to a nearest char. They decode normally but are left out of
	 * FROM_UNI, so encoding uses the exact byte: U+0C8E encodes as 0xAB, never 0xAE.
	 */
	private static final boolean[] NEAREST = new boolean[256];

	private static void set(int b, int cp) {
		TO_UNI[b] = String.valueOf((char) cp);
	}

	private static void near(int b, int cp) {
		set(b, cp);
		NEAREST[b] = true;
	}

	private static boolean isConsonant(char c) {
		return (c >= 0x0C95 && c <= 0x0CB9) || c == 0x0CDE;
	}

	/** The vocalic letter or sign that a nukta after {@code base} forms, or 0. */
	private static char vocalic(char base) {
		switch (base) {
		case '\u0C87':
			return '\u0C8C'; // i + nukta -> vocalic l
		case '\u0C88':
			return '\u0CE1'; // ii + nukta -> vocalic ll
		case '\u0C8B':
			return '\u0CE0'; // vocalic r + nukta -> vocalic rr
		case '\u0CBF':
			return '\u0CE2'; // i sign + nukta -> vocalic l sign
		case '\u0CC0':
			return '\u0CE3'; // ii sign + nukta -> vocalic ll sign
		case '\u0CC3':
			return '\u0CC4'; // vocalic r sign + nukta -> vocalic rr sign
		default:
			return 0;
		}
	}

	// ---- Unicode -> ISCII byte ----
	private static final Map<Character, String> FROM_UNI;

	static {
		set(0xA1, 0x0C81); // candrabindu
		set(0xA2, 0x0C82); // anusvara
		set(0xA3, 0x0C83); // visarga
		int[] vowels = { 0x0C85, 0x0C86, 0x0C87, 0x0C88, 0x0C89, 0x0C8A, 0x0C8B, 0x0C8E, 0x0C8F, 0x0C90 };
		for (int i = 0; i < vowels.length; i++)
			set(0xA4 + i, vowels[i]); // a aa i ii u uu vocalic-r e ee ai
		near(0xAE, 0x0C8E); // nearest: e
		set(0xAF, 0x0C92); // o
		set(0xB0, 0x0C93); // oo
		set(0xB1, 0x0C94); // au
		near(0xB2, 0x0C92); // nearest: o
		// Consonants fill 0xB3..0xD8, with byte 0xB3 + i taking U+0C00 + cons[i]. For example,
		// index 20 is byte 0xC7, which near fills below.
		int[] cons = { 0x95, 0x96, 0x97, 0x98, 0x99, 0x9A, 0x9B, 0x9C, 0x9D, 0x9E, 0x9F, 0xA0, 0xA1, 0xA2, 0xA3, 0xA4,
				0xA5, 0xA6, 0xA7, 0xA8, -1, 0xAA, 0xAB, 0xAC, 0xAD, 0xAE, 0xAF, -1, 0xB0, 0xB1, 0xB2, 0xB3, -1, 0xB5,
				0xB6, 0xB7, 0xB8, 0xB9 }; // -1: bytes 0xC7, 0xCE, 0xD3, set below
		for (int i = 0; i < cons.length; i++)
			if (cons[i] >= 0)
				set(0xB3 + i, 0x0C00 + cons[i]); // consonants
		near(0xC7, 0x0CA8); // nearest: na
		near(0xCE, 0x0CAF); // nearest: ya
		set(0xD3, 0x0CDE); // fa
		// A no-op byte. The decoder keeps last and afterMark across it.
		TO_UNI[0xD9] = ""; // emits nothing
		int[] signs = { 0x0CBE, 0x0CBF, 0x0CC0, 0x0CC1, 0x0CC2, 0x0CC3, 0x0CC6, 0x0CC7, 0x0CC8 };
		for (int i = 0; i < signs.length; i++)
			set(0xDA + i, signs[i]); // aa i ii u uu vr e ee ai
		near(0xE3, 0x0CC6); // nearest: e sign
		set(0xE4, 0x0CCA); // o sign
		set(0xE5, 0x0CCB); // oo sign
		set(0xE6, 0x0CCC); // au sign
		near(0xE7, 0x0CCA); // nearest: o sign
		set(0xE8, 0x0CCD); // halant
		set(0xEA, 0x0964); // danda

		FROM_UNI = new HashMap<>();
		// Builds the reverse map from single-byte entries up to the danda, so each exact char
		// keeps one byte.
		for (int b = 0xA1; b <= 0xEA; b++) {
			if (TO_UNI[b] != null && !TO_UNI[b].isEmpty() && !NEAREST[b])
				FROM_UNI.put(TO_UNI[b].charAt(0), String.valueOf((char) b));
		}
		// Letters with no byte of their own are written as a base byte plus nukta byte 0xE9. These
		// are the same pairs the decoder folds back through vocalic.
		FROM_UNI.put('\u0C8C', "\u00A6\u00E9"); // vocalic l  = i + nukta
		FROM_UNI.put('\u0CE1', "\u00A7\u00E9"); // vocalic ll = ii + nukta
		FROM_UNI.put('\u0CE0', "\u00AA\u00E9"); // vocalic rr = vocalic r + nukta
		FROM_UNI.put('\u0CE2', "\u00DB\u00E9"); // vocalic l sign: i sign + nukta
		FROM_UNI.put('\u0CE3', "\u00DC\u00E9"); // vocalic ll sign: ii sign + nukta
		FROM_UNI.put('\u0CC4', "\u00DF\u00E9"); // vocalic rr sign: vocalic r sign + nukta
		FROM_UNI.put('\u0CBD', "\u00EA\u00E9"); // avagraha: danda + nukta
		FROM_UNI.put(NUKTA, "\u00E9"); // nukta
		// Joiners reuse the halant and nukta bytes. After a halant, the decoder reads halant +
		// halant as ZWNJ and halant + nukta as ZWJ.
		FROM_UNI.put(ZWNJ.charAt(0), "\u00E8");
		FROM_UNI.put(ZWJ.charAt(0), "\u00E9");
	}

	private boolean standardDigits = false;
	/**
	 * Sorted by code and cleared at the start of every conversion, so one instance should run one
	 * conversion at a time.
	 */
	private final Map<String, Integer> warnings = new TreeMap<>();

	/**
	 * When on, digits start at 0xF1 instead of 0xF2. Off by default.
	 */
	public IsciiConverter standardIsciiDigits(boolean standard) {
		// When on, 0xF1..0xFA decode as 0..9; when off, 0xF2..0xFB do. Encoding uses the same
		// offset.
		this.standardDigits = standard;
		return this;
	}

	/** Anomaly warnings from the last conversion, code to count. */
	public Map<String, Integer> lastWarnings() {
		// Returns a copy, so callers cannot change the counts.
		return new TreeMap<>(warnings);
	}

	/** Convert ISCII text (one char per byte) to Unicode. */
	public String convert(String iscii) {
		return convertWithOrigins(iscii).text;
	}

	/** Convert ISCII text (one char per byte) to Unicode, with a source map. */
	public Result convertWithOrigins(String iscii) {
		warnings.clear();
		String s = normalize(iscii);

		// Compose base + combining-mark sequences that NFC turns into a single
		// Latin-1 char, keeping a map from the composed positions back to the
		// input positions.
		int[] nfc = null;
		int combiningMarks = 0;
		// Starts at 1 because a mark at index 0 has no base to compose with. Counting first skips
		// the rebuild for input without marks.
		for (int k = 1; k < s.length(); k++) {
			if (s.charAt(k) >= 0x0300 && s.charAt(k) <= 0x036F)
				combiningMarks++;
		}
		if (combiningMarks > 0) {
			StringBuilder sb = new StringBuilder(s.length());
			int[] buf = new int[s.length()];
			int i = 0;
			while (i < s.length()) {
				int j = i + 1;
				while (j < s.length() && s.charAt(j) >= 0x0300 && s.charAt(j) <= 0x036F)
					j++;
				char put = s.charAt(i);
				int consumed = i + 1;
				// Only a composition that yields one char up to 0xFF replaces the run; for
				// example, 'A' + U+0301 becomes U+00C1. Otherwise only the base is consumed, and
				// each mark is copied on its own pass.
				if (j > i + 1) {
					String comp = Normalizer.normalize(s.substring(i, j), Normalizer.Form.NFC);
					if (comp.length() == 1 && comp.charAt(0) <= 0xFF) {
						put = comp.charAt(0);
						consumed = j;
					}
				}
				// buf is indexed by composed position and holds the input position.
				buf[sb.length()] = i;
				sb.append(put);
				i = consumed;
			}
			s = sb.toString();
			nfc = buf;
		}

		Out out = new Out(s.length() + 8);
		int n = s.length();
		char last = 0; // last Kannada char emitted from the tables
		boolean lastHalant = false; // last emitted char is a halant from the table
		boolean afterMark = false; // a nukta byte was just applied

		for (int i = 0; i < n; i++) {
			int c = s.charAt(i);

			/* ATR (0xEF) or EXT (0xF0) code with its argument: skipped. */
			if ((c == 0xF0 || c == 0xEF) && i + 1 < n && s.charAt(i + 1) >= '@' && s.charAt(i + 1) <= 0xFF
					&& !(c == 0xEF && s.charAt(i + 1) > 0x4F)) {
				int t = s.charAt(i + 1);
				if (c == 0xEF && t != 'H' && t != '@' && t != 'A')
					warn("ATR " + String.format("%02X", t));
				i++;
				continue;
			}

			// Passed through and the state reset, so no nukta or joiner rule reaches across it.
			if (c == 0xEF || c == 0xF0) { // without a valid argument: kept as is
				warn(String.valueOf((char) c));
				out.add((char) c, i);
				last = 0;
				afterMark = false;
				lastHalant = false;
				continue;
			}

			// The first halant stays in the output; only the second becomes ZWNJ.
			if (lastHalant && c == 0xE8) { // halant + halant -> ZWNJ
				out.add(ZWNJ.charAt(0), i);
				lastHalant = false;
				last = 0;
				continue;
			}

			if (c == 0xE9) { // nukta
				if (lastHalant) { // halant + nukta -> ZWJ
					out.add(ZWJ.charAt(0), i);
					last = 0;
					lastHalant = false;
				} else if (last != 0 && vocalic(last) != 0) { // vocalic letter or sign
					out.setLast(vocalic(last));
					last = 0;
					afterMark = true;
				} else if (last == '\u0964') { // danda + nukta -> avagraha
					out.setLast('\u0CBD');
					last = 0;
					afterMark = true;
				} else if (!afterMark) { // plain nukta
					if (!isConsonant(last))
						warn("E9");
					out.add(NUKTA, i);
					afterMark = true;
				}
				continue;
			}

			String mapped;
			boolean halantContext = false; // output came from the Kannada tables
			if (c >= 0xF1 && c <= 0xFB) { // digits
				// With the option off, 0xF1 gives d = -1 and passes through with warning "F1".
				// With it on, 0xFB gives d = 10 and warns "FB".
				int d = standardDigits ? c - 0xF1 : c - 0xF2;
				if (d >= 0 && d <= 9) {
					mapped = String.valueOf((char) (0x0CE6 + d));
					halantContext = true;
				} else {
					warn(String.format("%02X", c));
					mapped = String.valueOf((char) c);
				}
			} else if (c >= 0xA1 && c <= 0xEA) {
				mapped = TO_UNI[c];
				if (mapped == null) {
					warn(String.format("%02X", c));
					mapped = String.valueOf((char) c);
				} else {
					halantContext = true;
				}
			} else {
				mapped = String.valueOf((char) c);
			}

			// An empty mapping (0xD9) keeps last and afterMark but clears lastHalant. So halant,
			// 0xD9, halant yields two halants, not ZWNJ.
			if (!mapped.isEmpty()) {
				for (int k = 0; k < mapped.length(); k++)
					out.add(mapped.charAt(k), i);
				char lc = mapped.charAt(mapped.length() - 1);
				// Only table output feeds last, so a passed-through char never triggers the nukta
				// rules.
				last = halantContext ? lc : 0;
				lastHalant = halantContext && lc == HALANT;
				afterMark = false;
			} else {
				lastHalant = false;
			}
		}

		// Trims to the used length, then maps composed positions back through nfc so origins index
		// the caller's string.
		int[] origins = Arrays.copyOf(out.org, out.sb.length());
		if (nfc != null) { // map back to input positions
			for (int k = 0; k < origins.length; k++)
				origins[k] = nfc[origins[k]];
		}
		return new Result(out.sb.toString(), origins);
	}

	/**
	 * sb and org grow in step: org[k] is the input position of sb's char k, and org doubles when
	 * full.
	 */
	private static final class Out {
		final StringBuilder sb;
		int[] org;

		Out(int capacity) {
			sb = new StringBuilder(capacity);
			org = new int[Math.max(16, capacity)];
		}

		void add(char ch, int origin) {
			if (sb.length() >= org.length)
				org = Arrays.copyOf(org, org.length * 2);
			org[sb.length()] = origin;
			sb.append(ch);
		}

		/**
		 * Called only after an emitted table char, so sb is never empty here. The replaced char's
		 * origin is kept.
		 */
		void setLast(char ch) {
			sb.setCharAt(sb.length() - 1, ch);
		}
	}

	private void warn(String code) {
		warnings.merge(code, 1, Integer::sum);
	}

	/**
	 * Decodes chars 0x80..0x9F as windows-1252 bytes and maps U+02C9, U+03BC and
	 * U+2219 to their Latin-1 look-alikes. Input containing none of these is
	 * returned as is.
	 */
	private static String normalize(String s) {
		// The scan stops at the first trigger char, and only then is the whole string rebuilt.
		// Chars 0x80..0x9F decode per windows-1252, so 0x92 becomes U+2019.
		boolean w1252 = false;
		for (int i = 0; i < s.length() && !w1252; i++) {
			char c = s.charAt(i);
			if ((c >= 0x80 && c <= 0x9F) || c == 0x02C9 || c == 0x03BC || c == 0x2219)
				w1252 = true;
		}
		if (!w1252)
			return s;

		Charset cp1252 = Charset.forName("windows-1252");
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x80 && c <= 0x9F)
				sb.append(new String(new byte[] { (byte) c }, cp1252));
			else if (c == 0x02C9)
				sb.append('\u00AF'); // modifier macron -> macron
			else if (c == 0x03BC)
				sb.append('\u00B5'); // Greek mu -> micro sign
			else if (c == 0x2219)
				sb.append('\u00B7'); // bullet operator -> middle dot
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Convert Unicode Kannada text to ISCII text, one char per byte. ZWNJ and ZWJ
	 * are kept only after a halant; unmapped chars are passed through, and those
	 * in U+0C00..U+0DFF are counted as warnings.
	 */
	public String toIsciiText(String uni) {
		// Shares and clears the same warnings map as decoding.
		warnings.clear();
		StringBuilder sb = new StringBuilder(uni.length());
		for (int i = 0; i < uni.length(); i++) {
			char c = uni.charAt(i);
			if (c >= 0x0CE6 && c <= 0x0CEF) { // Kannada digits
				int d = c - 0x0CE6;
				sb.append((char) ((standardDigits ? 0xF1 : 0xF2) + d));
				continue;
			}
			// Looks up only the Kannada block, the joiners and danda; everything else passes
			// through.
			String m = (c >= 0x0C80 && c <= 0x0CFF) || c == ZWNJ.charAt(0) || c == ZWJ.charAt(0) || c == '\u0964'
					? FROM_UNI.get(c)
					: null;
			if (c == ZWNJ.charAt(0) || c == ZWJ.charAt(0)) {
				// Checks the previous input char. For example, U+0C95 U+0CCD U+200C gives B3 E8
				// E8, which decodes back to the same three chars.
				if (i > 0 && uni.charAt(i - 1) == HALANT)
					sb.append(m); // joiners only count after a halant
				continue;
			}
			if (m != null)
				sb.append(m);
			else {
				// Only chars in U+0C00..U+0DFF are counted; other unmapped chars pass through
				// silently.
				if (c >= 0x0C00 && c <= 0x0DFF)
					warn(String.format("U+%04X", (int) c));
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Convert Unicode Kannada text to ISCII bytes (ISO 8859-1). */
	public byte[] toIscii(String uni) {
		// Passed-through chars above 0xFF cannot be encoded in ISO 8859-1 and become '?'.
		return toIsciiText(uni).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Decode ISCII bytes as windows-1252 text. */
	public static String bytesToText(byte[] bytes) {
		// windows-1252 agrees with ISO 8859-1 on 0xA0..0xFF, where every table byte lies; only
		// 0x80..0x9F decode differently.
		return new String(bytes, Charset.forName("windows-1252"));
	}
}
