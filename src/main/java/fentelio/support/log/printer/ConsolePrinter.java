/*
 * Writes each log line to standard output after formatting level, tag and text with the default
 * formatter fixed when the printer is created.
 */
package fentelio.support.log.printer;

import fentelio.support.log.formatter.LogFormatter;
import fentelio.support.log.factory.LogFormatters;

public class ConsolePrinter implements Printer {

    private LogFormatter formatter = LogFormatters.defaultFormatter();

    @Override
    public void println(int level, String tag, String printString) {

        System.out.println(formatter.format(level, tag, printString).toString());
    }
}
