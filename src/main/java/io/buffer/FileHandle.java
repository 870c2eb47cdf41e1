/*
 * Shares one RandomAccessFile among many sources and counts how many of them are open. A
 * ReentrantLock guards the closed flag and the open-stream count, while the file itself is touched
 * only inside synchronized(this). close marks the handle closed and closes the file at once only
 * if no source is open. size and newSource throw IllegalStateException after close.
 */
package io.buffer;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public final class FileHandle implements Closeable, AutoCloseable {
   public final ReentrantLock lock = new ReentrantLock();
   public final RandomAccessFile file;
   /**
    * Raised by each newSource call under the lock; while it is above zero, close leaves the file
    * open.
    */
   public int openStreamCount;
   /**
    * Set once by close; a second close sees it and does nothing.
    */
   public boolean closed;

   public FileHandle(RandomAccessFile file) {
      this.file = file;
   }

   @Override
   public final void close() {
      try {
         ReentrantLock lock = this.lock;
         lock.lock();

         boolean needsClose;
         try {
            if (this.closed) {
               needsClose = false;
            } else {
               this.closed = true;
               // With sources still open, only the flag changes and the file is not closed here.
               needsClose = this.openStreamCount == 0;
            }
         } finally {
            lock.unlock();
         }

         if (needsClose) {
            // File calls are serialized on this object's monitor, separately from the lock that
            // guards the counters.
            synchronized (this) {
               this.file.close();
            }
         }
      } catch (Throwable e) {
         // Any failure from closing, including a checked IOException, passes up unchanged even
         // though close declares no checked exceptions.
         throw sneakyThrow(e);
      }
   }

   public final long size() throws IOException {
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         if (this.closed) {
            throw new IllegalStateException("closed");
         }
      } finally {
         lock.unlock();
      }

      long length;
      // The closed check and the length read happen under different locks, so a close can slip in
      // between them.
      synchronized (this) {
         length = this.file.length();
      }

      return length;
   }

   public final ConscryptSocketAdapter newSource(long position) {
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         if (this.closed) {
            throw new IllegalStateException("closed");
         }

         ++this.openStreamCount;
      } finally {
         lock.unlock();
      }

      // The source is built after the lock is released; the count already includes it.
      return new ConscryptSocketAdapter(this, position);
   }

   // Rethrows any throwable, checked or not, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
