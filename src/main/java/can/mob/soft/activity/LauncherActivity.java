/*
 * Splash screen that fades in its image and starts app-wide setup (config dictionary, file
 * service, background service, ads, support, promotion and version checks) in loadContent, then
 * moves to MainActivity.
 */
package can.mob.soft.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;

import can.mob.soft.AppContext;
import can.mob.soft.framework.service.CameraTranslatorConfig;

import com.ctgu08dx.translatorfoto.R;

import fentelio.support.ads.admobile.AdLauncherActivity;

public class LauncherActivity extends AdLauncherActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void loadContent() {
        // Fades the splash image from 0.1 to full opacity over 1000 ms while the setup calls below
        // run.
        ObjectAnimator.ofFloat(findViewById(R.id.image_splash), "alpha", 0.1f, 1).setDuration(1000).start();
        CameraTranslatorConfig.getInstance().fetchDictionary(this);
        AppContext.initFileService(getApplicationContext());
        AppContext.startBackgroundService(getApplicationContext());
        AppContext.initAds(getApplicationContext());
        AppContext.initSupport(getApplicationContext());
        AppContext.loadPromotionInfo();
        AppContext.checkAppVersion();
    }

    @Override
    protected void showInterstitial() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash screen means back from MainActivity does not return to it.
        finish();
    }

    @Override
    protected boolean checkPermission(int requestCode) {
        // Returns true for every request code, so no permission request is made here.
        return true;
    }

}
