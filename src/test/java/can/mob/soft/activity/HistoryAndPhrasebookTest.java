/*
 * Saves two history entries and two favourites, then checks the history screen and the phrasebook
 * screen with one helper. The helper expects rows newest first. Tapping the first row must open
 * the keyboard screen with that entry's source text and set the target locale to the entry's
 * target. Swiping the first row away must remove it from both the screen's data and storage. Each
 * first save is awaited before the second, so the stored order, and therefore the newest-first
 * order, is fixed.
 */
package can.mob.soft.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import can.mob.soft.AppTestCase;
import can.mob.soft.framework.FavorHelper;
import can.mob.soft.framework.HistoryStore;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.model.FavorBean;
import can.mob.soft.framework.model.HistoryBean;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.ctgu08dx.translatorfoto.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;

public class HistoryAndPhrasebookTest extends AppTestCase {

    /**
     * Checks the newest-first list, reopens its first row in the keyboard screen and swipes the
     * first row away.
     */
    private <T> void checkList(Activity screen, String swipeField, String newestSource, IntSupplier stored) {
        RecyclerView list = screen.findViewById(R.id.recyclerView_history);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // Reads the adapter's mData list by reflection; the same object is checked after the
        // swipe, so it has to be the adapter's live list.
        List<?> rows = ReflectionHelpers.getField(list.getAdapter(), "mData");

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted(screen);
        assertEquals(KeyboardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newestSource, open.getStringExtra("extra_history_source"));
        // Opening the newest entry also sets the target locale to that entry's target, ca.
        assertEquals("ca", TranslateSettings.getTargetLocale(app()));

        ItemDragAndSwipeCallback swipe = ReflectionHelpers.getField(screen, swipeField);
        // Calls the screen's swipe callback directly with END instead of simulating a drag; the
        // field is looked up by the given name, so both screens must keep that name.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        // The test first waits for the stored count to drop to one, then checks that the in-memory
        // row list shrank as well.
        waitFor("the deleted row", () -> stored.getAsInt() == 1);
        assertEquals(1, rows.size());
    }

    @Test
    public void listsNewestFirstReopensAndSwipesAway() {
        HistoryStore.saveHistory("en", "es", "Good morning", "Buenos días");
        // Waiting here keeps the second save from landing first, which would reverse the expected
        // order.
        waitFor("the first entry", () -> HistoryStore.loadHistory().size() == 1);
        HistoryStore.saveHistory("en", "ca", "The house is big", "La casa és gran");
        FavorHelper.saveFavor("en", "es", "Good morning", "Buenos días");
        waitFor("the first favourite", () -> FavorHelper.getFavors().size() == 1);
        FavorHelper.saveFavor("en", "ca", "The house is big", "La casa és gran");
        waitFor("all saved", () -> HistoryStore.loadHistory().size() == 2 && FavorHelper.getFavors().size() == 2);

        checkList(launch(HistoryActivity.class, null), "swipeCallback", "The house is big",
                () -> HistoryStore.loadHistory().size());
        List<HistoryBean> history = HistoryStore.loadHistory();
        // The newest row was swiped away, so the one stored entry left is the older Good morning.
        assertEquals("Good morning", history.get(0).getSourceText());

        checkList(launch(FavorActivity.class, null), "swipeCallback", "The house is big",
                () -> FavorHelper.getFavors().size());
        List<FavorBean> favors = FavorHelper.getFavors();
        assertEquals("Good morning", favors.get(0).getSourceText());
    }
}
