/*
 * Runnable that waits on a CountDownLatch and then releases recording resources of a
 * Camera2UvcCapture. Which constructor is used decides the variant. Variant 0 (latch passed first)
 * awaits, then calls finishRecording with the latch and false. Variant 1 (capture passed first)
 * awaits and then quits the encoder thread. Both block the running thread until the latch reaches
 * zero.
 */
package app.capture3;

import java.util.concurrent.CountDownLatch;

import kotlin.ResultKt;

public final class DelayedReleaseTask implements Runnable {
    public final int variant;
    public final CountDownLatch latch;
    public final Camera2UvcCapture capture;

    public DelayedReleaseTask(CountDownLatch latch, Camera2UvcCapture capture) {
        this.variant = 0;
        this.latch = latch;
        this.capture = capture;
    }

    public DelayedReleaseTask(Camera2UvcCapture capture, CountDownLatch latch) {
        this.variant = 1;
        this.capture = capture;
        this.latch = latch;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                CountDownLatch countDownLatch = this.latch;
                Camera2UvcCapture vVar = this.capture;
                try {
                    countDownLatch.await();
                    vVar.finishRecording(countDownLatch, false);
                    return;
                } catch (Throwable th) {
                    android.util.Log.e("UvcCaptureManager", "延迟回收录制资源失败: " + th.getMessage());
                    // Recording is reset only while the capture's drainLatch is still this task's
                    // latch; if a different latch has been installed since, the failure is only
                    // logged.
                    if (vVar.drainLatch == countDownLatch) {
                        vVar.resetRecording();
                        return;
                    }
                    return;
                }
            default:
                CountDownLatch countDownLatch2 = this.latch;
                try {
                    countDownLatch2.await();
                } catch (Throwable th2) {
                    // An interrupted or failed wait is recorded and dropped, so the encoder thread
                    // is quit whether or not the wait completed.
                    ResultKt.createFailure(th2);
                }
                this.capture.encoderThread.quitSafely();
                return;
        }
    }
}
