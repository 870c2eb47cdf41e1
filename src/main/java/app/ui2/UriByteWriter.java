/*
 * Coroutine body that writes a whole byte array to a content Uri through the Context's
 * ContentResolver and closes the stream, all before invoke returns. Failures reach the caller
 * unwrapped, checked I/O exceptions included.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;

public final class UriByteWriter extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context context;
   public final Uri uri;
   public final byte[] bytes;

   public UriByteWriter(Context context, Uri uri, byte[] bytes, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.uri = uri;
      this.bytes = bytes;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new UriByteWriter(this.context, this.uri, this.bytes, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      UriByteWriter task = (UriByteWriter) this.create((CoroutineScope) scope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         IntrinsicsKt.getCOROUTINE_SUSPENDED();
         ResultKt.throwOnFailure(result);
         // Mode "wt" truncates existing content, so writing 10 bytes over a 100-byte target leaves
         // exactly 10 bytes.
         OutputStream stream = this.context.getContentResolver().openOutputStream(this.uri, "wt");
         // openOutputStream can return null, which becomes an IllegalStateException that is caught
         // below and rethrown.
         if (stream == null) {
            throw new IllegalStateException("output unavailable");
         }
         byte[] bytes = this.bytes;
         try {
            stream.write(bytes);
         } catch (Throwable error) {
            try {
               throw error;
            } finally {
               // Closes the stream with the write failure as the cause, so a failure in close is
               // attached as suppressed and does not hide the first one.
               CloseableKt.closeFinally(stream, error);
            }
         }
         // On the normal path this closes with no cause, so an exception from close itself
         // propagates.
         CloseableKt.closeFinally(stream, null);
         return Unit.INSTANCE;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure turns this cast into an unchecked no-op, so the original Throwable is thrown
      // unchanged.
      throw (T) thrown;
   }
}
