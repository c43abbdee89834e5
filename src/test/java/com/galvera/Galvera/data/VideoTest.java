/*
 * Fetches video 2 from the stub server through ApiClient, builds a Video from the returned JSON
 * and checks the parsed file URLs, thumbnails, game, user and microphone fields, then checks that
 * setters on the model notify an attached change listener and stop doing so once it is removed.
 */
package com.galvera.Galvera.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvera.Galvera.TestApi;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.communication.http.ResponseCallback;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
  @Rule
  public TestApi api = new TestApi();

  @Test
  public void parsedFromTheApiAndLikeChangesReachListeners() throws Exception {
    final Video[] video = new Video[1];
    // The callback runs on the main looper, which TestApi.await drives until the video is set.
    ApiClient.request(HttpMethod.GET, "/videos/2", (HttpEntity) null, new ResponseCallback() {
      public void onProgress(long received) {
      }
      public void onSuccess(Object result) {
        video[0] = new Video((JSONObject) result);
      }
      public void onFailure(Exception e) {
      }
    });
    TestApi.await(() -> video[0] != null);
    Video v = video[0];
    assertEquals("http://media.galvera.test/videos/2/video_hd.mp4", v.getVideoFileUrl(VideoFileType.HD));
    assertEquals("thumb_m.jpg", v.thumbnailFiles.get(ThumbSize.MEDIUM));
    assertEquals("com.nm.bo", v.game.packageName);
    assertEquals("http://media.galvera.test/games/7/icon.png", v.game.thumbnail.url);
    assertEquals("http://media.galvera.test/users/12/avatar.png", v.user.avatarUrl);
    assertTrue(v.microphoneUrl.endsWith("microphone.m4a"));

    final ArrayList<String> changed = new ArrayList<String>();
    // Each entry records the first changed field and whether the listener got this very Video.
    ModelChangeListener listener = (model, fields) -> changed.add(fields[0] + "=" + (model == v));
    v.addChangeListener(listener);
    v.setUserLiked(true);
    v.setLikesCount(v.likesCount + 1);
    v.removeChangeListener(listener);
    // The listener is already removed, so this change adds no entry.
    v.setUserLiked(false);
    assertArrayEquals(new Object[] { "user_liked=true", "likes_count=true" }, changed.toArray());
    // One like after the increment means the stub's video 2 starts with 0 likes.
    assertEquals(1, v.likesCount);
    assertTrue(v.getBoolean("user_liked") == false && v.getInt("likes_count", 0) == 1);
  }
}
