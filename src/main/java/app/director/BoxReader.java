/*
 * Reads unsigned big-endian values one byte at a time from a DataInputStream and counts every byte
 * read in bytesRead.
 */
package app.director;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public final class BoxReader {
	public long bytesRead;
	public int depth;
	public final DataInputStream input;
	public int limit;
	public final LinkedHashMap<Integer, FrameInfo> cache;

	public BoxReader(DataInputStream dataInputStream) {
		this.input = dataInputStream;
		this.cache = new LinkedHashMap<>();
		this.limit = 128;
	}

	/**
	 * bytesRead is incremented before the read, so an EOFException at end of stream still adds one
	 * to the count.
	 */
	public final int readByte() throws IOException {
		this.bytesRead++;
		return this.input.readUnsignedByte();
	}

	public final long readInt32() throws IOException {
		// Joins four unsigned bytes, most significant first, into a long with no sign extension.
		// For example, 0x12 0x34 0x56 0x78 gives 0x12345678, and 0xFF four times gives 4294967295.
		// Each call adds 4 to bytesRead.
		return ((long) readByte() << 24) | ((long) readByte() << 16) | ((long) readByte() << 8) | readByte();
	}
}
