/*
 * Static accessors for translation preferences stored through PreferenceUtils: source and target
 * locales, an OCR reward flag, a main API key, a flow lock value, and remaining OCR times. The
 * locale setters also record a language event when given an Activity, and save the locale to
 * RecentLanguageStore, using 1 for source and 2 for target. Each getter casts the stored object to
 * the type of its default, so a key must always be written with that same type.
 */
package can.mob.soft.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import can.mob.soft.framework.base.BaseAppContext;
import can.mob.soft.framework.event.SourceLanguageChangedEvent;
import can.mob.soft.framework.util.PreferenceUtils;

import com.mob.translator.locale.LanguageManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class TranslateSettings {

    public static boolean isOcrRewarded(Context context) {
        return (boolean) PreferenceUtils.getPreference(context, "key_reward_5_times_ocr", false);
    }

    public static void setOcrRewarded(Context context, boolean isRewarded) {
        PreferenceUtils.putPreference(context,  "key_reward_5_times_ocr", isRewarded);
    }

    /**
     * Always posts SourceLanguageChangedEvent. An empty locale is still stored, but is left out of the recent
     * source languages.
     */
    public static void setSourceLocale(Context context, String locale) {
        PreferenceUtils.putPreference(context, "key_translated_source_locale", locale);
        if (context instanceof Activity) {
            BaseAppContext.trackLanguageEvent((Activity) context);
        }
        EventBus.getDefault().post(new SourceLanguageChangedEvent());

        if (!TextUtils.isEmpty(locale))
            RecentLanguageStore.saveRecentLanguage(1, locale);
    }

    public static String getSourceLocale(Context context) {
        return (String) PreferenceUtils.getPreference(context, "key_translated_source_locale", "");
    }

    public static void setTargetLocale(Context context, String locale) {
        PreferenceUtils.putPreference(context, "key_translated_target_locale", locale);
        if (context instanceof Activity) {
            BaseAppContext.trackLanguageEvent((Activity) context);
        }
        // Unlike setSourceLocale, there is no empty check and no event is posted, so an empty
        // target is also saved as recent.
        RecentLanguageStore.saveRecentLanguage(2, locale);
    }

    /**
     * When nothing is saved, falls back to the app locale: the full string, such as "zh_TW", for
     * traditional Chinese, and otherwise only the language code, so "en_US" gives "en".
     */
    public static String getTargetLocale(Context context) {
        String savedLocale = (String) PreferenceUtils.getPreference(context, "key_translated_target_locale", "");
        if (TextUtils.isEmpty(savedLocale)) {
            Locale defaultLocale = LanguageManager.getInstance().getLocale();
            if (defaultLocale.equals(Locale.TRADITIONAL_CHINESE))
                savedLocale = defaultLocale.toString();
            else
                savedLocale = defaultLocale.getLanguage();
        }
        return savedLocale;
    }

    public static void setMainApiKey(Context context, String value) {
        PreferenceUtils.putPreference(context, "key_main_api_key", value);
    }

    public static String getMainApiKey(Context context) {
        return (String) PreferenceUtils.getPreference(context, "key_main_api_key", "");
    }

    public static boolean isFlowLocked(Context context) {
        // Locked only when the stored long equals the exact constant below; the default 0 reads as
        // unlocked.
        long flow = (long) PreferenceUtils.getPreference(context, "key_flow", 0L);

        return flow == 9223372036854769141L;
    }

    public static void setRemainOcrTimes(Context context, int times) {
        PreferenceUtils.putPreference(context, "key_my_remain_ocr_times", times);
    }

    public static int getRemainOcrTimes(Context context) {
        // 0 when the value has never been set.
        return (int) PreferenceUtils.getPreference(context, "key_my_remain_ocr_times", 0);
    }

}
