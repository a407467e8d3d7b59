// Stand-in for the app maker's io.candy.common toast helper.
package io.candy.common.util;

import android.view.View;
import android.widget.Toast;

public class CommonUtils {
    public static void showCustomToast(View anchor, int resId) {
        Toast.makeText(anchor.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
