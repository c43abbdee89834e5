/*
 * When the timer fires, posts a conversion to AbTestManager for the wrapped callback's test.
 */
package com.galvera.Galvera.communication.abtest;

import java.util.TimerTask;

final class ConversionTimerTask extends TimerTask {
    final ConversionCallback conversion;

    ConversionTimerTask(ConversionCallback conversionCallback) {
        conversion = conversionCallback;
    }

    @Override
    public final void run() {
        // The callback's testId is read when the task runs, not when it is constructed.
        AbTestManager.postConversion(conversion.testId);
    }
}
