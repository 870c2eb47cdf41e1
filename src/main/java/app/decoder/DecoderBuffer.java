/*
 * Base for decoder output buffers: flags and timestamp, both zeroed by clear; subclasses implement
 * decode.
 */
package app.decoder;

import buffer.FlaggedBuffer;

public abstract class DecoderBuffer extends FlaggedBuffer {
    public long timeUs;

    @Override
    public void clear() {
        this.flags = 0;
        this.timeUs = 0L;
    }

    public abstract void decode();
}
