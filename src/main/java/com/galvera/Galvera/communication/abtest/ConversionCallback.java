/*
 * A SelectionCallback with no second argument, whose retryTask supplies a ConversionTimerTask
 * bound to this callback.
 */
package com.galvera.Galvera.communication.abtest;

import java.util.TimerTask;

final class ConversionCallback extends SelectionCallback {

    ConversionCallback(String testId) {
        super(testId, null);
    }

    @Override
    TimerTask retryTask() {
        return new ConversionTimerTask(this);
    }
}
