// Stand-in for the app maker's io.candy.common share helper.
package io.candy.common.util;

import android.app.Activity;

public class ShareHelper {
    public static void share(Activity activity, String title, String url) {
        ShareUtils.share(activity, title, url);
    }
}
