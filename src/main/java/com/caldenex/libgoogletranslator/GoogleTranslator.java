package com.caldenex.libgoogletranslator;

import android.text.TextUtils;

import com.caldenex.libgoogletranslator.exception.TranslateException;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Process-wide singleton around one translation client. The client is built once, when the
 * instance is created.
 */
public class GoogleTranslator {

	private static boolean debugMode = false;
	private GoogleTranslateClient.TranslateOp translateOp;
	private static volatile GoogleTranslator instance;

	private GoogleTranslator(HashMap<String, String> headers) {

		// This is always true in a new instance, so the client is built here. The headers and
		// debugMode are read only at this point.
		if (translateOp == null) {
			translateOp = GoogleTranslateClient.build_v2_client(debugMode,
					headers);
		}

	}

	/**
	 * Takes effect only if called before the first getInstance. The client already built keeps its
	 * setting.
	 */
	public static void setDebugMode(boolean mode) {
		debugMode = mode;
	}

	/**
	 * Translates a String to another String of specified language
	 * 
	 * @param text
	 *            The text to be translated
	 * @param source
	 *            The source language of the text to be tranlated Set this to
	 *            null if you want the source language to be identified
	 *            automatically
	 * @param target
	 *            The target language, "en" is used when it is empty
	 * @param apiKey
	 *            google api key
	 * @param listener
	 *            The listener interface that receives the success and error
	 *            result of the translation
	 */
	public void translate(final String text, final String source,
			final String target, String apiKey,
			final TranslationListener listener) {

		// A null or empty target falls back to "en", so a target of "" requests English.
		String resolvedTarget = target;
		if (TextUtils.isEmpty(target)) {
			resolvedTarget = "en";
		} else {

			if (target == null || target.length() == 0) {
				resolvedTarget = "en";
			}
		}
		// The call runs asynchronously, and results reach the listener through the Retrofit
		// callback.
		translateOp.getTranslation(apiKey, source, resolvedTarget, text, new Callback() {
			@Override
			public void success(Object result, Response response) {

				handleResult((GoogleTranslateClient.TransResult) result,
						response);
			}

			@Override
			public void failure(RetrofitError error) {

				if (listener != null) {
					listener.onError(new TranslateException(error));
				}
			}

			public void handleResult(GoogleTranslateClient.TransResult results,
					Response response) {

				// onSuccess is called once per returned entity. An empty entity list produces no
				// callback at all. The listener receives target as the caller passed it, not the
				// resolved "en".
				for (GoogleTranslateClient.TransEntity entity : results
						.get_entities()) {
					if (listener != null) {

						// Without a given source, report the language detected by the service
						if (TextUtils.isEmpty(source)) {
							listener.onSuccess(entity.get_source_language(),
									text, target,
									entity.get_translated_text());
						} else {
							listener.onSuccess(source, text, target,
									entity.get_translated_text());
						}
					}
				}

			}
		});
	}

	/**
	 * Only the first call's headers are used. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static GoogleTranslator getInstance(HashMap<String, String> headers) {

		if (instance == null) {
			synchronized (GoogleTranslator.class) {
				if (instance == null) {
					instance = new GoogleTranslator(headers);
				}
			}
		}

		return instance;
	}

	/**
	 * The interface that receives the success and error result of the
	 * translation.
	 */
	public interface TranslationListener {

		public void onSuccess(final String source, final String text,
				final String target, final String translation);

		public void onError(final TranslateException e);
	}

}
