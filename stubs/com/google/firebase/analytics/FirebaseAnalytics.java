// Stand-in for the analytics client; no analytics service here, it only logs.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Log.i("FirebaseAnalytics", "getInstance");
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
