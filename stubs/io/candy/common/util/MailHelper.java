// Stand-in for the app maker's io.candy.common mail helper.
package io.candy.common.util;

import android.app.Activity;

public class MailHelper {
    public static void sendMail(Activity activity, String address, String subject) {
        EmailUtils.sendEmail(activity, address, subject);
    }
}
