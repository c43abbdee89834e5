/*
 * VideoPlayerView.setQuality tells implementing overlays before reopening the file.
 */
package com.galvera.Galvera.view.videoplayer;

import com.galvera.Galvera.data.VideoFileType;

public interface QualityListener {
	void onQualityChanged(VideoFileType quality);
}
