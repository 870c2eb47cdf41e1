/*
 * Logs an uncaught failure of the audio stop worker, with the full stack trace to logcat and only
 * the class name and message to FileLogger; nothing is rethrown.
 */
package app.capture;

import android.util.Log;

public final class AudioStopExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Log.e("AudioPassthrough", "Audio stop worker failed", e);
        FileLogger.INSTANCE.error("AudioPassthrough", "Audio stop worker failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
    }
}
