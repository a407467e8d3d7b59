// Stand-in for the app maker's io.candy.common share helper.
package io.candy.common.util;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    public static void share(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
