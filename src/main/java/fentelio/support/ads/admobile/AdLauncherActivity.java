package fentelio.support.ads.admobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * Splash screen base. It shows the layout, loads the content once permission is granted, and
 * after the splash time calls showInterstitial.
 */
public abstract class AdLauncherActivity extends AppCompatActivity {

    protected static final int PERMISSION_REQUEST_CODE = 100;

    private static final long SPLASH_TIME = 2000;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // When permission is missing, the subclass asks for it and continues on its own.
        if (checkPermission(PERMISSION_REQUEST_CODE)) {
            loadContent();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                }
            }, SPLASH_TIME);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left early (for example with back) does not go on to showInterstitial.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void loadContent();

    protected abstract void showInterstitial();

    /**
     * @return true when the needed permissions are granted; otherwise request them with
     * requestCode and return false
     */
    protected abstract boolean checkPermission(int requestCode);
}
