// Stand-in for okhttputils (com.zhy.http.okhttp): the members this app calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point: keeps the shared OkHttpClient and starts request builders.
 */
public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler mainHandler;

    public static synchronized void initClient(OkHttpClient okHttpClient) {
        // Replaces the client on every call, while the library keeps only the client from the
        // first initClient call.
        client = okHttpClient;
    }

    /** The client given to initClient, or a default one if initClient was never called. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Handler on the main thread, where all callbacks are delivered. */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
