/*
 * One Function0 class serves many no-argument callbacks over a single MutableState, with the
 * selector chosen at construction picking which write or read invoke performs. Most selectors
 * store a fixed Boolean, some pass a fixed flag to CaptureScreenKt helpers, selector 18 flips the
 * current Boolean, and 10 and 11 read the state and return it instead of Unit. Any selector above
 * 21 or below 0 lands in the default branch and stores false.
 */
package app.firstrun;

import android.view.TextureView;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class FlagSetter implements Function0 {
    /**
     * Fixed at construction; several values share one effect, e.g. 3, 4, 13 and 15 all store
     * false, as does the default.
     */
    public final int selector;
    public final MutableState target;

    public FlagSetter(int selector, MutableState target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState target = this.target;
        switch (selector) {
            case 0: {
                int i = CaptureScreenKt.initMarker;
                target.setValue(Boolean.TRUE);
                return unit;
            }
            case 1:
                CaptureScreenKt.writeFlag(target, false);
                return unit;
            case 2:
                CaptureScreenKt.updateFlag(target, true);
                return unit;
            case 3:
                target.setValue(Boolean.FALSE);
                return unit;
            case 4: {
                int i = CaptureScreenKt.initMarker;
                target.setValue(Boolean.FALSE);
                return unit;
            }
            case 5:
                CaptureScreenKt.writeFlag(target, true);
                return unit;
            case 6:
                CaptureScreenKt.updateFlag(target, false);
                return unit;
            case 7:
                CaptureScreenKt.updateFlag(target, true);
                return unit;
            case 8: {
                int i = CaptureScreenKt.initMarker;
                target.setValue(Boolean.TRUE);
                return unit;
            }
            case 9: {
                int i = CaptureScreenKt.initMarker;
                // Stores null rather than a Boolean; case 18 unboxes the current value and so
                // needs it to be non-null.
                target.setValue(null);
                return unit;
            }
            case 10: {
                int i = CaptureScreenKt.initMarker;
                // Returns the stored value instead of Unit; a non-TextureView value throws
                // ClassCastException, while null passes through.
                return (TextureView) target.getValue();
            }
            case 11: {
                int i = CaptureScreenKt.initMarker;
                // Unboxes the stored Number to a long and returns it boxed as a Long; the state
                // must hold a non-null Number.
                return ((Number) target.getValue()).longValue();
            }
            case 12:
                CaptureScreenKt.storeFlag(target, false);
                return unit;
            case 13:
                target.setValue(Boolean.FALSE);
                return unit;
            case 14:
                target.setValue(Boolean.TRUE);
                return unit;
            case 15:
                target.setValue(Boolean.FALSE);
                return unit;
            case 16:
                target.setValue(Boolean.TRUE);
                return unit;
            case 17:
                target.setValue(Boolean.TRUE);
                return unit;
            case 18:
                // Toggles the value and needs a non-null Boolean in the state: TRUE becomes FALSE,
                // and two calls restore the original.
                target.setValue(Boolean.valueOf(!((Boolean) target.getValue()).booleanValue()));
                return unit;
            case 19:
                // Stores an empty String, so this selector expects the state to hold text rather
                // than a Boolean.
                target.setValue("");
                return unit;
            case 20:
                target.setValue(Boolean.TRUE);
                return unit;
            case 21:
                target.setValue(Boolean.TRUE);
                return unit;
            default:
                target.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
