/*
 * Callback interface whose one method receives a CrashEvent.
 */
package app.capture.api;

public interface CaptureListener {
    void onCrashEvent(CrashEvent crashEvent);
}
