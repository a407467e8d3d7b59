/*
 * Follows voice input from the main screen. The voice button must start a speech-recognition
 * request in the saved source language. A recognised phrase fed back as the result must then open
 * KeyboardActivity with that phrase in its source field.
 */
package can.mob.soft.activity;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import can.mob.soft.AppTestCase;
import can.mob.soft.framework.TranslateSettings;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VoiceInputTest extends AppTestCase {

    @Test
    public void spokenTextOpensTheKeyboardScreenWithIt() {
        // The source locale is set before launch so the recognizer intent's EXTRA_LANGUAGE can be
        // compared with "en".
        TranslateSettings.setSourceLocale(app(), "en");
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_voice_recognize).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(33333, speech.requestCode);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals("en", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("good morning")));
        // receiveResult looks up the request code recorded for the original intent and delivers
        // the result to the activity's onActivityResult, as the system would.
        shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK, heard);
        Intent keyboard = nextStarted(main);
        assertEquals(KeyboardActivity.class.getName(), keyboard.getComponent().getClassName());
        // Robolectric only records started activities and never creates them, so the recorded
        // intent is launched by hand to inspect the new screen.
        KeyboardActivity screen = launch(KeyboardActivity.class, keyboard);
        assertEquals("good morning", ((TextView) screen.findViewById(R.id.source_edit_view)).getText().toString());
    }
}
