/*
 * Application class that sets up the app's process-wide services at startup and offers static
 * helpers for screens to call later. attachBaseContext runs first. onCreate then turns debug mode
 * off, lets the base class run, and sets up the network client and the device account.
 * initComponents, initUi, isTestMode and onSetup override BaseAppContext hooks and are not called
 * from this class itself. Each static helper passes one job to a support library: file updates, ad
 * loading, review prompts, promotion data, camera translator config, event logging or version
 * checks. Server addresses are built from the translator.server system property, with a fixed
 * default host when it is unset.
 */
package can.mob.soft;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.base.BaseAppContext;
import can.mob.soft.framework.service.CameraTranslatorConfig;

import com.d.a.b;

import io.blackberry.api.AccountManager;
import io.blackberry.api.Callbacks;
import io.blackberry.net.RetrofitManager;

import java.util.HashMap;

import com.ctgu08dx.translatorfoto.R;

import fentelio.support.ads.admobile.AdMobManager;
import fentelio.support.aes.AesCipher;
import fentelio.support.crash.CrashHandler;
import fentelio.support.fileservice.FileUpdateManager;
import fentelio.support.promotion.PromotionChecker;
import fentelio.support.review.ReviewManager;
import fentelio.support.version.AppVersionUpdater;

public class AppContext extends BaseAppContext {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class from a secondary dex
        // file loads. super is called first so the application already has a base context to
        // install with.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The debug flag is set before super.onCreate, so it is already false when the base
        // class's startup code runs. initServices comes last, after that base setup.
        setDebugMode(false);
        super.onCreate();
        initServices();
    }

    @Override
    protected void initComponents() {

        // Subject line for crash reports: app name, a crash tag, device model and OS release, each
        // in brackets, e.g. "[AppName][Crash][Model][13]For Support".
        String title = "[" + getString(R.string.app_name) + "][Crash][" + Build.MODEL + "][" + Build.VERSION.RELEASE + "]For Support";
        CrashHandler.install(getApplicationContext(), false, "support@translator.example", title);
    }

    @Override
    protected void initUi() {
        // Whenever TranslateSettings reports the flow as locked, destroy is called on the shared
        // ad manager during UI setup.
        if (TranslateSettings.isFlowLocked(this)) {
            AdMobManager.getInstance().destroy();
        }
        String s = "9JIUuVCfbfQubN0H7IZ7Vb554h8AY0EiAT/J0oszwzkn1deDMhkUJ5Ba8YKlk3xqKCV9ke5edYFW\n" +
                "yh0Q/WkzDApbkibr+puyZoDThznpPfnDnJgkr2HYVSZdXf4YINomq8wD/qJm2O/9QzTKN84NICgX\n" +
                "4XDvigXWPY5KQ1wI1sPDLJaBKK3nXCATJe/SMex09rm4+ktnQE4IZBAMQI8EhEN2YbwSj6+kH6hI\n" +
                "TCC5B3aQg7uPm3d/76j1hkkBd4rVGLXEycontvRtFYC5oZvOrvrGQoWWmjChFvnmZFzaP5yoNs5+\n" +
                "sTDePhfLFvaUQwUEKNDgT8m1quYtz6nlCkGa1jwGtPvC/JAVmOe+c0RFwM9RKQR+cuNaloHKhxku\n" +
                "hLeNqi/yxcYCx9SYhzUpU23odDQu9yh9n0jMJlinvymY0W7IUwpxq5X409Olo/aCmy6rcMtp0vou\n" +
                "Ul9bRmjP77QYyiJtkeDWsW3lc9v+9M/VjCjAZlvS8R13+3phZ+3hXd2HW6zAczj19kzgKulTgrwn\n" +
                "rg==";
        AesCipher cipher = new AesCipher();
        cipher.decryptString(s);
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public void onSetup() {
        // Uses the same base path, package name and key that initFileService passes to
        // startUpdate; the only difference is that this calls reload.
        FileUpdateManager.getInstance().reload(
                this,
                System.getProperty("translator.server", "https://appv.example") + "/apps/Translator/Translator1/Android/",
                getPackageName(),
                "YOUR_FILE_SERVICE_KEY"
        );
    }

    private void initServices() {

        RetrofitManager.getDefault().init(
                this,
                System.getProperty("translator.server", "https://app.example") + "/apps/Translator/Translator1/Android/action/",
                false);
        AccountManager.getInstance().init(this, "YOUR_ACCOUNT_PRODUCT_KEY");
        // There are three outcomes. An unregistered device registers and logs in only if
        // registration succeeds. A registered device that is logged out logs in directly. A
        // registered, logged-in device does nothing. A failed registration is dropped, so no login
        // is tried until initServices runs again.
        if (!AccountManager.getInstance().isDeviceRegistered()) {
            AccountManager.getInstance().callDeviceRegister(new Callbacks.DeviceRegisterCallback() {
                @Override
                public void onRegisterSuccess() {
                    // Login gets a null callback, so its result is not reported back here.
                    AccountManager.getInstance().callUserLogin(null);
                }

                @Override
                public void onRegisterFail() {
                }
            });
        } else if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().callUserLogin(null);
        }
    }

    public static void initFileService(Context context) {
        FileUpdateManager.getInstance().startUpdate(
                context,
                System.getProperty("translator.server", "https://appv.example") + "/apps/Translator/Translator1/Android/",
                context.getPackageName(),
                "YOUR_FILE_SERVICE_KEY");
    }

    public static void initAds(Context context) {
        AdMobManager.getInstance().loadAdList(context);
    }

    public static void checkTranslateInterstitial() {
        AdMobManager.getInstance().isInterstitialReady("KEY_AD_INTERSTITIAL_TRANSLATE");
    }

    public static void checkOcrInterstitial() {
        AdMobManager.getInstance().isInterstitialReady("KEY_AD_INTERSTITIAL_OCR");
    }

    public static void initSupport(Context context) {
        ReviewManager.getInstance().init(context);
    }

    public static void loadPromotionInfo() {
        // The URL is set before load on every call, so a changed translator.server value takes
        // effect on the next call.
        PromotionChecker.getInstance().setUrl(System.getProperty("translator.server", "https://app.example") + "/apps/Translator/Translator1/Android/promotionInfo.json");
        PromotionChecker.getInstance().load();
    }

    public static void startBackgroundService(Context context) {
        CameraTranslatorConfig.getInstance().initialize(context);
    }

    public static void logTranslationEvent(Activity activity, String type) {
        // Each call records one occurrence: the map holds the caller's type and a fixed count of
        // "1", and it is handed to b.a under the event name translation_event.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("count", "1");
        b.a(activity, "translation_event", map);
    }

    public static void checkAppVersion() {
        // Builds an update config with debug off and the dialog on, then passes the instance from
        // getInstance() to build.
        new AppVersionUpdater
                .Config()
                .setDebug(false)
                .setShowDialog(true)
                .build(getInstance());
    }
}
