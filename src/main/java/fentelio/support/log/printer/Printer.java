/*
 * Contract for a log sink that takes a priority level, a tag and a message.
 */
package fentelio.support.log.printer;

public interface Printer {
    void println(int level, String tag, String printString);
}
