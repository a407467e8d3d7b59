/*
 * Stores translation favorites as LitePal rows, identified by source language, target language,
 * and source text. saveFavor and removeFavor each start a new thread for their database work and
 * announce changes with FavorsChangedEvent. getFavors, deleteFavor, and isFavored run
 * synchronously on the caller's thread.
 */
package can.mob.soft.framework;

import can.mob.soft.framework.event.FavorsChangedEvent;
import can.mob.soft.framework.model.FavorBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class FavorHelper {

    public static void saveFavor(final String sourceLanguage,
                                 final String targetLanguage,
                                 final String sourceText,
                                 final String targetText) {
        // Returns before the row is written, so a getFavors call made right after may not include
        // it yet.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The duplicate check ignores the target text, so saving the same source text
                // again with a different translation stores nothing and posts no event.
                if (!isFavored(sourceLanguage, targetLanguage, sourceText)) {
                    FavorBean bean = new FavorBean();
                    bean.setSourceLanguage(sourceLanguage);
                    bean.setTargetLanguage(targetLanguage);
                    bean.setSourceText(sourceText);
                    bean.setTargetText(targetText);

                    bean.save();

                    // Posted from this background thread; subscribers that touch views need
                    // main-thread delivery.
                    EventBus.getDefault().post(new FavorsChangedEvent());
                }
            }
        }).start();
    }

    /**
     * Matches all four fields, target text included. FavorsChangedEvent is posted even when no row
     * matched.
     */
    public static void removeFavor(final String srcLanguage,
                                   final String targetLanguage,
                                   final String sourceText,
                                   final String targetText) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(FavorBean.class,
                        "sourceLanguage=? and targetLanguage=? and sourceText=? and targetText=?",
                        srcLanguage,
                        targetLanguage,
                        sourceText,
                        targetText);
                EventBus.getDefault().post(new FavorsChangedEvent());
            }
        }).start();
    }

    public static List<FavorBean> getFavors() {
        // Newest first, ordered by descending id.
        return DataSupport.order("id desc")
                .find(FavorBean.class);
    }

    /**
     * Runs on the caller's thread and posts no FavorsChangedEvent, unlike removeFavor.
     */
    public static void deleteFavor(long id) {
        DataSupport.delete(FavorBean.class, id);
    }

    /**
     * Matches on three fields only, and is true if any such row exists, whatever its target text.
     */
    public static boolean isFavored(String srcLanguage, String targetLanguage, String sourceText) {
        FavorBean bean = DataSupport.where("sourceLanguage=? and targetLanguage=? and sourceText=?",
                srcLanguage, targetLanguage, sourceText)
                .findFirst(FavorBean.class);
        return bean != null;
    }
}
