/*
 * Key whose instances are all equal and share one hash code, so a hash map holds at most one
 * CacheKey entry. Each key still carries its own owner and a new SizedBuffer of the given size.
 */
package app.imagecache;

import app.memory.BufferConfig;
import app.memory.SizedBuffer;

public final class CacheKey {
    public final AudioDeviceRoute owner;
    public final SizedBuffer buffer;

    public CacheKey(int size, AudioDeviceRoute owner) {
        this.owner = owner;
        // Touches BufferConfig so its static state is initialized.
        int ignored = BufferConfig.DEFAULT_CAPACITY;
        this.buffer = new SizedBuffer(size, 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey;
    }

    @Override
    public int hashCode() {
        return CacheKey.class.hashCode();
    }
}
