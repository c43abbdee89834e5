/*
 * Ignores progress and success; on each failure it logs and schedules a fresh SelectionTimerTask
 * on AbTestManager's shared retryTimer ten seconds later, keeping testId and alternative for the
 * repost.
 */
package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.http.ResponseCallback;
import com.galvera.Galvera.log.Logger;

import java.util.TimerTask;

// A post for a test; when it fails its TimerTask posts it again, as TestsLoadCallback retries
class SelectionCallback implements ResponseCallback {
    final String testId;
    final String alternative;

    SelectionCallback(String testId, String alternative) {
        this.testId = testId;
        this.alternative = alternative;
    }

    /**
     * A new task every time, because a Timer rejects a TimerTask that was already scheduled.
     */
    TimerTask retryTask() {
        return new SelectionTimerTask(this);
    }

    @Override
    public final void onProgress(long received) {
    }

    @Override
    public final void onSuccess(Object response) {
    }

    @Override
    public final void onFailure(Exception e) {
        Logger.info("Failed to post to test " + testId + ", retry in 10 seconds");
        AbTestManager.retryTimer.schedule(retryTask(), 10000L);
    }
}
