package can.mob.soft.widget;

import android.text.TextPaint;

/**
 * Text helpers for AutoResizeEditText's measuring.
 */
class EditTextHelper {

    /**
     * The text itself, or the fallback when it is null.
     */
    static String normalize(String text, String fallback) {
        return text == null ? fallback : text;
    }

    static float measureWidth(TextPaint paint, String text) {
        return paint.measureText(text);
    }
}
