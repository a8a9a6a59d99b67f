package utilities.converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

public class iscii2unicode {

    /**
     * Bytes with no entry, such as 0xA1, 0xD9 or 0xFB, fall to each method's own miss handling:
     * dropped, replaced by '?', or copied unchanged.
     */
    private static final Map<Integer, String> isciiToUnicodeMap = new HashMap<>();
    private static final Map<String, Integer> unicodeToISCII = new HashMap<>();

    static {
    	isciiToUnicodeMap.put(0xA2, "\u0C82"); // ISCII: 0xA2, Unicode: U+0C82
        isciiToUnicodeMap.put(0xA3, "\u0C83"); // ISCII: 0xA3, Unicode: U+0C83

        // Kannada vowels
        isciiToUnicodeMap.put(0xA4, "\u0C85"); // ISCII: 0xA4, Unicode: U+0C85
        isciiToUnicodeMap.put(0xA5, "\u0C86"); // ISCII: 0xA5, Unicode: U+0C86
        isciiToUnicodeMap.put(0xA6, "\u0C87"); // ISCII: 0xA6, Unicode: U+0C87
        isciiToUnicodeMap.put(0xA7, "\u0C88"); // ISCII: 0xA7, Unicode: U+0C88
        isciiToUnicodeMap.put(0xA8, "\u0C89"); // ISCII: 0xA8, Unicode: U+0C89
        isciiToUnicodeMap.put(0xA9, "\u0C8A"); // ISCII: 0xA9, Unicode: U+0C8A
        isciiToUnicodeMap.put(0xAA, "\u0C8B"); // ISCII: 0xAA, Unicode: U+0C8B
        isciiToUnicodeMap.put(0xAB, "\u0C8E"); // ISCII: 0xAB, Unicode: U+0C8E
        isciiToUnicodeMap.put(0xAC, "\u0C8F"); // ISCII: 0xAC, Unicode: U+0C8F
        isciiToUnicodeMap.put(0xAD, "\u0C90"); // ISCII: 0xAD, Unicode: U+0C90
        isciiToUnicodeMap.put(0xAF, "\u0C92"); // ISCII: 0xAF, Unicode: U+0C92
        isciiToUnicodeMap.put(0xB0, "\u0C93"); // ISCII: 0xB0, Unicode: U+0C93
        isciiToUnicodeMap.put(0xB1, "\u0C94"); // ISCII: 0xB1, Unicode: U+0C94

        // Kannada consonants
        isciiToUnicodeMap.put(0xB3, "\u0C95"); // ISCII: 0xB3, Unicode: U+0C95
        isciiToUnicodeMap.put(0xB4, "\u0C96"); // ISCII: 0xB4, Unicode: U+0C96
        isciiToUnicodeMap.put(0xB5, "\u0C97"); // ISCII: 0xB5, Unicode: U+0C97
        isciiToUnicodeMap.put(0xB6, "\u0C98"); // ISCII: 0xB6, Unicode: U+0C98
        isciiToUnicodeMap.put(0xB7, "\u0C99"); // ISCII: 0xB7, Unicode: U+0C99
        isciiToUnicodeMap.put(0xB8, "\u0C9A"); // ISCII: 0xB8, Unicode: U+0C9A
        isciiToUnicodeMap.put(0xB9, "\u0C9B"); // ISCII: 0xB9, Unicode: U+0C9B
        isciiToUnicodeMap.put(0xBA, "\u0C9C"); // ISCII: 0xBA, Unicode: U+0C9C
        isciiToUnicodeMap.put(0xBB, "\u0C9D"); // ISCII: 0xBB, Unicode: U+0C9D
        isciiToUnicodeMap.put(0xBC, "\u0C9E"); // ISCII: 0xBC, Unicode: U+0C9E
        isciiToUnicodeMap.put(0xBD, "\u0C9F"); // ISCII: 0xBD, Unicode: U+0C9F
        isciiToUnicodeMap.put(0xBE, "\u0CA0"); // ISCII: 0xBE, Unicode: U+0CA0
        isciiToUnicodeMap.put(0xBF, "\u0CA1"); // ISCII: 0xBF, Unicode: U+0CA1
        isciiToUnicodeMap.put(0xC0, "\u0CA2"); // ISCII: 0xC0, Unicode: U+0CA2
        isciiToUnicodeMap.put(0xC1, "\u0CA3"); // ISCII: 0xC1, Unicode: U+0CA3
        isciiToUnicodeMap.put(0xC2, "\u0CA4"); // ISCII: 0xC2, Unicode: U+0CA4
        isciiToUnicodeMap.put(0xC3, "\u0CA5"); // ISCII: 0xC3, Unicode: U+0CA5
        isciiToUnicodeMap.put(0xC4, "\u0CA6"); // ISCII: 0xC4, Unicode: U+0CA6
        isciiToUnicodeMap.put(0xC5, "\u0CA7"); // ISCII: 0xC5, Unicode: U+0CA7
        isciiToUnicodeMap.put(0xC6, "\u0CA8"); // ISCII: 0xC6, Unicode: U+0CA8
        isciiToUnicodeMap.put(0xC8, "\u0CAA"); // ISCII: 0xC8, Unicode: U+0CAA
        isciiToUnicodeMap.put(0xC9, "\u0CAB"); // ISCII: 0xC9, Unicode: U+0CAB
        isciiToUnicodeMap.put(0xCA, "\u0CAC"); // ISCII: 0xCA, Unicode: U+0CAC
        isciiToUnicodeMap.put(0xCB, "\u0CAD"); // ISCII: 0xCB, Unicode: U+0CAD
        isciiToUnicodeMap.put(0xCC, "\u0CAE"); // ISCII: 0xCC, Unicode: U+0CAE
        isciiToUnicodeMap.put(0xCD, "\u0CAF"); // ISCII: 0xCD, Unicode: U+0CAF
        isciiToUnicodeMap.put(0xCF, "\u0CB0"); // ISCII: 0xCF, Unicode: U+0CB0
        isciiToUnicodeMap.put(0xD0, "\u0CB1"); // ISCII: 0xD0, Unicode: U+0CB1
        isciiToUnicodeMap.put(0xD1, "\u0CB2"); // ISCII: 0xD1, Unicode: U+0CB2
        isciiToUnicodeMap.put(0xD2, "\u0CB3"); // ISCII: 0xD2, Unicode: U+0CB3
        isciiToUnicodeMap.put(0xD4, "\u0CB5"); // ISCII: 0xD4, Unicode: U+0CB5
        isciiToUnicodeMap.put(0xD5, "\u0CB6"); // ISCII: 0xD5, Unicode: U+0CB6
        isciiToUnicodeMap.put(0xD6, "\u0CB7"); // ISCII: 0xD6, Unicode: U+0CB7
        isciiToUnicodeMap.put(0xD7, "\u0CB8"); // ISCII: 0xD7, Unicode: U+0CB8
        isciiToUnicodeMap.put(0xD8, "\u0CB9"); // ISCII: 0xD8, Unicode: U+0CB9
        isciiToUnicodeMap.put(0xDA, "\u0CBE"); // ISCII: 0xDA, Unicode: U+0CBE
        isciiToUnicodeMap.put(0xDB, "\u0CBF"); // ISCII: 0xDB, Unicode: U+0CBF
        isciiToUnicodeMap.put(0xDC, "\u0CC0"); // ISCII: 0xDC, Unicode: U+0CC0
        isciiToUnicodeMap.put(0xDD, "\u0CC1"); // ISCII: 0xDD, Unicode: U+0CC1
        isciiToUnicodeMap.put(0xDE, "\u0CC2"); // ISCII: 0xDE, Unicode: U+0CC2
        isciiToUnicodeMap.put(0xDF, "\u0CC3"); // ISCII: 0xDF, Unicode: U+0CC3
        isciiToUnicodeMap.put(0xE0, "\u0CC6"); // ISCII: 0xE0, Unicode: U+0CC6 (Kannada vowel sign E)
        isciiToUnicodeMap.put(0xE1, "\u0CC7"); // ISCII: 0xE1, Unicode: U+0CC7
        isciiToUnicodeMap.put(0xE2, "\u0CC8"); // ISCII: 0xE2, Unicode: U+0CC8
        isciiToUnicodeMap.put(0xE4, "\u0CCA"); // ISCII: 0xE4, Unicode: U+0CCA
        isciiToUnicodeMap.put(0xE5, "\u0CCB"); // ISCII: 0xE5, Unicode: U+0CCB
        isciiToUnicodeMap.put(0xE6, "\u0CCC"); // ISCII: 0xE6, Unicode: U+0CCC
        isciiToUnicodeMap.put(0xE8, "\u0CCD"); // ISCII: 0xE8, Unicode: U+0CCD
        isciiToUnicodeMap.put(0xE9, "\u0CBC"); // ISCII: 0xE9, Unicode: U+0CBC
        isciiToUnicodeMap.put(0xEA, "\u0964"); // ISCII: 0xEA, Unicode: U+0964 (danda)

        // Kannada digits
        isciiToUnicodeMap.put(0xF1, "\u0CE6"); // ISCII: 0xF1, Unicode: U+0CE6
        isciiToUnicodeMap.put(0xF2, "\u0CE7"); // ISCII: 0xF2, Unicode: U+0CE7
        isciiToUnicodeMap.put(0xF3, "\u0CE8"); // ISCII: 0xF3, Unicode: U+0CE8
        isciiToUnicodeMap.put(0xF4, "\u0CE9"); // ISCII: 0xF4, Unicode: U+0CE9
        isciiToUnicodeMap.put(0xF5, "\u0CEA"); // ISCII: 0xF5, Unicode: U+0CEA
        isciiToUnicodeMap.put(0xF6, "\u0CEB"); // ISCII: 0xF6, Unicode: U+0CEB
        isciiToUnicodeMap.put(0xF7, "\u0CEC"); // ISCII: 0xF7, Unicode: U+0CEC
        isciiToUnicodeMap.put(0xF8, "\u0CED"); // ISCII: 0xF8, Unicode: U+0CED
        isciiToUnicodeMap.put(0xF9, "\u0CEE"); // ISCII: 0xF9, Unicode: U+0CEE
        isciiToUnicodeMap.put(0xFA, "\u0CEF"); // ISCII: 0xFA, Unicode: U+0CEF

        // Initialize reverse mapping (Unicode to ISCII)
        for (Map.Entry<Integer, String> entry : isciiToUnicodeMap.entrySet()) {
            // Every mapped value is a distinct single char, so the reverse table is one-to-one and
            // a one-char lookup finds its byte.
            unicodeToISCII.put(entry.getValue(), entry.getKey());
        }
    }

   // Converts a Unicode string to ISCII bytes using the lookup table
    public byte[] unicodeToISCIIBytes(String unicodeString) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // This works one UTF-16 char at a time. Chars with no entry, ASCII spaces included, are
        // dropped, so the result can be shorter than the input.
        for (char c : unicodeString.toCharArray()) {
            String unicodeChar = String.valueOf(c); // Convert char to String
            Integer isciiByte = unicodeToISCII.get(unicodeChar); // Look up the ISCII byte

            if (isciiByte != null) {
                // write keeps the low 8 bits, and every mapped code is at most 0xFA.
                outputStream.write(isciiByte); // Write the ISCII byte
            } else {
                // Missing mapping: log a warning and skip the character
                System.err.println("Unicode character not found: " + c);
            }
        }

        return outputStream.toByteArray();
    }
    
    public String convertISCIIBytesToUnicode(byte[] isciiBytes) {
        StringBuilder unicodeString = new StringBuilder();

        for (byte b : isciiBytes) {
            // Convert signed byte to unsigned int (to ensure correct range 0-255)
            int unsignedByte = b & 0xFF; // Masking drops the sign extension

            // Lookup the Unicode character for the given unsigned ISCII byte
            String unicodeChar = isciiToUnicodeMap.get(unsignedByte); // Lookup the Unicode character

            if (unicodeChar != null) {
                // Debug: print the mapping for each byte
                System.out.println("ISCII Byte: " + unsignedByte + ", Unicode Char: " + unicodeChar);
                unicodeString.append(unicodeChar); // Append the Unicode character
            } else {
                // The signed value is logged, so 0xFB appears as -5.
                System.err.println("ISCII byte not found: " + b); // Log missing byte
                // Each input byte yields exactly one output char, so the result length equals the
                // byte count.
                unicodeString.append("?"); // Append a placeholder
            }
        }

        return unicodeString.toString(); // Return the converted Unicode string
    }


   // Converts ISCII text char by char using the lookup table
    public String isciiToUnicodeByTable(String isciiText) throws IOException {

        StringBuilder unicodeText = new StringBuilder();
        for (int i = 0; i < isciiText.length(); i++) {
            int isciiChar = isciiText.charAt(i); // Get the ISCII character code
            String unicodeChar = isciiToUnicodeMap.get(isciiChar);
             if (unicodeChar != null) {
            	unicodeText.append(unicodeChar); // Append Unicode character
            } else {
                // Handle missing mapping by appending the original character
                unicodeText.append(isciiText.charAt(i)); // Append the ISCII character as Unicode (fallback)
            }
        }
        return unicodeText.toString();
    }

    public String isciiToUnicode(String isciiText) throws IOException {
    	 // Each char holds one ISCII code (one char per byte), decoded with the charset named "ISCII".
		byte[] isciiBytes = isciiText.getBytes(StandardCharsets.ISO_8859_1);
        return convertISCIItoUnicode(isciiBytes, "ISCII");
    }

    // Encode a string to a byte array using the specified charset
    public byte[] isciiStringToByteArray(String isciiString, String isciiCharsetName) throws CharacterCodingException {
        try {
            Charset isciiCharset = Charset.forName(isciiCharsetName);
            CharsetEncoder encoder = isciiCharset.newEncoder();
            // With REPLACE, unencodable input becomes the encoder's replacement bytes instead of
            // throwing.
            encoder.onMalformedInput(CodingErrorAction.REPLACE);
            encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
            ByteBuffer encodedBytes = encoder.encode(CharBuffer.wrap(isciiString));  // Encoding the string using the charset
            // encode returns a buffer positioned at 0, so remaining() is the encoded length.
            byte[] byteArray = new byte[encodedBytes.remaining()];  // Create a byte array to hold the encoded data
            encodedBytes.get(byteArray);  // Get the encoded bytes
            return byteArray;
        } catch (UnsupportedCharsetException e) {
            System.err.println("Unsupported ISCII charset: " + isciiCharsetName);
            // A missing charset yields null here, while the other two charset methods throw
            // IllegalArgumentException.
            return null;
        }
    }

    // Decode an ISCII byte array to a Unicode string using the specified charset
    public String convertISCIItoUnicode(byte[] isciiBytes, String isciiCharsetName) throws IOException {
        try {
            Charset isciiCharset = Charset.forName(isciiCharsetName);
            CharsetDecoder decoder = isciiCharset.newDecoder();
            // Malformed or unmappable bytes decode to the decoder's replacement instead of
            // throwing.
            decoder.onMalformedInput(CodingErrorAction.REPLACE);
            decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
            // The buffer holds one char per input byte. endOfInput is true because the whole array
            // is passed in one call.
            CharBuffer charBuffer = CharBuffer.allocate(isciiBytes.length);  // Allocate a CharBuffer for decoding
            decoder.decode(ByteBuffer.wrap(isciiBytes), charBuffer, true);  // Decoding the byte array using ISCII charset
            decoder.flush(charBuffer);  // writes out the last char, which the decoder holds back for a nukta
            // This switches the buffer from writing to reading so toString yields only the decoded
            // chars.
            charBuffer.flip();  // Prepare the CharBuffer for reading
            return charBuffer.toString();
        } catch (UnsupportedCharsetException e) {
            throw new IllegalArgumentException("Unsupported ISCII charset: " + isciiCharsetName, e);
        }
    }

    // Convert Unicode string to ISCII byte array using the specified charset
    public byte[] convertUnicodeToISCII(String unicodeString, String isciiCharsetName) throws IOException {
        try {
            Charset isciiCharset = Charset.forName(isciiCharsetName);
            CharsetEncoder encoder = isciiCharset.newEncoder();
            encoder.onMalformedInput(CodingErrorAction.REPLACE);
            encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
            // Replacement handling matches isciiStringToByteArray. Only the missing-charset case
            // differs, raising IllegalArgumentException instead of returning null.
            ByteBuffer encodedBytes = encoder.encode(CharBuffer.wrap(unicodeString));  // Encoding Unicode string using the charset
            byte[] byteArray = new byte[encodedBytes.remaining()];  // Create a byte array to hold the encoded data
            encodedBytes.get(byteArray);  // Get the encoded bytes
            return byteArray;
        } catch (UnsupportedCharsetException e) {
            throw new IllegalArgumentException("Unsupported ISCII charset: " + isciiCharsetName, e);
        }
    }

}
