package utilities.converter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Mapping table from legacy ASCII font glyph sequences to Kannada Unicode.
 *
 * <p>
 * {@link #maxKeyLength()} lets a greedy longest-match scanner cover every
 * multi-character key.
 */
public final class AsciiUnicodeMapping {

	/** How a glyph takes part in a syllable. */
	public enum Kind {
		/** Consonant, optionally with an attached vowel sign. */
		CONSONANT,
		/** Independent vowel. */
		VOWEL,
		/** Dependent vowel sign. */
		VOWEL_SIGN,
		/**
		 * U_OR_O, LENGTH and AI are all entered with empty text, so what they produce is left to
		 * the code that reads the table.
		 */
		U_OR_O,
		LENGTH,
		AI,
		/** Virama (halant). */
		VIRAMA,
		/** Subjoined consonant (ottu). */
		OTTU,
		/** Reph (ra). */
		REPH,
		/** Anusvara. */
		ANUSVARA,
		/** Visarga. */
		VISARGA,
		/** Nukta. */
		NUKTA,
		/** Emits nothing. */
		IGNORE,
		/** Spacer, emits nothing. */
		SPACER
	}

	/**
	 * One source glyph: its {@link Kind}, the Kannada text it stands for, and an
	 * optional vowel sign attached to that text.
	 */
	public static final class Glyph {

		private final Kind kind;
		private final String text;
		private final String sign;

		/**
		 * The sign may be null; equals and hashCode handle null through Objects.
		 */
		Glyph(Kind kind, String text, String sign) {
			this.kind = kind;
			this.text = text;
			this.sign = sign;
		}

		static Glyph of(Kind kind, String text) {
			return new Glyph(kind, text, null);
		}

		public Kind kind() {
			return kind;
		}

		public String text() {
			return text;
		}

		/** The attached vowel sign, or {@code null} when there is none. */
		public String sign() {
			return sign;
		}

		@Override
		public boolean equals(Object o) {
			// put relies on this value equality. Entering an identical glyph again under a key is
			// allowed, but a different one throws.
			if (!(o instanceof Glyph))
				return false;
			Glyph g = (Glyph) o;
			return kind == g.kind && Objects.equals(text, g.text) && Objects.equals(sign, g.sign);
		}

		@Override
		public int hashCode() {
			return Objects.hash(kind, text, sign);
		}
	}

	/* Recurring Kannada combining marks, spelled once. */
	static final String AA = "\u0CBE";
	static final String I = "\u0CBF";
	static final String II = "\u0CC0";
	static final String U = "\u0CC1";
	static final String UU = "\u0CC2";
	static final String VR = "\u0CC3";
	static final String E = "\u0CC6";
	static final String EE = "\u0CC7";
	static final String AI_ = "\u0CC8";
	static final String O = "\u0CCA";
	static final String OO = "\u0CCB";
	static final String AU = "\u0CCC";
	static final String HALANT = "\u0CCD";
	static final String ANUSVARA = "\u0C82";
	static final String VISARGA = "\u0C83";

	/**
	 * Filled only by the static initializer. The longest keys entered below, such as "gÀhi", have
	 * 4 chars.
	 */
	private static final Map<String, Glyph> TABLE = new HashMap<>();
	private static int maxKeyLength = 1;

	static {
		// Independent vowels.
		put("C", Glyph.of(Kind.VOWEL, "\u0C85")); // a
		put("D", Glyph.of(Kind.VOWEL, "\u0C86")); // aa
		put("E", Glyph.of(Kind.VOWEL, "\u0C87")); // i
		put("F", Glyph.of(Kind.VOWEL, "\u0C88")); // ii
		put("G", Glyph.of(Kind.VOWEL, "\u0C89")); // u
		put("H", Glyph.of(Kind.VOWEL, "\u0C8A")); // uu
		put("IÄ", Glyph.of(Kind.VOWEL, "\u0C8B")); // vr
		put("J", Glyph.of(Kind.VOWEL, "\u0C8E")); // e
		put("K", Glyph.of(Kind.VOWEL, "\u0C8F")); // ee
		put("L", Glyph.of(Kind.VOWEL, "\u0C90")); // ai
		put("M", Glyph.of(Kind.VOWEL, "\u0C92")); // o
		put("N", Glyph.of(Kind.VOWEL, "\u0C93")); // oo
		put("O", Glyph.of(Kind.VOWEL, "\u0C94")); // au

		// Consonants: two plain forms, and an optional form carrying the i sign
		// in the third column.
		cons("\u0C95", "P", "PÀ", "Q");
		cons("\u0C96", "S", "R", "T");
		cons("\u0C97", "U", "UÀ", "V");
		cons("\u0C98", "W", "WÀ", "X");
		// Both plain forms share the key "Y", and put accepts the repeat because the two glyphs
		// are equal. A null third column means there is no i-sign form.
		cons("\u0C99", "Y", "Y", null);
		cons("\u0C9A", "Z", "ZÀ", "a");
		cons("\u0C9B", "b", "bÀ", "c");
		cons("\u0C9C", "e", "d", "f");
		cons("\u0C9D", "gÀhi", "gÀhÄ", "jhÄ");
		// Whole sequences with the e or o sign folded in. A longest-match scanner takes each as
		// one consonant glyph carrying that sign.
		consWithSign("gÉhÄ", "\u0C9D", E); // jha + e
		consWithSign("gÉhÆ", "\u0C9D", O); // jha + o
		cons("\u0C9E", "k", "k", null);
		cons("\u0C9F", "m", "l", "n");
		cons("\u0CA0", "o", "oÀ", "p");
		cons("\u0CA1", "q", "qÀ", "r");
		cons("\u0CA2", "qs", "qsÀ", "rü");
		cons("\u0CA3", "u", "t", null);
		cons("\u0CA4", "v", "vÀ", "w");
		cons("\u0CA5", "x", "xÀ", "y");
		cons("\u0CA6", "z", "zÀ", "¢");
		cons("\u0CA7", "zs", "zsÀ", "¢ü");
		cons("\u0CA8", "£", "£À", "¤");
		cons("\u0CAA", "¥", "¥À", "¦");
		cons("\u0CAB", "¥s", "¥sÀ", "¦ü");
		cons("\u0CAC", "¨", "§", "©");
		cons("\u0CAD", "¨s", "¨sÀ", "©ü");
		cons("\u0CAE", "ªÀi", "ªÀÄ", "«Ä");
		consWithSign("ªÉÄ", "\u0CAE", E);
		consWithSign("ªÉÆ", "\u0CAE", O);
		cons("\u0CAF", "AiÀi", "AiÀÄ", "¬Ä");
		consWithSign("AiÉÄ", "\u0CAF", E);
		consWithSign("AiÉÆ", "\u0CAF", O);
		cons("\u0CB0", "g", "gÀ", "j");
		cons("\u0CB2", "¯", "®", "°");
		cons("\u0CB5", "ª", "ªÀ", "«");
		cons("\u0CB6", "±", "±À", "²");
		cons("\u0CB7", "µ", "µÀ", "¶");
		cons("\u0CB8", "¸", "¸À", "¹");
		cons("\u0CB9", "º", "ºÀ", "»");
		cons("\u0CB3", "¼", "¼À", "½");
		cons("\u0CB1", "¾", "¾À", null);
		cons("\u0CDE", "¿", "¿À", null);

		// Marks, attached signs, virama, vowel-sign column, special forms.
		put("À", Glyph.of(Kind.IGNORE, ""));
		put("Á", Glyph.of(Kind.VOWEL_SIGN, AA));
		put("Â", Glyph.of(Kind.VOWEL_SIGN, I));
		// Two distinct keys map to the same u sign; put allows this because only equal keys are
		// checked.
		put("Ä", Glyph.of(Kind.VOWEL_SIGN, U));
		put("Å", Glyph.of(Kind.VOWEL_SIGN, U));
		put("Æ", Glyph.of(Kind.U_OR_O, ""));
		put("Ç", Glyph.of(Kind.U_OR_O, ""));
		put("È", Glyph.of(Kind.VOWEL_SIGN, VR));
		put("ø", Glyph.of(Kind.VOWEL_SIGN, VR));
		put("ó", Glyph.of(Kind.NUKTA, "\u0CBC"));
		put("û", Glyph.of(Kind.NUKTA, "\u0CBC"));
		put("É", Glyph.of(Kind.VOWEL_SIGN, E));
		put("Ê", Glyph.of(Kind.AI, ""));
		put("Ë", Glyph.of(Kind.VOWEL_SIGN, AU));
		put("Ã", Glyph.of(Kind.LENGTH, ""));
		put("ï", Glyph.of(Kind.VIRAMA, ""));
		put("A", Glyph.of(Kind.ANUSVARA, ANUSVARA));
		put("B", Glyph.of(Kind.VISARGA, VISARGA));

		// Ottu (subjoined consonant) forms.
		String[][] ottus = { { "Ì", "\u0C95" }, { "Í", "\u0C96" }, { "Î", "\u0C97" }, { "Ï", "\u0C98" },
				{ "Ñ", "\u0C9A" }, { "Ò", "\u0C9B" }, { "Ó", "\u0C9C" }, { "Ô", "\u0C9D" }, { "Õ", "\u0C9E" },
				{ "Ö", "\u0C9F" }, { "×", "\u0CA0" }, { "Ø", "\u0CA1" }, { "Ù", "\u0CA2" }, { "Ú", "\u0CA3" },
				{ "Û", "\u0CA4" }, { "Ü", "\u0CA5" }, { "Ý", "\u0CA6" }, { "Þ", "\u0CA7" }, { "ß", "\u0CA8" },
				{ "à", "\u0CAA" }, { "á", "\u0CAB" }, { "â", "\u0CAC" }, { "ã", "\u0CAD" }, { "ä", "\u0CAE" },
				{ "å", "\u0CAF" }, { "æ", "\u0CB0" }, { "ç", "\u0CB0" }, { "è", "\u0CB2" }, { "é", "\u0CB5" },
				{ "ê", "\u0CB6" }, { "ë", "\u0CB7" }, { "ì", "\u0CB8" }, { "í", "\u0CB9" }, { "î", "\u0CB3" },
				{ "Ð", "\u0C99" }, { "ù", "\u0CB1" }, { "ú", "\u0CDE" } };
		// Both "æ" and "ç" map to ra, and each key still maps to exactly one glyph.
		for (String[] o : ottus) {
			put(o[0], Glyph.of(Kind.OTTU, o[1]));
		}

		// Reph: ra.
		put("ð", Glyph.of(Kind.REPH, "\u0CB0"));
		put("ò", Glyph.of(Kind.REPH, "\u0CB0"));
		put("ô", Glyph.of(Kind.REPH, "\u0CB0"));
		put("õ", Glyph.of(Kind.REPH, "\u0CB0"));

		put("ö", Glyph.of(Kind.SPACER, ""));
		put("÷", Glyph.of(Kind.SPACER, ""));
	}

	/**
	 * Throws IllegalStateException while the class initializes if a key is entered twice with
	 * different glyphs, so a table error fails at load time. It also grows maxKeyLength; for
	 * example, entering "AiÀi" raises it to 4.
	 */
	private static void put(String key, Glyph glyph) {
		Glyph previous = TABLE.put(key, glyph);
		if (previous != null && !previous.equals(glyph)) {
			throw new IllegalStateException("Conflicting mapping for '" + key + "'");
		}
		maxKeyLength = Math.max(maxKeyLength, key.length());
	}

	/**
	 * Both plain forms map to the bare consonant. Only the optional third form gets the i sign
	 * attached: "Q" yields U+0C95 with sign U+0CBF.
	 */
	private static void cons(String base, String standard, String aMatra, String iSignForm) {
		put(standard, new Glyph(Kind.CONSONANT, base, null));
		put(aMatra, new Glyph(Kind.CONSONANT, base, null));
		if (iSignForm != null) {
			put(iSignForm, new Glyph(Kind.CONSONANT, base, I));
		}
	}

	private static void consWithSign(String key, String base, String sign) {
		put(key, new Glyph(Kind.CONSONANT, base, sign));
	}

	private AsciiUnicodeMapping() {
	}

	/** The unmodifiable key-to-glyph table. */
	public static Map<String, Glyph> table() {
		// A read-only view over the same map, which is not changed after class initialization.
		return Collections.unmodifiableMap(TABLE);
	}

	/** The length of the longest key, for greedy longest-match scanning. */
	public static int maxKeyLength() {
		return maxKeyLength;
	}
}
