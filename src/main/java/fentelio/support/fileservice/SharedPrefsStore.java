/*
 * Reads and writes single values in the private "file_service" preferences, choosing the typed
 * accessor from the runtime type of the value or default. Writes go through EditorApplier, which
 * uses apply() when reflection finds it and commit() otherwise.
 */
package fentelio.support.fileservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SharedPrefsStore {

    /**
     * String, Integer, Boolean, Float and Long are stored with their own typed setter; any other
     * type is stored as its toString() text and can be read back only with a String default.
     */
    public static void putPref(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("file_service", Context.MODE_PRIVATE).edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        EditorApplier.applyOrCommit(editor);
    }

    /**
     * The default's type picks the accessor. A default of any other type, or null, returns null
     * without reading.
     */
    public static Object getPref(Context context, String key, Object defaultVal) {
        SharedPreferences prefs = context.getSharedPreferences("file_service", Context.MODE_PRIVATE);

        if (defaultVal instanceof String) {
            return prefs.getString(key, (String) defaultVal);
        } else if (defaultVal instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultVal);
        } else if (defaultVal instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultVal);
        } else if (defaultVal instanceof Float) {
            return prefs.getFloat(key, (Float) defaultVal);
        } else if (defaultVal instanceof Long) {
            return prefs.getLong(key, (Long) defaultVal);
        }

        return null;
    }

    private static class EditorApplier {
        /**
         * Looked up once, when the class is initialized; it stays null where Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();


        private static Method findApplyMethod() {
            Method m = null;
            try {
                m = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return m;
        }

        /**
         * apply() writes asynchronously and commit() synchronously. If the reflective call throws,
         * the change is committed instead.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                //如果存在apply()，使用apply()
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            //否则还是使用commit()
            editor.commit();
        }
    }
}
