/*
 * Runs TrimTask on a short MP4 copied into a new session and measures the trimmed file's length
 * from its movie header. Start and end times snap to sync samples before cutting, so the expected
 * lengths follow from the fixture's sample layout, and bad ranges or a missing source end in the
 * callback's onFailure.
 */
package com.galvera.Galvera.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrimTaskTest {
    private final ArrayList<String> results = new ArrayList<>();
    /**
     * Results are kept as text so one assertion checks both source and path, or the failure.
     */
    private final SessionCallback callback = new SessionCallback() {
        public void onSuccess(SessionSource source, String path) {
            results.add(source + " " + path);
        }

        public void onFailure() {
            results.add("failure");
        }
    };

    // screen.mp4: 10 s at 5 fps with sync samples at 0, 2, 4, 6 and 8 s
    private static Session recorded() throws Exception {
        Session session = SessionManager.openNewSession();
        try (InputStream in = TrimTaskTest.class.getResourceAsStream("screen.mp4")) {
            Files.copy(in, Paths.get(session.createFile(SessionSource.SCREEN)), StandardCopyOption.REPLACE_EXISTING);
        }
        return session;
    }

    private String trim(Session session, double start, double end) throws Exception {
        results.clear();
        // get() waits for the background work, and idling the main looper then runs the callback,
        // which is delivered there.
        new TrimTask(session, SessionSource.SCREEN, SessionSource.SCREEN_TRIMMED, start, end, callback).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(0);
    }

    private static double seconds(String path) throws Exception {
        try (IsoFile file = new IsoFile(path)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // The header gives duration in timescale units, so 20000 units at a timescale of 5000
            // is 4.0 s.
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    @Test
    public void trimsTheRecordingBetweenTheNearestSyncSamples() throws Exception {
        Session session = recorded();
        // 2.7 s is 0.7 from the 2 s sync sample and 1.3 from 4 s, and 6.2 s is nearest 6 s, so the
        // cut runs from 2 s to 6 s.
        String result = trim(session, 2.7, 6.2);
        String trimmed = session.resolveFile(SessionSource.SCREEN_TRIMMED, 0);
        assertEquals("SCREEN_TRIMMED " + trimmed, result);
        assertEquals(4.0, seconds(trimmed), 0.01); // 2 s to 6 s

        // 1.2 s snaps forward to 2 s, an end past the last sync sample back to 8 s; the trimmed file is reused
        assertEquals("SCREEN_TRIMMED " + trimmed, trim(session, 1.2, 9.5));
        assertEquals(6.0, seconds(trimmed), 0.01);
    }

    @Test
    public void badRangesAndAMissingSourceFail() throws Exception {
        Session session = recorded();
        assertEquals("failure", trim(session, 5, 3));
        assertEquals("failure", trim(session, 2.1, 2.9)); // both snap to 2 s
        assertEquals("failure", trim(session, -1, 3));
        // None of the failed trims leaves a trimmed file behind.
        assertNull(session.resolveFile(SessionSource.SCREEN_TRIMMED, 0));
        // A fresh session has no screen recording to trim.
        assertEquals("failure", trim(new Session(), 0, 3));
    }
}
