package utilities.converter;

import gui.KavanaTextPane;

/**
 * Converts ISCII-encoded Kannada text in a {@link KavanaTextPane} document to
 * Unicode.
 * <p>
 * It uses {@link IsciiConverter#convertWithOrigins} for per-run reassembly:
 * <ul>
 *   <li>every maximal run of text to convert is converted as a whole;</li>
 *   <li>the whole converted run is restamped with the Unicode target font;</li>
 *   <li>text outside those runs is untouched.</li>
 * </ul>
 * <p>
 * Positions are found by a forward scan and edits are applied back-to-front
 * within each paragraph.
 */
public class IsciiDocumentConverter {

   /** Result counters. {@link #unmapped} maps code -> occurrences. */
   public static final class Result {
      public final int charactersRead;
      public final int charactersWritten;
      public final int runs;
      public final java.util.Map<String, Integer> unmapped;
      Result(int read, int written, int runs, java.util.Map<String, Integer> unmapped) {
         this.charactersRead = read;
         this.charactersWritten = written;
         this.runs = runs;
         this.unmapped = unmapped;
      }
   }

   /** Content-based estimate: how many runs look like ISCII Kannada, a
    *  per-font breakdown of where those runs currently sit, and a few sample
    *  conversions. */
   public static final class Scan {
      public final int words;
      public final java.util.Map<String, Integer> fonts;
      public final java.util.List<String> samples;
      Scan(int words, java.util.Map<String, Integer> fonts, java.util.List<String> samples) {
         this.words = words;
         this.fonts = fonts;
         this.samples = samples;
      }
   }

   /** Candidate Unicode Kannada fonts, in preference order. */
   private static final String[] TARGET_CANDIDATES = {
      "Noto Sans Kannada", "Nirmala UI", "Tunga", "Kedage",
      "Lohit Kannada", "Noto Serif Kannada", "Akshar Unicode"
   };

   private final KavanaTextPane target;
   private final java.util.List<String> fontNames =
         new java.util.ArrayList<>(java.util.Arrays.asList("iscii"));
   private String targetFont = null; // null = auto: first installed of TARGET_CANDIDATES
   private boolean standardDigits = false;

   public IsciiDocumentConverter(KavanaTextPane target) {
      if (target == null) {
         throw new IllegalArgumentException("target");
      }
      this.target = target;
   }

   /** Adds a font-family fragment recognized as ISCII (case-insensitive). */
   public void addFontName(String fragment) {
      if (fragment != null && !fragment.trim().isEmpty()) {
         // Fragments are stored trimmed and lowercased so isIsciiFont can match
         // case-insensitively. Blank fragments and repeats are ignored.
         String f = fragment.trim().toLowerCase(java.util.Locale.ROOT);
         if (!fontNames.contains(f)) {
            fontNames.add(f);
         }
      }
   }

   /** True if the family looks like an ISCII font. */
   public boolean isIsciiFont(String family) {
      if (family == null) {
         return false;
      }
      // This is a substring match on the lowercased family, so the default fragment "iscii"
      // matches any family name containing it in any case.
      String f = family.toLowerCase(java.util.Locale.ROOT);
      for (String n : fontNames) {
         if (f.contains(n)) {
            return true;
         }
      }
      return false;
   }

   /** Pins the Unicode font used to restamp converted runs. Call with null to
    *  return to auto-selection. */
   public void setTargetFont(String family) {
      this.targetFont = (family == null || family.trim().isEmpty()) ? null : family.trim();
   }

   /** The font actually used: the pinned one, or the first installed of
    *  {@link #TARGET_CANDIDATES}. */
   public String getTargetFont() {
      if (targetFont != null) {
         return targetFont;
      }
      // Without a pinned font, installed families are queried on every call.
      java.util.Set<String> installed = new java.util.HashSet<>(java.util.Arrays.asList(
            java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
      for (String f : TARGET_CANDIDATES) {
         if (installed.contains(f)) {
            return f;
         }
      }
      // This name is returned even when it is not installed either.
      return "Nirmala UI"; // fallback if none of the candidates is installed
   }

   /** Passed on to {@link IsciiConverter#standardIsciiDigits} for every
    *  conversion. Default off. */
   public void setStandardIsciiDigits(boolean on) {
      this.standardDigits = on;
   }

   /** True if any text in the document is in an ISCII font. */
   public boolean hasIsciiText() {
      final boolean[] found = {false};
      target.scanText((p, s, e) -> {
         // k < p.length() keeps the check inside the paragraph when e runs past it, and the loop
         // stops at the first match.
         for (int k = s; k < e && k < p.length() && !found[0]; k++) {
            if (isIsciiFont(p.fontFamilyAt(k))) {
               found[0] = true;
            }
         }
      });
      return found[0];
   }

   /**
    * True limits conversion to words lying wholly in an ISCII font; false converts any word with
    * high codes.
    */
   public Result convert(boolean onlyIsciiFonts) {
      return run(onlyIsciiFonts ? MODE_FONT : MODE_INCLUSIVE);
   }

   /** Read-only content-based estimate (no document mutation). */
   public Scan scanByContent() {
      final java.util.Map<String, Integer> fonts = new java.util.TreeMap<>();
      final java.util.List<String> samples = new java.util.ArrayList<>();
      final IsciiConverter conv = new IsciiConverter().standardIsciiDigits(standardDigits);
      target.scanText((p, s, e) -> {
         for (int[] span : plan(p, s, e, MODE_CONTENT)) {
            String f = p.fontFamilyAt(span[0]);
            // Each planned run counts once under its first character's font, so words totals runs.
            // A null family is grouped as "(no font)".
            fonts.merge(f == null ? "(no font)" : f, 1, Integer::sum);
            if (samples.size() < 5) {
               StringBuilder w = new StringBuilder();
               for (int k = span[0]; k < span[1]; k++) {
                  w.append(p.charAt(k));
               }
               samples.add(w + "  ->  " + conv.convert(w.toString()));
            }
         }
      });
      int words = 0;
      for (int c : fonts.values()) {
         words += c;
      }
      return new Scan(words, fonts, samples);
   }

   /**
    * Content-driven conversion: words are chosen by {@link #classify}
    * regardless of the font tag.
    */
   public Result convertByContent() {
      return run(MODE_CONTENT);
   }

   // -- core -------------------------------------------------------------------

   /** Font-only conversion: a word converts when it contains high codes and
    *  all of its characters are in an ISCII font. */
   private static final int MODE_FONT = 0;
   /** Inclusive conversion: a word converts when it contains high codes,
    *  whatever its font. */
   private static final int MODE_INCLUSIVE = 1;
   /** Content-driven conversion: no font involvement; STRONG words convert,
    *  and WEAK words too once the paragraph has a STRONG word or three WEAK
    *  words in a row. */
   private static final int MODE_CONTENT = 2;

   private Result run(int mode) {
      final IsciiConverter conv = new IsciiConverter().standardIsciiDigits(standardDigits);
      final String font = getTargetFont();
      final int[] counts = new int[3]; // read, written, runs
      final java.util.Map<String, Integer> unmapped = new java.util.TreeMap<>();
      target.editText((p, s, e) -> convertParagraph(p, s, e, mode, conv, font, counts, unmapped));
      return new Result(counts[0], counts[1], counts[2], unmapped);
   }

   /** Converts one paragraph's runs, right-to-left so earlier positions stay
    *  valid. */
   private void convertParagraph(KavanaTextPane.TextParagraph p, int s, int e, int mode,
         IsciiConverter conv, String font, int[] counts, java.util.Map<String, Integer> unmapped) {
      java.util.List<int[]> spans = plan(p, s, e, mode);
      // Spans are walked from last to first. A replacement can change a run's length, so working
      // right to left keeps every earlier span's start and end valid in this paragraph.
      for (int ri = spans.size() - 1; ri >= 0; ri--) {
         int rs = spans.get(ri)[0], re = spans.get(ri)[1];
         StringBuilder src = new StringBuilder(re - rs);
         for (int k = rs; k < re; k++) {
            src.append(p.charAt(k));
         }
         IsciiConverter.Result r = conv.convertWithOrigins(src.toString());
         // Warnings are read after each run's conversion and merged by code, so unmapped sums
         // occurrences over all runs and paragraphs.
         for (java.util.Map.Entry<String, Integer> w : conv.lastWarnings().entrySet()) {
            unmapped.merge(w.getKey(), w.getValue(), Integer::sum);
         }
         p.replace(rs, re, r.text, r.origins, font);
         // Read counts source chars and written counts output chars, and the two can differ: a
         // 3-char run that converts to 4 chars adds 3 and 4.
         counts[0] += (re - rs);
         counts[1] += r.text.length();
         counts[2]++;
      }
   }

   /** Returns [start,end) spans inside [s,e) to convert, per {@code mode}.
    *  Positions are paragraph-absolute. */
   private java.util.List<int[]> plan(KavanaTextPane.TextParagraph p, int s, int e, int mode) {
      // The given end may lie past the paragraph, so it is clamped to keep charAt in range.
      int end = Math.min(e, p.length());

      // 1) Word boundaries; each word carries its kind (NONE, WEAK or STRONG).
      java.util.List<int[]> words = new java.util.ArrayList<>(); // {start,end,kind}
      boolean[] scopeOk = new boolean[end > s ? end - s + 1 : 1];
      int i = s;
      while (i < end) {
         char ch = p.charAt(i);
         // Only space, tab and no-break space split words; punctuation and every other character
         // stay inside the word.
         if (ch == ' ' || ch == '\t' || ch == '\u00A0') {
            i++;
            continue;
         }
         int j = i;
         boolean scope = true;
         boolean high = false; // word contains a high-byte (0x80-0xFF) code or a
         // typed-symbol marker (U+02C9, U+03BC, U+2219, U+0300-036F)
         StringBuilder w = new StringBuilder();
         while (j < end) {
            ch = p.charAt(j);
            if (ch == ' ' || ch == '\t' || ch == '\u00A0')
               break;
            w.append(ch);
            if ((ch >= 0x80 && ch <= 0xFF) || ch == '\u02C9' || ch == '\u03BC' || ch == '\u2219'
                  || (ch >= 0x0300 && ch <= 0x036F))
               high = true;
            // In font mode, one character outside an ISCII font disqualifies the whole word. The
            // other modes leave scope true.
            if (mode == MODE_FONT && !isIsciiFont(p.fontFamilyAt(j)))
               scope = false; // part of the word is outside an ISCII font
            j++;
         }
         int klass = (mode == MODE_CONTENT) ? classify(w) : ((scope && high) ? STRONG : NONE);
         words.add(new int[] { i, j, klass });
         // This always advances by at least one char; j is already past i here because the char at
         // i is not whitespace.
         i = Math.max(j, i + 1);
      }

      // 2) Content mode: any STRONG word, or three WEAK words in a row, lets
      //    the paragraph's WEAK words convert as well.
      boolean spread = false;
      if (mode == MODE_CONTENT) {
         int streak = 0;
         for (int[] wd : words) {
            if (wd[2] == STRONG) {
               spread = true;
            }
            // Any word that is not WEAK resets the streak. WEAK, WEAK, NONE, WEAK therefore peaks
            // at 2 and does not spread, while a single STRONG word spreads on its own.
            streak = (wd[2] == WEAK) ? streak + 1 : 0;
            if (streak >= 3) {
               spread = true;
            }
         }
      }

      // 3) Merge consecutive convertible words into runs; any other word ends
      //    the current run.
      java.util.List<int[]> runs = new java.util.ArrayList<>();
      int as = -1, ae = -1; // current buffered run [as,ae)
      for (int[] wd : words) {
         // Font and inclusive modes only ever produce STRONG or NONE, so WEAK words matter in
         // content mode alone.
         boolean conv = wd[2] == STRONG || (mode == MODE_CONTENT && spread && wd[2] == WEAK);
         if (conv) {
            if (as < 0) {
               as = wd[0];
            }
            ae = wd[1];
            continue;
         }
         // A run reaches from its first word's start to its last word's end, so whitespace between
         // merged words is converted with them. A word that does not convert closes the current
         // run.
         if (as >= 0) {
            runs.add(new int[] { as, ae });
            as = -1;
         }
      }
      if (as >= 0) {
         runs.add(new int[] { as, ae });
      }
      return runs;
   }

   // Word certainty for the content heuristic.
   private static final int NONE = 0;
   private static final int WEAK = 1; // single ISCII-shaped code
   private static final int STRONG = 2; // multi-code ISCII word

   /**
    * Classifies a word for the content heuristic.
    * <ul>
    *   <li>STRONG: at least two ISCII codes (0xA1-0xFB) whose first code is a
    *       vowel or consonant (0xA4-0xD8) or a digit (0xF1+), or a word whose
    *       codes are all digits.</li>
    *   <li>WEAK: a single ISCII code with such a start.</li>
    *   <li>NONE: anything with Latin letters or characters above U+00FF, a
    *       vowel sign or virama without a consonant before it, or any other
    *       start.</li>
    * </ul>
    */
   static int classify(CharSequence w) {
      int codes = 0, digitCodes = 0, prev = 0, first = 0;
      for (int k = 0; k < w.length(); k++) {
         char c = w.charAt(k);
         if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return NONE; // any Latin letter: foreign word
         }
         // typed-symbol markers stand for ISCII bytes
         if (c == 0x02c9) {
            c = 0x00af;
         } else if (c == 0x03bc) {
            c = 0x00b5;
         } else if (c == 0x2219) {
            c = 0x00b7;
         }
         if (c > 0xFF) {
            return NONE; // any non-byte character
         }
         if (c >= 0xA1 && c <= 0xFB) {
            if (codes == 0) {
               first = c;
            }
            // vowel sign without a preceding consonant
            if (c >= 0xDA && c <= 0xE7 && (prev < 0xB3 || prev > 0xD9)) {
               return NONE;
            }
            // virama without a preceding consonant or virama
            if (c == 0xE8 && (prev < 0xB3 || prev > 0xD8) && prev != 0xE8) {
               return NONE;
            }
            if (c >= 0xF1) {
               digitCodes++;
            }
            codes++;
            prev = c;
         } else {
            prev = 0;
         }
      }
      // With no codes, first stays 0 and startOk is false, so a word of plain ASCII punctuation or
      // digits is NONE.
      boolean startOk = (first >= 0xA4 && first <= 0xD8) || first >= 0xF1;
      if (codes >= 2 && startOk) {
         return STRONG;
      }
      if (codes >= 2 && digitCodes == codes) {
         return STRONG; // all-digit word
      }
      // For example, 0xB3 alone is WEAK, 0xB3 0xDA is STRONG, and 0xDA alone is NONE.
      if (codes == 1 && startOk) {
         return WEAK;
      }
      return NONE;
   }

   /** True if {@link #classify} rates the word STRONG. */
   public static boolean looksLikeIsciiWord(CharSequence w) {
      return classify(w) == STRONG;
   }
}
