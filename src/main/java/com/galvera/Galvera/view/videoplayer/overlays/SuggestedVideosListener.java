/*
 * The suggestion request's callback casts the result to a JSON array. Each entry becomes a Video
 * and is added to the endscreen in array order. Progress reports are ignored.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import com.galvera.Galvera.communication.http.ResponseCallback;
import com.galvera.Galvera.data.Video;

import org.json.JSONArray;
import org.json.JSONException;

// Adds each suggested video of the search result to the endscreen
final class SuggestedVideosListener implements ResponseCallback {

	final EndscreenOverlay owner;

	SuggestedVideosListener(EndscreenOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(long total) {
	}

	@Override
	public void onSuccess(Object result) {
		JSONArray videos = (JSONArray) result;
		for (int i = 0; i < videos.length(); i++) {
			try {
				owner.addSuggestedVideo(new Video(videos.getJSONObject(i)));
			} catch (JSONException e) {
				// A bad entry goes to onFailure, but the loop keeps adding the later entries, so
				// one response can report failure several times.
				onFailure(e);
			}
		}
	}

	@Override
	public void onFailure(Exception e) {
		owner.clearSuggestionsRequested();
	}
}
