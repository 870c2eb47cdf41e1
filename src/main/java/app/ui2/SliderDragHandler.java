/*
 * Pointer drag callback that consumes each change and then moves a shared offset state by the drag
 * delta, mapped from track length to content length.
 */
package app.ui2;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.input.pointer.PointerInputChange;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class SliderDragHandler implements Function2 {
    public final MutableFloatState totalSize;
    public final MutableFloatState visibleSize;
    public final float trackSize;
    public final MutableFloatState offset;

    public SliderDragHandler(float f, MutableFloatState floatState, MutableFloatState floatState2, MutableFloatState floatState3) {
        this.trackSize = f;
        this.totalSize = floatState;
        this.offset = floatState2;
        this.visibleSize = floatState3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PointerInputChange change = (PointerInputChange) obj;
        float delta = ((Float) obj2).floatValue();
        // Consumed before the size check, so the event is taken even when no offset change
        // follows.
        change.consume();
        // When totalSize or trackSize is zero or below, the offset is left as it is; a zero
        // trackSize would otherwise make the scale infinite.
        MutableFloatState floatState = this.totalSize;
        // Scales the drag on the track to the content and keeps the offset within the scrollable range.
        if (floatState.getFloatValue() > 0.0f && this.trackSize > 0.0f) {
            // Example: with trackSize 200, totalSize 1000 and delta 20, the shift is 20 / 200 *
            // 1000 = 100 content units.
            float scaled = (delta / this.trackSize) * floatState.getFloatValue();
            MutableFloatState floatState2 = this.offset;
            float newOffset = floatState2.getFloatValue() + scaled;
            // With totalSize 1000 and visibleSize 400 the offset ranges from 0 to 600. If
            // visibleSize is at least totalSize, the upper bound is raised to 0, which pins the
            // offset at 0.
            float maxOffset = floatState.getFloatValue() - this.visibleSize.getFloatValue();
            if (maxOffset < 0.0f) {
                maxOffset = 0.0f;
            }
            floatState2.setFloatValue(RangesKt.coerceIn(newOffset, 0.0f, maxOffset));
        }
        return Unit.INSTANCE;
    }
}
