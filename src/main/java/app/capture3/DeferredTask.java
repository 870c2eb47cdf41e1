/*
 * Runnable that carries one deferred action chosen by kind. Kinds 0 and 1 send the callback an
 * UpdateProgress for the named item, with the stored stamp and token, in VERIFYING or DOWNLOADING
 * state. The preview constructor fixes kind 2, which clears the TextureLutPreview onto its
 * TextureView only if nothing changed since the task was built.
 */
package app.capture3;

import android.view.TextureView;

import app.lut.TextureLutPreview;

public final class DeferredTask implements Runnable {
   public final int kind;
   public final Object target;
   public final Object payload;
   public final long stamp;
   public final long token;

   /**
    * Callers pass kind 0 or 1 here; any other kind routes run into the preview branch, whose casts
    * expect the second constructor's fields.
    */
   public DeferredTask(FilteredCallback callback, String name, long stamp, long token, int kind) {
      this.kind = kind;
      this.target = callback;
      this.payload = name;
      this.stamp = stamp;
      this.token = token;
   }

   /**
    * Kind is fixed at 2, so run always takes the default branch for tasks built this way.
    */
   public DeferredTask(TextureLutPreview preview, long stamp, long token, TextureView textureView) {
      this.kind = 2;
      this.target = preview;
      this.stamp = stamp;
      this.token = token;
      this.payload = textureView;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         app.capture.DownloadState status = app.capture.DownloadState.VERIFYING;
         String name = (String)this.payload;
         long stamp = this.stamp;
         long token = this.token;
         UpdateProgress progress = new UpdateProgress(name, stamp, token, status);
         ((FilteredCallback)this.target).invoke(progress);
         return;
      }
      case 1: {
         app.capture.DownloadState status = app.capture.DownloadState.DOWNLOADING;
         long stamp = this.stamp;
         long token = this.token;
         String name = (String)this.payload;
         UpdateProgress progress = new UpdateProgress(name, stamp, token, status);
         ((FilteredCallback)this.target).invoke(progress);
         return;
      }
      default: {
         TextureLutPreview preview = (TextureLutPreview)this.target;
         long stamp = this.stamp;
         long token = this.token;
         TextureView textureView = (TextureView)this.payload;
         // only act if neither the generation nor the cached token changed meanwhile
         if(preview.generation == stamp) {
            kotlin.Pair cachedState = preview.cachedState;
            // For example, with stamp 5 and token 9 the clear happens only if generation is still
            // 5 and cachedState is non-null with g equal to 9; a null cachedState skips it.
            if(cachedState != null && ((Number)cachedState.g).longValue() == token) {
               TextureLutPreview.clearAndNotify(preview, textureView);
            }
         }

         return;
      }
      }
   }
}
