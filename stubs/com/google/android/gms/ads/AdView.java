// Stand-in for the ad banner view; no ad service here, it is a plain empty View.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View, whereas the library's AdView is a ViewGroup that loads ads.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
