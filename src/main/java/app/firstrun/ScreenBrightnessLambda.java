/*
 * Coroutine body that copies a brightness value from Compose state onto the hosting activity's
 * window attributes. It finds the activity from the context through CaptureScreenKt.findActivity
 * and returns with no change when none is found. Each run reads the state anew, so launching it
 * again after the value changes applies the new level.
 */
package app.firstrun;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenBrightnessLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Context context;
  public final MutableState<Float> screenBrightness$delegate;

  public ScreenBrightnessLambda(MutableState<Float> screenBrightness$delegate, Context context, Continuation completion) {
    super(2, completion);
    this.context = context;
    this.screenBrightness$delegate = screenBrightness$delegate;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new ScreenBrightnessLambda(this.screenBrightness$delegate, this.context, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((ScreenBrightnessLambda)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    ResultKt.throwOnFailure(value);
    Activity activity = CaptureScreenKt.findActivity(this.context);
    if (activity == null) {
      return Unit.INSTANCE;
    } else {
      WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
      // NaN fails both comparisons and so takes the -1 branch. A value of 0.4 is applied as it is,
      // while 1.5 or -0.2 become -1.
      float brightness = ((Number)this.screenBrightness$delegate.getValue()).floatValue();
      // Values outside 0..1 fall back to the system brightness.
      if (0.0F <= brightness && brightness <= 1.0F) {
        attributes.screenBrightness = ((Number)this.screenBrightness$delegate.getValue()).floatValue();
      } else {
        attributes.screenBrightness = -1.0F;
      }

      // The window applies the edited attributes only when they are passed back through
      // setAttributes.
      activity.getWindow().setAttributes(attributes);
      return Unit.INSTANCE;
    }
  }
}
