// Stand-in for the event analytics logger; no analytics service here, it only logs.
package com.analytics.event;

import android.app.Activity;
import android.util.Log;
import java.util.HashMap;

public class EventLogger {
    public static void logEvent(Activity activity, String event, HashMap<String, String> params) {
        Log.i("EventLogger", event + " " + params);
    }
}
