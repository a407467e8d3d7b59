/*
 * Drives one cold start end to end. It builds LauncherActivity and waits on the real network path
 * until AccountManager reports a login. It then advances the splash looper so its delayed hand-off
 * can fire, and launches the MainActivity that was started. Finally it prints the server address,
 * device id, chosen languages and check-in state, and asserts nothing beyond the waits.
 */
package can.mob.soft;

import android.content.Intent;
import android.widget.TextView;

import can.mob.soft.activity.LauncherActivity;
import can.mob.soft.activity.MainActivity;

import com.ctgu08dx.translatorfoto.R;

import io.blackberry.api.AccountManager;
import io.blackberry.net.BlackberryCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here (mvn test -Dtest=AppStart): the application and
 * the splash screen, until it hands over to the main screen, and prints what that screen shows.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("register and login", () -> AccountManager.getInstance().isLoggedIn());
        // Advances the splash looper's virtual clock by three seconds so that posted delayed work
        // runs before the started intent is read.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        MainActivity main = launch(MainActivity.class, next);
        TextView checkIn = main.findViewById(R.id.btn_check_in);
        System.out.println("Server: " + System.getProperty("translator.server"));
        System.out.println("Screen: " + main.getClass().getSimpleName() + " (after " + splash.getClass().getSimpleName() + ")");
        System.out.println("Device id: " + BlackberryCache.getDeviceId(app()) + ", logged in: " + AccountManager.getInstance().isLoggedIn());
        System.out.println("Languages: " + text(main, R.id.source_language_text) + " -> " + text(main, R.id.target_language_text));
        System.out.println("Check-in: " + checkIn.getText() + (checkIn.isEnabled() ? "" : " (done today)"));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
