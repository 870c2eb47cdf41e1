/*
 * Loads a preview Bitmap for a file and stores it in thumbnail. Files ending in mp4 or mov give
 * their frame at time 0 through MediaMetadataRetriever, png and jpg files are decoded at reduced
 * size, and any other extension gives null. Any exception during loading also gives null, and the
 * state is set in every case, replacing an older bitmap.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ThumbnailLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final File file;
   public final MutableState thumbnail;

   public ThumbnailLoadTask(File file, MutableState thumbnail, Continuation continuation) {
      super(2, continuation);
      this.file = file;
      this.thumbnail = thumbnail;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new ThumbnailLoadTask(this.file, this.thumbnail, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      ThumbnailLoadTask task = (ThumbnailLoadTask) this.create((CoroutineScope) scope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      File file = this.file;
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      Bitmap bitmap = null;
      try {
         // Extensions must match exactly, so "MP4" or "jpeg" fall through to null.
         if (!FilesKt.getExtension(file).equals("mp4") && !FilesKt.getExtension(file).equals("mov")) {
            if (FilesKt.getExtension(file).equals("png") || FilesKt.getExtension(file).equals("jpg")) {
               BitmapFactory.Options options = new BitmapFactory.Options();
               // Decodes at a quarter of each dimension: a 4000x3000 image becomes 1000x750, one
               // sixteenth of the pixels.
               options.inSampleSize = 4;
               bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
         } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
               retriever.setDataSource(file.getAbsolutePath());
               // The time is in microseconds; the retriever can return null when no frame is
               // found, and that null is stored as is.
               Bitmap frame = retriever.getFrameAtTime(0L);
               bitmap = frame;
            } finally {
               // Runs even when setDataSource or getFrameAtTime throws, so the retriever is
               // released before the catch below is reached.
               retriever.release();
            }
         }
      } catch (Exception exception) {
         // an unreadable file leaves the thumbnail empty
      }

      this.thumbnail.setValue(bitmap);
      return Unit.INSTANCE;
   }
}
