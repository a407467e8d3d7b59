/*
 * Counts OCR uses and typed characters per calendar day in a single LitePal row. When a day has
 * ended, its totals are reported through BaseAppContext tracking calls before the counts restart.
 * Both methods read the first stored row, create it on first use, and otherwise update it by its
 * id.
 */
package can.mob.soft.framework;

import android.app.Activity;
import android.text.format.DateUtils;

import can.mob.soft.framework.base.BaseAppContext;
import can.mob.soft.framework.model.ActionStatisticsBean;

import org.litepal.crud.DataSupport;

/**
 * Keeps one shared statistics row. The previous day's totals, of both counters, are reported on the
 * first call of a new day.
 */
public class ActionStatisticsHelper {
    public static void recordOcrUsage(Activity activity) {
        long millis = System.currentTimeMillis();
        // findFirst returns null until the first call ever, which only creates the row and reports
        // nothing.
        ActionStatisticsBean statistics = DataSupport.findFirst(ActionStatisticsBean.class);

        if (statistics == null) {
            statistics = new ActionStatisticsBean();
            statistics.setLastPostTime(millis);
            statistics.setOcrUsedTimes(1);
            statistics.save();
        } else {
            // isToday checks against the current day in the device's time zone, so a row last
            // stamped at 23:59 is reported on the next call, even one made a minute later.
            if (!DateUtils.isToday(statistics.getLastPostTime())) {
                BaseAppContext.trackOcrEvent(activity, statistics.getOcrUsedTimes());
                BaseAppContext.trackDayTotalInputEvent(activity, statistics.getTextInputCharacters());
                statistics.setLastPostTime(millis);
                // The new day starts at 1 because this call is that day's first OCR use, while the
                // character count restarts at 0.
                statistics.setOcrUsedTimes(1);
                statistics.setTextInputCharacters(0);
            } else {
                statistics.setOcrUsedTimes(statistics.getOcrUsedTimes() + 1);
            }
            statistics.update(statistics.getId());
        }
    }

    public static void recordTextInput(Activity activity, int count) {
        long millis = System.currentTimeMillis();
        ActionStatisticsBean statistics = DataSupport.findFirst(ActionStatisticsBean.class);

        if (statistics == null) {
            statistics = new ActionStatisticsBean();
            statistics.setLastPostTime(millis);
            statistics.setTextInputCharacters(count);
            statistics.save();
        } else {
            // lastPostTime is shared with recordOcrUsage, so whichever method runs first on a new
            // day reports and restarts both counters.
            if (!DateUtils.isToday(statistics.getLastPostTime())) {
                BaseAppContext.trackDayTotalInputEvent(activity, statistics.getTextInputCharacters());
                BaseAppContext.trackOcrEvent(activity, statistics.getOcrUsedTimes());

                statistics.setLastPostTime(millis);
                statistics.setTextInputCharacters(count);
                // Mirror of recordOcrUsage: for a count of 12 on a new day, the row then holds 12
                // characters and 0 OCR uses.
                statistics.setOcrUsedTimes(0);
            } else {
                statistics.setTextInputCharacters(statistics.getTextInputCharacters() + count);
            }
            statistics.update(statistics.getId());
        }
    }
}
