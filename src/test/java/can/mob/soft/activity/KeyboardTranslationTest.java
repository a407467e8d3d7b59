/*
 * Tests the keyboard translation screen. Before each test, the background service starts, English
 * to Spanish is set, and the screen opens; the translate helper types text and presses the button.
 * Results are awaited on the target text view and compared with the stored history, which lists
 * the newest entry first. Further cases cover auto-detecting the source language, pasting, blank
 * input, a source that equals the target, and a language pair that fails.
 */
package can.mob.soft.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;
import can.mob.soft.framework.HistoryStore;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.model.HistoryBean;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KeyboardTranslationTest extends AppTestCase {

    private KeyboardActivity activity;
    private TextView target;

    @Before
    public void openKeyboard() {
        AppContext.startBackgroundService(app());
        TranslateSettings.setSourceLocale(app(), "en");
        TranslateSettings.setTargetLocale(app(), "es");
        activity = launch(KeyboardActivity.class, null);
        target = activity.findViewById(R.id.target_text_view);
    }

    private void translate(String text) {
        ((EditText) activity.findViewById(R.id.source_edit_view)).setText(text);
        activity.findViewById(R.id.btn_translate).performClick();
    }

    @Test
    public void translatesThroughMicrosoftAndGoogleAndKeepsHistory() {
        translate("The house is big");
        // The result arrives later, so the text view is polled instead of being read right away.
        waitFor("the Spanish result", () -> target.getText().toString().equals("La casa es grande"));

        // The screen is not relaunched; the next translate uses the new target setting.
        TranslateSettings.setTargetLocale(app(), "ca");
        translate("The house is big");
        waitFor("the Catalan result", () -> target.getText().toString().equals("La casa és gran"));

        waitFor("both in the history", () -> HistoryStore.loadHistory().size() == 2);
        List<HistoryBean> history = HistoryStore.loadHistory();
        // Index 0 is the newest entry, the Catalan one; index 1 is the earlier Spanish one.
        assertEquals("ca", history.get(0).getTargetLanguage());
        assertEquals("La casa es grande", history.get(1).getTargetText());
    }

    @Test
    public void detectsTheSourceLanguageWhenItIsAuto() {
        // An empty source locale means auto detect, and history is expected to record the detected
        // language, en.
        TranslateSettings.setSourceLocale(app(), "");
        translate("The cat is sleeping");
        waitFor("the detected translation", () -> target.getText().toString().equals("El gato está durmiendo"));
        waitFor("history", () -> HistoryStore.loadHistory().size() == 1);
        assertEquals("en", HistoryStore.loadHistory().get(0).getSourceLanguage());
    }

    @Test
    public void pastingTranslatesThePastedText() {
        EditText source = activity.findViewById(R.id.source_edit_view);
        source.setText("Hello");
        source.selectAll();
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "The house is big"));
        // If the selection action callback does not handle paste, the text view's own context-menu
        // paste runs instead, so the test works either way.
        if (!source.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(android.R.id.paste))) {
            source.onTextContextMenuItem(android.R.id.paste);
        }
        waitFor("the pasted text's translation", () -> target.getText().toString().equals("La casa es grande"));
    }

    @Test
    public void emptyInputShowsTheHint() {
        translate("   ");
        // Input of only spaces counts as empty, and the hint toast is shown.
        assertEquals(app().getString(R.string.hint_please_enter_valid_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameLanguageGivesTheTextBackWithoutARequest() {
        TranslateSettings.setTargetLocale(app(), "en");
        translate("Hello");
        assertEquals("Hello", target.getText().toString());
    }

    @Test
    public void aPairTheServiceCannotTranslateEndsTheProgress() {
        TranslateSettings.setTargetLocale(app(), "de");
        translate("The house is big");
        // Right after the click the progress bar is visible; it must hide once the failure comes
        // back.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.progress_translate).getVisibility());
        waitFor("the error", () -> activity.findViewById(R.id.progress_translate).getVisibility() != android.view.View.VISIBLE);
        // After the failure the target stays empty and nothing is written to history.
        assertEquals("", target.getText().toString());
        assertTrue(HistoryStore.loadHistory().isEmpty());
    }
}
