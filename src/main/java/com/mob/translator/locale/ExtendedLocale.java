/*
 * Wraps a Locale with an auto flag so language lists can offer automatic detection; auto entries
 * leave locale null.
 */
package com.mob.translator.locale;

import java.util.Locale;

public class ExtendedLocale {
    public boolean isAuto;
    public Locale locale;

    /**
     * Auto gives the empty tag that translate uses as its cue to detect the source language.
     */
    public String getTag() {
        if (this.isAuto == true)
            return "";
        else
            return this.locale.toString();
    }

    /**
     * Equal when both are auto, or both hold equal locales.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExtendedLocale)) {
            return false;
        }
        ExtendedLocale other = (ExtendedLocale) o;
        return isAuto == other.isAuto && (isAuto || locale.equals(other.locale));
    }

    @Override
    public int hashCode() {
        // All auto entries hash to 0, which matches equals ignoring their locale.
        return isAuto ? 0 : locale.hashCode();
    }

    @Override
    public String toString() {
        return "ExtendedLocale{" +
                "isAuto=" + isAuto +
                ", locale=" + locale +
                '}';
    }
}
