/*
 * Backs a sectioned language picker for one side, chosen by selectMode: 1 means source, and any
 * other value means target. Headers show the section title. Each item shows a localised language
 * name, a speech icon where the source side supports speech, and a check mark on the language
 * saved in TranslateSettings for that side. A tap hands the row's locale to the listener from
 * setOnLanguageSelectedListener. That listener must be set before any row is clicked, because
 * onClick uses it without a null check.
 */
package can.mob.soft.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.bean.LanguageSection;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.event.LanguageCloseEvent;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;

import java.util.List;
import java.util.Locale;

public class LanguageSelectAdapter extends BaseSectionQuickAdapter {

    private SubLanguageAdapter.OnLanguageClickListener listener;

    /**
     * When true, the speech icon stays hidden on every row, even in source mode.
     */
    private boolean hideSpeech;
    private int selectMode;


    public LanguageSelectAdapter(int selectMode, List<LanguageSection> data, boolean hideSpeech) {
        super(R.layout.item_language, R.layout.item_language_section, data);
        this.selectMode = selectMode;
        this.hideSpeech = hideSpeech;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, com.chad.library.adapter.base.entity.SectionEntity item) {
        bindHeader(helper, (LanguageSection) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (LanguageSection) item);
    }

    protected void bindHeader(BaseViewHolder helper, LanguageSection item) {

        // Concatenating with "" turns the header into text, so a null header would display as
        // "null".
        helper.setText(R.id.text_head, "" + item.header);
    }

    protected void bindItem(BaseViewHolder helper, LanguageSection item) {
        final ExtendedLocale locale = item.t;

        TextView languageName = (TextView) helper.getView(R.id.text_language);
        // The name comes from one of three cases: the auto item uses the auto_detect string,
        // Traditional Chinese adds its country in parentheses, and every other locale uses its
        // display language in the device locale.
        if (locale.isAuto) {
            languageName.setText(mContext.getString(R.string.auto_detect));
        } else if (locale.locale == Locale.TRADITIONAL_CHINESE) {
            setLocalizedText(languageName, locale.locale.getDisplayLanguage() + "(" + locale.locale.getDisplayCountry() + ")");
        } else {

            // On a device whose country is CN, a language whose display name is Filipino (in any
            // case) gets a fixed escaped string instead. All other languages and devices keep the
            // platform name.
            if ("CN".equals(Locale.getDefault().getCountry())) {
                if ("Filipino".equalsIgnoreCase(locale.locale.getDisplayLanguage())) {
                    setLocalizedText(languageName, "\u5854\u52a0\u6d1b\u6587");
                } else {

                    setLocalizedText(languageName, locale.locale.getDisplayLanguage());
                }

            } else {
                setLocalizedText(languageName, locale.locale.getDisplayLanguage());
            }
        }

        View speechImage = helper.getView(R.id.image_speech);

        if (selectMode == 1) {
            //only speech language can speak, others have no speech.
            if (hideSpeech) {
                speechImage.setVisibility(View.INVISIBLE);
            } else {
                if (locale.isAuto) {
                    speechImage.setVisibility(View.INVISIBLE);
                } else {
                    // Speech support is checked with locale.toString(), so a locale that has a
                    // country is checked as "en_US", not "en".
                    if (MicrosoftTranslator.getInstance().isSpeechLanguage(locale.locale.toString())) {
                        speechImage.setVisibility(View.VISIBLE);
                    } else {
                        speechImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            speechImage.setVisibility(View.INVISIBLE);
        }

        ImageView selectImage = (ImageView) helper.getView(R.id.image_selected);

        String defaultCode;
        // The saved code comes from the source setting in mode 1 and from the target setting
        // otherwise, matching the mode test used for the speech icon.
        if (selectMode == 1) {
            defaultCode = TranslateSettings.getSourceLocale(mContext);
        } else {
            defaultCode = TranslateSettings.getTargetLocale(mContext);
        }

        //no saved locale means auto detect is selected
        if (TextUtils.isEmpty(defaultCode)) {
            if (locale.isAuto) {
                selectImage.setVisibility(View.VISIBLE);
            } else {
                selectImage.setVisibility(View.GONE);
            }
        } else {
            if (locale.isAuto) {
                selectImage.setVisibility(View.GONE);
            } else {
                //traditional Chinese is matched by its full code, others by language only
                if (locale.locale == Locale.TRADITIONAL_CHINESE) {
                    // For example, a saved "zh_TW" puts the check mark on the Traditional Chinese
                    // row.
                    if (defaultCode.equals(locale.locale.toString())) {
                        selectImage.setVisibility(View.VISIBLE);
                    } else {
                        selectImage.setVisibility(View.GONE);
                    }
                } else {
                    // For example, a saved "fr" checks any row whose language is fr. A saved
                    // "zh_TW" checks none of these rows, since getLanguage gives only "zh".
                    if (defaultCode.equals(locale.locale.getLanguage())) {
                        selectImage.setVisibility(View.VISIBLE);
                    } else {
                        selectImage.setVisibility(View.GONE);
                    }
                }
            }
        }

        helper.getView(R.id.container_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onLanguageClick(locale);
                // Posts a LanguageCloseEvent on the bus after the listener has been notified.
                org.greenrobot.eventbus.EventBus.getDefault().post(new LanguageCloseEvent());
            }
        });
    }

    private void setLocalizedText(TextView view, String text) {
        // Same es_ES sentence-case rule as the other language lists; text must be non-empty or
        // substring(0, 1) fails.
        if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
            text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
        }

        view.setText(text);
    }


    public void setOnLanguageSelectedListener(SubLanguageAdapter.OnLanguageClickListener listener) {
        this.listener = listener;
    }
}
