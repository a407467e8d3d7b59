/*
 * Background thread that fetches the app's store details page, takes the first version number that
 * follows a softwareVersion marker in the body, and passes it to the callback. An empty URL, an
 * I/O error and a missing match all end in a single callback call with null. The callback runs on
 * this thread, not on the caller's.
 */
package fentelio.support.version;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VersionChecker extends Thread {

    private static final String TAG = VersionChecker.class.getSimpleName();

    private String url;
    private VersionCallback callback;
    private boolean debug;

    VersionChecker(String url, boolean debug, VersionCallback callback) {
        this.url = url;
        this.debug = debug;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        fetchVersion();
    }

    protected void fetchVersion() {

        String json = null;

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onVersionResult(null);
            }
            return;
        }

        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // The POST is sent with an empty body; it carries no parameters.
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.flush();

            InputStream is = null;
            ByteArrayOutputStream output = null;
            is = new BufferedInputStream(conn.getInputStream());
            output = new ByteArrayOutputStream();
            int length = 0;
            byte[] buffer = new byte[1024];
            // Copies the response in 1024-byte chunks until end of stream, then decodes it as
            // UTF-8.
            while ((length = is.read(buffer)) != -1) {
                output.write(buffer, 0, length);
                output.flush();
            }
            output.close();
            json = output.toString("utf-8");

            if (debug) {
                Log.w(TAG, "" + json);
            }

            // For text such as "softwareVersion": "1.2.3" the non-word run skips the quote, colon,
            // space and quote, and group 1 captures 1.2.3, keeping only digits and dots.
            Matcher m = Pattern.compile("\"softwareVersion\"\\W*([\\d\\.]+)").matcher(json);
            if (m.find()) {
                json = m.group(1);
            } else {
                json = null;
            }

        } catch (Exception e) {
            // Any failure, from a bad URL to a 30-second timeout, yields null.
            json = null;

            if (debug) {
                Log.w(TAG, "Exception :" + e.toString());
            }
        }


        if (callback != null) {
            callback.onVersionResult(json);
        }
    }
}
