/*
 * When the timer fires, asks AbTestManager to load the tests again through its static entry point.
 */
package com.galvera.Galvera.communication.abtest;

import java.util.TimerTask;

final class RetryTimerTask extends TimerTask {
    final TestsLoadCallback loader;

    RetryTimerTask(TestsLoadCallback loadCallback) {
        loader = loadCallback;
    }

    @Override
    public final void run() {
        AbTestManager.loadTests();
    }
}
