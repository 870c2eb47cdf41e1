/*
 * A thread with two behaviours, fixed by which constructor built it. The first is a watchdog that
 * keeps taking timed-out AudioSupport nodes from a shared queue guarded by a lock and calls
 * timedOut on each one. The second is an idle thread that only waits until it is interrupted. The
 * watchdog stops only when awaitTimedOut hands back the shared head node; it clears head before it
 * ends.
 */
package io.buffer;

import java.util.concurrent.locks.ReentrantLock;

import support.OpenSslSocketAdapter;

public final class CleanupThread extends Thread {
    /**
     * 0 comes from the name-only constructor and selects the watchdog loop; 1 comes from the group
     * constructor and selects the idle wait.
     */
    public final int kind;

    public CleanupThread(String name) {
        super(name);
        kind = 0;
    }

    public CleanupThread(ThreadGroup group, String name) {
        super(group, name);
        kind = 1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // An interrupt is caught and this outer loop starts over, so the watchdog ends
                // only through the head check.
                while (true) {
                    try {
                        while (true) {
                            AudioSupport timedOutNode;
                            ReentrantLock lock = AudioSupport.lock;
                            ReentrantLock lock2 = AudioSupport.lock;
                            lock2.lock();
                            try {
                                // Called with the shared lock held; getting head back means there
                                // is nothing left to watch, so head is cleared and the thread
                                // ends.
                                timedOutNode = OpenSslSocketAdapter.awaitTimedOut();
                                if (timedOutNode == AudioSupport.head) {
                                    AudioSupport.head = null;
                                    return;
                                }
                            } finally {
                                lock2.unlock();
                            }
                            // timedOut runs after the lock is released, so slow work such as
                            // closing a socket does not block other threads that need the lock.
                            if (timedOutNode != null) {
                                timedOutNode.timedOut();
                            }
                        }
                    } catch (InterruptedException unused) {
                    }
                }
            default:
                // Idles at the lowest priority until interrupted
                android.os.Process.setThreadPriority(19);
                // wait needs this object's monitor; the endless loop keeps waiting through
                // spurious wakeups until an interrupt arrives.
                synchronized (this) {
                    try {
                        while (true) {
                            wait();
                        }
                    } catch (InterruptedException unused) {
                    }
                }
                return;
        }
    }
}
