package app.imagecache;

import app.android.ResultBase;
import io.buffer.BufferedSource;

import java.io.Closeable;

/**
 * One open source session.
 */
public abstract class SourceSession implements Closeable {
    /** Returns the buffered source. */
    public abstract ResultBase getMetadata();

    /** Returns the buffered source for reading. */
    public abstract BufferedSource openSource();
}
