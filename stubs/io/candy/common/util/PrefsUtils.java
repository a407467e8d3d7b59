// Stand-in for the app maker's io.candy.common preference reader.
package io.candy.common.util;

import android.content.Context;

public class PrefsUtils {
    public static Object get(Context context, String key, Object defaultValue) {
        return io.candy.common.util.PreferenceUtils.get(context, key, defaultValue);
    }
}
