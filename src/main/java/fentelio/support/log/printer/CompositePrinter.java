/*
 * Fans each log line out to every wrapped printer in array order, passing level, tag and text
 * unchanged.
 */
package fentelio.support.log.printer;

public class CompositePrinter implements Printer {

    private Printer[] printers;

    public CompositePrinter(Printer... printers) {
        this.printers = printers;
    }

    @Override
    public void println(int level, String tag, String printString) {
        for (Printer p : printers) {
            p.println(level, tag, printString);
        }
    }
}
