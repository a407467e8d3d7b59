// Stand-in for the analytics agent class com.d.a.b; no analytics service here, it only logs.
package com.d.a;

import android.content.Context;
import android.util.Log;
import java.util.HashMap;

public class b {
    public static void a(Context context, String event, HashMap<String, String> params) {
        Log.i("AnalyticsAgent", event + " " + params);
    }
}
