/*
 * Tests the daily quotas kept in the APP_SETTINGS preferences. A used-up text quota blocks
 * translation and leads to the free trial and subscription screens. A used-up photo quota blocks
 * OCR unless a check-in bonus remains. Day-old counters are reset when the main screen starts.
 * Each test first starts the background service and sets English to Spanish.
 */
package can.mob.soft.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;
import can.mob.soft.framework.TranslateSettings;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DailyLimitTest extends AppTestCase {

    private SharedPreferences quotas;

    @Before
    public void setUpConfig() {
        AppContext.startBackgroundService(app());
        TranslateSettings.setSourceLocale(app(), "en");
        TranslateSettings.setTargetLocale(app(), "es");
        quotas = app().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
    }

    private static AlertDialog limitDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void translationStopsAtTheLimitAndOffersTheTrialAndSubscription() {
        // Stamped with the current time, 2000 counted characters must already meet today's limit,
        // so the tap shows the limit dialog instead of translating.
        quotas.edit().putInt("TRANSLATED_CHAR_COUNT", 2000).putLong("LAST_REACH_TRANSLATED_CHAR_LIMIT", System.currentTimeMillis()).commit();
        KeyboardActivity keyboard = launch(KeyboardActivity.class, null);
        ((EditText) keyboard.findViewById(R.id.source_edit_view)).setText("The house is big");
        keyboard.findViewById(R.id.btn_translate).performClick();
        // The negative button of the limit dialog leads to the free trial offer rather than
        // straight to subscription.
        limitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the free trial offer", () -> keyboard.getSupportFragmentManager().findFragmentByTag("FreeTrialFragment") != null);
        DialogFragment trial = (DialogFragment) keyboard.getSupportFragmentManager().findFragmentByTag("FreeTrialFragment");
        trial.getView().findViewById(R.id.btn_free_trial_subscribe).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted(keyboard).getComponent().getClassName());
        // The target view stays empty, which shows that no translation ran.
        assertEquals("", ((TextView) keyboard.findViewById(R.id.target_text_view)).getText().toString());
    }

    @Test
    public void photosStopAtTheLimitUnlessACheckInAddedOne() throws Exception {
        // Five cloud vision uses stamped now exhaust today's photo quota; the positive button of
        // the limit dialog then opens VipActivity.
        quotas.edit().putInt("CLOUD_VISION_USED_COUNT", 5).putLong("LAST_USED_CLOUD_VISION", System.currentTimeMillis()).commit();
        File photo = PhotoTranslationTest.writePhoto(new File(app().getCacheDir(), "p.png"), "Good morning");
        PicActivity pic = PhotoTranslationTest.openPhoto(new android.content.Intent()
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", android.net.Uri.fromFile(photo)));
        PhotoTranslationTest.tap(pic.findViewById(R.id.btn_pic_translate));
        limitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // nextStarted takes one intent per call, so the loop keeps reading until the VipActivity
        // intent appears.
        waitFor("the subscription screen", () -> {
            android.content.Intent next = nextStarted(pic);
            return next != null && next.getComponent().getClassName().equals(VipActivity.class.getName());
        });

        // One remaining OCR use, as a check-in grants, lets the next tap read the photo despite
        // the quota and spends that use, leaving 0.
        TranslateSettings.setRemainOcrTimes(app(), 1);
        PhotoTranslationTest.tap(pic.findViewById(R.id.btn_pic_translate));
        TextView source = pic.findViewById(R.id.et_source);
        waitFor("the read photo", () -> source.getText().length() > 0);
        assertEquals(0, TranslateSettings.getRemainOcrTimes(app()));
    }

    @Test
    public void countsStartOverAfterADay() {
        // 25 hours back is more than a day, so both counters must reset to 0; the default of -1
        // would show a key that was removed instead of reset.
        long yesterday = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
        quotas.edit().putInt("TRANSLATED_CHAR_COUNT", 2000).putLong("LAST_REACH_TRANSLATED_CHAR_LIMIT", yesterday)
                .putInt("CLOUD_VISION_USED_COUNT", 5).putLong("LAST_USED_CLOUD_VISION", yesterday).commit();
        launch(MainActivity.class, null);
        assertEquals(0, quotas.getInt("TRANSLATED_CHAR_COUNT", -1));
        assertEquals(0, quotas.getInt("CLOUD_VISION_USED_COUNT", -1));
    }
}
