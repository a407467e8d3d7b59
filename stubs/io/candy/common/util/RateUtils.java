// Stand-in for the app maker's io.candy.common store-rating helper.
package io.candy.common.util;

import android.app.Activity;

public class RateUtils {
    public static void rate(Activity activity) {
        IntentUtils.rateApp(activity);
    }
}
