/*
 * Stores conversation turns as LitePal rows, each saved with its isSource flag as given.
 * saveInterlocution writes a row on a new thread, while getInterlocutions and clearInterlocutions
 * run on the caller's thread.
 */
package can.mob.soft.history;

import android.util.Log;

import can.mob.soft.bean.InterlocutionBean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class InterlocutionHistory {

    public static void saveInterlocution(final String srcLanguage,
                                         final String targetLanguage,
                                         final String sourceText,
                                         final String targetText,
                                         final boolean isSource) {
        // Returns before the row is written, so a getInterlocutions call made right after may not
        // include it, and no event announces when the write finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("22", "addasync" + targetLanguage);
                InterlocutionBean interlocution = new InterlocutionBean();
                interlocution.setTargetText(targetText);
                interlocution.setSource(isSource);
                interlocution.setSourceText(sourceText);
                interlocution.setSourceLanguage(srcLanguage);
                interlocution.setTargetLanguage(targetLanguage);

                interlocution.save();
            }
        }).start();
    }

    public static List<InterlocutionBean> getInterlocutions() {
        // findAll with no ordering clause, unlike FavorHelper.getFavors, which sorts newest first.
        return DataSupport.findAll(InterlocutionBean.class);
    }

    public static void clearInterlocutions() {
        // Removes every stored row, synchronously on the caller's thread.
        DataSupport.deleteAll(InterlocutionBean.class);
    }

}
