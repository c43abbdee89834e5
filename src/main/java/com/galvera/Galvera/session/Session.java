package com.galvera.Galvera.session;

import com.galvera.Galvera.data.SessionStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

// A session keeps its files in its own folder, named "<SOURCE>-<index>.mp4"
public final class Session {
    // A session left untouched for a day is stale
    private static final long MAX_AGE = 24L * 60L * 60L * 1000L;
    private final String id;
    private final File dir;
    private boolean closed = false;
    private final ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();

    public Session() {
        this(UUID.randomUUID().toString());
        SessionStorage.ensureDirectory(dir.getPath());
    }

    public Session(String id) {
        this.id = id;
        dir = new File(SessionStorage.getSessionsPath(), id);
    }

    public String getId() {
        return id;
    }

    // The time the session's folder was last written
    public Date getDate() {
        return new Date(dir.lastModified());
    }

    // A stale session is cleaned: its folder is removed
    public boolean shouldClean() {
        if (System.currentTimeMillis() - dir.lastModified() < MAX_AGE) {
            return false;
        }
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
        return true;
    }

    // A paused session stops being the current one, but is not closed yet
    public void pause() {
        for (SessionListener listener : listeners) {
            listener.onClose(this);
        }
    }

    public void close() {
        closed = true;
        for (SessionListener listener : listeners) {
            listener.onClose(this);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    public ArrayList<String> findFiles(SessionSource source) {
        ArrayList<String> files = new ArrayList<String>();
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            if (name.startsWith(source + "-")) {
                files.add(new File(dir, name).getPath());
            }
        }
        return files;
    }

    public String createFile(SessionSource source) {
        try {
            for (int i = 0; ; i++) {
                File file = new File(dir, String.format("%s-%03d.mp4", source, i));
                if (file.createNewFile()) {
                    return file.getPath();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void removeFile(SessionSource source, String path) {
        new File(path).delete();
    }

    // Moves the file into the session as a file of the source
    public void addSource(SessionSource source, String path) {
        new File(path).renameTo(new File(createFile(source)));
    }

    public String resolveFile(SessionSource source, int index) {
        ArrayList<String> files = findFiles(source);
        return index < files.size() ? files.get(index) : null;
    }
}
