/*
 * Self-rescheduling poller on the engine's main handler. Kind 0 publishes a frame rate once a
 * second while the preview is ready; any other kind publishes elapsed recording time and output
 * file size every half second while recording. Each branch stops by not posting itself again, so
 * restarting needs a fresh post.
 */
package app.capture3;

import java.io.File;

public final class StatsPoller implements Runnable {
   public final int kind;
   public final UvcEngine owner;

   public StatsPoller(UvcEngine owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         UvcEngine engine = this.owner;
         // Both counters are cleared on every tick, so a count covers only the frames since the
         // last run, which with a 1 s period reads as frames per second.
         int videoCount = engine.getVideoFrames().getAndSet(0);
         int rawCount = engine.getRawFrames().getAndSet(0);
         // When raw preview is requested, the rawFrames count is reported instead.
         int count = engine.getRawPreviewRequested() ? rawCount : videoCount;
         kotlinx.coroutines.flow.MutableStateFlow<Float> fpsState = engine.getMeasuredFpsFlow();
         Float fps = (float)count;
         fpsState.setValue(fps);
         if(engine.getPreviewReadyFlow().getValue()) {
            engine.getMainHandler().postDelayed(this, 1000L);
         }

         return;
      }
      default: {
         UvcEngine engine = this.owner;
         if(engine.getRecordingFlow().getValue()) {
            // Time spent in the current pause; pausedAt 0 means no pause is active.
            long pausedFor = engine.getPausedAt() > 0L ? System.currentTimeMillis() - engine.getPausedAt() : 0L;
            // E.g. start 10,000, now 25,000, 3,000 ms of earlier pauses and no active pause give
            // 12,000 ms elapsed.
            Long elapsed = System.currentTimeMillis() - engine.getRecordStartTime() - engine.getTotalPausedMs() - pausedFor;
            kotlinx.coroutines.flow.MutableStateFlow<Long> elapsedState = engine.getRecordedDurationFlow();
            elapsedState.setValue(elapsed);
            File outputFile = engine.getOutputFile();
            // Size is published only when the file exists; otherwise the previous value stays.
            if(outputFile != null && outputFile.exists()) {
               Long size = outputFile.length();
               kotlinx.coroutines.flow.MutableStateFlow<Long> bytesState = engine.getBytesWrittenFlow();
               bytesState.setValue(size);
            }

            engine.getMainHandler().postDelayed(this, 500L);
         }

         return;
      }
      }
   }
}
