package app.ui2;

public final class SliderDragHandler implements T6.e_2 {
    public final U.Z_2 totalSize;
    public final U.Z_2 visibleSize;
    public final float trackSize;
    public final U.Z_2 offset;

    public SliderDragHandler(float f, U.Z_2 floatState, U.Z_2 floatState2, U.Z_2 floatState3) {
        this.trackSize = f;
        this.totalSize = floatState;
        this.offset = floatState2;
        this.visibleSize = floatState3;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        w0.o_2 change = (w0.o_2) obj;
        float delta = ((Float) obj2).floatValue();
        change.a();
        U.Z_2 floatState = this.totalSize;
        // Scales the drag on the track to the content and keeps the offset within the scrollable range.
        if (floatState.k() > 0.0f && this.trackSize > 0.0f) {
            // With track 200, total 1000, visible 400, offset 550 and delta 20, the drag scales to
            // 100, giving 650, which is clamped to 600.
            float scaled = (delta / this.trackSize) * floatState.k();
            U.Z_2 floatState2 = this.offset;
            float newOffset = floatState2.k() + scaled;
            float maxOffset = floatState.k() - this.visibleSize.k();
            // Content smaller than the visible size pins the offset at 0.
            if (maxOffset < 0.0f) {
                maxOffset = 0.0f;
            }
            floatState2.l(app.android.E5.e(newOffset, 0.0f, maxOffset));
        }
        return E6.s_2.a;
    }
}
