package app.capture3;

import android.util.Log;

/**
 * One runnable with three jobs chosen by mode: 0 rediscovers USB devices, 1 logs an ignored stale
 * verify, and any other value drains queued brightness/contrast/saturation requests.
 */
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
                Log.d("UvcEngine", "[4K] stale verify ignored: verify=" + engine.lastAttempt
                        + " current=" + engine.attemptGeneration
                        + " enabled=" + false
                        + " desired=" + engine.requestWidth + "x" + engine.requestHeight);
                break;
            default:
                // Apply queued brightness/contrast/saturation requests until none is pending.
                try {
                    BcsRequest r;
                    // The slot holds a single request, and getAndSet takes it and clears it. A
                    // request replaced before this poll is never applied.
                    while ((r = engine.pendingControl.getAndSet(null)) != null) {
                        // When begin returns null, the request is dropped and no endLifecycleOp is
                        // owed for it.
                        if (UvcEngine.beginLifecycleOp(engine, null, r.getCamera(), 1) == null) {
                            Log.i("UvcEngine", "drainBcsRequests: stale/inactive camera ignored");
                            continue;
                        }
                        // Every successful begin is paired with exactly one endLifecycleOp, even
                        // when a control call throws.
                        try {
                            if (engine.openInFlight.get() && engine.multiCameraClient != null) {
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
                    // Cleared in finally, so an exception during the drain still releases the
                    // flag.
                    engine.controlInFlight.set(false);
                    // A request queued after the last poll gets a new drain pass.
                    if (engine.pendingControl.get() != null &&
                            engine.controlInFlight.compareAndSet(false, true)) {
                        // If the handler rejects the post, the flag and the queued request are
                        // both dropped, so no drain is left marked as running.
                        if (!engine.discoverHandler.post(new UvcEngineTask(engine, 2))) {
                            engine.controlInFlight.set(false);
                            engine.pendingControl.set(null);
                        }
                    }
                }
                break;
        }
    }
}
