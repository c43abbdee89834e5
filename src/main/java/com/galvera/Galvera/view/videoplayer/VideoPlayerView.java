package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.data.VideoFileType;
import com.galvera.Galvera.session.Session;
import com.galvera.Galvera.session.SessionSource;
import com.galvera.Galvera.view.videoplayer.overlays.BottomBarOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.EditorHost;
import com.galvera.Galvera.view.videoplayer.overlays.EndscreenOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.MicrophoneOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.PlayPauseOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.ProcessingOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.TrimmerOverlay;

// Plays a Galvera video under the viewer's overlays
public class VideoPlayerView extends GalveraGenericVideoPlayerView {
	public static final VideoFileType QUALITY_HD = VideoFileType.HD;
	public static final VideoFileType QUALITY_SD = VideoFileType.SD;

	private VideoFileType quality = QUALITY_HD;
	protected Video video;
	protected Session session;
	private SessionSource source;

	public VideoPlayerView(Context context) {
		super(context);
		// The endscreen lies above play/pause, whose pause button would take the taps meant for replay
		setOverlays(new BottomBarOverlay(context), new PlayPauseOverlay(context), new EndscreenOverlay(context),
				new MicrophoneOverlay(context));
	}

	public Video getVideo() {
		return video;
	}

	// Plays the video's file for the current quality and hands the video to the overlays
	public void setVideo(Video video) {
		this.video = video;
		open(video.getVideoFileUrl(quality), 0);
		for (BaseOverlay overlay : overlays) {
			if (overlay instanceof VideoAware) {
				((VideoAware) overlay).setVideo(video);
			}
		}
	}

	public VideoFileType getQuality() {
		return quality;
	}

	// Switches to the file of the new quality at the same position
	public void setQuality(VideoFileType quality) {
		this.quality = quality;
		for (BaseOverlay overlay : overlays) {
			if (overlay instanceof QualityListener) {
				((QualityListener) overlay).onQualityChanged(quality);
			}
		}
		if (video != null) {
			open(video.getVideoFileUrl(quality), getCurrentPosition());
		}
	}

	// Plays a recorded session's newest recording under the editor's overlays
	public void setSession(Session session) {
		this.session = session;
		Context context = getContext();
		setOverlays(new EditorHost(context), new TrimmerOverlay(context), new ProcessingOverlay(context), new PlayPauseOverlay(context));
		reloadVideo();
	}

	public Session getSession() {
		return session;
	}

	// The trimmed recording is not trimmed again, only undone
	public boolean isTrimLocked() {
		return source == SessionSource.SCREEN_TRIMMED;
	}

	// Plays the trimmed recording when there is one, otherwise the screen recording
	public void reloadVideo() {
		source = session.findFiles(SessionSource.SCREEN_TRIMMED).isEmpty() ? SessionSource.SCREEN : SessionSource.SCREEN_TRIMMED;
		restoreTrim();
	}

	// Goes back to the untrimmed screen recording
	public void restoreVideo() {
		source = SessionSource.SCREEN;
		restoreTrim();
	}

	// Opens the recording being edited again
	public void restoreTrim() {
		open(getCurrentVideoPath(), 0);
	}

	public String getCurrentVideoPath() {
		return session.resolveFile(source, 0);
	}
}
