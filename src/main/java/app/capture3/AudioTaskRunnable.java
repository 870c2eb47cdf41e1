package app.capture3;

import android.media.AudioRecord;

public final class AudioTaskRunnable implements Runnable {
    public final int mode;
    public final AudioPassthrough passthrough;

    public AudioTaskRunnable(AudioPassthrough passthrough, int mode) {
        this.mode = mode;
        this.passthrough = passthrough;
    }

    @Override
    public final void run() {
        // Mode 0 unregisters the device callback and mode 1 registers it. Any other value
        // re-checks audio routing.
        switch (this.mode) {
            case 0:
                this.passthrough.unregisterDeviceCallback();
                break;
            case 1:
                this.passthrough.registerDeviceCallback();
                break;
            default:
                AudioPassthrough passthrough = this.passthrough;
                // Routing is re-checked only while running and not stopping. A null recorder
                // passes null as the routed device.
                if (passthrough.running && !passthrough.stopping) {
                    AudioRecord audioRecord = passthrough.audioRecord;
                    passthrough.avoidUsbLoopback(audioRecord != null ? audioRecord.getRoutedDevice() : null);
                }
                break;
        }
    }
}
