// Stand-in for the app maker's io.candy.common message helper.
package io.candy.common.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class MessageHelper {
    public static void show(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }
}
