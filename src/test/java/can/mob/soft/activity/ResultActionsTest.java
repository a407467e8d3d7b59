/*
 * Translates English to Spanish on the keyboard screen, then runs each action on the result in
 * turn: copy to the clipboard, share through a chooser, speak, favour and unfavour, and open full
 * screen and speak there. Speaking counts as finished when the button's drawable is back to the
 * play icon resource, read through a Robolectric shadow. Speaking on the keyboard screen must also
 * leave one file in the speech cache.
 */
package can.mob.soft.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;
import can.mob.soft.framework.FavorHelper;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.util.AppFileUtils;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultActionsTest extends AppTestCase {

    private static int shownImage(ImageView view) {
        // Returns the resource id the current drawable was created from, so icons can be compared
        // by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void copySharesSpeaksFavoursAndOpensFullScreen() {
        AppContext.startBackgroundService(app());
        TranslateSettings.setSourceLocale(app(), "en");
        TranslateSettings.setTargetLocale(app(), "es");
        KeyboardActivity keyboard = launch(KeyboardActivity.class, null);
        ((EditText) keyboard.findViewById(R.id.source_edit_view)).setText("The house is big");
        keyboard.findViewById(R.id.btn_translate).performClick();
        TextView target = keyboard.findViewById(R.id.target_text_view);
        waitFor("the result", () -> target.getText().length() > 0);

        keyboard.findViewById(R.id.btn_keyboard_translate_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("La casa es grande", clipboard.getText().toString());

        keyboard.findViewById(R.id.btn_keyboard_translate_share).performClick();
        // Share is wrapped in a chooser, so the send intent is taken from its EXTRA_INTENT.
        Intent share = nextStarted(keyboard).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("La casa es grande"));

        ImageView speak = keyboard.findViewById(R.id.btn_keyboard_translate_speak);
        speak.performClick();
        waitFor("the spoken result", () -> shownImage(speak) == R.drawable.icon_play_light);
        // One file in the speech cache shows that the spoken result was fetched and stored.
        assertEquals(1, AppFileUtils.getTtsCacheDir(app()).listFiles().length);

        ImageView favorite = keyboard.findViewById(R.id.btn_keyboard_translate_favorite);
        // The favourite button toggles: the first click stores the pair and the second removes it,
        // and each change is awaited by polling FavorHelper.
        favorite.performClick();
        waitFor("the saved favourite", () -> FavorHelper.isFavored("en", "es", "The house is big"));
        favorite.performClick();
        waitFor("the removed favourite", () -> !FavorHelper.isFavored("en", "es", "The house is big"));

        keyboard.findViewById(R.id.btn_keyboard_translate_horizontal).performClick();
        Intent full = nextStarted(keyboard);
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        FullScreenActivity screen = launch(FullScreenActivity.class, full);
        // The full screen shows the translated text, not the source.
        assertEquals("La casa es grande", ((TextView) screen.findViewById(R.id.full_screen_text)).getText().toString());
        ImageView sound = screen.findViewById(R.id.full_screen_sound);
        sound.performClick();
        // Speaking from the full screen is judged the same way, by the play icon coming back.
        waitFor("the full screen speech", () -> shownImage(sound) == R.drawable.icon_play_light);
    }
}
