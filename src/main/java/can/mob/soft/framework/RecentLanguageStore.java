/*
 * Keeps a short per-type list of recently chosen languages in LitePal. saveRecentLanguage trims
 * and de-duplicates before inserting, and loadRecentLanguages turns the rows into ExtendedLocale
 * values, newest first.
 */
package can.mob.soft.framework;

import android.text.TextUtils;

import can.mob.soft.framework.model.RecentLanguageBean;

import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecentLanguageStore {

	public static void saveRecentLanguage(int type, String language) {
		// Once five rows exist for this type, the first row the query returns is removed before
		// the new one is added.
		if(DataSupport.where("type=?", "" + type).count(RecentLanguageBean.class) >= 5) {
			RecentLanguageBean bean = DataSupport.where("type=?", "" + type).findFirst(RecentLanguageBean.class);
			if(bean != null) {
				bean.delete();
			}
		}
		// Any earlier row for the same language is dropped, so it appears only once, at the newest
		// id.
		DataSupport.deleteAll(RecentLanguageBean.class, "type=? and language=?", "" + type, language);
		RecentLanguageBean bean = new RecentLanguageBean();
		bean.setType(type);
		bean.setLanguage(language);
		bean.save();
	}
	public static List<ExtendedLocale> loadRecentLanguages(int type) {
		// Stays null when no rows exist, so callers get null rather than an empty list.
		List<ExtendedLocale> locales = null;
		List<RecentLanguageBean> beans = DataSupport.where("type=?", "" + type).order("id desc").find(RecentLanguageBean.class);
		if(beans != null && beans.size() != 0) {
			locales = new ArrayList<ExtendedLocale>();
			for(RecentLanguageBean b : beans) {
				ExtendedLocale l = new ExtendedLocale();
				// An empty stored language stands for automatic detection.
				if(TextUtils.isEmpty(b.getLanguage())) {
					l.isAuto = true;
				} else {
					l.locale = LanguageManager.toLocale(b.getLanguage());
				}
				locales.add(l);
			}
		}
		return locales;
	}

}
