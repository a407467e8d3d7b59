// Stand-in for the app maker's io.candy.common mail helper.
package io.candy.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MailHelper {
    public static void sendMail(Activity activity, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
