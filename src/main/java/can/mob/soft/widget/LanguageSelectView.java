/*
 * Shows the source and target translation languages saved in TranslateSettings and lets the user
 * change or swap them. Tapping either language registers a selection listener with
 * LanguageActivity and SearchActivity, then opens LanguageActivity. The choice comes back through
 * that listener, which saves it, swaps the pair when the choice equals the other side, redraws
 * both labels with refreshLanguages and notifies a callback. The swap button exchanges the saved
 * pair directly. An empty source string means automatic detection, which disables swapping.
 */
package can.mob.soft.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import can.mob.soft.adapter.SubLanguageAdapter;
import can.mob.soft.activity.LanguageActivity;
import can.mob.soft.activity.SearchActivity;
import can.mob.soft.event.LanguagesSwappedEvent;
import can.mob.soft.framework.TranslateSettings;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 语言选择容器View
 */
public class LanguageSelectView extends RelativeLayout implements View.OnClickListener {

  private RelativeLayout sourceButton;

  private RelativeLayout targetButton;

  private TextView sourceText;

  private TextView targetText;

  private ImageView switchButton;

  private ImageView sourceArrow;

  private ImageView targetArrow;

  private RelativeLayout recyclerContainer;

  /**
   * Notified after a target choice that is not a swap; every swap notifies sourceCallback instead.
   */
  private TargetCallback targetCallback;

  /**
   * Notified after a source choice and after every swap, whether it comes from either list or from
   * the swap button.
   */
  private SourceCallback sourceCallback;

  /**
   * From the speechOnly attribute. refreshLanguages uses it to limit both languages to
   * speak_and_speech_array, and it is passed on to LanguageActivity.
   */
  private boolean speechOnly;

  /**
   * Applies a source choice made in LanguageActivity or SearchActivity. Choosing the current
   * target while a source is set swaps both sides instead. A swap posts a LanguagesSwappedEvent,
   * notifies only sourceCallback and skips onLanguageChanged.
   */
  private SubLanguageAdapter.OnLanguageClickListener sourceSelectListener = new SubLanguageAdapter.OnLanguageClickListener() {
    @Override
    public void onLanguageClick(ExtendedLocale locale) {
      // Locales are compared by toString, so "zh_TW" matches only "zh_TW" and not "zh".
      Locale currentTargetLocale = LanguageManager.toLocale(TranslateSettings.getTargetLocale(getContext()));
      String currentSourceLocale = TranslateSettings.getSourceLocale(getContext());
      if ((locale.locale != null && locale.locale.toString().equals(currentTargetLocale.toString())) && !TextUtils.isEmpty(currentSourceLocale)) { // 说明选择的语言是当前Target, 就需要 Swap 著两个语言
        String currentTargetStr = TranslateSettings.getTargetLocale(getContext());
        TranslateSettings.setSourceLocale(getContext(), currentTargetStr);
        TranslateSettings.setTargetLocale(getContext(), currentSourceLocale);
        refreshLanguages();
        EventBus.getDefault().post(new LanguagesSwappedEvent());
        if (sourceCallback != null) {
          sourceCallback.onSourceChanged();
        }
      } else {
        if (locale.isAuto) {
          // Auto-detect is saved as an empty source, which refreshLanguages turns into a disabled
          // swap button.
          TranslateSettings.setSourceLocale(getContext(), "");
          sourceText.setText(R.string.auto_detect);
        } else {
          // The TRADITIONAL_CHINESE constant is saved with its country, as "zh_TW"; any other
          // locale is saved by language code only, so a chosen en_GB is saved as "en".
          if (locale.locale == Locale.TRADITIONAL_CHINESE) {
            TranslateSettings.setSourceLocale(getContext(), locale.locale.toString());
          } else {
            TranslateSettings.setSourceLocale(getContext(), locale.locale.getLanguage());
          }
        }
        refreshLanguages();
        // onLanguageChanged does nothing in this class and can be overridden.
        onLanguageChanged();
        if (sourceCallback != null) {
          sourceCallback.onSourceChanged();
        }
      }
    }
  };

  /**
   * Applies a target choice. Choosing the current source, when one is set, swaps both sides
   * instead and notifies sourceCallback rather than targetCallback. No auto-detect branch exists
   * here, and locale.locale is read unconditionally, so target choices must carry a locale.
   */
  private SubLanguageAdapter.OnLanguageClickListener targetSelectListener = new SubLanguageAdapter.OnLanguageClickListener() {
    @Override
    public void onLanguageClick(ExtendedLocale locale) {
      String currentSourceLocale = TranslateSettings.getSourceLocale(getContext());
      if (!TextUtils.isEmpty(currentSourceLocale) && (LanguageManager.toLocale(currentSourceLocale).toString()).equals(locale.locale.toString())) { //点击的是当前的Source语言 We swap here
        String currentTargetStr = TranslateSettings.getTargetLocale(getContext());
        TranslateSettings.setSourceLocale(getContext(), currentTargetStr);
        TranslateSettings.setTargetLocale(getContext(), currentSourceLocale);
        refreshLanguages();
        EventBus.getDefault().post(new LanguagesSwappedEvent());
        if (sourceCallback != null) {
          sourceCallback.onSourceChanged();
        }
      } else {
        // Saved in the same format as a source choice: zh_TW in full, any other locale by language
        // code.
        if (locale.locale == Locale.TRADITIONAL_CHINESE) {
          TranslateSettings.setTargetLocale(getContext(), locale.locale.toString());
        } else {
          TranslateSettings.setTargetLocale(getContext(), locale.locale.getLanguage());
        }
        refreshLanguages();
        onLanguageChanged();
        if (targetCallback != null) {
          targetCallback.onTargetChanged();
        }
      }
    }
  };

  /**
   * From selectViewType; the OCR camera value switches the texts and icons to their white
   * versions.
   */
  private int viewType;

  private int state = 0;

  /**
   * The Context-only constructor reads no attributes, so viewType stays 0, speechOnly stays false
   * and the labels keep the layout's texts.
   */
  public LanguageSelectView(Context context) {
    super(context);
    initViews();
  }

  public LanguageSelectView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    loadAttributes(context, attrs);
  }

  public LanguageSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
    loadAttributes(context, attrs, defStyleAttr);
  }

  private void initViews() {
    // Inflated without attaching and then added, so the root keeps the layout params from its XML.
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.language_select_container_center_view, this, false);
    addView(rootView);
    bindViews(rootView);
  }

  private void loadAttributes(final Context context, final AttributeSet attr) {
    TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.LanguageSelectView);
    setTypeArray(typedArray);
  }

  private void loadAttributes(Context context, AttributeSet attr, int defStyle) {
    TypedArray a = context.obtainStyledAttributes(attr, R.styleable.LanguageSelectView, defStyle, 0);
    setTypeArray(a);
  }

  /**
   * Only the attribute constructors reach this. A view built with a Context alone keeps the
   * layout's texts until refreshLanguages is called. It reads the view type and speechOnly.
   */
  private void setTypeArray(TypedArray a) {
    // The default comes from an integer resource, so layouts without the attribute get the default
    // type.
    int defType = getContext().getResources().getInteger(R.integer.attr_view_type_default);
    viewType = a.getInteger(R.styleable.LanguageSelectView_selectViewType, defType);
    final int VIEW_TYPE_OCR_CAMERA = getResources().getInteger(R.integer.attr_view_type_ocr);
    if (viewType == VIEW_TYPE_OCR_CAMERA) {
      sourceText.setTextColor(Color.parseColor("#FFFFFF"));
      targetText.setTextColor(Color.parseColor("#FFFFFF"));
      switchButton.setImageResource(R.drawable.main_gnb_swap_white);
      sourceArrow.setImageResource(R.drawable.ocr_exchange_arrow);
      targetArrow.setImageResource(R.drawable.ocr_exchange_arrow);
    }
    speechOnly = a.getBoolean(R.styleable.LanguageSelectView_speechOnly, false);
    Log.d("22", "" + speechOnly);
    // This must come after speechOnly is read, because refreshLanguages checks it.
    refreshLanguages();
    a.recycle();
  }

  private void bindViews(View rootView) {
    sourceButton = (RelativeLayout) rootView.findViewById(R.id.btn_source_language);
    targetButton = (RelativeLayout) rootView.findViewById(R.id.btn_target_language);
    sourceButton.setOnClickListener(this);
    targetButton.setOnClickListener(this);

    sourceArrow = (ImageView) rootView.findViewById(R.id.icon_source_arrow);
    targetArrow = (ImageView) rootView.findViewById(R.id.icon_target_arrow);
    sourceArrow.setTag(0);
    targetArrow.setTag(0);

    sourceText = (TextView) rootView.findViewById(R.id.source_language_text);
    targetText = (TextView) rootView.findViewById(R.id.target_language_text);

    recyclerContainer = (RelativeLayout) rootView.findViewById(R.id.container_recycler_view);

    switchButton = (ImageView) rootView.findViewById(R.id.btn_switch_language);
    switchButton.setOnClickListener(this);
  }

  /**
   * Reads the saved pair, applies the speechOnly fallbacks, writes both labels, and enables the
   * swap button only when a source is set.
   */
  public void refreshLanguages() {
    String selectSource = TranslateSettings.getSourceLocale(getContext());
    String selectTarget = TranslateSettings.getTargetLocale(getContext());

    // With speechOnly on, languages missing from speak_and_speech_array are replaced and saved.
    // The source falls back to "zh_TW", or to "en" when the target is "zh_TW". The target then
    // falls back to "en", or to "zh" when the new source is "en".
    if (speechOnly) {
      List<String> speechLanguages = new ArrayList<>(Arrays.asList(getContext().getResources()
              .getStringArray(can.mob.soft.framework.R.array.speak_and_speech_array)));
      if (!speechLanguages.contains(selectSource)) {
        selectSource = selectTarget.equals("zh_TW") ? "en" : "zh_TW";
        TranslateSettings.setSourceLocale(getContext(), selectSource);
      }
      if (!speechLanguages.contains(selectTarget)) {
        selectTarget = selectSource.equals("en") ? "zh" : "en";
        TranslateSettings.setTargetLocale(getContext(), selectTarget);
      }
    }

    setSource(selectSource);
    setTarget(selectTarget);

    // Auto-detect cannot become a target, so the swap button is disabled and shows its disabled
    // icon.
    if (TextUtils.isEmpty(selectSource)) {
      switchButton.setImageResource(R.drawable.main_gnb_swap_disabled);
      switchButton.setEnabled(false);
    } else {
      switchButton.setEnabled(true);
      // The view type picks the white or the normal swap icon, matching setTypeArray.
      int VIEW_TYPE_OCR_CAMERA = getResources().getInteger(R.integer.attr_view_type_ocr);
      if (viewType == VIEW_TYPE_OCR_CAMERA) {
        switchButton.setImageResource(R.drawable.main_gnb_swap_white);
      } else {
        switchButton.setImageResource(R.drawable.main_gnb_swap);
      }
    }
  }

  /**
   * An empty string shows the auto-detect label. Otherwise the label is the locale's display name
   * in the default locale, and Traditional Chinese adds its display country in parentheses. When
   * LanguageManager's locale is es_ES, the name is recapitalised, e.g. "inglés" becomes "Inglés".
   */
  private void setSource(String sourceLanguageLocaleStr) {
    if (TextUtils.isEmpty(sourceLanguageLocaleStr)) {
      sourceText.setText(R.string.auto_detect);
    } else {
      Locale sourceLocale = LanguageManager.toLocale(sourceLanguageLocaleStr);
      String languageStr;
      String countryStr;// special languages such as Chinese-TW have to add country to text
      if (sourceLocale == Locale.TRADITIONAL_CHINESE) {
        languageStr = sourceLocale.getDisplayLanguage();
        String currentLang = LanguageManager.getInstance().getLocale().toString();
        if (currentLang.equals("es_ES")) {
          languageStr = languageStr.substring(0, 1).toUpperCase() + languageStr.substring(1).toLowerCase();
        }
        countryStr = sourceLocale.getDisplayCountry();
        sourceText.setText(languageStr + "(" + countryStr + ")");
      } else {
        languageStr = sourceLocale.getDisplayLanguage();
        String currentLang = LanguageManager.getInstance().getLocale().toString();
        if (currentLang.equals("es_ES")) {
          languageStr = languageStr.substring(0, 1).toUpperCase() + languageStr.substring(1).toLowerCase();
        }
        sourceText.setText(languageStr);
      }
    }
  }

  /**
   * Formats the label the same way as setSource, without an auto-detect case, so every target
   * string goes through LanguageManager.toLocale.
   */
  private void setTarget(String targetLanguageLocaleStr) {
    Locale targetLocale = LanguageManager.toLocale(targetLanguageLocaleStr);
    String languageStr;
    String countryStr;// special languages such as Chinese-TW have to add country to text
    if (targetLocale == Locale.TRADITIONAL_CHINESE) {
      languageStr = targetLocale.getDisplayLanguage();
      String currentLang = LanguageManager.getInstance().getLocale().toString();
      if (currentLang.equals("es_ES")) {
        languageStr = languageStr.substring(0, 1).toUpperCase() + languageStr.substring(1).toLowerCase();
      }
      countryStr = targetLocale.getDisplayCountry();
      targetText.setText(languageStr + "(" + countryStr + ")");
    } else {
      languageStr = targetLocale.getDisplayLanguage();
      String currentLang = LanguageManager.getInstance().getLocale().toString();
      if (currentLang.equals("es_ES")) {
        languageStr = languageStr.substring(0, 1).toUpperCase() + languageStr.substring(1).toLowerCase();
      }
      targetText.setText(languageStr);
    }
  }

  /**
   * Only one target callback is kept; each call replaces the last.
   */
  public void setCallback(TargetCallback callback) {
    this.targetCallback = callback;
  }

  public void setSourceCallback(SourceCallback callback) {
    this.sourceCallback = callback;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_switch_language:
        String currentSourceStr = TranslateSettings.getSourceLocale(getContext());
        if (!TextUtils.isEmpty(currentSourceStr)) {// if the current source is empty，Swap nothing
          String currentTargetStr = TranslateSettings.getTargetLocale(getContext());
          // Writes the old target as the source and the old source as the target, then redraws,
          // posts LanguagesSwappedEvent and notifies sourceCallback, as the swaps from the lists
          // do.
          TranslateSettings.setSourceLocale(getContext(), currentTargetStr);
          TranslateSettings.setTargetLocale(getContext(), currentSourceStr);
          refreshLanguages();
          EventBus.getDefault().post(new LanguagesSwappedEvent());
          if (sourceCallback != null) {
            sourceCallback.onSourceChanged();
          }
        }
        break;
      case R.id.btn_source_language:
        // 1 marks a source choice and 2 a target choice. The listener for that side is handed to
        // both activities before the start, so a choice made in either one returns to this view.
        Intent sourceIntent = LanguageActivity.createIntent(getContext(), 1, speechOnly);
        LanguageActivity.setLanguageListener(sourceSelectListener);
        SearchActivity.setSelectListener(sourceSelectListener);
        getContext().startActivity(sourceIntent);
        break;
      case R.id.btn_target_language:
        Intent targetIntent = LanguageActivity.createIntent(getContext(), 2, speechOnly);
        LanguageActivity.setLanguageListener(targetSelectListener);
        SearchActivity.setSelectListener(targetSelectListener);
        getContext().startActivity(targetIntent);
        break;
    }
  }


  public boolean isActive() {
    return state != 0;
  }

  public boolean handleTouch(MotionEvent event) {
    return false;
  }

  /**
   * Hook called after each choice on either side that is not a swap; swaps skip it.
   */
  public void onLanguageChanged() {
  }

  public interface TargetCallback {
    void onTargetChanged();
  }

  public interface SourceCallback {
    void onSourceChanged();
  }
}
