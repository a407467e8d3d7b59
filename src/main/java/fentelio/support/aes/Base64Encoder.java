package fentelio.support.aes;

import android.util.Base64;

public class Base64Encoder {

    /**
     * Standard Base64 with a line break after every 76 characters.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
