/*
 * Checks how LanguageManager pairs ExtendedLocale values through isSameGroup, and that toLocale
 * maps zh-TW and zh-CHS onto the JDK's fixed Chinese locales.
 */
package com.mob.translator.locale;

import can.mob.soft.AppTestCase;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LanguageRulesTest extends AppTestCase {

    /**
     * A null code builds the auto-detect entry, with isAuto set and no locale.
     */
    private static ExtendedLocale locale(String code) {
        ExtendedLocale locale = new ExtendedLocale();
        locale.isAuto = code == null;
        locale.locale = code == null ? null : LanguageManager.toLocale(code);
        return locale;
    }

    @Test
    public void pairsOfMicrosoftLanguagesGoToMicrosoftAndOthersToGoogle() {
        LanguageManager languages = LanguageManager.getInstance();
        assertTrue(languages.isSameGroup(locale("en"), locale("es")));
        assertTrue(languages.isSameGroup(locale(null), locale("zh_CN")));
        assertFalse(languages.isSameGroup(locale("en"), locale("ca")));
        assertFalse(languages.isSameGroup(locale(null), locale("zh_TW")));
        // assertSame requires the very Locale constants, not equal copies.
        assertSame(Locale.TRADITIONAL_CHINESE, LanguageManager.toLocale("zh-TW"));
        assertSame(Locale.SIMPLIFIED_CHINESE, LanguageManager.toLocale("zh-CHS"));
    }
}
