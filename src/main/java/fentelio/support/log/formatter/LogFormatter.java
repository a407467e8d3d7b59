/*
 * Declares the single callback that turns one log call into printable text.
 */
package fentelio.support.log.formatter;

public interface LogFormatter {
    /**
     * level is a Log priority constant, as passed to Printer.println.
     */
    CharSequence format(int level, String tag, String msg);
}
