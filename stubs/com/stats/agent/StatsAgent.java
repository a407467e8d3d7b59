// Stand-in for the session statistics agent; no statistics service here, it only logs.
package com.stats.agent;

import android.app.Activity;
import android.util.Log;

public class StatsAgent {
    public static void onResume(Activity activity) {
        Log.i("StatsAgent", "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i("StatsAgent", "onPause " + activity.getClass().getName());
    }
}
