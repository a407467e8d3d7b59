package can.mob.soft.framework.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from how much of the window it covers.
 */
public class KeyboardVisibilityDetector {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public static void attach(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight() - visible.bottom;
                // More than a sixth of the window hidden counts as an open keyboard.
                boolean nowShown = height > root.getRootView().getHeight() / 6;
                if (shown == null || shown != nowShown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.onKeyboardShown(height);
                    } else {
                        listener.onKeyboardHidden(height);
                    }
                }
            }
        });
    }
}
