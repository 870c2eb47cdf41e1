/*
 * Re-clamps a draggable card's offset so it stays inside the host view, using the same bounds as
 * LayoutAction but no edge snapping. It calls CaptureViewModel.setHudOffset only when the clamped
 * result differs from the offsets currently stored. The body runs once per launch without
 * suspending, and create rebinds the view, inset, density, the three states and the view model to
 * a new continuation.
 */
package app.firstrun;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.capture2.CaptureViewModel;

import app.android.CoerceUtils;

public final class LayoutCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final View $view;
    public final float $bottomInset;
    public final float $density;
    public final androidx.compose.runtime.MutableState $cardSizeState;
    public final androidx.compose.runtime.MutableState $offsetXState;
    public final androidx.compose.runtime.MutableState $offsetYState;
    public final CaptureViewModel $host;

    public LayoutCoroutine(float f, float f2, CaptureViewModel captureViewModel, androidx.compose.runtime.MutableState cardSizeState, androidx.compose.runtime.MutableState offsetXState, androidx.compose.runtime.MutableState offsetYState, View view, Continuation continuation) {
        super(2, continuation);
        this.$view = view;
        this.$bottomInset = f;
        this.$density = f2;
        this.$cardSizeState = cardSizeState;
        this.$offsetXState = offsetXState;
        this.$offsetYState = offsetYState;
        this.$host = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LayoutCoroutine(this.$bottomInset, this.$density, this.$host, this.$cardSizeState, this.$offsetXState, this.$offsetYState, this.$view, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LayoutCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        float density = this.$density;
        float width = this.$view.getWidth();
        // Here density, not a separate scale, multiplies the bottom inset before it is subtracted
        // from the view height.
        float height = this.$view.getHeight() - this.$bottomInset * density;
        androidx.compose.runtime.MutableState cardSizeState = this.$cardSizeState;
        int token = CaptureScreenKt.initToken;
        // The packed size holds the width in its high 32 bits and the height in its low 32 bits.
        // Unlike LayoutAction there is no default size, so a zero half stops the clamp.
        float cardWidth = (int) (((V0.k) cardSizeState.getValue()).a >> 32);
        float cardHeight = (int) (((V0.k) cardSizeState.getValue()).a & 4294967295L);
        androidx.compose.runtime.MutableState offsetXState = this.$offsetXState;
        float offsetX = CaptureScreenKt.readOffsetX(offsetXState);
        androidx.compose.runtime.MutableState offsetYState = this.$offsetYState;
        float offsetY = CaptureScreenKt.readOffsetY(offsetYState);
        List values = F6.o_2.g(new Float[]{width, height, cardWidth, cardHeight, density});
        E6.k clamped;
        compute: {
            // No clamping until every size is a positive, finite number.
            if (!values.isEmpty()) {
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    float floatValue = ((Number) it.next()).floatValue();
                    // Any NaN, infinite, zero or negative size or density leaves clamped null, so
                    // nothing is written until the view and the card report real sizes.
                    if (Float.isInfinite(floatValue) || Float.isNaN(floatValue) || floatValue <= 0.0f) {
                        clamped = null;
                        break compute;
                    }
                }
            }
            // Example at density 3 with a 1080 by 2400 px view, no inset and a 600 by 900 px card:
            // margin 36, minX -(1080 - 36 - 600 - 36) = -408, minY -24, maxY 2400 - 48 - 900 - 60
            // = 1392.
            float margin = 12.0f * density;
            float rawMinX = -(width - margin - cardWidth - margin);
            // A card wider than the view would make minX positive. Capping it at margin keeps the
            // range [minX, margin] from being inverted.
            float minX = rawMinX > margin ? margin : rawMinX;
            float minY = -8.0f * density;
            float maxY = height - 16.0f * density - cardHeight - density * 20.0f;
            // A NaN or infinite stored offset is treated as 0 before clamping. With the numbers
            // above, an x of 100 clamps to 36 and an x of -500 clamps to -408.
            Float coerceIn = CoerceUtils.coerceInFloat(Float.isInfinite(offsetX) || Float.isNaN(offsetX) ? 0.0f : offsetX, minX, margin);
            // If the card is taller than the free height, maxY drops below minY and y is pinned to
            // minY.
            Float coerceIn2 = !(maxY < minY) ? CoerceUtils.coerceInFloat(Float.isInfinite(offsetY) || Float.isNaN(offsetY) ? 0.0f : offsetY, minY, maxY) : minY;
            clamped = new E6.k(coerceIn, coerceIn2);
        }
        if (clamped != null) {
            float newX = ((Number) clamped.g).floatValue();
            float newY = ((Number) clamped.i).floatValue();
            // setHudOffset is skipped when both clamped values equal the stored offsets, so an
            // offset already in range is left as it is.
            if (newX != ((Number) offsetXState.getValue()).floatValue() || newY != ((Number) offsetYState.getValue()).floatValue()) {
                this.$host.setHudOffset(newX, newY);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
