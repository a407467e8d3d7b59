package com.caldenex.libgoogletranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit client for version 2 of Google's translation API.
 */
public class GoogleTranslateClient {

    public interface TranslateOp {
        /**
         * An empty source asks the service to detect the language.
         */
        @GET("/language/translate/v2")
        void getTranslation(@Query("key") String key, @Query("source") String source,
                            @Query("target") String target, @Query("q") String q,
                            Callback<TransResult> callback);
    }

    /**
     * Every request carries the given headers. Debug mode logs requests and answers in full.
     */
    public static TranslateOp build_v2_client(boolean debug, final HashMap<String, String> headers) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("translator.server", "https://translation.googleapis.com"))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                request.addHeader(header.getKey(), header.getValue());
                            }
                        }
                    }
                })
                .setLogLevel(debug ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .build();
        return adapter.create(TranslateOp.class);
    }

    /**
     * The answer: {"data": {"translations": [...]}}.
     */
    public static class TransResult {
        private Data data;

        public List<TransEntity> get_entities() {
            if (data == null || data.translations == null) {
                return new ArrayList<>();
            }
            return data.translations;
        }
    }

    static class Data {
        List<TransEntity> translations;
    }

    public static class TransEntity {
        private String translatedText;
        private String detectedSourceLanguage;

        public String get_translated_text() {
            return translatedText;
        }

        public String get_source_language() {
            return detectedSourceLanguage;
        }
    }
}
