// Stand-in for LitePal's LitePalApplication: only gives back the context kept by LitePal.initialize.
package org.litepal;

import android.content.Context;

public class LitePalApplication {
    public static Context getContext() {
        // Null before initialize, where the library throws.
        return LitePal.getContext();
    }
}
