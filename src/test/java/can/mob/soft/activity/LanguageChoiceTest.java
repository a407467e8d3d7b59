/*
 * Tests the language pickers. The rows helper turns the laid-out list into language names and
 * header titles marked with "# ", and pick clicks the row whose name matches. The first test picks
 * a source from the list, picks a target through the search screen, and then swaps the two on the
 * main screen. The second builds a bare RecyclerView with a SubLanguageAdapter to check the auto
 * row's label and the tap callback. The third opens the picker from the conversation screen and
 * checks the recent list and the hidden search button.
 */
package can.mob.soft.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import can.mob.soft.AppTestCase;
import can.mob.soft.adapter.SubLanguageAdapter;
import can.mob.soft.framework.RecentLanguageStore;
import can.mob.soft.framework.TranslateSettings;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LanguageChoiceTest extends AppTestCase {

    /**
     * The texts of the list's rows, headers included, as shown.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_language);
            TextView head = list.getChildAt(i).findViewById(R.id.text_head);
            // A row with no language text view is treated as a header, and its title gets "# " in
            // front so the two kinds can be told apart, for example "# All languages".
            texts.add(name != null ? name.getText().toString() : "# " + head.getText());
        }
        return texts;
    }

    private static void pick(RecyclerView list, String language) {
        // Only laid-out children are searched, so a language scrolled off screen is reported as
        // not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_language);
            if (name != null && name.getText().toString().equals(language)) {
                // The click goes to the container view inside the row, not to the row itself.
                list.getChildAt(i).findViewById(R.id.container_language).performClick();
                return;
            }
        }
        throw new AssertionError(language + " not listed");
    }

    private static RecyclerView languages(LanguageActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_language);
        // Waits until at least one row is laid out before returning the list.
        waitFor("the languages", () -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void picksSourceFromTheListTargetBySearchAndSwaps() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_source_language).performClick();
        // The picker is launched with the intent the main screen started, so it gets the same
        // extras.
        LanguageActivity source = launch(LanguageActivity.class, nextStarted(main));
        RecyclerView list = languages(source);
        // Auto detect is the first row and the All languages header comes right after it.
        assertEquals("Auto detect", rows(list).get(0));
        assertEquals("# All languages", rows(list).get(1));
        pick(list, "Spanish");
        // Picking closes the picker; the setting and the main screen's label are checked only
        // after that.
        waitFor("the closed picker", source::isFinishing);
        assertEquals("es", TranslateSettings.getSourceLocale(app()));
        assertEquals("Spanish", ((TextView) main.findViewById(R.id.source_language_text)).getText().toString());

        main.findViewById(R.id.btn_target_language).performClick();
        LanguageActivity target = launch(LanguageActivity.class, nextStarted(main));
        languages(target);
        target.findViewById(R.id.search_language).performClick();
        SearchActivity search = launch(SearchActivity.class, nextStarted(target));
        ((EditText) search.findViewById(R.id.search_et)).setText("cat");
        RecyclerView found = search.findViewById(R.id.search_rv);
        waitFor("the search result", () -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.container_language).performClick();
        // A pick from search must finish both the search screen and the picker below it.
        waitFor("both pickers closed", () -> search.isFinishing() && target.isFinishing());
        assertEquals("ca", TranslateSettings.getTargetLocale(app()));

        // The swap button exchanges the source and target locales and relabels the source button.
        main.findViewById(R.id.btn_switch_language).performClick();
        assertEquals("ca", TranslateSettings.getSourceLocale(app()));
        assertEquals("es", TranslateSettings.getTargetLocale(app()));
        assertEquals("Catalan", ((TextView) main.findViewById(R.id.source_language_text)).getText().toString());
    }

    @Test
    public void theFlatListNamesAutoDetectAndReportsTheTappedLanguage() {
        // Auto detect is a flag on ExtendedLocale, not a locale value.
        ExtendedLocale auto = new ExtendedLocale();
        auto.isAuto = true;
        ExtendedLocale french = new ExtendedLocale();
        french.locale = Locale.FRENCH;
        List<ExtendedLocale> tapped = new ArrayList<>();
        // The app theme is applied so the adapter's rows inflate the same way they do in the app.
        ContextThemeWrapper themed = new ContextThemeWrapper(app(), R.style.AppTheme);
        RecyclerView list = new RecyclerView(themed);
        list.setLayoutManager(new LinearLayoutManager(themed));
        list.setAdapter(new SubLanguageAdapter(themed, Arrays.asList(auto, french), tapped::add));
        // With no window attached, measure and layout are called by hand at 480 by 800 so that
        // child rows exist to find and click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Auto detect", ((TextView) list.getChildAt(0).findViewById(R.id.tv_language_name)).getText().toString());
        list.getChildAt(1).performClick();
        // The callback receives the tapped ExtendedLocale object itself, and only the French row
        // was tapped.
        assertEquals(Collections.singletonList(french), tapped);
    }

    @Test
    public void theConversationPickerListsSpeechLanguagesWithTheRecentOnes() {
        TranslateSettings.setSourceLocale(app(), "en");
        TranslateSettings.setTargetLocale(app(), "es");
        // Saves ca as a recent language, passing 1 as the first argument, before the conversation
        // screen opens.
        RecentLanguageStore.saveRecentLanguage(1, "ca");
        InterlocutionActivity conversation = launch(InterlocutionActivity.class, null);
        conversation.findViewById(R.id.btn_source_language).performClick();
        Intent intent = nextStarted(conversation);
        LanguageActivity picker = launch(LanguageActivity.class, intent);
        List<String> shown = rows(languages(picker));
        // The recent header comes first. Chinese(Taiwan) is listed but Catalan is not, even though
        // Catalan was saved as recent, and search is hidden.
        assertEquals("# Recently used", shown.get(0));
        assertTrue(shown.contains("Chinese(Taiwan)"));
        assertTrue(!shown.contains("Catalan"));
        assertEquals(View.GONE, picker.findViewById(R.id.search_language).getVisibility());
    }
}
