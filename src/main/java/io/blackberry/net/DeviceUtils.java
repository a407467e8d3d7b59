/*
 * Static lookups of build, package and device identifiers for the request head. Each reads Android
 * state directly. The app-version and MAC lookups catch any exception and return an empty string
 * rather than throw.
 */
package io.blackberry.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app details for the request head.
 */
public class DeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The versionName of this app, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        // Any exception, such as the package not being found, is caught and turned into the empty
        // result.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the ANDROID_ID secure setting through the content resolver; the annotation silences
     * the hardware-identifier lint warning, and Settings.Secure.getString returns null when the
     * setting is absent.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi MAC address, or "" when it is not available. Android 6 and later report the
     * fixed value 02:00:00:00:00:00.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, so the manager does not
            // hold on to an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
