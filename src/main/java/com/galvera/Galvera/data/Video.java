/*
 * Models a video record parsed from JSON, copying its fields into typed members and building maps
 * from file-type or thumbnail-size keys to file paths. The constructor passes the JSON to the
 * superclass and then runs fromJson on the inherited json field. setLikesCount and setUserLiked
 * each write both the member and that JSON, then report the changed key through
 * notifyFieldsChanged. getVideoFileUrl joins baseUrl with a path from the video file map. The
 * camera file and camera thumbnail maps are filled only when camera_status equals "finished",
 * ignoring case.
 */
package com.galvera.Galvera.data;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.galvera.Galvera.DateUtils;
import com.galvera.Galvera.log.Logger;

public final class Video extends JsonModel {

  private int sharedToCount = -1;

  private int shareCount = -1;

  public int commentCount = -1;

  private int views = -1;

  private int contentRating = -1;

  public int likesCount = -1;

  public boolean userLiked = false;

  public int videoId = -1;

  private int copiedFromUserId = -1;

  private int copiedFromVideoId = -1;

  private int copiedTo = 1;

  public int userId = -1;

  public int gameId = -1;

  private int width = -1;

  private int height = -1;

  private int duration = -1;

  public int startTime = 0;

  private String previewThumbnail = null;

  public String baseUrl = null;

  private String sessionId = null;

  private String encodingJobId = null;

  private String legend = null;

  private String tagList = null;

  private String moderationFlag = null;

  public String title = null;

  public String status = null;

  private String permalink = null;

  private String deviceType = null;

  private boolean notListed = false;

  private boolean hidden = false;

  private boolean cameraCrop = true;

  public String microphoneUrl = null;

  private CameraCorner cameraCornerType = null;

  private String cameraCorner = null;

  private Date createdDate = null;

  private String createdAt = null;

  public Game game = null;

  public User user = null;

  public String videoUrl = null;

  private HashMap videoFiles = null;

  public HashMap thumbnailFiles = null;

  public HashMap cameraFiles = null;

  private String cameraStatus = null;

  private HashMap cameraThumbnailFiles = null;

  private HashMap metadata = null;

  public Video(JSONObject jsonObject) {
    // The superclass constructor runs first, so fromJson reads the inherited json field rather
    // than the argument directly.
    super(jsonObject);
    fromJson(json);
  }

  /**
   * Gives null when the map is missing or has no entry for the type; otherwise it concatenates the
   * two strings, so a baseUrl of "base/" and a stored path of "v.mp4" give "base/v.mp4".
   */
  public final String getVideoFileUrl(VideoFileType type) {
    return videoFiles != null && videoFiles.containsKey(type) ? baseUrl + (String)videoFiles.get(type) : null;
  }

  public final void setLikesCount(int count) {
    likesCount = count;
    // A failed JSON write is swallowed, so the member update and the change notification still
    // happen. The notified key matches the JSON key that was written.
    try {
      json.put("likes_count", count);
    } catch (JSONException e) { /**/ }
    notifyFieldsChanged(new String[] { "likes_count" });
  }

  @Override
  protected final void fromJson(JSONObject j) {
    // The superclass parse runs first. Every member below is then overwritten only when the
    // argument is non-null.
    super.fromJson(j);
    if (j != null) {
      sharedToCount = getInt("shared_to_count", 0);
      shareCount = getInt("share_count", 0);
      commentCount = getInt("comment_count", 0);
      views = getInt("views", 0);
      contentRating = getInt("content_rating", 0);
      likesCount = getInt("likes_count", 0);
      userLiked = getBoolean("user_liked");
      videoId = getInt("id", -1);
      copiedFromUserId = getInt("copied_from_user_id", 0);
      copiedFromVideoId = getInt("copied_from_video_id", 0);
      copiedTo = getInt("copied_to", 0);
      userId = getInt("user_id", 0);
      gameId = getInt("game_id", 0);
      width = getInt("width", 0);
      height = getInt("height", 0);
      duration = getInt("duration", 0);
      previewThumbnail = getString("preview_thumbnail");
      baseUrl = getString("base_url");
      sessionId = getString("session_id");
      encodingJobId = getString("encoding_job_id");
      legend = getString("legend");
      tagList = getString("tag_list");
      moderationFlag = getString("moderation_flag");
      title = getString("title");
      status = getString("status");
      permalink = getString("permalink");
      deviceType = getString("device_type");
      notListed = getBoolean("not_listed");
      hidden = getBoolean("hidden");
      cameraCrop = getBoolean("camera_crop");
      microphoneUrl = getString("microphone_url");
      videoUrl = getString("video_url");
      startTime = getInt("start_time", 0);

      cameraCorner = getString("camera_corner");
      // cameraCornerType and createdDate (below) change only when their source string is present;
      // otherwise they keep their previous values, which are null after construction.
      if(cameraCorner != null) {
        cameraCornerType = CameraCorner.fromString(cameraCorner);
      }

      createdAt = getString("created_at");
      if(createdAt != null) {
        createdDate = DateUtils.parseDate(createdAt);
      }

      // Game and User objects are built on every parse, replacing any earlier ones.
      game = new Game(getJSONObject("game"));
      user = new User(getJSONObject("user"));

      // Each key is upper-cased and matched against a VideoFileType constant name; for example, a
      // key "abc" is tried as ABC. A key with no matching constant is skipped through the caught
      // IllegalArgumentException, and a value that cannot be read as a string is logged and
      // skipped.
      JSONObject fileJson = getJSONObject("video_files");
      Iterator keys = fileJson.keys();
      // A new map replaces the previous one, so a later parse drops entries that are absent from
      // the new JSON.
      videoFiles = new HashMap();
      String key;
      VideoFileType type;
      while (keys.hasNext()) {
        key = (String)keys.next();
        type = null;
        try {
          type = VideoFileType.valueOf(key.toUpperCase());
        } catch (IllegalArgumentException e) { /**/ }
        if (type != null) {
          try {
            videoFiles.put(type, fileJson.getString(key));
          } catch (Exception e) {
            Logger.error("Couldn't get data for type: " + type);
          }
        }
      }

      // Follows the same upper-case lookup as the video files, using ThumbSize constants.
      JSONObject thumbJson = getJSONObject("thumbnail_files");
      Iterator thumbkeys = thumbJson.keys();
      thumbnailFiles = new HashMap();
      String thumbkey;
      ThumbSize thumbType;
      while(thumbkeys.hasNext()) {
        thumbkey = (String)thumbkeys.next();
        thumbType = null;
        try {
          thumbType = ThumbSize.valueOf(thumbkey.toUpperCase());
        } catch (IllegalArgumentException e) { /**/ }
        if(thumbType != null) {
          try {
            thumbnailFiles.put(thumbType, thumbJson.getString(thumbkey));
          } catch (Exception e) {
            Logger.error("Couldn't get data for type: " + thumbType);
          }
        }
      }

      // cameraStatus must be read before the test below, because isCameraReady reads it. When the
      // camera is not ready, cameraFiles and cameraThumbnailFiles keep their earlier values.
      cameraStatus = getString("camera_status");
      JSONObject cameraFilesJson = getJSONObject("camera_files");

      if(isCameraReady() && cameraFilesJson != null) {
        // Reuses the keys, key and type variables from the video file loop, resetting type on each
        // pass so a failed lookup is not mistaken for the previous key's type.
        keys = cameraFilesJson.keys();
        cameraFiles = new HashMap();
        while (keys.hasNext()) {
          key = (String)keys.next();
          type = null;
          try {
            type = VideoFileType.valueOf(key.toUpperCase());
          } catch (IllegalArgumentException e) { /**/ }
          if (type != null) {
            try {
              cameraFiles.put(type, cameraFilesJson.getString(key));
            } catch (Exception e) {
              Logger.error("Couldn't get data for type: " + type);
            }
          }
        }

        // Camera thumbnails are parsed only inside the camera-ready branch, so they are never
        // filled when camera_status is not finished.
        JSONObject cameraThumbnailFilesJson = getJSONObject("camera_thumbnail_files");

        if(cameraThumbnailFilesJson != null) {
          thumbkeys = cameraThumbnailFilesJson.keys();
          cameraThumbnailFiles = new HashMap();
          while(thumbkeys.hasNext()) {
            thumbkey = (String)thumbkeys.next();
            thumbType = null;
            try {
              thumbType = ThumbSize.valueOf(thumbkey.toUpperCase());
            } catch (IllegalArgumentException e) { /**/ }
            if(thumbType != null) {
              try {
                cameraThumbnailFiles.put(thumbType, cameraThumbnailFilesJson.getString(thumbkey));
              } catch (Exception e) {
                Logger.error("Couldn't get data for type: " + thumbType);
              }
            }
          }
        }
      }

      // Metadata values are stored as the raw objects returned by JSONObject.get, under their
      // original keys with no case change.
      JSONObject metadataJson = getJSONObject("metadata");
      if(metadataJson != null) {
        keys = metadataJson.keys();
        metadata = new HashMap();
        while(keys.hasNext()) {
          key = (String)keys.next();
          try {
            metadata.put(key, metadataJson.get(key));
          } catch (Exception e) {
            Logger.error("Couldn't get data for key: " + key);
          }
        }
      }
    }
  }

  public final void setUserLiked(boolean didLike) {
    userLiked = didLike;
    try {
      // Writes 1 or 0 to the JSON instead of a boolean, while the member holds the boolean itself.
      json.put("user_liked", didLike ? 1 : 0);
    } catch (JSONException e) { /**/ }
    notifyFieldsChanged(new String[] { "user_liked" });
  }

  public final boolean isCameraReady() {
    // A null status counts as not ready; the comparison ignores case, so "FINISHED" also passes.
    return cameraStatus != null && cameraStatus.equalsIgnoreCase("finished");
  }
}
