/*
 * Receives the source and path of the produced file, or a failure.
 */
package com.galvera.Galvera.session;

public interface SessionCallback {
    void onSuccess(SessionSource source, String path);

    void onFailure();
}
