/*
 * Holds per-feature language lists read from string-array resources and drives a token-based HTTP
 * translation service. Callers run init once, then reach the single instance through getInstance.
 * Each request path first checks isTokenValid. When the token is absent or older than ten minutes,
 * fetchToken posts the subscription key and, on success, re-enters the original method, which now
 * finds a valid token. Replies arrive asynchronously on AsyncHttpClient handlers, and text results
 * are read from the first string element of the returned XML via parseXml.
 */
package com.mob.translator.locale;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.translator.core.R;

import java.io.File;
import java.io.StringReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MicrosoftTranslator {
    private List allLanguages;

    private HashMap<String, String> translationCache;

    /**
     * Each list is filled once in the constructor from its own resource array; only
     * translateLanguages starts with an auto entry.
     */
    private List<ExtendedLocale> speakLanguages, translateLanguages, speechLanguages, speakAndSpeechLanguages, visionLanguages;

    /**
     * The device's primary locale, captured at construction and used as the collation locale when
     * lists are sorted by language name.
     */
    private Locale currentLocale;
    /**
     * tokenValid, token and tokenTime are set together by fetchToken on a successful reply and
     * read by isTokenValid and by each request that sends the bearer header.
     */
    private boolean tokenValid;
    /**
     * One system property overrides the base host of all four endpoints; when it is unset, token
     * issuing uses a different default host from the other three.
     */
    private final String issueTokenUrl = System.getProperty("translator.server", "https://api.cognitive.microsoft.com") + "/sts/v1.0/issueToken";
    private final String detectUrl = System.getProperty("translator.server", "https://api.microsofttranslator.com") + "/v2/http.svc/Detect";
    private final String speakUrl = System.getProperty("translator.server", "https://api.microsofttranslator.com") + "/v2/http.svc/Speak";
    private final String translateUrl = System.getProperty("translator.server", "https://api.microsofttranslator.com") + "/v2/http.svc/Translate";
    private long tokenTime;
    private String token;

    private static MicrosoftTranslator instance;
    private Map cache = new HashMap();

    public interface SpeakCallback {
        void onSuccess(File file);

        void onError();
    }

    public interface TranslateCallback {
        void onTranslated(ExtendedLocale from, String source, ExtendedLocale to, String translated);

        void onError();
    }

    public interface LanguageCallback {
        void onDetected(String language);

        void onError();
    }

    public interface RetryCallback {
        void onRetry();

        void onError();
    }

    /**
     * Each list keeps the order of its resource array, and codes pass through
     * LanguageManager.toLocale so the Chinese variants become the standard Chinese locales.
     */
    private MicrosoftTranslator(Context context) {
        tokenValid = false;
        allLanguages = new ArrayList<>();
        translationCache = new HashMap<>();
        speakLanguages = new ArrayList<>();
        translateLanguages = new ArrayList<>();
        speechLanguages = new ArrayList<>();
        speakAndSpeechLanguages = new ArrayList<>();
        visionLanguages = new ArrayList<>();

        // init translate languages
        List<String> tempLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.languages_google)));
        int length = tempLanguages.size();
        ExtendedLocale autoLocale = new ExtendedLocale();
        autoLocale.isAuto = true;
        // Auto goes first so getTranslateLanguages can drop it by index 0.
        translateLanguages.add(autoLocale);
        for (int i = 0; i < length; ++i) {
            Locale language = LanguageManager.toLocale(tempLanguages.get(i));
            ExtendedLocale e = new ExtendedLocale();
            e.isAuto = false;
            e.locale = language;
            translateLanguages.add(e);
        }

        // From API level 24 the first entry of the configuration's locale list is the primary
        // locale; older levels expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }

        // init speak languages
        tempLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.speak_language_array)));
        length = tempLanguages.size();
        for (int i = 0; i < length; ++i) {
            Locale language = LanguageManager.toLocale(tempLanguages.get(i));
            ExtendedLocale e = new ExtendedLocale();
            e.isAuto = false;
            e.locale = language;
            speakLanguages.add(e);
        }

        // init speech languages
        tempLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.google_speech_language_array)));
        length = tempLanguages.size();
        for (int i = 0; i < length; ++i) {
            Locale language = LanguageManager.toLocale(tempLanguages.get(i));
            ExtendedLocale e = new ExtendedLocale();
            e.isAuto = false;
            e.locale = language;
            speechLanguages.add(e);
        }

        // init languages for both speak and speech
        tempLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.speak_and_speech_array)));
        length = tempLanguages.size();
        for (int i = 0; i < length; ++i) {
            Locale language = LanguageManager.toLocale(tempLanguages.get(i));
            ExtendedLocale e = new ExtendedLocale();
            e.isAuto = false;
            e.locale = language;
            speakAndSpeechLanguages.add(e);
        }

        // init Cloud Vision languages
        tempLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.cloud_vision_languages)));
        length = tempLanguages.size();
        for (int i = 0; i < length; ++i) {
            Locale language = LanguageManager.toLocale(tempLanguages.get(i));
            ExtendedLocale e = new ExtendedLocale();
            e.isAuto = false;
            e.locale = language;
            visionLanguages.add(e);
        }
    }

    /**
     * Sends the bearer token held at call time without checking its age; within translate it is
     * reached only after isTokenValid has passed. The detected code is the text of the first
     * string element in the XML reply.
     */
    public void detectLanguage(final String source, final LanguageCallback callback) {
        RequestParams params = new RequestParams();
        params.put("text", source);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", "Bearer " + token);
        client.get(detectUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String original = new String(responseBody, "UTF-8");
                    Document doc = parseXml(original);
                    NodeList texts = doc.getElementsByTagName("string");
                    Node text = texts.item(0);

                    String sourceLanguageCode = text.getTextContent();
                    callback.onDetected(sourceLanguageCode);
                } catch (Exception e) {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onError();
            }
        });
    }

    /**
     * Fetches spoken audio as mp3 into a file supplied by the file response handler. Without a
     * current token it fetches one first and then calls itself again with the same arguments.
     */
    public void speak(final Context context, final String text, final String languageCode, final SpeakCallback callback, final String key) {
        if (!isTokenValid()) {
            fetchToken(key, new RetryCallback() {
                @Override
                public void onError() {
                    callback.onError();
                }

                @Override
                public void onRetry() {
                    speak(context, text, languageCode, callback, key);
                }
            });
        } else {
            RequestParams params = new RequestParams();
            params.put("text", text);
            // zh_TW is sent as the bare zh code; every other code is sent unchanged.
            if (languageCode.equals("zh_TW"))
                params.put("language", "zh");
            else
                params.put("language", languageCode);
            params.put("format", "mp3");

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + this.token);

            client.get(speakUrl, params, new FileAsyncHttpResponseHandler(context) {
                @Override
                public void onRetry(int statusCode) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // Only status 200 hands the file to the caller.
                    if (statusCode == 200) {
                        callback.onSuccess(file);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Removes any partial download before reporting the error.
                    if (file != null && file.exists())
                        file.delete();
                    callback.onError();
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * Returns a fresh sorted copy, so callers can reorder it without touching the shared list.
     * Index 0 of the copy is the auto entry added in the constructor. It is removed so that
     * sorting by display language never reaches its null locale, then put back at the front when
     * includeAuto is set.
     */
    public List<ExtendedLocale> getTranslateLanguages(boolean includeAuto) {
        List<ExtendedLocale> locales = new ArrayList<>(translateLanguages);
        locales.remove(0);
        int length = locales.size();
        for (int i = 0; i < length; ++i) {
            locales.get(i);
        }

        Collections.sort(locales, new Comparator<ExtendedLocale>() {
            @Override
            public int compare(ExtendedLocale a, ExtendedLocale b) {
                // Compares the language names through a Collator for currentLocale, so ordering
                // follows that locale's alphabet rules rather than raw character codes.
                return Collator.getInstance(currentLocale)
                        .compare(a.locale.getDisplayLanguage(), b.locale.getDisplayLanguage());
            }
        });

        if (includeAuto == true) {
            ExtendedLocale autoLocale = new ExtendedLocale();
            autoLocale.isAuto = true;
            locales.add(0, autoLocale);
        }

        return locales;
    }

    /**
     * Matches tag exactly against Locale.toString of each entry, so callers must pass the
     * underscore form such as zh_CN, not zh-CN.
     */
    public boolean isSpeakLanguage(String tag) {
        for (ExtendedLocale e : speakLanguages)
            if (tag.equals(e.locale.toString()))
                return true;
        return false;
    }

    /**
     * Uses the same exact-match rule as isSpeakLanguage, over the speech list.
     */
    public boolean isSpeechLanguage(String tag) {
        for (ExtendedLocale e : speechLanguages)
            if (tag.equals(e.locale.toString()))
                return true;
        return false;
    }

    /**
     * Draws from the list of languages that support both speaking and speech, not from
     * speechLanguages, and returns a sorted copy.
     */
    public List<ExtendedLocale> getSpeechLanguages() {
        List<ExtendedLocale> locales = new ArrayList<>(speakAndSpeechLanguages);
        int length = locales.size();
        for (int i = 0; i < length; ++i) {
            locales.get(i);
        }

        Collections.sort(locales, new Comparator<ExtendedLocale>() {
            @Override
            public int compare(ExtendedLocale a, ExtendedLocale b) {
                return Collator.getInstance(currentLocale)
                        .compare(a.locale.getDisplayLanguage(), b.locale.getDisplayLanguage());
            }
        });

        return locales;
    }

    /**
     * Returns a sorted copy of the vision list, using the same collation as the other getters.
     */
    public List<ExtendedLocale> getVisionLanguages() {
        List<ExtendedLocale> locales = new ArrayList<>(visionLanguages);
        int length = locales.size();
        for (int i = 0; i < length; ++i) {
            locales.get(i);
        }

        Collections.sort(locales, new Comparator<ExtendedLocale>() {
            @Override
            public int compare(ExtendedLocale a, ExtendedLocale b) {
                return Collator.getInstance(currentLocale)
                        .compare(a.locale.getDisplayLanguage(), b.locale.getDisplayLanguage());
            }
        });

        return locales;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public static MicrosoftTranslator getInstance() {
        return instance;
    }

    /**
     * Replaces any existing instance; getInstance returns null until this has run.
     */
    public static void init(Context context) {
        instance = new MicrosoftTranslator(context);
    }

    /**
     * Minutes are truncated, so a token aged 9 min 59 s counts as 9 and stays valid, while one
     * aged exactly 10 min does not.
     */
    public boolean isTokenValid() {
        if (tokenValid) {
            long passedTimeInMili = System.currentTimeMillis() - tokenTime;// a token is reused for up to 10 minutes
            return TimeUnit.MILLISECONDS.toMinutes(passedTimeInMili) < 10;
        }
        return false;
    }

    public static Document parseXml(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // refuse DTDs so that external entities are never resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parsers that reject the feature fall back to leaving entity references unexpanded.
            factory.setExpandEntityReferences(false);
        }
        DocumentBuilder db = factory.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        return db.parse(is);
    }


    /**
     * Posts the key to the token endpoint, and the whole response body becomes the bearer token.
     * On status 200 it records the fetch time and sets tokenValid before calling onRetry, so the
     * retried request passes isTokenValid.
     */
    public void fetchToken(final String key, final RetryCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Ocp-Apim-Subscription-Key", key);

        client.post(this.issueTokenUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int i) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (statusCode == 200) {
                    token = new String(bytes);
                    tokenTime = System.currentTimeMillis();
                    tokenValid = true;
                    callback.onRetry();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                callback.onError();
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Resolves the request in steps. A missing or stale token leads to fetchToken and then a full
     * retry. An auto source, shown by its empty tag, leads to language detection and then a retry
     * with the detected locale. Otherwise the text is sent straight to the translate endpoint.
     */
    public void translate(final Context context, final String source, final ExtendedLocale from, final ExtendedLocale to, final TranslateCallback callback, final String key) {

        String fromTag = from.getTag();
        String toTag = to.getTag();

        // A Locale can hold Indonesian under the legacy code in, so both tags are rewritten to id
        // before they are sent.
        if (fromTag.equals("in")) {
            fromTag = "id";
        }

        if (toTag.equals("in")) {
            toTag = "id";
        }

        if (!isTokenValid()) {
            fetchToken(key, new RetryCallback() {
                @Override
                public void onError() {
                    callback.onError();
                }

                @Override
                public void onRetry() {
                    // Re-enters with the original arguments, so tag rewriting and any auto
                    // detection run again with the new token.
                    translate(context, source, from, to, callback, key);
                }
            });
        } else if (fromTag.equals("")) {
            detectLanguage(source, new LanguageCallback() {
                @Override
                public void onError() {
                    callback.onError();
                }

                @Override
                public void onDetected(String language) {
                    // The detected code becomes a concrete source, so the recursive call skips
                    // detection; for example, a reply of fr yields the from tag fr. onTranslated
                    // then reports this detected locale as from, not the auto entry.
                    ExtendedLocale e = new ExtendedLocale();
                    e.isAuto = false;
                    e.locale = new Locale(language);

                    translate(context, source, e, to, callback, key);
                }
            });
        } else {

            // Text and both tags travel as GET query parameters, and the bearer header carries the
            // token that was just checked.
            RequestParams params = new RequestParams();
            params.put("text", source);
            params.put("from", fromTag);
            params.put("to", toTag);

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + this.token);

            client.get(translateUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {// translated
                        try {
                            String original = new String(responseBody, "UTF-8");
                            Document doc = parseXml(original);
                            NodeList texts = doc.getElementsByTagName("string");
                            Node text = texts.item(0);

                            String translated = text.getTextContent();
                            callback.onTranslated(from, source, to, translated);
                        } catch (Exception e) {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onRetry(int i) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callback.onError();
                }

                @Override
                public void onStart() {

                }
            });
        }
    }
}
