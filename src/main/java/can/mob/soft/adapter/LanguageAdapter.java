/*
 * Lists languages by their display names in the device's default locale. Traditional Chinese gets
 * its display country appended so it reads apart from plain Chinese, e.g. "Chinese(Taiwan)".
 */
package can.mob.soft.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends BaseQuickAdapter<ExtendedLocale, BaseViewHolder> {

    public LanguageAdapter(int layoutResId, List<ExtendedLocale> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtendedLocale item) {
        // The check is by reference, so only the Locale.TRADITIONAL_CHINESE constant itself
        // matches, not some other zh_TW Locale object.
        if (item.locale == Locale.TRADITIONAL_CHINESE) {
            bindCountryText(helper, item.locale.getDisplayLanguage() + "(" + item.locale.getDisplayCountry() + ")");
        } else {
            bindCountryText(helper, item.locale.getDisplayLanguage());
        }
    }

    private void bindCountryText(BaseViewHolder helper, String text) {
        // Under an es_ES app locale the text is put in sentence case, e.g. "CHINO(TAIWÁN)" becomes
        // "Chino(taiwán)". The text must be non-empty, since substring(0, 1) needs one character.
        if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
            text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
        }

        helper.setText(R.id.dd_tv_country, text);
    }
}
