/*
 * Keeps one shared updater that learns the app's newest store version in the background and later
 * prompts the user when that version is newer than the installed one. Config.build stores the
 * settings and starts a VersionChecker, whose result arrives through onVersionResult and is saved
 * to VersionPreferences. checkUpdate, called later with an activity, compares the saved version
 * with the installed one and shows a notification, a bottom dialog, or both. The checking and
 * dialogShowing flags stop a second check or a second dialog while one is in flight, and
 * checkUpdate does nothing until build has created the preferences.
 */
package fentelio.support.version;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import fentelio.support.fileservice.FileUtils;

/**
 * 管理当前应用版本升级
 *
 * 版本升级对话并通知栏完成对版本的监测，并实现引导用户到应用市场网页更新应用
 */

@SuppressWarnings("all")
public class AppVersionUpdater implements VersionCallback {

    private static final String TAG = AppVersionUpdater.class.getSimpleName();

    /**
     * Created eagerly, so getInstance never returns null, but the instance stays unconfigured
     * until Config.build runs.
     */
    private static AppVersionUpdater instance = new AppVersionUpdater();

    private Config config;

    private UpdateDialog dialog;
    /**
     * Set when a dialog is shown and cleared by the dialog's buttons or by dismiss; while it is
     * true, checkUpdate returns at once.
     */
    private boolean dialogShowing;
    /**
     * Set when a check starts and cleared in onVersionResult, whatever the result.
     */
    private boolean checking;
    private boolean debug;

    private VersionPreferences preferences;

    private AppVersionUpdater() {
    }

    /**
     * 获取实例
     */
    public static AppVersionUpdater getInstance() {
        return instance;
    }

    private static AppVersionUpdater configure(Context context, Config c) {
        // Preferences are created once, from the first context given; later builds reuse them.
        if (instance.preferences == null) {
            instance.preferences = new VersionPreferences(context);
        }

        // The replaced config's large icon is recycled here, so a bitmap must not be used again
        // once a later config replaces its own.
        if (instance.config != null && instance.config.getLargeIcon() != null) {
            instance.config.getLargeIcon().recycle();
            instance.config.setLargeIcon(null);
        }

        instance.config = c;
        instance.debug = c.isDebug();

        // Each build starts a fresh check unless one is still running.
        instance.checkVersion(context);

        return instance;
    }

    /**
     * 版本检测
     */
    private void checkVersion(Context context) {
        if (checking) {
            return;
        }

        String id = context.getPackageName();
        // The page host comes from a system property with a store default, and the package name
        // selects the app.
        String url = System.getProperty("translator.server", "https://play.google.com") + "/store/apps/details?id=" + id;

        // The flag is set before the thread starts, so a second call cannot start a duplicate
        // check.
        checking = true;
        new VersionChecker(url, debug, this).start();
    }

    /**
     * 版本升级检测
     */
    public void checkUpdate(Activity activity) {
        if (dialogShowing) {
            return;
        }

        if(null == instance.preferences){
            return;
        }

        // Empty until a check has succeeded, and in that case nothing is shown.
        String savedVersion = instance.preferences.getSavedVersion();

        if (!TextUtils.isEmpty(savedVersion)) {
            String id = activity.getPackageName();
            try {
                // If the package lookup fails, the exception is swallowed and no prompt appears.
                String version = activity.getPackageManager().getPackageInfo(id, 0).versionName;
                if(debug) Log.e(TAG, "onStart :" + savedVersion +" : "+ version);
                // Compared part by part as numbers: a prompt appears only when the saved version is
                // newer than the installed one, for example 1.10 over 1.9.
                if (FileUtils.isNewerVersion(savedVersion, version, false)) {
                    showUpdate(activity, version, savedVersion);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }

        }
    }

    /**
     * 清理弹出的版本提示
     */
    public void dismiss(){
        // The flag is cleared so that the next checkUpdate may show a dialog again.
        if(dialogShowing){
            if(null != dialog){
                dialog.dismiss();
            }
            dialogShowing = false;
        }
    }

    /**
     * 弹窗， 通知
     */
    private void showUpdate(final Activity activity,final String version, final String newVersion) {
        Notification notification;

        // The fixed notification id 3 means a later prompt replaces the earlier notification
        // instead of adding a second one.
        if (config.isShowNotification()) {
            notification = buildNotification(activity, version, newVersion);
            NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(3, notification);
        }

        // A forced update shows the dialog even when showDialog is false.
        if (config.isForceUpdate() || config.isShowDialog()) {

            UpdateDialog.Builder builder = new UpdateDialog
                    .Builder(activity)
                    .setTitle(R.string.dialog_update_title)
                    .setContent(String.format(activity.getString(R.string.dialog_update_message), newVersion))
                    .setPositiveListener(new UpdateDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull UpdateDialog dialog) {
                            // Under a forced update the dialog stays open after the user is sent
                            // to the market, so it is still there on return.
                            if (!config.isForceUpdate() ) {
                                dialogShowing = false;
                                dialog.dismiss();
                            }
                            AppVersions.goToMarket(activity);
                        }
                    })
                    .setNegativeListener(new UpdateDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull UpdateDialog dialog) {
                            dialogShowing = false;
                            dialog.dismiss();
                            // Declining a forced update finishes the activity and then ends the
                            // whole process.
                            if (config.isForceUpdate()) {
                                if(null != activity){
                                    activity.finish();
                                }
                                // TODO: 提醒用户终止应用
                                System.exit(0);
                            }
                        }
                    });

            // A forced dialog cannot be closed by back press or by a touch outside it.
            if (config.isForceUpdate()) {
                builder.setCancelable(false);
            }else{
                builder.setCancelable(true);
            }

            dialogShowing = true;
            dialog = builder.create();
            dialog.show();
        }
    }

    private Notification buildNotification(Activity activity, String version, String newVersion) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        if(null != config.getLargeIcon()){
            builder.setLargeIcon(config.getLargeIcon());
        }

        builder.setWhen(System.currentTimeMillis());

        // A positive iconRes wins; otherwise the app's ic_launcher mipmap is looked up by name,
        // and if that yields 0 no small icon is set.
        if (config.getIconRes() > 0) {
            builder.setSmallIcon(config.getIconRes());
        } else {
            try {
                int appIconRes = activity.getResources().getIdentifier("ic_launcher", "mipmap", activity.getPackageName());
                if (appIconRes > 0) {
                    builder.setSmallIcon(appIconRes);
                }
            } catch (Exception e) {
                //ignore
            }
        }

        String appName = AppVersions.getAppName(activity.getApplicationContext());

        builder.setContentTitle(String.format(activity.getString(R.string.notification_content_title), appName));
        // The text format receives the installed version first and the new version second.
        builder.setContentText(String.format(activity.getString(R.string.notification_content_text), version, newVersion));

        // todo: setContentIntent()
        builder.setAutoCancel(true);

        return builder.build();
    }

    /**
     * 请求远程版本比较返回
     */
    @Override
    public synchronized void onVersionResult(String newVersion) {
        // Runs on the checker thread. checking is cleared even on failure so a later build can
        // retry, and a null or empty result leaves the previously saved version in place.
        checking = false;
        if(preferences != null && !TextUtils.isEmpty(newVersion)){
            preferences.saveVersion(newVersion);
        }
    }

    // 配置项
    public static class Config {
        /**
         * 是否调试
         */
        private boolean debug;
        /**
         * 版本改变时是否通知
         */
        private boolean showNotification;
        /**
         * 版本是否强制升级
         */
        private boolean forceUpdate;
        /**
         * 发现新版本时是否弹窗更新
         */
        private boolean showDialog;

        /**
         * Drawable id for the small notification icon; 0 means the launcher icon is used instead.
         */
        @DrawableRes
        private int iconRes;
        /**
         * Once built, this bitmap belongs to the updater, which recycles it when a later config
         * replaces this one.
         */
        private Bitmap largeIcon;

        public boolean isDebug() {
            return debug;
        }

        public Config setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public boolean isShowNotification() {
            return showNotification;
        }

        public Config setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public int getIconRes() {
            return iconRes;
        }

        public Config setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Bitmap getLargeIcon() {
            return largeIcon;
        }

        public Config setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public Config setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public boolean isShowDialog() {
            return showDialog;
        }

        public Config setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        /**
         * Applies this config to the shared updater, starts a version check and returns the shared
         * instance.
         */
        public AppVersionUpdater build(Context context){
            return AppVersionUpdater.configure(context, this);
        }
    }
}
