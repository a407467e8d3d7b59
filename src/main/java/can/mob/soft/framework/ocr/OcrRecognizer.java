/*
 * Sends a photo to the Cloud Vision annotate endpoint and reports the detected text through an
 * OcrCallback. recognizeText builds the JSON body and the request on the caller's thread, then
 * returns right after enqueueing. OkHttp runs the call on its own threads, and both of its
 * outcomes go through answer. answer posts to a main-looper Handler, so the callback's result
 * methods run on the main thread. One static OkHttpClient serves every call.
 */
package can.mob.soft.framework.ocr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text of a photo with Google Cloud Vision's TEXT_DETECTION.
 */
public class OcrRecognizer {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the photo off the main thread. An empty hint lets the service find the language. The
     * callback gets onResult with the first text annotation's locale and description, or
     * onVisionFailed on an error or when no text was found.
     */
    public static void recognizeText(String languageHint, Bitmap bitmap, final OcrCallback callback,
                                     String apiKey, HashMap<String, String> headers) {
        // Created here so that answer can reach the main thread from OkHttp's thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Runs synchronously on the caller's thread, before any encoding.
        callback.onVisionStart();
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // With the hint "en", the full body is
            // {"requests":[{"image":{"content":"<base64>"},"features":[{"type":"TEXT_DETECTION"}],"imageContext":{"languageHints":["en"]}}]}.
            JSONObject request = new JSONObject()
                    .put("image", new JSONObject().put("content", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)))
                    .put("features", new JSONArray().put(new JSONObject().put("type", "TEXT_DETECTION")));
            if (!TextUtils.isEmpty(languageHint)) {
                request.put("imageContext", new JSONObject().put("languageHints", new JSONArray().put(languageHint)));
            }
            String body = new JSONObject().put("requests", new JSONArray().put(request)).toString();
            Request.Builder builder = new Request.Builder()
                    .url(System.getProperty("translator.server", "https://vision.googleapis.com")
                            + "/v1/images:annotate?key=" + apiKey)
                    .post(RequestBody.create(MediaType.parse("application/json"), body));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header replaces any earlier value of the same name rather than adding a
                    // second one.
                    builder.header(header.getKey(), header.getValue());
                }
            }
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answer(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String[] result = null;
                    try {
                        if (response.isSuccessful()) {
                            // Only the first response's first text annotation is read. If
                            // textAnnotations is absent, as when no text was found, getJSONArray
                            // throws and the catch turns that into a failure.
                            JSONObject annotation = new JSONObject(response.body().string())
                                    .getJSONArray("responses").getJSONObject(0)
                                    .getJSONArray("textAnnotations").getJSONObject(0);
                            String text = annotation.optString("description");
                            if (!TextUtils.isEmpty(text)) {
                                // optString gives an empty locale when the field is absent, so
                                // result[0] can be empty while the text is not.
                                result = new String[]{annotation.optString("locale"), text};
                            }
                        }
                    } catch (Exception e) {
                        result = null;
                    } finally {
                        // Closing in finally releases the response on every path, including a
                        // parse error.
                        response.close();
                    }
                    answer(result);
                }

                private void answer(final String[] result) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onResult(result);
                            } else {
                                callback.onVisionFailed();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors while building the request report failure directly on the caller's thread,
            // without going through the Handler.
            callback.onVisionFailed();
        }
    }
}
