/*
 * Fetches a JSON promotion over HTTP and later shows it as a one-time dialog. Callers set the url
 * and call load, whose OkHttpUtils callback replaces the shared promotion field only when the
 * reply parses. They then call maybeShow from an activity, which does nothing until a load has
 * succeeded. Shown ids are recorded as keys in a private SharedPreferences file, so each id is
 * offered once for as long as that entry stays.
 */
package fentelio.support.promotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import fentelio.support.log.Logger;

/**
 * Loads a promotion file such as
 * {"id":"promo-1","show":true,"title":"...","message":"...","url":"https://..."}
 * and shows it once per id in a dialog whose button opens the url.
 */
public class PromotionChecker {
    /**
     * Lazily created process-wide instance; the tests clear it by reflection through this field
     * name.
     */
    private static PromotionChecker instance;

    public static PromotionChecker getInstance() {
        if (instance == null) {
            synchronized (PromotionChecker.class) {
                if (instance == null) {
                    instance = new PromotionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Name of the SharedPreferences file whose boolean keys are the promotion ids already shown.
     */
    private static final String PREFS_NAME = "promotion";

    private String url;
    /**
     * Set once a file was fetched and parsed.
     */
    private JSONObject promotion;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Fetches the file in the background. A failed request or bad JSON keeps the last result.
     */
    public void load() {
        // With no url set, load does nothing and any earlier promotion stays in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.debug("promotion load failed: " + e);
            }

            @Override
            public void onResponse(String json, int id) {
                Logger.debug("promotion: " + json);
                try {
                    promotion = new JSONObject(json);
                } catch (JSONException e) {
                    Logger.debug("promotion parse failed: " + e);
                }
            }
        });
    }

    /**
     * Shows the loaded promotion if "show" is true and its id was not shown before. The id is
     * remembered as soon as the dialog is shown.
     */
    public void maybeShow(final Activity activity) {
        // Reads the field once into a local, so the checks and the dialog use the same object even
        // if a load finishes meanwhile.
        JSONObject info = promotion;
        // optBoolean treats a missing or non-boolean "show" as false, so only an explicit true
        // goes on; a finishing activity gets no dialog.
        if (info == null || !info.optBoolean("show") || activity.isFinishing()) {
            return;
        }
        String id = info.optString("id");
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(id, false)) {
            return;
        }
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // second call right after this returns early.
        prefs.edit().putBoolean(id, true).apply();

        // A missing "url" leaves no link, and the OK button then only closes the dialog.
        final String link = info.optString("url");
        new AlertDialog.Builder(activity)
                .setTitle(info.optString("title"))
                .setMessage(info.optString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!TextUtils.isEmpty(link)) {
                            try {
                                // A link that no installed app can open is logged, so the click
                                // does not crash.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            } catch (ActivityNotFoundException e) {
                                Logger.debug("promotion: no activity for " + link);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }
}
