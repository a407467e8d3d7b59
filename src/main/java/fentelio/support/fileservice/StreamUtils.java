package fentelio.support.fileservice;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {

    /**
     * Null-safe; an IOException on close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same as close: null-safe and silent.
     */
    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }
}
