/*
 * Holds one Retrofit instance for the whole process and builds the device header for requests.
 * init must run first: it stores the context and debug flag and builds the HTTP client and
 * Retrofit. Before that, getRetrofit returns null and generateHead has no context. generateHead
 * sends only the cached server device id when one exists, and a full device description otherwise.
 */
package io.blackberry.net;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import fentelio.support.fileservice.ssl.SslFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {

    private Retrofit mRetrofit;
    private static volatile RetrofitManager instance;
    private boolean mDebug;
    private Context mContext;
    /**
     * In milliseconds, used for both the connect and read timeouts: 30 seconds.
     */
    private long timeOut = 30 * 1000;

    public static RetrofitManager getDefault() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }

        return instance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }


    /**
     * Calling init again replaces the Retrofit and the context; Retrofit instances already handed
     * out keep the old settings.
     */
    public void init(Context context, String baseUrl, boolean debug) {
        mContext = context;
        mDebug = debug;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS).readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SslFactory.createSslSocketFactory(), SslFactory.getTrustManager())
                .build();

        // The scalars converter comes first, so String and primitive bodies go through it and
        // every other type through Gson.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .build();

    }

    HeadBean generateHead() {
        HeadBean bean = new HeadBean();
        // A cached id other than -1 skips the whole device description.
        if (BlackberryCache.getDeviceId(mContext) != BlackberryCache.ERROR_DEVICE_ID) {
            bean.setDeviceId(BlackberryCache.getDeviceId(mContext));
        } else {
            // deviceIDFA
            try {
                // This Play services call blocks and throws if made on the main thread; that lands
                // in the catch, which sets the fixed constant id.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                bean.setDeviceIDFA(adInfo.getId());
            } catch (Exception e) {
                bean.setDeviceIDFA("00000000-0000-0000-0000-000000000000");
            }

            bean.setDeviceUUID(DeviceUuidManager.getDefault(mContext).getDeviceUuid());
            bean.setDeviceVersion(DeviceUtils.getDeviceBrand() + "-" + DeviceUtils.getSystemModel());
            bean.setSysVersion(DeviceUtils.getSystemVersion());
            bean.setSysType(2);
            bean.setAppVersion(DeviceUtils.getAppVersion(mContext));
            bean.setAppState(mDebug ? 0 : 1);

            bean.setFirstLanguage(Locale.getDefault().getLanguage());
            bean.setDeviceRegionCode(Locale.getDefault().getCountry());
        }

        return bean;
    }

}
