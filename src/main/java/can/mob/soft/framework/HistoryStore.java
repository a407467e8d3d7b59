/*
 * Persists translation history through LitePal and announces changes on the default EventBus.
 * saveHistory skips empty texts, then on a background thread replaces any earlier row with the
 * same languages and source text by a fresh row, so a repeated translation moves to the newest id.
 * loadHistory lists rows newest first, by descending id.
 */
package can.mob.soft.framework;

import android.text.TextUtils;

import can.mob.soft.framework.event.HistoryChangedEvent;
import can.mob.soft.framework.model.HistoryBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class HistoryStore {

	public static void saveHistory(final String sourceLanguage, final String targetLanguage, final String sourceText, final String targetText) {
		if(TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(targetText)) {
			return;
		}

		// The lookup, delete and insert run off the calling thread. HistoryChangedEvent is posted
		// from this worker thread once the new row is saved.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HistoryBean bean = DataSupport.where("sourceLanguage=? and targetLanguage=? and sourceText=?", sourceLanguage, targetLanguage, sourceText).findFirst(HistoryBean.class);
				if(bean != null) {
					deleteHistory(bean.getId());
				}
				bean = new HistoryBean();
				bean.setSourceLanguage(sourceLanguage);
				bean.setTargetLanguage(targetLanguage);
				bean.setSourceText(sourceText);
				bean.setTargetText(targetText);
				bean.save();
				EventBus.getDefault().post(new HistoryChangedEvent());
			}
		}).start();
	}
	public static List<HistoryBean> loadHistory() {
		return DataSupport.order("id desc").find(HistoryBean.class);
	}

	public static void deleteHistory(long id) {
		DataSupport.delete(HistoryBean.class, id);
	}

}
