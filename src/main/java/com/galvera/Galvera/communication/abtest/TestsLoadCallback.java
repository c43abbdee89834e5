/*
 * Handles the response to the tests request started by AbTestManager.loadTests. On success it
 * fills that class's selections and winners maps; after a failure it schedules the load to be
 * retried.
 */
package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.http.ResponseCallback;
import com.galvera.Galvera.log.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TestsLoadCallback implements ResponseCallback {
    @Override
    public final void onProgress(long received) {
    }

    @Override
    public final void onFailure(Exception e) {
        AbTestManager.loading = false;
        // Retries while retryCount is 0 to 4, so up to five retries are scheduled 10 s apart; a
        // failure seen with retryCount at 5 gives up.
        if (AbTestManager.retryCount > 4) {
            Logger.info("Giving up loading tests after " + AbTestManager.retryCount + " tries");
        } else {
            ++AbTestManager.retryCount;
            Logger.info("Failed to load tests from server, retry in 10 seconds");
            AbTestManager.retryTimer.schedule(new RetryTimerTask(this), 10000L);
        }
    }

    @Override
    public final void onSuccess(Object response) {
        JSONArray tests = (JSONArray) response;
        // Cleared before parsing so that a listener or a later call can start another load.
        AbTestManager.loading = false;
        for (int i = 0; i < tests.length(); i++) {
            try {
                JSONObject testData = tests.getJSONObject(i);
                AbTestManager.selections.put(testData.getString("id"), testData.getString("selection"));
                // A test counts as won only when "winner" is present and non-empty; an element
                // whose id or selection fails to parse is skipped.
                AbTestManager.winners.put(testData.getString("id"), testData.has("winner") && testData.getString("winner").length() > 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Listeners run only after every element has been stored.
        Iterator iter = AbTestManager.listeners.iterator();
        while (iter.hasNext()) {
            AbTestListener listener = (AbTestListener) iter.next();
            listener.onTestsLoaded();
        }
    }
}
