/*
 * Reports an uncaught exception from the audio stop worker thread to both the Android log and
 * FileLogger, giving the exception's class name and message.
 */
package app.capture3;

import app.capture.FileLogger;
import android.util.Log;

public final class AudioStopExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Log.e("AudioPassthrough", "Audio stop worker failed", th);
        FileLogger.INSTANCE.error("AudioPassthrough", "Audio stop worker failed: " + th.getClass().getSimpleName() + ": " + th.getMessage());
    }
}
