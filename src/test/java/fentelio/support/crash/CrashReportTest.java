/*
 * Drives the default uncaught-exception handler with a made-up error and checks that it starts
 * CrashReportActivity. It then launches that screen and expects the app name in its text and a
 * visible email button.
 */
package fentelio.support.crash;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import can.mob.soft.AppTestCase;

import org.junit.Test;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class CrashReportTest extends AppTestCase {

    /**
     * The handler ends the process after starting the report screen; the test's JVM refuses the
     * exit.
     */
    private static void crash(Throwable error) {
        SecurityManager previous = System.getSecurityManager();
        // The temporary manager grants every permission, so nothing else is blocked, and only
        // turns an exit call into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
            // Reached only if the handler returns without trying to exit.
            fail("the process went on");
        } catch (SecurityException exited) {
            assertEquals("exit 10", exited.getMessage());
        } finally {
            // Restoring the earlier manager in finally keeps the exit block from leaking into
            // later tests, even when an assertion fails.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void anUncaughtExceptionOpensTheReportScreen() {
        crash(new IllegalStateException("broken on purpose"));
        Intent report = shadowOf(app()).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), report.getComponent().getClassName());

        CrashReportActivity screen = launch(CrashReportActivity.class, report);
        String appName = app().getString(com.ctgu08dx.translatorfoto.R.string.app_name);
        // The unqualified R is the crash package's own resource class, while the app name comes
        // from the app's R.
        assertTrue(((TextView) screen.findViewById(R.id.content_text)).getText().toString().contains(appName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.email_button).getVisibility());
    }
}
