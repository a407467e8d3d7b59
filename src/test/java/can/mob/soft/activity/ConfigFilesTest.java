/*
 * Tests the config files the app downloads and the features they drive. These are newer review
 * settings that enable the rating prompt, a cached ad list whose active entry yields a banner, and
 * a promotion plus a newer version that both appear as dialogs. The shown helper scans every
 * showing dialog's view tree for a TextView containing the given text.
 */
package can.mob.soft.activity;

import android.app.Dialog;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;

import com.ctgu08dx.translatorfoto.R;

import fentelio.support.ads.admobile.AdMobManager;
import fentelio.support.fileservice.FileUpdateManager;
import fentelio.support.review.ReviewInfo;
import fentelio.support.review.ReviewManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigFilesTest extends AppTestCase {

    private static boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs with a content view have their decor view searched.
            if (dialog.isShowing() && dialog.findViewById(android.R.id.content) != null
                    && viewHasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search; contains rather than equals, so the text may be part of a longer label.
     */
    private static boolean viewHasText(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (viewHasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void fetchesNewerConfigFilesThatTheManagersReadAndTheReviewPromptFollows() {
        // Before the services start, the stored review_info.json has canShowReview false or
        // absent.
        assertFalse(FileUpdateManager.loadModel(app(), "review_info.json").optBoolean("canShowReview"));
        AppContext.initFileService(app());
        AppContext.startBackgroundService(app());
        AppContext.initSupport(app());
        // ReviewManager's reviewInfo field is read by reflection; the wait ends when the fetched
        // settings have reached it.
        waitFor("the newer review settings", () -> {
            ReviewInfo info = ReflectionHelpers.getField(ReviewManager.getInstance(), "reviewInfo");
            return info != null && info.isCanShowReview();
        });
        assertTrue(FileUpdateManager.loadModel(app(), "review_info.json").optBoolean("canShowReview"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The extra pause and resume calls run the main screen's lifecycle callbacks again, after
        // which the rating dialog must be showing.
        main.pause().resume().pause().resume();
        assertTrue(shown("Would you rate it in the store?"));
    }

    @Test
    public void preparesTheBannersMarkedActive() throws Exception {
        // getConfigCacheDir is called by reflection with both flags false to find where the cached
        // ad_list.json is read from.
        File list = new File((String) ReflectionHelpers.callStaticMethod(FileUpdateManager.class, "getConfigCacheDir",
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, app()),
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(boolean.class, false)), "ad_list.json");
        // The list holds one entry, under KEY_AD_FOR_HOME with adType 2, that is marked active.
        Files.write(list.toPath(), "{\"version\":\"1.0\",\"body\":{\"canShowAd\":true,\"adList\":{\"KEY_AD_FOR_HOME\":{\"adId\":\"banner-home\",\"adType\":2,\"active\":true}}}}".getBytes());
        AdMobManager.getInstance().loadAdList(app());
        waitFor("the active banner", () -> AdMobManager.getInstance().getBannerView("KEY_AD_FOR_HOME") != null);
    }

    @Test
    public void showsThePromotionAndTheNewerVersion() {
        // Setting the installed versionName to 1.9 lets the server's 1.10 count as newer; this
        // needs a numeric comparison, since as strings "1.10" sorts before "1.9".
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
        AppContext.loadPromotionInfo();
        AppContext.checkAppVersion();
        // The version check stores the newer version under key_version in sp_app_version, and the
        // wait polls that entry.
        waitFor("the newer version", () -> "1.10".equals(app().getSharedPreferences("sp_app_version", 0).getString("key_version", "")));
        waitFor("the promotion", () -> ReflectionHelpers.getField(fentelio.support.promotion.PromotionChecker.getInstance(), "promotion") != null);
        // Launching the main screen must show both waiting dialogs, found by the promotion's
        // message and by the formatted update message.
        launch(MainActivity.class, null);
        assertTrue(shown("Talk in two languages and hear each answer."));
        assertTrue(shown(app().getString(R.string.dialog_update_message, "1.10")));
    }
}
