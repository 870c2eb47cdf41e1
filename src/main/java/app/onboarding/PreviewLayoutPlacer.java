/*
 * No-argument action that reads the container size from layout, clamps the offset held in
 * offsetXState and offsetYState into the room left for a HUD of fixed size, snaps it to nearby
 * ends and writes the result with viewModel.setHudOffset. The variant sets the reserved size in
 * density-scaled units: 210 wide by 350 tall for 0, 210 by 92 for 1, and 140 by 30 with no
 * vertical snap for any other value. Nothing is written when width, height or density is zero or
 * negative.
 */
package app.onboarding;

import app.capture2.CaptureViewModel;

import app.util.MathUtil;

public final class PreviewLayoutPlacer implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final w0.C_2 layout;
    public final float density;
    public final CaptureViewModel viewModel;
    public final androidx.compose.runtime.MutableState offsetXState;
    public final androidx.compose.runtime.MutableState offsetYState;

    public PreviewLayoutPlacer(w0.C_2 layout, float density, CaptureViewModel viewModel, androidx.compose.runtime.MutableState offsetXState, androidx.compose.runtime.MutableState offsetYState, int variant) {
        this.variant = variant;
        this.layout = layout;
        this.density = density;
        this.viewModel = viewModel;
        this.offsetXState = offsetXState;
        this.offsetYState = offsetYState;
    }

    @Override
    public final Object invoke() {
        // Keeps the stored HUD offset inside the free area of the container and snaps it to the edges
        switch (this.variant) {
            case 0: {
                // The upper 32 bits of the packed long are read as width and the lower 32 bits as
                // height, each as an int and then widened to float.
                long size = this.layout.Q;
                float width = (int) (size >> 32);
                float height = (int) (size & 4294967295L);
                if (!(width <= 0.0F) && !(height <= 0.0F)) {
                    float density = this.density;
                    if (!(density <= 0.0F)) {
                        // With density 2 and height 2000 this gives edgeX 24, minY -16 and maxY
                        // 2000 - 32 - 700 - 40 = 1228.
                        float edgeX = 12.0F * density;
                        float inset = 16.0F * density;
                        float minY = -(inset - 8.0F * density);
                        float maxY = height - inset - 350.0F * density - 20.0F * density;
                        // Math.min keeps limitX at or below edgeX so the coerceIn range is never
                        // inverted; width 1000 at density 2 gives min(468 - 1000, 24) = -532,
                        // while width 300 gives 24 and pins x to 24.
                        float limitX = Math.min(-(width - edgeX - 210.0F * density - edgeX), edgeX);
                        float clampedX = MathUtil.coerceIn(EditorScreenContent.readProgress(this.offsetXState), limitX, edgeX);
                        float clampedY;
                        // When the container is too short, maxY falls below minY and y is pinned
                        // to minY instead of calling coerceIn with an inverted range.
                        if (maxY < minY) {
                            clampedY = minY;
                        } else {
                            clampedY = MathUtil.coerceIn(EditorScreenContent.readScale(this.offsetYState), minY, maxY);
                        }

                        float snap = 40.0F * density;
                        // An x within snap of either end jumps to that end: with the numbers above
                        // snap is 80, so -30 becomes 24, -500 becomes -532 and -100 stays.
                        if (!(clampedX > edgeX - snap)) {
                            if (clampedX < snap + limitX) {
                                edgeX = limitX;
                            } else {
                                edgeX = clampedX;
                            }
                        }

                        // A y less than 30 scaled units above minY drops to minY, so at density 2
                        // a y of 5 becomes -16 while 100 stays.
                        float finalY = !(clampedY < density * 30.0F + minY) ? clampedY : minY;
                        this.viewModel.setHudOffset(edgeX, finalY);
                    }
                }

                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                long size = this.layout.Q;
                float width = (int) (size >> 32);
                float height = (int) (size & 4294967295L);
                if (!(width <= 0.0F) && !(height <= 0.0F)) {
                    float density = this.density;
                    if (!(density <= 0.0F)) {
                        float edgeX = 12.0F * density;
                        float inset = 16.0F * density;
                        float minY = -(inset - 8.0F * density);
                        // Same as variant 0 except that 92 replaces 350, so height 2000 at density
                        // 2 gives maxY 2000 - 32 - 184 - 40 = 1744.
                        float maxY = height - inset - 92.0F * density - 20.0F * density;
                        float limitX = Math.min(-(width - edgeX - 210.0F * density - edgeX), edgeX);
                        float clampedX = MathUtil.coerceIn(EditorScreenContent.readProgress(this.offsetXState), limitX, edgeX);
                        float clampedY;
                        if (maxY < minY) {
                            clampedY = minY;
                        } else {
                            clampedY = MathUtil.coerceIn(EditorScreenContent.readScale(this.offsetYState), minY, maxY);
                        }

                        float snap = 40.0F * density;
                        if (!(clampedX > edgeX - snap)) {
                            if (clampedX < snap + limitX) {
                                edgeX = limitX;
                            } else {
                                edgeX = clampedX;
                            }
                        }

                        float finalY = !(clampedY < density * 30.0F + minY) ? clampedY : minY;
                        this.viewModel.setHudOffset(edgeX, finalY);
                    }
                }

                return kotlin.Unit.INSTANCE;
            }
            default: {
                long size = this.layout.Q;
                float width = (int) (size >> 32);
                float height = (int) (size & 4294967295L);
                if (!(width <= 0.0F) && !(height <= 0.0F)) {
                    float density = this.density;
                    if (!(density <= 0.0F)) {
                        float edgeX = 12.0F * density;
                        float inset = 16.0F * density;
                        // targetY starts at minY and keeps that value when maxY < minY, which
                        // replaces the separate branch used by the other variants.
                        float targetY = -(inset - 8.0F * density);
                        float maxY = height - inset - 30.0F * density - 20.0F * density;
                        // The narrower 140 gives limitX = min(164 * density - width, 12 *
                        // density), for example -672 for width 1000 at density 2.
                        float limitX = Math.min(-(width - edgeX - 140.0F * density - edgeX), edgeX);
                        float clampedX = MathUtil.coerceIn(EditorScreenContent.readProgress(this.offsetXState), limitX, edgeX);
                        if (!(maxY < targetY)) {
                            targetY = MathUtil.coerceIn(EditorScreenContent.readScale(this.offsetYState), targetY, maxY);
                        }

                        float snap = density * 40.0F;
                        if (!(clampedX > edgeX - snap)) {
                            if (clampedX < snap + limitX) {
                                edgeX = limitX;
                            } else {
                                edgeX = clampedX;
                            }
                        }

                        // Unlike variants 0 and 1, y has no snap toward minY.
                        this.viewModel.setHudOffset(edgeX, targetY);
                    }
                }

                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
