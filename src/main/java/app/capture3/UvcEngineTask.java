/*
 * Runnable posted for UvcEngine work, with the work picked by mode. Mode 0 forces a new USB device
 * discovery, mode 1 logs that a stale verify result was ignored, and any other mode drains pending
 * brightness, contrast and saturation requests. The drain wraps each request in a lifecycle
 * operation on that request's camera. When done it clears controlInFlight and reschedules itself
 * if another request is waiting.
 */
package app.capture3;

import android.util.Log;

public final class UvcEngineTask implements Runnable {
    public final int mode;
    public final UvcEngine engine;

    public UvcEngineTask(UvcEngine engine, int mode) {
        this.mode = mode;
        this.engine = engine;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Log.i("UvcEngine", "reinitialize: re-discovering USB devices (fresh USB connection)...");
                engine.forceDiscoverDevices();
                break;
            case 1:
                // The enabled value in this message is the literal false, not a value read from
                // the engine.
                Log.d("UvcEngine", "[4K] stale verify ignored: verify=" + engine.getLastAttempt()
                        + " current=" + engine.getAttemptGeneration()
                        + " enabled=" + false
                        + " desired=" + engine.getRequestWidth() + "x" + engine.getRequestHeight());
                break;
            default:
                // Apply queued brightness/contrast/saturation requests until none is pending.
                try {
                    BcsRequest r;
                    // getAndSet(null) claims and clears the pending request in one step, so each
                    // request is applied by at most one pass.
                    while ((r = engine.getPendingControl().getAndSet(null)) != null) {
                        // No lifecycle operation was begun here, so continue correctly skips
                        // endLifecycleOp for this request.
                        if (engine.tryBeginLifecycleOp(null, r.getCamera()) == null) {
                            Log.i("UvcEngine", "drainBcsRequests: stale/inactive camera ignored");
                            continue;
                        }
                        try {
                            if (engine.getCameraOpening().get() && engine.getCameraClient() != null) {
                                try {
                                    Log.i("UvcEngine", "★ BCS control: brightness=" + r.getBrightness()
                                            + ", contrast=" + r.getContrast() + ", saturation=" + r.getSaturation());
                                    r.getCamera().setBrightness(r.getBrightness());
                                    r.getCamera().setContrast(r.getContrast());
                                    r.getCamera().setSaturation(r.getSaturation());
                                    Log.i("UvcEngine", "★ BCS control: done");
                                } catch (Exception e) {
                                    Log.w("UvcEngine", "BCS control failed (device may not support UVC PU controls): " + e.getMessage());
                                } catch (LinkageError e) {
                                    Log.w("UvcEngine", "BCS control unavailable in native library: " + e.getMessage());
                                }
                            } else {
                                Log.i("UvcEngine", "drainBcsRequests: camera owner no longer active");
                            }
                        } finally {
                            engine.endLifecycleOp();
                        }
                    }
                } finally {
                    engine.getControlInFlight().set(false);
                    // A request queued after the last poll gets a new drain pass.
                    if (engine.getPendingControl().get() != null &&
                            engine.getControlInFlight().compareAndSet(false, true)) {
                        // Handler.post returns false when the message cannot be queued, typically
                        // because the looper is exiting. The flag and the pending request are then
                        // cleared, so nothing is left waiting on a drain that will not run.
                        if (!engine.getDiscoverHandler().post(new UvcEngineTask(engine, 2))) {
                            engine.getControlInFlight().set(false);
                            engine.getPendingControl().set(null);
                        }
                    }
                }
                break;
        }
    }
}
