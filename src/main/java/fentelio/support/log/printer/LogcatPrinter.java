/*
 * Sends log text to the Android log and splits text longer than 4063 characters into consecutive
 * pieces.
 */
package fentelio.support.log.printer;

import android.util.Log;

public class LogcatPrinter implements Printer {

    @Override
    public void println(int level, String tag, String printString) {
        int MAX_LENGTH = 4063;

        int len = printString.length();

        if(len<=MAX_LENGTH){
            printLine(level, tag, printString);
        }else{
            // For 9000 characters the loop prints ranges 0–4063, 4063–8126 and 8126–9000, because
            // end is clamped to len.
            int start = 0;
            int end = MAX_LENGTH;

            while(start<len){
                printLine(level, tag, printString.substring(start, end));

                start = end;
                end = Math.min(end + MAX_LENGTH, len);
            }
        }
    }

    void printLine(int level, String tag, String printString){
        Log.println(level, tag, printString);
    }
}
