/*
 * Drives the trimmer overlay of a VideoPlayerView that shows a recorded session, using
 * Robolectric's MediaPlayer and touch events sent straight to the range slider. Durations come
 * from a provider that reports screenMs for the recording and the real header length for the
 * trimmed file, and AsyncTasks run inline, so a trim finishes within the button click and the
 * player can be checked right after idling the main looper. Slider positions are given as
 * fractions of the range, which the helpers turn into x coordinates.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.galvera.Galvera.R;
import com.galvera.Galvera.session.Session;
import com.galvera.Galvera.session.SessionManager;
import com.galvera.Galvera.session.SessionSource;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrimmerOverlayTest {
    private Session session;
    private String screen;
    private int screenMs = 10000; // screen.mp4: 10 s, sync samples every 2 s
    private VideoPlayerView player;
    private TrimmerOverlay trimmer;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 picks a free port, which is closed again before any event is sent.
        try (ServerSocket socket = new ServerSocket(0)) { // events go to a port with no server
            System.setProperty("kGalveraAppAPIURLKey", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        // AsyncTasks run on the calling thread, so the trim completes inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The lambda reads screenMs each time it is asked, so a test can change it before calling
        // open().
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                ds.equals(DataSource.toDataSource(screen)) ? screenMs : ms(trimmed()), 0));
        session = SessionManager.openNewSession();
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.mp4");
        try (InputStream in = Session.class.getResourceAsStream("screen.mp4")) {
            Files.copy(in, recording.toPath());
        }
        session.addSource(SessionSource.SCREEN, recording.getPath());
        screen = session.resolveFile(SessionSource.SCREEN, 0);
    }

    private String trimmed() {
        return session.resolveFile(SessionSource.SCREEN_TRIMMED, 0);
    }

    private static int ms(String path) {
        try (IsoFile file = new IsoFile(path)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // Multiplying before dividing keeps the milliseconds exact in long arithmetic before
            // the cast to int.
            return (int) (header.getDuration() * 1000 / header.getTimescale());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void open() {
        player = new VideoPlayerView(RuntimeEnvironment.getApplication());
        player.setSession(session);
        // Idling runs the work the player posted while taking the session, before the trimmer
        // overlay is fetched.
        idle();
        trimmer = (TrimmerOverlay) player.getOverlay("trimmer");
        trimmer.rangeSlider.layout(0, 0, 1048, 40); // the range runs from x 24 to 1024
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Drags on the slider from one fraction of the range to another
    private void drag(float from, float to) {
        float[][] events = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (float[] e : events) {
            // x is 24 + 1000 * fraction, so -0.02 lands at x 4 left of the range and 1.02 at x
            // 1044 right of it, where they grab the left and right handles; y 20 is the slider's
            // middle.
            trimmer.rangeSlider.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], 24 + 1000 * e[1], 20, 0));
        }
    }

    // Touches the slider at a fraction of the range once the trimmer's 220 ms between seeks have passed
    private void touchLater(int action, float at) throws InterruptedException {
        idle();
        Thread.sleep(250);
        trimmer.rangeSlider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 24 + 1000 * at, 20, 0));
    }

    @Test
    public void editsARecordedSession() {
        open();
        assertEquals(screen, player.getCurrentVideoPath());
        assertEquals(View.VISIBLE, trimmer.getView().getVisibility());
        assertFalse(trimmer.trimButton.isEnabled());
        View buttons = player.getOverlay("editorbuttons").getView();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        buttons.findViewById(R.id.editorShareButton).performClick();
        // Share opens the session's share page, with the session id in the path, and Browse opens
        // the site's root.
        assertEquals("http://localhost:8080/sessions/" + session.getId() + "/share", app.getNextStartedActivity().getDataString());
        buttons.findViewById(R.id.editorBrowseButton).performClick();
        assertEquals("http://localhost:8080/", app.getNextStartedActivity().getDataString());

        // Left handle to 0.2 and right handle to 0.6 of 10 s select 2 s to 6 s, both on sync
        // samples.
        drag(-0.02f, 0.2f);
        drag(1.02f, 0.6f);
        trimmer.trimButton.performClick(); // 2 s to 6 s
        idle();
        assertEquals(trimmed(), player.getCurrentVideoPath());
        // The trimmed file runs about 4 s, which the provider reads from its header.
        assertEquals(4000, player.getDuration(), 50);
        assertTrue(player.isTrimLocked());
        assertEquals(View.GONE, trimmer.trimButton.getVisibility());
        assertEquals(View.VISIBLE, trimmer.undoButton.getVisibility());

        trimmer.undoButton.performClick();
        idle();
        assertEquals(screen, player.getCurrentVideoPath());
        assertEquals(10000, player.getDuration());
        assertEquals(View.VISIBLE, trimmer.trimButton.getVisibility());
        assertEquals(View.GONE, trimmer.undoButton.getVisibility());
        assertEquals(4000, ms(trimmed()), 50); // kept for the next trim
    }

    @Test
    public void shortVideoFullRangeAndFailedTrim() {
        screenMs = 3000; // under 4.01 s the whole range stays selected
        open();
        drag(-0.02f, 0.5f);
        // The minimum selection is the whole range, so dragging the left handle to the middle
        // leaves the selection at 0 to 1 and nothing to trim.
        assertEquals(1f, trimmer.rangeSlider.getMinSelection(), 0);
        assertEquals(0f, trimmer.rangeSlider.getMinValue(), 0);
        assertEquals(1f, trimmer.rangeSlider.getMaxValue(), 0);
        assertEquals(View.GONE, trimmer.trimButton.getVisibility());

        screenMs = 10000;
        open();
        // Both handles back at the ends select the whole video again, which leaves the trim button
        // disabled.
        drag(-0.02f, 0f);
        drag(1.02f, 1f);
        assertFalse(trimmer.trimButton.isEnabled());

        // the recording is gone: the trim fails and the button is back; moving a handle enables it again
        drag(-0.02f, 0.3f);
        new File(screen).delete();
        trimmer.trimButton.performClick();
        idle();
        assertEquals(View.VISIBLE, trimmer.trimButton.getVisibility());
        assertFalse(trimmer.trimButton.isEnabled());
        assertEquals(View.GONE, trimmer.undoButton.getVisibility());
        drag(1.02f, 0.8f);
        assertTrue(trimmer.trimButton.isEnabled());
    }

    @Test
    public void theHandlesSeekEachTimeTheyAreReleased() throws Exception {
        open();
        // Released at 0.3 the left handle seeks to 3 s, then the right handle released at 0.7
        // seeks to 7 s of the 10 s recording, where the position stays.
        touchLater(MotionEvent.ACTION_DOWN, -0.02f);
        touchLater(MotionEvent.ACTION_MOVE, 0.3f);
        touchLater(MotionEvent.ACTION_UP, 0.3f);
        touchLater(MotionEvent.ACTION_DOWN, 1.02f);
        touchLater(MotionEvent.ACTION_MOVE, 0.7f);
        touchLater(MotionEvent.ACTION_UP, 0.7f);
        idle();
        assertEquals(7000, player.getCurrentPosition(), 10);
    }

    @Test
    public void comingBackFromTheBackgroundReopensTheRecording() {
        // The player sits in a real activity here so that the activity's pause, stop and restart
        // reach it.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        player = new VideoPlayerView(game.get());
        game.get().setContentView(player);
        player.setSession(session);
        idle();
        player.pause();
        player.seekTo(5000);
        // Though paused at 5 s before going to the background, the player comes back playing from
        // position 0.
        game.pause().stop();
        game.restart().resume();
        idle();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }
}
