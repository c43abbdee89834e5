/*
 * Drives the A/B test manager against the stub API server: loading tests for an identity, picking
 * and posting selections and conversions, and retrying loads and posts while the server is down.
 * AbTestManager keeps its selections, listeners, loading flag and retry count in static fields, so
 * each test starts from a reset, and the assertions read the bodies the server recorded for each
 * path.
 */
package com.galvera.Galvera.communication.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvera.Galvera.TestApi;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Named in run order: the retries that the failure tests schedule come after the counted posts
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    @Rule
    public TestApi api = new TestApi();
    final ArrayList<String> heard = new ArrayList<String>();

    /**
     * The manager's static state outlives each test, so it is cleared here, and one listener is
     * added that logs "loaded" when tests finish loading.
     */
    @Before
    public void reset() {
        AbTestManager.selections.clear();
        AbTestManager.listeners.clear();
        AbTestManager.loading = false;
        AbTestManager.retryCount = 0;
        AbTestManager.addListener(() -> heard.add("loaded"));
    }

    // Each event is posted on its own thread, so the server may get them in any order
    private ArrayList<String> eventTypes() throws Exception {
        // Entries read as type:identity and are sorted, so the expected string holds whatever
        // order the posts arrived in.
        ArrayList<String> types = new ArrayList<String>();
        for (JSONObject event : api.server.posted("event/abtest")) {
            types.add(event.getString("eventType") + ":" + event.getString("identity"));
        }
        Collections.sort(types);
        return types;
    }

    @Test
    public void a_selectsOncePostsConversionsAndTracksEachStep_winnerPostsNothing() throws Exception {
        AbTestManager.setIdentity("player-1");
        // Setting the identity starts the load; the single "loaded" entry marks that the tests are
        // in.
        TestApi.await(() -> heard.size() == 1);
        String alternative = AbTestManager.getAlternative("endscreen_layout");
        assertEquals(alternative, AbTestManager.getAlternative("endscreen_layout"));
        // like_button_color comes back as red, and the last checks show it posts neither a
        // selection nor a conversion.
        assertEquals("red", AbTestManager.getAlternative("like_button_color"));
        AbTestManager.sendConversion("endscreen_layout");
        AbTestManager.sendConversion("like_button_color");
        // Three events are expected, one each of loadTests, selection and conversion, so the two
        // sendConversion calls give only one conversion event and one conversion post.
        TestApi.await(() -> api.server.posted("event/abtest").size() == 3
                && api.server.posted("abtest/tests/endscreen_layout/conversions").size() == 1);

        JSONObject selection = api.server.posted("abtest/tests/endscreen_layout/selections").get(0);
        assertEquals("player-1", selection.getString("identity"));
        assertEquals(alternative, selection.getString("selection"));
        assertEquals("[conversion:player-1, loadTests:player-1, selection:player-1]", eventTypes().toString());
        assertEquals(1, api.server.posted("abtest/tests/endscreen_layout/selections").size());
        assertTrue(api.server.posted("abtest/tests/like_button_color/selections").isEmpty());
        assertTrue(api.server.posted("abtest/tests/like_button_color/conversions").isEmpty());
    }

    @Test
    public void b_failedLoadIsRetriedAndGivesUpAfterTheFifthTry() throws Exception {
        // With the server stopped the first load fails and leaves retryCount at 1; the count is
        // then set to 4 so the next manual retry is the fifth try.
        api.server.stop();
        AbTestManager.setIdentity("player-2");
        TestApi.await(() -> AbTestManager.retryCount == 1 && !AbTestManager.loading);
        AbTestManager.retryCount = 4;
        new RetryTimerTask(null).run();
        TestApi.await(() -> AbTestManager.retryCount == 5 && !AbTestManager.loading);
        // A retry at a count of 5 gives up instead of loading: it logs the message, leaves the
        // count at 5 and calls no listener.
        new RetryTimerTask(null).run();
        TestApi.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Giving up loading tests after 5")));
        assertTrue(AbTestManager.retryCount == 5 && heard.isEmpty());
    }

    @Test
    public void c_failedPostsAreRetriedByTheirTimerTasks() throws Exception {
        api.server.stop();
        AbTestManager.sendSelection("endscreen_layout", "grid");
        AbTestManager.postConversion("endscreen_layout");
        TestApi.await(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("Failed to post to test endscreen_layout")).count() == 2);
        // before() starts a fresh server on a new free port and points the API address at it, so
        // the timer tasks run by hand below now succeed.
        api.before();
        new SelectionTimerTask(new SelectionCallback("endscreen_layout", "grid")).run();
        new ConversionTimerTask(new ConversionCallback("endscreen_layout")).run();
        TestApi.await(() -> api.server.posted("abtest/tests/endscreen_layout/selections").size() == 1
                && api.server.posted("abtest/tests/endscreen_layout/conversions").size() == 1);
        assertEquals("grid", api.server.posted("abtest/tests/endscreen_layout/selections").get(0).getString("selection"));
    }
}
