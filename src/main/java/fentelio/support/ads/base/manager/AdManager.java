/*
 * Loads ad_list.json on a worker thread into a map of AdInfo by key, decides which entries to
 * preload, and then asks the subclass on the main thread to prepare each of them. init must run
 * first. It stores the context, creates the main-looper handler used to post back, starts the
 * first load and registers for file updates, so a changed ad_list.json triggers a reload.
 * Subclasses receive the app ad id, the parsed map and one prepareAd call per preloaded key. The
 * preparing flag keeps at most one load running.
 */
package fentelio.support.ads.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import fentelio.support.ads.base.info.AdInfo;
import fentelio.support.fileservice.FileUpdateManager;
import fentelio.support.fileservice.UpdateObserver;
import fentelio.support.log.Logger;

public abstract class AdManager extends UpdateObserver{

    private Context context;
    private Handler handler;
    /**
     * Set from the file's canShowAd, kept from the previous load if the file omits it, and forced
     * false by destroy or a missing file.
     */
    private boolean canShowAd;
    /**
     * True from the start of a load until the main-thread post runs or the file proves missing; a
     * reload requested meanwhile is dropped, not queued.
     */
    private boolean preparing;
    private boolean destroyed;

    protected HashMap<String, AdInfo> adInfos = new HashMap<>();
    protected HashMap<String,Object> extras = new HashMap<>();
    protected HashMap<String,HashMap<String,Long>> adTimestamps = new HashMap<>();
    protected ArrayList<AdInfo> preloadList = new ArrayList<>();
    protected HashMap<String,Object> states = new HashMap<>();


    protected Context getContext() {
        return context;
    }

    protected Handler getHandler() {
        return handler;
    }

    public boolean isCanShowAd() {
        return canShowAd;
    }

    public void destroy(){
        destroyed = true;
        canShowAd = false;
    }

    protected void init(Context context){
        this.context = context;
        // Must exist before loadAdList, because the worker thread posts its result through this
        // handler.
        handler = new Handler(Looper.getMainLooper());

        loadAdList(this.context);

        FileUpdateManager.getInstance().addUpdateObserver(this);
    }

    private void loadAdList(final Context context){
        if(!preparing) {
            preparing = true;
            // Cleared on the calling thread before the worker starts, so entries queued by an
            // earlier load are never prepared again.
            preloadList.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject root = FileUpdateManager.loadModel(context, "ad_list.json");
                    Logger.debug("广告数据:" + root);
                    if(root==null) {
                        canShowAd = false;
                        preparing = false;
                    }else {
                        try {
                            if (root.has("appAdId")) {
                                onAppAdIdReceived(context, root.getString("appAdId"));
                            }

                            if (root.has("canShowAd")) {
                                // Read before the loop because the type 2 and 4 rule below depends
                                // on this new value.
                                canShowAd = root.getBoolean("canShowAd");
                            }

                            adInfos.clear();
                            if (root.has("adList")) {
                                JSONObject adList = (JSONObject) root.get("adList");
                                Iterator<String> it = adList.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    AdInfo adInfo = AdInfo.fromJson((JSONObject) adList.get(key));
                                    adInfo.setKey(key);

                                    adInfos.put(key, adInfo);

                                    int type = adInfo.getType();
                                    //类型3的广告总是预加载
                                    if (type == 3) {
                                        preloadList.add(adInfo);
                                        //类型2和4仅在已激活，或可展示广告且自动加载时预加载
                                    } else if (type == 2 || type == 4) {
                                        // E.g. type 2 with active false and autoLoad true is
                                        // preloaded when canShowAd is true and skipped when it is
                                        // false; types other than 2, 3 and 4 are never preloaded.
                                        if ((adInfo.isActive()) || (canShowAd && adInfo.isAutoLoad())) {
                                            preloadList.add(adInfo);
                                        }
                                    }
                                }
                               
                            }

                            // Runs on the worker thread, and is skipped if parsing threw earlier
                            // in the block.
                            onAdListLoaded(adInfos);

                        } catch (Exception e) {
                            Logger.info("AD: "+e.toString());
                        }

                        if(destroyed){//如果当前广告已销毁，则不允许展示广告
                            canShowAd = false;
                        }
                        
                        // Posted even after a parse error, so once the file existed preparing is
                        // always reset on the main thread.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                //开始进行读取
                                preparing = false;
                                if (canShowAd) {
                                    startPrepare();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    protected abstract void onAppAdIdReceived(Context context, String value);
    protected abstract void prepareAd(String key);
    protected abstract void onAdListLoaded(HashMap<String,AdInfo> infos);

    /**
     * Runs on the main thread; every queued key goes to prepareAd once, then the list is emptied.
     */
    private void startPrepare(){
        Logger.debug("Ad startPrepare.");
        int size  = preloadList.size();
        for (int i=0;i<size;i++){
            AdInfo adInfo = preloadList.get(i);
            prepareAd(adInfo.getKey());
        }
        preloadList.clear();
    }

    @Override
    public void onValueChanged(String key) {
        if ("ad_list.json".equals(key)){
            loadAdList(context);
        }
    }
}
