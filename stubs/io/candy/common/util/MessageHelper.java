// Stand-in for the app maker's io.candy.common message helper.
package io.candy.common.util;

import android.view.View;

public class MessageHelper {
    public static void show(View view, int resId) {
        SnackbarUtils.show(view, resId);
    }
}
