/*
 * Cuts a time range out of a session's MP4 file on a background thread and writes the result to
 * another session file. trim picks the first file for the source and loads it with mp4parser. It
 * snaps the start and end times to the nearest sync samples of the first track that has any, crops
 * every track to the matching sample range, and writes the rebuilt movie to the destination. Any
 * failure is stored in lastError and yields null; onPostExecute then reports success or failure to
 * the callback on the UI thread.
 */
package com.galvera.Galvera.session;

import android.os.AsyncTask;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class TrimTask extends AsyncTask {
    private Session session;
    private SessionSource source;
    private SessionSource destination;
    private SessionCallback callback;
    private double startTime;
    private double endTime;
    /**
     * Set by trim on any failure; onPostExecute checks this field, not the returned path, to
     * decide on onFailure.
     */
    private Exception lastError;

    public TrimTask(Session sess, SessionSource src, SessionSource dst, double start, double end, SessionCallback cb) {
        session = sess;
        source = src;
        destination = dst;
        callback = cb;
        startTime = start;
        endTime = end;
    }

    /**
     * Converts each sync sample's number to its start time by summing sample durations over the
     * track timescale, then returns the sync time nearest the requested one. Example: 1 s samples
     * with sync samples [1, 4, 7] give syncTimes [0, 3, 6]. Time 4.2 returns 3, time 5 returns 6,
     * time 9 returns 6, and any time at or below 0 returns 0.
     */
    private static double snapToSyncTime(Track track, double time) {
        if (time > 0) {
            // Start time of every sync sample, in seconds
            double[] syncTimes = new double[track.getSyncSamples().length];
            double timeCursor = 0.0;
            long sampleCursor = 0L;
            for (int i = 0; i < track.getSampleDurations().length; i++) {
                long delta = track.getSampleDurations()[i];
                // Sync sample numbers count from 1, and the binary search relies on the ascending
                // order in which ISO media files store them.
                if (Arrays.binarySearch(track.getSyncSamples(), 1L + sampleCursor) >= 0) {
                    syncTimes[Arrays.binarySearch(track.getSyncSamples(), 1L + sampleCursor)] = timeCursor;
                }
                timeCursor += (double) delta / (double) track.getTrackMetaData().getTimescale();
                ++sampleCursor;
            }
            // Pick the sync time closest to the requested time
            double previousSyncTime = 0.0;
            for (double syncTime : syncTimes) {
                if (syncTime > time) {
                    // On a tie the earlier sync time wins, because the comparison is strict.
                    if (syncTime - time < Math.abs(previousSyncTime - time)) {
                        return syncTime;
                    }
                    return previousSyncTime;
                }
                previousSyncTime = syncTime;
            }
            // Reached when the time lies at or past the last sync sample.
            return syncTimes[syncTimes.length - 1];
        }
        return 0.0;
    }

    private static Movie loadMovie(String src) throws IOException {
        Movie movie = null;
        try {
            FileDataSourceImpl file = new FileDataSourceImpl(new File(src));
            IsoFile inputVideo = new IsoFile(file);
            // Left empty, so each track is built from its track box alone, with no movie
            // fragments.
            List<IsoFile> fragments = new LinkedList<IsoFile>();
            movie = new Movie();
            List<TrackBox> trackBoxes = inputVideo.getMovieBox().getBoxes(TrackBox.class);
            for (TrackBox b : trackBoxes) {
                movie.addTrack(new Mp4TrackImpl(src, b, fragments.toArray(new IsoFile[fragments.size()])));
            }
            movie.setMatrix(inputVideo.getMovieBox().getMovieHeaderBox().getMatrix());
        } catch (NullPointerException e) {
            e.printStackTrace();
            movie = null;
        }
        return movie;
    }

    /**
     * Returns the first track with a non-empty sync sample table, or null when no track has one.
     */
    private static Track findSyncTrack(List<Track> tracks) {
        for (Track t : tracks) {
            if (t.getSyncSamples() != null && t.getSyncSamples().length > 0) {
                return t;
            }
        }
        return null;
    }

    private String trim() {
        String destinationFile = null;
        try {
            String sourceFile = null;
            if (source != null) {
                ArrayList<String> files = session.findFiles(source);
                if (files.size() > 0) {
                    sourceFile = files.get(0);
                }
            }
            if (sourceFile == null) {
                throw new Exception("Source filename is null", lastError);
            }
            // Checked before loading, so a bad range fails without touching the file.
            if (startTime >= endTime) {
                throw new Exception("End time must be greater than the start time");
            }
            if (startTime < 0) {
                throw new Exception("Start time cannot be negative");
            }
            Movie m = loadMovie(sourceFile);
            List<Track> tracks = m.getTracks();
            // Tracks are taken out here and re-added below as cropped copies.
            m.setTracks(new LinkedList<Track>());
            Track syncTrack = findSyncTrack(tracks);
            if (syncTrack == null) {
                throw new Exception("No track with sync samples was found");
            }
            startTime = snapToSyncTime(syncTrack, startTime);
            endTime = snapToSyncTime(syncTrack, endTime);
            // Both times can snap to the same sync sample: with sync times [0, 3, 6], both 3.2 and
            // 4.1 give 3.
            if (startTime >= endTime) {
                throw new Exception("Trimming range was too short");
            }
            for (Track track : tracks) {
                long currentSample = 0L;
                double currentTime = 0.0D;
                double previousTime = 0;
                long cropStart = -1L;
                long cropEnd = -1L;
                // Find the last samples starting at or before the start and end times
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];
                    // A sample counts only once time has advanced past the previous sample's
                    // start, which skips sample 0 and any sample that follows a zero-duration one.
                    if (currentTime > previousTime) {
                        if (currentTime <= startTime) {
                            cropStart = currentSample;
                        }
                        if (currentTime <= endTime) {
                            cropEnd = currentSample;
                        }
                    }
                    previousTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    ++currentSample;
                }
                // No matching sample means the range starts at the first sample.
                if (cropStart < 0) {
                    cropStart = 0;
                }
                // No sample at or before endTime keeps the track through its last sample.
                if (cropEnd < 0) {
                    cropEnd = currentSample;
                }
                // CroppedTrack keeps samples from cropStart up to but not including cropEnd. With
                // 1 s samples, start 3 and end 6 keep samples 3 to 5, three seconds in all.
                m.addTrack(new AppendTrack(new CroppedTrack(track, cropStart, cropEnd)));
            }
            Container outputContainer = new DefaultMp4Builder().build(m);
            FileOutputStream fileOutputStream = null;
            FileChannel fileWrite = null;
            try {
                ArrayList<String> files = null;
                if (destination != null) {
                    // Reuses the first existing destination file; otherwise the session creates
                    // one.
                    files = session.findFiles(destination);
                    if (files.size() > 0) {
                        destinationFile = files.get(0);
                    } else {
                        destinationFile = session.createFile(destination);
                    }
                }
                if (destinationFile == null) {
                    throw new Exception("Destination filename is null", lastError);
                }

                fileOutputStream = new FileOutputStream(destinationFile);
                fileWrite = fileOutputStream.getChannel();
                outputContainer.writeContainer(fileWrite);
            } catch (Exception e) {
                if (destinationFile != null) {
                    // The destination file, whether reused or just created, is removed so that a
                    // partial write is not left behind.
                    session.removeFile(destination, destinationFile);
                }
                throw new Exception("Saving trimmed video to a file failed", e);
            } finally {
                if (fileWrite != null) {
                    fileWrite.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // Closing the source's tracks closes the source file
                for (Track track : tracks) {
                    track.close();
                }
            }
        } catch (Exception e) {
            lastError = e;
            e.printStackTrace();
            // Failures return null even if a destination path was already chosen.
            destinationFile = null;
        }
        return destinationFile;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // Runs off the UI thread; the returned path is handed to onPostExecute.
        return trim();
    }

    @Override
    protected final void onPostExecute(Object o) {
        String result = (String)o;
        if (lastError != null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            if (callback != null) {
                // Passes the destination source and the written path; on this branch the path is
                // non-null.
                callback.onSuccess(destination, result);
            }
        }
    }
}
