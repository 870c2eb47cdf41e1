/*
 * Runnable that reports a fixed status for a named item to a FilteredCallback. Kind 3 reports
 * DOWNLOADING, while kinds 0, 1, 2 and any other value report FAILED. Stamp and token are always
 * zero, since none are stored.
 */
package app.capture3;

public final class StateNotifier implements Runnable {
   public final int kind;
   public final FilteredCallback callback;
   public final String name;

   public StateNotifier(FilteredCallback callback, String name, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.name = name;
   }

   @Override
   public final void run() {
      // The failure branches have identical bodies, so any kind other than 3 reports a failure.
      switch(this.kind) {
      case 0: {
         app.capture.DownloadState status = app.capture.DownloadState.FAILED;
         String name = this.name;
         UpdateProgress progress = new UpdateProgress(name, 0L, 0L, status);
         this.callback.invoke(progress);
         return;
      }
      case 1: {
         app.capture.DownloadState status = app.capture.DownloadState.FAILED;
         String name = this.name;
         UpdateProgress progress = new UpdateProgress(name, 0L, 0L, status);
         this.callback.invoke(progress);
         return;
      }
      case 2: {
         app.capture.DownloadState status = app.capture.DownloadState.FAILED;
         String name = this.name;
         UpdateProgress progress = new UpdateProgress(name, 0L, 0L, status);
         this.callback.invoke(progress);
         return;
      }
      case 3: {
         app.capture.DownloadState status = app.capture.DownloadState.DOWNLOADING;
         String name = this.name;
         UpdateProgress progress = new UpdateProgress(name, 0L, 0L, status);
         this.callback.invoke(progress);
         return;
      }
      default: {
         app.capture.DownloadState status = app.capture.DownloadState.FAILED;
         String name = this.name;
         UpdateProgress progress = new UpdateProgress(name, 0L, 0L, status);
         this.callback.invoke(progress);
         return;
      }
      }
   }
}
