/*
 * Locates the sessions folder under the app's private files directory, and creates a folder
 * together with any missing parents.
 */
package com.galvera.Galvera.data;

import com.galvera.Galvera.view.Galvera;

import java.io.File;

public final class SessionStorage {
    public static String getSessionsPath() {
        return new File(Galvera.getContext().getFilesDir(), "galvera/sessions").getPath();
    }

    public static void ensureDirectory(String path) {
        new File(path).mkdirs();
    }
}
