/*
 * Passes every read, skip and close straight to the wrapped stream and only tracks whether end of
 * stream has been seen, which it reports through available().
 */
package app.imagecache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream that reports a large {@code available()} count until the wrapped
 * stream reaches its end, and 0 afterwards.
 */
public final class BoundedInputStream extends InputStream {
    public final InputStream in;
    public int remaining;

    public BoundedInputStream(InputStream in) {
        this.in = in;
        // Starts at 1024 * 1024 * 1024 = 1,073,741,824, a count unrelated to the real stream
        // length. It only ever changes to 0, once a read returns -1.
        this.remaining = 1024 * 1024 * 1024;
    }

    @Override
    public int read() throws IOException {
        int result = in.read();
        if (result == -1) remaining = 0;
        return result;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int result = in.read(b);
        if (result == -1) remaining = 0;
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = in.read(b, off, len);
        if (result == -1) remaining = 0;
        return result;
    }

    @Override
    public int available() {
        return remaining;
    }

    @Override
    public long skip(long length) throws IOException {
        // A skip that reaches the end leaves remaining unchanged, because only a read returning -1
        // updates it.
        return in.skip(length);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
