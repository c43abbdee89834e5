/*
 * Exercises SessionManager's static registry of recording sessions: recovering session folders
 * left on disk, opening new sessions, notifying listeners, resolving files and closing. Sessions
 * live as folders under SessionStorage's path, and loadSessions keeps a recent folder but deletes
 * an old one, so the helper fakes a folder's age through its modification time.
 */
package com.galvera.Galvera.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvera.Galvera.data.SessionStorage;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * The manager's session list and its current and previous sessions are static and would
     * otherwise carry over between tests.
     */
    @Before
    public void reset() {
        SessionManager.sessions.clear();
        SessionManager.current = null;
        SessionManager.previous = null;
    }

    private static File stored(String id, long age) throws Exception {
        File dir = new File(SessionStorage.getSessionsPath(), id);
        dir.mkdirs();
        new File(dir, "SCREEN-000.mp4").createNewFile();
        // Backdating by age milliseconds, so 60000 makes a folder one minute old and 2 * 24 * 3600
        // * 1000 makes it two days old.
        dir.setLastModified(System.currentTimeMillis() - age);
        return dir;
    }

    @Test
    public void loadsOpensListsResolvesAndCloses() throws Exception {
        stored("stored", 60000);
        SessionManager.loadSessions();
        Session recovered = SessionManager.getSession("stored");
        assertTrue(recovered.resolveFile(SessionSource.SCREEN, 0).endsWith("stored/SCREEN-000.mp4"));

        ArrayList<String> heard = new ArrayList<>();
        // equals is answered by identity so that removeListener can match the proxy; every other
        // call made on it is logged by method name.
        SessionListener listener = (SessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SessionListener.class},
                (p, m, a) -> m.getName().equals("equals") ? p == a[0] : heard.add(m.getName()));
        SessionManager.addListener(listener);
        Session session = SessionManager.openNewSession();
        String screen = session.createFile(SessionSource.SCREEN);
        assertEquals(screen, SessionManager.resolveFile(SessionSource.SCREEN));
        assertEquals(Arrays.asList(recovered, session), SessionManager.listSessions());

        // Closing clears the current session, while getActiveSession still returns the closed one.
        session.close();
        assertNull(SessionManager.getCurrentSession());
        assertSame(session, SessionManager.getActiveSession());
        SessionManager.removeListener(listener);
        recovered.close();
        // Only onOpen and onClose are heard, since recovered closes after the listener is gone.
        assertEquals(Arrays.asList("onOpen", "onClose"), heard);
    }

    @Test
    public void loadingCleansStaleSessionsAndOpeningClosesThePreviousOne() throws Exception {
        File stale = stored("stale", 2 * 24 * 3600 * 1000L);
        SessionManager.loadSessions();
        assertNull(SessionManager.getSession("stale"));
        assertFalse(stale.exists());

        Session first = SessionManager.openNewSession();
        Session second = SessionManager.openNewSession();
        assertTrue(first.isClosed());
        assertSame(first, SessionManager.previous);
        assertSame(second, SessionManager.getCurrentSession());
        assertFalse(second.isClosed());
    }
}
