/*
 * Sends analytics events as fire-and-forget POSTs. Player events gain the event name, the playback
 * position and, for a VideoPlayerView that has a video, the video's id. They go to event/player
 * unless the caller gives another path.
 */
package com.galvera.Galvera.communication;

import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.data.EventParams;
import com.galvera.Galvera.view.videoplayer.PlayerControls;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

import org.json.JSONObject;

// Posts tracked events to the API, on paths such as "event/abtest"
public final class EventTracker {

    public static void track(String path, EventParams params) {
        // The path gets a leading slash and the params map becomes the JSON body; with a null
        // callback the response is never handled.
        ApiClient.request(HttpMethod.POST, "/" + path, new JSONObject(params), null);
    }

    // The player's events: the name, with the video and the position added
    public static void track(PlayerControls player, String name, EventParams params, String path) {
        // A params object passed in by the caller is filled in place, not copied.
        EventParams event = params == null ? new EventParams() : params;
        event.put("name", name);
        event.put("position", player.getCurrentPosition());
        // Other PlayerControls implementations send no video_id.
        if (player instanceof VideoPlayerView && ((VideoPlayerView) player).getVideo() != null) {
            event.put("video_id", ((VideoPlayerView) player).getVideo().videoId);
        }
        track(path, event);
    }

    public static void trackEvent(PlayerControls player, String name, EventParams params) {
        track(player, name, params, "event/player");
    }

    public static void trackEvent(PlayerControls player, String name) {
        // Example: trackEvent(player, "pause") at 3000 ms posts name "pause" and position 3000 to
        // /event/player.
        trackEvent(player, name, null);
    }
}
