/*
 * Clears the given codec wrapper's stored state, passing null.
 */
package app.ui3;

import app.replay.MediaCodecWrapper;

public abstract class CallbackInvoker {
    public static void runCallback(MediaCodecWrapper mediaCodecWrapper) {
        mediaCodecWrapper.clearStoredState(null);
    }
}
