/*
 * Builds the player's bottom button bar, which holds five buttons from one inflated layout, and
 * sends every tap through onBottomBarAction with a BottomBarAction value. setVideo registers this
 * overlay as a change listener on the Video and fills in the comment count, like count and like
 * icon. After that, onVideoFieldsChanged refreshes the like count and icon when the "likes_count"
 * or "user_liked" fields change. Like, unlike and share first require a login. A like or unlike
 * updates the Video model before its PUT or DELETE request is sent and reverts it if the request
 * fails. onRelease removes the listener that setVideo registered.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.auth.LoginListener;
import com.galvera.Galvera.auth.LoginManager;
import com.galvera.Galvera.auth.Session;
import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.communication.EventTracker;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.communication.http.ResponseCallback;
import com.galvera.Galvera.dimensions.DimensionProvider;
import com.galvera.Galvera.data.JsonModel;
import com.galvera.Galvera.data.ModelChangeListener;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.data.VideoFileType;
import com.galvera.Galvera.log.Logger;
import com.galvera.Galvera.view.Galvera;
import com.galvera.Galvera.view.LaunchMode;
import com.galvera.Galvera.view.ViewIds;
import com.galvera.Galvera.view.videoplayer.BaseOverlay;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.QualityListener;
import com.galvera.Galvera.view.videoplayer.VideoAware;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

import org.apache.http.HttpEntity;

import java.util.Arrays;

public final class BottomBarOverlay extends BaseOverlay implements ModelChangeListener, VideoAware, QualityListener {
    /**
     * Height in pixels of the bar, also used as the square size of every button icon.
     */
    private int barHeight = 0;
    private RelativeLayout buttonBar;
    private View barView, galveraButton, commentButton, likeButton, shareButton, qualityButton;
    /**
     * Video currently shown; package-private, and the overlay is registered as its change listener
     * while set.
     */
    Video video;
    
    public BottomBarOverlay(Context context) {
        super(context);
        
        // Adds IDLE to the player states this overlay is registered for.
        addState(PlayerState.IDLE);
        
        // Must be read before the layout params and setButtonIcon calls below, since both use it;
        // at 0 the icons would get zero-sized bounds.
        barHeight = DimensionProvider.getPixels(DimensionProvider.BAR_HEIGHT);
        
        buttonBar = new RelativeLayout(context);
        buttonBar.setId(ViewIds.generateId());
        buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight));

        barView = inflate(R.layout.galvera_video_button_bar);
        buttonBar.removeAllViews();
        buttonBar.addView(barView);
        barView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        // findViewById returns null when the layout lacks an id; setButtonAction, setButtonIcon
        // and the count setters all tolerate a null button.
        galveraButton = buttonBar.findViewById(R.id.galveraButtonBarButton);
        commentButton = buttonBar.findViewById(R.id.commentButtonBarButton);
        likeButton = buttonBar.findViewById(R.id.likeButtonBarButton);
        shareButton = buttonBar.findViewById(R.id.shareButtonBarButton);
        qualityButton = buttonBar.findViewById(R.id.videoQualityButtonBarButton);

        setButtonAction(galveraButton, BottomBarAction.GALVERA_BUTTON_CLICKED);
        setButtonAction(commentButton, BottomBarAction.COMMENT_BUTTON_CLICKED);
        setButtonAction(likeButton, BottomBarAction.LIKE_BUTTON_CLICKED);
        setButtonAction(shareButton, BottomBarAction.SHARE_BUTTON_CLICKED);
        setButtonAction(qualityButton, BottomBarAction.QUALITY_TOGGLE_BUTTON_CLICKED);

        // The quality button gets no icon here; attachToPlayer and onQualityChanged set it from
        // the player's quality.
        setButtonIcon(galveraButton, R.drawable.galvera_video_icon_galvera);
        setButtonIcon(commentButton, R.drawable.galvera_video_icon_comment);
        setButtonIcon(likeButton, R.drawable.galvera_video_icon_like);
        setButtonIcon(shareButton, R.drawable.galvera_video_icon_share_small);        

        if (video != null) {
            setCommentCount(video.commentCount);
            setLikeCount(video.likesCount);
            updateLikeIcon(video.userLiked);
        }
    }
    
    /**
     * A Button shows the icon as its left compound drawable, which uses the bounds set here (e.g.
     * barHeight 48 gives a 48x48 icon); an ImageButton scales it with FIT_CENTER; any other view
     * type is left unchanged.
     */
    private void setButtonIcon(View b, int icon) {
        if (b != null) {
            Drawable drawable = b.getContext().getResources().getDrawable(icon);
            drawable.setBounds(0, 0, barHeight, barHeight);
            if (b instanceof Button) {
                ((Button) b).setCompoundDrawables(drawable, null, null, null);
            } else if (b instanceof ImageButton) {
                ((ImageButton) b).setImageDrawable(drawable);
                ((ImageButton) b).setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }
    
    /**
     * The anonymous listener captures the final action, so each button always reports its own enum
     * value.
     */
    private void setButtonAction(View button, final BottomBarAction action) {
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBottomBarAction(action);
                }
            });
        }
    }

    private void updateLikeIcon(boolean liked) {
        setButtonIcon(likeButton, liked ? R.drawable.galvera_video_icon_like_active : R.drawable.galvera_video_icon_like);
    }

    /**
     * Counts are shown only when the view is a Button; count + "" gives plain decimal text, e.g.
     * 12 becomes "12".
     */
    private void setLikeCount(int count) {
        if (likeButton instanceof Button) {
            ((Button) likeButton).setText(count + "");
        }
    }

    private void setCommentCount(int count) {
        if (commentButton instanceof Button) {
            ((Button) commentButton).setText(count + "");
        }
    }
    
	@Override
	public void onVideoFieldsChanged(JsonModel video, String[] fields) {
	    // Compares by reference, so events from any model other than the current video are
	    // ignored.
	    if (video == this.video && buttonBar != null) {
    	    if (Arrays.asList(fields).indexOf("likes_count") != -1) {
    	        setLikeCount(this.video.likesCount);
            }
            if (Arrays.asList(fields).indexOf("user_liked") != -1) {
                Logger.log(String.format("Video user_liked %b", this.video.userLiked));
                updateLikeIcon(this.video.userLiked);
            }
        }
	}

	/**
	 * Unregisters from the previous video first so its later changes stop updating this bar; v
	 * must be non-null because addChangeListener is called on it directly.
	 */
	@Override
	public void setVideo(Video v) {
	    if (video != null) {
	        video.removeChangeListener(this);
	    }
	    v.addChangeListener(this);
        video = v;
        setCommentCount(video.commentCount);
        setLikeCount(video.likesCount);
        updateLikeIcon(video.userLiked);
	}
	
	@Override
	public void onQualityChanged(VideoFileType newQuality) {
	    // Compares by reference against QUALITY_HD; any other quality shows the HD-off icon.
	    setButtonIcon(qualityButton, newQuality == VideoPlayerView.QUALITY_HD ? R.drawable.galvera_video_icon_hd_on : R.drawable.galvera_video_icon_hd_off);
	}

	protected void onBottomBarAction(BottomBarAction action) {
	    // Reports every tap to the player before the action itself runs, whichever button was
	    // pressed.
	    player.onUserAction();
		switch (action) {
		case GALVERA_BUTTON_CLICKED:
            if (video != null) {
                if (player instanceof VideoPlayerView) {
                    EventTracker.track(player, "playerGalvera", null, "event/player");
                }
                // Opens the video's page; the result listener ignores whatever comes back.
                Galvera.launch("/videos/" + video.videoId, LaunchMode.OLD_OR_NEW_ACTIVITY, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int code, Intent data, Bundle clientState) {
                    }
                });
            }
			break;
		// Shows the same page as the Galvera button but is tracked as a separate event.
		case COMMENT_BUTTON_CLICKED:
            if (video != null && player instanceof VideoPlayerView) {
                EventTracker.track(player, "playerComment", null, "event/player");
            }
            if (video != null) {
                Galvera.launch("/videos/"+video.videoId, LaunchMode.OLD_OR_NEW_ACTIVITY, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int code, Intent data, Bundle clientState) {
                    }
                });
            }
            break;
        case SHARE_BUTTON_CLICKED:
            if (video != null) {
                // The video that was tapped, even if another is set before the sign-in or the request answers
                final Video clickedVideo = video;
                if (player instanceof VideoPlayerView) {
                    EventTracker.track(player, "playerShare", null, "event/player");
                }
                LoginManager.requireLogin(new LoginListener() {
                    @Override
                    public boolean onLogin(Session session) {
                        Galvera.launch("/videos/" + clickedVideo.videoId + "/share",
                                LaunchMode.OLD_OR_NEW_ACTIVITY, new ActivityResultListener() {
                                    @Override
                                    public void onActivityResult(int code, Intent data, Bundle clientState) {
                                    }
                                });
                        return true;
                    }
                    @Override
                    public boolean onError(Exception exception) {
                        return true;
                    }
                });
            }
            break;
        case LIKE_BUTTON_CLICKED:
            if (video != null) {
                // Keeps the tapped video so the login and request callbacks change that model even
                // if setVideo runs in between.
                final Video clickedVideo = video;
                // The branch is chosen from userLiked at tap time: false leads to a like, true
                // leads to an unlike.
                if (!video.userLiked) {
                    if (player instanceof VideoPlayerView) {
                        EventTracker.track(player, "playerLike", null, "event/player");
                    }
                    LoginManager.requireLogin(new LoginListener() {
                        @Override
                        public boolean onLogin(Session session) {
                            // Optimistic update before the request, e.g. userLiked false with 10
                            // likes becomes true with 11; onFailure below brings it back to false
                            // with 10.
                            clickedVideo.setUserLiked(true);
                            clickedVideo.setLikesCount(clickedVideo.likesCount + 1);
                            ApiClient.request(HttpMethod.PUT, "/me/likes/" + clickedVideo.videoId, (HttpEntity) null,
                                    new ResponseCallback() {
                                        @Override
                                        public void onProgress(long total) {
                                        }
                                        @Override
                                        public void onSuccess(Object result) {
                                        }
                                        // Roll the optimistic like back when the request fails
                                        @Override
                                        public void onFailure(Exception exception) {
                                            clickedVideo.setUserLiked(false);
                                            clickedVideo.setLikesCount(clickedVideo.likesCount - 1);
                                        }
                                    });
                            return true;
                        }
                        @Override
                        public boolean onError(Exception exception) {
                            return true;
                        }
                    });
                } else {
                    if (player instanceof VideoPlayerView) {
                        EventTracker.track(player, "playerUnlike", null, "event/player");
                    }
                    LoginManager.requireLogin(new LoginListener() {
                        @Override
                        public boolean onLogin(Session session) {
                            // Optimistic unlike, e.g. 11 likes becomes 10 with userLiked false;
                            // onFailure restores true and 11.
                            clickedVideo.setUserLiked(false);
                            clickedVideo.setLikesCount(clickedVideo.likesCount - 1);
                            ApiClient.request(HttpMethod.DELETE, "/me/likes/" + clickedVideo.videoId, (HttpEntity) null,
                                    new ResponseCallback() {
                                        @Override
                                        public void onProgress(long total) {
                                        }
                                        @Override
                                        public void onSuccess(Object result) {
                                        }
                                        // Restore the like when the request fails
                                        @Override
                                        public void onFailure(Exception exception) {
                                            clickedVideo.setUserLiked(true);
                                            clickedVideo.setLikesCount(clickedVideo.likesCount + 1);
                                        }
                                    });
                            return true;
                        }
                        @Override
                        public boolean onError(Exception exception) {
                            return true;
                        }
                    });
                }
            }
            break;
        // HD switches to SD, and any other quality switches to HD.
        case QUALITY_TOGGLE_BUTTON_CLICKED:
            ((VideoPlayerView) player).setQuality(((VideoPlayerView) player).getQuality() == VideoPlayerView.QUALITY_HD ? VideoPlayerView.QUALITY_SD : VideoPlayerView.QUALITY_HD);
            break;
        default:
            // Logs any action that has no case above.
            Logger.log("Unhandled BottomBar action " + action.name());
        }
	}

	@Override
	public void attachToPlayer(GalveraGenericVideoPlayerView player) {
	    // Sets the quality icon from the player's current quality before handing the player to the
	    // base class.
	    setButtonIcon(qualityButton, ((VideoPlayerView) player).getQuality() == VideoPlayerView.QUALITY_HD ? R.drawable.galvera_video_icon_hd_on : R.drawable.galvera_video_icon_hd_off);
	    super.attachToPlayer(player);
	}
	
    @Override
    public void onRelease() {
        if (video != null) {
            video.removeChangeListener(this);
        }
    }

    @Override
    public View getView() {
        return buttonBar;
    }

    @Override
    public String getName() {
        return "bottombar";
    }
    
    public View getQualityButton() {
        return qualityButton;
    }
}
