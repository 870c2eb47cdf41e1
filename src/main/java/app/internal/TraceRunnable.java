/*
 * Runs one of three actions picked by the mode given at construction. Mode 0 starts
 * EmojiController loading when it is configured, wrapped in a platform trace section; mode 1 does
 * nothing; any other mode calls incrementAndGet on Q1_2.i.
 */
package app.internal;

import android.os.Trace;

import app.trace.TraceSupport;

import com.google.android.gms.internal.measurement.Q1_2;

public final class TraceRunnable implements Runnable {
    public final int once;

    public TraceRunnable(int once) {
        this.once = once;
    }

    private final void noOp() {}

    @Override // java.lang.Runnable
    public final void run() {
        switch (once) {
            case 0:
                try {
                    try {
                        int level = TraceSupport.level;
                        Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                        if (EmojiController.isConfigured()) {
                            EmojiController.get().load();
                        }
                        return;
                    } finally {
                    }
                } finally {
                    int level = TraceSupport.level;
                    // Ending the section in the outer finally closes it even when the
                    // configuration check or load throws.
                    Trace.endSection();
                }
            case 1:
                break;
            default:
                Q1_2.i.incrementAndGet();
                break;
        }
    }
}
