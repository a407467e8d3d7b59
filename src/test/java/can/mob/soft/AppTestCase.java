/*
 * Base class for the app's Robolectric tests, run by AppTestRunner against the local
 * TranslatorServer. Before each test it aligns the two clocks and fixes the media length. During a
 * test, waitFor pumps the main looper while the real network and background threads finish. After
 * each test it clears the app's singletons and the EventBus default, so the next test's
 * application builds them again.
 */
package can.mob.soft;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {

    /**
     * Android's own classes read Robolectric's clock, which starts in 1970; the app's classes read
     * the real one. The two are set alike, and every audio file plays for a second.
     */
    @Before
    public void setUpHost() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The second MediaInfo argument is the preparation delay, zero so that prepare completes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until done, while the network and background threads work.
     */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The 30-second deadline is real wall time, not looper time, because the awaited work runs
        // on real threads.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling runs the callbacks those threads posted to the main thread; without it,
            // results delivered there would never arrive and done would stay false.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle drains work posted just as done turned true, so the resulting UI updates are
        // applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The app keeps its services in process-wide singletons; each test gets a new application, so
     * they start over.
     */
    @After
    public void resetSingletons() throws Exception {
        // Each listed class must have a static field named instance; if a class is renamed or
        // moved, Class.forName throws and every test's teardown fails.
        String[] holders = {"io.blackberry.api.AccountManager", "io.blackberry.net.RetrofitManager",
                "io.blackberry.net.DeviceUuidManager", "fentelio.support.fileservice.FileUpdateManager",
                "fentelio.support.review.ReviewManager", "fentelio.support.ads.admobile.AdMobManager",
                "fentelio.support.promotion.PromotionChecker",
                "can.mob.soft.framework.service.CameraTranslatorConfig", "can.mob.soft.framework.RapidTapGuard"};
        for (String holder : holders) {
            setStatic(Class.forName(holder), "instance", null);
        }
        // DeviceUuidManager also keeps the uuid in a static field, which would otherwise carry
        // over into the next test.
        setStatic(Class.forName("io.blackberry.net.DeviceUuidManager"), "uuid", null);
        setStatic(EventBus.class, "defaultInstance", null);
        Thread.setDefaultUncaughtExceptionHandler(null);
        java.lang.reflect.Constructor<?> updater = Class.forName("fentelio.support.version.AppVersionUpdater").getDeclaredConstructor();
        updater.setAccessible(true);
        // Unlike the others, AppVersionUpdater's instance is replaced by a new object built
        // through its declared no-argument constructor rather than cleared.
        setStatic(updater.getDeclaringClass(), "instance", updater.newInstance());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
