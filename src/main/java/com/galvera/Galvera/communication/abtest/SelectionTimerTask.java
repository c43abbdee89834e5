/*
 * When the timer fires, sends the wrapped callback's test and chosen alternative to AbTestManager.
 */
package com.galvera.Galvera.communication.abtest;

import java.util.TimerTask;

final class SelectionTimerTask extends TimerTask {
    final SelectionCallback selection;

    SelectionTimerTask(SelectionCallback selectionCallback) {
        selection = selectionCallback;
    }

    @Override
    public final void run() {
        // Both callback values are read when the task runs, not when it is constructed.
        AbTestManager.sendSelection(selection.testId, selection.alternative);
    }
}
