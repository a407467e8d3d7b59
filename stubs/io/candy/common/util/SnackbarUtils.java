// Stand-in for the app maker's io.candy.common snackbar helper.
package io.candy.common.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtils {
    public static void show(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }

    public static void show(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
