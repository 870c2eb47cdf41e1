/*
 * A byte destination that takes writes from a Buffer and redeclares flush and close without
 * checked exceptions.
 */
package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable, AutoCloseable {
   Deadline buffer();

   void write(long byteCount, Buffer source);

   @Override
   void flush();

   @Override
   void close();
}
