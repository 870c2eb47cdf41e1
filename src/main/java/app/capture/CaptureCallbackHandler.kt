package app.capture

import android.util.Log

/**
 * Telemetry sink for the account client: logs a failed auth request with its path, the service
 * error code and the HTTP status.
 */
object CaptureCallbackHandler {
    fun reportAuthError(path: String, code: String, status: Int) {
        Log.w("AuthTelemetry", "auth error on $path: $code (HTTP $status)")
    }
}
