/*
 * Lifecycle observer that forwards two kinds of lifecycle event to the screen-share receiver. The
 * first triggers a recovery check when resumeOnStart is set. The second hands over the surface
 * held in the shared AtomicReference if that surface is still valid.
 */
package app.firstrun;

import android.view.Surface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import app.pairing.ScreenShareReceiver;

public final class SurfaceLifecycleObserver implements LifecycleEventObserver {
    public final boolean $resumeOnStart;
    public final ScreenShareReceiver $player;
    public final AtomicReference<Surface> $pendingSurface;

    public SurfaceLifecycleObserver(boolean z, ScreenShareReceiver screenShareReceiver, AtomicReference<Surface> atomicReference) {
        this.$resumeOnStart = z;
        this.$player = screenShareReceiver;
        this.$pendingSurface = atomicReference;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Surface surface;
        // ToolbarEnumMappings.lifecycleEventCases turns the event ordinal into a case number. Only
        // cases 1 and 2 act, and every other event is ignored.
        int i = ToolbarEnumMappings.lifecycleEventCases[event.ordinal()];
        if (i == 1) {
            if (this.$resumeOnStart) {
                this.$player.checkRecovery();
                return;
            }
            return;
        }
        // The surface is read once per event, so a surface set or cleared later is seen on the
        // next matching event.
        if (i == 2 && (surface = this.$pendingSurface.get()) != null && surface.isValid()) {
            this.$player.onForeground(surface);
        }
    }
}
