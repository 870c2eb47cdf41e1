/*
 * Runs one of two actions on invoke, picked by mode. Mode 0 sends a filter request to the view
 * model, and every other mode adds or removes a File in a snapshot list, with flag choosing the
 * branch. target and value are cast on each call, so wrong types throw ClassCastException when
 * invoked, not when constructed.
 */
package app.capture.ui;

import app.capture2.CaptureViewModel;
import java.io.File;

/** Deferred action selected by mode. */
public final class DeferredAction implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;
    public final boolean flag;
    public final Object target;
    public final Object value;

    /**
     * Argument order is mode, target, value, flag, which differs from the field order.
     */
    public DeferredAction(int mode, Object target, Object value, boolean flag) {
        this.mode = mode;
        this.flag = flag;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                boolean isPro = flag;
                CaptureViewModel viewModel = (CaptureViewModel) target;
                // When flag is true, only the hint for "filter" is shown and value is never cast.
                if (isPro) {
                    viewModel.showLockedFeatureHint("filter");
                } else {
                    viewModel.applyFilterPreset(((PresetIcon) value).getPreset());
                }
                break;
            }

            default: {
                boolean remove = flag;
                File snapshot = (File) value;
                androidx.compose.runtime.snapshots.SnapshotStateList openOverlays = (androidx.compose.runtime.snapshots.SnapshotStateList) target;
                // remove drops the first equal File and does nothing if none is present; add
                // appends even when an equal File is already in the list.
                if (remove) {
                    openOverlays.remove(snapshot);
                } else {
                    openOverlays.add(snapshot);
                }
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
