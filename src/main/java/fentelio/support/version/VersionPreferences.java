/*
 * Stores the latest store version under one key in a private shared-preferences file, written
 * asynchronously through apply. Reads return an empty string when nothing has been saved, and
 * callers treat that as no known version.
 */
package fentelio.support.version;

import android.content.Context;
import android.content.SharedPreferences;

class VersionPreferences {

    private final Context context;

    protected VersionPreferences(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences(){
        return context.getSharedPreferences("sp_app_version", Context.MODE_PRIVATE);
    }

    public void saveVersion(String version){
        SharedPreferences sp = getPreferences();
        sp.edit().putString("key_version", version).apply();
    }

    public String getSavedVersion(){
        SharedPreferences sp =  getPreferences();
        return sp.getString("key_version", "");
    }
}
