/*
 * Runs the app's start-up path under Robolectric. It waits for account registration and login,
 * then lets the launcher's delayed hand-over run, then checks the main screen's default language
 * labels and its check-in button.
 */
package can.mob.soft.activity;

import android.widget.TextView;

import can.mob.soft.AppTestCase;

import com.ctgu08dx.translatorfoto.R;

import io.blackberry.api.AccountManager;
import io.blackberry.net.BlackberryCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void splashHandsOverToMainAfterRegisterAndLogin() {
        // waitFor comes from AppTestCase and blocks until the account reports a login; the
        // positive device id is asserted only once that has happened.
        waitFor("register and login", () -> AccountManager.getInstance().isLoggedIn());
        assertTrue(BlackberryCache.getDeviceId(app()) > 0);

        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Idling the main looper for three seconds runs the delayed work queued during setup(),
        // which is where the test expects the MainActivity start and the finish to happen.
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = launch(MainActivity.class, null);
        assertEquals("Auto detect", ((TextView) main.findViewById(R.id.source_language_text)).getText().toString());
        assertEquals("English", ((TextView) main.findViewById(R.id.target_language_text)).getText().toString());
        assertTrue(main.findViewById(R.id.btn_check_in).isEnabled());
    }
}
