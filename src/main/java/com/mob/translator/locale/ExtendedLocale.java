package com.mob.translator.locale;

import java.util.Locale;

public class ExtendedLocale {
    public boolean isAuto;
    public Locale locale;

    /**
     * The auto entry has no locale; its empty tag makes translate detect the source language
     * first.
     */
    public String getTag() {
        if (this.isAuto == true)
            return "";
        else
            return this.locale.toString();
    }

    @Override
    public String toString() {
        return "ExtendedLocale{" +
                "isAuto=" + isAuto +
                ", locale=" + locale +
                '}';
    }
}
