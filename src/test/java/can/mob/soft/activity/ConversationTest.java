/*
 * Tests the two-sided conversation screen with English and Spanish. Each side's button starts
 * speech recognition, the test answers that request with fixed words, and the app translates the
 * words and speaks the reply. It then checks the colour of each side, saving to
 * InterlocutionHistory, replay from a reopened screen, and clearing the list after confirmation.
 */
package can.mob.soft.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;
import can.mob.soft.bean.InterlocutionBean;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.history.InterlocutionHistory;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationTest extends AppTestCase {

    private static void speak(InterlocutionActivity activity, int side, String words) {
        activity.findViewById(side).performClick();
        // The tap must have started an activity for result; its intent is sent back with
        // RESULT_OK, so the activity's result handler sees the request it made.
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        // EXTRA_RESULTS carries the recognizer's list of candidates; a single entry makes these
        // words the recognised text.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(words)));
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, heard);
    }

    private static List<InterlocutionBean> bubbles(InterlocutionActivity activity) {
        RecyclerView list = activity.findViewById(R.id.interlocution_rc);
        // Reads the adapter's mData field by reflection, the list the bubbles are drawn from.
        return ReflectionHelpers.getField(list.getAdapter(), "mData");
    }

    private static int textColor(InterlocutionActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.interlocution_rc);
        // getChildAt indexes the laid-out rows, which match data positions only while the list is
        // not scrolled.
        return ((TextView) list.getChildAt(position).findViewById(R.id.item_source_tv)).getCurrentTextColor();
    }

    @Test
    public void bothSidesSpeakAndHearTheTranslation() {
        AppContext.startBackgroundService(app());
        TranslateSettings.setSourceLocale(app(), "en");
        TranslateSettings.setTargetLocale(app(), "es");
        InterlocutionActivity conversation = launch(InterlocutionActivity.class, null);

        speak(conversation, R.id.source_language, "The house is big");
        waitFor("the spoken reply", () -> bubbles(conversation).get(0).isTargetSpeek());
        assertEquals("La casa es grande", bubbles(conversation).get(0).getTargetText());
        // Two seconds of looper time let the first playback, one second long under AppTestCase's
        // media setting, finish before the other side speaks.
        shadowOf(conversation.getMainLooper()).idleFor(Duration.ofSeconds(2));

        speak(conversation, R.id.target_language, "La casa es grande");
        waitFor("the second reply", () -> bubbles(conversation).get(1).isTargetSpeek());
        InterlocutionBean answer = bubbles(conversation).get(1);
        // The second bubble came from the target button, so its source language is es and its
        // translation goes back to English.
        assertEquals("es", answer.getSourceLanguage());
        assertEquals("The house is big", answer.getTargetText());
        // Colours mark the speaking side: the first row uses main_ocr_color and the second uses
        // main_voice_color.
        assertEquals(ContextCompat.getColor(app(), R.color.main_ocr_color), textColor(conversation, 0));
        assertEquals(ContextCompat.getColor(app(), R.color.main_voice_color), textColor(conversation, 1));

        // The history is polled because saving completes asynchronously.
        waitFor("both saved", () -> InterlocutionHistory.getInterlocutions().size() == 2);
        InterlocutionActivity reopened = launch(InterlocutionActivity.class, null);
        assertEquals(2, bubbles(reopened).size());

        RecyclerView list = reopened.findViewById(R.id.interlocution_rc);
        list.getChildAt(1).findViewById(R.id.item_target_sound).performClick();
        waitFor("the reply spoken again", () -> bubbles(reopened).get(1).isTargetSpeek());
        reopened.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the cleared list", () -> bubbles(reopened).isEmpty());
        // Extra looper time lets the deletion's posted work finish before the stored history is
        // checked.
        shadowOf(reopened.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(InterlocutionHistory.getInterlocutions().isEmpty());
    }
}
