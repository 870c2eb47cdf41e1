/*
 * A Sink that is also an NIO writable channel, with chainable UTF-8 string and single-byte writes.
 */
package io.buffer;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
  BufferedSink writeUtf8(String string);

  BufferedSink writeByte(int value);
}
