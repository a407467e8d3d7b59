/*
 * Builds the language sets for two translation back ends from string-array resources and exposes
 * them through one shared instance, which init must create before getInstance returns non-null.
 * loadLanguages runs once during construction. It fills the per-service code lists, their union,
 * and a locale list headed by an auto entry, and records the device's primary locale. Translation
 * calls are forwarded: Google requests go to the GoogleTranslator library, the others to the
 * MicrosoftTranslator singleton.
 */
package com.mob.translator.locale;

import android.content.Context;
import android.os.Build;

import com.mob.translator.core.R;
import com.caldenex.libgoogletranslator.GoogleTranslator;
import com.caldenex.libgoogletranslator.GoogleTranslator.TranslationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageManager {
    private List<ExtendedLocale> localeList = new ArrayList<>(); // all locales that MicrosoftTranslate API have, plus "auto".

    private List<String> microsoftLanguages = new ArrayList<>(); // list of languages Microsoft Translate can translate
    private List<String> googleLanguages = new ArrayList<>(); // list of languages Google Translate can translate
    /**
     * Union of both code lists in insertion order, with Microsoft codes first and duplicates
     * skipped.
     */
    private List<String> allLanguages;

    private Locale currentLocale;

    private static LanguageManager instance;

    private LanguageManager(Context context) {
        loadLanguages(context);
    }

    // converts a language code into a Locale object.
    public static Locale toLocale(String from) {
        // Chinese codes in underscore, hyphen or script-tag form map to the standard simplified
        // and traditional locales, and zh-chs and zh-hant match in any case. Any other string
        // becomes the Locale's language part; for example, fr gives a Locale that prints as fr.
        if(from.equals("zh_CN") || from.equals("zh-CN") || from.equalsIgnoreCase("zh-chs"))
            return Locale.SIMPLIFIED_CHINESE;
        if(from.equals("zh_TW") || from.equals("zh-TW") || from.toLowerCase().equals("zh-hant"))
            return Locale.TRADITIONAL_CHINESE;
        return new Locale(from);
    }

    public Locale getLocale() {
        return currentLocale;
    }

    public static LanguageManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new LanguageManager(context);
    }



    private void loadLanguages(Context context) {
        microsoftLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.languages_microsoft)));
        googleLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.languages_google)));
        allLanguages = new ArrayList<>();
        for (String lang : microsoftLanguages) {
            allLanguages.add(lang);
        }
        // contains keeps only the first occurrence, so Microsoft codes en, fr and Google codes fr,
        // de give en, fr, de.
        for (String lang : googleLanguages) {
            if (allLanguages.contains(lang) == false)
                allLanguages.add(lang);
        }

        // for 'auto'
        ExtendedLocale autoLocale = new ExtendedLocale();
        autoLocale.isAuto = true;
        localeList.add(autoLocale);

        // Only Microsoft codes become locales here; Google-only codes appear solely in
        // allLanguages.
        int length = microsoftLanguages.size();
        for (int i = 0; i < length; ++i) {
            Locale language = toLocale(microsoftLanguages.get(i));
            ExtendedLocale e = new ExtendedLocale();
            e.isAuto = false;
            e.locale = language;
            localeList.add(e);
        }

        // From API level 24 the configuration holds a locale list whose first entry is the primary
        // one; older levels expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
    }

    /**
     * True when b's tag is a Microsoft code and a is either auto or also a Microsoft code. Tags
     * come from Locale.toString, so SIMPLIFIED_CHINESE is checked as zh_CN.
     */
    public boolean isSameGroup(ExtendedLocale a, ExtendedLocale b) {
        return (a.isAuto && microsoftLanguages.contains(b.getTag()))
                || (microsoftLanguages.contains(a.getTag()) && microsoftLanguages.contains(b.getTag()));
    }

    /**
     * Hands the headers to GoogleTranslator.getInstance and forwards the rest; in that call apiKey
     * comes before listener.
     */
    public void translateWithGoogle(String text, String source, String target, TranslationListener listener, String apiKey, HashMap<String, String> customHeaders) {
        GoogleTranslator.getInstance(customHeaders).translate(text, source, target, apiKey, listener);
    }

    /**
     * MicrosoftTranslator.init must run first, or getInstance returns null.
     */
    public void translate(Context context, String text, ExtendedLocale source, ExtendedLocale target, MicrosoftTranslator.TranslateCallback callback, String key) {
        MicrosoftTranslator.getInstance().translate(context, text, source, target, callback, key);
    }
}
