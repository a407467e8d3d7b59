/*
 * Plain data holder for one language row, filled through its setters by
 * SearchActivity.loadLanguages. Each row holds a language code, a display label, and the
 * ExtendedLocale the row was built from.
 */
package can.mob.soft.bean;

import com.mob.translator.locale.ExtendedLocale;

public class LanguageBean {
    /**
     * Kept so a chosen row can be handed back as the translator's own locale type instead of being
     * rebuilt from the code.
     */
    private ExtendedLocale translatorLanguage;

    private String language;
    private String displayName;

    public ExtendedLocale getTranslatorLanguage() {
        return translatorLanguage;
    }

    public void setTranslatorLanguage(ExtendedLocale translatorLanguage) {
        this.translatorLanguage = translatorLanguage;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
