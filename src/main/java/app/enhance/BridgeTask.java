/*
 * Runnable that performs one of three actions on a DeviceRecord, chosen by kind. Kind 0 refreshes
 * the record. Kind 1 first resets its frame timing state and then refreshes. Any other kind passes
 * the record's current surface to each queued surface callback and then empties both callback
 * queues. Refreshes happen only while the record is not released and is still running.
 */
package app.enhance;

import android.view.Surface;

import app.callback.Consumer2;
import app.util.CollectionUtils;

import java.util.Iterator;

public final class BridgeTask implements Runnable {
    public BridgeTask(DeviceRecord bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    public final int kind;

    public final DeviceRecord bridge;

    @Override public void run() {
    switch (kind) {
            case 0: {
        if (!bridge.released && bridge.running) {
                bridge.refresh(false, null);
            }
                break;
            }
            case 1: {
        // Kind 1 increments frameCount and zeroes lastPts and lastValue before the guarded
        // refresh, so these counters change even when the record is released or stopped.
        bridge.frameCount += 1;
                bridge.lastPts = 0;
                bridge.lastValue = 0.0;
                if (!bridge.released && bridge.running) {
                bridge.refresh(false, null);
            }
                break;
            }
            default: {
        if (!bridge.released) {
                final Surface surface = bridge.surface;
                if (surface != null) {
                final Iterator<Consumer2<Surface>> iterator = CollectionUtils.snapshot(bridge.pendingSurfaceCallbacks).iterator();
                while (iterator.hasNext()) {
                final Consumer2<Surface> f = iterator.next();
                {
                f.invoke(surface);
                }

            }
            }
            }
                // Both queues are cleared even when the record is released or has no surface, so
                // callbacks queued at that point are dropped without being invoked.
                bridge.pendingSurfaceCallbacks.clear();
                bridge.pendingCallbacks.clear();
                break;
            }
        }
}}
