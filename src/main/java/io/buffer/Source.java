/*
 * A closeable byte source that reads up to byteCount bytes into a Buffer.
 */
package io.buffer;

import java.io.Closeable;

public interface Source extends Closeable, AutoCloseable {
   long read(long byteCount, Buffer sink);
   Deadline buffer();
}
