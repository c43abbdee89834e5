package com.galvera.Galvera.communication.http;

// Called on the UI thread; result is the parsed JSON (JSONObject or JSONArray)
public interface ResponseCallback {
    void onProgress(long received);

    void onSuccess(Object result);

    void onFailure(Exception e);
}
