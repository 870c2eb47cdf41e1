/*
 * Loads a local File without suspending. It wraps the file as a FileEntry in a FileSnapshotSource
 * over the shared FileStore file system, looks up a MIME type from the file extension, and returns
 * both in a TaskResult tagged DataSource.DISK.
 */
package app.image.fetch;

import android.webkit.MimeTypeMap;

import app.files.FileEntryFactory;
import app.imagecache.DataSource;
import app.imagecache.FileSnapshotSource;
import io.buffer.FileEntry;
import io.buffer.FileStore;
import app.io.FileSystem;
import app.names.FileNames;

import java.io.File;

import kotlin.coroutines.Continuation;

public final class FileFetcher implements Fetcher {
    public final File file;
    
    public FileFetcher(File file) {
        this.file = file;
    }
    
    @Override
    public final Object fetch(Continuation continuation) {
        String separator = FileEntry.separator;
        FileEntry entry = FileEntryFactory.fromFile(this.file);
        FileSystem fs = FileStore.fileSystem;
        FileSnapshotSource source = new FileSnapshotSource(entry, fs, null, null);
        // MimeTypeMap yields null for an unknown extension, so the result's MIME type may be null.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileNames.extensionOf(this.file));
        TaskResult resultSurface = new TaskResult(source, mimeType, DataSource.DISK);
        return resultSurface;
    }
}
