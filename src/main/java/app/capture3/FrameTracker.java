/*
 * Keeps the newest frame timestamp and a started flag in atomics shared across threads.
 */
package app.capture3;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class FrameTracker {
   public final AtomicLong lastTimestamp = new AtomicLong(-1L);
   public final AtomicBoolean started = new AtomicBoolean(false);

   /**
    * The initial -1 never matches, because negative timestamps are rejected first.
    */
   public final boolean isLatest(long timestamp) {
      return timestamp >= 0L && timestamp == this.lastTimestamp.get();
   }
}
