/*
 * Holds one process-wide Session, created on the first successful device sign-in. requireLogin
 * hands back an existing session at once. Otherwise it posts the device's ANDROID_ID to
 * /auth/device and builds the session from the id in the response.
 */
package com.galvera.Galvera.auth;

import android.provider.Settings;

import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.communication.http.ResponseCallback;
import com.galvera.Galvera.view.Galvera;

import org.json.JSONException;
import org.json.JSONObject;

// Signs this device in through the API's sign-in (a stand-in that accepts the device)
public final class LoginManager {
    private static Session session;

    public static Session getSession() {
        return session;
    }

    public static void requireLogin(final LoginListener listener) {
        if (session != null) {
            listener.onLogin(session);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // A JSONException here is passed to onError, and no request is sent.
            body.put("device", Settings.Secure.getString(Galvera.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            listener.onError(e);
            return;
        }
        ApiClient.request(HttpMethod.POST, "/auth/device", body, new ResponseCallback() {
            @Override
            public void onProgress(long received) {
            }

            @Override
            public void onSuccess(Object result) {
                // The result is cast to JSONObject; optString gives an empty id when the field is
                // absent.
                session = new Session(((JSONObject) result).optString("id"));
                listener.onLogin(session);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the session stays null, so the next requireLogin call sends the
                // request again.
                listener.onError(e);
            }
        });
    }
}
