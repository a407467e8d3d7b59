/*
 * Tests the daily check-in against the server. Before each test it waits for the start-up login,
 * gives the app a new random device id, clears the cached account and reruns initServices, so that
 * a fresh device registers and logs in. The checkIn helper taps the button and waits for the
 * progress bar to hide.
 */
package can.mob.soft.activity;

import android.widget.TextView;

import can.mob.soft.AppTestCase;
import can.mob.soft.framework.TranslateSettings;

import com.ctgu08dx.translatorfoto.R;

import io.blackberry.api.AccountCache;
import io.blackberry.api.AccountManager;
import io.blackberry.net.DeviceUuidManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CheckInTest extends AppTestCase {

    /**
     * The server stand-in keeps its accounts for the whole run: each test registers a device of
     * its own, through the app's start path, so that none has checked in yet.
     */
    @Before
    public void logInAsANewDevice() throws Exception {
        waitFor("the first login", () -> AccountManager.getInstance().isLoggedIn());
        // A new random UUID under key_device_id makes the server see an unknown device; commit
        // writes synchronously, so initServices reads the new value.
        app().getSharedPreferences("sp_device_id", 0).edit().putString("key_device_id", UUID.randomUUID().toString()).commit();
        ReflectionHelpers.setStaticField(DeviceUuidManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceUuidManager.class, "uuid", null);
        // Clearing blackberry_sp drops the previous device's cached account data, including
        // key_auth_token.
        app().getSharedPreferences("blackberry_sp", 0).edit().clear().commit();
        ReflectionHelpers.callInstanceMethod(app(), "initServices");
        waitFor("the new device's login", () -> AccountManager.getInstance().isLoggedIn());
    }

    private static TextView checkIn(MainActivity main) {
        TextView button = main.findViewById(R.id.btn_check_in);
        button.performClick();
        // The wait ends once pb_check_in is no longer VISIBLE, which the helper takes as the reply
        // having been handled.
        waitFor("the check-in answer", () -> main.findViewById(R.id.pb_check_in).getVisibility() != android.view.View.VISIBLE);
        return button;
    }

    @Test
    public void checksInOncePerDayForOneMoreOcrUse() {
        TextView button = checkIn(launch(MainActivity.class, null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, TranslateSettings.getRemainOcrTimes(app()));
        assertFalse(button.isEnabled());
        assertTrue(AccountCache.getLastCheckInTime(app()) > 0);

        // The same day again, with the local record gone: the server refuses.
        AccountCache.cacheLastCheckInTime(app(), 0);
        MainActivity again = launch(MainActivity.class, null);
        assertTrue(again.findViewById(R.id.btn_check_in).isEnabled());
        button = checkIn(again);
        assertEquals(app().getString(R.string.setting_check_in_done), button.getText().toString());
        assertFalse(button.isEnabled());
        // Still 1: the refused check-in adds no OCR use.
        assertEquals(1, TranslateSettings.getRemainOcrTimes(app()));
    }

    @Test
    public void anExpiredTokenLogsInAgainAndRetries() {
        // The unknown token makes the first check-in fail; the app logs in again, stores a new
        // token and retries, so the use is still granted.
        AccountCache.cacheAuthToken(app(), "expired-token");
        checkIn(launch(MainActivity.class, null));
        assertEquals(1, TranslateSettings.getRemainOcrTimes(app()));
        assertNotEquals("expired-token", app().getSharedPreferences("blackberry_sp", 0).getString("key_auth_token", ""));
    }
}
