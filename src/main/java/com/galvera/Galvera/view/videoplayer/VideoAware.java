/*
 * VideoPlayerView.setVideo passes the new video to implementing overlays.
 */
package com.galvera.Galvera.view.videoplayer;

import com.galvera.Galvera.data.Video;

public interface VideoAware {
	void setVideo(Video video);
}
