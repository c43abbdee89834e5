package com.galvera.Galvera.communication;

import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.data.EventParams;

import org.json.JSONObject;

// Posts tracked events to the API, on paths such as "event/abtest"
public final class EventTracker {

    public static void track(String path, EventParams params) {
        ApiClient.request(HttpMethod.POST, "/" + path, new JSONObject(params), null);
    }
}
