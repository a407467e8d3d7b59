package fentelio.support.ads.admobile;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import fentelio.support.ads.base.event.AdLoadedEvent;
import fentelio.support.ads.base.info.AdInfo;
import fentelio.support.ads.base.manager.AdManager;
import fentelio.support.log.Logger;

/**
 * Ad manager for the keys in ad_list.json. No ad network is contacted: a banner (type 2) is a
 * plain AdView, and an interstitial (type 3 or 4) is only marked ready.
 * Banner views are kept in extras and interstitial readiness in states, both by key.
 */
public class AdMobManager extends AdManager {

    private static AdMobManager instance;

    public static AdMobManager getInstance() {
        if (instance == null) {
            synchronized (AdMobManager.class) {
                if (instance == null) {
                    instance = new AdMobManager();
                }
            }
        }
        return instance;
    }

    private boolean initialized;
    private String appAdId;

    private AdMobManager() {
    }

    /**
     * Reads ad_list.json and prepares its ads. Only the first call does anything; later lists come
     * from file updates.
     */
    public void loadAdList(Context context) {
        if (!initialized) {
            initialized = true;
            init(context.getApplicationContext());
        }
    }

    public boolean isInterstitialReady(String key) {
        return isCanShowAd() && Boolean.TRUE.equals(states.get(key));
    }

    /**
     * The banner view for the key, or null when no banner was prepared. A view that is already
     * loaded is announced again with an AdLoadedEvent, so a new screen asking for it can show it.
     */
    public Object getBannerView(final String key) {
        Object view = extras.get(key);
        if (!(view instanceof AdView)) {
            return null;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AdLoadedEvent(key));
            }
        });
        return view;
    }

    @Override
    protected void onAppAdIdReceived(Context context, String value) {
        appAdId = value;
        Logger.debug("AD appAdId:" + appAdId);
    }

    @Override
    protected void onAdListLoaded(HashMap<String, AdInfo> infos) {
        // The base class already keeps the same map in adInfos.
        Logger.debug("AD list:" + infos.values());
    }

    /**
     * Called on the main thread by the base class for each ad to preload.
     */
    @Override
    protected void prepareAd(String key) {
        AdInfo info = adInfos.get(key);
        if (info == null) {
            return;
        }
        int type = info.getType();
        if (type == 2) {
            if (!(extras.get(key) instanceof AdView)) {
                extras.put(key, new AdView(getContext()));
            }
            Logger.debug("AD banner ready:" + key);
            EventBus.getDefault().post(new AdLoadedEvent(key));
        } else if (type == 3 || type == 4) {
            states.put(key, Boolean.TRUE);
            Logger.debug("AD interstitial ready:" + key);
        }
    }
}
