/*
 * Stores the auth token and the last check-in time in one private SharedPreferences file, with a
 * static writer and reader for each that open the file from the given Context on every call.
 */
package io.blackberry.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录管理
 * 采用SharePrefrence的方式存储login_token
 */
public class AccountCache {
    private static final String FILE_NAME = "blackberry_sp";
    private static final String KEY_AUTH_TOKEN = "key_auth_token";
    private static final String KEY_LAST_CHECK_IN_TIME = "key_last_check_in_time";

    /**
     * commit writes synchronously before it returns, so a read made right after sees the new
     * token.
     */
    public static void cacheAuthToken(Context context, String authToken) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit()
                .putString(KEY_AUTH_TOKEN, authToken)
                .commit();
    }

    /**
     * Package-private; it returns an empty string when no token was ever saved, and isLoggedIn
     * treats that as logged out.
     */
    static String getAuthToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_AUTH_TOKEN, "");
    }

    public static void cacheLastCheckInTime(Context context, long lastCheckInTime) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit()
                .putLong(KEY_LAST_CHECK_IN_TIME, lastCheckInTime)
                .commit();
    }

    public static long getLastCheckInTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(KEY_LAST_CHECK_IN_TIME, 0L);
    }
}
