// Stand-in for the app maker's io.candy.common billing helper; no billing service here, it always answers unpaid.
package io.candy.common.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class PurchaseUtils {
    public static void purchase(Activity activity, String itemType, String sku) {
        Log.i("PurchaseUtils", "purchase requested: " + itemType + " " + sku + " (not available, unpaid)");
        Toast.makeText(activity, "Purchase of " + sku + " is not available", Toast.LENGTH_SHORT).show();
    }
}
