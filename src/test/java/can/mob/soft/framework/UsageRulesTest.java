/*
 * Exercises the usage bookkeeping: the translated-character quota kept in the APP_SETTINGS
 * preferences, the per-day counters saved through LitePal, the key switch behind RapidTapGuard,
 * and the history and recent-language stores. Before each test the background service is started
 * and the preferences are opened, so the quota checks can read the raw keys the helper writes.
 */
package can.mob.soft.framework;

import android.content.Context;
import android.content.SharedPreferences;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;
import can.mob.soft.framework.model.ActionStatisticsBean;
import can.mob.soft.framework.service.CameraTranslatorConfig;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UsageRulesTest extends AppTestCase {

    /**
     * Read directly, not through QuotaResetHelper, so the tests see the stored count and the
     * reach-time key themselves.
     */
    private SharedPreferences quotas;

    @Before
    public void loadConfig() {
        AppContext.startBackgroundService(app());
        quotas = app().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
    }

    @Test
    public void theCharacterCountStopsAtTheLimit() {
        // 1990 characters stay below the limit and leave no reach time. Adding 20 more should
        // store 2000, not 2010, and report the limit reached.
        QuotaResetHelper.addTranslatedChars(app(), 1990);
        assertFalse(QuotaResetHelper.isTranslatedCharLimitReached(app()));
        assertFalse(quotas.contains("LAST_REACH_TRANSLATED_CHAR_LIMIT"));
        QuotaResetHelper.addTranslatedChars(app(), 20);
        assertEquals(2000, quotas.getInt("TRANSLATED_CHAR_COUNT", 0));
        assertTrue(QuotaResetHelper.isTranslatedCharLimitReached(app()));
    }

    @Test
    public void aNewDayStartsBothDailyCountsOver() {
        ActionStatisticsBean yesterday = new ActionStatisticsBean();
        // The saved row is backdated by exactly one day, so the next record calls should treat it
        // as another day and restart both counts: 7 becomes 1 and 100 becomes 5, not 8 and 105.
        yesterday.setLastPostTime(System.currentTimeMillis() - android.text.format.DateUtils.DAY_IN_MILLIS);
        yesterday.setOcrUsedTimes(7);
        yesterday.setTextInputCharacters(100);
        yesterday.save();
        // A bare Activity is built but never created; it only serves as the argument the helpers
        // take.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).get();
        ActionStatisticsHelper.recordOcrUsage(activity);
        ActionStatisticsHelper.recordTextInput(activity, 5);
        ActionStatisticsBean today = DataSupport.findFirst(ActionStatisticsBean.class);
        assertEquals(1, today.getOcrUsedTimes());
        assertEquals(5, today.getTextInputCharacters());
    }

    @Test
    public void aSecondFailureWithinAMinuteSwitchesToTheRemoteKeys() {
        // The first isRapidTap call returns false and leaves the key alone. The second, made right
        // after, returns true, and from then on the key differs from the local one.
        String localKey = CameraTranslatorConfig.getInstance().getMicrosoftKey();
        assertFalse(RapidTapGuard.getInstance().isRapidTap());
        assertEquals(localKey, CameraTranslatorConfig.getInstance().getMicrosoftKey());
        assertTrue(RapidTapGuard.getInstance().isRapidTap());
        assertNotEquals(localKey, CameraTranslatorConfig.getInstance().getMicrosoftKey());
        assertEquals("ms-remote-key-92be", CameraTranslatorConfig.getInstance().getMicrosoftKey());
    }

    @Test
    public void storesReplaceRepeatsAndDropTheOldestRecentLanguage() {
        // Each save is followed by a waitFor on the loaded list before the next save, so the row
        // order is settled before the repeat is checked.
        HistoryStore.saveHistory("en", "es", "Hello", "Hola");
        waitFor("the entry", () -> HistoryStore.loadHistory().size() == 1);
        HistoryStore.saveHistory("en", "es", "Bye", "Adiós");
        waitFor("the second entry", () -> HistoryStore.loadHistory().size() == 2);
        HistoryStore.saveHistory("en", "es", "Hello", "Hola");
        waitFor("the repeat moved to the top", () -> HistoryStore.loadHistory().get(0).getSourceText().equals("Hello"));
        // Saving "Hello" again moves it to the top without adding a row, so the count stays 2.
        assertEquals(2, HistoryStore.loadHistory().size());

        // Six saves in which "es" appears twice: the repeat moves to the front and "en", the
        // oldest, drops out, which leaves the four entries "es ca fr de".
        for (String language : new String[]{"en", "es", "de", "fr", "ca", "es"}) {
            RecentLanguageStore.saveRecentLanguage(2, language);
        }
        StringBuilder recent = new StringBuilder();
        for (com.mob.translator.locale.ExtendedLocale locale : RecentLanguageStore.loadRecentLanguages(2)) {
            recent.append(locale.locale.getLanguage()).append(' ');
        }
        assertEquals("es ca fr de ", recent.toString());
    }
}
