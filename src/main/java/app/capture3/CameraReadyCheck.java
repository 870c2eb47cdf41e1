/*
 * Stores a generation number and an ImageReader when created, and on invoke reports whether they
 * are still current on the capture object. Three things must all hold: the session counter still
 * equals the stored generation, the capture still holds the very same reader instance (compared by
 * reference), and its opening state is true. Both variants evaluate this same condition.
 */
package app.capture3;

import android.media.ImageReader;

public final class CameraReadyCheck implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Camera2UvcCapture capture;
    public final long generation;
    public final ImageReader reader;

    public CameraReadyCheck(Camera2UvcCapture capture, long generation, ImageReader reader, int variant) {
        this.variant = variant;
        this.capture = capture;
        this.generation = generation;
        this.reader = reader;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                Camera2UvcCapture capture = this.capture;
                long generation = this.generation;
                ImageReader reader = this.reader;
                // If the counter has moved, for example from 4 to 5, a check created with
                // generation 4 returns false even though the reader is unchanged.
                return capture.sessionCounter.get() == generation && capture.imageReader == reader && (Boolean) capture.openingState.getValue();
            }
            default: {
                Camera2UvcCapture capture = this.capture;
                long generation = this.generation;
                ImageReader reader = this.reader;
                return capture.sessionCounter.get() == generation && capture.imageReader == reader && (Boolean) capture.openingState.getValue();
            }
        }
    }
}
