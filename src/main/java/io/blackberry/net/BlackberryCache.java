/*
 * Persists the integer device id assigned by the server in a private SharedPreferences file, so it
 * survives restarts.
 */
package io.blackberry.net;

import android.content.Context;
import android.content.SharedPreferences;

public class BlackberryCache {

    private static final String FILE_NAME = "blackberry_sp";

    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * Returned when nothing is cached, so a stored id of -1 reads the same as having no id.
     */
    public static final int ERROR_DEVICE_ID = -1;

    /**
     * 缓存deviceId
     *
     * @param deviceId 服务端返回的deviceId
     */
    public static void cacheDeviceId(Context context, int deviceId) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes to disk before it returns.
        editor.putInt(KEY_DEVICE_ID, deviceId).commit();
    }

    /**
     * @return 如果返回值为{@link #ERROR_DEVICE_ID} 则为无缓存
     */
    public static int getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_DEVICE_ID, ERROR_DEVICE_ID);
    }
}
