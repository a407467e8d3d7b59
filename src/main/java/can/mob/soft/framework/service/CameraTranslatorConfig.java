/*
 * Holds one shared configuration: a JSON object behind the key, header and limit getters, and a
 * DictionaryData behind searchDictionary. Both come from FileUpdateManager.loadModel by file name,
 * and onValueChanged reloads whichever file the update names. Until initialize or fetchDictionary
 * has loaded something, config is an empty object, so the getters return empty strings and zeros.
 * switchToRemoteKeys only changes which JSON object the key getters read.
 */
package can.mob.soft.framework.service;

import android.content.Context;

import can.mob.soft.framework.translation.DictionaryData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import fentelio.support.fileservice.FileUpdateManager;
import fentelio.support.fileservice.UpdateObserver;

/**
 * The service keys, request headers, daily limits and dictionary index, read from the config files
 * of the file service (first values in assets) and read again when the service updates them.
 */
public class CameraTranslatorConfig extends UpdateObserver {

    private static final String CONFIG_FILE = "translator_config.json";
    private static final String DICTIONARY_FILE = "dictionary_list.json";

    private static CameraTranslatorConfig instance;

    public static CameraTranslatorConfig getInstance() {
        // Created on the first call; the second check inside the lock keeps two racing first calls
        // from building two instances.
        if (instance == null) {
            synchronized (CameraTranslatorConfig.class) {
                if (instance == null) {
                    instance = new CameraTranslatorConfig();
                }
            }
        }
        return instance;
    }

    private Context context;
    /**
     * Stops a repeated initialize from registering this observer a second time.
     */
    private boolean observing;
    private boolean remoteKeys;
    private JSONObject config = new JSONObject();
    private DictionaryData dictionary = new DictionaryData(null);

    /**
     * Loads the config and follows its updates. Called after the file service started its update,
     * which drops the observers added before.
     */
    public void initialize(Context context) {
        // The application context is kept, so this long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        if (!observing) {
            observing = true;
            FileUpdateManager.getInstance().addUpdateObserver(this);
        }
        loadConfig();
    }

    public void fetchDictionary(Context context) {
        this.context = context.getApplicationContext();
        loadDictionary();
    }

    @Override
    public void onValueChanged(String value) {
        if (CONFIG_FILE.equals(value)) {
            loadConfig();
        } else if (DICTIONARY_FILE.equals(value)) {
            loadDictionary();
        }
    }

    private void loadConfig() {
        JSONObject body = FileUpdateManager.loadModel(context, CONFIG_FILE);
        // A null load leaves the previous config in place, so a failed reload keeps the last
        // values.
        if (body != null) {
            config = body;
        }
    }

    private void loadDictionary() {
        JSONObject body = FileUpdateManager.loadModel(context, DICTIONARY_FILE);
        if (body != null) {
            dictionary = new DictionaryData(body);
        }
    }

    public List<DictionaryData.DictionaryEntry> searchDictionary(String country) {
        return dictionary.search(country);
    }

    /**
     * From now on the keys are taken from the config's remote key set.
     */
    public void switchToRemoteKeys() {
        remoteKeys = true;
    }

    private String getKey(String name) {
        // For example, with remoteKeys set and config {"remoteKeys":{"googleKey":"g"}},
        // getGoogleKey returns "g"; without a remoteKeys object, every key is an empty string.
        JSONObject keys = remoteKeys ? config.optJSONObject("remoteKeys") : config;
        return keys == null ? "" : keys.optString(name);
    }

    public String getMicrosoftKey() {
        return getKey("microsoftKey");
    }

    public String getGoogleKey() {
        return getKey("googleKey");
    }

    public String getCloudVisionKey() {
        return getKey("cloudVisionKey");
    }

    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        JSONObject values = config.optJSONObject("headers");
        if (values != null) {
            Iterator<String> names = values.keys();
            while (names.hasNext()) {
                String name = names.next();
                // optString turns non-string values, such as numbers, into their text form.
                headers.put(name, values.optString(name));
            }
        }
        return headers;
    }

    public int getNormalDailyCharacterLimit() {
        // optInt gives 0 when the field is absent or not a number, so an absent limit reads as 0.
        return config.optInt("normalDailyCharacterLimit");
    }

    public int getVipDailyCharacterLimit() {
        return config.optInt("vipDailyCharacterLimit");
    }

    public int getNormalCloudVisionLimit() {
        return config.optInt("normalCloudVisionLimit");
    }

    public int getVipCloudVisionLimit() {
        return config.optInt("vipCloudVisionLimit");
    }
}
