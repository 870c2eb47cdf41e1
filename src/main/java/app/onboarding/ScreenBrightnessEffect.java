package app.onboarding;

import U.S0_2;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Copies the value in currentBrightness to the window of the hosting Activity. d runs the body
 * once and returns Unit, and the body never suspends.
 */
public final class ScreenBrightnessEffect extends Y5.i_2 implements g6.e_2 {
    public final Context $context;
    public final U.X_2 $currentBrightness;

    public ScreenBrightnessEffect(Context context, U.X_2 currentBrightness, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$currentBrightness = currentBrightness;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ScreenBrightnessEffect(this.$context, this.$currentBrightness, continuation);
    }

    @Override
    public final Object d(Object scope, Object continuation) {
        ScreenBrightnessEffect effect = (ScreenBrightnessEffect) this.create((q6.x_2) scope, (Continuation) continuation);
        S5.p_2 unit = S5.p_2.a;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        Context context = this.$context;
        Activity activity;
        // Any context that is not an Activity has no window to change here, so the effect returns
        // without doing anything.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        S5.p_2 unit = S5.p_2.a;
        if (activity == null) {
            return unit;
        } else {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            S0_2 brightness = this.$currentBrightness;
            // Values outside 0..1 fall back to the system brightness
            float value = ((Number) brightness.getValue()).floatValue();
            // For example, 0.5 is applied as is, while 1.2, -0.3 or NaN all become -1. NaN fails
            // both comparisons.
            if (0.0F <= value && value <= 1.0F) {
                attributes.screenBrightness = ((Number) brightness.getValue()).floatValue();
            } else {
                attributes.screenBrightness = -1.0F;
            }

            // Writing the field alone does not update the window. The attributes must be set back
            // for the change to show.
            activity.getWindow().setAttributes(attributes);
            return unit;
        }
    }
}
