/*
 * Holds the application's shared fonts in static fields. A class initializer sizes them from the
 * screen width, loads the default and Kannada fonts from a font file, and fills the other script
 * fields from installed fonts that can render each language's name. setSelectedLanguage then
 * switches defaultFont and DefaultFontFile to the ones for a language given by its native-script
 * name, and recomputes defaultFontName. All state is static, so a change made through any instance
 * is seen everywhere.
 */
package fonts;

import commons.Custom;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class FontSettings{

    /**
     * Font in current use; it starts as the font loaded from DefaultFontFile and is replaced by
     * setSelectedLanguage.
     */
    public static Font defaultFont;
    public static Font KannadaFont;
    public static Font TeluguFont;
    public static Font MarathiFont;
    public static Font DevnagariFont;
    public static Font EnglishFont;
    public static Font BengaliFont;
    public static Font TamilFont;
    public static Font PunjabiFont;
    public static Font GujaratiFont;
    public static Font OdiyaFont;
    public static Font MalayalamFont;
    public static String defaultFontName;
    public static int defaultFontSize;
    public static int defaultTextFontSize = 11;
    /**
     * Public and mutable: setDefaultFontFile overwrites it for each language chosen, and
     * defaultFontName is recomputed from it.
     */
    public static String DefaultFontFile = "KavanaSans-Regular.ttf";
    private static String KannadaFontFile = "KavanaSans-Regular.ttf";
    private static String TeluguFontFile = "KavanaSans-Regular.ttf";
    private static String MarathiFontFile = "KavanaSans-Regular.ttf";
    private static String DevnagariFontFile = "KavanaSans-Regular.ttf";
    private static String EnglishFontFile = "KavanaSans-Regular.ttf";
    private static String BengaliFontFile = "KavanaSans-Regular.ttf";
    private static String TamilFontFile = "KavanaSans-Regular.ttf";
    private static String PunjabiFontFile = "KavanaSans-Regular.ttf";
    private static String OdiyaFontFile = "KavanaSans-Regular.ttf";
    private static String GujaratiFontFile = "KavanaSans-Regular.ttf";
    private static String MalayalamFontFile = "KavanaSans-Regular.ttf";

    static {
        // Get screen resolution
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Calculate a reasonable font size based on screen resolution
        int fontSize = (int) calculateFontSize(screenSize.width);

        defaultFont = Custom.get_customFont(fontSize, DefaultFontFile);
        defaultFontName = Custom.get_customFont(fontSize, DefaultFontFile).getFontName();
        defaultFontSize = fontSize;
        KannadaFont = Custom.get_customFont(fontSize, KannadaFontFile);
        // Runs last because it reads defaultFontSize, set just above; called earlier, every
        // installed font would be derived at size 0.
        assignDefaultFont();
    }

    /**
     * Though an instance method, it writes only static fields. A name that is not listed, such as
     * "Kannada" in Latin letters, falls back to KannadaFont. A field that assignDefaultFont left
     * unset makes defaultFont null, and a null name throws NullPointerException from the switch.
     */
    public void setSelectedLanguage(String SelectedLanguage) {
        switch (SelectedLanguage) {
            case "ಕನ್ನಡ" -> defaultFont = KannadaFont;
            case "తెలుగు" -> defaultFont = TeluguFont;
            case "मराठी" -> defaultFont = MarathiFont;
            case "हिंदी" -> defaultFont = DevnagariFont;
            case "संस्कृत" -> defaultFont = DevnagariFont;
            case "English" -> defaultFont = EnglishFont;
            case "বাংলা" -> defaultFont = BengaliFont;
            case "தமிழ்" -> defaultFont = TamilFont;
            case "ਪੰਜਾਬੀ" -> defaultFont = PunjabiFont;
            case "ગુજરાતી" -> defaultFont = GujaratiFont;
            case "ଓଡ଼ିଆ" -> defaultFont = OdiyaFont;
            case "മലയാളം" -> defaultFont = MalayalamFont;
            default -> defaultFont = KannadaFont;
        }
        // Must run before the next line, so that the name is taken from the new language's file;
        // the name comes from that file, not from defaultFont.
        setDefaultFontFile(SelectedLanguage);
        defaultFontName = Custom.get_customFont(defaultFontSize, DefaultFontFile).getFontName();
    }

    private static void setDefaultFontFile(String SelectedLanguage) {
        switch (SelectedLanguage) {
            case "ಕನ್ನಡ" -> DefaultFontFile = KannadaFontFile;
            case "తెలుగు" -> DefaultFontFile = TeluguFontFile;
            case "मराठी" -> DefaultFontFile = MarathiFontFile;
            case "हिंदी" -> DefaultFontFile = DevnagariFontFile;
            case "संस्कृत" -> DefaultFontFile = DevnagariFontFile;
            case "English" -> DefaultFontFile = EnglishFontFile;
            case "বাংলা" -> DefaultFontFile = BengaliFontFile;
            case "தமிழ்" -> DefaultFontFile = TamilFontFile;
            case "ਪੰਜਾਬੀ" -> DefaultFontFile = PunjabiFontFile;
            case "ગુજરાતી" -> DefaultFontFile = GujaratiFontFile;
            case "ଓଡ଼ିଆ" -> DefaultFontFile = OdiyaFontFile;
            case "മലയാളം" -> DefaultFontFile = MalayalamFontFile;
            default -> DefaultFontFile = KannadaFontFile;
        }
    }

    /**
     * Maps the width in pixels to a point size in steps: 800 gives 8, 1024 gives 9, 1920 gives 10
     * and 2560 gives 11. Zero or negative widths also give 8.
     */
    private static float calculateFontSize(int screenWidth) {
        if (screenWidth <= 800) {
            return 8;
        } else if (screenWidth <= 1200) {
            return 9;
        } else if (screenWidth <= 1920) {
            return 10;
        } else {
            return 11;
        }
    }

    /**
     * The loop visits every installed font, so a later font that passes the same test overwrites
     * an earlier one. Each field therefore ends with the last match in getAllFonts order. A field
     * whose test no font passes keeps its previous value, which may be null.
     */
    public static void assignDefaultFont() {
        Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (Font font : allFonts) {
            font = font.deriveFont((float) defaultFontSize); // installed fonts come at one point
            // The chain stops at the first match, so a font covering several scripts fills only
            // the first field in this order. A font with both Devanagari and Telugu sets only
            // DevnagariFont and MarathiFont, which share the Devanagari script.
            if (font.canDisplayUpTo("संस्कृत") == -1) {
                DevnagariFont = MarathiFont = font;
            } else if (font.canDisplayUpTo("తెలుగు") == -1) {
                TeluguFont = font;
            } else if (font.canDisplayUpTo("हिंदी") == -1) {
                DevnagariFont = font;
            } else if (font.canDisplayUpTo("മലയാളം") == -1) {
                MalayalamFont = font;
            } else if (font.canDisplayUpTo("मराठी") == -1) {
                MarathiFont = font;
            } else if (font.canDisplayUpTo("বাংলা") == -1) {
                BengaliFont = font;
            } else if (font.canDisplayUpTo("ગુજરાતી") == -1) {
                GujaratiFont = font;
            } else if (font.canDisplayUpTo("ଓଡ଼ିଆ") == -1) {
                OdiyaFont = font;
            } else if (font.canDisplayUpTo("ਪੰਜਾਬੀ") == -1) {
                PunjabiFont = font;
            } else if (font.canDisplayUpTo("தமிழ்") == -1) {
                TamilFont = font;
            } else if (font.canDisplayUpTo("English") == -1 && font.canDisplayUpTo("\u1e62") == -1) {
                EnglishFont = font;
            }

        }
    }
}
