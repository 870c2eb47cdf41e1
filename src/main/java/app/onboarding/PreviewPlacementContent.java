/*
 * Two-argument callback that, for each drag event, calls change.a() and moves the HUD by adding
 * the drag amount to the offsets held in offsetXState and offsetYState, writing the sum through
 * viewModel.setHudOffset. Every variant runs the same steps and no clamping happens here;
 * PreviewLayoutPlacer reads the same kind of offset states and writes through the same method.
 */
package app.onboarding;

import app.capture2.CaptureViewModel;

public final class PreviewPlacementContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final CaptureViewModel viewModel;
    public final androidx.compose.runtime.MutableState offsetXState;
    public final androidx.compose.runtime.MutableState offsetYState;

    public PreviewPlacementContent(CaptureViewModel viewModel, androidx.compose.runtime.MutableState offsetXState, androidx.compose.runtime.MutableState offsetYState, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.offsetXState = offsetXState;
        this.offsetYState = offsetYState;
    }

    @Override
    public final Object invoke(Object obj, Object info) {
        int variant = this.variant;
        w0.q_2 change = (w0.q_2) obj;
        l0.c_2 dragAmount = (l0.c_2) info;

        // Consumes the drag and moves the HUD by the drag amount
        switch (variant) {
            case 0: {
                change.a();
                float offsetX = EditorScreenContent.readProgress(this.offsetXState);
                // x comes from l0.c_2.d and y from l0.c_2.e applied to dragAmount.a; with offsets
                // (10, 20) and values 3 and -5 the new offset is (13, 15).
                float newX = l0.c_2.d(dragAmount.a) + offsetX;
                float offsetY = EditorScreenContent.readScale(this.offsetYState);
                float newY = l0.c_2.e(dragAmount.a) + offsetY;
                this.viewModel.setHudOffset(newX, newY);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                // Identical to variant 0.
                change.a();
                float offsetX = EditorScreenContent.readProgress(this.offsetXState);
                float newX = l0.c_2.d(dragAmount.a) + offsetX;
                float offsetY = EditorScreenContent.readScale(this.offsetYState);
                float newY = l0.c_2.e(dragAmount.a) + offsetY;
                this.viewModel.setHudOffset(newX, newY);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // Any variant other than 0 and 1, including negative values, arrives here with the
                // same effect.
                change.a();
                float offsetX = EditorScreenContent.readProgress(this.offsetXState);
                float newX = l0.c_2.d(dragAmount.a) + offsetX;
                float offsetY = EditorScreenContent.readScale(this.offsetYState);
                float newY = l0.c_2.e(dragAmount.a) + offsetY;
                this.viewModel.setHudOffset(newX, newY);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
