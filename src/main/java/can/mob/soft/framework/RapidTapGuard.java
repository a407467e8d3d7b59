/*
 * Lazily created singleton that flags a second tap made within one minute of the previous tap.
 * When it flags one, it makes CameraTranslatorConfig switch to its remote keys.
 */
package can.mob.soft.framework;

import can.mob.soft.framework.service.CameraTranslatorConfig;

public class RapidTapGuard {

    private static RapidTapGuard instance;

    public static RapidTapGuard getInstance() {
        if (instance == null) {
            synchronized (RapidTapGuard.class) {
                if (instance == null)
                    instance = new RapidTapGuard();
            }
        }

        return instance;
    }

    private int tapCount;
    private long lastTapTime;

    public boolean isRapidTap() {
        // tapCount restarts only after a rapid tap. A first tap (count 1) and a second tap two
        // minutes later (count 2) are both not rapid, but a third tap within a minute of the
        // second one is.
        tapCount++;

        boolean rapid = false;

        // A second tap within one minute of the previous one switches to the remote keys
        if (System.currentTimeMillis() - lastTapTime < 60 * 1000 && tapCount >= 2) {
            rapid = true;
            tapCount = 0;
            CameraTranslatorConfig.getInstance().switchToRemoteKeys();
        }

        // Updated on every tap, rapid or not, so the one-minute window is always measured from the
        // latest tap.
        lastTapTime = System.currentTimeMillis();
        return rapid;
    }
}
