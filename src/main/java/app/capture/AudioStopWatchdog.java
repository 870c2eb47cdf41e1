/*
 * Runs on its own thread and sleeps 2500 ms. If the stop thread is still alive after that, it logs
 * the elapsed time and both threads' states to logcat and FileLogger, then calls onTimeout on this
 * watchdog thread. An interrupt during the sleep ends it with no log and no callback.
 */
package app.capture;

import android.os.SystemClock;
import android.util.Log;

/**
 * Reports an audio stop that is still blocked after 2.5 s and then fires the timeout callback.
 */
public final class AudioStopWatchdog implements Runnable {
    public final Thread captureThread;
    public final VoidCallback onTimeout;
    public final Thread stopThread;
    /**
     * Must come from SystemClock.elapsedRealtime, because run subtracts it from that clock; for
     * example, a start of 10,000 woken at 12,510 logs 2510ms.
     */
    public final long startTime;

    public AudioStopWatchdog(Thread stopThread, long startTime, Thread captureThread, VoidCallback voidCallback) {
        this.stopThread = stopThread;
        this.startTime = startTime;
        this.captureThread = captureThread;
        this.onTimeout = voidCallback;
    }

    @Override
    public final void run() {
        VoidCallback onTimeout = this.onTimeout;
        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
            return;
        }
        Thread thread = this.stopThread;
        if (thread.isAlive()) {
            long elapsed = SystemClock.elapsedRealtime() - this.startTime;
            Thread captureThread = this.captureThread;
            // A null capture thread is allowed and is logged as captureState=null.
            Thread.State captureState = captureThread != null ? captureThread.getState() : null;
            Thread.State stopState = thread.getState();
            Log.e("AudioPassthrough", "Audio stop still blocked after " + elapsed + "ms | captureState=" + captureState + " stopState=" + stopState);
            FileLogger logger = FileLogger.INSTANCE;
            // The states are read a second time, so the file log can differ from logcat if a
            // thread changed state in between.
            Thread.State currentCaptureState = captureThread != null ? captureThread.getState() : null;
            Thread.State currentStopState = thread.getState();
            logger.error("AudioPassthrough", "Audio stop Binder/HAL wait >" + elapsed + "ms captureState=" + currentCaptureState + " stopState=" + currentStopState);
            onTimeout.invoke();
        }
    }
}
