/*
 * A readable Source and NIO channel that exposes its buffer, byte requests, option selection and
 * an InputStream view.
 */
package io.buffer;

import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface BufferedSource extends Source, ReadableByteChannel {
  Buffer getBuffer();

  boolean request(long byteCount);

  long select(Resolution options);

  InputStream inputStream();
}
