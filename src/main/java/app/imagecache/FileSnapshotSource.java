/*
 * Opens a file from a FileStore lazily as a single buffered source, reused by every later
 * openSource call, and closes that source and the optional snapshot on close. The synchronized
 * methods keep the closed flag and cachedSource consistent between threads.
 */
package app.imagecache;

import app.android.ResultBase;
import app.filesystem.Snapshot;
import app.image.ImageUtils;
import app.ui.SourceBuffers;
import io.buffer.BufferedSource;
import io.buffer.CachedSource;
import io.buffer.FileEntry;
import io.buffer.FileStore;

/**
 * File-backed source that closes its optional snapshot together with it.
 */
public final class FileSnapshotSource extends SourceSession {
    public final FileEntry file;
    public final FileStore fileSystem;
    public final String key;
    public final Snapshot snapshot;
    public CachedSource cachedSource;
    public boolean closed;

    public FileSnapshotSource(FileEntry file, FileStore fileSystem, String key, Snapshot snapshot) {
        this.file = file;
        this.fileSystem = fileSystem;
        this.key = key;
        this.snapshot = snapshot;
    }

    @Override
    public synchronized BufferedSource openSource() {
        // After close, openSource throws IllegalStateException even if a source had been opened
        // before.
        if (closed) throw new IllegalStateException("closed");
        if (cachedSource != null) return cachedSource;
        return cachedSource = SourceBuffers.buffer(fileSystem.open(file));
    }

    @Override
    public ResultBase getMetadata() {
        return null;
    }

    @Override
    public synchronized void close() {
        closed = true;
        // cachedSource is left set after closing, but the closed flag stops openSource from
        // returning it again.
        if (cachedSource != null) ImageUtils.closeQuietly(cachedSource);
        if (snapshot != null) ImageUtils.closeQuietly(snapshot);
    }
}
