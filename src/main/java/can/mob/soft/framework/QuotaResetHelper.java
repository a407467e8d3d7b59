/*
 * Tracks three usage counters in the "APP_SETTINGS" preferences: cloud vision uses, OCR uses, and
 * translated characters. Each counter has a timestamp key recording when it was last stamped. The
 * increment methods clamp a counter at its configured limit and stamp the time when it gets there.
 * The is...Reached methods compare the stored count with that limit, and the reset...IfExpired
 * methods zero a counter once 24 whole hours have passed since its stamp. All limits come from
 * CameraTranslatorConfig, so that singleton must be ready before any counting or checking call.
 */
package can.mob.soft.framework;

import android.content.Context;
import android.content.SharedPreferences;

import can.mob.soft.framework.base.BaseAppContext;
import can.mob.soft.framework.service.CameraTranslatorConfig;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class QuotaResetHelper {

    public static void resetExpiredCounters(Context context) {
        // All three checks read the same preferences file, through the application context.
        context = context.getApplicationContext();
        resetCloudVisionIfExpired(context);
        resetOcrLimitIfExpired(context);
        resetCharLimitIfExpired(context);
    }

    public static void resetCharLimitIfExpired(Context context) {
        DateTime currentTime = new DateTime();
        boolean shouldReset = false;
        SharedPreferences preferences = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        // Within this class the stamp is written only when the limit is reached or during a reset,
        // so a counter that never hit its limit is not cleared here.
        if (preferences.contains("LAST_REACH_TRANSLATED_CHAR_LIMIT")) {
            long millis = preferences.getLong("LAST_REACH_TRANSLATED_CHAR_LIMIT",
                    currentTime.getMillis());
            DateTime lastTime = new DateTime(millis);
            // Counts whole hours only: a stamp 23h59m old gives 23 and no reset, while 24h00m
            // gives 24 and a reset.
            int hours = hoursBetween(lastTime, currentTime);
            String message = "updateReachMaxTranslatedChar hours: " + hours;
            if (hours >= 24) {
                shouldReset = true;
            }
        }

        if (shouldReset) {
            // The stamp moves to now before the count is zeroed, so the next reset can come no
            // sooner than 24 hours after this one.
            markTranslatedCharLimitReached(context);
            resetTranslatedCharCount(context);
        }
    }

    /**
     * Joda's hoursBetween counts complete hours and is negative when lastTime lies in the future,
     * for example after the clock is set back, which keeps the result below 24.
     */
    private static int hoursBetween(DateTime lastTime, DateTime currentTime) {
        Hours hours = Hours.hoursBetween(lastTime, currentTime);
        return hours.getHours();
    }

    public static void resetTranslatedCharCount(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();

        mEdit.putInt("TRANSLATED_CHAR_COUNT", 0);

        mEdit.commit();

    }

    /**
     * Both branches read the same count; test mode only switches the limit from the normal to the
     * VIP daily character limit. With a limit of 500, a count of 500 already counts as reached.
     */
    public static boolean isTranslatedCharLimitReached(Context context) {
        if (!BaseAppContext.getInstance().isTestMode()) {
            int count = context.getSharedPreferences(
                    "APP_SETTINGS",
                    Context.MODE_PRIVATE)
                    .getInt("TRANSLATED_CHAR_COUNT", 0);
            return count >= CameraTranslatorConfig.getInstance()
                    .getNormalDailyCharacterLimit();

        } else {
            int count = context.getSharedPreferences(
                    "APP_SETTINGS",
                    Context.MODE_PRIVATE)
                    .getInt("TRANSLATED_CHAR_COUNT", 0);
            return count >= CameraTranslatorConfig.getInstance().getVipDailyCharacterLimit();
        }
    }

    public static void resetCloudVisionIfExpired(Context context) {
        DateTime currentTime = new DateTime();
        boolean shouldReset = false;
        SharedPreferences preferences = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        if (preferences.contains("LAST_USED_CLOUD_VISION")) {
            long millis = preferences.getLong("LAST_USED_CLOUD_VISION",
                    currentTime.getMillis());
            DateTime lastTime = new DateTime(millis);
            int hours = hoursBetween(lastTime, currentTime);
            if (hours >= 24) {
                shouldReset = true;
            }
        }

        if (shouldReset) {
            // Same order as the character reset: restamp first, then zero the count.
            markCloudVisionUsed(context);
            resetCloudVisionCount(context);
        }
    }

    public static void resetCloudVisionCount(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();

        mEdit.putInt("CLOUD_VISION_USED_COUNT", 0);

        mEdit.commit();
    }

    public static void resetOcrLimitIfExpired(Context context) {
        DateTime currentTime = new DateTime();
        boolean shouldReset = false;
        SharedPreferences preferences = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        if (preferences.contains("LAST_REACH_OCR_LIMIT")) {
            long millis = preferences.getLong("LAST_REACH_OCR_LIMIT",
                    currentTime.getMillis());
            DateTime lastTime = new DateTime(millis);
            int hours = hoursBetween(lastTime, currentTime);
            if (hours >= 24) {
                shouldReset = true;
            }
        }

        if (shouldReset) {
            markOcrLimitReached(context);
            resetOcrCount(context);
        }
    }

    public static void resetOcrCount(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();

        mEdit.putInt("OCR_COUNT", 0);

        mEdit.commit();

    }

    /**
     * Clamped at the normal cloud vision limit. With a limit of 3 and a count of 2, the next value
     * is 3 and the time is stamped. Every further call keeps 3 and restamps, which pushes the
     * 24-hour reset window forward.
     */
    public static void incrementCloudVisionCount(Context context) {
        int count = getCloudVisionUsedCount(context);
        int limitCount = CameraTranslatorConfig.getInstance()
                .getNormalCloudVisionLimit();
        int nextCount;
        if (count + 1 > limitCount) {
            nextCount = limitCount;
        } else {
            nextCount = count + 1;
        }
        if (nextCount >= limitCount) {
            markCloudVisionUsed(context);
        }

        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putInt("CLOUD_VISION_USED_COUNT", nextCount);
        mEdit.commit();
    }

    public static int getCloudVisionUsedCount(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS",
                Context.MODE_PRIVATE);
        if (!mPref.contains("CLOUD_VISION_USED_COUNT")) {
            mPref.edit().putInt("CLOUD_VISION_USED_COUNT",
                    0);
        }
        // An absent key reads as 0.
        int count = mPref.getInt("CLOUD_VISION_USED_COUNT", 0);

        return count;
    }

    public static void markCloudVisionUsed(Context context) {
        DateTime currentTime = new DateTime();
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putLong("LAST_USED_CLOUD_VISION",
                currentTime.getMillis());
        mEdit.commit();
    }

    /**
     * Counts against the VIP cloud vision limit. The comparison is written differently from
     * incrementCloudVisionCount but yields the same value: with a limit of 5 and a count of 4, the
     * next value is 5 and is stamped.
     */
    public static void incrementOcrCount(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);

        int vipLimit = CameraTranslatorConfig.getInstance()
                .getVipCloudVisionLimit();
        int count = mPref.getInt("OCR_COUNT", 0);

        int nextCount;
        if (count + 1 >= vipLimit) {
            nextCount = vipLimit;
        } else {
            nextCount = count + 1;
        }

        if (nextCount >= vipLimit) {

            markOcrLimitReached(context);
        }

        SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putInt("OCR_COUNT", nextCount);
        mEdit.commit();

    }

    /**
     * The whole wordCount is added and the sum clamped: with a limit of 1000, a count of 990 and a
     * wordCount of 25, 1000 is stored and stamped. A negative wordCount lowers the count. The
     * test-mode limit choice matches isTranslatedCharLimitReached, so both use the same ceiling.
     */
    public static void addTranslatedChars(Context context, int wordCount) {
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        int limitCount;
        if (!BaseAppContext.getInstance().isTestMode()) {
            limitCount = CameraTranslatorConfig.getInstance()
                    .getNormalDailyCharacterLimit();
        } else {
            limitCount = CameraTranslatorConfig.getInstance()
                    .getVipDailyCharacterLimit();
        }

        int count = mPref.getInt("TRANSLATED_CHAR_COUNT",
                0);
        int nextCount;
        if (count + wordCount >= limitCount) {
            nextCount = limitCount;
        } else {
            nextCount = count + wordCount;
        }
        if (nextCount >= limitCount) {
            markTranslatedCharLimitReached(context);
        }
        SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putInt("TRANSLATED_CHAR_COUNT", nextCount);
        mEdit.commit();

    }

    /**
     * Stamps the current time; later reset checks measure 24 hours from it, so each call moves
     * that window forward.
     */
    public static void markOcrLimitReached(Context context) {
        DateTime currentTime = new DateTime();
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putLong("LAST_REACH_OCR_LIMIT",
                currentTime.getMillis());
        mEdit.commit();

    }

    public static void markTranslatedCharLimitReached(Context context) {
        DateTime currentTime = new DateTime();
        SharedPreferences mPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putLong("LAST_REACH_TRANSLATED_CHAR_LIMIT",
                currentTime.getMillis());
        mEdit.commit();
    }

    /**
     * Reads the raw count with 0 for an absent key, so a fresh install counts as under the limit
     * unless the configured limit is 0 or less.
     */
    public static boolean isCloudVisionLimitReached(Context context) {
        int count = context.getSharedPreferences(
                "APP_SETTINGS",
                Context.MODE_PRIVATE).getInt(
                "CLOUD_VISION_USED_COUNT", 0);
        return count >= CameraTranslatorConfig.getInstance()
                .getNormalCloudVisionLimit();
    }

    /**
     * Uses the same VIP cloud vision limit that incrementOcrCount clamps to, so a clamped count
     * always reads as reached.
     */
    public static boolean isOcrLimitReached(Context context) {
        int count = context.getSharedPreferences(
                "APP_SETTINGS",
                Context.MODE_PRIVATE).getInt("OCR_COUNT",
                0);

        return count >= CameraTranslatorConfig.getInstance().getVipCloudVisionLimit();
    }

}
