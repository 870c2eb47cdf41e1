/*
 * Contract for a buffer-based decoder: queue filled input, pull output, flush, release.
 */
package app.decoder;

import frame.FrameCallback;

public interface Decoder {

    Object dequeueInputBuffer();

    void queueInputBuffer(FrameCallback obj);

    Object dequeueOutputBuffer();

    void flush();

    void release();
}
