/*
 * Notified once the A/B tests have loaded.
 */
package com.galvera.Galvera.communication.abtest;

public interface AbTestListener {
    void onTestsLoaded();
}
