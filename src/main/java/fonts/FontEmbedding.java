package fonts;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FontEmbedding
 *
 * Reads the embedding permissions that font files declare in the fsType field
 * of their OS/2 table. The flag tells whether the font may be embedded in
 * documents at all, and what kind of embedding is allowed:
 *   - installable embedding
 *   - preview &amp; print embedding
 *   - editable embedding
 * and whether subsetting or outline embedding is forbidden.
 *
 * Java only knows the installed fonts, not their files, so fonts are matched to
 * files by family name (or full name) and, where possible, by style as well.
 *
 * TrueType Collections (.ttc) and OpenType Collections (.otc) are read font by
 * font, so each font in a collection gets its own fsType.
 *
 * The font folders are scanned lazily on the first lookup; the resulting index is
 * kept until a folder is added or {@link #reset()} is called.
 */
public final class FontEmbedding {

    // Main result Classes

    public enum Status {
        /**
         * The font may be embedded in the document: installable, preview &amp; print
         * or editable embedding, with subsetting and outlines permitted.
         */
        ALLOWED,
        /** Embedding is forbidden, bitmap-only, or subsetting is not allowed. */
        RESTRICTED,
        /** The face could not be linked to any font file, so its permission is unknown. */
        UNKNOWN
    }

    /** Immutable result with an explanation of the decision. */
    public static final class Info {
        public final String family; // family name
        public final int style; // Java style value (Font.BOLD | Font.ITALIC)
        public final File file; // font file if one was found, else null
        public final int fsType; // fsType flag, or -1 if the flag is not available
        public final Status status;
        public final String reason; // human-readable reason for the status

        Info(String family, int style, File file, int fsType,
                Status status, String reason) {
            this.family = family;
            this.style = style;
            this.file = file;
            this.fsType = fsType;
            this.status = status;
            this.reason = reason;
        }

        /** Readable name, e.g. "Noto Sans (Bold Italic)". */
        public String displayName() {
            String s = (style & Font.BOLD) != 0 ? ((style & Font.ITALIC) != 0 ? "Bold Italic" : "Bold")
                    : ((style & Font.ITALIC) != 0 ? "Italic" : "Regular");
            return family + " (" + s + ")";
        }

        @Override
        public String toString() {
            return displayName() + ": " + reason
                    + (file != null ? " [" + file.getName() + "]" : "");
        }
    }

    // Classification of fsType bits
    public static Info classify(String family, int style, File file, int fsType) {
        // fsType is an unsigned 16-bit value, so any negative number marks "not read". The stored
        // value is always -1, whatever negative value was passed.
        if (fsType < 0) { // no fsType could be read for this font
            return new Info(family, style, file, -1, Status.UNKNOWN,
                    "embedding permission could not be read (font file not found)");
        }

        // The checks run from most to least restrictive, so a font with several bits set reports
        // the strictest reason. For example, 0x0302 reports the restricted licence, not
        // bitmap-only.
        if ((fsType & 0x0002) != 0) // Restricted License embedding bit
        {
            return new Info(family, style, file, fsType, Status.RESTRICTED,
                    "restricted licence - embedding not allowed");
        }

        if ((fsType & 0x0200) != 0) {
            return new Info(family, style, file, fsType, Status.RESTRICTED,
                    "bitmap embedding only - outlines not allowed");
        }

        if ((fsType & 0x0100) != 0) {
            return new Info(family, style, file, fsType, Status.RESTRICTED,
                    "no subsetting - only the whole font may be embedded");
        }

        // Editable wins when both this bit and the preview-and-print bit are set, so 0x000C gives
        // editable. fsType 0, with no bits set, means installable embedding.
        String how = (fsType & 0x0008) != 0 ? "editable embedding"
                : (fsType & 0x0004) != 0 ? "preview and print embedding" : "installable embedding";

        return new Info(family, style, file, fsType, Status.ALLOWED, how + " allowed");
    }

    // system-wide index (name -> file + fsType)

    // one candidate font for a name
    private static final class Entry {
        final File file;
        final int fsType;
        final boolean bold;
        final boolean italic;

        Entry(File file, int fsType, boolean bold, boolean italic) {
            this.file = file;
            this.fsType = fsType;
            this.bold = bold;
            this.italic = italic;
        }
    }

    /**
     * The newest folder comes first. index() copies this list ahead of the system folders, so
     * entries from added folders come first in each name's list.
     */
    private static final List<File> extraDirs = new CopyOnWriteArrayList<>();
    /**
     * Only read and written inside synchronized static methods, so the class lock guards it.
     */
    private static Map<String, List<Entry>> index; // null = needs rebuilding

    /**
     * Adds a folder that is scanned before the system font folders and
     * invalidates the index.
     */
    public static synchronized void addFontDirectory(File dir) {
        if (dir != null && !extraDirs.contains(dir)) {
            // A folder is kept only once. Adding it again does not move it to the front, but the
            // index is still cleared.
            extraDirs.add(0, dir); // most recently added folder comes first
        }
        index = null;
    }

    /** Clears the added folders and the index. */
    public static synchronized void reset() {
        extraDirs.clear();
        index = null;
    }

    /** The typical Font folders. */
    private static List<File> systemDirs() {
        List<File> r = new ArrayList<>();
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String home = System.getProperty("user.home", ".");
        if (os.contains("win")) {
            String windir = System.getenv("WINDIR");
            if (windir == null)
                windir = System.getenv("SystemRoot");
            if (windir == null)
                windir = "C:\\Windows";
            r.add(new File(windir, "Fonts"));
            String local = System.getenv("LOCALAPPDATA");
            if (local != null)
                r.add(new File(new File(new File(new File(local), "Microsoft"),
                        "Windows"), "Fonts"));
        } else if (os.contains("mac")) {
            r.add(new File("/System/Library/Fonts"));
            r.add(new File("/Library/Fonts"));
            r.add(new File(home, "Library/Fonts"));
        } else {
            r.add(new File("/usr/share/fonts"));
            r.add(new File("/usr/local/share/fonts"));
            r.add(new File(home, ".fonts"));
            r.add(new File(home, ".local/share/fonts"));
        }
        return r;
    }

    /**
     * Scans at most once per invalidation and holds the class lock meanwhile, so other lookups
     * wait. The map is published only after every folder is scanned.
     */
    private static synchronized Map<String, List<Entry>> index() {
        if (index != null)
            return index;
        Map<String, List<Entry>> m = new HashMap<>();
        List<File> dirs = new ArrayList<>(extraDirs);
        dirs.addAll(systemDirs());
        for (File d : dirs)
            scan(d, m, 0);
        index = m;
        return m;
    }

    private static void scan(File f, Map<String, List<Entry>> m, int depth) {
        // Depth counts from each root folder. Files more than 8 levels below it are never read.
        if (depth > 8) // depth limit, e.g. against recursive symbolic links
            return;
        // listFiles gives null for a plain file or an unreadable folder, so a root that is a file
        // is read directly.
        File[] kids = f.listFiles();
        if (kids == null) {
            if (f.isFile())
                read(f, m);
            return;
        }
        // Sorting by path fixes the order of entries under each name, and lookup breaks ties by
        // that order.
        Arrays.sort(kids); // repeatable scan order
        for (File k : kids) {
            if (k.isDirectory())
                scan(k, m, depth + 1);
            else
                read(k, m);
        }
    }

    /** Reads a .ttf/.otf file and, for collections, each font inside it. */
    private static void read(File f, Map<String, List<Entry>> m) {
        // Any failure drops only the rest of this file, including runtime errors from corrupt
        // sizes or offsets. Entries already added for earlier fonts of a collection stay in the
        // map.
        try
        {
            String n = f.getName().toLowerCase(Locale.ROOT);
            // Files with other extensions are never opened.
            if (!n.endsWith(".ttf") && !n.endsWith(".otf") && !n.endsWith(".ttc") && !n.endsWith(".otc")) {
                return;
            }

            try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
                long len = r.length();
                if (len < 16) // too short to hold a font header
                    return;
                r.seek(0);
                int tag = r.readInt();
                if (tag == 0x74746366) // 'ttcf' — TrueType Collection
                {
                    r.readInt(); // version
                    int count = r.readInt();
                    // Caps the offset array; a count of 0 indexes nothing.
                    if (count < 0 || count > 256) // implausible number of fonts in the collection
                        return;
                    // All offsets are read before any font is parsed, because readOne moves the
                    // file pointer.
                    long[] offs = new long[count];

                    for (int i = 0; i < count; i++)
                        offs[i] = r.readInt() & 0xFFFFFFFFL;
                    for (long base : offs)
                        readOne(f, r, base, m);
                } else
                    readOne(f, r, 0, m);
            }
        } catch (IOException | RuntimeException e) {
            // unreadable or broken file: skipped
        }

    }

    /** Analyses one single font at offset base within the file. */
    private static void readOne(File f, RandomAccessFile r, long base,
            Map<String, List<Entry>> m)
            throws IOException {
        Table[] tables = tableDirectory(r, base);
        if (tables == null)
            return;
        Table os2 = find(tables, "OS/2"); // OS/2 table — fsType is the uint16 at offset 8
        Table name = find(tables, "name"); // name table — font names
        // At least 10 bytes are needed to read the uint16 fsType at offset 8.
        if (os2 == null || name == null || os2.length < 10)
            return;

        // fsSelection at offset 62 is the last field read, so 64 bytes suffice. The cast cannot
        // overflow.
        byte[] os2b = new byte[(int) Math.min(os2.length, 64)];

        r.seek(os2.offset);
        r.readFully(os2b);
        int fsType = u16(os2b, 8);
        // Tables shorter than 64 bytes get fsSelection 0, so the font is indexed as regular and
        // upright.
        int fsSelection = os2b.length >= 64 ? u16(os2b, 62) : 0;
        boolean bold = (fsSelection & 0x0020) != 0;
        boolean italic = (fsSelection & 0x0001) != 0;
        // Bounds the allocation and keeps the int cast below from overflowing.
        if (name.length > 1_000_000) // skip implausibly large name tables
            return;

        byte[] nameb = new byte[(int) name.length];

        r.seek(name.offset);
        r.readFully(nameb);

        Entry e = new Entry(f, fsType, bold, italic);

        // The same Entry goes under every distinct name, so a lookup by family or by full name
        // reaches it. Keys are lowercased to match lookup.
        for (String key : names(nameb, new int[] { 1, 4, 16 })) // family name + full name + typographic family
            m.computeIfAbsent(key.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(e);
    }

    private static final class Table {
        final String tag;
        final long offset;
        final long length;

        Table(String t, long o, long l) {
            tag = t;
            offset = o;
            length = l;
        }
    }

    private static Table find(Table[] t, String tag) {
        for (Table x : t)
            if (x.tag.equals(tag))
                return x;
        return null;
    }

    /** Reads the table directory of the font at base. Supported: 0x10000, 'OTTO', 'true'. */
    private static Table[] tableDirectory(RandomAccessFile r, long base)
            throws IOException {
        r.seek(base);
        int sfnt = r.readInt();
        // Any other sfnt version makes the caller skip this font.
        if (sfnt != 0x00010000 && sfnt != 0x4F54544F && sfnt != 0x74727565)
            return null;
        int n = r.readUnsignedShort();
        r.skipBytes(6); // searchRange, entrySelector, rangeShift
        // readUnsignedShort is never negative, so this rejects 0 and counts above 200.
        if (n <= 0 || n > 200)
            return null; // implausible table count
        Table[] t = new Table[n];
        for (int i = 0; i < n; i++) {
            byte[] tag = new byte[4];
            r.readFully(tag);
            r.readInt(); // checksum
            long off = r.readInt() & 0xFFFFFFFFL;
            long len = r.readInt() & 0xFFFFFFFFL;
            // ISO-8859-1 maps each byte to one char, so the tag compares to "OS/2" byte for byte.
            t[i] = new Table(new String(tag, StandardCharsets.ISO_8859_1), off, len);
        }
        return t;
    }

    private static int u16(byte[] b, int o) {
        // Big-endian: bytes 0x01 0x02 give 258. The caller must keep o + 1 inside the array.
        return ((b[o] & 0xFF) << 8) | (b[o + 1] & 0xFF);
    }

    // Distinct strings of the name records with the wanted name IDs.
    private static List<String> names(byte[] b, int[] wanted) {
        List<String> r = new ArrayList<>();
        // The name table header is format, count and string offset, 2 bytes each.
        if (b.length < 6)
            return r;
        int count = u16(b, 2);
        int strBase = u16(b, 4);
        for (int i = 0; i < count; i++) {
            // 12-byte records follow the 6-byte header; record 2 starts at 30. A record past the
            // buffer ends the loop.
            int rec = 6 + i * 12;
            if (rec + 12 > b.length)
                break;
            int platform = u16(b, rec);
            int id = u16(b, rec + 6);
            int len = u16(b, rec + 8);
            int off = u16(b, rec + 10);
            boolean want = false;
            for (int w : wanted)
                if (w == id)
                    want = true;
            if (!want)
                continue;
            // Both parts are unsigned 16-bit, so s is never negative. Strings reaching past the
            // table are skipped.
            int s = strBase + off;
            if (s < 0 || s + len > b.length)
                continue;
            String v;
            if (platform == 3 || platform == 0)
                v = new String(b, s, len, StandardCharsets.UTF_16BE); // Microsoft / Unicode
            else if (platform == 1)
                v = new String(b, s, len, StandardCharsets.ISO_8859_1); // Macintosh
            else
                continue;
            // Empty and repeated strings are dropped; the comparison is case-sensitive.
            if (!v.isEmpty() && !r.contains(v))
                r.add(v);
        }
        return r;
    }

    // Public lookup of the embedding permission
    public static Info lookup(Font f) {
        // Names from every language record were indexed, so the lowercased family matches
        // whichever record it came from.
        String fam = f.getFamily(Locale.ROOT);
        Info info = lookup(fam, f.getStyle());
        // Retries with the full name only when it differs from the family ignoring case. The
        // result keeps the family name for display.
        if (info.status == Status.UNKNOWN && !f.getFontName(Locale.ROOT)
                .equalsIgnoreCase(fam)) {
            // Family name not indexed; try the full font name instead
            Info byName = lookup(f.getFontName(Locale.ROOT), f.getStyle());

            if (byName.status != Status.UNKNOWN) {
                return new Info(
                        fam, f.getStyle(),
                        byName.file, byName.fsType,
                        byName.status,
                        byName.reason);
            }
        }
        return info;
    }

    /** Finds the indexed file that best matches the family name and style, and classifies it. */
    public static Info lookup(String family, int style) {
        // A null family looks up "". names() never stores empty strings, so this yields UNKNOWN.
        List<Entry> list = index().get( family == null ? "" : family.toLowerCase(Locale.ROOT));

        if (list == null || list.isEmpty())
            return classify(family, style, null, -1);
        boolean bold = (style & Font.BOLD) != 0;
        boolean italic = (style & Font.ITALIC) != 0;
        Entry best = null;
        int bestScore = -1;
        // The first entry comes from the earliest scanned folder, so added folders take
        // precedence.
        File firstFolder = list.get(0).file.getParentFile();
        for (Entry e : list) {
            // Style matches weigh 2 each and the folder only 1, so the folder only breaks ties.
            // For a bold request, a regular entry in the first folder scores 0+2+1=3, and a bold
            // one elsewhere scores 2+2+0=4 and wins.
            int score = (e.bold == bold ? 2 : 0)
                    + (e.italic == italic ? 2 : 0)
                    + (e.file.getParentFile().equals(firstFolder) ? 1 : 0); // prefer the folder of the first match

            // Strict > keeps the earliest entry on ties. best is never null, since every score is
            // at least 0.
            if (score > bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return classify(family, style, best.file, best.fsType);
    }

    /** Reads fsType (as unsigned 16-bit) from TrueType/OpenType data in memory, or -1. */
    public static int fsTypeOf(byte[] sfnt) {
        try {
            // The sfnt header is 12 bytes, and numTables sits at offset 4.
            if (sfnt.length < 12)
                return -1;
            int n = u16(sfnt, 4);
            for (int i = 0; i < n; i++) { // search the table directory for 'OS/2'
                // Table records are 16 bytes each and start at offset 12.
                int rec = 12 + i * 16;
                if (rec + 16 > sfnt.length)
                    return -1;
                String tag = new String(sfnt, rec, 4, StandardCharsets.ISO_8859_1);
                if (tag.equals("OS/2")) {
                    // A uint32 offset at or above 2^31 turns negative here. The array access then
                    // throws and the method returns -1, as it does for offsets past the end.
                    int off = (int) ((long) (sfnt[rec + 8] & 0xFF) << 24
                            | (sfnt[rec + 9] & 0xFF) << 16
                            | (sfnt[rec + 10] & 0xFF) << 8
                            | (sfnt[rec + 11] & 0xFF));
                    return u16(sfnt, off + 8);
                }
            }
        } catch (RuntimeException ignored) {
            /* broken font data -> unknown */ }
        return -1;
    }
}
