/*
 * Loads the native library once and exposes the passphrase and IV used by AesCipher.
 */
package fentelio.support.aes;

public class NativeHelper {

    static {
        System.loadLibrary("huajiao");
    }

    public static native String getPassphrase();

    public static native byte[] getIv();
}
