/*
 * Tracks every known session in a static map keyed by session id, along with the open session and
 * the one closed before it. Sessions enter the map either from the sessions directory at load time
 * or through openNewSession. registerSession attaches a SessionObserver and every global listener
 * to each session. The observer moves a closed current session into previous and drops cleaned
 * sessions from the map, so getActiveSession falls back to the last closed session.
 */
package com.galvera.Galvera.session;

import com.galvera.Galvera.data.SessionStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class SessionManager {
    static HashMap sessions;
    static Session current;
    static Session previous = null;
    private static ArrayList listeners;

    public static Session getSession(String key) {
        return (Session) sessions.get(key);
    }

    public static String resolveFile(SessionSource source) {
        // Throws if neither current nor previous is set, since getActiveSession then returns null.
        return getActiveSession().resolveFile(source, 0);
    }

    public static void loadSessions() {
        SessionStorage.ensureDirectory(SessionStorage.getSessionsPath());
        File root = new File(SessionStorage.getSessionsPath());
        if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            // Each subdirectory name is taken as a session id; plain files are ignored, and
            // sessions that report shouldClean are not registered.
            for (File file : files) {
                if (file.isDirectory()) {
                    Session recoveredSession = new Session(file.getName());
                    if (!recoveredSession.shouldClean()) {
                        registerSession(recoveredSession);
                    }
                }
            }
        }
    }

    public static void addListener(SessionListener listener) {
        // A new listener is attached to every existing session as well as to sessions registered
        // later.
        listeners.add(listener);
        ArrayList<Session> sessions = listSessions();
        for (Session session : sessions) {
            session.addListener(listener);
        }
    }

    protected static String getSessionsDir() {
        return SessionStorage.getSessionsPath();
    }

    private static void registerSession(Session session) {
        SessionObserver observer = new SessionObserver(session);
        session.addListener(observer);
        for (SessionListener listener : (ArrayList<SessionListener>) listeners) {
            session.addListener(listener);
        }
        sessions.put(session.getId(), session);
    }

    static {
        sessions = new HashMap();
        listeners = new ArrayList();
    }

    public static void removeListener(SessionListener listener) {
        listeners.remove(listener);
        ArrayList<Session> sessions = listSessions();
        for (Session s : sessions) {
            s.removeListener(listener);
        }
    }

    public static Session getCurrentSession() {
        return current;
    }

    public static Session getActiveSession() {
        if (current != null) {
            return current;
        } else {
            return previous;
        }
    }

    public static Session openNewSession() {
        if (current != null) {
            current.pause();

        }
        // An earlier previous session that is still open gets closed before the new one starts.
        if (previous != null && !previous.isClosed()) {
            previous.close();
        }

        Session session = new Session();
        registerSession(session);
        current = session;

        // onOpen goes only to the global listeners; the new session's own observer is not
        // notified.
        for (SessionListener l : (ArrayList<SessionListener>) listeners) {
            l.onOpen(session);
        }
        return session;
    }

    public static ArrayList listSessions() {
        // A new list, so sorting or editing it leaves the map untouched.
        ArrayList<Session> list = new ArrayList<Session>(sessions.values());
        Collections.sort(list, new SessionDateComparator());
        return list;
    }
}
