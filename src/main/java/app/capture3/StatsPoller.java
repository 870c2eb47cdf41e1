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
         // getAndSet(0) reads and resets each counter atomically. With the one-second repost, the
         // count is frames per second.
         int videoCount = engine.videoFrames.getAndSet(0);
         int audioCount = engine.audioFrames.getAndSet(0);
         // When raw preview is requested, the audioFrames count is reported instead.
         int count = engine.rawPreviewRequested ? audioCount : videoCount;
         kotlinx.coroutines.flow.MutableStateFlow fpsState = engine.fpsState;
         Float fps = (float)count;
         fpsState.i(null, fps);
         if(((Boolean)engine.running.getValue()).booleanValue()) {
            engine.mainHandler.postDelayed(this, 1000L);
         }

         return;
      }
      default: {
         UvcEngine engine = this.owner;
         if(((Boolean)engine.recording.getValue()).booleanValue()) {
            // Example: started 10,000 ms ago, 2,000 ms in finished pauses, paused now for 1,000 ms
            // gives 7,000 ms elapsed.
            long pausedFor = engine.pausedAt > 0L ? System.currentTimeMillis() - engine.pausedAt : 0L;
            Long elapsed = System.currentTimeMillis() - engine.recordStartTime - engine.totalPausedMs - pausedFor;
            kotlinx.coroutines.flow.MutableStateFlow elapsedState = engine.elapsedState;
            elapsedState.i(null, elapsed);
            File outputFile = engine.outputFile;
            if(outputFile != null && outputFile.exists()) {
               Long size = outputFile.length();
               kotlinx.coroutines.flow.MutableStateFlow bytesState = engine.bytesState;
               bytesState.i(null, size);
            }

            // Reposts every 500 ms only while recording; once recording stops, polling ends.
            engine.mainHandler.postDelayed(this, 500L);
         }

         return;
      }
      }
   }
}
