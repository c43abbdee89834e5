package com.galvera.Galvera.view;

import android.content.Context;

public final class Galvera {

    // The SDK keeps its own application Context: the one of the process it runs in
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
