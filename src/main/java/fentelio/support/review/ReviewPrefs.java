/*
 * Stores and reads typed values in the private review_cache SharedPreferences file for
 * ReviewManager, choosing the typed putter or getter from the Java type of the value. Writes go
 * through ApplyCompat, which prefers the asynchronous apply and falls back to the synchronous
 * commit.
 */
package fentelio.support.review;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReviewPrefs {

    public static void putValue(Context context, String key, Object value) {
        // Each call opens a fresh editor and writes exactly one key.
        SharedPreferences.Editor edit = context.getSharedPreferences("review_cache",Context.MODE_PRIVATE).edit();

        if (value instanceof String) {
            edit.putString(key,(String)value);
        } else if (value instanceof Integer) {
            edit.putInt(key,((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            edit.putBoolean(key,((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            edit.putFloat(key,((Float) value).floatValue());
        } else if (value instanceof Long) {
            edit.putLong(key,((Long) value).longValue());
        } else {
            // Any other type, e.g. a Double, is stored as its toString text.
            edit.putString(key, value.toString());
        }

        ApplyCompat.applyOrCommit(edit);
    }


    /**
     * The default's type selects the getter, so callers must pass a boxed default that matches the
     * stored type; a default of any other type returns null.
     */
    public static Object getValue(Context context,String key, Object defaultValue ) {
        SharedPreferences sp = context.getSharedPreferences("review_cache",Context.MODE_PRIVATE);

        if(defaultValue instanceof String){
            return sp.getString(key,(String)defaultValue);
        }else if(defaultValue instanceof Integer){
            return Integer.valueOf(sp.getInt(key,((Integer)defaultValue).intValue()));
        }else if(defaultValue instanceof Boolean){
            return Boolean.valueOf(sp.getBoolean(key,((Boolean)defaultValue).booleanValue()));
        }else if(defaultValue instanceof Float){
            return Float.valueOf(sp.getFloat(key,((Float)defaultValue).floatValue()));
        }else if(defaultValue instanceof Long){
            return Long.valueOf(sp.getLong(key,((Long)defaultValue).longValue()));
        }else{
            return null;
        }
    }

    private static class ApplyCompat {

        /**
         * Looked up once when ApplyCompat loads; null means the Editor has no apply method, so
         * commit is always used.
         */
        private static final Method applyMethod = findApplyMethod();
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch(NoSuchMethodException unused) {
                return null;
            }
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // Returns at once on success; a reflection failure drops through to commit, so
                    // a failed apply is still written.
                    applyMethod.invoke(editor);
                return;
                    }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }
            editor.commit();
        }
    }
}
