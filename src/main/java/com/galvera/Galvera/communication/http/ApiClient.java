/*
 * Every request runs on a cached thread pool: a leading-slash path is joined to the configured API
 * URL, the signed-in user's id goes in a header, an optional body is written, the reply is read
 * whole and parsed with JSONTokener, and the outcome is posted to the main looper. The callback
 * then gets onProgress with the byte count followed by onSuccess, or onFailure alone; a null
 * callback skips the post.
 */
package com.galvera.Galvera.communication.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galvera.Galvera.auth.LoginManager;
import com.galvera.Galvera.config.ConfigurationMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.json.JSONTokener;

// Talks to the Galvera API off the UI thread and answers on the UI thread
public final class ApiClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void request(HttpMethod method, String url, JSONObject body, ResponseCallback callback) {
        // A JSONObject body is sent as its UTF-8 text; a null body sends nothing.
        request(method, url, body == null ? null : new StringEntity(body.toString(), "UTF-8"), callback);
    }

    public static void request(final HttpMethod method, final String url, final HttpEntity body, final ResponseCallback callback) {
        // Built on the caller's thread but bound to the main looper, so request may be called from
        // any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                long received = 0;
                HttpURLConnection connection = null;
                try {
                    // a path such as "/me/likes/12" is on the API address
                    String full = url.startsWith("/") ? ConfigurationMap.getString("kGalveraAppAPIURLKey") + url.substring(1) : url;
                    connection = (HttpURLConnection) new URL(full).openConnection();
                    connection.setRequestMethod(method.name());
                    connection.setRequestProperty("Accept", "application/json");
                    if (LoginManager.getSession() != null) {
                        connection.setRequestProperty("X-Galvera-User", LoginManager.getSession().userId);
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = connection.getOutputStream();
                        body.writeTo(out);
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // Status 400 and above becomes an IOException, so error bodies are never read
                    // and the catch reports the failure.
                    if (status >= 400) {
                        throw new IOException("HTTP " + status + " for " + method + " " + full);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // received sums the byte counts of each read.
                    for (int n; (n = in.read(buffer)) != -1; received += n) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    String text = bytes.toString("UTF-8").trim();
                    // An empty or blank reply gives onSuccess a null result; otherwise nextValue
                    // may yield any JSON value, not only an object or array.
                    result = text.length() == 0 ? null : new JSONTokener(text).nextValue();
                } catch (Exception e) {
                    // The connection is disconnected only on failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    result = e;
                }
                // Copied into finals for the posted Runnable.
                final Object answer = result;
                final long total = received;
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (answer instanceof Exception) {
                                callback.onFailure((Exception) answer);
                            } else {
                                callback.onProgress(total);
                                callback.onSuccess(answer);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Appends every entry as an encoded query parameter in HashMap order; String.valueOf turns a
     * null key or value into "null".
     */
    public static String buildUrl(String url, HashMap params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.appendQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        return builder.build().toString();
    }
}
