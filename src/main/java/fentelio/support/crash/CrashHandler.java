/*
 * Installs a process-wide handler for uncaught exceptions that records the crash time, builds a
 * stack trace and opens CrashReportActivity, then finishes the last tracked activity and ends the
 * process. install must run before the first crash; it stores the application context and options
 * in static fields that the handler reads later. A crash less than two seconds after the previous
 * one, or one raised inside the report screen or during application binding, is handed to the
 * earlier handler instead of opening the screen again. On API 14 and later, lifecycle callbacks
 * track the most recently created activity and whether any activity is started.
 */
package fentelio.support.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Date;

public final class CrashHandler {
    //传给闪退activity的异常信息在intent中的key
    protected static final String ACTIVITY_INTENT_KEY_EXCEPTION = "intent_key_exception";

    private static final String logTag = CrashHandler.class.getSimpleName();

    /**
     * Milliseconds within which a new crash counts as a repeat; crashedRecently compares against
     * it.
     */
    private static final long TIME_THRESHOLD = 2000L;


    //application context 用于启动activity
    private static Application application;

    //是否在log观察中
    private static boolean logEnabled = true;

    //最后一个activity
    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);

    //是否在后台
    private static boolean inBackground = false;

    //进程在后台闪退时是否显示闪退activity
    private static boolean showInBackground = true;

    public static void install(Context context, boolean logEnabled, String emailSupport, String emailSubject) {
        CrashHandler.logEnabled = logEnabled;
        CrashReportActivity.supportEmail = emailSupport;
        CrashReportActivity.emailSubject = emailSubject;

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                logError("CustomActivityOnCrash will be installed, but may not be reliable in API lower than 14");
            }

            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The anonymous handler below is a class in this package, so a second install call
            // finds it here and changes nothing.
            if (previousHandler != null && previousHandler.getClass().getName().startsWith("fentelio.support.crash")) {
                logError("You have already installed CustomActivityOnCrash, doing nothing!");
            } else {
                // The platform's default handler lives under com.android.internal.os. Any other
                // existing handler is replaced, and it is called only in the two branches below
                // that refuse to open the screen.
                if (previousHandler != null && !previousHandler.getClass().getName().startsWith("com.android.internal.os")) {
                    logError("IMPORTANT WARNING! You already have an UncaughtExceptionHandler, are you sure this is correct? If you use ACRA, Crashlytics or similar libraries, you must initialize them AFTER CustomActivityOnCrash! Installing anyway, but your original handler will not be called.");
                }

                // The application context outlives any activity, so it can still start the report
                // screen and read preferences after a crash.
                CrashHandler.application = (Application) context.getApplicationContext();

                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        //app奔溃后进程未关闭，通过bundle启动activity2s后尝试第二次启动，要避免这种情况
                        if (crashedRecently(application)) {
                            // If there is no earlier handler, control falls through to finishing
                            // the last activity and ending the process without showing anything.
                            logError("App already crashed in the last 2 seconds, not starting custom error activity because we could enter a restart loop. Are you sure that your app does not crash directly on init?\n" + throwable);
                            if (previousHandler != null) {
                                previousHandler.uncaughtException(thread, throwable);
                                return;
                            }
                        } else {
                            // The timestamp is saved before the screen is started, so a crash in
                            // the report screen or right after a restart lands inside the
                            // two-second window.
                            saveCrashTime(application, new Date().getTime());

                            // A crash in the report activity, or while the application is being
                            // bound, would probably happen again if the screen were opened, so the
                            // screen is skipped.
                            if (hasCrashedInClass(throwable, CrashReportActivity.class)) {
                                logError("Your application class or your error activity have crashed, the custom activity will not be launched!");
                                if (previousHandler != null) {
                                    previousHandler.uncaughtException(thread, throwable);
                                    return;
                                }
                            } else if (showInBackground || !inBackground) {
                                Intent intent = new Intent(application, CrashReportActivity.class);
                                StringWriter sw = new StringWriter();
                                PrintWriter pw = new PrintWriter(sw);

                                throwable.printStackTrace(pw);
                                String stackTrace = sw.toString();

                                // The trace is capped at 131071 characters. Example: a
                                // 200000-character trace keeps its first 131047 characters,
                                // followed by the 24-character marker, for 131071 in total.
                                if (stackTrace.length() > 1024 * 128 - 1) {
                                    stackTrace = stackTrace.substring(0, 1024 * 128 - 1 - " [stack trace too large]".length()) + " [stack trace too large]";
                                }

                                logError(stackTrace);

                                if (CrashHandler.logEnabled) {
                                    // Without logging the screen gets no trace and the email has
                                    // no body.
                                    intent.putExtra(ACTIVITY_INTENT_KEY_EXCEPTION, stackTrace);
                                }

                                // NEW_TASK is required when starting an activity from a
                                // non-activity context; CLEAR_TASK drops the crashed task's
                                // activities.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                application.startActivity(intent);
                            }
                        }

                        // Every branch reaches this point except the two that delegate to the
                        // earlier handler and return.
                        Activity lastAct = lastActivity.get();
                        if (lastAct != null) {
                            lastAct.finish();
                            lastActivity.clear();
                        }

                        killProcess();
                    }
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        // Counts started activities minus stopped ones.
                        int activityCount = 0;

                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            //不记录CrashReportActivity本身
                            if (activity.getClass() != CrashReportActivity.class) {
                                // Each new activity replaces the reference, so only the most
                                // recently created one is finished on a crash.
                                lastActivity = new WeakReference<>(activity);
                            }
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                            activityCount++;
                            // inBackground becomes true only when every started activity has been
                            // stopped.
                            inBackground = (activityCount == 0);
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                            activityCount--;
                            inBackground = (activityCount == 0);
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                        }
                    });
                }
            }
        } catch (Throwable t) {
            // Any Throwable raised while installing ends the process.
            killProcess();
        }

    }

    private static void logError(String s) {
        if (logEnabled) {
            Log.e(logTag, s);
        }
    }

    /**
     * {@link CrashReportActivity}调用finish()完成后关闭进程本身
     */
    @Deprecated
    public static void finishAndKill(Activity activity) {
        // Called for the exit button, the email button and the back key, so each of them ends the
        // process after finishing the screen.
        activity.finish();
        killProcess();
    }


    /**
     * Walks the throwable and then each cause in turn. It returns true as soon as any frame
     * belongs to activityClass or is ActivityThread.handleBindApplication, and false once the
     * cause chain runs out.
     */
    private static boolean hasCrashedInClass(Throwable tr, Class<? extends Activity> activityClass) {
        boolean found = false;
        do {
            for (StackTraceElement trace : tr.getStackTrace()) {
                if (trace.getClassName().equals("android.app.ActivityThread") && trace.getMethodName().equals("handleBindApplication")
                        || (trace.getClassName().equals(activityClass.getName()))) {
                    found = true;
                    break;
                }
            }

            tr = tr.getCause();
        } while (tr != null && !found);

        return found;
    }


    private static void killProcess() {
        // The process is killed by its own pid, and System.exit(10) follows in case it is still
        // running.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private static void saveCrashTime(Context context, long val) {
        SharedPreferences preferences = context.getSharedPreferences("spref_crash", Context.MODE_PRIVATE);

        // commit writes synchronously, so the timestamp is stored before killProcess runs.
        preferences.edit().putLong("last_crash_timestamp", val).commit();
    }

    private static long getLastCrashTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("spref_crash", Context.MODE_PRIVATE);

        // Returns -1 when no crash has been recorded.
        return preferences.getLong("last_crash_timestamp", -1L);
    }

    private static boolean crashedRecently(Context context) {
        long lastTimeStamp = getLastCrashTime(context);
        long now = new Date().getTime();

        // Example: last crash at 1000 and now at 2500 gives 1500 < 2000, which counts as recent. A
        // stored -1 gives a huge gap and is not recent, and a timestamp later than now fails the
        // first test.
        return lastTimeStamp <= now && now - lastTimeStamp < TIME_THRESHOLD;
    }
}
