/*
 * When a read fails, stores the exception in error and rethrows it unchanged, so callers still see
 * the failure and can inspect it afterwards.
 */
package app.imagecache;

import io.buffer.Buffer;
import io.buffer.ForwardingSource;
import io.buffer.Source;

import java.io.IOException;

/**
 * Forwarding source that remembers the last exception thrown by a read.
 */
public final class ErrorCapturingSource extends ForwardingSource {
    public Exception error;

    public ErrorCapturingSource(Source source) {
        super(source);
    }

    @Override
    public long read(long byteCount, Buffer sink) throws IOException {
        try {
            return super.read(byteCount, sink);
        } catch (Exception e) {
            // A later successful read does not clear error, so it keeps the most recent failure.
            error = e;
            throw e;
        }
    }
}
