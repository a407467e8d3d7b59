// Stand-in for the app maker's io.candy.common toast helper.
package io.candy.common.util;

import android.view.View;

public class ToastUtils {
    public static void show(View view, int resId) {
        CommonUtils.showCustomToast(view, resId);
    }
}
