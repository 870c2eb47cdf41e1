/*
 * Clamps a draggable card's stored offset inside the host view, snaps it towards an edge, and
 * stores the result through CaptureViewModel.setHudOffset. X ranges from minX, which is zero or
 * negative for a card that fits, up to a fixed margin. Y ranges from just above the top gap down
 * to the space left above the bottom inset. Nothing is written while the view has no width, has no
 * usable height, or the density is not positive.
 */
package app.firstrun;

import android.view.View;

import app.capture2.CaptureViewModel;

import app.android.CoerceUtils;

public final class LayoutAction implements kotlin.jvm.functions.Function0 {
    public final View view;
    public final float bottomInset;
    public final float insetScale;
    public final float density;
    public final CaptureViewModel viewModel;
    public final androidx.compose.runtime.MutableState cardSizeState;
    public final androidx.compose.runtime.MutableState offsetXState;
    public final androidx.compose.runtime.MutableState offsetYState;

    public LayoutAction(View view, float f, float f2, float f3, CaptureViewModel captureViewModel, androidx.compose.runtime.MutableState cardSizeState, androidx.compose.runtime.MutableState offsetXState, androidx.compose.runtime.MutableState offsetYState) {
        this.view = view;
        this.bottomInset = f;
        this.insetScale = f2;
        this.density = f3;
        this.viewModel = captureViewModel;
        this.cardSizeState = cardSizeState;
        this.offsetXState = offsetXState;
        this.offsetYState = offsetYState;
    }

    @Override
    public final Object invoke() {
        View view = this.view;
        float viewWidth = view.getWidth();
        // The usable height excludes the bottom inset multiplied by insetScale. A large inset can
        // make this zero or negative, and the layout is then skipped.
        float viewHeight = view.getHeight() - this.bottomInset * this.insetScale;
        if (!(viewWidth <= 0.0f) && !(viewHeight <= 0.0f)) {
            float density = this.density;
            if (!(density <= 0.0f)) {
                androidx.compose.runtime.MutableState cardSizeState = this.cardSizeState;
                int token = CaptureScreenKt.initToken;
                // The card size packs the width into the high 32 bits and the height into the low
                // 32 bits of a Long. A half that is not positive falls back to 232 by 350
                // multiplied by density.
                Integer valueOf = Integer.valueOf((int) (((Long) cardSizeState.getValue()) >> 32));
                if (valueOf.intValue() <= 0) {
                    valueOf = null;
                }
                float cardWidth = valueOf != null ? valueOf.intValue() : 232.0f * density;
                Integer valueOf2 = Integer.valueOf((int) (((Long) cardSizeState.getValue()) & 4294967295L));
                Integer num2 = valueOf2.intValue() > 0 ? valueOf2 : null;
                float cardHeight = num2 != null ? num2.intValue() : 350.0f * density;
                float margin = 12.0f * density;
                // Example at density 2 with an unmeasured card (464 by 700 px) in a 1080 px wide
                // view: margin is 24, and minX is -(1080 - 24 - 464 - 24) = -568.
                float minX = -(viewWidth - margin - cardWidth - margin);
                float topGap = 16.0f * density;
                float minY = -(topGap - 8.0f * density);
                float maxY = viewHeight - topGap - cardHeight - 20.0f * density;
                // A card wider than the view would make minX positive. Capping minX at margin
                // keeps the range passed to coerceInFloat from being inverted.
                if (minX > margin) {
                    minX = margin;
                }
                float coerceIn = CoerceUtils.coerceInFloat(CaptureScreenKt.readOffsetX(this.offsetXState), minX, margin);
                float coerceIn2;
                // When the card is taller than the free height, maxY falls below minY, so the card
                // is pinned to minY instead of being clamped into an empty range.
                if (maxY < minY) {
                    coerceIn2 = minY;
                } else {
                    coerceIn2 = CoerceUtils.coerceInFloat(CaptureScreenKt.readOffsetY(this.offsetYState), minY, maxY);
                }
                // Snap to the nearer horizontal edge unless the card sits in the middle band.
                float snap = 40.0f * density;
                float targetX = margin;
                // With the numbers above, snap is 80. Any x above -56 goes to 24, any x below -488
                // goes to -568, and values in between stay put.
                if (!(coerceIn > margin - snap)) {
                    if (coerceIn < snap + minX) {
                        targetX = minX;
                    } else {
                        targetX = coerceIn;
                    }
                }
                // Within 30 times density below minY the card snaps to minY. At density 2, minY is
                // -16, so any y below 44 becomes -16.
                float targetY = !(coerceIn2 < density * 30.0f + minY) ? coerceIn2 : minY;
                this.viewModel.setHudOffset(targetX, targetY);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
