/*
 * Builds LogFormatter instances; defaultFormatter returns a stateless anonymous formatter that
 * maps the numeric priority to one letter from LEVELS and joins it with the tag and message.
 */
package fentelio.support.log.factory;

import fentelio.support.log.formatter.LogFormatter;

public final class LogFormatters {

    // Log priority letters, indexed by Log.VERBOSE (2) to Log.ASSERT (7).
    private static final String LEVELS = "??VDIWEA";

    private LogFormatters() {
    }

    /**
     * Logcat-like single line, for example "D/tag: msg". Unknown levels print as '?'.
     */
    public static LogFormatter defaultFormatter() {
        return new LogFormatter() {
            @Override
            public CharSequence format(int level, String tag, String msg) {
                // The bounds check sends negative levels and levels of 8 or more (LEVELS has 8
                // characters) to '?' instead of throwing.
                char c = (level >= 0 && level < LEVELS.length()) ? LEVELS.charAt(level) : '?';
                return c + "/" + tag + ": " + msg;
            }
        };
    }
}
