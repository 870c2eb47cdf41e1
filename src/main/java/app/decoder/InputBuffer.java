/*
 * Holds one sample of decoder input: a growable data buffer, optional supplemental data, a
 * timestamp, flags, crypto info and a waiting-for-keys flag. clear resets the buffers for reuse,
 * ensureCapacity grows the data buffer while keeping bytes already written, and flip readies both
 * buffers for reading from the start. Whether the buffer can grow, and into heap or direct memory,
 * depends on the mode fixed at construction.
 */
package app.decoder;

import buffer.FlaggedBuffer;
import common.EntitlementSnapshot;
import common.MediaMeta;

import androidx.media3.decoder.DecoderInputBuffer$InsufficientCapacityException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class InputBuffer extends FlaggedBuffer {
    public final CryptoHolder formatHolder;
    public MediaMeta cryptoInfo;
    public ByteBuffer data;
    public final int bufferMode;
    public long timeUs;
    public boolean waitingForKeys;
    public ByteBuffer supplementalData;

    public InputBuffer(int bufferreplacement_mode) {
        super();
        this.formatHolder = new CryptoHolder();
        this.bufferMode = bufferreplacement_mode;
    }

    // Mode 1 allocates on the heap, mode 2 allocates direct memory, any other mode cannot replace the buffer.
    public final ByteBuffer allocate(int size) {
        int mode = this.bufferMode;
        if(mode != 1) {
            if(mode != 2) {
                Buffer currentData = this.data;
                // The message reports the current capacity, or 0 when no buffer exists yet.
                throw new DecoderInputBuffer$InsufficientCapacityException("Buffer too small (" + ((currentData == null ? 0 : currentData.capacity())) + " < " + size + ")");
            }

            return ByteBuffer.allocateDirect(size);
        }

        return ByteBuffer.allocate(size);
    }

    @Override
    public void clear() {
        this.flags = 0;
        if(this.data != null) {
            this.data.clear();
        }

        if(this.supplementalData != null) {
            this.supplementalData.clear();
        }

        // Clearing also drops any pending wait for decryption keys, so a reused buffer starts
        // unblocked.
        this.waitingForKeys = false;
    }

    // Makes room for bufferSize more bytes after the current position, keeping the bytes already written.
    public final void ensureCapacity(int bufferSize) {
        ByteBuffer byteBuffer = this.data;
        if(byteBuffer == null) {
            this.data = this.allocate(bufferSize);
            return;
        }

        // Despite its name this holds the capacity, so the check compares capacity against
        // position plus the requested bytes.
        int remaining = byteBuffer.capacity();
        int position = byteBuffer.position();
        int total = position + bufferSize;
        if(remaining >= total) {
            this.data = byteBuffer;
            return;
        }

        // Example: capacity 10, position 6, request 8 gives total 14, so a 14-byte buffer is
        // allocated and the 6 written bytes are copied.
        ByteBuffer allocateDirect = this.allocate(total);
        // Keeps the byte order of the old buffer so multi-byte reads and writes behave the same
        // after growth.
        allocateDirect.order(byteBuffer.order());
        if(position > 0) {
            // Flipping limits the old buffer to its written bytes so put copies exactly those and
            // leaves the new buffer positioned after them.
            byteBuffer.flip();
            allocateDirect.put(byteBuffer);
        }
        this.data = allocateDirect;
    }

    /**
     * Sets each non-null buffer's limit to its position and rewinds it, so a null buffer is
     * skipped.
     */
    public final void flip() {
        ByteBuffer byteBuffer = this.data;
        if(byteBuffer != null) {
            byteBuffer.flip();
        }

        ByteBuffer byteBuffer2 = this.supplementalData;
        if(byteBuffer2 != null) {
            byteBuffer2.flip();
        }
    }

    static {
        // Runs once when the class loads, before any instance exists.
        EntitlementSnapshot.registerModule("media3.decoder");
    }
}
