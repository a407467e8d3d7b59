/*
 * Decides when to ask the user for a store review and shows that prompt as a dialog. init, called
 * once through the singleton, loads review_info.json on a worker thread into a ReviewInfo and
 * reads the persisted counters from ReviewPrefs; a file update reloads both. checkReview first
 * counts calls up to activeCount, then after the first dialog waits resetTime minutes between
 * dialogs. It stops for good once the user taps the go button. State that must survive restarts
 * (shown flag, last show time, count, clicked) is written through ReviewPrefs as it changes.
 */
package fentelio.support.review;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import fentelio.support.fileservice.FileUpdateManager;
import fentelio.support.fileservice.UpdateObserver;
import fentelio.support.log.Logger;

public class ReviewManager extends UpdateObserver{
    private static ReviewManager instance;
    private boolean initialized;

    /**
     * Creates the single instance lazily; the lock is taken only while instance is still null.
     */
    public static ReviewManager getInstance(){
        if (instance == null){
            synchronized (ReviewManager.class){
                if (instance == null){
                    instance = new ReviewManager();
                }
            }
        }
        return instance;
    }

    private Context appContext;

    @Override
    public void onValueChanged(String key) {
        // Ignored until init has stored appContext; because the test is contains, any key that is
        // a substring of review_info.json, such as review_info, also triggers a reload.
        if (initialized && reviewInfoFileName.contains(key)){
            loadReviewInfo(appContext);
        }
    }




    private final String reviewInfoFileName = "review_info.json";

    private final String keyHadShow = "KET_HAD_SHOW";
    private final String keyLastShowTime = "KEY_LAST_SHOWTIME";
    private final String keyReviewClick = "KEY_REVIEW_CLICK";
    private final String keyReviewShowCount = "KEY_REVIEW_SHOW_COUNT";

    /**
     * Volatile because the worker thread publishes it and checkReview reads it on the UI thread;
     * it stays null until the first load finishes.
     */
    private volatile ReviewInfo reviewInfo;

    /**
     * Set by the go button and persisted; once it is true, checkReview never shows the dialog
     * again.
     */
    private boolean clicked;
    private boolean dialogShowing;
    /**
     * Switches checkReview from counting calls to the time-based rule.
     */
    private boolean hadShown;

    private long lastShowTime;
    private int showCount;

    public void init(Context context) {
        // Later calls do nothing, so a second context is ignored.
        if (!initialized){
            initialized = true;
            // The application context is kept for reloads so that no Activity is held.
            appContext = context.getApplicationContext();
            FileUpdateManager.getInstance().addUpdateObserver(this);
            loadReviewInfo(context);
        }
    }

    private void loadReviewInfo(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject root = FileUpdateManager.loadModel(context, reviewInfoFileName);
                if (root!=null) {
                    Logger.info(""+root);
                    // Filled first and then handed over, so checkReview never sees half of it.
                    ReviewInfo info = new ReviewInfo();
                    if(root.has("title")) {
                        try {
                            info.setTitle(root.getString("title"));
                        } catch (JSONException e) {
                        }
                    }
                    if(root.has("canShowReview")) {
                        try {
                            info.setCanShowReview(root.getBoolean("canShowReview"));
                        } catch (JSONException e) {
                        }
                    }
                    if(root.has("message")) {
                        try {
                            info.setMessage(root.getString("message"));
                        } catch (JSONException e) {
                        }
                    }
                    if(root.has("activeCount")) {
                        try {
                            info.setActiveCount(Integer.parseInt(root.getString("activeCount")));
                        } catch (JSONException e) {
                        }
                    }
                    if(root.has("go")) {
                        try {
                            info.setGoText(root.getString("go"));
                        } catch (JSONException e) {
                        }
                    }
                    if(root.has("cancel")) {
                        try {
                            info.setCancelText(root.getString("cancel"));
                        } catch (JSONException e) {
                        }
                    }
                    if(root.has("resetTime")) {
                        try {
                            info.setResetTime(Long.parseLong(root.getString("resetTime")));
                        } catch (JSONException e) {
                        }
                    }
                    reviewInfo = info;
                }
            }
        }).start();

        // Read on the calling thread while the worker parses the file, so these are set when
        // loadReviewInfo returns, whether or not reviewInfo is ready yet.
        clicked = (boolean)ReviewPrefs.getValue(context,keyReviewClick,Boolean.valueOf(false));
        hadShown = (boolean)ReviewPrefs.getValue(context,keyHadShow,Boolean.valueOf(false));
        lastShowTime = (long)ReviewPrefs.getValue(context,keyLastShowTime,Long.valueOf(0));
        showCount = (int)ReviewPrefs.getValue(context,keyReviewShowCount,Integer.valueOf(0));
    }

    /**
     * 首次在展示次数达到activeCount时弹出，之后每隔resetTime分钟弹出一次
     */
    public void checkReview(final Activity activity) {
        // Before reviewInfo is loaded nothing happens and the call is not counted.
        if (reviewInfo!=null && reviewInfo.isCanShowReview() && !dialogShowing && !clicked) {
            if (hadShown){
                long now = System.currentTimeMillis();
                Logger.debug("checkReview:"+now+","+lastShowTime+","+reviewInfo.getResetTime());
                Logger.debug("checkReview:"+(now-lastShowTime)+","+reviewInfo.getResetTime());
                // E.g. with resetTime 30 the dialog reappears once more than 1,800,000 ms have
                // passed since lastShowTime; 0 means no time was stored, so it shows at once.
                if (lastShowTime == 0 || now-lastShowTime > reviewInfo.getResetTime()*60*1000){
                    showReviewDialog(activity);
                }
            }else {
                // Persisted on every call so the count survives restarts; e.g. with activeCount 3
                // the first two calls return and the third shows the dialog.
                showCount++;
                ReviewPrefs.putValue(activity.getApplicationContext(), keyReviewShowCount, Integer.valueOf(showCount));
                if (showCount >= reviewInfo.getActiveCount()) {
                    showReviewDialog(activity);
                }
            }
        }
    }

    private void showReviewDialog(final Activity activity) {
        // Shown flag and time are saved before the dialog opens, so the wait starts even if the
        // user just dismisses it.
        hadShown = true;
        lastShowTime = System.currentTimeMillis();
        dialogShowing = true;
        ReviewPrefs.putValue(activity.getApplicationContext(),keyHadShow,hadShown);
        ReviewPrefs.putValue(activity.getApplicationContext(),keyLastShowTime,lastShowTime);
        new AlertDialog.Builder(activity).
            setTitle(reviewInfo.getTitle()).
            setMessage(reviewInfo.getMessage()).
            setPositiveButton(reviewInfo.getGoText()+" ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogShowing = false;
                    clicked = true;
                    ReviewPrefs.putValue(activity.getApplicationContext(),keyReviewClick,Boolean.valueOf(clicked));
                    // Only the go button opens the store, and clicked then stops all future
                    // prompts.
                    openStore(activity);
                }
            }).
            setNegativeButton(reviewInfo.getCancelText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogShowing = false;
                }
            }).
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Covers the back press and outside taps, which use neither button, so
                    // dialogShowing is cleared on every path.
                    dialogShowing = false;
                }
            }).
            create().show();
    }

    private void openStore(Activity activity) {
        final String appPackageName = activity.getPackageName();
        try {
            // First tries the Play Store app directly by setting its package.
            String url = "market://details?id=" + appPackageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            // If starting that fails, e.g. because the store app is missing, the same page opens
            // as a web link.
            String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

}
