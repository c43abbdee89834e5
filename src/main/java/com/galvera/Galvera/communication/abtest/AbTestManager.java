/*
 * Keeps per-user A/B test state in static fields and reports selections and conversions to the app
 * API. setIdentity stores the user identity and starts loadTests. TestsLoadCallback parses the GET
 * response into the selections and winners maps, then tells the registered listeners.
 * getAlternative returns the server's alternative for a test, or "control" when none is loaded,
 * and caches the answer per test id. Selection and conversion POSTs, with their "event/abtest"
 * tracking events, are sent only for tests that have a loaded selection and no winner.
 */
package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.EventTracker;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.data.EventParams;
import com.galvera.Galvera.log.Logger;
import com.galvera.Galvera.config.DeviceInfo;
import com.galvera.Galvera.config.ConfigurationMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbTestManager {
    private static String identity;
    /**
     * Memoizes getAlternative per test id. Once an entry exists it is returned even if a later
     * load changes selections, so an id queried before tests load keeps "control" and sends no
     * selection.
     */
    private static HashMap cache = new HashMap();
    static HashMap selections = new HashMap();
    static HashMap winners = new HashMap();
    static ArrayList listeners = new ArrayList();
    /**
     * Set by loadTests and cleared by TestsLoadCallback on success or failure; while it is true,
     * further loadTests calls do nothing.
     */
    static boolean loading = false;
    /**
     * Number of retries already scheduled by TestsLoadCallback after failed loads.
     */
    static int retryCount = 0;
    // One daemon thread runs every retry of the tests and posts
    static final Timer retryTimer = new Timer(true);

    /**
     * selectAlternative runs only on the first call for an id, so its selection POST and event go
     * out at most once per test id while the cache holds that entry.
     */
    public static String getAlternative(String testId) {
        if (!cache.containsKey(testId)) {
            cache.put(testId, selectAlternative(testId));
        }
        return (String) cache.get(testId);
    }

    public static void addListener(AbTestListener listener) {
        listeners.add(listener);
    }

    public static boolean isLoading() {
        return loading;
    }

    public static String selectAlternative(String testId) {
        // Default when the test is unknown, for example before loading finishes or when the server
        // returned no entry for this id.
        String alternative = "control";
        if (selections.containsKey(testId)) {
            alternative = (String) selections.get(testId);

            // A test with a winner still returns its stored alternative but reports nothing.
            if (!AbTestManager.hasWinner(testId)) {
                sendSelection(testId, alternative);
                EventParams params = new EventParams();
                params.put("eventType", "selection");
                params.put("identity", identity);
                params.put("testId", testId);
                params.put("alternative", alternative);
                EventTracker.track("event/abtest", params);
            }
        }

        return alternative;
    }

    public static HashMap getSelections() {
        return selections;
    }

    public static void removeListener(AbTestListener listener) {
        listeners.remove(listener);
    }

    static void sendSelection(String testId, String alternative) {
        String url = ConfigurationMap.getString("kGalveraAppAPIURLKey");
        // The configured base URL is joined with no separator, so for test id t the URL becomes
        // base + "abtest/tests/t/selections".
        url += String.format("abtest/tests/%s/selections", testId);

        JSONObject jobject = new JSONObject();
        try {
            jobject.put("identity", identity);
            jobject.put("selection", alternative);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.request(HttpMethod.POST, url, jobject, new SelectionCallback(testId, alternative));
    }

    public static void sendConversion(String testId) {
        if (selections.containsKey(testId) && !AbTestManager.hasWinner(testId)) {
            postConversion(testId);
            EventParams params = new EventParams();
            params.put("eventType", "conversion");
            params.put("identity", identity);
            params.put("testId", testId);
            EventTracker.track("event/abtest", params);
        }
    }

    public static void setIdentity(String ident) {
        identity = ident;
        // Every identity change asks for a load, but the request is dropped while an earlier load
        // is still running.
        loadTests();
    }

    static void postConversion(String testId) {
        String url = ConfigurationMap.getString("kGalveraAppAPIURLKey");
        url += String.format("abtest/tests/%s/conversions", testId);

        JSONObject jobject = new JSONObject();
        try {
            jobject.put("identity", identity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.request(HttpMethod.POST, url, jobject, new ConversionCallback(testId));
    }

    private static String buildTestsUrl() {
        String url = ConfigurationMap.getString("kGalveraAppAPIURLKey");
        url += "abtest/tests";

        JSONObject deviceInfo = DeviceInfo.toJson();
        HashMap query = new HashMap();
        try {
            query.put("identity", identity);
            query.put("build", deviceInfo.getString("build"));
            query.put("platform", deviceInfo.getString("platform"));
            query.put("platformVersion", deviceInfo.getString("platformVersion"));
            query.put("deviceType", deviceInfo.getString("deviceType"));
            query.put("tablet", deviceInfo.getBoolean("tablet") ? "true" : "false");
            query.put("sandbox", deviceInfo.getBoolean("sandbox") ? "true" : "false");
        } catch (JSONException e) {
            Logger.error("ERROR: settings object contains invalid data");
        }
        return ApiClient.buildUrl(url, query);
    }

    private static boolean hasWinner(String testId) {
        // An id missing from winners counts as having a winner, so tests absent from the loaded
        // data send no selection or conversion.
        boolean gotWinner = true;
        if (winners.containsKey(testId)) {
            gotWinner = (Boolean) winners.get(testId);
        }
        return gotWinner;
    }

    static void loadTests() {
        if (!loading) {
            // Set before the request so that a second call made before the callback runs is
            // ignored.
            loading = true;
            EventParams params = new EventParams();
            params.put("eventType", "loadTests");
            params.put("identity", identity);
            EventTracker.track("event/abtest", params);
            ApiClient.request(HttpMethod.GET, buildTestsUrl(), (HttpEntity) null, new TestsLoadCallback());
        }
    }
}
