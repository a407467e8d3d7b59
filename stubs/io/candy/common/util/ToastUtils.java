// Stand-in for the app maker's io.candy.common toast helper.
package io.candy.common.util;

import android.view.View;
import android.widget.Toast;

public class ToastUtils {
    public static void show(View view, int resId) {
        Toast.makeText(view.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
