/*
 * Runs one AudioPassthrough job chosen by mode. Modes 0 and 1 unregister or register the device
 * callback, and mode 15 runs the record stop sequence. Any other mode re-checks the routed input
 * device, but only while recording is active and not stopping. The two constructors fill disjoint
 * fields, so every mode except 15 needs the first constructor and mode 15 needs the second.
 */
package app.capture3;

import android.media.AudioRecord;

public final class AudioTaskRunnable implements Runnable {
    public final int mode;
    public final AudioPassthrough passthrough;
    public final Thread previousStop;
    public final Thread worker;
    public final AudioRecord record;

    public AudioTaskRunnable(AudioPassthrough passthrough, int mode) {
        this.mode = mode;
        this.passthrough = passthrough;
        this.previousStop = null;
        this.worker = null;
        this.record = null;
    }

    /**
     * Mode 15 stops a capture record handed over by AudioPassthrough.stopCapture: after the
     * previous stop thread has finished, the record is stopped (which ends its blocking read), its
     * reader thread is joined and the record is released.
     */
    public AudioTaskRunnable(Thread previousStop, Thread worker, AudioRecord record, int mode) {
        this.mode = mode;
        this.passthrough = null;
        this.previousStop = previousStop;
        this.worker = worker;
        this.record = record;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 15:
                stopRecord();
                return;
            case 0:
                this.passthrough.unregisterDeviceCallback();
                break;
            case 1:
                this.passthrough.registerDeviceCallback();
                break;
            default:
                // The record may be null here, and then avoidUsbLoopback receives null rather than
                // a routed device.
                AudioPassthrough passthrough = this.passthrough;
                if (passthrough.recordingActive && !passthrough.stopping) {
                    AudioRecord audioRecord = passthrough.audioRecord;
                    passthrough.avoidUsbLoopback(audioRecord != null ? audioRecord.getRoutedDevice() : null);
                }
                break;
        }
    }

    /**
     * Joining previousStop first lets one record's teardown finish before the next begins. The
     * worker join is capped at 2000 ms, and release runs even if the worker is still alive after
     * that. If the first join is interrupted, the restored interrupt flag makes the worker join
     * throw at once, so the worker is not waited for.
     */
    private void stopRecord() {
        try {
            if (this.previousStop != null) {
                this.previousStop.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (this.record != null) {
            try {
                // An IllegalStateException from stop is swallowed so that the join and release
                // still run.
                this.record.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        try {
            if (this.worker != null) {
                this.worker.join(2000L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (this.record != null) {
            this.record.release();
        }
    }
}
