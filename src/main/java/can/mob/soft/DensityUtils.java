/*
 * Turns dp into whole pixels from the context's display density; for example, 10 dp at density 1.5
 * gives 15 px.
 */
package can.mob.soft;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts dp to whole pixels for the screen density, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
