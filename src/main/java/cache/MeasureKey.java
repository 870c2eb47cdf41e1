/*
 * A sized buffer subclass that adds a public, mutable generation value.
 */
package cache;

import buffers.SizedBuffer;

public final class MeasureKey extends SizedBuffer {
    public long generation;
    public MeasureKey(int size) {
        super(size);
    }
}
