/*
 * Callbacks for a session's lifecycle: open and close, recording start and stop, cleaning and
 * updates.
 */
package com.galvera.Galvera.session;

public interface SessionListener {
    void onOpen(Session session);

    void onClose(Session session);

    void onRecordingStarted(Session session);

    void onRecordingStopped(Session session);

    void onClean(Session session);

    void onUpdate(Session session);
}
