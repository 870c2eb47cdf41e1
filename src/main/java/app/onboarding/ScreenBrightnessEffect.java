/*
 * Coroutine body that applies the brightness held in a shared state to the window of the given
 * context, when that context is an Activity. A value from 0 to 1 is written as the window's screen
 * brightness and anything else as -1, and the attributes are then written back to the window. It
 * never suspends, so each launch applies the current value once.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ScreenBrightnessEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final androidx.compose.runtime.MutableState $currentBrightness;

    public ScreenBrightnessEffect(Context context, androidx.compose.runtime.MutableState currentBrightness, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$currentBrightness = currentBrightness;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ScreenBrightnessEffect(this.$context, this.$currentBrightness, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create makes a fresh copy bound to the continuation, and invoke runs the body on that
        // copy.
        ScreenBrightnessEffect effect = (ScreenBrightnessEffect) this.create((kotlinx.coroutines.CoroutineScope) scope, (Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        Context context = this.$context;
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // A context that is not an Activity, such as an application context, leaves every window
        // untouched.
        if (activity == null) {
            return unit;
        } else {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            androidx.compose.runtime.State brightness = this.$currentBrightness;
            // Values outside 0..1 fall back to the system brightness
            float value = ((Number) brightness.getValue()).floatValue();
            // NaN fails both comparisons and so also becomes -1; 0.4 is applied as it is, and 1.5
            // becomes -1.
            if (0.0F <= value && value <= 1.0F) {
                attributes.screenBrightness = ((Number) brightness.getValue()).floatValue();
            } else {
                attributes.screenBrightness = -1.0F;
            }

            // Changing the LayoutParams object alone does not update the window; setAttributes
            // pushes the changed object back.
            activity.getWindow().setAttributes(attributes);
            return unit;
        }
    }
}
