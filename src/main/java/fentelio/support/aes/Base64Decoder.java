package fentelio.support.aes;

import android.util.Base64;

public class Base64Decoder {

    /**
     * Decodes standard Base64. Line breaks and other whitespace in the text are skipped; text that
     * is not Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
