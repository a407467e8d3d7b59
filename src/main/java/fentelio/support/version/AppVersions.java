/*
 * Two static helpers for version screens: opening this app's store listing with a web fallback,
 * and reading the launcher label.
 */
package fentelio.support.version;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class AppVersions {

    /**
     * Opens this app's page in the market app, or the Play Store web page when no market app is
     * installed.
     */
    static void goToMarket(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme resolves only when a store app is installed; otherwise
            // startActivity throws ActivityNotFoundException and the same package id goes to the
            // web listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The application label, as shown under the launcher icon.
     */
    static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
