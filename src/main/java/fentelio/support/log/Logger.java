package fentelio.support.log;

import android.util.Log;

import com.google.gson.GsonBuilder;

import fentelio.support.log.printer.LogcatPrinter;
import fentelio.support.log.printer.Printer;

/**
 * Static logging front. Messages below the set level are dropped; the level defaults to
 * Log.VERBOSE until setLogLevel is called (BaseAppContext sets Log.ASSERT outside debug mode,
 * so nothing prints then).
 */
public final class Logger {

    private static final String TAG = "Logger";

    private static int logLevel = Log.VERBOSE;

    private static Printer printer = new LogcatPrinter();

    private Logger() {
    }

    /**
     * @param level a Log priority constant, for example Log.DEBUG
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void log(Object obj) {
        print(Log.DEBUG, TAG, String.valueOf(obj));
    }

    /**
     * Prints the object as indented JSON.
     */
    public static void logObject(Object obj) {
        if (Log.DEBUG < logLevel) {
            return;
        }
        print(Log.DEBUG, TAG, new GsonBuilder().setPrettyPrinting().create().toJson(obj));
    }

    public static void debug(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void v(String msg) {
        print(Log.VERBOSE, TAG, msg);
    }

    private static void print(int level, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        printer.println(level, tag, String.valueOf(msg));
    }
}
