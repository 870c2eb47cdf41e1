/*
 * Measures children by copying the frame's layout direction, density and font scale into shared
 * layout state, then invoking a stored measuring function with the packed constraints. Before the
 * call it resets an index in that state, and it wraps the result together with that index's value
 * after the call.
 */
package layout;

import java.util.List;

public final class MeasureNode extends holder.MeasurePolicyBase {
    public final LayoutState layoutState;
    public final functions.SuspendFunction2 cache;

    public MeasureNode(LayoutState state, functions.SuspendFunction2 suspendFunction2, String str) {
        super(str);
        this.layoutState = state;
        this.cache = suspendFunction2;
    }

    @Override
    public final MeasureOutcome measure(MeasureContext frame, List children, long time) {
        LayoutState state = this.layoutState;
        // The scope values are refreshed on every measure, so the function sees the current
        // frame's settings rather than stale ones.
        state.scope.layoutDirection = frame.getLayoutDirection();
        state.scope.density = frame.getDensity();
        state.scope.fontScale = frame.getFontScale();
        functions.SuspendFunction2 cache = this.cache;
        // Outside the lookahead pass, a tree with a lookahead root is measured through the post-lookahead scope.
        if (!frame.isLookingAhead() && state.root.lookaheadRoot != null) {
            // The index is reset before invoking, so the value read back afterwards reflects only
            // this call.
            state.postLookaheadIndex = 0;
            MeasureOutcome result = (MeasureOutcome) cache.invoke(state.postLookaheadScope, new units.PackedConstraints(time));
            int index = state.postLookaheadIndex;
            // The trailing argument is 0 on this post-lookahead path and 1 on the regular path
            // below.
            return new IndexedMeasureOutcome(result, state, index, result, 0);
        }
        state.currentIndex = 0;
        MeasureOutcome result = (MeasureOutcome) cache.invoke(state.scope, new units.PackedConstraints(time));
        int index = state.currentIndex;
        return new IndexedMeasureOutcome(result, state, index, result, 1);
    }
}
