/*
 * Checks that the main screen's navigation drawer and the settings screen both set the speech
 * speed and start the rate, support, share and settings-related intents. After each action the
 * test takes the next started intent, unwraps a chooser if there is one, and checks its data,
 * extra text or target class. Speech speed is checked from the player's side: a full-screen
 * activity is launched to speak a Spanish phrase, and its media player's playback speed is read by
 * reflection once it plays. Both tests start the background service first.
 */
package can.mob.soft.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.IntConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DrawerAndSettingsTest extends AppTestCase {

    /**
     * Sets the speech speed in the dialog that the screen opened.
     */
    private static void setSpeed(AppCompatActivity screen, int speed) {
        // The dialog is found by the tag "speed", so the caller must run pending fragment
        // transactions after opening it; otherwise the lookup gives null and getView throws.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("speed");
        ((SeekBar) dialog.getView().findViewById(R.id.seek_speed)).setProgress(speed);
        // Pressing OK is what applies the progress set on the line above.
        dialog.getView().findViewById(R.id.btn_speed_ok).performClick();
    }

    /**
     * The intent behind a chooser, or the intent itself.
     */
    private static Intent started(AppCompatActivity screen) {
        Intent next = nextStarted(screen);
        // Some actions wrap their intent in a chooser, which holds it in EXTRA_INTENT, so callers
        // can check data or extras the same way in both cases.
        return Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
    }

    private static float speedOfTheFullScreenSpeech() {
        FullScreenActivity full = launch(FullScreenActivity.class, new Intent()
                .putExtra("language", "es").putExtra("text", "Buenos días"));
        full.findViewById(R.id.full_screen_sound).performClick();
        // The player is read by its field name mediaPlayer, so renaming that field breaks this
        // helper; the null check covers the time before the player is created.
        waitFor("the speech", () -> ReflectionHelpers.getField(full, "mediaPlayer") != null
                && ((MediaPlayer) ReflectionHelpers.getField(full, "mediaPlayer")).isPlaying());
        // The speed comes from the player's playback params, so this is the value the saved
        // setting produced, not the seek bar number.
        return ((MediaPlayer) ReflectionHelpers.getField(full, "mediaPlayer")).getPlaybackParams().getSpeed();
    }

    @Test
    public void drawerItemsSetTheSpeechSpeedAndOpenRateSupportShareAndFacebook() {
        AppContext.startBackgroundService(app());
        MainActivity main = launch(MainActivity.class, null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Calls the activity's navigation callback directly with the menu item, without opening
        // the drawer.
        IntConsumer select = id -> main.onNavigationItemSelected(drawer.getMenu().findItem(id));

        select.accept(R.id.menu_speech);
        // Runs the dialog transaction now so setSpeed can find the fragment by its tag.
        main.getSupportFragmentManager().executePendingTransactions();
        setSpeed(main, 75);
        // Progress 75 is expected to give a playback speed of 1.5, within 0.001.
        assertEquals(1.5f, speedOfTheFullScreenSpeech(), 0.001f);

        // Each started call takes the next started intent, so the select calls must stay in the
        // same order as their checks.
        select.accept(R.id.menu_rate);
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), started(main).getData());
        select.accept(R.id.menu_support);
        assertEquals("mailto:support@translator.example", started(main).getData().toString());
        select.accept(R.id.menu_share);
        assertTrue(started(main).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app().getPackageName()));
        select.accept(R.id.menu_dictionary);
        assertEquals(DownloadDictionaryActivity.class.getName(), started(main).getComponent().getClassName());
        select.accept(R.id.menu_settings);
        assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
        // The social page button is not in the drawer menu, so it is clicked as an ordinary view.
        main.findViewById(R.id.btn_facebook).performClick();
        assertTrue(started(main).getData().toString().contains("facebook.com/ExampleTranslator"));
    }

    /**
     * Repeats the flow through the settings screen's rows. Here progress 20 is expected to give
     * speed 0.7, and the support address checked is a different one from the drawer's.
     */
    @Test
    public void theSettingsScreenDoesTheSame() {
        AppContext.startBackgroundService(app());
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.setting_tv_speech).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        setSpeed(settings, 20);
        assertEquals(0.7f, speedOfTheFullScreenSpeech(), 0.001f);

        settings.findViewById(R.id.setting_tv_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), started(settings).getData());
        settings.findViewById(R.id.setting_tv_support).performClick();
        assertEquals("mailto:support@mail.example", started(settings).getData().toString());
        settings.findViewById(R.id.setting_tv_share).performClick();
        assertTrue(started(settings).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app().getPackageName()));
    }
}
