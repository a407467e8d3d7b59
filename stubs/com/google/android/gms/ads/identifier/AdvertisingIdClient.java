// Stand-in for the advertising-id client; no advertising-id service here, so it always throws IOException.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;
import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        Log.i("AdvertisingIdClient", "getAdvertisingIdInfo: no advertising-id service available");
        // Always throws, unlike the library, which returns the Info.
        throw new IOException("No advertising-id service available");
    }

    public abstract static class Info {
        public abstract String getId();
    }
}
