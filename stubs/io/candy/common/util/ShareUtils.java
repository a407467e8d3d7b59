// Stand-in for the app maker's io.candy.common share helper.
package io.candy.common.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void share(Activity activity, String text, String url) {
        shareText(activity, text + " " + url);
    }
}
