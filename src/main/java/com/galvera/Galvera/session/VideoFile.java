package com.galvera.Galvera.session;

import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;

// The parsed MP4 file of a session
final class VideoFile extends IsoFile {
    VideoFile(DataSource source) throws IOException {
        super(source);
    }
}
