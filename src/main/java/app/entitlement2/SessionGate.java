/*
 * Guards session changes with a reentrant lock and a volatile generation counter. Each mutate
 * method takes the generation the caller last saw and does nothing when the current one differs;
 * otherwise it runs the callback under the lock. They differ in when the counter moves: before the
 * callback, not at all but checked afterwards, or after the callback with the new value returned.
 */
package app.entitlement2;

import java.util.concurrent.locks.ReentrantLock;

public final class SessionGate {
  public final ReentrantLock lock;
  public volatile long generation;

  public SessionGate() {
    super();
    this.lock = new ReentrantLock();
  }

  public final boolean isCurrent(final long n) {
    // This is a lock-free read. The counter can change right after it, so a decision that must
    // still hold belongs inside one of the mutate methods.
    return this.generation == n;
  }

  // Advances the generation first, then runs the callback, only while the expected generation is current.
  public final boolean mutateIfCurrent(final long n, final kotlin.jvm.functions.Function0<?> callback) {
    this.lock.lock();
    boolean b;
    try {
      if (this.generation != n) {
        b = false;
      } else {
        // The counter moves before the callback runs. With n=5, it is already 6 during the
        // callback, so a nested gate call passing 5 fails.
        ++this.generation;
        callback.invoke();
        b = true;
      }
    } finally {
      this.lock.unlock();
    }
    return b;
  }

  public final boolean mutateAndVerify(final long n, final kotlin.jvm.functions.Function0<?> callback) {
    this.lock.lock();
    boolean b;
    try {
      if (this.generation != n) {
        b = false;
      } else {
        callback.invoke();
        // The lock is reentrant, so the callback may call back into the gate. If that advances the
        // counter, this throws after the callback's effects are in place, and finally still
        // releases the lock.
        if (this.generation != n) {
          throw new IllegalStateException("session generation changed inside atomic mutation");
        }
        b = true;
      }
    } finally {
      this.lock.unlock();
    }
    return b;
  }

  public final Long mutateAndAdvance(final long n, final kotlin.jvm.functions.Function0<?> callback) {
    this.lock.lock();
    Long value;
    try {
      if (this.generation != n) {
        value = (Long) null;
      } else {
        callback.invoke();
        // From 5, the callback runs, the counter becomes 6 and 6 is returned. A mismatch skips the
        // callback and returns null.
        this.generation += 1L;
        value = this.generation;
      }
    } finally {
      this.lock.unlock();
    }
    return value;
  }
}
