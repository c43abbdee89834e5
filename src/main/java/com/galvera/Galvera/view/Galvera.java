package com.galvera.Galvera.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.config.ConfigurationMap;

public final class Galvera {

    // The SDK keeps its own application Context: the one of the process it runs in
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    // Opens the Galvera page at path (such as "/videos/12") in the browser, which sends no result back
    public static void launch(String path, LaunchMode mode, ActivityResultListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigurationMap.getString("kGalveraWebURLKey") + path));
        getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
