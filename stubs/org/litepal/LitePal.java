// Stand-in for LitePal's entry point: keeps the application context and opens the one SQLite
// database ("litepal.db") that the process shares.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
        // Tables are created on first use by org.litepal.crud, so there is nothing to do here.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens the database at once, whereas the library's initialize only keeps the context and
        // opens the database on first use.
        helper.getWritableDatabase();
    }

    static synchronized Context getContext() {
        return context;
    }

    /** Used by org.litepal.crud; a SQLiteDatabase may be shared by several threads. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize was not called");
        }
        return helper.getWritableDatabase();
    }
}
