/*
 * Application base that sets up logging, translators, the database and the shared HTTP client in a
 * fixed order during onCreate, and offers static helpers that send analytics events. Subclasses
 * supply test mode, components and UI through abstract hooks. initComponents runs before the
 * translator and database setup, and initUi runs last, after LitePal and OkHttpUtils are ready.
 */
package can.mob.soft.framework.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.util.AppFileUtils;

import com.analytics.event.EventLogger;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;
import com.caldenex.libgoogletranslator.GoogleTranslator;
import com.zhy.http.okhttp.OkHttpUtils;

import io.blackberry.net.BlackberryCache;
import io.blackberry.net.DeviceUuidManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.litepal.LitePal;

import fentelio.support.fileservice.ssl.SslFactory;
import fentelio.support.log.Logger;

public abstract class BaseAppContext extends Application {

	/**
	 * Set at the start of onCreate, so getInstance returns null before the application has been
	 * created.
	 */
	private static BaseAppContext instance;

	public static BaseAppContext getInstance() {
		return instance;
	}

	private boolean debugMode;

	protected void setDebugMode(boolean enabled) {
		this.debugMode = enabled;
	}

	public abstract boolean isTestMode();

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		// debugMode is read here, so it has to be set before this line runs. When true, logging is
		// verbose; otherwise only assert-level messages are logged.
		Logger.setLogLevel(debugMode ? Log.VERBOSE : Log.ASSERT);

		// Called before GoogleTranslator.setDebugMode, so a flag change made inside initComponents
		// still reaches the translator but not the Logger level set above.
		initComponents();
		GoogleTranslator.setDebugMode(debugMode);
		MicrosoftTranslator.init(this);
		LanguageManager.init(this);
		prepareDataFiles();
		// Database calls such as those in HistoryStore and RecentLanguageStore depend on this
		// initialization having run.
		LitePal.initialize(this);

		initHttpClient();
		initUi();
	}

	public abstract void onSetup();

	/**
	 * Clears the TTS and OCR cache directories on a background thread at each launch, so audio
	 * cached by earlier sessions is not kept.
	 */
	private void prepareDataFiles() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = AppFileUtils.getTtsCacheDir(BaseAppContext.this);
				AppFileUtils.deleteRecursively(dir);
				dir = AppFileUtils.getOcrCacheDir(BaseAppContext.this);
				AppFileUtils.deleteRecursively(dir);
			}
		}).start();
	}

	private void initHttpClient() {
		// The authenticator answers an authentication challenge by repeating the request with a
		// Basic Authorization header.
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.authenticator(new Authenticator() {
					@Override
					public Request authenticate(Route route, Response response)
							throws IOException {
						String credential = Credentials.basic("client",
								"CLIENT_PASSWORD_PLACEHOLDER");
						return response.request().newBuilder()
								.header("Authorization", credential).build();
					}
				});
		// Both the read and connect timeouts are 30 seconds, and the built client becomes the one
		// OkHttpUtils uses across the app.
		OkHttpClient client = builder.readTimeout(30000, TimeUnit.MILLISECONDS)
				.connectTimeout(30000, TimeUnit.MILLISECONDS)
				.sslSocketFactory(SslFactory.getSocketFactory(), SslFactory.getTrustManager()).build();
		OkHttpUtils.initClient(client);
	}

	protected abstract void initComponents();

	protected abstract void initUi();

	public static void trackLanguageEvent(Activity activity){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("quantity", "1");
		String source =  TranslateSettings.getSourceLocale(activity);
		// An empty source locale means automatic detection and is reported as auto, so the event
		// carries a pair such as auto-fr.
		if(TextUtils.isEmpty(source)){
			source = "auto";
		}
		String target =  TranslateSettings.getTargetLocale(activity);
		map.put("country", source+"-"+target);
		EventLogger.logEvent(activity, "language_event", map);
	}
	public static void trackOcrEvent(Activity activity , int count){
		HashMap<String, String> map = new HashMap<String, String>();

		// The numeric device id is sent when it is available. On ERROR_DEVICE_ID, the UUID from
		// DeviceUuidManager is used instead, and the other tracking methods below resolve the id
		// the same way.
		int id = BlackberryCache.getDeviceId(activity);
		if (id == BlackberryCache.ERROR_DEVICE_ID) {
			map.put("deviceId", DeviceUuidManager.getDefault(activity)
					.getDeviceUuid());
		} else {
			map.put("deviceId", "" + id);
		}
		map.put("count",""+count);
		EventLogger.logEvent(activity, "vip_day_ocr_event", map);
	}

	public static void trackDayTotalInputEvent(Activity activity , int count){
		HashMap<String, String> map = new HashMap<String, String>();
		int id = BlackberryCache.getDeviceId(activity);
		if (id == BlackberryCache.ERROR_DEVICE_ID) {
			map.put("deviceId", DeviceUuidManager.getDefault(activity)
					.getDeviceUuid());
		} else {
			map.put("deviceId", "" + id);
		}
		map.put("count",""+count);
		EventLogger.logEvent(activity, "day_total_input_text_event", map);
	}

	public static void trackSingleInputEvent(Activity activity , int count){
		HashMap<String, String> map = new HashMap<String, String>();
		int id = BlackberryCache.getDeviceId(activity);
		if (id == BlackberryCache.ERROR_DEVICE_ID) {
			map.put("deviceId", DeviceUuidManager.getDefault(activity)
					.getDeviceUuid());
		} else {
			map.put("deviceId", "" + id);
		}
		map.put("count",""+count);
		EventLogger.logEvent(activity, "single_input_text_event", map);
	}

	public static void trackIapClickEvent(Activity activity , String sku){
		HashMap<String, String> map = new HashMap<String, String>();
		int id = BlackberryCache.getDeviceId(activity);
		if (id == BlackberryCache.ERROR_DEVICE_ID) {
			map.put("deviceId", DeviceUuidManager.getDefault(activity)
					.getDeviceUuid());
		} else {
			map.put("deviceId", "" + id);
		}
		map.put("sku",""+sku);
		EventLogger.logEvent(activity, "iap_click_event", map);
	}


}
