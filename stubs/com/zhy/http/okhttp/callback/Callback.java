// Stand-in for okhttputils (com.zhy.http.okhttp): the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result callback of a RequestCall. parseNetworkResponse runs on the background thread, the other
 * methods on the main thread.
 */
public abstract class Callback<T> {

    /** Turns a successful response into the result; runs off the main thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Download progress between 0 and 1; total is the body length in bytes. */
    public void inProgress(float progress, long total, int id) {
    }
}
