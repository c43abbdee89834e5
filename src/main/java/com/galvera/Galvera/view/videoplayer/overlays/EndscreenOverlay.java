/*
 * Shows the end-of-video screen, with a replay button, a row of suggested videos and a button that
 * installs or launches the video's game. setVideo clears the previous suggestions and requests up
 * to eight new ones from the search API, handing the answer to SuggestedVideosListener. It also
 * fills in the game button. Several fields and methods are package-private, so the helper listener
 * classes, which receive this overlay, can reach them. attachToPlayer sizes the screen to sit
 * between the bottom bar and the timeline overlays.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.communication.EventTracker;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.images.ImageLoader;
import com.galvera.Galvera.data.Game;
import com.galvera.Galvera.data.ThumbSize;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.utils.PackageUtils;
import com.galvera.Galvera.view.AppStoreLauncher;
import com.galvera.Galvera.view.GalveraImageView;
import com.galvera.Galvera.view.GameLauncher;
import com.galvera.Galvera.view.videoplayer.BaseOverlay;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoAware;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

import org.apache.http.HttpEntity;

public final class EndscreenOverlay extends BaseOverlay implements VideoAware {
    View rootView;
    LinearLayout videoContainer;
    Video video;
    boolean suggestionsRequested = false;
    /**
     * Reset to 0 on every setVideo.
     */
    int suggestionOffset = 0;
    private View installButton;
    private View replayButton;

    public EndscreenOverlay(Context context) {
        super(context);

        // Clears the inherited state list before adding COMPLETED, so only that state is
        // registered.
        states.clear();
        addState(PlayerState.COMPLETED);
        
        rootView = inflate(R.layout.galvera_video_endscreen);
        videoContainer = (LinearLayout) rootView.findViewById(R.id.endscreenVideoContainer);
        installButton = rootView.findViewById(R.id.endscreenInstallButton);
        replayButton = rootView.findViewById(R.id.galveraControlReplayButton);
        final View playButton = rootView.findViewById(R.id.galveraControlPlayButton);
        final View pauseButton = rootView.findViewById(R.id.galveraControlPauseButton);
    
        // The shared control layout also holds play and pause buttons; hiding them leaves replay
        // as the only control.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay hands the current video back to the player.
                EventTracker.trackEvent(player, "replayButtonPressed", null);
                ((VideoPlayerView) player).setVideo(video);
            }
        });
        
        installButton.setOnClickListener(new InstallButtonClickListener(this));
    }

    void playVideo(Video suggestion) {
        // Does nothing when the player is not a VideoPlayerView.
        if (player instanceof VideoPlayerView) {
            ((VideoPlayerView) player).setVideo(suggestion);
        }
    }

    void addSuggestedVideo(Video suggestion) {
        RelativeLayout item = (RelativeLayout) inflate(R.layout.galvera_video_endscreen_video);
        GalveraImageView thumb = (GalveraImageView) item.findViewById(R.id.endscreenThumb);
        ThumbSize size = ThumbSize.MEDIUM;
        // The thumbnail URL is baseUrl plus the MEDIUM file name when that size exists; otherwise
        // null is passed to the loader.
        ImageLoader.load(suggestion.thumbnailFiles != null && suggestion.thumbnailFiles.containsKey(size)
                ? suggestion.baseUrl + (String) suggestion.thumbnailFiles.get(size) : null, null,
                new SuggestionThumbnailListener(this, thumb));
        item.setOnClickListener(new SuggestionClickListener(this, suggestion));
        videoContainer.addView(item);
    }

    // Opens the store page when the game is missing, otherwise launches it
    void openGame() {
        if (video != null) {
            Game game = video.game;
            if (!PackageUtils.isInstalled(game.packageName)) {
                // Playback is paused before leaving for the store; the launcher is posted to the
                // view's message queue rather than run inline.
                player.pause();
                AppStoreLauncher launcher = new AppStoreLauncher(game);
                rootView.post(launcher);
                EventTracker.track(player, "appstoreButton", null, "event/click");
            } else {
                GameLauncher.launch(game.packageName);
                EventTracker.track(player, "playgameButton", null, "event/click");
            }
        }
    }

    /**
     * Resets the request flag so suggestions can be requested again; the return value is always
     * false.
     */
    boolean clearSuggestionsRequested() {
        suggestionsRequested = false;
        return false;
    }
    
	@Override
	public void setVideo(Video video) {
	    // The video must be non-null, since its id and game are read below.
	    this.video = video;
	    suggestionOffset = 0;
	    suggestionsRequested = false;
	    videoContainer.removeAllViews();
	    videoContainer.scrollTo(0, 0);
	    if (!suggestionsRequested) {
	        suggestionsRequested = true;
	        // With a videoId of 42 this gives
	        // "/search?type=video&custom=suggested_videos&id=42&flatten=true&limit=8".
	        String url = String.format("/search?type=video&custom=suggested_videos&id=%d&flatten=true&limit=8", video.videoId);
	        ApiClient.request(HttpMethod.GET, url, (HttpEntity) null, new SuggestedVideosListener(this));
	    }
        // The game button is shown only when the video has a game with a non-empty package name;
        // its text depends on whether that package is installed.
        if (installButton != null && video.game != null && video.game.packageName != null && video.game.packageName.length() > 0) {
            TextView installText = (TextView) installButton.findViewById(R.id.endscreenInstallButtonText);
            GalveraImageView image = (GalveraImageView) installButton.findViewById(R.id.endscreenInstallButtonImage);
            installButton.setVisibility(View.VISIBLE);
            if (PackageUtils.isInstalled(video.game.packageName)) {
                installText.setText(R.string.galvera_launch_game_text);
            } else {
                installText.setText(R.string.galvera_install_game_text);
            }
            // Reuses the suggestion thumbnail listener to load the game's icon into the button
            // image.
            ImageLoader.load(video.game.thumbnail.url, null, new SuggestionThumbnailListener(this, image));
        } else if (installButton != null) {
            installButton.setVisibility(View.GONE);
        }
	}

    @Override
    public void attachToPlayer(GalveraGenericVideoPlayerView player) {
        // Uses the ids of the timeline and bottom bar views, if present, to fit between them; a
        // missing overlay leaves that side matching the parent.
        BaseOverlay timeline = player.getOverlay("timeline");
        BaseOverlay bottomBar = player.getOverlay("bottombar");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (timeline != null && timeline.getView() != null) {
            params.addRule(RelativeLayout.ABOVE, timeline.getView().getId());
        }
        if (bottomBar != null && bottomBar.getView() != null) {
            params.addRule(RelativeLayout.BELOW, bottomBar.getView().getId());
        }
        rootView.setLayoutParams(params);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getName() {
        return "endscreen";
    }
}
