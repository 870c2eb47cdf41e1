/*
 * Runnable that shuts down a Camera2UvcCapture in one of two ways, chosen by variant. Variant 0
 * calls closeResources directly. Any other variant stops recording, logs an error instead of
 * throwing if that fails, and quits the encoder thread in either case.
 */
package app.capture3;

import kotlin.ResultKt;
import kotlin.Unit;

public final class RecorderReleaseTask implements Runnable {
    public final int variant;
    public final Camera2UvcCapture capture;

    public RecorderReleaseTask(Camera2UvcCapture vVar, int i) {
        this.variant = i;
        this.capture = vVar;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.capture.closeResources();
                return;
            default:
                Camera2UvcCapture vVar = this.capture;
                Object outcome;
                try {
                    vVar.stopRecording();
                    outcome = Unit.INSTANCE;
                } catch (Throwable th) {
                    outcome = ResultKt.createFailure(th);
                }
                Throwable failure = (outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null);
                if (failure != null) {
                    android.util.Log.e("UvcCaptureManager", "释放时录制收尾失败: " + failure.getMessage());
                }
                // quitSafely lets the messages already due on the encoder thread's looper run
                // before the looper exits.
                vVar.encoderThread.quitSafely();
                return;
        }
    }
}
