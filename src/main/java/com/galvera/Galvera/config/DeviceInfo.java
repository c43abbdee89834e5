/*
 * Builds a JSON snapshot of the app and device: the version code as a string, the platform, the OS
 * release, the model, a tablet flag and a sandbox flag. Any failed lookup is rethrown as an
 * IllegalStateException.
 */
package com.galvera.Galvera.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.galvera.Galvera.view.Galvera;

import org.json.JSONObject;

// What the A/B tests are asked for with: read from this device and app
public final class DeviceInfo {

    public static JSONObject toJson() {
        Context context = Galvera.getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("build", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
            json.put("platform", "android");
            json.put("platformVersion", Build.VERSION.RELEASE);
            json.put("deviceType", Build.MODEL);
            // The mask isolates the size bits of screenLayout, so the tablet flag is set for large
            // and xlarge screens.
            json.put("tablet", (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE);
            // Sandbox is true when the installed app is flagged as debuggable.
            json.put("sandbox", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
