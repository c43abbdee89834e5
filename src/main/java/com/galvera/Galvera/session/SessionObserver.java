/*
 * Listens to one session on behalf of SessionManager. When that session closes while it is
 * current, it becomes previous and current is cleared. When a session is cleaned, its id is
 * removed from the session map.
 */
package com.galvera.Galvera.session;

final class SessionObserver implements SessionListener {
    final Session session;

    SessionObserver(Session session) {
        this.session = session;
    }

    @Override
    public final void onOpen(Session session) {

    }

    @Override
    public final void onClose(Session session) {
        if (this.session == SessionManager.current) {
            SessionManager.previous = SessionManager.current;
            SessionManager.current = null;
        }
    }

    @Override
    public final void onRecordingStarted(Session session) {

    }

    @Override
    public final void onRecordingStopped(Session session) {

    }

    @Override
    public final void onClean(Session session) {
        SessionManager.sessions.remove(session.getId());
    }

    @Override
    public final void onUpdate(Session session) {

    }
}
